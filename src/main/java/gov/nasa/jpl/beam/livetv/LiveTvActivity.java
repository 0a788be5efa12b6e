package gov.nasa.jpl.beam.livetv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.a.aa;
import com.google.android.youtube.player.a.o;

import gov.nasa.jpl.beam.R;

/**
 * Plays the YouTube video whose id is stored in shared preferences and shows a toast whenever
 * playback starts, pauses or stops.
 */
public class LiveTvActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    // The player view element
    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    private PlaylistListener playlistListener;
    private PlaybackListener playbackListener;

    @Override
    public final void onInitializationFailure(YouTubeInitializationResult errorReason) {
        // Only the three service errors get a dialog with a fix action. Every other reason gets
        // just a toast.
        boolean errorDisplayed;
        switch (errorReason) {
        case SERVICE_MISSING: 
        case SERVICE_DISABLED: 
        case SERVICE_VERSION_UPDATE_REQUIRED:
        	errorDisplayed = true;
        	break; 
        default:            
        	errorDisplayed = false;   
        }

        // Display a default error message (to the user) if you can't do anything about the error:
        if (!errorDisplayed) {
            Toast.makeText(this, String.format(getString(R.string.player_error), errorReason.toString()), Toast.LENGTH_SHORT).show();
            return;
        }

        // Display the error to the user and give them some options to fix it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        Intent intent;
        switch (errorReason) {
        case SERVICE_MISSING:  
        case SERVICE_VERSION_UPDATE_REQUIRED:
        	// This intent becomes the action of the dialog's positive button.
        	intent = aa.b(aa.a(this));
            break;
        case SERVICE_DISABLED:
        	intent = aa.a(aa.a(this));
            break;
        default:
        	intent = null;
        }
        
        YouTubeInitializationResult.a dialogListener = new YouTubeInitializationResult.a(this, intent);
        
        o r = new o(this);
        
        AlertDialog.Builder builder2 = null;
        String buttonText = "";
        switch (errorReason) {
        case SERVICE_MISSING:    
        	builder2 = builder.setTitle(r.b).setMessage(r.c);
            buttonText = r.d;
            break;
        case SERVICE_DISABLED:   
        	builder2 = builder.setTitle(r.e).setMessage(r.f);
            buttonText = r.g;
            break;
        case SERVICE_VERSION_UPDATE_REQUIRED:
        	builder2 = builder.setTitle(r.h).setMessage(r.i);
            buttonText = r.j;
            break;
        // This cannot be reached, because the early return lets only the three service errors
        // past.
        default:
            throw new IllegalArgumentException("Unexpected errorReason: " + errorReason.name());
        }
        
        // builder2 is never null here, because the default branch throws.
        builder2.setPositiveButton(buttonText, dialogListener).create().show();
    }

    @Override
    public final void onInitializationSuccess(YouTubePlayer youtubePlayer, boolean wasRestored) {
        player = youtubePlayer;

        // Register listeners to listen to playlist events
        youtubePlayer.setPlaylistEventListener(playlistListener);

        // Register listeners to listen to player events
        youtubePlayer.setPlaybackEventListener(playbackListener);

        // Load the stored video id, or the default one, unless the player was restored
        if (!wasRestored) {
        	// Mode 0 opens the preferences privately. A restored player keeps its current video,
        	// so the stored id is loaded only on a fresh start.
        	youtubePlayer.loadVideo(getApplicationContext().getSharedPreferences("BeamPrefs", Context.MODE_PRIVATE).getString("youtube_video_id", "wwMDvPCGeE0"));
        }
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 triggers a retry, and resultCode is not checked.
        if (requestCode == 1) {
            // Retry initializing the player
        	playerView.initialize("2131689571", this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.live_tv);
        
    	playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
    	playerView.initialize("2131689571", this);
	    
        // Initialize the playlist and player event listeners
        playlistListener = new PlaylistListener();
        playbackListener = new PlaybackListener();
    }

    // Playlist event listener; it takes no action
    final class PlaylistListener implements YouTubePlayer.PlaylistEventListener {
    }

    // Define a listener that responds to player events
    final class PlaybackListener implements YouTubePlayer.PlaybackEventListener {
        // Called when playback starts.
        @Override
        public final void onPlaying() {
            Toast.makeText(LiveTvActivity.this, "Playing", Toast.LENGTH_SHORT).show();
        }

        // Called when playback has been paused.
        @Override
        public final void onPaused() {
            Toast.makeText(LiveTvActivity.this, "Paused", Toast.LENGTH_SHORT).show();
        }

        // Called when playback has stopped.
        @Override
        public final void onStopped() {
            Toast.makeText(LiveTvActivity.this, "Stopped", Toast.LENGTH_SHORT).show();
        }
    }
}
