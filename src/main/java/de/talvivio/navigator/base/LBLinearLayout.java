/*
 * Base LinearLayout for overlays in which every constructor funnels into the four-argument one.
 * That constructor sets an elevation of 5 and lets subclasses read styled attributes through two
 * hooks: extractTypeArray obtains them and init consumes them. Visibility comes from the view's
 * own visibility.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public abstract class LBLinearLayout extends LinearLayout implements LBScreenOverlay {

    public LBLinearLayout(Context context) {
        this(context, null);
    }

    public LBLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    /**
     * init runs inside this super constructor, before any subclass field initializers. A subclass
     * field given an initial value is therefore assigned again after init returns.
     */
    public LBLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = extractTypeArray(context, attrs, defStyleAttr, defStyleRes);
        ViewCompat.setElevation(this, 5f);

        init(context, a);

        // The array is recycled once init returns, so init must not keep it.
        if (a != null) {
            a.recycle();
        }
    }

    protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return null;
    }

    protected void init(Context context, @Nullable TypedArray a) {

    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onStop() {}
}
