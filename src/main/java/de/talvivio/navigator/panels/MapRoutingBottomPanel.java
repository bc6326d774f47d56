/*
 * Shows the lower routing panel: a draggable list whose scrolling header holds a button row, a
 * separator and a title, followed by route statistics rows. init inflates the layout and moves
 * those three views into the list as headers. updateView rebuilds the button definitions from the
 * station count and traffic flag, pushes them to the button row, and hands the attribute list to
 * the statistics adapter on the UI thread. Button presses reach onClick and are forwarded by id to
 * the injected Handler while allowClickProcessing has this panel registered.
 */
package de.talvivio.navigator.panels;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.RoutingStatisticsAdapter;
import de.talvivio.navigator.base.LBButtonRow;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.ObjectAttributeEntry;
import de.talvivio.navigator.objects.TourStationDrawable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MapRoutingBottomPanel extends DraggableLayout<MapRoutingBottomPanel.Handler> implements MapRoutingBottomOverlay, LBButtonRow.ButtonClickListener {

    private LinearLayout rootLayout;
    private TextView informationTitle;
    private LBButtonRow buttonRow;
    private ListView routeDetailsList;

    /**
     * Order matters: station goes in at index 1 and traffic at 0. Starts empty, so the first
     * updateView fills it with defaults.
     */
    private List<LBButtonRow.ButtonDef> buttonDefs = new ArrayList<>();
    /**
     * Created by the first updateRouteDetailsList run that has a non-null manager, then reused.
     */
    private RoutingStatisticsAdapter listAdapter;

    @Inject
    public MapRoutingBottomPanel(Context context) {
        super(context);
    }

    public MapRoutingBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapRoutingBottomPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context mContext, TypedArray typedArray) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.panel_map_routing_bottom, this, true);

        rootLayout = findViewById(R.id.route_panel_bottom_root_linear_layout);

        informationTitle = findViewById(R.id.route_panel_bottom_information_title);
        buttonRow = findViewById(R.id.route_panel_bottom_button_row);
        View separatorView = findViewById(R.id.route_panel_bottom_separator);

        // Detached from the root first because adding a view that still has a parent throws
        // IllegalStateException.
        rootLayout.removeView(informationTitle);
        rootLayout.removeView(buttonRow);
        rootLayout.removeView(separatorView);

        routeDetailsList = findViewById(R.id.route_panel_bottom_details_list);

        // As list headers these views become ListView children, which need AbsListView layout
        // params instead of the root's LinearLayout ones.
        buttonRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        separatorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        informationTitle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // Headers appear in the order added (buttons, separator, title), and all three scroll
        // together with the statistics rows.
        routeDetailsList.addHeaderView(buttonRow);
        routeDetailsList.addHeaderView(separatorView);
        routeDetailsList.addHeaderView(informationTitle);

        allowClickProcessing(true);

        panelHeightChanged();
    }

    /**
     * The handler refreshes the content before click delivery is turned back on.
     */
    @Override
    public void onResume() {
        handler.updateView();
        allowClickProcessing(true);
    }

    @Override
    public void updateView(String showTrafficButtonLabel, int stationCount, List<ObjectAttributeEntry> attributeList, boolean allowTraffic, AndroidManager manager) {
        // The default traffic, station and vehicle buttons are built only while the list is still
        // empty.
        if (buttonDefs == null || buttonDefs.isEmpty()) {
            initializeButtonRow(getContext(), manager.getDesignManager());
        }

        if (buttonRow != null) {
            // The lookup uses a ButtonDef built from the id alone. It sees the list before this
            // call's additions and removals, and -1 means no traffic button.
            int trafficButtonIndex = buttonDefs.indexOf(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_traffic_button));
            buttonRow.updateSingleImageResourceId(trafficButtonIndex, R.drawable.lb_vector_traffic);
            buttonRow.updateSingleLabel(trafficButtonIndex, showTrafficButtonLabel);
            // The stored definition is replaced so a later updateButtonDefs keeps the new label.
            if (trafficButtonIndex >= 0) {
                buttonDefs.set(trafficButtonIndex, new LBButtonRow.ButtonDef(R.id.route_panel_bottom_traffic_button, showTrafficButtonLabel, manager.getDesignManager().getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, manager.getDesignManager().getOnPrimaryMaterialColor(), R.drawable.lb_vector_traffic, manager.getDesignManager().getOnPrimaryMaterialColor()));
            }
        }

        boolean needsUpdate = false;

        // With one station or none, the station button is dropped; if it is already absent,
        // nothing changes.
        if (stationCount <= 1 && buttonDefs.contains(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_station_button))) {
            buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_station_button));
            needsUpdate = true;
        } else if (stationCount > 1) {
            // With two or more stations, the button is recreated on every call with a drawable
            // showing the count, e.g. 3 stations gives "3". It is removed and reinserted at index
            // 1, which needs at least one entry in the list.
            String stationCountLabel = "" + stationCount;

            TourStationDrawable tourStationDrawable = new TourStationDrawable(stationCountLabel);
            tourStationDrawable.setLabelColor(manager.getDesignManager().getOnPrimaryMaterialColor());
            tourStationDrawable.setBorderColor(Color.TRANSPARENT);
            tourStationDrawable.setBackgroundColor(Color.TRANSPARENT);
            // Text limits are set to the count string's measured bounds in the drawable's own
            // paint.
            Paint paint = tourStationDrawable.getTextPaint();
            Rect textBounds = new Rect();
            paint.getTextBounds(stationCountLabel, 0, stationCountLabel.length(), textBounds);
            tourStationDrawable.setMaxTextHeight(textBounds.height());
            tourStationDrawable.setMaxTextWidth(textBounds.width());

            LBButtonRow.ButtonDef stationButtonDef = new LBButtonRow.ButtonDef(R.id.route_panel_bottom_station_button, getContext().getString(R.string.lb_string_tours_stations), manager.getDesignManager().getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, manager.getDesignManager().getOnPrimaryMaterialColor(), tourStationDrawable, manager.getDesignManager().getOnPrimaryMaterialColor());
            buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_station_button));
            buttonDefs.add(1, stationButtonDef);
            needsUpdate = true;
        }

        // Traffic is handled after the station step. Example: defaults with 4 stations and
        // allowTraffic false end as station, vehicle.
        if (allowTraffic && !buttonDefs.contains(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_traffic_button))) {
            buttonDefs.add(0, new LBButtonRow.ButtonDef(R.id.route_panel_bottom_traffic_button, showTrafficButtonLabel, manager.getDesignManager().getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, manager.getDesignManager().getOnPrimaryMaterialColor(), R.drawable.lb_vector_traffic, manager.getDesignManager().getOnPrimaryMaterialColor()));
            needsUpdate = true;
        } else if (!allowTraffic && buttonDefs.contains(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_traffic_button))) {
            buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_traffic_button));
            needsUpdate = true;
        }

        // The row is rebuilt only after a list change or a recreated station button. A label-only
        // traffic change was applied directly above.
        if (needsUpdate) {
            buttonRow.updateButtonDefs(buttonDefs);
        }

        updateRouteDetailsList(attributeList, manager);
        panelHeightChanged();
    }

    /**
     * Does nothing unless the context is an Activity. runOnUiThread runs the block at once on the
     * UI thread and posts it from any other thread.
     */
    private void updateRouteDetailsList(List<ObjectAttributeEntry> attributeList, AndroidManager manager) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                // The first run creates and attaches the adapter, or does nothing if manager is
                // null. Later runs only replace its data. If the list view is missing, the adapter
                // is built but never attached.
                if (listAdapter == null || routeDetailsList == null) {
                    if (manager != null) {
                        listAdapter = new RoutingStatisticsAdapter(manager, attributeList, true);
                        if (routeDetailsList != null) {
                            routeDetailsList.setAdapter(listAdapter);
                        }
                    }
                } else {
                    listAdapter.updateList(attributeList);
                }
            });
        }
    }

    @Override
    public void updateLanguage(String language) {

    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // A null design manager leaves the theme unchanged.
        if (designManager != null) {
            if (rootLayout != null) {
                rootLayout.setBackgroundTintList(ColorStateList.valueOf(designManager.getOverlayColor()));
            }

            if (informationTitle != null) {
                informationTitle.setTextColor(designManager.getOnPrimaryMaterialColor());
                informationTitle.setTextSize(designManager.getTextSizeMedium());
                informationTitle.setPadding(0, 0, designManager.getVerySmallSpace(), 0);
            }

            // listAdapter may still be null if the theme is applied before the first updateView.
            if (routeDetailsList != null && designManager instanceof AndroidDesignManager) {
                ((AndroidDesignManager)designManager).themeList(listAdapter, routeDetailsList);
            }

            if (buttonRow != null) {
                buttonRow.updateTheme(designManager);
                buttonRow.setLabelSize(designManager.getTextSizeSmall());
                buttonRow.setButtonSize(designManager.getScaledButtonSize());
            }
        }
    }

    @Override
    public void updateDimensions(boolean isSmall) {
        // Passing the same flag twice means this overload only updates the height and never
        // reloads.
        updateDimensions(isSmall, isSmall);
    }

    public void updateDimensions(boolean hasTours, boolean isSmall) {
        panelHeightChanged();

        // A reload is requested only when the flags differ, e.g. hasTours true with isSmall false.
        if (hasTours != isSmall) {
            handler.reloadRoutingView();
        }
    }

    /**
     * Dispatches by button id to the handler; a null definition or an unlisted id is ignored.
     */
    @Override
    public void onClick(LBButtonRow.ButtonDef buttonDef) {
        if (buttonDef != null) {
            switch (buttonDef.getId()) {
                case R.id.route_panel_bottom_traffic_button:
                    handler.trafficButtonClicked();
                    break;
                case R.id.route_panel_bottom_station_button:
                    handler.stationButtonClicked();
                    break;
                case R.id.route_panel_bottom_vehicle_button:
                    handler.vehicleProfileButtonClicked();
                    break;
                case R.id.route_panel_bottom_share_button:
                    handler.shareButtonClicked();
                    break;
            }
        }
    }

    /**
     * Sizes the row and installs traffic, station and vehicle buttons in that order. The station
     * button has no icon until updateView supplies the count drawable. Does nothing if the button
     * row is missing.
     */
    private void initializeButtonRow(Context context, DesignManager<?> designManager) {
        if (buttonRow != null) {
            buttonRow.setButtonSize(designManager.getScaledButtonSize());
            buttonRow.setLabelSize(designManager.getTextSizeSmall());
            buttonDefs = new ArrayList<>();
            buttonDefs.add(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_traffic_button, context.getString(R.string.lb_string_context_showRoute), designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_traffic, designManager.getOnPrimaryMaterialColor()));
            buttonDefs.add(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_station_button, context.getString(R.string.lb_string_tours_stations), designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), null, designManager.getOnPrimaryMaterialColor()));
            buttonDefs.add(new LBButtonRow.ButtonDef(R.id.route_panel_bottom_vehicle_button, context.getString(R.string.lb_string_settings_vehicleTitle), designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_vehicle_settings, designManager.getOnPrimaryMaterialColor()));
            buttonRow.updateButtonDefs(buttonDefs);
        }
    }

    /**
     * false clears the listener, so button presses are dropped until it is set again.
     */
    @Override
    protected void allowClickProcessing(boolean allowProcessing) {
        if (buttonRow != null) {
            buttonRow.setButtonClickListener(allowProcessing ? this : null);
        }
    }

    /**
     * The list, headers included, is returned as the panel's scrollable content.
     */
    @Override
    public View getScrollableView() {
        return routeDetailsList;
    }

    /**
     * Callbacks for the four button actions, a reload when updateDimensions gets differing flags,
     * and a refresh on resume.
     */
    public interface Handler extends DraggableLayout.Handler {
        void shareButtonClicked();
        void reloadRoutingView();
        void updateView();
        void trafficButtonClicked();
        void stationButtonClicked();
        void vehicleProfileButtonClicked();
    }
}
