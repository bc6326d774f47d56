/*
 * Sortable list screen for points of interest, each held as a POI-and-category wrapper in a
 * PoiEntryListAdapter. On view creation it builds the list layout and inserts a progress spinner
 * just after the list layout's first child. It then hides the list and both empty messages and
 * asks the delegate to load. After that the delegate drives the screen through updatePrimaryList,
 * showPrimaryList and showLoadingProgress. Each of these posts its view work to the UI thread, so
 * callers need not be on it. Each does nothing without a valid activity. Toolbar menu items switch
 * the sort order or open the POI settings screen.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Context;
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
import de.talvivio.navigator.delegates.PoiDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.PoiAndCategoryWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PoiFragment extends SortableListFragment<PoiAndCategoryWrapper, PoiDelegate> implements PoiScreen {

    private ProgressBar progressBar;
    /**
     * A new adapter is created in internalOnCreateView. Before that, getPrimaryListAdapter returns
     * null.
     */
    private PoiEntryListAdapter<PoiFragment> poiEntryListAdapter;

    @Inject
    public PoiFragment(PoiDelegate poiDelegate) {
        super(poiDelegate);
    }

    @Override
    PoiEntryListAdapter<PoiFragment> getPrimaryListAdapter() {
        return poiEntryListAdapter;
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        poiEntryListAdapter = new PoiEntryListAdapter<>(this, new ArrayList<>());
        View poiFragmentView = createView(inflater, container, R.menu.menu_search_poi, -1, true, false, false);

        progressBar = poiFragmentView.findViewById(R.id.poiProgress);
        // If the inflated layout has no spinner, one is built in code with the same id, hidden and
        // tinted with the secondary color.
        if (progressBar == null) {
            progressBar = new ProgressBar(inflater.getContext());
            progressBar.setId(R.id.poiProgress);
            progressBar.setProgress(1);
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(getDesignManager().getSecondaryMaterialColor()));

        }

        // The spinner is inserted at index 1, right after the list layout's first child. The cast
        // below holds only while that layout is a LinearLayout.
        getListLayout().addView(progressBar, 1);
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        LinearLayout.LayoutParams progressBarParams = (LinearLayout.LayoutParams) params;
        progressBarParams.topMargin = getDesignManager().getLargeSpace();
        progressBar.setLayoutParams(progressBarParams);
        // The list and both messages start hidden until the delegate's load reports back.
        showPrimaryList(false);
        showNoEntriesMessage(false);
        showNoResultsMessage(false);

        getDelegate().loadListFromSource();
        return poiFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved state is restored only when the delegate holds no entries, so an already filled
        // list is not replaced on every resume.
        if (getDelegate().getOriginalList().isEmpty()) {
            getDelegate().loadState();
        }
    }

    @Override
    public void initializeClientSpecifications() {
        // Without a context nothing is set, and the adapter is not switched to standard mode
        // either.
        Context context = getContext();
        if (context != null) {
            setClientTitle(context.getString(R.string.lb_string_title_poi));
            setClientInstruction(context.getString(R.string.lb_string_list_pois));
            poiEntryListAdapter.setStandard(true);
        }
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort_alphabetical:
                getDelegate().setSortingMode(ListSortingMode.ALPHANUMERICAL);
                return true;
            // Distance sorting needs a last known position. Without one, a GPS-deactivated toast
            // appears and the current order stays. The method still returns true because the click
            // was consumed.
            case R.id.action_sort_distance:
                if (getSharedManager().getLocationManager().isLastKnownPositionAvailable()) {
                    getDelegate().setSortingMode(ListSortingMode.DISTANCE_TO_CURRENT_POSITION);
                } else {
                    getNotificationManager().showToast(NotificationManager.ToastType.GPS_DEACTIVATED);
                }
                return true;
            case R.id.action_visibility_setting:
                getScreenManager().showPoiSettingsScreen();
                return true;
        }
        // Unhandled menu ids return false so other handlers can take them.
        return false;
    }

    @Override
    public void setPoiCategoriesPossible(boolean poiCategoriesAvailable) {
        // The call is ignored until the view has created the adapter.
        if (getPrimaryListAdapter() != null) {
            getPrimaryListAdapter().setPoiCategoriesPossible(poiCategoriesAvailable);
        }
    }

    @Override
    public void showPrimaryList(boolean visible) {
        Activity activity = getValidActivity();
        if (activity != null && getPrimaryList() != null) {
            activity.runOnUiThread(() -> {
                if (visible) {
                    getPrimaryList().setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the list's space in the layout, unlike the GONE used for the
                    // spinner.
                    getPrimaryList().setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public String getScreenTag() {
        return "POIS_SCREEN";
    }

    @Override
    public void updatePrimaryList(List<PoiAndCategoryWrapper> entryList) {
        Activity activity = getValidActivity();
        if (activity != null && poiEntryListAdapter != null) {
            // The items are replaced and the list scrolls back to the top, so a new result is seen
            // from its first entry.
            activity.runOnUiThread(() -> {
                poiEntryListAdapter.setItemList(entryList);
                scrollToEntry(0);
            });
        }
    }


    @Override
    public void showLoadingProgress(boolean loadingProgress) {
        Activity activity = getValidActivity();
        if (activity != null && progressBar != null) {
            activity.runOnUiThread(() -> {
                if (loadingProgress) {
                    // While loading, the no-entries and no-results messages are hidden so they do
                    // not appear beside the spinner. Stopping the spinner does not show them
                    // again.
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
    }
}
