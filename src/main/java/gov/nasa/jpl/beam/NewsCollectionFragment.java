/*
 * A news list shown as pages. onCreateView sets the title, stores the pager and starts the fetch
 * from the "Direct To Location" and "JSON Array Name" arguments. When the list arrives a
 * NewsPagerAdapter fills the pager and hasResults turns true, which stops Reload from fetching
 * again. A failure only shows a toast, and onDestroy cancels the running loader.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import gov.nasa.jpl.beam.model.NewsItem;
import gov.nasa.jpl.beam.util.JsonSectionLoader;
import gov.nasa.jpl.beam.util.NewsPagerAdapter;

/**
 * Pages through the news list of "Direct To Location", one NewsFragment a page.
 */
public final class NewsCollectionFragment extends Fragment implements MainActivity.FetcherCallbacks, JsonSectionLoader.NewsListener, NewsPagerAdapter.NewsListener {
    private JsonSectionLoader fetchTask;
    private ViewPager viewPager;
    /**
     * Set once news arrives and never cleared, so Reload refetches only until a first success.
     */
    private boolean hasResults;

    public static NewsCollectionFragment newInstance(Bundle bundle) {
        NewsCollectionFragment fragment = new NewsCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_fragment, container, false);
        getActivity().setTitle(getArguments().getString("Title"));
        viewPager = rootView.findViewById(R.id.viewPager);
        // Started after viewPager is set, because onNewsLoaded writes to it.
        startFetch();
        return rootView;
    }

    @Override
    public final boolean hasResults() {
        return hasResults;
    }

    @Override
    public final void startFetch() {
        // Each call replaces fetchTask, so onDestroy cancels only the latest loader.
        fetchTask = new JsonSectionLoader(getArguments().getString("Direct To Location"), getArguments().getString("JSON Array Name"), this, false);
        fetchTask.execute();
    }

    @Override
    public final void onNewsLoaded(NewsItem[] newsItems) {
        hasResults = true;
        // Child fragment manager because the pages are NewsFragments nested in this one; this
        // fragment is also the adapter's listener.
        viewPager.setAdapter(new NewsPagerAdapter(getChildFragmentManager(), newsItems, this));
    }

    @Override
    public final void onFailure() {
        // Pages already shown stay; the user can retry with Reload.
        Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onDestroy() {
        // Stops a fetch still running when the screen is destroyed.
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        super.onDestroy();
    }
}
