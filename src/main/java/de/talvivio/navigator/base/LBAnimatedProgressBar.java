/*
 * Progress bar that cycles its progress drawable through 14 frames supplied by an external
 * Handler. startLoadingAnimation schedules a frame-swapping runnable through the handler with a
 * fresh RunnableTerminator. stopLoadingAnimation cancels that runnable and clears the terminator
 * so the animation can start again.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import de.talvivio.navigator.objects.RunnableTerminator;

import java.util.concurrent.atomic.AtomicInteger;

public class LBAnimatedProgressBar extends ProgressBar {
    private Handler handler;
    private RunnableTerminator animationTerminator = null;

    public LBAnimatedProgressBar(Context context) {
        super(context);
    }

    public LBAnimatedProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * setHandler must be called first, since the handler is used here without a check. A running
     * animation is left alone, so repeated calls don't schedule extra runnables.
     */
    public void startLoadingAnimation() {
        if (animationTerminator == null) {
            animationTerminator = new RunnableTerminator();

            final AtomicInteger imageIndex = new AtomicInteger(0);
            Runnable r = () -> {
                // Frames run backward: index 0 requests frame 13 and index 13 requests frame 0,
                // after which (13 + 1) % 14 wraps back to 0. A pixel size of 8 is passed each
                // time.
                setProgressDrawable(handler.getAnimatedProgressBackground(13 - imageIndex.get(), 8));
                imageIndex.set((imageIndex.get() + 1) % 14);
            };

            handler.executeInInterval(r, animationTerminator);
        }
    }

    public void stopLoadingAnimation() {
        if (animationTerminator != null) {
            animationTerminator.cancelExecution();
            animationTerminator = null;
        }
    }

    public void setHandler(LBAnimatedProgressBar.Handler handler) {
        this.handler = handler;
    }

    public interface Handler {
        void executeInInterval(Runnable r, RunnableTerminator terminator);
        Drawable getAnimatedProgressBackground(int imageIndex, int pixelSize);
    }
}
