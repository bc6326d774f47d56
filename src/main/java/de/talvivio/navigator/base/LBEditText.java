/*
 * A single-line text field whose colours, background and text size come from an
 * AndroidDesignManager. Each constructor stores the manager before calling applyDefaultProperties,
 * which reads it immediately, so the manager must be non-null. The constructor that takes a value
 * also fills in a suggestion and focuses it. updateTheme reapplies the design values after a theme
 * change.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.talvivio.navigator.managers.AndroidDesignManager;

public class LBEditText extends AppCompatEditText {
    private AndroidDesignManager designManager;

    public LBEditText(Context context, AndroidDesignManager designManager) {
        super(context);
        this.designManager = designManager;

        applyDefaultProperties();
    }

    public LBEditText(Context context, AttributeSet attrs, AndroidDesignManager designManager) {
        super(context, attrs);
        this.designManager = designManager;

        applyDefaultProperties();
    }

    public LBEditText(Context context, AttributeSet attrs, int defStyleAttr, AndroidDesignManager designManager) {
        super(context, attrs, defStyleAttr);
        this.designManager = designManager;

        applyDefaultProperties();
    }

    public LBEditText(Context context, String value, AndroidDesignManager designManager) {
        super(context);
        this.designManager = designManager;

        applyDefaultProperties();

        setSuggestion(value);
    }

    /**
     * Besides the design values, this makes the field focusable with a visible cursor, plain text
     * input and a single line, with long text truncated at the start.
     */
    private void applyDefaultProperties() {
        setTextColor(designManager.getOnBackgroundColor());
        setHintTextColor(designManager.getHintOnBackgroundColor());
        setBackground(designManager.getEditTextDrawable(designManager.getBackgroundColor()));
        setTextSize(designManager.getTextSizeMedium());

        setFocusable(true);
        setFocusableInTouchMode(true);
        setCursorVisible(true);

        setInputType(InputType.TYPE_CLASS_TEXT);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.START);
    }

    /**
     * Reapplies the defaults the constructor already set, then sets the text; selectAll means the
     * first keystroke replaces the whole suggestion.
     */
    private void setSuggestion(String suggestion) {
        applyDefaultProperties();

        setText(suggestion);
        selectAll();
        requestFocus();
    }

    /**
     * Only the design-dependent values are refreshed; input type, focus and line settings stay as
     * they are.
     */
    public void updateTheme() {
        setTextColor(designManager.getOnBackgroundColor());
        setHintTextColor(designManager.getHintOnBackgroundColor());
        setBackground(designManager.getEditTextDrawable(designManager.getBackgroundColor()));
        setTextSize(designManager.getTextSizeMedium());
    }
}
