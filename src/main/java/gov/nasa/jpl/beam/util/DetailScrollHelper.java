/*
 * Waits for the first global layout of one view and reports that view's height once to a listener.
 * start() must be called to register, and the helper unregisters itself on the first callback.
 */
package gov.nasa.jpl.beam.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener the height of the news image once the image has been laid out, so a saved
 * scroll offset below the image can be turned back into a position.
 */
public final class DetailScrollHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onImageHeightMeasured(int imageHeight);
    }

    private final View image;
    private final Listener listener;

    public DetailScrollHelper(View image, Listener listener) {
        this.image = image;
        this.listener = listener;
    }

    /**
     * Nothing is reported until this is called and a layout pass follows.
     */
    public void start() {
        image.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Told once: the first layout gives the image its height.
        image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The listener is called after unregistering, so a layout it triggers does not call it
        // again. The height is whatever the first pass gave.
        listener.onImageHeightMeasured(image.getHeight());
    }
}
