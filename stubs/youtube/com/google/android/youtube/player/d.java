// Stand-in for the YouTube player API, which no registry serves: the player and its listeners.
package com.google.android.youtube.player;

public interface d {

    /** Initialisation: a player, or the reason there is none. */
    interface b {
        void a(d player, boolean wasRestored);

        void a(com.google.android.youtube.player.c errorReason);
    }

    /** Playback: a() playing, b() paused, c() stopped. */
    interface c {
        void a();

        void b();

        void c();
    }

    /** Playlist events; the stand-in has no playlists. */
    interface d_2 {
    }

    void a(d_2 listener);

    void a(c listener);

    /** Loads the video and starts playing it. */
    void a(String videoId);
}
