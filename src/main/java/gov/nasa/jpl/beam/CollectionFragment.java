/*
 * Base of the list screens. onCreateView inflates the list, sets the title from "Title" and calls
 * the subclass's startFetch. The subclass's loaded callback calls addRow once per item and then
 * showRows. hasResults tells MainActivity's Reload whether a fetch is still needed, and onDestroy
 * cancels whatever loader the subclass last stored in fetchTask.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import gov.nasa.jpl.beam.model.Category;
import gov.nasa.jpl.beam.util.JsonSectionLoader;
import gov.nasa.jpl.beam.util.SectionAdapter;

/**
 * A list screen filled by one fetch from "Direct To Location" and "JSON Array Name": a row per item
 * (shown as SectionAdapter shows a category: image, title and description). A tap hands the row's
 * index to onItemClick.
 */
abstract class CollectionFragment extends Fragment implements MainActivity.FetcherCallbacks, AdapterView.OnItemClickListener {
    /**
     * Set by each subclass's startFetch (and by RawImagesFragment's tap), so onDestroy cancels the
     * latest loader.
     */
    JsonSectionLoader fetchTask;
    private ListView listView;
    /**
     * Filled by addRow and read by showRows and hasResults for the fragment's whole life.
     */
    private final ArrayList<Category> rows = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.collection_fragment, container, false);
        getActivity().setTitle(getArguments().getString("Title"));
        listView = rootView.findViewById(R.id.collectionList);
        listView.setOnItemClickListener(this);
        // Runs after listView is set, because the loaded callback ends in showRows, which uses it.
        startFetch();
        return rootView;
    }

    /**
     * imageUrl may be null; RawImagesFragment's rows have no image.
     */
    final void addRow(String title, String description, String imageUrl) {
        Category row = new Category();
        row.title = title;
        row.description = description;
        row.imagePhoneUrl = imageUrl;
        rows.add(row);
    }

    final void showRows() {
        // A fresh adapter over the whole row list replaces any earlier one.
        listView.setAdapter(new SectionAdapter(getActivity(), rows));
    }

    @Override
    public final boolean hasResults() {
        // While this is false, Reload in MainActivity calls startFetch again.
        return !rows.isEmpty();
    }

    /**
     * A failed fetch leaves any rows already shown and only shows a long toast.
     */
    public final void onFailure() {
        Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onDestroy() {
        if (fetchTask != null) {
            // Stops a fetch still running when the screen is destroyed.
            fetchTask.cancel(true);
        }
        super.onDestroy();
    }
}
