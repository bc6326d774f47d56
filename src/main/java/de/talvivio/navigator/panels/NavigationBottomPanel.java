/*
 * Shows remaining distance, remaining time, arrival time and an optional traffic notice in a
 * draggable bottom panel during navigation. init inflates the layout without the traffic row and
 * keeps its constraints as one ConstraintSet. It loads the traffic variant from a second layout
 * into another set, then binds the text and image views. updateStats and
 * navigationDestinationReached feed values in, and each text update is posted to the UI thread of
 * the hosting Activity. The traffic update swaps between the two constraint sets and reports the
 * height change. Taps on the traffic icon open the handler's traffic screen, and taps on the root
 * go to the panel-click logic.
 */
package de.talvivio.navigator.panels;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.FormatUtils;

import javax.inject.Inject;

public class NavigationBottomPanel extends DraggableLayout<NavigationBottomPanel.Handler> implements MapNavigationStatisticsOverlay {

    /**
     * Root of the inflated layout; both constraint sets are applied to it, and it receives the
     * panel click listener.
     */
    private ConstraintLayout globalLayout;

    private View navigationBottomView;

    private TextView remainingTime;
    private TextView remainingTimeUnit;
    private TextView remainingDistance;
    private TextView remainingDistanceUnit;
    private TextView arrivalTime;
    private TextView arrivalTimeDescription;
    private ConstraintLayout trafficLayout;
    private ImageView trafficIcon;
    private TextView trafficText;

    /**
     * Constraints of the layout as inflated, the variant without the traffic row; captured by
     * clone in init.
     */
    private ConstraintSet withoutTrafficSet;
    /**
     * Constraints loaded from the traffic variant of the layout; applied when a traffic text is
     * shown.
     */
    private ConstraintSet withTrafficSet;

    /**
     * Constructor used for injection; the handler is not passed here but set afterwards by the
     * injector.
     */
    @Inject
    public NavigationBottomPanel(Context context) {
        this(context, null);
    }

    public NavigationBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, TypedArray attr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated children are added to this panel and the returned
        // view is the panel itself, so later lookups search the new children.
        navigationBottomView = inflater.inflate(R.layout.panel_navigation_bot_traffic_gone, this, true);
        globalLayout = navigationBottomView.findViewById(R.id.navigation_bottom_root_layout);


        withoutTrafficSet = new ConstraintSet();
        withTrafficSet = new ConstraintSet();

        // clone must run after inflation because it copies the constraints currently set on the
        // children of globalLayout; load instead reads them from a layout resource without
        // inflating it into the panel.
        withoutTrafficSet.clone(globalLayout);
        withTrafficSet.load(context, R.layout.panel_navigation_bot);

        // View binding comes last so the fields refer to views of the layout just inflated.
        initViews();
    }


    private void initViews() {
        // If nothing was inflated, the fields stay null and every update method skips them through
        // its own null checks.
        if (navigationBottomView != null) {
            remainingTime = navigationBottomView.findViewById(R.id.txt_navigation_remaining_time);
            remainingTimeUnit = navigationBottomView.findViewById(R.id.txt_navigation_remaining_time_unit);
            remainingDistance = navigationBottomView.findViewById(R.id.txt_navigation_remaining_distance);
            remainingDistanceUnit = navigationBottomView.findViewById(R.id.txt_navigation_remaining_distance_unit);
            arrivalTime = navigationBottomView.findViewById(R.id.arrival_time);
            arrivalTimeDescription = navigationBottomView.findViewById(R.id.arrival_time_description);
            trafficLayout = navigationBottomView.findViewById(R.id.navigation_traffic_layout);
            trafficIcon = navigationBottomView.findViewById(R.id.txt_navigation_traffic_icon);
            trafficText = navigationBottomView.findViewById(R.id.txt_navigation_traffic_time);

            // Click listeners need trafficIcon and globalLayout bound, so clicks are enabled only
            // after the lookups.
            allowClickProcessing(true);
        }
    }

    @Override
    public void onResume() {
        // Re-attaches both click listeners, undoing any earlier allowClickProcessing(false).
        allowClickProcessing(true);
    }

    @Override
    public void updateStats(String remainingDistanceString, String remainingDistanceUnitString, FormatUtils.TimeTuple remainingTimeTuple, String arrivalTime, int trafficType, String trafficTime, DesignManager<?> designManager) {
        // The three text updates each post their own UI-thread task. The traffic part goes into a
        // separate task together with a height report, because showing or hiding the traffic row
        // can change the panel's height.
        updateRemainingDistance(remainingDistanceString, remainingDistanceUnitString);
        updateRemainingTime(remainingTimeTuple);
        updateArrivalTime(arrivalTime);
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                updateTrafficInfo(trafficType, trafficTime, designManager);
                panelHeightChanged();
            });
        }
    }

    public void updateRemainingDistance(final String remainingDistanceString, final String remainingDistanceUnitString) {
        Context context = getContext();
        // Without an Activity context there is no UI thread to post to, so the update is dropped
        // silently.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (remainingDistance != null) {
                    remainingDistance.setText(remainingDistanceString);
                }
                if (remainingDistanceUnit != null) {
                    remainingDistanceUnit.setText(remainingDistanceUnitString);
                }
            });
        }
    }

    public void updateRemainingTime(FormatUtils.TimeTuple timeTuple) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (remainingTime != null) {
                    // The concatenated time goes into the large value view and the largest unit
                    // into the smaller unit view.
                    remainingTime.setText(timeTuple.getConcatenatedTime());
                }
                if (remainingTimeUnit != null) {
                    remainingTimeUnit.setText(timeTuple.getMaxUnit());
                }
            });
        }
    }

    public void updateArrivalTime(final String arrivalTimeString) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                if (arrivalTime != null) {
                    arrivalTime.setText(arrivalTimeString);
                }
            });
        }
    }

    @Override
    public void navigationDestinationReached(DesignManager<?> designManager) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                // Clears all values with empty strings. Traffic type -1 with empty info takes the
                // no-traffic branch of updateTrafficInfo, so the type itself is never looked up.
                updateRemainingDistance("", "");
                updateRemainingTime(new FormatUtils.TimeTuple("", "", "", ""));
                updateArrivalTime("");
                updateTrafficInfo(-1, "", designManager);
            });
        }
    }

    /**
     * Mutates views, so it must run on the UI thread; both callers invoke it inside runOnUiThread.
     * An empty info hides the traffic row by applying the no-traffic constraints. Any other text
     * shows the row and sets the text, and with an AndroidDesignManager also sets the icon for
     * trafficType.
     */
    private void updateTrafficInfo(int trafficType, String trafficInfo, DesignManager<?> designManager) {
        if (trafficText != null && trafficLayout != null && trafficIcon != null) {
            if (trafficInfo.isEmpty()) {
                // Applies the set only when the row is not already gone, so repeated updates
                // without traffic don't re-run applyTo.
                if (trafficLayout.getVisibility() != View.GONE) {
                    withoutTrafficSet.applyTo(globalLayout);
                }
                trafficText.setText("");
            } else {
                if (trafficLayout.getVisibility() != View.VISIBLE) {
                    withTrafficSet.applyTo(globalLayout);
                }
                trafficText.setText(trafficInfo);
                // With other DesignManager types the previous icon stays in place.
                if (designManager instanceof AndroidDesignManager) {
                    trafficIcon.setImageResource(((AndroidDesignManager) designManager).getDrawableResourceForTrafficType(trafficType));
                }
            }
        }
        // Reported even when the traffic views aren't bound.
        panelHeightChanged();
    }

    @Override
    public void updateDimensions(boolean navigationRunning) {
        // nothing to do
    }

    @Override
    public boolean isVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // A null manager leaves all styling unchanged.
        if (designManager != null) {
            // Values use the large text size, while units and the arrival description use the
            // small one. All of them share the on-primary color; only the traffic text differs.
            if (remainingDistance != null) {
                remainingDistance.setTextColor(designManager.getOnPrimaryMaterialColor());
                remainingDistance.setTextSize(designManager.getTextSizeLarge());
            }

            if (remainingTime != null) {
                remainingTime.setTextColor(designManager.getOnPrimaryMaterialColor());
                remainingTime.setTextSize(designManager.getTextSizeLarge());
            }

            if (arrivalTime != null) {
                arrivalTime.setTextColor(designManager.getOnPrimaryMaterialColor());
                arrivalTime.setTextSize(designManager.getTextSizeLarge());
            }

            if (remainingDistanceUnit != null) {
                remainingDistanceUnit.setTextColor(designManager.getOnPrimaryMaterialColor());
                remainingDistanceUnit.setTextSize(designManager.getTextSizeSmall());
            }

            if (remainingTimeUnit != null) {
                remainingTimeUnit.setTextColor(designManager.getOnPrimaryMaterialColor());
                remainingTimeUnit.setTextSize(designManager.getTextSizeSmall());
            }

            if (arrivalTimeDescription != null) {
                arrivalTimeDescription.setTextColor(designManager.getOnPrimaryMaterialColor());
                arrivalTimeDescription.setTextSize(designManager.getTextSizeSmall());
            }

            if (trafficText != null) {
                // Traffic text stands out in the light warning color.
                trafficText.setTextColor(designManager.getLightWarningMaterialColor());
                trafficText.setTextSize(designManager.getTextSizeSmall());
            }
        }
    }

    @Override
    protected void allowClickProcessing(boolean allow) {
        if (trafficIcon != null) {
            // With allow false both listeners are set to null, so taps reach neither the handler
            // nor onPanelClick.
            trafficIcon.setOnClickListener(allow ? view -> handler.showTrafficScreen() : null);
        }
        if (globalLayout != null) {
            globalLayout.setOnClickListener(allow ? view -> onPanelClick() : null);
        }
    }

    /**
     * Callbacks the panel needs from its host beyond those of DraggableLayout.Handler;
     * showTrafficScreen runs when the traffic icon is tapped.
     */
    public interface Handler extends DraggableLayout.Handler {

        void showTrafficScreen();

    }
}
