/*
 * The videos of one collection, fetched from the "Direct To Location" and "JSON Array Name"
 * arguments. Each video is shown as a row with its caption and placeholder image. A tap opens that
 * video's details (screen 16), keeping this list on the back stack.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import gov.nasa.jpl.beam.model.Video;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

/**
 * The videos of a collection. A tap opens that video's details.
 */
public final class VideoCollectionFragment extends CollectionFragment implements JsonSectionLoader.VideoListener {
    /**
     * Kept so a tap can map a row position to its video.
     */
    private Video[] videos;

    public static VideoCollectionFragment newInstance(Bundle bundle) {
        VideoCollectionFragment fragment = new VideoCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void startFetch() {
        fetchTask = new JsonSectionLoader(getArguments().getString("Direct To Location"), getArguments().getString("JSON Array Name"), this, false);
        fetchTask.execute();
    }

    @Override
    public final void onVideosLoaded(Video[] videos) {
        this.videos = videos;
        for (Video video : videos) {
            // The row image is the video's placeholder image and the description is its caption.
            addRow(video.title, video.caption, video.placeHolderImage);
        }
        showRows();
    }

    /**
     * Only the tapped video is bundled; screen 16 opens kept, not replacing this one.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getActivity()).navigateTo(16, BundleFactory.videoToBundle(videos[position]), true, false);
    }
}
