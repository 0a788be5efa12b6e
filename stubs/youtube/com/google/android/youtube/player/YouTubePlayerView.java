// Stand-in for the YouTube player API, which no registry serves. The view is its own player: it
// plays nothing, shows the loaded video id and its state, and tells the playback listener of
// play, pause (a tap toggles them) and stop (leaving the screen).
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer {
    private PlaybackEventListener playbackListener;
    private String videoId;
    private boolean playing;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoId != null) {
                    setPlaying(!playing);
                }
            }
        });
    }

    /** Initialises the player and hands it to the listener once the screen has been set up. */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        // Ignores the key and always posts success, while the real API checks with the YouTube
        // service and can fail.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, false);
            }
        });
    }

    @Override
    public void setPlaylistEventListener(PlaylistEventListener listener) {
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        setPlaying(true);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        setText(videoId + (playing ? " playing" : " paused"));
        if (playing) {
            playbackListener.onPlaying();
        } else {
            playbackListener.onPaused();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (videoId != null) {
            playbackListener.onStopped();
        }
        super.onDetachedFromWindow();
    }
}
