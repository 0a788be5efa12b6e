package gov.nasa.jpl.beam.insight;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result receiver that forwards each result code to its listener.
 */
public class InsightResultReceiver extends ResultReceiver {

    private static final String TAG = InsightResultReceiver.class.getSimpleName();
    /**
     * Package-private, so only code in this package can set the listener.
     */
    ResultListener listener;

    public InsightResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * Pass the result code on to the listener, if one is set.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The result bundle is discarded, and results arriving with no listener set are dropped.
        if (listener != null)
            listener.onResult(resultCode);
    }

    /**
     * A listener for this particular type of result.
     */
    public interface ResultListener {
        public void onResult(int resultCode);
    }

}
