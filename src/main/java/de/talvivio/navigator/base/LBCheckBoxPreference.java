/*
 * A settings row that pairs a title text with a checkbox, both inflated from a layout resource and
 * coloured from a design manager. init looks up the views, reads the title from the first styled
 * attribute and registers this view as the checkbox's change listener. onCheckedChanged forwards
 * only toggles made while the box is pressed, so setState changes the box without reaching the
 * callback. The enabled flag set by enable is read by updateTheme to choose between the normal and
 * the alternate on-background colour for both the title and the checkbox tint.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

public class LBCheckBoxPreference extends LBRelativeLayout implements CompoundButton.OnCheckedChangeListener {

    private TextView prefBoxTitle;
    private AppCompatCheckBox prefBoxBox;
    private LinearLayout checkBoxPreferenceLayout;

    /**
     * Only enable() changes this flag, and updateTheme reads it, so it has no visible effect until
     * the theme is applied again.
     */
    private boolean enabled = true;

    /**
     * Receives this view's id, the title string as the tag, and the new checked state.
     */
    public interface OnCheckedChangeListener {
        void onButtonClicked(int selectedId, String tag, boolean selected);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    private String title;

    public LBCheckBoxPreference(Context context) {
        super(context);
    }

    public LBCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Resolves attributes against the LBCheckBoxPreference styleable, so index 0 read in init is
     * that styleable's first attribute.
     */
    @Override
    protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, R.styleable.LBCheckBoxPreference, defStyle, defStyleRes);
    }

    @Override
    public void init(Context context, TypedArray styledAttributes) {
        // If no inflater is returned, the view fields stay null, and setState and updateTheme then
        // do nothing because they check for null.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.item_checkbox_preference, this, true);

            prefBoxTitle = findViewById(R.id.preference_checkbox_title);
            prefBoxBox = findViewById(R.id.preference_checkbox_box);
            checkBoxPreferenceLayout = findViewById(R.id.preference_check_box_root_layout);
            // Remove extra padding inside the checkbox
            prefBoxBox.setPadding(0, 0, 0, 0);

            if (styledAttributes != null) {
                // The title is also kept as the tag handed to the listener; without styled
                // attributes it stays null and the listener receives a null tag.
                title = styledAttributes.getString(0);
                prefBoxTitle.setText(title);
                prefBoxBox.setLabelFor(getId());
            }
            // Registered after the views are found, so callbacks only arrive once the title is
            // known.
            prefBoxBox.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isPressed check keeps programmatic setChecked calls, made while the box is not
        // pressed, from being reported as user clicks.
        if (this.onCheckedChangeListener != null && buttonView.isPressed()) {
            this.onCheckedChangeListener.onButtonClicked(getId(), title, isChecked);
        }
    }

    @Override
    public boolean isVisible() {
        return (getVisibility() == View.VISIBLE);
    }

// Public interface ***************************************************************************************************

    public void setState(boolean state) {
        if (this.prefBoxBox != null) {
            this.prefBoxBox.invalidate();
            this.prefBoxBox.setChecked(state);
            this.prefBoxBox.invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setPrefBoxTitle(String title) {
        this.prefBoxTitle.setText(title);
    }

    /**
     * Stores the flag and re-applies the theme at once, so designManager must not be null.
     */
    public void enable(boolean enabled, AndroidDesignManager designManager) {
        this.enabled = enabled;
        this.prefBoxBox.setEnabled(enabled);
        this.updateTheme(designManager);
    }

    @Override
    public void updateDimensions(boolean isPortrait) {
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (checkBoxPreferenceLayout != null) {
            checkBoxPreferenceLayout.setBackgroundColor(designManager.getBackgroundColor());
            checkBoxPreferenceLayout.setPadding(designManager.getLargeSpace(), designManager.getVerySmallSpace(),
                    designManager.getLargeSpace(), designManager.getVerySmallSpace());
        }
        if (prefBoxTitle != null) {
            if (enabled) {
                prefBoxTitle.setTextColor(designManager.getOnBackgroundColor());
            } else {
                prefBoxTitle.setTextColor(designManager.getOnBackgroundAlternateColor());
            }
            prefBoxTitle.setTextSize(designManager.getTextSizeMedium());
        }
        if (prefBoxBox != null) {
            int colorId = designManager.getOnBackgroundColor();
            if (enabled) {
                CompoundButtonCompat.setButtonTintList(prefBoxBox, ColorStateList.valueOf(colorId));
            } else {
                CompoundButtonCompat.setButtonTintList(prefBoxBox, ColorStateList.valueOf(designManager.getOnBackgroundAlternateColor()));
            }
            // Converts the medium text size from sp to pixels and truncates it, so the box is as
            // tall as the title text: with a scaledDensity of 2.0, 16 sp becomes 32 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, designManager.getTextSizeMedium(), getContext().getResources().getDisplayMetrics());
            prefBoxBox.setHeight(size);
        }
    }

    @Override
    public void updateLanguage(String language) {

    }
}
