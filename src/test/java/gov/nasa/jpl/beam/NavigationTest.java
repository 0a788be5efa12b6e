/*
 * Walks MainActivity's screens as a user would. It covers the home list of sections, each
 * category's screen on phones and tablets, pull-to-refresh of a section, Back through kept
 * screens, rotation, reload after an offline failure, offline reads of kept responses, and the
 * games menu. Each test starts from App.launch, so StubServer answers and home is showing.
 * Qualifiers from @Config or RuntimeEnvironment select the tablet and landscape layouts.
 */
package gov.nasa.jpl.beam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The unchecked warning comes from casting the route tables' Object cells to fragment classes.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class NavigationTest {

    @Test
    public void homeListsTheFeedsSections() throws Exception {
        App app = App.launch();
        ListView list = App.list(app.activity, R.id.collectionList);
        assertEquals("Beam", app.activity.getTitle().toString());
        // Two sections. shown() lists each row's title, then its description.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Explore\nImages, videos and news from Mars\nLearn\nSlideshows, questions and more\n", App.shown(list));
        // currentMode is 1 in the default configuration. The tablet test expects 3 and the
        // rotation test 2.
        assertEquals(1, app.activity.currentMode);
    }

    /** Each category type of the phone list opens its screen, through the fetchers it needs. */
    @Test
    public void sectionDetailsListOpensTheScreenOfEachType() throws Exception {
        App app = App.launch();
        // Each route is a section, a category title and the fragment class its row must open. The
        // seven Explore rows match the count the refresh test expects.
        Object[][] routes = {
            {"Explore", "Mars Images", ImageCollectionFragment.class},
            {"Explore", "Image of the Day", ImageViewerFragment.class},
            {"Explore", "Raw Images", RawImagesFragment.class},
            {"Explore", "Videos", VideoCollectionFragment.class},
            {"Explore", "Video of the Week", VideoDetailFragment.class},
            {"Explore", "News", NewsCollectionFragment.class},
            {"Explore", "Top Story", NewsDetailFragment.class},
            {"Learn", "Slideshows", SlideshowCollectionFragment.class},
            {"Learn", "Rover Tour", SlideshowFragment.class},
            {"Learn", "Ask Dr. C", AskFragment.class},
            {"Learn", "Mars Website", AboutFragment.class},
            {"Learn", "About", AboutAppFragment.class},
        };
        for (Object[] route : routes) {
            app.openCategory((String) route[0], (String) route[1]);
            app.waitForScreen((Class<? extends Fragment>) route[2]);
            // Two Backs lead through the section to home, so the next route starts where
            // openCategory expects.
            app.activity.onBackPressed();
            app.waitForScreen(SectionDetailsFragment.class);
            app.activity.onBackPressed();
            app.waitForScreen(HostFragment.class);
        }
    }

    /** Tablets show tiles, also after a recreation, with their own routes: both video types open the collection. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void sectionDetailsTilesOpenTheScreenOfEachType() throws Exception {
        // sw600dp selects the tablet layout, where a section shows tiles in sectionCategories
        // instead of a list.
        App app = App.launch();
        assertEquals(3, app.activity.currentMode);
        // Tablet routes differ from phone ones: Video of the Week opens the collection, Top Story
        // opens NewsFragment, and Raw Images leaves the section screen in place.
        Object[][] routes = {
            {"Mars Images", ImageCollectionFragment.class},
            {"Video of the Week", VideoCollectionFragment.class},
            {"Raw Images", SectionDetailsFragment.class},
            {"Top Story", NewsFragment.class},
        };
        app.tapRow(R.id.collectionList, "Explore");
        app.waitForScreen(SectionDetailsFragment.class);
        // Recreated after opening the section, so every tile is tapped on the restored screen.
        app.recreate();
        for (Object[] route : routes) {
            SectionDetailsFragment details = app.waitForScreen(SectionDetailsFragment.class);
            ViewGroup tiles = details.getView().findViewById(R.id.sectionCategories);
            assertTrue(App.shown(details.getView()).startsWith("Explore\nImages, videos and news from Mars\n"));
            for (int k = 0; k < tiles.getChildCount(); k++) {
                // Matching the title plus a line end requires the tile's whole first line to equal
                // it, not just begin with it.
                if (App.shown(tiles.getChildAt(k)).startsWith(route[0] + "\n")) {
                    tiles.getChildAt(k).performClick();
                }
            }
            app.waitForScreen((Class<? extends Fragment>) route[1]);
            // Raw Images stays on the section screen, so no Back is pressed there.
            if (route[1] != SectionDetailsFragment.class) {
                app.activity.onBackPressed();
            }
        }
    }

    /** Pulling the section down loads its categories again; a reload still running when the section is left is dropped. */
    @Test
    public void sectionRefreshReloadsItsCategories() throws Exception {
        App app = App.launch();
        app.tapRow(R.id.collectionList, "Explore");
        app.waitForScreen(SectionDetailsFragment.class);
        ListView list = App.list(app.activity, R.id.ptr_list);
        ListAdapter before = list.getAdapter();
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection, to
        // trigger a refresh without a gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(app.activity.findViewById(R.id.swipe_container), "mListener");
        refresh.onRefresh();
        // A reload installs a new adapter, so a changed adapter object means it has finished.
        app.waitFor(() -> list.getAdapter() != before);
        assertEquals(7, list.getAdapter().getCount());
        List<Runnable> fetches = new ArrayList<>();
        // From here on, AsyncTask bodies are collected instead of run, so the second reload is
        // held until after the section is left.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        refresh.onRefresh();
        app.activity.onBackPressed();
        app.waitForScreen(HostFragment.class);
        // Running the held fetches and draining the looper delivers their results late. Home must
        // stay current anyway.
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.activity.currentFragment instanceof HostFragment);
    }

    @Test
    public void backReturnsThroughKeptScreensAndSkipsFetchers() throws Exception {
        App app = App.launch();
        // Three Backs go from the viewer to the section, then home, then finish the activity.
        app.openCategory("Explore", "Image of the Day");
        app.waitForScreen(ImageViewerFragment.class);
        app.activity.onBackPressed();
        app.waitForScreen(SectionDetailsFragment.class);
        app.activity.onBackPressed();
        app.waitForScreen(HostFragment.class);
        app.activity.onBackPressed();
        assertTrue(app.activity.isFinishing());
    }

    /** After a rotation the restored screen is current, and Back still returns through the kept screens. */
    @Test
    public void rotationKeepsTheCurrentScreenAndTheWayBack() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Videos");
        app.waitForScreen(VideoCollectionFragment.class);
        // Adds landscape to the current configuration; recreate applies it.
        RuntimeEnvironment.setQualifiers("+land");
        app.recreate();
        assertEquals(2, app.activity.currentMode);
        assertTrue(app.activity.currentFragment instanceof VideoCollectionFragment);
        app.activity.onBackPressed();
        app.waitForScreen(SectionDetailsFragment.class);
        app.activity.onBackPressed();
        app.waitForScreen(HostFragment.class);
    }

    /** A home load that fails (offline, nothing kept) toasts; Reload fetches again once online. */
    @Test
    public void reloadFetchesAgainAfterAFailure() throws Exception {
        // The device is offline before launch and nothing is kept yet, so home cannot load, and
        // launch(false) skips waiting for it.
        App.setOnline(false);
        App app = App.launch(false);
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data connectivity error. Please check your data connection, then reload the page.", ShadowToast.getTextOfLatestToast());
        assertNull(App.list(app.activity, R.id.collectionList));
        App.setOnline(true);
        shadowOf(app.activity).clickMenuItem(R.id.reload_button);
        app.waitFor(() -> App.list(app.activity, R.id.collectionList) != null);
    }

    /** Without a network, a fetch is served the response kept when it last came in. */
    @Test
    public void offlineServesTheKeptResponse() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Videos");
        // The video collection shows its rows under collectionList, the same id home uses. This
        // visit is what stores the videos response for the offline visit below.
        app.waitFor(() -> App.list(app.activity, R.id.collectionList) != null);
        app.activity.onBackPressed();
        app.waitForScreen(SectionDetailsFragment.class);
        App.setOnline(false);
        // Mars Images has not been visited in this test, so offline it is expected to produce only
        // a toast.
        app.tapRow(R.id.ptr_list, "Mars Images");
        app.waitForScreen(ImageCollectionFragment.class);
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        app.activity.onBackPressed();
        app.tapRow(R.id.ptr_list, "Videos");
        app.waitFor(() -> app.activity.currentFragment instanceof VideoCollectionFragment && App.list(app.activity, R.id.collectionList) != null);
        // The kept videos response still fills the list offline, and its first row is Landing on
        // Mars.
        assertTrue(App.shown(app.activity.findViewById(R.id.collectionList)).startsWith("Landing on Mars\n"));
    }

    @Test
    public void menuOpensGames() throws Exception {
        App app = App.launch();
        shadowOf(app.activity).clickMenuItem(R.id.games_button);
        app.waitForScreen(GamesFragment.class);
        // The games screen sets its own title, and Back returns to home.
        assertEquals("Martian Games!", app.activity.getTitle().toString());
        app.activity.onBackPressed();
        app.waitForScreen(HostFragment.class);
    }
}
