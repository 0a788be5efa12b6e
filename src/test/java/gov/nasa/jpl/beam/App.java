/*
 * Test helper that starts StubServer, builds MainActivity through Robolectric and then acts on it
 * as a user would. It waits for screens and lists, taps rows by title, reads shown text, and
 * switches the network on or off. Fetches run on their own threads, so every check goes through
 * waitFor, which keeps draining the main looper until a condition holds. The activity field
 * follows recreate, and the lambdas read it on each call, so they see the new activity.
 */
package gov.nasa.jpl.beam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

/** Drives the app as a person would, against the stand-in server. */
final class App {
    final ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * The server is started before the activity is built, so the first fetches during setup() can
     * reach it.
     */
    private App() throws Exception {
        StubServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Recreates the activity, as a rotation does, and drives the new one. */
    void recreate() {
        controller.recreate();
        // The controller is kept, but it now holds a new activity object, so the field must be
        // refreshed.
        activity = controller.get();
    }

    /** Launches MainActivity and waits for the home list. */
    static App launch() throws Exception {
        return launch(true);
    }

    /**
     * Pass false when the home list is expected not to appear, such as an offline launch with
     * nothing kept.
     */
    static App launch(boolean waitForHome) throws Exception {
        App app = new App();
        if (waitForHome) {
            app.waitFor(() -> list(app.activity, R.id.collectionList) != null);
        }
        return app;
    }

    /** Runs the main looper until the condition holds, while fetches finish on their threads. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20 seconds, every 20 ms. Each round runs the tasks that fetches have
        // posted back to the main thread.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Waits until the current screen is of the given class, and returns it. */
    <T extends Fragment> T waitForScreen(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(activity.currentFragment) && activity.currentFragment.getView() != null);
        return type.cast(activity.currentFragment);
    }

    /** The list of the given id once it has rows, or null. */
    static ListView list(MainActivity activity, int id) {
        ListView list = activity.findViewById(id);
        // Also null for a list with no adapter or no rows, so non-null means it has rows.
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
    }

    /** Taps the row of the list whose text shows title. */
    void tapRow(int listId, String title) throws InterruptedException {
        waitFor(() -> list(activity, listId) != null);
        ListView list = list(activity, listId);
        ListAdapter adapter = list.getAdapter();
        for (int k = 0; k < adapter.getCount(); k++) {
            // A fresh row is built for each check, since getView gets no view to reuse. The tap
            // uses k as both position and id.
            if (title.equals(text(adapter.getView(k, null, list)))) {
                list.performItemClick(adapter.getView(k, null, list), k, k);
                return;
            }
        }
        fail("no row " + title);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.rowTitle)).getText().toString();
    }

    /** From home, opens the category of the section (the phone list). */
    void openCategory(String section, String category) throws InterruptedException {
        tapRow(R.id.collectionList, section);
        waitForScreen(SectionDetailsFragment.class);
        tapRow(R.id.ptr_list, category);
    }

    /** All text shown under the view, for assertions on what a person sees. */
    static String shown(View view) {
        // Depth-first: a group holding TextViews A and B gives "A\nB\n". Views that are neither
        // text nor groups add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            sb.append(shown(((ViewGroup) view).getChildAt(k)));
        }
        return sb.toString();
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline leaves no active network at all, which ResponseUtil.shouldUseCache reads as a
        // reason to serve kept responses.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
