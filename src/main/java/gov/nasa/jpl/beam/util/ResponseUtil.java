/*
 * Fetches response text over a URL and keeps the last full body per URL in the BeamPrefs
 * preferences, so cached can serve it when shouldUseCache finds no connected network. The
 * remaining static steps each rewrite the text one way before parseJson builds a JSONObject.
 * download and cached both go through key(), so they agree on where a body lives. Bad text never
 * throws here: download gives "" and parseJson gives null.
 */
package gov.nasa.jpl.beam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads responses, keeps the last good one per URL in the "BeamPrefs" preferences for offline
 * use, and cleans the text up before it is parsed. Each clean-up step leaves valid JSON valid.
 */
public final class ResponseUtil {

    /**
     * Group 1 is everything between the first ( after a possibly dotted name and the last ).
     * DOTALL lets it span lines, and a trailing semicolon is allowed. Text starting with { fails
     * the name part, so plain JSON never matches.
     */
    private static final Pattern PADDING = Pattern.compile("^\\s*[A-Za-z_$][\\w$.]*\\s*\\((.*)\\)\\s*;?\\s*$", Pattern.DOTALL);

    /**
     * True when the device has no connected network, so the kept response must serve.
     */
    public static boolean shouldUseCache(URL url) {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    /**
     * Reads the whole body, or "" on failure. A body that arrived is kept for offline use under
     * the same key loadData reads: the URL with every character outside A-Za-z0-9 removed.
     */
    public static String download(URL url) {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Bytes are gathered first and decoded once, so a UTF-8 character split across two
            // reads stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            String body = out.toString("UTF-8");
            // The body is saved only after a full read. On an IOException the body kept earlier is
            // left in place.
            prefs().edit().putString(key(url.toString()), body).apply();
            return body;
        } catch (IOException e) {
            Log.e("ResponseUtil", "download failed: " + e);
            return "";
        }
    }

    /**
     * The response last kept for this URL, or "" when there is none.
     */
    public static String cached(String url) {
        return prefs().getString(key(url), "");
    }

    private static SharedPreferences prefs() {
        return AppController.getInstance().getSharedPreferences("BeamPrefs", Context.MODE_PRIVATE);
    }

    private static String key(String url) {
        // Example: "api/v1?id=7" becomes "apiv1id7".
        return url.replaceAll("[^A-Za-z0-9]", "");
    }

    /**
     * Drops a byte order mark and turns Windows line ends into plain ones.
     */
    public static String normalizeJson(String text) {
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text.replace("\r\n", "\n");
    }

    /**
     * Removes control characters other than tab, line feed and carriage return. JSON allows none
     * of them raw.
     */
    public static String stripControlCharacters(String text) {
        // Tab, line feed and carriage return (09, 0A, 0D) are outside the class, so JSON
        // whitespace survives.
        return text.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]", "");
    }

    /**
     * Decodes the HTML entities the feed leaves in its text. Quote entities stay, since a raw quote
     * would end a JSON string.
     */
    public static String decodeEntities(String text) {
        // &amp; comes last so each entity is decoded once. &amp;nbsp; contains no &nbsp;, so it
        // passes the earlier steps and ends as the text &nbsp;, not a space.
        return text.replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /**
     * Turns escapes JSON does not know into text: \' becomes ', and a backslash before any other
     * unknown character is escaped itself. Valid escapes are kept as they are.
     */
    public static String fixEscapes(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if (c != '\\') {
                sb.append(c);
            } else if (k + 1 < text.length() && "\"\\/bfnrtu".indexOf(text.charAt(k + 1)) >= 0) {
                // A valid escape copies both characters and skips the second. So in \\' the second
                // backslash counts as escaped, and the quote stays plain.
                sb.append(c).append(text.charAt(++k));
            } else if (k + 1 < text.length() && text.charAt(k + 1) == '\'') {
                // \' is not a JSON escape. The backslash is dropped and the apostrophe kept, since
                // it needs no escape inside a JSON string.
                sb.append(text.charAt(++k));
            } else {
                // Any other backslash, including one at the very end, is doubled: \d becomes \\d,
                // which JSON reads as a backslash followed by d.
                sb.append("\\\\");
            }
        }
        return sb.toString();
    }

    /**
     * Unwraps a JSONP answer, name( ... ), to what stands between the parentheses.
     */
    public static String stripPadding(String text) {
        Matcher m = PADDING.matcher(text);
        // Example: cb({"a":1}); yields {"a":1}.
        return m.matches() ? m.group(1) : text;
    }

    /**
     * Cuts the text to its outermost braces. Text with no braces, such as Dr. C's plain answers,
     * is kept as it is.
     */
    public static String trimJson(String text) {
        int start = text.indexOf('{');
        int end = text.lastIndexOf('}');
        // Example: x{"a":{}}y becomes {"a":{}}. If no } follows the first {, the text is returned
        // whole.
        return start >= 0 && end > start ? text.substring(start, end + 1) : text;
    }

    /**
     * The text as a JSONObject, or null when it is not one.
     */
    public static JSONObject parseJson(String text) {
        try {
            // Empty text or a top-level array throws here, so callers must check for null.
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
