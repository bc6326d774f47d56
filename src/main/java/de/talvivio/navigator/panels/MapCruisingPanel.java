/*
 * Inflates a constraint layout holding a street label, a drawer button, a search button and a
 * speed-limit view, and forwards the two button clicks to a Handler set through setHandler. The
 * handler must be set before any click or any updateDimensions call, since both read it without a
 * null check. Street updates arrive either as a plain title or as RoadInformation, and each update
 * switches between two ConstraintSets; showingCurrentStreet records the active set so that a set
 * is applied only when the wanted state changes. Badge and speed-limit updates are posted to the
 * hosting Activity's UI thread. The search button's look follows the set that was active when
 * updateTheme last ran.
 */
package de.talvivio.navigator.panels;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.objects.SpeedLimit;
import de.talvivio.navigator.utils.ViewUtils;

/**
 * A panel for showing the current cruising view, which
 * contains the current street, a navigation drawer button,
 * a search button and a speed limit view
 *
 * Communication:
 * To use it simply include the view and set a handler
 * to call the methods navigationDrawerButtonPressed(),
 * searchButtonPressed() and getScaledButtonSize() on events
 */
public class MapCruisingPanel extends LBRelativeLayout implements MapCruisingOverlay {

    public interface Handler {
        void navigationDrawerButtonPressed();
        void searchButtonPressed();
        int getScaledButtonSize();
    }

    private ConstraintLayout layout;
    private ConstraintSet standardSet;
    private ConstraintSet currentStreetHiddenSet;
    private boolean showingCurrentStreet;

    private View panelBackground;
    private TextView currentStreetTitle;
    private TextView currentStreetValue;
    private AppCompatImageButton navDrawerButton;
    private AppCompatImageButton searchButton;
    private SpeedLimit speedLimit;
    private Handler handler;

    public MapCruisingPanel(Context context) {
        super(context);
    }

    public MapCruisingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapCruisingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, TypedArray attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mapCruisingPanelView = inflater.inflate(R.layout.panel_map_cruising, this, true);

        layout = mapCruisingPanelView.findViewById(R.id.map_cruising_panel_layout);
        standardSet = new ConstraintSet();
        // Cloning before any other change records the constraints from the inflated layout, so
        // later switches can return to exactly that arrangement; the flag starts true to match it.
        standardSet.clone(layout);
        showingCurrentStreet = true;

        currentStreetTitle = layout.findViewById(R.id.cruising_current_street_title);
        currentStreetValue = layout.findViewById(R.id.cruising_current_street_value);
        navDrawerButton = layout.findViewById(R.id.map_cruising_panel_drawer_button);
        searchButton = layout.findViewById(R.id.map_cruising_panel_search_button);
        speedLimit = layout.findViewById(R.id.cruising_speed_limit);
        panelBackground = layout.findViewById(R.id.map_cruising_panel_background);

        // The handler field is read at click time, not here, so setHandler may come after init but
        // must come before the first click.
        navDrawerButton.setOnClickListener(view -> handler.navigationDrawerButtonPressed());

        searchButton.setOnClickListener(view -> handler.searchButtonPressed());
    }

    /**
     * Text and padding are only written when the street row is shown and a design manager is
     * given. A null or empty title hides the small title label above the value. The constraint set
     * is applied in every case, including when the row is hidden.
     */
    public void updateCruisingView(DesignManager<?> designManager, String title, boolean showCurrentStreet) {
        if (showCurrentStreet) {
            if (currentStreetValue != null && designManager != null) {
                currentStreetValue.setText(title);
                currentStreetValue.setPadding(
                        designManager.getVerySmallSpace(),
                        0,
                        designManager.getVerySmallSpace(),
                        designManager.getVerySmallSpace());
            }
            if (currentStreetTitle != null) {
                if (title != null && !title.isEmpty()) {
                    currentStreetTitle.setVisibility(VISIBLE);
                } else {
                    currentStreetTitle.setVisibility(GONE);
                }
            }
        }
        applyCorrectConstraintSet(showCurrentStreet);
    }

    /**
     * Unlike the title overload, this one switches constraint sets only when both the value view
     * and roadInformation are non-null, so a null road leaves the layout unchanged. designManager
     * must be non-null, because its spacing is read before the type check.
     */
    public void updateCruisingView(DesignManager<?> designManager, RoadInformation roadInformation, boolean showCurrentStreet) {
        if (currentStreetValue != null && roadInformation != null) {
            ViewUtils.removeSpannablesFrom(currentStreetValue);
            int[] margins = new int[]{0,0,0,0};
            // The text gets no margins. The icon gets the medium space above it and the small
            // space below it.
            int[] iconMargins = new int[]{0, designManager.getMediumSpace(), 0, designManager.getSmallSpace()};
            // Only AndroidDesignManager can build the spannable title. With any other manager the
            // value keeps its old text with its spans removed. Half the very small space is passed
            // as a float, for example 4f when that space is 8.
            if (designManager instanceof AndroidDesignManager) {
                ((AndroidDesignManager) designManager).setSpannableTitleForRoadInformation(currentStreetValue, roadInformation, roadInformation.getTitle(), designManager.getVerySmallSpace()/2f, margins, iconMargins, 0, false);
            }
            applyCorrectConstraintSet(showCurrentStreet);
        }
    }

    public void enableShowingCurrentStreet(boolean enable) {
        applyCorrectConstraintSet(enable);
    }

    /**
     * The set is applied only when the wanted state differs from the recorded one. For example,
     * with the street shown, a call with false loads the alternate layout's constraints once,
     * applies them and stores false. A second call with false then does nothing.
     */
    private void applyCorrectConstraintSet(boolean showCurrentStreet) {
        if (showingCurrentStreet != showCurrentStreet) {
            if (showCurrentStreet) {
                standardSet.applyTo(layout);
            } else {
                // The hidden-street set is loaded on first use and cached for all later switches.
                if (currentStreetHiddenSet == null) {
                    currentStreetHiddenSet = new ConstraintSet();
                    currentStreetHiddenSet.load(getContext(), R.layout.panel_map_cruising_no_current);
                }
                currentStreetHiddenSet.applyTo(layout);
            }
            showingCurrentStreet = showCurrentStreet;
        }
    }

    /**
     * A count above zero draws the drawer icon with a badge showing that count in the secondary
     * colors. Zero or a negative count restores the plain icon. Nothing happens if the context is
     * not an Activity or the manager is not an AndroidDesignManager.
     */
    public void updateUpdateCount(DesignManager<?> designManager, int too_old_updates) {
        Context context = getContext();
        if (navDrawerButton != null && designManager instanceof AndroidDesignManager && context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (too_old_updates > 0 ) {
                    navDrawerButton.setImageDrawable(((AndroidDesignManager) designManager)
                            .generateDrawableWithNotificationBadge(ContextCompat.getDrawable(getContext(), R.drawable.lb_vector_action_bar),
                                    too_old_updates,
                                    designManager.getOnSecondaryMaterialColor(),
                                    designManager.getSecondaryMaterialColor(),
                                    true));
                } else {
                    navDrawerButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.lb_vector_action_bar));
                }
            });
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * A speed of zero or less leaves the previously shown value in place and only changes
     * visibility. For example, showSpeedLimit(true, 0) shows the last speed again.
     */
    public void showSpeedLimit(final boolean enable, final int speed) {
        Context context = getContext();
        if (speedLimit != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (speed > 0) {
                    speedLimit.updateSpeed(speed);
                }
                if (enable) {
                    speedLimit.setVisibility(VISIBLE);
                } else {
                    speedLimit.setVisibility(GONE);
                }
            });
        }
    }

    public boolean isSpeedLimitVisible() {
        return speedLimit != null && speedLimit.isVisible();
    }

    public void updateLanguage(String newLanguage) {
    }

    public void updateButtonSize(int buttonSize) {
        if (speedLimit != null) {
            // The speed limit is 1.3 times the button size, truncated by the cast. A button size
            // of 48 gives 62.
            speedLimit.updateSize((int) (buttonSize * 1.3));
        }
        if (navDrawerButton != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) navDrawerButton.getLayoutParams();
            // Only a minimum width is set on the drawer button and only a minimum height on the
            // search button. These minimums act when that dimension is sized by constraints.
            params.matchConstraintMinWidth = buttonSize;
            navDrawerButton.setLayoutParams(params);
        }
        if (searchButton != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchButton.getLayoutParams();
            params.matchConstraintMinHeight = buttonSize;
            searchButton.setLayoutParams(params);
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (currentStreetValue != null) {
            currentStreetValue.setTextColor(designManager.getOnPrimaryMaterialColor());
            currentStreetValue.setTextSize(designManager.getTextSizeLarge());
        }
        if (currentStreetTitle != null) {
            currentStreetTitle.setTextColor(designManager.getOnPrimaryMaterialColor());
            currentStreetTitle.setTextSize(designManager.getTextSizeVerySmall());

            currentStreetTitle.setPadding(
                    designManager.getVerySmallSpace(),
                    designManager.getVerySmallSpace(),
                    designManager.getVerySmallSpace(),
                    designManager.getVerySmallSpace());
        }
        if (panelBackground != null) {
            panelBackground.setBackgroundTintList(ColorStateList.valueOf(designManager.getPrimaryDarkMaterialColor()));
        }
        // Button sizes come from the design manager here, whereas updateDimensions takes them from
        // the handler.
        updateButtonSize(designManager.getScaledButtonSize());
        if (speedLimit != null) {
            speedLimit.updateTheme(designManager);
        }
        if (navDrawerButton != null) {
            // The cast is unconditional, so this method needs an AndroidDesignManager whenever the
            // drawer button exists. The tint is cleared so that the generated drawable shows its
            // own colors.
            navDrawerButton.setBackground(((AndroidDesignManager) designManager).generateOneSideRoundedDrawable(0,8388611));
            navDrawerButton.setBackgroundTintList(null);
            int smallSpace = designManager.getSmallSpace();
            navDrawerButton.setPadding(smallSpace, smallSpace, smallSpace, smallSpace);
        }
        if (searchButton != null && designManager instanceof AndroidDesignManager) {
            searchButton.setImageTintList(ColorStateList.valueOf(designManager.getOnPrimaryMaterialColor()));
            // With the street row shown, the search button is rounded on one side in the secondary
            // color. With the row hidden, it gets a fully rounded background tinted secondary.
            // Toggling the row later does not restyle the button until updateTheme runs again.
            if (showingCurrentStreet) {
                searchButton.setBackground(((AndroidDesignManager) designManager).generateOneSideRoundedDrawable(designManager.getSecondaryMaterialColor(),8388613));
                searchButton.setBackgroundTintList(null);
            } else {
                searchButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_background_light));
                searchButton.setBackgroundTintList(ColorStateList.valueOf(designManager.getSecondaryMaterialColor()));
            }
            int smallSpace = designManager.getSmallSpace();
            searchButton.setPadding(smallSpace, smallSpace, smallSpace, smallSpace);
        }
    }

    /**
     * Updates the dimensions for the corresponding panel
     *
     * @param isTablet      true if the device is a tablet, false if not
     */
    public void updateDimensions(boolean isTablet) {
        if (speedLimit != null) {
            speedLimit.updateDimensions(isTablet);
        }
        // This is a second place where the handler must already be set.
        updateButtonSize(handler.getScaledButtonSize());
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
