/*
 * Shows the stations of the current route as a swipeable, reorderable list and forwards each user
 * action to the RouteConfigurationDelegate. The delegate sends data back through the
 * updatePrimaryList overloads. These post adapter changes through runOnOSThread and move the
 * sortable boundary to the next destination index. Swipe buttons, popup entries and toolbar items
 * each map to delegate calls. Route optimization uses a dialog backed by a stored setting, plus a
 * progress dialog that is shown and hidden with showOptimizationVisualization.
 */
package de.talvivio.navigator.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.TourStationOldAdapter;
import de.talvivio.navigator.delegates.RouteConfigurationDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.dialog.LBEnterTextDialog;
import de.talvivio.navigator.dialog.LBProgressDialog;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.TourStationOld;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RouteConfigurationFragment extends SwipeableListFragment<TourStationOld, RouteConfigurationDelegate, TourStationOldAdapter.Button> implements RouteConfigurationScreen {

    private TourStationOldAdapter tourStationAdapter;
    private LBEnterTextDialog enterTextDialog;
    private LBDialog optimizationDialog;
    private AppCompatCheckBox optimizeLastStation;
    private LBProgressDialog progressDialog;
    /**
     * Set to false after the first update that carries a next destination, so only that first
     * update scrolls the list to it and later updates leave the user's scroll position alone.
     */
    private boolean firstNextDestUpdate = true;

    @Inject
    public RouteConfigurationFragment(RouteConfigurationDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The adapter starts empty; the updatePrimaryList methods fill it and skip their work
        // while it is still null.
        tourStationAdapter = new TourStationOldAdapter(this, new ArrayList<>(), this, false);
        setClientTitle(getContext().getString(R.string.lb_string_nav_route));
        View v = createView(inflater, container, R.menu.menu_toolbar_actions_route_stations, -1, false, true);
        // Requested only after the adapter exists, so updates that this request causes are not
        // dropped by the null checks in updatePrimaryList.
        getDelegate().requestNextDestinationUpdates();
        return v;
    }

    @Override
    public void onSwipeButtonClicked(int position, TourStationOldAdapter.Button button) {
        TourStationOldAdapter.Button stationButton = button;
        // The swiped rows are reset after every button, including any value this switch does not
        // handle. ROUTE calls onCalculateRouteFromStation with both flags false, while the popup's
        // route entry calls onRouteToEntry instead.
        switch (stationButton) {
            case DELETE:
                getDelegate().onDeleteStation(position, false);
                break;
            case DUPLICATE:
                getDelegate().onDuplicateStation(position);
                break;
            case ROUTE:
                getDelegate().onCalculateRouteFromStation(position, false, false);
                break;
        }

        resetAllSwipedViews();
    }

    @Override
    public void initializeClientSpecifications() {
        Context context = getContext();
        if(context != null) setClientInstruction(context.getString(R.string.lb_string_list_route_stations));
    }

    @Override
    protected void initializeToolbar(Toolbar toolbar, int menuRes) {
        // The base class builds the menu first, so the order-tour item can only be looked up and
        // hidden afterwards; onMenuItemClick still handles its id.
        super.initializeToolbar(toolbar, menuRes);
        MenuItem item = getToolbarMenuItemById(R.id.action_order_tour);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onSwapped(int from, int to) {
        getDelegate().onSwapped(from,to);
    }

    @Override
    public TourStationOldAdapter getPrimaryListAdapter() {
        return tourStationAdapter;
    }

    @Override
    public void updatePrimaryList(List<TourStationOld> tourStations) {
        // Replaces the whole list without touching the next destination, the scroll position or
        // the sortable boundary.
        if (tourStationAdapter != null) getSharedManager().runOnOSThread(() -> {tourStationAdapter.setItemList(tourStations);});
    }

    @Override
    public void updatePrimaryList(List<TourStationOld> tourStations, int nextDestination) {
        // The list update, the one-time scroll and setSortableFrom run together on the
        // runOnOSThread path, so the boundary applies to the list just installed. Example: with
        // nextDestination 3, the first call scrolls to row 3, and every call passes 3 to
        // setSortableFrom.
        if (tourStationAdapter != null) getSharedManager().runOnOSThread(() -> {
            tourStationAdapter.updateList(tourStations, nextDestination);

            if (getPrimaryList() != null) {
                if (firstNextDestUpdate) {
                    getPrimaryList().getRecyclerView().scrollToPosition(nextDestination);
                    firstNextDestUpdate = false;
                }
                setSortableFrom(nextDestination);
            }
        });
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }

    @Override
    public void updatePrimaryList(int nextDestination) {
        if (tourStationAdapter != null) getSharedManager().runOnOSThread(() -> {
            // Same steps as the two-argument overload, but only the next-destination marker
            // changes and the station list is kept.
            tourStationAdapter.updateNextDestination(nextDestination);

            if (getPrimaryList() != null) {
                if (firstNextDestUpdate) {
                    getPrimaryList().getRecyclerView().scrollToPosition(nextDestination);
                    firstNextDestUpdate = false;
                }
                setSortableFrom(nextDestination);
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Passes null where the ready and save entries pass false; the delegate decides what
            // null means.
            case R.id.action_order_tour:
                getDelegate().onManualOrder(null);
                return true;
            // No break follows onSaveTour, so control falls into the ready case and also returns
            // true.
            case R.id.action_save_to_tours:
                getDelegate().onSaveTour();
                // saving also ends the manual ordering
            case R.id.action_ready:
                getDelegate().onManualOrder(false);
                return true;
            case R.id.action_add_tour_station:
                getDelegate().onAddStation();
                return true;
            default:
                break;
        }
        // Unknown item ids return false, leaving the click unconsumed.
        return false;
    }


    @Override
    protected void adjustPopupMenu(int position) {
        // A new listener is set each time a popup is adjusted, so its lambda captures that row's
        // position; every entry, handled or not, dismisses the popup.
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_list_entry_delete:
                    getDelegate().onDeleteStation(position, false);
                    break;
                case R.id.action_list_entry_duplicate:
                    getDelegate().onDuplicateStation(position);
                    break;
                case R.id.action_list_entry_calculate_route:
                    getDelegate().onRouteToEntry(position);
                    break;
            }
            dismissPopup();
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        // Only the row's right icon opens the popup; clicks on any other view are ignored here.
        if (v != null && v.getId() == R.id.item_default_list_right_icon) {
            showPopupMenu(v);
        }
    }

    @Override
    public boolean showOptimizationDialog() {
        Context context = getContext();
        if (context != null) {
            // The checkbox and the dialog are rebuilt on each call, and the checkbox starts from
            // the stored last-position setting.
            optimizeLastStation = new AppCompatCheckBox(context);
            String positiveBtn = context.getString(R.string.lb_string_tours_optimize_tour);
            String negativeBtn = context.getString(R.string.lb_string_button_cancel);

            optimizeLastStation.setChecked(getSharedManager().getSettings().getLastPositionOptimization());
            optimizeLastStation.setText(context.getString(R.string.lb_string_tours_do_not_optimize_last_station));
            optimizeLastStation.setTextColor(getDesignManager().getOnBackgroundColor());

            optimizationDialog = new LBDialog(context, getSharedManager());
            optimizationDialog.setTitle(context.getString(R.string.lb_string_tours_optimize_tour));
            optimizationDialog.addButton(negativeBtn, (button, currentDialog) -> currentDialog.hide());
            // The checkbox value is saved to settings before optimizeOrder runs, so the next
            // dialog opens with the same choice; cancel only hides the dialog.
            optimizationDialog.addButton(positiveBtn, (button, currentDialog) -> {
                boolean lastSetting = optimizeLastStation.isChecked();
                getSettings().setLastPositionOptimization(lastSetting);
                getDelegate().optimizeOrder(lastSetting);
                currentDialog.hide();
            });
            optimizationDialog.setCustomView(optimizeLastStation);
            optimizationDialog.show();
            return true;
        }
        // false tells the caller that no dialog was shown because the fragment has no context.
        return false;
    }

    @Override
    public boolean showOptimizationVisualization(boolean showOrHide) {
        // true creates a new indeterminate progress dialog and returns the result of its show
        // call; false hides the most recent one. Hiding before any show, or showing without a
        // context, returns false.
        if (showOrHide) {
            Context context = getContext();
            if (context != null) {
                progressDialog = new LBProgressDialog(context, getSharedManager());
                progressDialog.setIndeterminate(true);
                return this.progressDialog.show();
            }
        } else if (progressDialog != null) {
            progressDialog.hide();
            return true;
        }
        return false;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        // Only dialogs that have been created are rethemed.
        if (enterTextDialog != null) enterTextDialog.updateTheme();
        if (optimizationDialog != null) optimizationDialog.updateTheme();
        if (progressDialog != null) progressDialog.updateTheme();
    }

    @Override
    public void onLeaveScreen() {
        // The delegate is told before the base class handles leaving.
        getDelegate().onScreenLeft();
        super.onLeaveScreen();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view destruction, after super, so manual ordering is ended with the
        // two-flag call even when ready or save was never pressed.
        getDelegate().onManualOrder(false, false);
    }

    @Override
    public String getScreenTag() {
        return "ROUTE_CONFIGURATION_SCREEN";
    }
}
