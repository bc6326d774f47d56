/*
 * A map button that points an arrow in the wind's direction relative to the device heading and
 * shows the wind speed with its unit beside it. When no direction is known, it shows a request
 * icon and a refresh image instead. It builds on MapButtonWithText, supplying its own layout and
 * looking up the unit and refresh views after the superclass init. Any call to the
 * background-colour setters does nothing, including calls from the superclass.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.ViewUtils;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WindInformationButton extends MapButtonWithText {
    private ImageView refreshImageView;

    private TextView unitView;

    public WindInformationButton(Context context) {
        super(context);
    }

    public WindInformationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindInformationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindInformationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wind_information_button;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        this.refreshImageView = this.findViewById(R.id.wind_information_button_fetch);
        this.unitView = this.findViewById(R.id.wind_information_button_unit);
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        if (manager == null) {
            return;
        }

        // The superclass theme is applied first, so the text sizes set below take precedence over
        // any it sets.
        super.updateTheme(manager);

        if (this.textView != null) {
            this.textView.setTextSize(manager.getTextSizeMedium());
        }

        if (this.unitView != null) {
            this.unitView.setTextSize(manager.getTextSizeVerySmall());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Intentionally empty: background color changes are ignored
    }

    @Override
    public void setOnBackgroundColor(int color) {
        // Intentionally empty: on-background color changes are ignored
    }

    /**
     * Set the information to be displayed for the wind information button.
     *
     * @param speed Wind speed
     * @param unit Wind speed unit
     * @param deviation Wind direction in degrees, -1 if no information is available
     * @param azimuth Device orientation in degrees
     */
    public void setInformation(double speed, String unit, int deviation, double azimuth) {
        // A deviation of -1 means no direction is known. Clearing the image matrix removes any
        // earlier rotation, so the request icon is drawn upright.
        if (deviation == -1) {
            this.setImageMatrix(null);
            this.setImageResource(R.drawable.lb_vector_windinformation_request);
            this.textView.setVisibility(View.GONE);
            this.unitView.setVisibility(View.GONE);
            this.refreshImageView.setVisibility(View.VISIBLE);
        } else {
            // The sum is truncated before the modulo; for example, deviation 90 plus azimuth 200.7
            // plus 180 gives 470.7, which becomes 470 and then 110. A negative sum stays negative,
            // so -90 remains -90.
            int degree = ((int)(deviation + azimuth + 180)) % 360;

            this.setImageResource(R.drawable.lb_vector_windinformation_direction);
            final Matrix matrix = generateRotatedMatrix(degree, 0.5f, 0.5f);

            // An image width of 1 is treated as not yet measured. In that case the rect-to-rect
            // step is deferred until the width is known, and the rotation is applied first in both
            // cases.
            if (this.getImageWidth() != 1) {
                matrix.postConcat(this.generateRectToRectMatrix());

                this.setImageMatrix(matrix);
            } else {
                // Wait for the view to be measured
                ViewUtils.determineViewWidth(this, width -> {
                    matrix.postConcat(this.generateRectToRectMatrix());
                    this.setImageMatrix(matrix);
                });
            }

            SpannableStringBuilder str = new SpannableStringBuilder();

            Locale locale = Locale.getDefault();
            // The speed is formatted with one decimal place in the default locale; for example,
            // 12.34 in a German locale becomes "12,3".
            String speedText = String.format(locale, "%.1f", speed);

            // The separator is looked up for the same locale that did the formatting, so "12,3"
            // splits at index 2.
            int splitIndex = speedText.indexOf(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator());

            // The integer part stays at full size, and the separator with the decimal digit is
            // drawn at 80 percent; for "12,3", that is "12" followed by a smaller ",3".
            str.append(speedText.substring(0, splitIndex)).append(speedText.substring(splitIndex), new RelativeSizeSpan(0.8f), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.setText(str);
            this.unitView.setText(unit);

            // These visibility changes reverse those in the no-direction branch, so switching
            // between the two states always leaves exactly one of them showing.
            this.refreshImageView.setVisibility(View.GONE);
            this.textView.setVisibility(View.VISIBLE);
            this.unitView.setVisibility(View.VISIBLE);
        }
    }
}
