package de.talvivio.navigator.base;

import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * Base class for relative layouts.
 */
public abstract class LBRelativeLayout extends android.widget.RelativeLayout implements LBScreenOverlay {
    /**
     * The xml attributes this layout was created with
     */
    private final android.util.AttributeSet attributeSet;

    /**
     * Convenience constructor for creation in code.
     */
    public LBRelativeLayout(android.content.Context context) {
        this(context, null);
    }

    /**
     * Convenience constructor for creation in code.
     */
    public LBRelativeLayout(android.content.Context context, @Nullable android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Convenience constructor for creation in code.
     */
    public LBRelativeLayout(android.content.Context context, @Nullable android.util.AttributeSet attrs,
                            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The base constructor
     */
    public LBRelativeLayout(android.content.Context context, @Nullable android.util.AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Called from the constructor before subclass fields are initialized, so overrides must
        // not rely on their own fields.
        final android.content.res.TypedArray typeArray = extractTypeArray(context, attrs, defStyleAttr, defStyleRes);
        attributeSet = attrs;

        // Every layout of this kind gets an elevation of 5.
        ViewCompat.setElevation(this, 5);

        // init runs inside the superclass constructor; subclass field initializers run afterwards
        // and can overwrite what init set.
        init(context, typeArray, attrs);

        // Recycled right after init, so init must not keep the typed array.
        if (typeArray != null) {
            typeArray.recycle();
        }
    }

    public AttributeSet getAttributeSet() {
        return attributeSet;
    }

    /**
     * Extracts the type array from a given context
     *
     * @param context  the context to be used
     * @param attrs    the xml attributes
     * @param defStyle the default style
     * @return type array
     */
    @Nullable
    protected android.content.res.TypedArray extractTypeArray(android.content.Context context, android.util.AttributeSet attrs, int defStyle, int styleRes) {
        // By default no attributes are read and init receives null.
        return null;
    }

    /**
     * Indicates whether this map overlay is currently visible on the screen
     *
     * @return true if its visibility is set to "VISIBLE" otherwise false
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Initializes this relative layout via a given context and type array
     *
     * @param context   the context to be used
     * @param typeArray the type array item attributes
     */
    public void init(android.content.Context context,
                     @Nullable android.content.res.TypedArray typeArray,
                     android.util.AttributeSet attributeSet) {
        init(context, typeArray);
    }

    /**
     * Initializes this relative layout via a given context and type array
     *
     * @param context   the context to be used
     * @param typeArray the type array item attributes
     */
    public void init(android.content.Context context, @Nullable android.content.res.TypedArray typeArray) {
    }

    @Override
    public void onPause() { // Not used here
    }

    @Override
    public void onResume() { // Not used here
    }

    @Override
    public void onStop() { // Not used here
    }

    public void updateLanguage(String language) { // Not used here yet
    }
}
