/*
 * Robolectric tests that open each kind of screen from the Explore and Learn categories and check
 * what it shows and where it leads: image viewers, raw images, videos and their play intent, the
 * news collection, slideshows chained through a collection, web pages and the about screen. Each
 * test starts with App.launch and waits with App.waitFor for anything fetched. The pager and page
 * helpers read the current screen's ViewPager and the text of its visible page.
 */
package gov.nasa.jpl.beam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens a category opens, and what they open in turn. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static ViewPager pager(App app) {
        // Reads whichever fragment is current at call time, so after a screen change it gives the
        // new screen's pager; if the current fragment has no view, getView() returns null and this
        // throws.
        return app.activity.currentFragment.getView().findViewById(R.id.viewPager);
    }

    /** What the pager's current page shows, or "" before it is there. */
    private static String page(App app) {
        ViewPager pager = pager(app);
        // Returning "" before the adapter is set, and below before the page's view exists, lets
        // waitFor conditions such as startsWith simply stay false.
        if (pager.getAdapter() == null) {
            return "";
        }
        // The current item's object is cast to Fragment, so this helper assumes the pager's
        // adapter hands out fragments.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? "" : App.shown(page.getView());
    }

    @Test
    public void imageCollectionOpensTheViewerAtTheTappedImage() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Mars Images");
        app.tapRow(R.id.collectionList, "Valles Marineris");
        app.waitForScreen(ImageViewerFragment.class);
        app.waitFor(() -> pager(app).getAdapter() != null);
        // The viewer opens at the tapped image's position, 1 here, and the title then follows that
        // image.
        assertEquals(1, pager(app).getCurrentItem());
        app.waitFor(() -> "Valles Marineris".equals(app.activity.getTitle().toString()));
    }

    /** A response without the collection's array fails as a lost connection does. */
    @Test
    public void imageCollectionWithoutItsArrayReportsAFailure() throws Exception {
        App app = App.launch();
        Bundle args = new Bundle();
        args.putString("Title", "Mars Images");
        args.putString("Direct To Location", "https://mars.nasa.gov/mobileapp/images.json");
        args.putString("JSON Array Name", "videos");
        app.activity.navigateTo(5, args, true, false);
        app.waitForScreen(ImageCollectionFragment.class);
        // Waits until some toast has appeared, then checks its exact text.
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data connectivity error. Please check your data connection, then reload the page.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageDetailFetchesAndOpensTheViewer() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Image of the Day");
        app.waitForScreen(ImageViewerFragment.class);
        app.waitFor(() -> pager(app).getAdapter() != null);
        // Image of the Day opens a viewer of 3 images at the first one, whose title is Gale
        // Crater.
        assertEquals(3, pager(app).getAdapter().getCount());
        assertEquals(0, pager(app).getCurrentItem());
        app.waitFor(() -> "Gale Crater".equals(app.activity.getTitle().toString()));
    }

    @Test
    public void rawImagesListSolsAndOpenTheTappedSolsImages() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Raw Images");
        app.tapRow(R.id.collectionList, "Sol 101");
        app.waitForScreen(ImageViewerFragment.class);
        app.waitFor(() -> "Sol 101 front camera".equals(app.activity.getTitle().toString()));
        app.activity.onBackPressed();
        app.waitForScreen(RawImagesFragment.class);
    }

    @Test
    public void videoCollectionOpensTheTappedVideoWhichPlaysOnTap() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Videos");
        app.tapRow(R.id.collectionList, "Driving the Rover");
        VideoDetailFragment detail = app.waitForScreen(VideoDetailFragment.class);
        // The text from App.shown lists title, description and transcript, each line ending in a
        // newline, and contains lets other text surround them.
        assertTrue(App.shown(detail.getView()).contains("Driving the Rover\nDriving the Rover in two minutes.\nTranscript of Driving the Rover.\n"));
        detail.getView().findViewById(R.id.videoImage).performClick();
        // Tapping the image hands the video to another app: the started intent is ACTION_VIEW,
        // with the mp4 address as data and video/mp4 as type.
        Intent play = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://mars.nasa.gov/mobileapp/video2-640.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void videoDetailFetchesTheFirstVideo() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "Video of the Week");
        app.waitForScreen(VideoDetailFragment.class);
        // The title is asserted without waitFor, so it must already be set by the time
        // waitForScreen returns.
        assertEquals("Landing on Mars", app.activity.getTitle().toString());
    }

    @Test
    public void newsCollectionPagesThroughTheNews() throws Exception {
        App app = App.launch();
        app.openCategory("Explore", "News");
        app.waitForScreen(NewsCollectionFragment.class);
        assertEquals("News", app.activity.getTitle().toString());
        app.waitFor(() -> pager(app).getAdapter() != null);
        assertEquals(2, pager(app).getAdapter().getCount());
    }

    @Test
    public void slideshowShowsItsSlides() throws Exception {
        App app = App.launch();
        app.openCategory("Learn", "Rover Tour");
        app.waitForScreen(SlideshowFragment.class);
        assertEquals("Rover Tour", app.activity.getTitle().toString());
        // The adapter count is likewise read at once, while the first slide's text, "1/3" followed
        // by title, body and credit, is waited for.
        assertEquals(3, pager(app).getAdapter().getCount());
        app.waitFor(() -> page(app).startsWith("1/3\nWheels\nAbout the wheels.\nSlide credit 1\n"));
    }

    /** From a collection, the last slide's next button opens the collection's next slideshow. */
    @Test
    public void lastSlideOpensTheNextSlideshowOfTheCollection() throws Exception {
        App app = App.launch();
        app.openCategory("Learn", "Slideshows");
        app.tapRow(R.id.collectionList, "Rover Tour");
        app.waitForScreen(SlideshowFragment.class);
        app.waitFor(() -> pager(app).getAdapter() != null);
        // Index 2 is the last of three slides, which shows as "3/3".
        pager(app).setCurrentItem(2);
        app.waitFor(() -> page(app).startsWith("3/3"));
        // The next-slideshow item must be visible on this last slide before it is clicked.
        assertTrue(shadowOf(app.activity).getOptionsMenu().findItem(R.id.next_slideshow_button).isVisible());
        shadowOf(app.activity).clickMenuItem(R.id.next_slideshow_button);
        app.waitFor(() -> app.activity.currentFragment instanceof SlideshowFragment && "Landing Day".equals(app.activity.getTitle().toString()));
        // The next slideshow opens at its own first slide, "1/2", and Back then returns to the
        // previous slideshow, not to the collection.
        app.waitFor(() -> page(app).startsWith("1/2\nParachute\n"));
        app.activity.onBackPressed();
        app.waitFor(() -> "Rover Tour".equals(app.activity.getTitle().toString()));
    }

    @Test
    public void openUrlShowsTheWebPage() throws Exception {
        App app = App.launch();
        app.openCategory("Learn", "Mars Website");
        AboutFragment page = app.waitForScreen(AboutFragment.class);
        assertEquals("Mars Website", app.activity.getTitle().toString());
        WebView webView = page.getView().findViewById(R.id.webView);
        assertEquals("https://mars.nasa.gov/mobileapp/page.html", shadowOf(webView).getLastLoadedUrl());
        // Back from another screen, the page is restored and still opens links in the app.
        shadowOf(app.activity).clickMenuItem(R.id.games_button);
        app.waitForScreen(GamesFragment.class);
        app.activity.onBackPressed();
        WebView restored = app.waitForScreen(AboutFragment.class).getView().findViewById(R.id.webView);
        // A different WebView object means the screen was built again, and the client and the
        // JavaScript setting must be set on the new view too.
        assertTrue(restored != webView && shadowOf(restored).getWebViewClient() != null);
        assertTrue(restored.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aboutAppShowsTheVersionAndOpensItsLinks() throws Exception {
        App app = App.launch();
        app.openCategory("Learn", "About");
        AboutAppFragment about = app.waitForScreen(AboutAppFragment.class);
        // endsWith means the version line comes last in what the screen shows.
        assertTrue(App.shown(about.getView()).endsWith("Version 3.0\n"));
        about.getView().findViewById(R.id.about_app_mars_privacy_button).performClick();
        AboutFragment page = app.waitForScreen(AboutFragment.class);
        assertEquals("Privacy Policy", app.activity.getTitle().toString());
        // The privacy button opens its page in the app's WebView screen, titled Privacy Policy,
        // and Back leads to the about screen again.
        assertEquals("http://www.nasa.gov/about/highlights/HP_Privacy.html", shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        app.activity.onBackPressed();
        app.waitForScreen(AboutAppFragment.class);
        // The about screen is taken again from currentFragment after Back, and its website
        // button's page is checked the same way.
        about = (AboutAppFragment) app.activity.currentFragment;
        about.getView().findViewById(R.id.about_app_mars_website_button).performClick();
        page = app.waitForScreen(AboutFragment.class);
        assertEquals("http://mars.nasa.gov", shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
