/*
 * Checks the live TV screen. The menu starts LiveTvActivity. The video id kept under
 * youtube_video_id in BeamPrefs plays, with a toast for each state change. A SERVICE_DISABLED
 * initialization failure shows a dialog whose button opens the settings page for the player's
 * package.
 */
package gov.nasa.jpl.beam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;

import gov.nasa.jpl.beam.livetv.LiveTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    @Test
    public void menuStartsLiveTv() throws Exception {
        App app = App.launch();
        shadowOf(app.activity).clickMenuItem(R.id.live_tv_button);
        // Live TV is a separate activity, so the test reads the intent recorded as started rather
        // than waiting for a screen.
        assertEquals(LiveTvActivity.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The stored video plays; a tap pauses and plays it; leaving the screen stops it. */
    @Test
    public void playsTheStoredVideoAndToastsEachChange() {
        // commit writes at once, so the id is stored before the activity reads it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("BeamPrefs", Context.MODE_PRIVATE)
                .edit().putString("youtube_video_id", "mars24").commit();
        ActivityController<LiveTvActivity> controller = Robolectric.buildActivity(LiveTvActivity.class).setup();
        // Runs the tasks setup posted, so playback has begun before the first checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Here the view under youtube_view is a TextView whose text reports the id and the state.
        TextView player = controller.get().findViewById(R.id.youtube_view);
        assertEquals("mars24 playing", player.getText().toString());
        assertEquals("Playing", ShadowToast.getTextOfLatestToast());
        player.performClick();
        assertEquals("Paused", ShadowToast.getTextOfLatestToast());
        player.performClick();
        assertEquals("Playing", ShadowToast.getTextOfLatestToast());
        // The Stopped toast is checked only after destroy, once the whole shutdown has run.
        controller.pause().stop().destroy();
        assertEquals("Stopped", ShadowToast.getTextOfLatestToast());
    }

    /** A service error gets a dialog whose button starts the fix; other errors would toast. */
    @Test
    public void serviceErrorShowsADialogThatStartsTheFix() {
        LiveTvActivity activity = Robolectric.buildActivity(LiveTvActivity.class).setup().get();
        // The failure callback is called directly, without a real initialization.
        activity.onInitializationFailure(YouTubeInitializationResult.SERVICE_DISABLED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Player service disabled", shadowOf(dialog).getTitle().toString());
        assertEquals("Enable the video player service to watch live TV.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so it is drained before
        // reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent fix = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", fix.getAction());
        assertEquals("package:com.google.android.youtube", fix.getDataString());
    }
}
