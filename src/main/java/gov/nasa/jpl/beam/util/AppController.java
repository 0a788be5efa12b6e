/*
 * Keeps one process-wide Application instance, its context and a lazily built Volley request
 * queue. onCreate fills the static fields, so getInstance and getAppContext return null until the
 * framework has run it.
 */
package gov.nasa.jpl.beam.util;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application class that keeps the application context and the Volley request queue.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();
    
    private static AppController instance;

    private static Context appContext;
    
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
    
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Builds the queue on the first call and reuses it afterwards. The null check is not
     * synchronized, so two threads calling it at once could each create a queue.
     */
    RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public final <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same TAG, so RequestQueue.cancelAll(TAG) would cancel all of them
        // together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
