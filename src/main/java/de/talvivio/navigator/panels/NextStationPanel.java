/*
 * Collapsible card showing the next tour station's number, name and total count, coloured and
 * sized from a DesignManager. Tapping the number badge notifies the Handler and flips a group of
 * detail views between shown and GONE. While the card is expanded, a tap on the whole panel is
 * also forwarded to the Handler. onResume installs these listeners and onStop removes them, and
 * each expand or collapse re-applies the width from the Handler. The Handler arrives through
 * setHandler after construction, so every use checks it for null.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.screens.NextStationOverlay;

import javax.inject.Inject;

public class NextStationPanel extends LBRelativeLayout implements NextStationOverlay {

    /**
     * Supplies the panel width and the remembered expansion state, and receives panel taps and
     * badge toggles.
     */
    public interface Handler {
        void panelClicked();
        boolean wasPanelManuallyExpanded();
        int getPanelWidth();
        void nextStationToggled();
    }

    private View backgroundView;
    private TextView nextStationTitle;
    private TextView nextStationName;
    private TextView nextStationNumber;
    private TextView totalStationCount;
    private View stationNumberBackground;
    /**
     * Detail views that are shown or hidden together when the panel expands or collapses.
     */
    private Group nextStationGroup;

    private Handler handler;
    private View panelView;

    @Inject
    public NextStationPanel(Context context) {
        super(context);
    }

    public NextStationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextStationPanel(Context context, AttributeSet attrs, int styleAttrs) {
        super(context, attrs, styleAttrs);
    }

    @Override
    public void init(Context context, TypedArray typedArray) {
        // The inflated layout is attached to this view, so panelView is this panel and is the view
        // that gets the panel-wide click listener.
        panelView = LayoutInflater.from(context).inflate(R.layout.panel_map_next_station, this, true);
        initViews();
    }

    private void initViews() {
        if (panelView != null) {
            backgroundView = panelView.findViewById(R.id.next_station_background);
            nextStationTitle = panelView.findViewById(R.id.next_station_title);
            nextStationName = panelView.findViewById(R.id.next_station_value);
            nextStationNumber = panelView.findViewById(R.id.next_station_next_number);
            totalStationCount = panelView.findViewById(R.id.next_station_total_count);
            stationNumberBackground = panelView.findViewById(R.id.next_station_number_background);
            nextStationGroup = panelView.findViewById(R.id.next_station_street_group);
        }
    }

    @Override
    public void onResume() {
        if (stationNumberBackground != null) {
            // The handler is told first, then the group flips: GONE means expand, and any other
            // state collapses.
            stationNumberBackground.setOnClickListener(v -> {
                if (handler != null) {
                    handler.nextStationToggled();
                }
                if (nextStationGroup != null) {
                    setExpanded(nextStationGroup.getVisibility() == View.GONE);
                }
            });
        }
        // Starts expanded when no handler is set yet or when the handler reports that the user
        // expanded the panel.
        setExpanded(handler == null || handler.wasPanelManuallyExpanded());
    }

    @Override
    public void onStop() {
        if (panelView != null) {
            // Both listeners are cleared, so taps after stopping neither reach the handler nor
            // toggle the group.
            panelView.setOnClickListener(null);
        }
        if (stationNumberBackground != null) {
            stationNumberBackground.setOnClickListener(null);
        }
    }

    @Override
    public void updateDimensions(boolean isLandscapeMode) {
        setCorrectPanelDimensions();
        // After a size change, the panel expands only when a handler exists and reports no manual
        // expansion; otherwise it collapses.
        setExpanded(handler != null && !handler.wasPanelManuallyExpanded());
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (designManager != null) {
            if (backgroundView != null) {
                backgroundView.setBackgroundTintList(ColorStateList.valueOf(designManager.getPrimaryDarkMaterialColor()));
            }
            if (stationNumberBackground != null) {
                stationNumberBackground.setBackgroundTintList(ColorStateList.valueOf(designManager.getPrimaryMaterialColor()));
            }
            if (nextStationTitle != null) {
                nextStationTitle.setTextColor(designManager.getOnPrimaryMaterialColor());
                nextStationTitle.setTextSize(designManager.getTextSizeSmall());
            }
            if (nextStationName != null) {
                nextStationName.setTextColor(designManager.getOnPrimaryMaterialColor());
                nextStationName.setTextSize(designManager.getTextSizeMedium());
            }
            if (totalStationCount != null) {
                totalStationCount.setTextColor(designManager.getOnPrimaryMaterialColor());
                totalStationCount.setTextSize(designManager.getTextSizeSmall());
            }
            if (nextStationNumber != null) {
                nextStationNumber.setTextColor(designManager.getOnPrimaryMaterialColor());
                nextStationNumber.setTextSize(designManager.getTextSizeMedium());
                // The bold font exists only on AndroidDesignManager; other managers keep the
                // current typeface.
                if (designManager instanceof AndroidDesignManager) {
                    nextStationNumber.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
            }
        }
    }

    private void setCorrectPanelDimensions() {
        if (handler != null) {
            // Layout params must already exist once a handler is set, because they are used here
            // without a check. The height wraps content so that collapsing shrinks the panel.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = handler.getPanelWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateStation(int number, int total, String name) {
        // Any negative number or total hides the whole panel, and nothing in this method makes it
        // visible again.
        if (number < 0 || total < 0) {
            setVisibility(GONE);
        } else if (isVisible()) {
            if (totalStationCount != null) {
                // The total is passed to the string resource as its format argument.
                totalStationCount.setText(getContext().getString(R.string.lb_string_next_tour_station_from, total));
            }
            if (nextStationName != null) {
                nextStationName.setText(name);
            }
            if (nextStationNumber != null) {
                // The number is shown as plain decimal text.
                nextStationNumber.setText("" + number);

            }
        }
    }

    @Override
    public void updateLanguage(String language) {
        // nop
    }

    /**
     * Expanding always installs the panel click listener again, even when the group was already
     * visible. Collapsing acts only if the group is not yet GONE. Dimensions are re-applied in
     * both cases, and nothing happens at all without the group view.
     */
    private void setExpanded(boolean expand) {
        if (nextStationGroup != null) {
            if (expand) {
                if (nextStationGroup.getVisibility() != VISIBLE) {
                    nextStationGroup.setVisibility(VISIBLE);
                }
                if (panelView != null) {
                    panelView.setOnClickListener(v -> {
                        if (handler != null) {
                            handler.panelClicked();
                        }
                    });
                }
            } else if (nextStationGroup.getVisibility() != GONE) {
                nextStationGroup.setVisibility(GONE);
                if (panelView != null) {
                    panelView.setOnClickListener(null);
                }
            }
            setCorrectPanelDimensions();
        }
    }

    @Inject
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
