/*
 * Robolectric tests of the news screens: sharing the top story's link, getting its scroll offset
 * back after leaving or recreation, leaving the news collection while its fetch is held, and
 * paging an article into tablet columns without losing characters. Each test starts from
 * App.launch, drives the activity through rows, menu items, Back or navigateTo, then waits on a
 * condition with App.waitFor.
 */
package gov.nasa.jpl.beam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ScrollView;

import gov.nasa.jpl.beam.util.TextPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static ScrollView scroller(MainActivity activity) {
        return activity.findViewById(R.id.newsDetailsPhoneScrollView);
    }

    private static App openTopStory() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Top Story");
        app.waitForScreen(NewsDetailFragment.class);
        // Waiting for a nonzero height means the article has been laid out, so the later
        // scrollTo(0, 500) acts on measured content.
        app.waitFor(() -> scroller(app.activity).getHeight() > 0);
        return app;
    }

    @Test
    public void sharesTheArticlesLink() throws Exception {
        App app = openTopStory();
        assertEquals("Rover Reaches Crater Rim", app.activity.getTitle().toString());
        shadowOf(app.activity).clickMenuItem(R.id.share_button);
        // The share item starts a chooser, with the ACTION_SEND intent inside it under
        // EXTRA_INTENT, so the test unwraps it before checking the action and text.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out this news article on NASA's Be a Martian app:\n\nhttps://mars.nasa.gov/mobileapp/news1.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Leaving the article keeps its offset below the image in the arguments for the way back. */
    @Test
    public void keepsTheScrollPositionWhenLeftAndReopened() throws Exception {
        App app = openTopStory();
        scroller(app.activity).scrollTo(0, 500);
        shadowOf(app.activity).clickMenuItem(R.id.games_button);
        app.waitForScreen(GamesFragment.class);
        app.activity.onBackPressed();
        app.waitForScreen(NewsDetailFragment.class);
        // Accepts 499 through 501, one pixel either way.
        app.waitFor(() -> Math.abs(scroller(app.activity).getScrollY() - 500) <= 1);
    }

    /** A recreated screen comes back from its saved state at the same place. */
    @Test
    public void keepsTheScrollPositionWhenRecreated() throws Exception {
        App app = openTopStory();
        scroller(app.activity).scrollTo(0, 500);
        app.recreate();
        // The fragment type and a non-null scroll view are checked first, and && stops there, so
        // polls made before the new screen exists give false instead of throwing.
        app.waitFor(() -> app.activity.currentFragment instanceof NewsDetailFragment && scroller(app.activity) != null
                && Math.abs(scroller(app.activity).getScrollY() - 500) <= 1);
    }

    /** The news arrives, then Back is pressed before the pages it makes are laid out and measured. */
    @Test
    public void leavingTheNewsCollectionBeforeItsPagesAreMeasured() throws Exception {
        App app = App.launch();
        app.tapRow(R.id.collectionList, "Explore");
        app.waitForScreen(SectionDetailsFragment.class);
        List<Runnable> fetches = new ArrayList<>();
        // From here every AsyncTask runnable is kept in fetches instead of run, so the news
        // request stays pending while the collection screen opens.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        app.tapRow(R.id.ptr_list, "News");
        app.waitForScreen(NewsCollectionFragment.class);
        // Runs the held fetches only once the collection is shown; Back follows before the main
        // looper has processed what they posted.
        fetches.forEach(Runnable::run);
        app.activity.onBackPressed();
        // Idling now delivers those results after the screen is gone, and an exception thrown
        // there fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.activity.currentFragment instanceof SectionDetailsFragment);
    }

    /** On tablets the article is measured, split into columns and paged: no text is lost. */
    private static void pagesTheTextInColumns(int columns) throws Exception {
        App app = App.launch();
        assertTrue(app.activity.currentMode >= 3);
        app.tapRow(R.id.collectionList, "Explore");
        app.waitForScreen(SectionDetailsFragment.class);
        app.activity.onBackPressed();
        Bundle news = new Bundle();
        news.putString("Title", "Top Story");
        news.putString("Direct To Location", "https://mars.nasa.gov/mobileapp/news.json");
        news.putString("JSON Array Name", "newsdetail");
        app.activity.navigateTo(20, news, false, false);
        NewsFragment article = app.waitForScreen(NewsFragment.class);
        ViewPager pager = article.getView().findViewById(R.id.viewPager);
        app.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        Bundle args = article.getArguments();
        String text = args.getString("News Text");
        // Two columns go with portrait and three with landscape, and the flag key is built from
        // that, e.g. "Has Portrait Been Measured" for two columns.
        String orientation = columns == 2 ? "Portrait" : "Landscape";
        assertEquals(orientation, args.getString("Orientation"));
        assertTrue(args.getBoolean("Has " + orientation + " Been Measured"));
        assertEquals(16, args.getInt("Text Size"));
        PagerAdapter adapter = pager.getAdapter();
        assertTrue(adapter.getCount() > 1);
        StringBuilder joined = new StringBuilder();
        String[] keys = {"First Column Text", "Second Column Text", "Third Column Text"};
        for (int page = 0; page < adapter.getCount(); page++) {
            // Each page fragment's arguments hold its column texts under the keys above, and only
            // the first columns keys are read.
            Bundle columnsOfPage = ((android.support.v4.app.FragmentStatePagerAdapter) adapter).getItem(page).getArguments();
            for (int c = 0; c < columns; c++) {
                // Every column must hold text except on the last page, so a last page with one
                // filled column out of three still passes.
                assertTrue(columnsOfPage.getString(keys[c]).length() > 0 || page == adapter.getCount() - 1);
                joined.append(columnsOfPage.getString(keys[c]));
            }
        }
        // Only the two ends are trimmed, so no character may be lost or repeated across column and
        // page boundaries.
        assertEquals(text.trim(), joined.toString().trim());
        assertTrue(App.shown(pager).contains(text.substring(0, 40)));
    }

    /** Text that ends in spaces, or holds a word longer than a whole column, is still paged whole. */
    @Test
    public void pagesTrailingSpacesAndAWordLongerThanAColumn() {
        // The text is 64 characters: "Mars is red " (12), then 45 x's, longer than the
        // 30-character full column limit below, then " dust  " (7).
        String text = "Mars is red " + "x".repeat(45) + " dust  ";
        Bundle args = new Bundle();
        args.putString("Orientation", "Portrait");
        args.putString("News Text", text);
        args.putInt("Characters Per Line - Portrait", 10);
        args.putInt("First Column Text Limit - Portrait", 20);
        args.putInt("Full Column Text Limit - Portrait", 30);
        // The adapter gets a null first argument and a callback that does nothing, with no screen
        // around it, so its pages come from the bundle alone.
        TextPagerAdapter adapter = new TextPagerAdapter(null, args, position -> { });
        StringBuilder joined = new StringBuilder();
        for (int page = 0; page < adapter.getCount(); page++) {
            Bundle columns = adapter.getItem(page).getArguments();
            joined.append(columns.getString("First Column Text")).append(columns.getString("Second Column Text"));
        }
        // There is no trimming here, so both trailing spaces and the whole long word must land in
        // some column.
        assertEquals(text, joined.toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void tabletPagesTheArticleInTwoColumns() throws Exception {
        pagesTheTextInColumns(2);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletLandscapePagesTheArticleInThreeColumns() throws Exception {
        pagesTheTextInColumns(3);
    }
}
