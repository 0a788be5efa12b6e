package gov.nasa.jpl.beam.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result receiver that forwards each result code and bundle to its listener.
 */
public class HomeResultReceiver extends ResultReceiver
{
	// Callback listener
    public ResultListener listener;
    private static final String TAG = HomeResultReceiver.class.getSimpleName();

    /**
     * The handler decides which thread onReceiveResult runs on. With null it runs on the sending
     * thread.
     */
    public HomeResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * Pass the result on to the listener, if one is set.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive while no listener is set are dropped, not queued.
        if (listener != null)
            listener.onResult(resultCode, resultData);
    }

    /**
     * A listener for this particular type of result.
     */
    public interface ResultListener {
        public void onResult(int resultCode, Bundle resultData);
    }
}
