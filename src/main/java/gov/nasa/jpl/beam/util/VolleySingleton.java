/*
 * Lazily builds one ImageLoader on AppController's request queue, with an in-memory bitmap cache,
 * and hands the same loader to every caller through getInstance.
 */
package gov.nasa.jpl.beam.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Holds the one image loader every screen shares, on the application's request queue, with a small
 * memory cache of decoded bitmaps.
 */
public final class VolleySingleton {

    private static VolleySingleton instance;

    public final ImageLoader imageLoader;

    private VolleySingleton() {
        imageLoader = new ImageLoader(AppController.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
            // LruCache counts entries by default, so this holds at most 20 bitmaps whatever their
            // size, evicting the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so two threads cannot build two loaders. The first call needs AppController's
     * instance to exist.
     */
    public static synchronized VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }
}
