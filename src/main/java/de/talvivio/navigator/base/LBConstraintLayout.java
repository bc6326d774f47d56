/*
 * An abstract ConstraintLayout base that every constructor funnels into one setup sequence: it
 * asks the subclass for a TypedArray, sets a fixed elevation, calls init with the array and the
 * raw attributes, then recycles the array. The lifecycle hooks are empty, for subclasses to
 * override.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

public abstract class LBConstraintLayout extends ConstraintLayout implements LBScreenOverlay {

    public LBConstraintLayout(Context context) {
        this(context, null);
    }

    public LBConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * extractTypeArray and init run inside this super constructor, so subclass overrides see the
     * subclass's own fields still at their Java default values.
     */
    public LBConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRestId) {
        super(context, attrs, defStyleAttr, defStyleRestId);

        // Get attributes
        TypedArray styledAttributes = extractTypeArray(context, attrs, defStyleAttr, defStyleRestId);

        // Set elevation
        ViewCompat.setElevation(this, 5.f);

        // Initialize the generic element with the extracted attributes
        init(context, styledAttributes, attrs);
        // The default extractTypeArray returns null, so recycling is skipped unless a subclass
        // supplies an array.
        if (styledAttributes != null) {
            styledAttributes.recycle();
        }
    }

    // Implementation of LBScreenOverlay interface *****************************************************************************

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    protected void init(Context context, TypedArray styledAttributes, AttributeSet attrs) {

    }

    protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyleAttr, int styleRestId) {
        return null;
    }
}
