/*
 * Checks the ask screen. A question is echoed at once with a thinking image, and the answer or an
 * error line follows from StubServer. Blank input sends nothing, and the transcript and its scroll
 * offset survive leaving and returning. The helpers reach the screen through home, Learn and its
 * category row, and identify the answer image by the resource it was made from.
 */
package gov.nasa.jpl.beam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AskDrCTest {

    private static TextView response(App app) {
        return app.activity.findViewById(R.id.askResponse);
    }

    private static App openAsk() throws Exception {
        App app = App.launch();
        app.openCategory("Learn", "Ask Dr. C");
        app.waitForScreen(AskFragment.class);
        return app;
    }

    private static void type(App app, String question) {
        ((EditText) app.activity.findViewById(R.id.askEditText)).setText(question);
    }

    private static int drC(App app) {
        ImageView image = app.activity.findViewById(R.id.drCImage);
        // Robolectric records which drawable resource an image was created from, so the image is
        // compared by its R.drawable id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Enter sends the question; Dr. C thinks, then answers from the server. */
    @Test
    public void answersAQuestionSentWithEnter() throws Exception {
        App app = openAsk();
        // The question has two spaces but the expected echo has one, so runs of whitespace are
        // collapsed before the echo.
        type(app, "Why is  Mars red?");
        app.activity.findViewById(R.id.askEditText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Echo and thinking image are checked before any looper run, so both must be set
        // synchronously when the key is handled.
        assertTrue(response(app).getText().toString().endsWith("Me: Why is Mars red?"));
        assertEquals(R.drawable.dr_c_thinking, drC(app));
        app.waitFor(() -> response(app).getText().toString().endsWith("Dr. C: Mars looks red because its dust and rocks are rich in iron oxide, which is rust."));
        assertEquals(R.drawable.dr_c, drC(app));
        // The input must be empty by the time the answer is in.
        assertEquals("", ((EditText) app.activity.findViewById(R.id.askEditText)).getText().toString());
    }

    /** A question the server can't match comes back as its stylesheet page, shown as an apology. */
    @Test
    public void apologisesForAQuestionItCannotAnswer() throws Exception {
        App app = openAsk();
        type(app, "Tell me a joke");
        app.activity.findViewById(R.id.enterButton).performClick();
        app.waitFor(() -> response(app).getText().toString().endsWith("Dr. C: I am sorry, I am not sure what you are asking. You might want to try rephrasing your question, searchingfor it on the Internet, or visiting https://mars.jpl.nasa.gov."));
    }

    @Test
    public void emptyInputSendsNothing() throws Exception {
        App app = openAsk();
        String before = response(app).getText().toString();
        // Input of only spaces counts as empty: neither the transcript nor the image changes.
        type(app, "   ");
        app.activity.findViewById(R.id.enterButton).performClick();
        assertEquals(before, response(app).getText().toString());
        assertEquals(R.drawable.dr_c, drC(app));
    }

    /** A failed question adds an error line, and a new question can be sent after it. */
    @Test
    public void failureAddsAnErrorLineAndFreesTheInput() throws Exception {
        App app = openAsk();
        // With no active network the first question ends in the error line. After going online,
        // the next question must still be accepted and answered.
        App.setOnline(false);
        type(app, "Why is Mars red?");
        app.activity.findViewById(R.id.enterButton).performClick();
        app.waitFor(() -> response(app).getText().toString().endsWith("Data connectivity error. Please check your data connection, then try again."));
        App.setOnline(true);
        type(app, "How long is a day?");
        app.activity.findViewById(R.id.enterButton).performClick();
        app.waitFor(() -> response(app).getText().toString().endsWith("Dr. C: A day on Mars, called a sol, lasts 24 hours and 39 minutes."));
    }

    /** The transcript and its scroll offset come back when the screen is left and reopened. */
    @Test
    public void keepsTheTranscriptAndScrollOffsetWhenLeftAndReopened() throws Exception {
        App app = App.launch();
        // Eighty lines separated by <br/> make the text taller than its scroll view, so an offset
        // of 600 is reachable.
        StringBuilder history = new StringBuilder("Dr. C: Hello");
        for (int k = 0; k < 80; k++) {
            history.append("<br/>Me: question ").append(k);
        }
        Bundle args = new Bundle();
        args.putString("Title", "Ask Dr. C");
        args.putString("chatHistory", history.toString());
        // Opens the ask screen directly with a title and a prepared history, instead of going
        // through the lists.
        app.activity.navigateTo(2, args, true, false);
        app.waitForScreen(AskFragment.class);
        ScrollView scroller = app.activity.findViewById(R.id.askTextScrollView);
        // Waiting for a height means layout has run, so scrollTo has content to scroll over.
        app.waitFor(() -> scroller.getHeight() > 0);
        scroller.scrollTo(0, 600);
        // Leaving by the games menu item and coming back with Back rebuilds the ask screen.
        shadowOf(app.activity).clickMenuItem(R.id.games_button);
        app.waitForScreen(GamesFragment.class);
        app.activity.onBackPressed();
        app.waitForScreen(AskFragment.class);
        assertTrue(response(app).getText().toString().endsWith("Me: question 79"));
        ScrollView restored = app.activity.findViewById(R.id.askTextScrollView);
        app.waitFor(() -> restored.getScrollY() == 600);
        // A new ScrollView at offset 600 shows the offset was restored, not merely kept by the
        // same view.
        assertFalse(restored == scroller);
    }
}
