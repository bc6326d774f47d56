/*
 * Shows a GeoCoord as text in one of two modes. The coordinate first goes into a single-line text
 * view. After layout, if that text wraps, the view switches to a two-row layout with separate
 * direction prefixes and values. setCoordinate clears both modes before filling one, so at most
 * one is visible. The format can come from styled attributes in init or from setCoordinateFormat.
 * updateTheme applies colour, size and font to whichever child views exist.
 */
package de.talvivio.navigator.objects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBLinearLayout;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.SimpleTextUtils;

public class CoordinateView extends LBLinearLayout {

    /**
     * Kept so that format or dimension changes can render it again.
     */
    private GeoCoord coordinate;

    private CoordinateFormat coordinateFormat;

    private LinearLayout extendedView;
    private TextView minimalisticView;
    private TextView firstRowPrefix;
    private TextView secondRowPrefix;
    private TextView firstRowValue;
    private TextView secondRowValue;

    public CoordinateView(Context context) {
        super(context);
    }

    public CoordinateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, R.styleable.CoordinateView, 0, 0);
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        // Uses the background colour and the default font.
        updateTheme(manager, false, false);
    }


    @Override
    public void updateLanguage(String languageCode) {

    }

    /**
     * isDark selects the on-primary colour instead of the on-background colour. A font is applied
     * only for an AndroidDesignManager, and children are skipped while still null before init.
     */
    public void updateTheme(DesignManager<?> manager, boolean isDark, boolean useThinFont) {

        if (manager != null) {

            int color = isDark ? manager.getOnPrimaryMaterialColor() : manager.getOnBackgroundColor();
            Typeface font = null;

            if (manager instanceof AndroidDesignManager) {
                font = useThinFont ? ((AndroidDesignManager) manager).getThinFont() : ((AndroidDesignManager) manager).getDefaultFont();
            }

            if (minimalisticView != null) {
                minimalisticView.setTextColor(color);
                minimalisticView.setTextSize(manager.getTextSizeSmall());
                if (font != null) {
                    minimalisticView.setTypeface(font);
                }
            }
            if (firstRowPrefix != null) {
                firstRowPrefix.setTextColor(color);
                firstRowPrefix.setTextSize(manager.getTextSizeSmall());
                if (font != null) {
                    firstRowPrefix.setTypeface(font);
                }
            }
            if (secondRowPrefix != null) {
                secondRowPrefix.setTextColor(color);
                secondRowPrefix.setTextSize(manager.getTextSizeSmall());
                if (font != null) {
                    secondRowPrefix.setTypeface(font);
                }
            }
            if (firstRowValue != null) {
                firstRowValue.setTextColor(color);
                firstRowValue.setTextSize(manager.getTextSizeSmall());
                if (font != null) {
                    firstRowValue.setTypeface(font);
                }
            }
            if (secondRowValue != null) {
                secondRowValue.setTextColor(color);
                secondRowValue.setTextSize(manager.getTextSizeSmall());
                if (font != null) {
                    secondRowValue.setTypeface(font);
                }
            }
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateDimensions(boolean isLandscape) {
        // Re-renders the coordinate so the line count is checked again against the new width.
        setCoordinate(coordinate);
    }

    @Override
    public void init(Context context, TypedArray typedArray) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children directly to this layout, which the findViewById calls
        // below rely on.
        inflater.inflate(R.layout.item_coordinate_view, this, true);

        extendedView = findViewById(R.id.coordinate_extended_layout);
        minimalisticView = findViewById(R.id.coordinate_minimal_text);
        firstRowPrefix = findViewById(R.id.coordinate_prefix_text_1);
        secondRowPrefix = findViewById(R.id.coordinate_prefix_text_2);
        firstRowValue = findViewById(R.id.coordinate_value_text_1);
        secondRowValue = findViewById(R.id.coordinate_value_text_2);

        if (typedArray != null) {
            // Attribute index 0 holds the format ordinal, with -1 passed when it is absent.
            int i = typedArray.getInt(0, -1);
            CoordinateFormat f = CoordinateFormat.fromOrdinal(i);
            // Runs before any coordinate is set, so the re-render it triggers only clears the
            // views.
            setCoordinateFormat(f);

            float lat = typedArray.getFloat(1, 0);
            float lng = typedArray.getFloat(2, 0);
            // A coordinate with zero latitude or zero longitude is not applied from XML.
            if (lat != 0f && lng != 0f) {
                setCoordinate(new GeoCoord(lat, lng));
            }
        }
    }

    public void setCoordinate(GeoCoord coord) {

        coordinate = coord;

        // Both modes are cleared first, so a null coordinate leaves both hidden.
        clearMinimalisticView();
        clearExtendedView();

        if (coord != null && minimalisticView != null) {

            minimalisticView.setVisibility(View.VISIBLE);

            String formatted;
            if (coordinateFormat != null) {
                formatted = SimpleTextUtils.getFormattedCoordinate(coord, coordinateFormat);
            } else {
                formatted = SimpleTextUtils.getFormattedCoordinate(coord);
            }
            minimalisticView.setText(formatted);
            // Posted so the check runs after layout, when getLineCount reflects the real wrapping.
            minimalisticView.post(() -> {
                if (minimalisticView.getLineCount() > 1) expand();
            });
        }
    }

    public void setCoordinateFormat(CoordinateFormat coordinateFormat) {

        // Compares by reference, so an unchanged format does not re-render.
        if (coordinateFormat != this.coordinateFormat) {
            this.coordinateFormat = coordinateFormat;
            setCoordinate(coordinate);
        }
    }

    private void expand() {

        if (coordinate != null) {

            // The extended rows were already cleared by setCoordinate, so if formatting returns
            // null neither mode is visible.
            clearMinimalisticView();

            FormattedCoordinate formatted;
            if (coordinateFormat != null) {
                formatted = SimpleTextUtils.getFormattedCoordinateComponents(coordinate, coordinateFormat);
            } else {
                formatted = SimpleTextUtils.getFormattedCoordinateComponents(coordinate);
            }

            if (formatted != null) {

                // Each child is null-checked because expand can run from a posted callback
                // whatever the inflated layout contained.
                if (extendedView != null) extendedView.setVisibility(View.VISIBLE);
                if (firstRowPrefix != null) firstRowPrefix.setText(formatted.getLatDir());
                if (secondRowPrefix != null) secondRowPrefix.setText(formatted.getLngDir());
                if (firstRowValue != null) firstRowValue.setText(formatted.getLatitude());
                if (secondRowValue != null) secondRowValue.setText(formatted.getLongitude());

            }
        }
    }

    private void clearMinimalisticView() {
        if (minimalisticView != null) {
            minimalisticView.setText("");
            minimalisticView.setVisibility(View.GONE);
        }
    }

    private void clearExtendedView() {

        if (firstRowPrefix != null) firstRowPrefix.setText("");
        if (secondRowPrefix != null) secondRowPrefix.setText("");
        if (firstRowValue != null) firstRowValue.setText("");
        if (secondRowValue != null) secondRowValue.setText("");
        if (extendedView != null) extendedView.setVisibility(View.GONE);
    }
}
