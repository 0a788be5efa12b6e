/*
 * The slideshows of one project, fetched from the "Direct To Location" and "JSON Array Name"
 * arguments, with one row each. A tap opens screen 10 with the whole slideshow list and the tapped
 * position.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import gov.nasa.jpl.beam.model.Project;
import gov.nasa.jpl.beam.model.Slideshow2;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

/**
 * The slideshows of a project. A tap fetches that slideshow, with the whole collection passed on so
 * its last slide can open the next one.
 */
public final class SlideshowCollectionFragment extends CollectionFragment implements JsonSectionLoader.ProjectListener {
    /**
     * Kept so a tap can pass all slideshows on, not just the tapped one.
     */
    private Project project;

    public static SlideshowCollectionFragment newInstance(Bundle bundle) {
        SlideshowCollectionFragment fragment = new SlideshowCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void startFetch() {
        // Each call replaces fetchTask, so onDestroy cancels only the latest loader.
        fetchTask = new JsonSectionLoader(getArguments().getString("Direct To Location"), getArguments().getString("JSON Array Name"), this, false);
        fetchTask.execute();
    }

    @Override
    public final void onProjectLoaded(Project project) {
        this.project = project;
        // A project's rows follow the order of its slideshows list, which is what the tap position
        // indexes.
        for (Slideshow2 slideshow : project.slideshows) {
            addRow(slideshow.title, slideshow.description, slideshow.mainImageUrl);
        }
        showRows();
    }

    /**
     * Screen 10 opens with keep false, so the screen it opens next does not push it, and back
     * skips over it.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getActivity()).navigateTo(10, BundleFactory.slideshowsToBundle(project.slideshows, position), false, false);
    }
}
