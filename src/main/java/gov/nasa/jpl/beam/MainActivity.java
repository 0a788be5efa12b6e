/*
 * The one activity that swaps screen fragments in one container. navigateTo maps a screen id to
 * its fragment, records the screen being left on two paired stacks (ids and argument bundles) when
 * it was kept, and commits a replace. The back button first lets the current fragment consume the
 * press, then pops both stacks together and reopens that screen without pushing the one being
 * left. On recreation the stacks and current state are read back from the saved state, and the
 * current screen's arguments are taken from the fragment the fragment manager restored. The menu
 * offers Reload, Games and a separate live TV activity.
 */
package gov.nasa.jpl.beam;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Stack;

import gov.nasa.jpl.beam.livetv.LiveTvActivity;

/**
 * The one activity: a fragment container whose screens are opened by id through navigateTo. Kept
 * screens go onto two paired stacks (ids and their live argument bundles) for the back button.
 */
public final class MainActivity extends FragmentActivity {

    /**
     * A screen that may consume the back button; true means it did.
     */
    public interface BackPressHandler {
        /**
         * Asked first when back is pressed; returning true stops any further handling.
         */
        boolean onBackPressed();
    }

    public interface SectionDetailsCallbacks {
        /**
         * Asked second, only if a BackPressHandler did not consume the press.
         */
        boolean onBackPressed();
    }

    /**
     * A screen that fetches its data; Reload fetches again while it has no results.
     */
    public interface FetcherCallbacks {
        /**
         * Read by the Reload menu item to decide whether to fetch.
         */
        boolean hasResults();

        /**
         * Called by Reload only while hasResults is false.
         */
        void startFetch();
    }

    /**
     * 1 phone portrait, 2 phone landscape, 3 tablet portrait, 4 tablet landscape.
     */
    public int currentMode;
    /**
     * The fragment last committed by navigateTo, or the one restored on recreation.
     */
    public Fragment currentFragment;
    /**
     * Pushed and popped together with backStackBundles, so an index in one matches the same index
     * in the other.
     */
    public final Stack<Integer> backStackIds = new Stack<>();
    /**
     * Holds the same bundle objects the fragments got, so changes a screen makes to its arguments
     * are what it reopens with.
     */
    public final Stack<Bundle> backStackBundles = new Stack<>();
    /**
     * Id, arguments and keep flag of the screen now shown, pushed when the next navigateTo leaves
     * it.
     */
    private int currentId;
    private Bundle currentArgs;
    private boolean currentKept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Configuration conf = getResources().getConfiguration();
        // 600dp smallest width is the tablet threshold.
        boolean tablet = conf.smallestScreenWidthDp >= 600;
        // Example: a tablet in landscape gives 3 + 1 = 4; a phone in portrait gives 1 + 0 = 1.
        currentMode = (tablet ? 3 : 1) + (conf.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
        if (savedInstanceState == null) {
            Bundle home = new Bundle();
            home.putString("Title", getString(R.string.app_title));
            // First launch opens the home screen as kept, so any screen opened from it pushes it.
            navigateTo(0, home, true, false);
        } else {
            // A recreation (a rotation): the fragment manager restored the screen, its arguments
            // stay the live bundle, and the rest comes back from onSaveInstanceState.
            backStackIds.addAll(savedInstanceState.getIntegerArrayList("Back Stack Ids"));
            // Both lists were copied bottom to top from the stacks, so addAll rebuilds them in the
            // same order.
            backStackBundles.addAll(savedInstanceState.<Bundle>getParcelableArrayList("Back Stack Bundles"));
            currentId = savedInstanceState.getInt("Current Id");
            currentKept = savedInstanceState.getBoolean("Current Kept");
            // The restored fragment's arguments become currentArgs, so the bundle the screen keeps
            // editing is still the one pushed next.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            currentArgs = currentFragment.getArguments();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stacks are copied into ArrayLists because the Bundle put methods take ArrayList.
        outState.putIntegerArrayList("Back Stack Ids", new ArrayList<>(backStackIds));
        outState.putParcelableArrayList("Back Stack Bundles", new ArrayList<>(backStackBundles));
        outState.putInt("Current Id", currentId);
        outState.putBoolean("Current Kept", currentKept);
    }

    /**
     * Shows screen id with args. The screen being left goes onto the back stacks when it was
     * opened with keep and this call does not replace it.
     */
    public void navigateTo(int id, Bundle args, boolean keep, boolean replace) {
        Fragment fragment;
        // Ids 15, 17 and 21 have no screen.
        switch (id) {
            case 0: fragment = HostFragment.newInstance(args); break;
            case 1: fragment = SectionDetailsFragment.newInstance(args); break;
            case 2: fragment = AskFragment.newInstance(args); break;
            case 3: fragment = AboutFragment.newInstance(args); break;
            case 4: fragment = new GamesFragment(); break;
            case 5: fragment = ImageCollectionFragment.newInstance(args); break;
            case 6: fragment = RawImagesFragment.newInstance(args); break;
            case 7: fragment = FetcherFragment.newInstance(args); break;
            case 8: fragment = ImageViewerFragment.newInstance(args); break;
            case 9: fragment = SlideshowCollectionFragment.newInstance(args); break;
            case 10: fragment = SlideshowFetcherFragment.newInstance(args); break;
            case 11: fragment = SlideshowFragment.newInstance(args); break;
            case 12:
            // Ids 12 and 13 open the same screen type.
            case 13: fragment = VideoCollectionFragment.newInstance(args); break;
            case 14: fragment = FetcherFragment3.newInstance(args); break;
            case 16: fragment = VideoDetailFragment.newInstance(args); break;
            case 18: fragment = NewsCollectionFragment.newInstance(args); break;
            case 19: fragment = NewsFragment.newInstance(args); break;
            case 20: fragment = FetcherFragment2.newInstance(args); break;
            case 22: fragment = NewsDetailFragment.newInstance(args); break;
            case 23: fragment = AboutAppFragment.newInstance(args); break;
            // An unknown id returns before any state or stack changes.
            default: return;
        }
        // Example: home (0, kept) opens a section (1): (0, home bundle) is pushed; a screen opened
        // with keep false is never pushed, so back skips it.
        if (currentKept && !replace) {
            backStackIds.push(currentId);
            backStackBundles.push(currentArgs);
        }
        currentId = id;
        currentArgs = args;
        currentKept = keep;
        currentFragment = fragment;
        // No fragment back stack is added; back is handled only by the two stacks here.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Both handler checks run before the stacks, so a screen can consume back, for instance to
        // close something of its own.
        if (currentFragment instanceof BackPressHandler && ((BackPressHandler) currentFragment).onBackPressed()) {
            return;
        }
        if (currentFragment instanceof SectionDetailsCallbacks && ((SectionDetailsCallbacks) currentFragment).onBackPressed()) {
            return;
        }
        // With nothing kept behind the current screen, back ends the activity.
        if (backStackIds.isEmpty()) {
            finish();
            return;
        }
        // replace is true so the screen being left is not pushed again; the popped screen reopens
        // as kept.
        navigateTo(backStackIds.pop(), backStackBundles.pop(), true, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reload_button:
                // Only a fetching screen that has nothing yet fetches again; otherwise Reload does
                // nothing but still reports the item handled.
                if (currentFragment instanceof FetcherCallbacks && !((FetcherCallbacks) currentFragment).hasResults()) {
                    ((FetcherCallbacks) currentFragment).startFetch();
                }
                return true;
            case R.id.games_button:
                // Games opens with an empty bundle and is kept, so the current kept screen is
                // pushed beneath it.
                navigateTo(4, new Bundle(), true, false);
                return true;
            case R.id.live_tv_button:
                startActivity(new Intent(this, LiveTvActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
