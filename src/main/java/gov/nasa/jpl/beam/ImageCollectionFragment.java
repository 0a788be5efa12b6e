/*
 * Thumbnails of one image collection, fetched from the "Direct To Location" and "JSON Array Name"
 * arguments. Each image becomes a row whose description is its date. A tap passes the whole image
 * list and the tapped index to the image viewer (screen 8).
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

/**
 * The thumbnails of an image collection. A tap opens the image viewer at that image.
 */
public final class ImageCollectionFragment extends CollectionFragment implements JsonSectionLoader.ThumbnailListener {
    /**
     * Kept so a tap can pass the full list to the viewer, not just one image.
     */
    private ImageItem[] images;

    public static ImageCollectionFragment newInstance(Bundle bundle) {
        ImageCollectionFragment fragment = new ImageCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void startFetch() {
        // The three-argument loader form, unlike the other list screens, which pass a fourth flag.
        fetchTask = new JsonSectionLoader(getArguments().getString("Direct To Location"), getArguments().getString("JSON Array Name"), this);
        fetchTask.execute();
    }

    @Override
    public final void onThumbnailsLoaded(ImageItem[] items) {
        images = items;
        for (ImageItem image : items) {
            // The date shows as the row's description and the thumbnail as its image.
            addRow(image.title, image.date, image.thumbnailUrl);
        }
        showRows();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The viewer gets every image so it can page past the tapped one; "Current Index" picks
        // where it starts.
        Bundle bundle = BundleFactory.imagesToBundle(images);
        bundle.putInt("Current Index", position);
        ((MainActivity) getActivity()).navigateTo(8, bundle, true, false);
    }
}
