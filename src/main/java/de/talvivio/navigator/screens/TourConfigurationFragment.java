/*
 * Shows one tour for editing: a swipeable list of its stations, a stats panel with station count
 * and duration/length, a details block with title and description, and toolbar actions for
 * sharing, optimizing, duplicating, renaming and deleting. Clicks, swipe buttons, menu items and
 * dialog buttons are forwarded to the TourConfigurationDelegate, which reports results back
 * through the TourConfigurationScreen update methods. Those update methods may be called off the
 * main thread, so each one posts its view work to the UI thread and null-checks the views. The
 * views are stored in fields only once internalOnCreateView has run. updateTheme reapplies
 * DesignManager colors and sizes to the same views.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.TourStationAdapter;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.delegates.TourConfigurationDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.dialog.LBEnterTextDialog;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.objects.TourStats;
import de.talvivio.navigator.utils.ThreadUtils;
import de.talvivio.navigator.utils.TransformationUtils;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Plugs into SwipeableListFragment with TourStation rows, the tour delegate, and
 * TourStationAdapter.Button as the type of swipe action that is routed to onSwipeButtonClicked.
 */
public class TourConfigurationFragment extends SwipeableListFragment<TourStation, TourConfigurationDelegate, TourStationAdapter.Button> implements TourConfigurationScreen {

    // Submodule views
    private TourStationAdapter tourStationAdapter;

    // Buttons for later access e.g. when
    // theme changes
    private LBScaledVectorButton showTourButton;
    /**
     * Also serves as the reference point in updateListBottomSpace, which decides how much empty
     * space the list needs below its last row.
     */
    private LBScaledVectorButton addStationButton;

    /**
     * Clickable stats panel; each click flips whether the current position is included in the tour
     * statistics.
     */
    private ConstraintLayout panelLayout;
    private TextView stations;
    /**
     * Shows the duration in bold followed by the distance in parentheses, or a "calculating" text
     * while the stats are null.
     */
    private TextView durationLength;

    /**
     * Shown and hidden by the action_show_details menu item in toggleDetailsVisibility.
     */
    private View detailsContainer;
    private TextView tourDescriptionText;
    private TextView tourTitleText;

    /**
     * Shared by the tour deletion dialog and the station deletion dialog; each new dialog replaces
     * the previous reference.
     */
    private LBDialog deleteDialog;

    /**
     * The injected delegate is handed to the superclass and read back through getDelegate()
     * everywhere else.
     */
    @Inject
    public TourConfigurationFragment(TourConfigurationDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The adapter starts with an empty list and is filled later through updatePrimaryList.
        tourStationAdapter = new TourStationAdapter(this, new ArrayList<>(), this, true);

        // Inflate the view out of the layout xml-file
        View result = createView(inflater, container, R.layout.fragment_tour_configuration,
                R.menu.menu_toolbar_tour_configuration_fragment, -1, false, false, false);

        // Get the primary button pointing to the map
        showTourButton = result.findViewById(R.id.tour_configuration_show_tour_button);
        // Stays GONE until the list has stations; updatePrimaryList and updateStationCount switch
        // it to VISIBLE when the count is above zero.
        showTourButton.setOnClickListener((View v) -> getDelegate().onShowTour());
        showTourButton.setSize(getDesignManager().getScaledButtonSize());
        showTourButton.setImageResourceId(R.drawable.lb_vector_route_to_destination);
        showTourButton.setBackgroundTint(getDesignManager().getSecondaryMaterialColor());
        showTourButton.setImageTint(getDesignManager().getOnSecondaryMaterialColor());
        showTourButton.setElevation(getDesignManager().getVerySmallSpace());
        showTourButton.setPadding(0);
        showTourButton.setVisibility(View.GONE);

        // Add station button
        addStationButton = result.findViewById(R.id.tour_configuration_add_station_button);
        // Both floating buttons share the same size, tint, elevation and padding setup, and
        // updateTheme repeats it.
        addStationButton.setOnClickListener((View v) -> getDelegate().onAddStation());
        addStationButton.setSize(getDesignManager().getScaledButtonSize());
        addStationButton.setImageResourceId(R.drawable.lb_vector_add_destination);
        addStationButton.setBackgroundTint(getDesignManager().getSecondaryMaterialColor());
        addStationButton.setImageTint(getDesignManager().getOnSecondaryMaterialColor());
        addStationButton.setElevation(getDesignManager().getVerySmallSpace());
        addStationButton.setPadding(0);

        // Get the panel layout
        panelLayout = result.findViewById(R.id.tour_config_tour_stats);
        // Get the other views
        stations = result.findViewById(R.id.tour_stats_stations);
        durationLength = result.findViewById(R.id.tour_stats_duration_length);

        // Toggle layout
        if (panelLayout != null) {
            // Flips the setting first and then reads it back, so the toast describes the new
            // state; the delegate then recomputes the statistics with it.
            panelLayout.setOnClickListener(view -> {
                getSettings().setTourPositionEnabled(!(getSettings().isTourPositionEnabled()));
                if (getSettings().isTourPositionEnabled()) {
                    getNotificationManager().showToast(NotificationManager.ToastType.CALCULATE_WITH_CURRENT);
                } else {
                    getNotificationManager().showToast(NotificationManager.ToastType.CALCULATE_WITHOUT_CURRENT);
                }
                getDelegate().toggledCurrentPositionInStatistics();
            });
        }

        // Tour info presentation
        detailsContainer = result.findViewById(R.id.tour_configuration_information_container);
        tourDescriptionText = result.findViewById(R.id.tour_configuration_tour_description);
        tourTitleText = result.findViewById(R.id.tour_configuration_tour_title);

        // Update optimization availability
        getDelegate().evaluateOptimizationAvailability();

        // Trigger initial sorting mode update
        updateSortingMode(true, false);

        return result;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);

        // Once the toolbar exists, the delegate is asked to push the current share state, which
        // arrives back in updateShareIcon.
        getDelegate().updateShareState();
    }

    @Override
    public void updateShareIcon(final boolean isShared, final boolean isUpToDate) {
        // Built as a Runnable so the same menu update can run directly or be posted to the main
        // thread.
        Runnable updateShareMenuItem = () -> {
            Menu toolbarMenu = getToolbarMenu();
            // Without a menu, or without any one of the three share items, nothing can be updated
            // and the call is dropped.
            if (toolbarMenu == null) {
                return;
            }
            MenuItem shareOutdatedItem = toolbarMenu.findItem(R.id.action_tour_shared_outdated);
            MenuItem shareUpToDateItem = toolbarMenu.findItem(R.id.action_tour_shared_up_to_date);
            MenuItem shareItem = toolbarMenu.findItem(R.id.action_share_tour);

            if (shareOutdatedItem == null || shareUpToDateItem == null || shareItem == null) {
                return;
            }

            // When sharing is not available, all three share items are hidden, whatever the shared
            // flags say.
            if (!getDelegate().determineShareFunctionAvailability()) {
                shareOutdatedItem.setVisible(false);
                shareUpToDateItem.setVisible(false);
                shareItem.setVisible(false);
                return;
            }

            // At most one share item is visible. If the tour is not shared, the plain share action
            // shows. If it is shared and up to date, the up-to-date icon shows. If it is shared
            // but outdated, the outdated icon shows.
            if (!isShared) {
                shareOutdatedItem.setVisible(false);
                shareUpToDateItem.setVisible(false);
                shareItem.setVisible(true);
            } else if (isUpToDate) {
                shareOutdatedItem.setVisible(false);
                shareUpToDateItem.setVisible(true);
                shareItem.setVisible(false);
            } else {
                shareOutdatedItem.setVisible(true);
                shareUpToDateItem.setVisible(false);
                shareItem.setVisible(false);
            }
        };

        // Runs immediately when already on the main thread; otherwise it is handed to
        // runOnOSThread.
        if (ThreadUtils.isCurrentMainThread()) {
            updateShareMenuItem.run();
        } else {
            getSharedManager().runOnOSThread(updateShareMenuItem);
        }
    }

    @Override
    public void updateTourDetails(String title, String description) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Without an activity the update is dropped. A null title or description becomes an empty
        // string, so the old text is cleared rather than kept.
        activity.runOnUiThread(() -> {
            if (tourTitleText == null || tourDescriptionText == null) {
                return;
            }

            String titleString = title == null ? "" : title;
            String descriptionString = description == null ? "" : description;

            tourDescriptionText.setText(descriptionString);
            tourTitleText.setText(titleString);
        });
    }

    @Override
    public void onSwipeButtonClicked(int position, TourStationAdapter.Button btn) {
        switch (btn) {

            case DUPLICATE:
                getDelegate().onDuplicateStation(position);
                break;

            case EDIT:
                getDelegate().onRenameEntry(position);
                break;

            case DELETE:
                // Passes true, as the confirm button of showDeleteStationDialog does, whereas the
                // row's left icon in onClick passes false.
                getDelegate().onDeleteStation(position, true);
                break;

            case ROUTE:
                getDelegate().onCalculateRouteFromStation(position, false, false);
                break;
        }

        // After any swipe action, every swiped row is closed again.
        resetAllSwipedViews();
    }

    @Override
    public void onResume() {
        // The tour name is set as the title before super.onResume runs.
        setClientTitle(getDelegate().getTourName());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initializeClientSpecifications() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Skipped when the fragment has no context.
        setClientInstruction(context.getString(R.string.lb_string_list_tour_stations));
    }

    @Override
    public void onSwapped(int from, int to) {
        // Drag reordering is forwarded unchanged as a move from one position to another.
        getDelegate().onSwapped(from, to);
    }

    @Override
    public TourStationAdapter getPrimaryListAdapter() {
        return tourStationAdapter;
    }

    @Override
    public void updatePrimaryList(final List<TourStation> items) {
        // With no valid activity the list is not updated at all.
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The update is skipped until both the adapter and the show button exist.
                if (tourStationAdapter != null && showTourButton != null) {
                    tourStationAdapter.setItemList(items);
                    // For example, 0 stations hides the show-tour button and 3 stations shows it.
                    showTourButton.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);

                    // The bottom padding depends on where the last row ends, so it is recomputed
                    // after every list change.
                    updateListBottomSpace();
                }
            });
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for handled actions. action_show_details and unknown ids return false.
        switch (item.getItemId()) {
            case R.id.action_show_details:
                toggleDetailsVisibility(item);
                return false;

            case R.id.action_show_stations:
                getDelegate().onShowStations();
                break;

            case R.id.action_optimize_order:
                getDelegate().onOptimizeOrder();
                break;

            case R.id.action_duplicate:
                // The empty name here differs from showDuplicateTourDialog, whose confirm button
                // passes the text the user entered.
                getDelegate().onDuplicateTour("");
                break;

            case R.id.action_rename_tour:
                getDelegate().onRenameTour();
                break;

            case R.id.action_delete:
                // Passes false here, while the confirm button of showDeleteTourDialog passes true.
                getDelegate().onDeleteTour(false);
                break;

            // All three share icons lead to the same share flow, whichever one is visible.
            case R.id.action_share_tour:
            case R.id.action_tour_shared_up_to_date:
            case R.id.action_tour_shared_outdated:
                getDelegate().showShareTour();
                break;

            default:
                return false;
        }

        return true;
    }

    private void toggleDetailsVisibility(MenuItem item) {
        if (tourTitleText != null && detailsContainer != null) {
            // If the details are visible they are hidden and the outlined icon is used; if they
            // are hidden they are shown with the filled icon, and the title is marked selected.
            boolean isVisible = detailsContainer.getVisibility() == View.VISIBLE;
            tourTitleText.setSelected(!isVisible);
            detailsContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            item.setIcon(isVisible ? R.drawable.info_outlined : R.drawable.lb_vector_info);
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.item_default_list_left_icon:
                    // The left icon sits directly inside the row view, so its parent is used to
                    // look up the row's position.
                    int itemPosition = getPositionForItemView((View) view.getParent());
                    getDelegate().onDeleteStation(itemPosition, false);
                    break;

                case R.id.item_default_list_right_icon:
                    showPopupMenu(view);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean showDeleteTourDialog() {
        Context context = getContext();

        if (context != null) {
            // Returns false without showing anything when there is no context; the delete button
            // confirms deletion with true.
            deleteDialog = new LBDialog(context, getSharedManager());
            deleteDialog.setTitle(context.getString(R.string.lb_string_tours_delete_tour));
            deleteDialog.setMessage(context.getString(R.string.lb_string_tours_confirm_tour_deletion, getDelegate().getTourName()));
            deleteDialog.addButton(context.getString(R.string.lb_string_buttonCancel), (button, dialog) -> dialog.hide());
            deleteDialog.addButton(context.getString(R.string.lb_string_button_delete), (button, dialog) -> {
                getDelegate().onDeleteTour(true);
                dialog.hide();
            });
            deleteDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean showOptimizationDialog() {
        Context context = getContext();

        if (context != null) {
            AppCompatCheckBox checkPosition = new AppCompatCheckBox(context);
            AppCompatCheckBox checkDestination = new AppCompatCheckBox(context);

            LinearLayout checkboxContainer = new LinearLayout(context);
            checkboxContainer.setOrientation(LinearLayout.VERTICAL);
            checkboxContainer.addView(checkPosition);
            checkboxContainer.addView(checkDestination);

            String positiveButtonText = context.getString(R.string.lb_string_tours_optimize_tour);
            String negativeButtonText = context.getString(R.string.lb_string_button_cancel);

            // The second checkbox is phrased negatively ("do not optimize last station"), so it is
            // set to the inverse of wasDestinationEnabled and inverted back when the dialog is
            // confirmed.
            checkPosition.setChecked(getDelegate().wasPositionEnabled());
            checkDestination.setChecked(!getDelegate().wasDestinationEnabled());
            checkPosition.setText(context.getString(R.string.lb_string_tours_include_current_position));
            checkDestination.setText(context.getString(R.string.lb_string_tours_do_not_optimize_last_station));

            LBDialog d = new LBDialog(context, getSharedManager());
            d.setTitle(context.getString(R.string.lb_string_tours_optimize_tour));
            d.addButton(negativeButtonText, (button, dialog) -> dialog.hide());
            d.addButton(positiveButtonText, (button, dialog) -> {
                // Example: position checked and last-station box checked gives includePosition
                // true and includeDestination false.
                boolean includePosition = checkPosition.isChecked();
                boolean includeDestination = !checkDestination.isChecked();

                // Save to settings
                getDelegate().storePositionEnabled(includePosition);
                getDelegate().storeDestinationEnabled(includeDestination);

                getDelegate().optimizeOrder(includePosition, includeDestination);
                dialog.hide();
            });
            // Registered as a theming task so the checkboxes take the dialog's text color and
            // size; updateTheme is called before show.
            d.addThemingTask(() -> {
                checkPosition.setTextColor(getDesignManager().getOnBackgroundColor());
                checkPosition.setTextSize(getDesignManager().getTextSizeMedium());

                checkDestination.setTextColor(getDesignManager().getOnBackgroundColor());
                checkDestination.setTextSize(getDesignManager().getTextSizeMedium());
            });
            d.setCustomView(checkboxContainer, 0, 0, 0, 0);
            d.updateTheme();
            d.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean showDuplicateTourDialog() {
        Context context = getContext();

        if (context != null) {
            String sdtName = context.getString(R.string.lb_string_button_duplicate);
            String stdCancel = context.getString(R.string.lb_string_button_cancel);

            // Only the positive button acts, passing the entered text as the new tour name. Text
            // changes are ignored.
            LBEnterTextDialog d = new LBEnterTextDialog(context, sdtName, stdCancel, new LBEnterTextDialog.TextDialogButtonHandler() {
                @Override
                public void onPositiveButtonClicked(LBEnterTextDialog dialog, String enteredText) {
                    getDelegate().onDuplicateTour(enteredText);
                    dialog.hide();
                }

                @Override
                public void onNegativeButtonClicked(LBEnterTextDialog dialog) {
                    dialog.hide();
                }

                @Override
                public void onTextChanged(LBEnterTextDialog dialog, String enteredText) {

                }
            }, getSharedManager());
            d.setTitle(context.getString(R.string.lb_string_tours_duplicate_tour));
            d.setMessage(context.getString(R.string.lb_string_tours_enter_tour_name));
            // Suggests the current tour name followed by " (", the localized duplicate label, and
            // ")".
            d.setSuggestion(getDelegate().getTourName() + " (" + context.getString(R.string.lb_string_list_duplicate) + ")");
            d.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean showDeleteStationDialog(int position) {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        deleteDialog = new LBDialog(context, getSharedManager());
        deleteDialog.setTitle(context.getString(R.string.lb_string_tours_delete_station));
        // The message names the station at the given position via the delegate.
        deleteDialog.setMessage(context.getString(R.string.lb_string_tours_confirm_station_deletion, getDelegate().getNameOf(position)));
        deleteDialog.addButton(context.getString(R.string.lb_string_buttonCancel), (button, dialog) -> dialog.hide());
        deleteDialog.addButton(context.getString(R.string.lb_string_button_delete), (button, dialog) -> {
            getDelegate().onDeleteStation(position, true);
            dialog.hide();
        });
        deleteDialog.show();

        return true;
    }

    @Override
    public void updateStationCount(final int stationCount) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (stations != null) {
                    // For example, a count of 5 shows "5 " followed by the localized stations
                    // label.
                    String textString = stationCount + " " + activity.getString(R.string.lb_string_tours_stations);
                    stations.setText(textString);
                }

                if (showTourButton != null) {
                    showTourButton.setVisibility(stationCount > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void updateTourStats(final TourStats tourStats) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Null stats mean the statistics are still being calculated, so a placeholder text
                // is shown instead.
                if (tourStats == null && durationLength != null) {
                    durationLength.setText(activity.getString(R.string.lb_string_tours_calculating));
                } else if (durationLength != null) {
                    // Create distance string
                    SpannableString distanceString = TransformationUtils.distanceTupleToSpannable(tourStats.getLengthTuple());
                    // Create time string
                    SpannableString timeString = TransformationUtils.timeTupleToSpannable(tourStats.getDurationTuple());
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The result reads "<time> (<distance>)", with only the time part in bold.
                    builder.append(timeString, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" (").append(distanceString).append(")");
                    durationLength.setText(builder);
                }
            });
        }
    }

    @Override
    public void updateTourOptimizationAvailability(final boolean isAvailable) {
        // Without a shared manager the visibility change is dropped.
        AndroidManager manager = getSharedManager();
        if (manager != null) {
            manager.runOnOSThread(() -> {
                MenuItem menuItem = getToolbarMenuItemById(R.id.action_optimize_order);
                if (menuItem != null) {
                    menuItem.setVisible(isAvailable);
                }
            });
        }
    }

    /*
     * Theme
     */

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // The superclass theme runs first, and then the screen's own views are restyled; a null
        // design manager only gets the superclass part.
        super.updateTheme(designManager);

        if (designManager != null) {
            if (showTourButton != null) {
                showTourButton.setBackgroundTint(designManager.getSecondaryMaterialColor());
                showTourButton.setImageTint(designManager.getOnSecondaryMaterialColor());
                showTourButton.setSize(designManager.getScaledButtonSize());
                showTourButton.setPadding(0);
                showTourButton.setElevation(designManager.getVerySmallSpace());
            }

            if (addStationButton != null) {
                addStationButton.setBackgroundTint(designManager.getSecondaryMaterialColor());
                addStationButton.setImageTint(designManager.getOnSecondaryMaterialColor());
                addStationButton.setSize(designManager.getScaledButtonSize());
                addStationButton.setPadding(0);
                addStationButton.setElevation(designManager.getVerySmallSpace());
            }

            if (panelLayout != null) {
                panelLayout.setBackgroundColor(designManager.getHeaderColor());
            }

            if (stations != null) {
                stations.setTextColor(designManager.getOnBackgroundColor());
                stations.setTextSize(designManager.getTextSizeMedium());
            }

            if (durationLength != null) {
                durationLength.setTextColor(designManager.getOnBackgroundColor());
                durationLength.setTextSize(designManager.getTextSizeMedium());
            }

            if (tourTitleText != null) {
                tourTitleText.setTextColor(designManager.getOnBackgroundColor());
                tourTitleText.setTextSize(designManager.getTextSizeMedium());
            }

            if (tourDescriptionText != null) {
                tourDescriptionText.setTextColor(designManager.getOnBackgroundColor());
                tourDescriptionText.setTextSize(designManager.getTextSizeMedium());
            }

            if (detailsContainer != null) {
                // Gives the details block a raised look over the list.
                ViewCompat.setElevation(detailsContainer, designManager.getMediumSpace());
                detailsContainer.setBackgroundColor(designManager.getHeaderColor());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initializeToolbar(Toolbar toolbar, int menuId) {
        // The optimize menu item exists only after the toolbar is initialized, so availability is
        // evaluated again here.
        super.initializeToolbar(toolbar, menuId);

        // Update the availability of the optimization action
        getDelegate().evaluateOptimizationAvailability();
    }

    /*
     * This method handles the case that the scrolling area has to add extra space below.
     * This is useful if the items do not reach till the FAB button and its mask, in this
     * case, we still want the items to be able to reach under the FAB button.
     */
    private void updateListBottomSpace() {
        // Skipped until the add button exists, since its position is the reference.
        if (addStationButton == null) {
            return;
        }

        // Two asynchronous measurements are nested: first the top of the add button, then the
        // bottom of the last completely visible row.
        ViewUtils.getRelativePositionInParent(addStationButton, Gravity.TOP, (int addStationButtonTP) -> {
            // Get the layout manager to find out the position of the last visible element
            if (getPrimaryList() == null || getPrimaryList().getRecyclerView() == null || !(getPrimaryList().getRecyclerView().getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getPrimaryList().getRecyclerView().getLayoutManager();
            // findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible.
            int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            ViewUtils.getRelativePositionInParent(linearLayoutManager.getChildAt(last), Gravity.BOTTOM, (int lastElementPositionBottom) -> {
                if (tourStationAdapter != null && getDesignManager() != null && getScreenManager() != null) {
                    // The last element has a position below the add button
                    if (addStationButtonTP < lastElementPositionBottom) {
                        // Calculate the difference between the screen bottom and the add button top
                        int addMore = getScreenManager().getScreenHeight() - addStationButtonTP;
                        tourStationAdapter.setListButtonSpace(addMore);

                        // The last element has a position above the add button
                    } else {
                        tourStationAdapter.setListButtonSpace(getDesignManager().getSmallSpace());
                    }
                }
            });
        });
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }

    @Override
    public String getScreenTag() {
        return "TOUR_CONFIGURATION_SCREEN";
    }
}
