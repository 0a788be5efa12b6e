/*
 * Shows a loading layout while a JsonSectionLoader fetches a video list, then hands one video on
 * to the main activity. The loader is started in onCreate, and again by startFetch, with the
 * location and array name taken from the arguments. Its onVideoListLoaded callback picks the entry
 * at the Index argument, turns it into a bundle and navigates on; onFailure shows a toast instead.
 * hasResults reports whether that callback has run, and onDestroy cancels the loader still held.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import gov.nasa.jpl.beam.model.Video;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

/**
 * A loading fragment shown while a video list is fetched; it then navigates to the selected video.
 */
public final class FetcherFragment3 extends android.support.v4.app.Fragment implements MainActivity.FetcherCallbacks, MainActivity.BackPressHandler, JsonSectionLoader.VideoListListener {
    /**
     * Holds the latest loader so that onDestroy can cancel it.
     */
    private JsonSectionLoader fetchTask;
    private boolean loaded;

    public FetcherFragment3()
    {}

    public static FetcherFragment3 newInstance(Bundle args)
    {
        FetcherFragment3 fetcherFragment = new FetcherFragment3();
        fetcherFragment.setArguments(args);
        return fetcherFragment;
    }

    @Override
    public final void onFailure() {
        Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
    }

    @Override
    public final boolean hasResults() {
        return loaded;
    }

    @Override
    public final void startFetch() {
        fetchTask = new JsonSectionLoader(getArguments().getString("Direct To Location"), getArguments().getString("JSON Array Name"), this);
        fetchTask.execute(new Void[0]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fetcher_fragment, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Retaining the instance keeps loaded and fetchTask when the activity is recreated, and
        // onCreate is not run again then, so the fetch is not restarted.
        setRetainInstance(true);
        loaded = false;
        ((MainActivity)getActivity()).currentFragment = this;
        fetchTask = new JsonSectionLoader(args.getString("Direct To Location"), args.getString("JSON Array Name"), this);
        fetchTask.execute(new Void[0]);
    }

    public final void onVideoListLoaded(Video list[])
    {
        loaded = true;
        MainActivity act = (MainActivity)getActivity();
        // Index must lie within the returned list or this lookup throws; for a list of 3, only 0
        // to 2 are valid.
        Video video = list[getArguments().getInt("Index")];
        Bundle bundle = BundleFactory.videoToBundle(video);
        // Mode 3, mode 4 and every other mode all navigate to destination 16 with the same bundle
        // and flags.
        if (act.currentMode == 3) {
            act.navigateTo(16, bundle, true, true);
            return;
        }
        if (act.currentMode == 4) {
            act.navigateTo(16, bundle, true, true);
            return;
        }
        else {
            act.navigateTo(16, bundle, true, true);
            return;
        }
    }

    @Override
    public final boolean onBackPressed() {
        MainActivity activ = (MainActivity)getActivity();
        // Pops one entry from each stack, so the id and bundle stacks must stay in step; returning
        // true marks the press as handled.
        activ.navigateTo(activ.backStackIds.pop(), activ.backStackBundles.pop(), true, false);
        return true;
    }

    @Override
    public final void onDestroy() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        super.onDestroy();
    }
}
