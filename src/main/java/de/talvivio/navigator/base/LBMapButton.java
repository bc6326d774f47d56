package de.talvivio.navigator.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.views.MapButton;

/**
 * A floating button with an icon on the map.
 * Supports both day and night theming by default.
 */
public class LBMapButton extends AppCompatImageButton implements LBScreenOverlay, MapButton {
    /**
     * Represents that an attribute is unset
     */
    public static final int UNSET = 1;
    /**
     * The name of the button, used when logging clicks
     */
    private String name;
    /**
     * The handler responsible of managing this button
     */
    private MapButton.Handler handler;
    /**
     * Holds the drawable resource id of the icon of this button
     */
    private int drawableId = UNSET;
    /**
     * Holds the background color of this button
     */
    private int backgroundColor = UNSET;
    /**
     * Holds the icon foreground color of this button
     */
    private int onBackgroundColor = UNSET;
    /**
     * Defines whether the button should be themed automatically
     */
    private boolean autoTheme = true;
    /**
     * Whether the button should only be inverted/dark themed
     */
    private boolean onlyInvert = false;

    /**
     * The base constructor
     *
     * @param context the activity's context
     */
    public LBMapButton(android.content.Context context) {
        this(context, null);
    }

    /**
     * The base constructor
     *
     * @param context the activity's context
     * @param attrs   the xml attributes
     */
    public LBMapButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray =
                    context.getTheme().obtainStyledAttributes(
                            attrs,
                            R.styleable.LBMapButton,
                            0, 0);

            // The rounded background is applied only when inflated from XML; buttons created in
            // code keep the default background.
            setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_background_light));

            // Recycled in finally so the typed array is released even if reading fails; the name
            // stays null when the attribute is absent.
            try {
                name = typedArray.getString(0);
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * The base constructor, the default style attribute is ignored
     *
     * @param context      the activity's context
     * @param attrs        the xml attributes
     * @param defStyleAttr the default style attribute
     */
    public LBMapButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style attribute is dropped, so styles given through it never apply.
        this(context, attrs);
    }

    /**
     * Sets the drawable icon for this button
     *
     * @param resId resource id of drawable
     */
    @Override
    public void setImageResource(int resId) {
        // Stored first because updateTheme loads the icon from this id.
        drawableId = resId;

        // With auto theming the icon is drawn only through updateTheme, so without a handler or
        // design manager nothing appears until updateTheme is called later.
        if (autoTheme) {
            Handler handler = getButtonHandler();
            DesignManager<?> designManager = handler != null ? handler.getDesignManager() : null;
            updateTheme(designManager);
        } else {
            super.setImageResource(resId);
        }
    }

    /**
     * Sets the drawable icon for this button
     *
     * @param drawable the actual drawable object
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // A drawable object has no resource id, so auto theming is switched off and later
        // updateTheme calls leave this icon alone.
        drawableId = UNSET;

        super.setImageDrawable(drawable);

        setAutoTheme(false);
    }

    /**
     * Sets the background color of this button
     *
     * @param resId the color value
     */
    @Override
    public void setBackgroundColor(int resId) {
        this.backgroundColor = resId;

        // A tint instead of a new background keeps the rounded background shape.
        setBackgroundTintList(ColorStateList.valueOf(resId));
    }

    /**
     * Sets the foreground color of the map button drawable
     *
     * @param resId the color value, or {@link #UNSET} to remove the tint
     */
    public void setOnBackgroundColor(int resId) {
        onBackgroundColor = resId;

        // The icon is reloaded from its resource id before tinting; with no id the current image
        // is tinted as it is.
        if (onBackgroundColor != UNSET) {
            Drawable drawable = getIconDrawable();

            if (drawable != null) {
                super.setImageDrawable(drawable);
            }

            setImageTintList(ColorStateList.valueOf(onBackgroundColor));
        } else {
            setImageTintList(null);
        }
    }

    /**
     * Indicates whether this button is currently visible on the screen
     *
     * @return true if its visibility is set to "VISIBLE" otherwise false
     */
    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Updates the style of this button
     *
     * @param designManager The manager responsible of styling the button
     */
    public void updateTheme(DesignManager<?> designManager) {
        // A null design manager leaves the current styling untouched.
        if (designManager == null) {
            return;
        }

        // Fields still holding UNSET take the design manager's colors; a stored value equal to
        // UNSET is never applied.
        if (backgroundColor == UNSET) {
            setBackgroundTintList(ColorStateList.valueOf(designManager.getButtonColor()));
        }

        Drawable drawable = getIconDrawable();

        if (drawable != null) {
            if (onBackgroundColor == UNSET) {
                // With no explicit foreground color and auto theming off, the icon is left as it
                // is.
                if (autoTheme) {
                    // Only an AndroidDesignManager can supply a themed drawable; any other manager
                    // falls back to tinting.
                    if (onlyInvert && designManager instanceof AndroidDesignManager) {
                        super.setImageDrawable(((AndroidDesignManager)designManager).getThemedDrawable(drawable));
                    } else {
                        super.setImageDrawable(drawable);
                        setImageTintList(ColorStateList.valueOf(designManager.getOnButtonColor()));
                    }
                }
            } else {
                super.setImageDrawable(drawable);
                setImageTintList(ColorStateList.valueOf(onBackgroundColor));
            }
        }
    }

    /**
     * Updates the layout of this button
     *
     * @param isLandscape Whether to use the landscape version of the layout
     */
    @Override
    public void updateDimensions(boolean isLandscape) {
        Handler handler = getButtonHandler();
        // Without a handler a size of 0 is passed; with one, its design manager must not be null.
        int mapButtonSize = handler != null ? handler.getDesignManager().getScaledButtonSize() : 0;
        scaleButton(mapButtonSize);
    }

    /**
     * Sets whether the map button will apply the global button style automatically
     *
     * @param autoTheme true if the map button style should be handled automatically,
     *                  otherwise false if it should styled on its own
     */
    public void setAutoTheme(boolean autoTheme) {
        this.autoTheme = autoTheme;

        if (!autoTheme) {
            // Removes any tint left from earlier auto theming.
            setImageTintList(null);
        }
    }

    /**
     * Whether the button should only be inverted in dark theme
     *
     * @param onlyInvert true if the button should only be inverted in dark theme otherwise false
     */
    public void setOnlyInvert(boolean onlyInvert) {
        this.onlyInvert = onlyInvert;
    }

    /**
     * Resets the background color of the map button
     */
    public void resetBackgroundColor() {
        backgroundColor = UNSET;
        setBackgroundTintList(null);
    }

    /**
     * Returns the icon id
     *
     * @return the icon id
     */
    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Gets the drawable of this map button
     *
     * @return the drawable of this map button
     */
    private Drawable getIconDrawable() {
        Drawable drawable = null;

        try {
            // Returns null when no resource id is set or the lookup throws.
            if (getResources() != null && getDrawableId() != UNSET) {
                //noinspection ConstantConditions
                drawable = ResourcesCompat.getDrawable(getResources(), getDrawableId(), null);
            }
        } catch (RuntimeException ignored) {
        }

        return drawable;
    }

    /**
     * Gives the button a new {@link Handler} to draw upon
     *
     * @param handler the handler to assign
     */
    public void setButtonHandler(Handler handler) {
        this.handler = handler;
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.FIT_XY);
        // The handler must not be null; its design manager supplies equal padding on all sides.
        int padding = handler.getDesignManager().getVerySmallSpace();
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Assigns a new listener to this map button, clicks are logged before it is called
     *
     * @param listener the listener to assign
     */
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        android.view.View.OnClickListener loggingListener = v -> {
            // The handler is looked up at click time, so one must be set before the first click.
            Handler handler = getButtonHandler();
            handler.log("clicked map button " + name);

            if (listener != null) {
                listener.onClick(v);
            }
        };

        // Clicks are logged even when the given listener is null.
        super.setOnClickListener(loggingListener);
    }

    /**
     * Gets the name of the button
     *
     * @return the name of the button
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the handler of this button
     *
     * @return the handler of this button
     */
    public MapButton.Handler getButtonHandler() {
        return handler;
    }

    public void onPause() { // Not used in map buttons
    }

    public void onResume() { // Not used in map buttons
    }

    public void onStop() { // Not used in map buttons
    }

    public void updateLanguage(String language) {
        // Does nothing because there is no text in it
    }
}
