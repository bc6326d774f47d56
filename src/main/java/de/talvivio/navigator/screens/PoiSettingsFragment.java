/*
 * Settings screen where the user picks which POI categories are shown. The view holds a vertical
 * RecyclerView of selectable categories with tinted dividers. The list is filled from the
 * delegate's POI list after filtering through shouldDisplayCategory. This fragment is handed to
 * the adapter, and its isCategoryEnabled and onEntryEdited pass straight through to the delegate.
 * Toolbar menu items ask the delegate to restore defaults, select all or clear the selection.
 * updateTheme applies colors and paddings, touching only the views that exist.
 */
package de.talvivio.navigator.screens;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.SelectablePoiCategoryListAdapter;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.PoiSettingsDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class PoiSettingsFragment extends LBFragment<PoiSettingsDelegate> implements PoiSettingsScreen {

    /**
     * All of these are set in internalOnCreateView. updateTheme null-checks each one, so it does
     * nothing to views that are not yet built.
     */
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private TextView instructionText;
    private View separatorInstruction;
    private SelectablePoiCategoryListAdapter categoryListAdapter;

    @Inject
    public PoiSettingsFragment(PoiSettingsDelegate poiSettingsDelegate) {
        super(poiSettingsDelegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_settings_poi, container, false);
        // If inflation yields no view, nothing is bound and the adapter stays null, which
        // generateSelectableCategoryList accepts by returning false.
        if (view != null) {
            rootLayout = view.findViewById(R.id.settings_poi_root_layout);
            recyclerView = view.findViewById(R.id.settings_poi_list);
            instructionText = view.findViewById(R.id.settings_poi_settings_instruction);
            separatorInstruction = view.findViewById(R.id.settings_poi_separator_instruction);

            // The adapter starts empty and receives this fragment, which is how it can reach
            // isCategoryEnabled and onEntryEdited.
            categoryListAdapter = new SelectablePoiCategoryListAdapter(getSharedManager(), new ArrayList<>(), this);
            recyclerView.setAdapter(categoryListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
            // SRC_IN recolors the divider drawable to the list separator color while keeping its
            // shape.
            dividerItemDecoration.getDrawable().setColorFilter(getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
            recyclerView.addItemDecoration(dividerItemDecoration);

            // The list is filled right away from the delegate's current data.
            generateSelectableCategoryList();
        }

        return view;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        // Navigation taps use the base class's navigation listener.
        toolbar.setNavigationOnClickListener(getNavigationClickListener());
        if (toolbar.getMenu() != null) {
            // Clearing before inflating keeps a repeated configuration from duplicating the menu
            // entries.
            toolbar.getMenu().clear();
        }
        toolbar.setTitle(getString(R.string.lb_string_poi_setting_title));
        toolbar.inflateMenu(R.menu.menu_poi_settings);
        if (getDesignManager() != null) {
            getDesignManager().themeToolbar(toolbar);
        }
    }

    @Override
    public void refreshSummary() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSummary();
    }

    @Override
    public void updateLanguage(String localeEntry) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_poi_settings_restore_defaults:
                getDelegate().selectDefaultEntries();
                return true;
            case R.id.action_poi_settings_select_all:
                getDelegate().selectAllEntries();
                return true;
            case R.id.action_poi_settings_clear_selection:
                getDelegate().deselectAllEntries();
                return true;
        }

        return false;
    }

    @Override
    public boolean generateSelectableCategoryList() {
        // Only categories the delegate wants shown are kept, in the order of the delegate's list.
        List<PoiCategory> categoryList = getDelegate().getPoiList().stream().filter(category -> getDelegate().shouldDisplayCategory(category)).collect(Collectors.toList());

        // Returns false and leaves the adapter's list unchanged when nothing passes the filter or
        // the adapter is not built. For example, five categories with two filtered out give the
        // adapter three and return true.
        if (categoryList.isEmpty() || categoryListAdapter == null) {
            return false;
        }
        categoryListAdapter.updateList(categoryList);

        return true;
    }

    @Override
    public boolean onEntryEdited(int position, boolean enabled) {
        // The delegate's result is returned to the caller unchanged.
        return getDelegate().onEntryEdited(position, enabled);
    }

    @Override
    public boolean isCategoryEnabled(PoiCategory category) {
        return getDelegate().isCategoryEnabled(category);
    }

    @Override
    public String getScreenTag() {
        return "POI_SETTINGS_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if (separatorInstruction != null) {
            separatorInstruction.setBackgroundColor(designManager.getHighlightOnBackgroundColor());
            // Only the bottom padding is set; left, top and right are zero.
            separatorInstruction.setPadding(0, 0, 0, designManager.getSmallSpace());
        }

        if (instructionText != null) {
            instructionText.setTextColor(designManager.getOnBackgroundColor());
            // Equal small horizontal padding with no vertical padding, plus centered text.
            instructionText.setPadding(designManager.getSmallSpace(), 0, designManager.getSmallSpace(), 0);
            instructionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // Recycler theming needs the Android-specific manager, so with any other DesignManager the
        // list is left as it is.
        if (recyclerView != null && designManager instanceof AndroidDesignManager) {
            ((AndroidDesignManager) designManager).themeRecyclerView(recyclerView);
        }
    }

}
