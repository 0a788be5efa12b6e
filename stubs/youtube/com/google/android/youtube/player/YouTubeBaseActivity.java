// Stand-in for the YouTube player API, which no registry serves: the base activity a player
// screen extends. It plays nothing.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * This class is empty here, unlike the YouTube player API's base activity, which ties its player
 * views to the activity's lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
