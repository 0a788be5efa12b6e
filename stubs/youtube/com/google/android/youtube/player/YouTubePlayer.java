// Stand-in for the YouTube player API, which no registry serves: the player and its listeners.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Initialisation: a player, or the reason there is none. */
    interface OnInitializedListener {
        void onInitializationSuccess(YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(YouTubeInitializationResult errorReason);
    }

    /** Playback events. */
    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();
    }

    /** Playlist events; the stand-in has no playlists. */
    interface PlaylistEventListener {
    }

    void setPlaylistEventListener(PlaylistEventListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);
}
