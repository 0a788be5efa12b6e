// Stand-in for the YouTube player API, which no registry serves: why initialisation failed.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public enum YouTubeInitializationResult {
    SERVICE_MISSING,
    SERVICE_DISABLED,
    SERVICE_VERSION_UPDATE_REQUIRED;

    /**
     * The error dialog's button: starts the fixing intent for result 1, after which the activity
     * retries.
     */
    public static final class a implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final Intent intent;

        public a(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
