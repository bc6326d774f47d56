/*
 * A DrawerLayout that records whether a touch gesture is in progress and stops two exception types
 * thrown during touch dispatch from propagating. dispatchTouchEvent updates the flag before
 * delegating to the superclass, and isOpening reports the flag.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import timber.log.Timber;

/**
 * Drawer layout that tracks whether a touch is in progress and swallows exceptions thrown while dispatching touch events.
 */
public class LBDrawerLayout extends DrawerLayout {
    public LBDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public LBDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LBDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set on ACTION_DOWN and cleared only on ACTION_UP; every other action, including
     * ACTION_CANCEL, leaves it unchanged.
     */
    boolean down = false;

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // opening
                down = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // closing
                down = false;
            }
        }
        // Only SecurityException and IllegalArgumentException are caught and logged, and the event
        // is then reported as not handled by returning false.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (SecurityException e) {
            // just catch the exceptions that would crash the app
            Timber.w(e, "Some security exception happend in a touch event");
        } catch (IllegalArgumentException e) {
            Timber.w(e, "There was an illegal argument passed to dispatch touch event. Somehow...");
        }
        return false;
    }

    public boolean isOpening() {
        return down;
    }
}
