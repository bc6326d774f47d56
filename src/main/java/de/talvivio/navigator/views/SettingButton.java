/*
 * A Material button that shows a title line and a description line below it, each with its own
 * text size and colour applied as spans. The constructor reads the texts, sizes and colours from
 * the SettingButton styleable attributes, with defaults, and then builds the text. The size and
 * colour setters add new spans to the text already shown. The title and description setters
 * rebuild the whole text, which keeps the span offsets in step with the new lengths.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;

public class SettingButton extends MaterialButton {
    private String title;
    private String description;
    private int titleSize;
    private int descriptionSize;
    private int titleColor;
    private int descriptionColor;

    public SettingButton(Context context) {
        this(context, null);
    }

    public SettingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values are read by position within the styleable array, so each index depends on the
        // order of that styleable's attributes.
        TypedArray data = context.obtainStyledAttributes(attrs, R.styleable.SettingButton, defStyleAttr, 0);

        this.title = data.getString(3);
        this.description = data.getString(0);
        // Null texts become empty so that the span offsets based on length() still work; an empty
        // title gives a title span of 0 to 0, and the description starts at index 1.
        if (this.title == null) {
            this.title = "";
        }
        if (this.description == null) {
            this.description = "";
        }
        // The default sizes are 20 px and 15 px, and the default colours are 0.
        this.titleSize = data.getDimensionPixelSize(4, 20);
        this.descriptionSize = data.getDimensionPixelSize(1, 15);
        this.titleColor = data.getColor(5, 0);
        this.descriptionColor = data.getColor(2, 0);

        // The TypedArray is recycled once every value has been copied into the fields.
        data.recycle();

        this.init(context);
    }

    /**
     * Initialize the setting button view.
     * Generation and setting of the SpannableStringBuilder for the setting button.
     * Called everytime the title or the description is changed.
     *
     * @param context used for access to resources afterwards
     */
    private void init(Context context) {
        if (context != null) {
            final SpannableStringBuilder text = new SpannableStringBuilder();
            // The text is "title\ndescription", so the newline sits at index title.length(); with
            // "Map", the newline is at 3 and the description starts at 4.
            text.append(this.title).append("\n").append(this.description);

            this.updateText(text);

            // Setting the text as SPANNABLE makes getText return a Spannable, which the
            // no-argument updateText relies on when it casts.
            super.setText(text, TextView.BufferType.SPANNABLE);
            // The background is reset to the trans colour each time the text is rebuilt.
            super.setBackgroundColor(ContextCompat.getColor(context, R.color.trans));
        }
    }

    /**
     * Update property depending text functions.
     * Using the text of the SettingButton as the base.
     */
    private void updateText() {
        // Adds new spans to the displayed text in place; spans added earlier stay attached.
        this.updateText((Spannable) this.getText());
    }

    /**
     * Update property depending text functions.
     *
     * @param text Text to be updated.
     */
    private void updateText(Spannable text) {
        text.setSpan(new AbsoluteSizeSpan(this.titleSize), 0, this.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The description range starts one past the title to skip the newline, so the newline
        // itself carries neither size nor colour.
        text.setSpan(new AbsoluteSizeSpan(this.descriptionSize), this.title.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(this.titleColor), 0, this.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(this.descriptionColor), this.title.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setTitleSize(int size) {
        this.titleSize = size;

        this.updateText();
    }

    public void setDescriptionSize(int size) {
        this.descriptionSize = size;

        this.updateText();
    }

    public void setTitleColor(int color) {
        this.titleColor = color;

        this.updateText();
    }

    public void setDescriptionColor(int color) {
        this.descriptionColor = color;

        this.updateText();
    }

    /**
     * Unlike the size and colour setters, this rebuilds the whole text with fresh spans, because
     * the description length changes the offsets.
     */
    public void setDescription(String description) {
        this.description = description;

        this.init(this.getContext());
    }

    public void setTitle(String title) {
        this.title = title;

        this.init(this.getContext());
    }
}
