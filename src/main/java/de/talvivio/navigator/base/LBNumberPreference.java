package de.talvivio.navigator.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talvivio.navigator.R;

/**
 * A item used to display information about certain values via digits.
 */
public class LBNumberPreference extends LBLinearLayout implements android.text.TextWatcher, android.view.View.OnFocusChangeListener {
    /**
     * The title of this item
     */
    private String title;
    /**
     * The unit shown next to the value
     */
    private String unit;
    /**
     * The border color of the text field
     */
    private int foregroundColor = android.graphics.Color.BLACK;
    /**
     * The background color of the text field
     */
    private int backgroundColor = android.graphics.Color.WHITE;
    /**
     * The value having been entered by the user
     */
    private float value;
    /**
     * The linear layout for the preference item
     */
    private LinearLayout numberPreferenceLayout;
    /**
     * Displays the title of the preference
     */
    private TextView prefNumberTitle;
    /**
     * Holds the value of the preference
     */
    private EditText prefNumberValue;
    /**
     * Displays additional unit information
     */
    private TextView prefNumberUnit;
    /**
     * The listener to be notified when the value has been edited
     */
    private OnEntryEditedListener listener;

    /**
     * The base constructor
     *
     * @param context the activity's context
     */
    public LBNumberPreference(android.content.Context context) {
        super(context);
    }

    /**
     * The base constructor
     *
     * @param context the activity's context
     * @param attrs   the xml attributes
     */
    public LBNumberPreference(android.content.Context context, @Nullable android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base constructor
     *
     * @param context  the activity's context
     * @param attrs    the xml attributes
     * @param defStyle the default style
     */
    public LBNumberPreference(android.content.Context context, @Nullable android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Extracts the type array from a given context
     *
     * @param context  the context to be used
     * @param attrs    the xml attributes
     * @param defStyle the default style
     * @return type array
     */
    @Override
    protected android.content.res.TypedArray extractTypeArray(android.content.Context context, android.util.AttributeSet attrs, int defStyle, int styleRes) {
        // The default style and style resource are ignored; attributes are read only from the
        // LBNumberPreference styleable.
        return context.obtainStyledAttributes(attrs, R.styleable.LBNumberPreference, 0, 0);
    }

    /**
     * Initializes this preference item via a given context and type array
     *
     * @param context   the context to be used
     * @param typeArray the type array item attributes
     */
    public void init(android.content.Context context, @Nullable android.content.res.TypedArray typeArray) {
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Without an inflater the child views stay null, and refreshState, clear and updateTheme
        // then leave them untouched.
        if (inflater != null) {
            // Inflate the included text input boxes
            inflater.inflate(R.layout.item_number_preference, this, true);

            numberPreferenceLayout = findViewById(R.id.preference_number_layout);
            prefNumberTitle = findViewById(R.id.preference_number_title);
            prefNumberValue = findViewById(R.id.preference_number_value);
            prefNumberUnit = findViewById(R.id.preference_number_unit);

            if (typeArray != null) {
                // Title is index 0 and unit index 1; a missing attribute yields null, which
                // toString prints as "null".
                title = typeArray.getString(0);
                unit = typeArray.getString(1);

                prefNumberTitle.setTag("DisableTextWatcher");
                prefNumberTitle.setText(title);
                prefNumberTitle.setTag(null);
                prefNumberUnit.setText(unit);
            }

            // The initial value is shown before the watcher is attached, so it never reaches the
            // listener.
            refreshState();

            prefNumberValue.addTextChangedListener(this);
            prefNumberValue.setOnFocusChangeListener(this);
        }
    }

    /**
     * Gets the value having been currently entered
     *
     * @return the value having been currently entered
     */
    public float getValue() {
        return value;
    }

    /**
     * Sets the value and shows it in the text field
     *
     * @param value the value to set
     */
    public void setValue(float value) {
        this.value = value;

        refreshState();
    }

    /**
     * Sets a new listener to this list entry
     *
     * @param listener {@link OnEntryEditedListener}
     */
    public void setOnEntryEditedListener(OnEntryEditedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the current value in the text field, a value of zero is shown as an empty field
     */
    public void refreshState() {
        if (prefNumberValue != null) {
            prefNumberTitle.setTag("DisableTextWatcher");

            // Zero is shown as an empty field; float concatenation shows 3 as "3.0" and 2.5 as
            // "2.5".
            if (value != 0) {
                String valueStr = "" + value;
                prefNumberValue.setText(valueStr);
            } else {
                prefNumberValue.setText("");
            }
            prefNumberTitle.setTag(null);
        }
    }

    /**
     * Clears the text field without changing the stored value.
     */
    public void clear() {
        // The stored value is kept, so getValue and toString still report it.
        if (prefNumberValue != null) {
            prefNumberTitle.setTag("DisableTextWatcher");
            prefNumberValue.setText("");
            prefNumberTitle.setTag(null);
        }
    }

    /**
     * Updates the background so that layout consists of a default edit text including a colored line preceding the
     * actual border when the user focuses the text edit of this class.
     *
     * @param hasFocus if true the focus of the text view should be changed
     */
    private void updateEditTextBackground(boolean hasFocus) {
        if (prefNumberValue != null) {
            if (hasFocus) {
                // Focused: a filled rounded rectangle with a 5 px corner radius and a 3 px border
                // in the foreground color.
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setColor(backgroundColor);
                shapeDrawable.setCornerRadius(5);
                shapeDrawable.setStroke(3, foregroundColor);

                prefNumberValue.setBackground(shapeDrawable);
            } else {
                // Border
                ShapeDrawable colorLine = new ShapeDrawable();
                colorLine.getPaint().setColor(foregroundColor);

                // Border fill color
                ShapeDrawable backgroundColor = new ShapeDrawable();
                backgroundColor.getPaint().setColor(this.backgroundColor);

                // Use background drawable for our edit text
                android.graphics.drawable.Drawable[] layers = {colorLine, backgroundColor};
                // Unfocused: the fill stops 3 px above the bottom and the color layer is inset 1
                // px at the sides and bottom, leaving a 2 px underline.
                LayerDrawable background = new LayerDrawable(layers);
                background.setLayerInset(0, 1, 0, 1, 1); // Set padding for color border only
                background.setLayerInset(1, 0, 0, 0, 3); // Set padding for inner background color

                prefNumberValue.setBackground(background);
            }
        }
    }

    /**
     * Called before the text of the text field changes
     *
     * @param s     the sequence to be edited
     * @param start the start index
     * @param count the count of chars
     * @param after the amount of chars after
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do here
    }

    /**
     * Called whenever the text of the text field changes
     *
     * @param s      the sequence to be edited
     * @param start  the start index
     * @param before the amount of chars before
     * @param count  the count of chars
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do here
    }

    /**
     * Indicates whether this {@link LBLinearLayout} is currently visible on the screen
     *
     * @return true if its visibility is set to "VISIBLE" otherwise false
     */
    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Updates the style of this {@link LBLinearLayout}
     *
     * @param designManager The manager responsible of styling the view
     */
    @Override
    public void updateTheme(de.talvivio.navigator.managers.DesignManager<?> designManager) {
        // Colors are stored even when the views are missing, so later focus changes draw with
        // them.
        foregroundColor = designManager.getPrimaryLightMaterialColor();
        backgroundColor = designManager.getBackgroundColor();

        if (numberPreferenceLayout != null) {
            numberPreferenceLayout.setBackgroundColor(designManager.getBackgroundColor());
            numberPreferenceLayout.setPadding(designManager.getVeryLargeSpace(), designManager.getVerySmallSpace(),
                    designManager.getVeryLargeSpace(), designManager.getVerySmallSpace());
        }

        if (prefNumberTitle != null) {
            prefNumberTitle.setTextColor(designManager.getOnBackgroundColor());
            prefNumberTitle.setTextSize(designManager.getTextSizeMedium());
        }

        if (prefNumberValue != null) {
            prefNumberValue.setTextColor(designManager.getOnBackgroundAlternateColor());
            prefNumberValue.setTextSize(designManager.getTextSizeSmall());
            // Reapplies the background for the current focus state so the new colors show at once.
            updateEditTextBackground(prefNumberValue.isFocused());
        }

        if (prefNumberUnit != null) {
            prefNumberUnit.setTextColor(designManager.getOnBackgroundAlternateColor());
            prefNumberUnit.setTextSize(designManager.getTextSizeSmall());
        }
    }

    /**
     * Updates the layout of this {@link LBLinearLayout}
     *
     * @param isLandscape Whether to use the landscape version of the layout
     */
    @Override
    public void updateDimensions(boolean isLandscape) {
        // Dimensions not changed
    }

    public void updateLanguage(String language) {
        // Not used in list preferences
    }

    /**
     * Called when the focus state of a view has changed.
     *
     * @param v        The view that was called
     * @param hasFocus True if the view has focus, false otherwise.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateEditTextBackground(hasFocus);
    }

    /**
     * Called after the text view has changed
     *
     * @param s the sequence to be edited
     */
    public void afterTextChanged(Editable s) {
        // The listener gets the raw text; the stored value changes only through setValue.
        if (listener != null && prefNumberTitle.getTag() == null && s != null) {
            String text = s.toString();
            // Decimal commas become dots, so "2,5" is reported as "2.5".
            text = text.replace(',', '.');
            listener.onEntryEdited(getId(), title, text);
        }
    }

    /**
     * Gets a human-readable string representation of a given object of this class type
     *
     * @return a human-readable string representation of a given object of this class type
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String s;

        // Zero counts as unset here, as in refreshState; otherwise e.g. "Height: 4.0 m".
        if (value == 0) {
            s = title + " is currently unset";
        } else {
            s = title + ": " + value + " " + unit;
        }

        return s;
    }

    /**
     * Defines the interface applied to listen to changes applied to the value having been entered
     *
     * @see OnEntryEditedListener
     */
    public interface OnEntryEditedListener {
        void onEntryEdited(int id, String title, String value);
    }
}
