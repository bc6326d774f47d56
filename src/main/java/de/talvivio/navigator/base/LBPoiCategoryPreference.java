package de.talvivio.navigator.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidManager;

/**
 * A item used to display information about the selected POI categories.
 */
public class LBPoiCategoryPreference extends LBLinearLayout {
    /**
     * Whether the standard POI categories are summarized instead of the user POI categories
     */
    private boolean standardPoiCategories;
    /**
     * The linear layout for the category item
     */
    private LinearLayout listPreference;

    /**
     * Hold additional information or detailed knowledge about the preference
     */
    private TextView prefSummary;
    /**
     * Displays the title of the preference
     */
    private TextView prefTitle;

    /**
     * The base constructor
     *
     * @param context the activity's context
     */
    public LBPoiCategoryPreference(android.content.Context context) {
        super(context);
    }

    /**
     * The base constructor
     *
     * @param context the activity's context
     * @param attrs   the xml attributes
     */
    public LBPoiCategoryPreference(android.content.Context context, @Nullable android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base constructor
     *
     * @param context  the activity's context
     * @param attrs    the xml attributes
     * @param defStyle the default style
     */
    public LBPoiCategoryPreference(android.content.Context context, @Nullable android.util.AttributeSet attrs, int defStyle) {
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
        // The default style and style resource are ignored; attributes come only from the
        // LBPoiCategoryPreference styleable.
        return context.obtainStyledAttributes(attrs, R.styleable.LBPoiCategoryPreference, 0, 0);
    }

    /**
     * Indicates whether this {@link LBPoiCategoryPreference} is currently visible on the screen
     *
     * @return true if its visibility is set to "VISIBLE" otherwise false
     */
    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Updates the style of this {@link LBPoiCategoryPreference}
     *
     * @param designManager The manager responsible of styling the view
     */
    @Override
    public void updateTheme(de.talvivio.navigator.managers.DesignManager<?> designManager) {
        if (listPreference != null) {
            listPreference.setBackgroundColor(designManager.getBackgroundColor());
            listPreference.setPadding(designManager.getLargeSpace(), designManager.getVerySmallSpace(), designManager.getLargeSpace(), designManager.getVerySmallSpace());
        }

        if (prefTitle != null) {
            prefTitle.setTextColor(designManager.getOnBackgroundColor());
            prefTitle.setTextSize(designManager.getTextSizeMedium());
        }

        if (prefSummary != null) {
            prefSummary.setTextColor(designManager.getOnBackgroundAlternateColor());
            prefSummary.setTextSize(designManager.getTextSizeSmall());
        }
    }

    /**
     * Initializes this linear layout via a given context and type array
     *
     * @param context   the context to be used
     * @param typeArray the type array item attributes
     */
    public void init(android.content.Context context, @Nullable android.content.res.TypedArray typeArray) {
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // Inflate the included text input boxes
            inflater.inflate(R.layout.item_list_multi_preference, this, true);
            prefTitle = findViewById(R.id.preference_list_multi_title);
            prefSummary = findViewById(R.id.preference_list_multi_summary);
            listPreference = findViewById(R.id.preference_list_multi_item);

            // Without attributes standard categories are summarized; with attributes index 0
            // defaults to false, so user categories are summarized unless set.
            standardPoiCategories = true;

            if (typeArray != null) {
                // The title comes from index 2; a missing attribute clears the title text.
                String customTitle = typeArray.getString(2);
                prefTitle.setText(customTitle);
                standardPoiCategories = typeArray.getBoolean(0, false);
            }

            // Called with null so a sample summary shows until a manager is available.
            refreshSummary(null);
        }
    }

    /**
     * Updates the layout of this {@link LBPoiCategoryPreference}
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
     * Fills the summary with data if possible
     *
     * @param androidManager the android manager of the app
     */
    public void refreshSummary(AndroidManager androidManager) {
        // Assumes init inflated the layout; prefSummary is used without a null check.
        if (androidManager != null) {
            String categories;
            if (standardPoiCategories) {
                categories = androidManager.getInternalCommunicationsManager().PoiSettings_getCurrentSummary();
            } else {
                categories = androidManager.getInternalCommunicationsManager().UserPoiSettings_getCurrentSummary();
            }

            // An empty summary shows the localized "no categories" text; if there is no context,
            // the previous summary stays.
            if (!categories.isEmpty()) {
                prefSummary.setText(categories);
            } else {
                android.content.Context context = androidManager.getContext();

                if (context != null) {
                    prefSummary.setText(context.getString(R.string.lb_string_no_categories_selected));

                }
            }
        } else {
            // Without a manager a fixed sample text is shown.
            prefSummary.setText("Airport, Bahnhof, Parkplatz");
        }
    }
}
