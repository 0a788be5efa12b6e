/*
 * Loads one news item from a JSON source named in the fragment arguments, then hands it to another
 * screen through MainActivity. onCreate starts a JsonSectionLoader with the "Direct To Location"
 * and "JSON Array Name" arguments and makes this fragment the activity's currentFragment. When the
 * loader calls onNewsDetailLoaded, the first item becomes a bundle and the destination is chosen
 * by the activity's currentMode. The loaded flag backs hasResults, and onDestroy cancels whichever
 * loader loadTask still holds.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import gov.nasa.jpl.beam.model.NewsItem;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

public final class FetcherFragment2 extends android.support.v4.app.Fragment implements MainActivity.FetcherCallbacks, MainActivity.BackPressHandler, JsonSectionLoader.NewsDetailListener {
    private JsonSectionLoader loadTask;
    private boolean loaded;

    /**
     * The bundle must carry the two string keys read in onCreate and startFetch, because the load
     * starts as soon as the fragment is created.
     */
    public static FetcherFragment2 newInstance(Bundle args) {
        FetcherFragment2 fragment = new FetcherFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onFailure() {
        // Only shows a toast: loaded stays false and no retry is started here.
        Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
    }

    @Override
    public final boolean hasResults() {
        return loaded;
    }

    @Override
    public final void startFetch() {
        // Replaces the task reference, so onDestroy can cancel only the most recently started
        // loader.
        loadTask = new JsonSectionLoader(getArguments().getString("Direct To Location"), getArguments().getString("JSON Array Name"), this);
        loadTask.execute();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fetcher_fragment, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A retained instance keeps its fields across activity re-creation and skips onCreate
        // then, so the load is not started again on rotation.
        setRetainInstance(true);
        // hasResults reports false until onNewsDetailLoaded runs.
        loaded = false;
        ((MainActivity)getActivity()).currentFragment = this;
        loadTask = new JsonSectionLoader(bundle.getString("Direct To Location"), bundle.getString("JSON Array Name"), this);
        loadTask.execute();
    }

    @Override
    public final void onNewsDetailLoaded(NewsItem[] item) {
        loaded = true;
        // Only the first element is used, so an empty array throws before any navigation happens.
        Bundle bundle = BundleFactory.newsToBundle(item[0]);
        MainActivity callback = ((MainActivity)getActivity());

        // Modes 3 and 4 go to destination 19 with the stack flag and a fixed text size of 16.
        // Every other mode goes to 22 with different boolean flags.
        if (callback.currentMode == 3 || callback.currentMode == 4) {
            bundle.putBoolean("Push NewsDetailFragment To Stack", true);
            bundle.putInt("Text Size", 16);
            callback.navigateTo(19, bundle, false, true);
        } else {
	        callback.navigateTo(22, bundle, true, true);
        }
    }

	@Override
    public final boolean onBackPressed() {
        MainActivity callback = (MainActivity)getActivity();
        // The id and bundle stacks are popped together, so they must be pushed in pairs. Returning
        // true reports the back press as handled.
        callback.navigateTo(callback.backStackIds.pop(), callback.backStackBundles.pop(), true, false);

        return true;
    }

    @Override
    public final void onDestroy() {
        // Cancels a pending load and drops the reference, so a second onDestroy skips it.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroy();
    }
}
