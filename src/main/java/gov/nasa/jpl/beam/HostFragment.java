/*
 * Home screen. startFetch loads the section list from a fixed feed and hands the loader the
 * response last kept for that URL. Each delivery, first or updated, is stored and becomes one row
 * per section. A tap opens screen 1 (section details) with that section's bundle, and the home
 * screen goes onto the back stack.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import gov.nasa.jpl.beam.model.Section;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;
import gov.nasa.jpl.beam.util.ResponseUtil;

/**
 * Home screen: lists the sections of the home feed, starting from the response last kept for it. A
 * tap opens the section's details.
 */
public final class HostFragment extends CollectionFragment implements JsonSectionLoader.SectionListener {
    /**
     * Both the address fetched and the key for the kept response.
     */
    private static final String SECTIONS_URL = "https://mars.nasa.gov/rss/api/?feed=mobileapp&category=home&feedtype=json&ver=3.2";
    private Section[] sections;

    public static HostFragment newInstance(Bundle bundle) {
        HostFragment fragment = new HostFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void startFetch() {
        // Arguments: URL, array name "Sections", this as listener, false, and the response last
        // kept for this URL.
        fetchTask = new JsonSectionLoader(SECTIONS_URL, "Sections", this, false, ResponseUtil.cached(SECTIONS_URL));
        fetchTask.execute();
    }

    @Override
    public final void onSectionsLoaded(Section[] sections) {
        // Kept so onItemClick can map a row position to its section.
        this.sections = sections;
        for (Section section : sections) {
            addRow(section.title, section.description, section.imageUrl);
        }
        showRows();
    }

    @Override
    public final void onSectionsUpdated(Section[] sections) {
        // An update goes through the same path as a first load.
        onSectionsLoaded(sections);
    }

    /**
     * Row positions follow the order of sections, so position indexes it directly; screen 1 opens
     * kept, not replacing this one.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getActivity()).navigateTo(1, BundleFactory.sectionToBundle(sections[position]), true, false);
    }
}
