/*
 * Shows a help screen that explains the accepted coordinate input formats and links to the
 * coordinate format setting. internalOnCreateView inflates the layout and stores its text views in
 * fields. It also wires the settings link to open a list preference, whose choice is passed on to
 * the settings communication layer. updateTheme later reads those same fields to apply sizes,
 * colours, fonts and padding from a design manager. Every field stays null until
 * internalOnCreateView has run, so theming only has an effect after the view exists.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

/**
 * Built with an injected delegate. The screen keeps its toolbar visible and reports that it should
 * not be added to the screen history.
 */
public class CoordinateHelpFragment extends LBFragment<LBDelegate<?, ?>> {


    /**
     * Root of the inflated layout; updateTheme colours its background.
     */
    private View mainView;
    private TextView decimalDegreesTitle;
    private TextView decimalDegreesExample;
    private TextView directionDecimalDegreesTitle;
    private TextView directionDecimalDegreesExample;
    private TextView minutesDecimalMinutesTitle;
    private TextView minutesDecimalMinutesExample;
    private TextView minutesSecondsDecimalSecondsTitle;
    private TextView minutesSecondsDecimalSecondsExample;
    private TextView formatSpacesHint;
    private TextView formatSettingLink;

    @Inject
    public CoordinateHelpFragment(LBDelegate<?, ?> delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false, the view comes back unattached, so the caller can add it to the
        // container.
        mainView = inflater.inflate(R.layout.fragment_coordinate_help, container, false);
        decimalDegreesTitle = (TextView)mainView.findViewById(R.id.coordinate_help_decimal_degrees_title);
        decimalDegreesExample = (TextView) mainView.findViewById(R.id.coordinate_help_decimal_degrees_example);
        directionDecimalDegreesTitle = (TextView) mainView.findViewById(R.id.coordinate_help_direction_decimal_degrees_title);
        directionDecimalDegreesExample = (TextView) mainView.findViewById(R.id.coordinate_help_direction_decimal_degrees_example);
        minutesDecimalMinutesTitle = (TextView) mainView.findViewById(R.id.coordinate_help_minutes_decimalminutes_title);
        minutesDecimalMinutesExample = (TextView) mainView.findViewById(R.id.coordinate_help_minutes_decimalminutes_example);
        minutesSecondsDecimalSecondsTitle = (TextView) mainView.findViewById(R.id.coordinate_help_minutes_seconds_decimalseconds_title);
        minutesSecondsDecimalSecondsExample = (TextView) mainView.findViewById(R.id.coordinate_help_minutes_seconds_decimalseconds_example);
        formatSpacesHint = (TextView) mainView.findViewById(R.id.coordinate_help_spaces_hint);
        formatSettingLink = (TextView) mainView.findViewById(R.id.coordinate_help_settings_link);
        // findViewById returns null if the layout has no view with that id; in that case no click
        // listener is installed.
        if(formatSettingLink != null) {
            formatSettingLink.setOnClickListener((View v) -> {
                // Opens a list preference titled with the translated setting name. The current
                // format from the settings is passed as the preselected value, and the entries
                // come from mapCoordinateFormatArray.
                getScreenManager().showListPreferenceScreen(R.id.settings_map_coordinate_format,
                        "COORDINATE_FORMAT_SETTING",
                        getTranslationManager().getString("lb_string_settings_coordinate_format", new Object[0]),
                        "", getSettings().getCoordinateFormat(), R.array.mapCoordinateFormatArray, 0,
                        (position, key, newValue) -> {
                            // Passes the chosen value straight on; this fragment does not store
                            // it.
                            getInternalCommunicationManager().AdvancedSettings_setCoordinateFormat(newValue);
                        },
                        () -> {
                            // The second callback returns the user to the coordinate search screen
                            // instead of back to this help screen.
                            getScreenManager().showCoordinateSearchScreen();
                        });
            });
        }
        return mainView;
    }

    @Override
    public String getScreenTag() {
        // Fixed tag under which the screen manager can identify this screen.
        return "COORDINATE_HELP_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        // Set after the superclass has configured the toolbar, so this title is the one that
        // remains if the superclass also sets one.
        toolbar.setTitle(getString(R.string.lb_string_coordinate_help_title));
    }

    @Override
    public boolean isAddToScreenHistory() {
        return false;
    }

    /**
     * Left empty, so a language change does not refresh the texts already on screen.
     */
    @Override
    public void updateLanguage(String languageString) {
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // A null design manager leaves every view with its current styling.
        if(designManager != null) {
            // The medium text size doubles as padding, but setTextSize(float) reads sp while
            // setPadding reads pixels. A value of 16 therefore gives 16sp text and 16px padding,
            // and the two differ in size on dense screens.
            int pad = designManager.getTextSizeMedium();
            if(mainView != null) {
                mainView.setBackgroundColor(designManager.getBackgroundColor());
            }
            // Titles get the bold font only when the manager is an AndroidDesignManager; with any
            // other manager they keep their current typeface. They also get padding on all four
            // sides.
            if(decimalDegreesTitle != null) {
                decimalDegreesTitle.setTextSize(designManager.getTextSizeMedium());
                decimalDegreesTitle.setTextColor(designManager.getOnBackgroundColor());
                if(designManager instanceof AndroidDesignManager) {
                    decimalDegreesTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
                decimalDegreesTitle.setPadding(pad, pad, pad, pad);
            }
            // Examples get horizontal padding only, with zero above and below, so each one sits
            // directly under its padded title.
            if(decimalDegreesExample != null) {
                decimalDegreesExample.setTextSize(designManager.getTextSizeMedium());
                decimalDegreesExample.setTextColor(designManager.getOnBackgroundColor());
                decimalDegreesExample.setPadding(pad, 0, pad, 0);
            }
            if(directionDecimalDegreesTitle != null) {
                directionDecimalDegreesTitle.setTextSize(designManager.getTextSizeMedium());
                directionDecimalDegreesTitle.setTextColor(designManager.getOnBackgroundColor());
                if(designManager instanceof AndroidDesignManager) {
                    directionDecimalDegreesTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
                directionDecimalDegreesTitle.setPadding(pad, pad, pad, pad);
            }
            if(directionDecimalDegreesExample != null) {
                directionDecimalDegreesExample.setTextSize(designManager.getTextSizeMedium());
                directionDecimalDegreesExample.setTextColor(designManager.getOnBackgroundColor());
                directionDecimalDegreesExample.setPadding(pad, 0, pad, 0);
            }
            if(minutesDecimalMinutesTitle != null) {
                minutesDecimalMinutesTitle.setTextSize(designManager.getTextSizeMedium());
                minutesDecimalMinutesTitle.setTextColor(designManager.getOnBackgroundColor());
                if(designManager instanceof AndroidDesignManager) {
                    minutesDecimalMinutesTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
                minutesDecimalMinutesTitle.setPadding(pad, pad, pad, pad);
            }
            if(minutesDecimalMinutesExample != null) {
                minutesDecimalMinutesExample.setTextSize(designManager.getTextSizeMedium());
                minutesDecimalMinutesExample.setTextColor(designManager.getOnBackgroundColor());
                minutesDecimalMinutesExample.setPadding(pad, 0, pad, 0);
            }
            if(minutesSecondsDecimalSecondsTitle != null) {
                minutesSecondsDecimalSecondsTitle.setTextSize(designManager.getTextSizeMedium());
                minutesSecondsDecimalSecondsTitle.setTextColor(designManager.getOnBackgroundColor());
                if(designManager instanceof AndroidDesignManager) {
                    minutesSecondsDecimalSecondsTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
                minutesSecondsDecimalSecondsTitle.setPadding(pad, pad, pad, pad);
            }
            if(minutesSecondsDecimalSecondsExample != null) {
                minutesSecondsDecimalSecondsExample.setTextSize(designManager.getTextSizeMedium());
                minutesSecondsDecimalSecondsExample.setTextColor(designManager.getOnBackgroundColor());
                minutesSecondsDecimalSecondsExample.setPadding(pad, 0, pad, 0);
            }
            // The hint is padded like a title but keeps its normal typeface.
            if(formatSpacesHint != null) {
                formatSpacesHint.setTextSize(designManager.getTextSizeMedium());
                formatSpacesHint.setTextColor(designManager.getOnBackgroundColor());
                formatSpacesHint.setPadding(pad, pad, pad, pad);
            }
            if(formatSettingLink != null) {
                formatSettingLink.setTextSize(designManager.getTextSizeMedium());
                // The link uses the highlight colour rather than the normal on-background colour,
                // so it stands apart from the help text.
                formatSettingLink.setTextColor(designManager.getHighlightOnBackgroundColor());
                formatSettingLink.setPadding(pad, pad, pad, pad);
            }
        }
    }
}
