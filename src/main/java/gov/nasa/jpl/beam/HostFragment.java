package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import gov.nasa.jpl.beam.model.Section;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;
import gov.nasa.jpl.beam.util.ResponseUtil;

/**
 * Home screen: lists the sections of the home feed. A tap opens the section's details.
 */
public final class HostFragment extends Fragment implements MainActivity.FetcherCallbacks, JsonSectionLoader.SectionListener {
    private static final String SECTIONS_URL = "https://mars.nasa.gov/rss/api/?feed=mobileapp&category=home&feedtype=json&ver=3.2";
    private JsonSectionLoader fetchTask;
    private ListView listView;
    private Section[] sections;

    public static HostFragment newInstance(Bundle bundle) {
        HostFragment fragment = new HostFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.host_fragment, container, false);
        getActivity().setTitle(getResources().getString(R.string.app_title));
        listView = rootView.findViewById(R.id.sectionList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).navigateTo(1, BundleFactory.sectionToBundle(sections[position]), true, false);
            }
        });
        startFetch();
        return rootView;
    }

    @Override
    public final boolean hasResults() {
        return sections != null;
    }

    @Override
    public final void startFetch() {
        fetchTask = new JsonSectionLoader(SECTIONS_URL, "Sections", this, false, ResponseUtil.cached(SECTIONS_URL));
        fetchTask.execute();
    }

    @Override
    public final void onSectionsLoaded(Section[] sections) {
        this.sections = sections;
        String[] titles = new String[sections.length];
        for (int k = 0; k < sections.length; k++) {
            titles[k] = sections[k].title;
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public final void onSectionsUpdated(Section[] sections) {
        onSectionsLoaded(sections);
    }

    @Override
    public final void onFailure() {
        Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onDestroy() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        super.onDestroy();
    }
}
