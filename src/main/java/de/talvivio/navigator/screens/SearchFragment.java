/*
 * Runs the address search screen: a result list, a toolbar item showing the selected country's
 * flag, and a dialog listing the countries to choose from. startIterativeSearchTask launches a
 * SearchTask on the serial AsyncTask executor, and updateIterativeDataSet feeds results into the
 * SearchResultAdapter through runOnOSThread. setupCountryButton builds the country dialog at view
 * creation and again in setupSearchBar. A flag click sends its position to the delegate, and
 * updateSelectedSearchCountry updates the toolbar icon and the dialog's selection.
 * currentlyDisplayedHint keeps the last search text so that a rebuilt search bar shows it again as
 * its title.
 */
package de.talvivio.navigator.screens;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.localion.search.AddressFinderIterative;
import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.DefaultRecyclerAdapter;
import de.talvivio.navigator.adapters.FlagAdapter;
import de.talvivio.navigator.adapters.SearchResultAdapter;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.delegates.SearchDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.CountryItem;
import de.talvivio.navigator.objects.SearchTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchFragment extends RecyclerViewFragment<Object, SearchDelegate> implements SearchScreen {

    private LBDialog countrySelectionDialog;
    private SearchResultAdapter searchResultAdapter;
    private FlagAdapter flagAdapter;
    private RecyclerView flagList;
    /**
     * Starts empty and is written only by onSearchStarted; setupSearchBar reads it back into the
     * toolbar title.
     */
    private String currentlyDisplayedHint = "";

    @Inject
    public SearchFragment(SearchDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // getPrimaryListAdapter returns null until this line has run.
        searchResultAdapter = new SearchResultAdapter(this, new ArrayList<>());

        View v = this.createView(inflater, container, R.layout.fragment_recycler, R.menu.menu_search_address, -1, true, true, false);
        setupCountryButton();
        return v;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_country_selection) {
            // Relies on the dialog that setupCountryButton builds during view creation.
            countrySelectionDialog.show();
            showKeyboard(false);
            return true;
        }
        return false;
    }

    @Override
    public void onSearchStarted(String searchText) {
        // When getSearchText returns null nothing happens, not even storing the hint; otherwise
        // the title change is posted through runOnOSThread.
        if (getSearchText() != null) {
            currentlyDisplayedHint = searchText;
            getSharedManager().runOnOSThread(() -> {
                updateToolbarTitle(searchText, getScreenManager().isPortraitMode());
            });
        }
    }

    @Override
    public void updateSelectedSearchCountry(CountryItem country) {
        // The icon comes from getCountryFlag and is null when the flag cannot be loaded; the
        // dialog's selection moves only if the flag adapter has been built.
        getSharedManager().runOnOSThread(() -> {
            MenuItem item = getToolbarMenuItemById(R.id.action_country_selection);
            if (item != null) {
                item.setIcon(getCountryFlag(country));
            }

            if(flagAdapter != null) flagAdapter.setSelection(country);
        });
    }

    @Override
    public void updateIterativeDataSet(List<AddressFinderIterative.AddressFinderResult> results) {
        getSharedManager().runOnOSThread(() -> {
            // Results that arrive before the adapter exists are dropped.
            if (searchResultAdapter != null) searchResultAdapter.updateIterativeList(results);
        });
    }

    @Override
    public void setupSearchBar(boolean includeCountrySelection) {
        super.setupSearchBar(includeCountrySelection);

        // Rebuilds the country dialog and asks the delegate to set the country once the base
        // search bar exists. It then restores the stored search text as the title, so the rebuild
        // does not blank it.
        setupCountryButton();

        getDelegate().initializeCountry();

        if (getSearchText() != null)
            updateToolbarTitle(currentlyDisplayedHint, getScreenManager().isPortraitMode());
    }

    @Override
    public void setCountrySelectionAllowed(boolean allowed) {
        // Does nothing when the current menu has no country item.
        MenuItem item = getToolbarMenuItemById(R.id.action_country_selection);
        if (item != null) {
            item.setEnabled(allowed);
        }
    }

    @Override
    public void createCountrySelectionDialog() {
        Context context = getContext();

        if (context != null && getSharedManager() != null) {
            boolean shouldShowAfter = false;

            // If the old dialog is on screen, it is hidden and the new one is shown in its place,
            // so a rebuild keeps the dialog open.
            if (this.countrySelectionDialog != null && this.countrySelectionDialog.isVisible()) {
                shouldShowAfter = true;
                this.countrySelectionDialog.hide();
            }

            this.countrySelectionDialog = new LBDialog(context, getSharedManager());
            this.countrySelectionDialog.setTitle(context.getString(R.string.lb_string_chooseCountry));
            // The adapter gets the delegate's country list and current selection. Its click
            // listener is the flagClickListener field, which field initialization sets during
            // construction, before any view exists.
            flagAdapter = new FlagAdapter(getSharedManager(), getDelegate().getCountryList(), flagClickListener);

            flagList = new RecyclerView(context);
            flagList.setId(R.id.country_list);
            flagList.setAdapter(flagAdapter);
            flagList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            flagAdapter.setSelection(getDelegate().getSelectedCounty());

            flagList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            // SRC_IN keeps the divider drawable's shape and replaces only its color with the list
            // separator color.
            divider.getDrawable().setColorFilter(getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
            flagList.addItemDecoration(divider);

            // OK only closes the dialog; the choice itself is applied on flag click.
            this.countrySelectionDialog.addButton(
                    context.getString(R.string.lb_string_button_ok),
                    (button, dialog) -> {
                        dialog.hide();
                    });
            this.countrySelectionDialog.setCustomView(flagList);

            if (shouldShowAfter) this.countrySelectionDialog.show();
        }
    }

    private final LBRecyclerAdapter.OnItemClickListener<CountryItem> flagClickListener = new LBRecyclerAdapter.OnItemClickListener<CountryItem>() {
        @Override
        public void onItemClick(int pos, CountryItem item) {
            // The delegate gets the list position, not the CountryItem, and the dialog closes
            // after each choice.
            getDelegate().onCountrySelected(pos);
            if (countrySelectionDialog != null) {
                countrySelectionDialog.hide();
            }
        }
    };

    @Override
    public void startIterativeSearchTask(AddressFinderIterative usedAddrFinder, String searchText, LBInterfaces.OnSuccessListener finishListener) {
        // SearchTask receives the finder, the search text and the finish listener as its
        // parameters, in that order.
        AndroidManager androidSharedManager = getSharedManager();

        if (androidSharedManager != null) {
            // The tasks run one after another on a background thread, in the order they start.
            // Nothing starts without a shared manager.
            new SearchTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                    usedAddrFinder,
                    searchText,
                    finishListener);
        }
    }

    public void setupCountryButton() {
        // Called from internalOnCreateView and from setupSearchBar, so the theming exception is
        // registered again and the dialog rebuilt each time either one runs.
        getDesignManager().addMenuThemingException(R.id.action_country_selection);
        this.createCountrySelectionDialog();
    }

    private Drawable getCountryFlag(CountryItem country) {
        // Decodes the flag file the translation manager names for the country id and scales it to
        // round(64·density+1) by round(48·density+1) pixels; at density 2.0 that is 129 by 97. A
        // NullPointerException on the way, for example from a null country or context, returns
        // null, and that null becomes the toolbar icon.
        try {
            Resources res = getContext().getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            float px = metrics.density;

            Bitmap iconBitmap = BitmapFactory.decodeFile(getTranslationManager().getCountyIconPath(country.getId()));
            iconBitmap = Bitmap.createScaledBitmap(iconBitmap, Math.round(64f * px + 1), Math.round(24 * 2f * px + 1), true);
            return new BitmapDrawable(getContext().getResources(), iconBitmap);
        } catch (NullPointerException e) {
            return null;
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        // The flag list is rethemed only after the dialog has been built, and only when the design
        // manager is the Android one.
        if (flagAdapter != null && flagList != null && designManager instanceof AndroidDesignManager) {
            ((AndroidDesignManager) designManager).themeRecyclerView(flagList);
        }
    }

    @Override
    protected void initializeClientSpecifications() {
        Context context = getContext();
        if(context != null) {
            setClientTitle(context.getString(R.string.lb_string_search));
            setClientInstruction(context.getString(R.string.lb_string_list_no_results));
        }
        // The list menu id is set even without a context, when the texts are skipped.
        setListMenuId(R.menu.menu_list_entry_route_delete_rename);
    }

    @Override
    DefaultRecyclerAdapter<Object, DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, SearchFragment> getPrimaryListAdapter() {
        return searchResultAdapter;
    }

    @Override
    public void onLeaveScreen() {
        super.onLeaveScreen();
        // Unlike on the route screen, the delegate is told only after the base class has handled
        // leaving.
        getDelegate().onLeavingScreen();
    }

    @Override
    public String getScreenTag() {
        return "ADDRESS_SEARCH_SCREEN";
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }
}
