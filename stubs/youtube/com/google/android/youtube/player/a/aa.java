// Stand-in for the YouTube player API, which no registry serves: intents that fix the player
// service.
package com.google.android.youtube.player.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class aa {

    /** The package of the app that provides the player service. */
    public static String a(Context context) {
        return "com.google.android.youtube";
    }

    /** Opens the package's settings, where it can be enabled. */
    public static Intent a(String packageName) {
        return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
    }

    /** Opens the package's store page, to install or update it. */
    public static Intent b(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
