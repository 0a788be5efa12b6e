/*
 * Sols with raw images. startFetch loads the sol list, with one row each showing its date and
 * image count. A tap starts a second fetch of that sol's own location under the same array name.
 * When that fetch returns its images they open in the viewer (screen 8).
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.model.SolDate;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

/**
 * The sols that have raw images. A tap loads that sol's images, under the same array name, and
 * opens them in the image viewer.
 */
public final class RawImagesFragment extends CollectionFragment implements JsonSectionLoader.MediaListener {
    /**
     * Kept so a tap can find the tapped sol's own location.
     */
    private SolDate[] dates;

    public static RawImagesFragment newInstance(Bundle bundle) {
        RawImagesFragment fragment = new RawImagesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void startFetch() {
        // The list fetch passes true as the fourth argument; the per-sol fetch in onItemClick
        // passes false.
        fetchTask = new JsonSectionLoader(getArguments().getString("Direct To Location"), getArguments().getString("JSON Array Name"), this, true);
        fetchTask.execute();
    }

    @Override
    public final void onDatesLoaded(SolDate[] dates) {
        this.dates = dates;
        for (SolDate date : dates) {
            // Example: sol 12 with 30 images gives the title "Sol 12" and a description of its
            // date followed by " - 30 images", with no image.
            addRow("Sol " + date.sol, date.date + " - " + date.imageCount + " images", null);
        }
        showRows();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored in fetchTask so onDestroy cancels this newer fetch; a second tap before it
        // finishes starts another one.
        fetchTask = new JsonSectionLoader(dates[position].directToLocation, getArguments().getString("JSON Array Name"), this, false);
        fetchTask.execute();
    }

    /**
     * The bundle has no "Current Index", so the viewer starts at the first image.
     */
    @Override
    public final void onImagesLoaded(ImageItem[] items) {
        ((MainActivity) getActivity()).navigateTo(8, BundleFactory.imagesToBundle(items), true, false);
    }
}
