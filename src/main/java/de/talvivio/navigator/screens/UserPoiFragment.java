/*
 * Shows the user's own points of interest as a sortable list whose content comes from the
 * delegate. View creation builds the list adapter and a progress bar, inserted as the second child
 * of the list layout. It then hides the list and both empty-state messages, which the PoiScreen
 * methods toggle later. Resuming loads state only while the delegate's original list is empty, and
 * menu items switch sorting or open related screens.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.PoiEntryListAdapter;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.delegates.UserPoiDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.PoiAndCategoryWrapper;

import java.util.ArrayList;

import javax.inject.Inject;

public class UserPoiFragment extends SortableListFragment<PoiAndCategoryWrapper, UserPoiDelegate> implements PoiScreen {

    /**
     * Replaced on every view creation and null until the view is first created.
     */
    private PoiEntryListAdapter<UserPoiFragment> poiEntryListAdapter;
    /**
     * Taken from the layout if present, otherwise built in code. It is null before view creation,
     * which the show and theme methods check.
     */
    private ProgressBar progressBar;

    @Inject
    public UserPoiFragment(UserPoiDelegate delegate) {
        super(delegate);
    }

    @Override
    PoiEntryListAdapter<UserPoiFragment> getPrimaryListAdapter() {
        return poiEntryListAdapter;
    }

    @Override
    public View internalOnCreateView(LayoutInflater layoutInflater, ViewGroup parent) {
        poiEntryListAdapter = new PoiEntryListAdapter<>(this, new ArrayList<>());
        View view = createView(layoutInflater, parent, R.menu.menu_search_user_poi, -1, true, false, false);
        progressBar = view.findViewById(R.id.poiProgress);
        if (progressBar == null) {
            // The fallback bar gets the same id so later lookups find it, starts hidden and is
            // tinted with the secondary material color.
            progressBar = new ProgressBar(getContext());
            progressBar.setId(R.id.poiProgress);
            progressBar.setProgress(1);
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(getDesignManager().getSecondaryMaterialColor()));
        }
        // Index 1 places the bar right after the first child of the list layout. The cast below
        // assumes the resulting params are LinearLayout params.
        getListLayout().addView(progressBar, 1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
        layoutParams.topMargin = getDesignManager().getLargeSpace();
        progressBar.setLayoutParams(layoutParams);
        showPrimaryList(false);
        showNoEntriesMessage(false);
        showNoResultsMessage(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading only when the list is empty keeps an already filled list from being fetched
        // again, for example when coming back to the screen.
        if (getDelegate().getOriginalList().isEmpty()) {
            getDelegate().loadState();
        }
    }

    @Override
    public void initializeClientSpecifications() {
        Activity activity = getValidActivity();
        if (activity != null) {
            // Titles are set on the UI thread, and nothing changes without a valid activity. A
            // company bundle title, when set, is inserted into the title; otherwise a fallback
            // string is used.
            activity.runOnUiThread(() -> {
                if (getSharedManager().getSettings().getCompanyBundleTitle() != null) {
                    setClientTitle(activity.getString(R.string.lb_string_screen_manager_search_category_user_pois,
                            getSettings().getCompanyBundleTitle()));
                } else {
                    setClientTitle(activity.getString(R.string.lb_string_screen_manager_search_category_user_pois_fallback));
                }
                setClientInstruction(activity.getString(R.string.lb_string_list_user_pois));
                poiEntryListAdapter.setStandard(false);
            });
        }
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort_alphabetical:
                getDelegate().setSortingMode(ListSortingMode.ALPHANUMERICAL);
                return true;
            case R.id.action_sort_distance:
                // Distance sorting needs a last known position. Without one the mode stays
                // unchanged and a GPS toast appears instead. Every handled item returns true and
                // unknown ids return false.
                if (getSharedManager().getLocationManager().isLastKnownPositionAvailable()) {
                    getDelegate().setSortingMode(ListSortingMode.DISTANCE_TO_CURRENT_POSITION);
                } else {
                    getNotificationManager().showToast(NotificationManager.ToastType.GPS_DEACTIVATED);
                }
                return true;
            case R.id.action_customer_data_details:
                getScreenManager().showCustomerDataScreen();
                return true;
            case R.id.action_visibility_setting:
                getScreenManager().showUserPoiSettingsScreen();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setPoiCategoriesPossible(boolean possible) {
        getPrimaryListAdapter().setPoiCategoriesPossible(possible);
    }

    @Override
    public void showPrimaryList(final boolean show) {
        if ((getValidActivity() != null) && (getPrimaryList() != null)) {
            // INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
            // Nothing happens without a valid activity or list.
            getValidActivity().runOnUiThread(() -> {
                if (show) {
                    getPrimaryList().setVisibility(View.VISIBLE);
                } else {
                    getPrimaryList().setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void showLoadingProgress(final boolean show) {
        Activity activity = getValidActivity();
        if ((activity != null) && (progressBar != null)) {
            activity.runOnUiThread(() -> {
                // Showing progress first hides both empty-state messages so they do not appear
                // with the spinner. Hiding the spinner leaves those messages untouched.
                if (show) {
                    showNoEntriesMessage(false);
                    showNoResultsMessage(false);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        if (progressBar != null) {
            // Uses the fragment's own design manager, not the parameter, for the progress
            // drawable.
            progressBar.setProgressDrawable(getDesignManager().getProgressDrawable());
        }
    }

    @Override
    public String getScreenTag() {
        return "USER_POIS_SCREEN";
    }
}
