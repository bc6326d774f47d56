/*
 * A map button made of an image above a text label that follows the app theme through a design
 * manager. It inflates a layout with an image view and a text view and reads the initial image and
 * text from styled attributes. It then recolours itself in updateTheme whenever a handler or an
 * image is set. Explicit background and foreground colours override the theme until they are
 * reset. Turning auto theme off stops the image from being tinted by the theme. The image view's
 * laid-out width is tracked so that rect-to-rect matrices fit the actual image area rather than
 * the configured button size.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

public class MapButtonWithText extends LinearLayout implements MapButton {

    /**
     * Sentinel meaning "not set" for the colour fields and imageWidth. A colour whose int value is
     * exactly 1 is therefore treated the same as no colour.
     */
    public final static int UNSET = 1;

    protected TextView textView;

    private MapButton.Handler handler;

    private ImageView imageView;

    private Drawable drawable = null;

    /**
     * While UNSET, updateTheme tints the background with the design manager's button colour.
     * setBackgroundColor pins it to a fixed colour.
     */
    private int backgroundColor = UNSET;

    /**
     * When set, this colour tints the image regardless of autoTheme. When UNSET, the theme
     * decides.
     */
    private int onBackgroundColor = UNSET;

    /**
     * While true, the image is redrawn and tinted on each theme update. setImageDrawable turns
     * this off.
     */
    private boolean autoTheme = true;

    /**
     * With auto theme and an AndroidDesignManager, this asks the manager for a themed copy of the
     * drawable instead of applying the on-button tint.
     */
    private boolean onlyInvert = false;

    /**
     * Width of the image view from its last layout, kept current by the listener added in init. It
     * stays UNSET before the first layout.
     */
    private int imageWidth = UNSET;

    public MapButtonWithText(Context context) {
        this(context, null);
    }

    public MapButtonWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapButtonWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MapButtonWithText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        imageView = findViewById(R.id.map_button_image);
        textView = findViewById(R.id.map_button_text);

        // Attribute index 1 is the image resource, defaulting to a refresh vector, and index 0 is
        // the label text. Subclasses can override extractTypeArray together with getLayoutId to
        // read their own styleable.
        TypedArray a = extractTypeArray(context, attrs, 0, 0);

        // No handler exists yet at this point, so with auto theme on, the theme update returns
        // early. The image only appears in the image view once setButtonHandler triggers
        // updateTheme.
        setImageResource(a.getResourceId(1, R.drawable.lb_vector_refresh));
        setText(a.getString(0));

        a.recycle();

        // Keeps imageWidth equal to the image view's width after each layout, for use by
        // generateRectToRectMatrix.
        imageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> imageWidth = right - left);
    }

    protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, R.styleable.MapButtonWithText, 0, 0);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(@StringRes int text) {
        textView.setText(text);
    }

    public void setImageResource(int resource) {
        // Only the field is updated when auto theme is on. The image view receives the drawable
        // through updateTheme, which needs a handler to have been set.
        drawable = ContextCompat.getDrawable(getContext(), resource);
        if (autoTheme) {
            updateTheme(handler != null ? this.handler.getDesignManager() : null);
        } else {
            imageView.setImageResource(resource);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;

        // A drawable set directly is shown as is. Auto theme is switched off so later theme
        // updates do not replace or tint it.
        imageView.setImageDrawable(drawable);

        setAutoTheme(false);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setOnBackgroundColor(int color) {
        this.onBackgroundColor = color;
        imageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onPause() {
        // Do nothing
    }

    @Override
    public void onStop() {
        // Do nothing
    }

    @Override
    public void updateLanguage(String language) {
    }

    /**
     * Does nothing without a design manager. The background follows the theme unless a background
     * colour was set. The image is re-applied only if a drawable exists. An explicit on-background
     * colour wins. Otherwise, with auto theme on, the image is either themed by the manager
     * (onlyInvert with an AndroidDesignManager) or tinted with the on-button colour. With auto
     * theme off and no explicit colour, the image view is left unchanged. The text size always
     * follows the manager.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (designManager == null) {
            return;
        }
        if (backgroundColor == UNSET) {
            setBackgroundTintList(ColorStateList.valueOf(designManager.getButtonColor()));
        }
        if (drawable != null) {
            if (onBackgroundColor == UNSET) {
                if (autoTheme) {
                    if (onlyInvert && designManager instanceof AndroidDesignManager) {
                        imageView.setImageDrawable(((AndroidDesignManager) designManager).getThemedDrawable(drawable));
                    } else {
                        imageView.setImageDrawable(drawable);
                        imageView.setImageTintList(ColorStateList.valueOf(designManager.getOnButtonColor()));
                    }
                }
            } else {
                imageView.setImageDrawable(drawable);
                imageView.setImageTintList(ColorStateList.valueOf(onBackgroundColor));
            }
        }
        if (textView != null) {
            textView.setTextSize(designManager.getTextSizeVerySmall());
        }
    }

    public void updateDimensions(boolean forceUpdate) {
        // Without a handler the size is 0, so the button is shrunk to zero width and height rather
        // than left as is.
        int size = this.handler != null? this.handler.getDesignManager().getScaledButtonSize(): 0;
        scaleButton(size);
    }

    public void setAutoTheme(boolean autoTheme) {
        this.autoTheme = autoTheme;
        // Clearing the tint undoes any theme colour already applied to the current image. Turning
        // auto theme back on takes effect at the next theme update.
        if (!this.autoTheme) {
            imageView.setImageTintList(null);
        }
    }

    public void setOnlyInvert(boolean onlyInvert) {
        this.onlyInvert = onlyInvert;
    }

    public void resetBackgroundColor() {
        // Returns control of the background to the theme. The tint is cleared immediately, but the
        // theme colour is only reapplied at the next updateTheme.
        this.backgroundColor = UNSET;
        this.setBackgroundTintList(null);
    }

    @Override
    public void setButtonHandler(Handler buttonHandler) {
        this.handler = buttonHandler;
        // The handler is dereferenced straight away, so it must not be null. Setting it also
        // applies the current theme, which is when an auto-themed image first gets drawn.
        updateTheme(buttonHandler.getDesignManager());
    }

    @Override
    public Handler getButtonHandler() {
        return handler;
    }

    @Override
    public Drawable getDrawable() {
        return imageView.getDrawable();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // A null matrix switches back to FIT_CENTER, so passing null undoes any earlier scale,
        // move or rotation.
        imageView.setScaleType(matrix != null ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.FIT_CENTER);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Same fitting as the default, but the target square is the image view's measured width
     * instead of the design manager's button size, so it also works without a handler. Before the
     * first layout, imageWidth is UNSET, so the square would be 1 pixel. For example, a 100 by 50
     * drawable in a 60 pixel wide image gives a border of 15, so the target is 0,15 to 60,45.
     */
    @Override
    public Matrix generateRectToRectMatrix() {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();

        int buttonWidth = imageWidth;
        int buttonHeight = buttonWidth;

        int left;
        int top;
        int right;
        int bottom;
        if (intrinsicWidth < intrinsicHeight) {
            double border = buttonWidth - ((double) intrinsicWidth / (double) intrinsicHeight) * (double) buttonWidth;
            border = border / 2;

            left = (int) Math.ceil(border);
            top = 0;

            right = (int) Math.floor(buttonWidth - border);
            bottom = buttonHeight;
        } else {
            double border = buttonHeight - ((double) intrinsicHeight / (double) intrinsicWidth) * (double) buttonHeight;
            border = border / 2;

            left = 0;
            top = (int) Math.ceil(border);

            right = buttonWidth;
            bottom = (int) Math.floor(buttonHeight - border);
        }

        Matrix transform = new Matrix();
        transform.setRectToRect(new RectF(0, 0, intrinsicWidth, intrinsicHeight), new RectF(left, top, right, bottom), Matrix.ScaleToFit.FILL);
        return transform;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Subclasses can supply another layout, which must still contain the map_button_image and
     * map_button_text ids that init looks up.
     */
    protected int getLayoutId() {
        return R.layout.map_button_with_text;
    }
}
