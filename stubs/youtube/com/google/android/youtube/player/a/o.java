// Stand-in for the YouTube player API, which no registry serves: the error dialog's texts.
package com.google.android.youtube.player.a;

import android.content.Context;

public final class o {
    public final String b = "Player service missing";
    public final String c = "Install the video player service to watch live TV.";
    public final String d = "Install";
    public final String e = "Player service disabled";
    public final String f = "Enable the video player service to watch live TV.";
    public final String g = "Enable";
    public final String h = "Player service out of date";
    public final String i = "Update the video player service to watch live TV.";
    public final String j = "Update";

    public o(Context context) {
    }
}
