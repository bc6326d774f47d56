/*
 * Supplies four slide animations from app resources, loading each one lazily on first request and
 * reusing the same instance afterwards.
 */
package de.talvivio.navigator.utils;

import android.content.Context;
import android.view.animation.Animation;

import de.talvivio.navigator.R;

public final class AnimationUtils {

    /**
     * Process-wide caches: once one is set, every later call returns that same Animation, so all
     * callers share one object and its state, such as listeners or progress.
     */
    private static Animation fromBottom;
    private static Animation toBottom;
    private static Animation fromTop;
    private static Animation toTop;

    private AnimationUtils() {
    }

    public static Animation fromBottom(final Context context) {
        // Only the context passed on the first call is used to load the animation; contexts passed
        // on later calls are ignored.
        if (fromBottom == null) {
            fromBottom = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.frombot);
        }
        return fromBottom;
    }

    public static Animation toBottom(final Context context) {
        if (toBottom == null) {
            toBottom = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.tobot);
        }
        return toBottom;
    }

    public static Animation fromTop(final Context context) {
        if (fromTop == null) {
            fromTop = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.fromtop);
        }
        return fromTop;
    }

    public static Animation toTop(final Context context) {
        if (toTop == null) {
            toTop = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.totop);
        }
        return toTop;
    }
}
