/*
 * Settings screen where the user picks which point-of-interest categories are enabled. View
 * creation wires a selectable category adapter, starting empty, into a vertical list with tinted
 * dividers, then fills it from the delegate's category list. Toolbar actions select all, clear or
 * restore defaults through the delegate. The adapter receives this fragment, and onEntryEdited and
 * isCategoryEnabled simply defer to the delegate. Each resume pushes a refresh to the map settings
 * screen's user POI summary.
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
import de.talvivio.navigator.delegates.UserPoiSettingsDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UserPoiSettingsFragment extends LBFragment<UserPoiSettingsDelegate> implements PoiSettingsScreen {

    /**
     * View references are set in internalOnCreateView. They stay null if inflation returns null,
     * and updateTheme checks for that.
     */
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private View separatorInstruction;
    private TextView instructionText;
    private SelectablePoiCategoryListAdapter categoryListAdapter;

    @Inject
    public UserPoiSettingsFragment(UserPoiSettingsDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View internalOnCreateView(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.fragment_settings_poi, parent, false);
        // Guards against a null inflation result. In that case no view field or adapter is set and
        // a null view is returned.
        if (view != null) {
            rootLayout = view.findViewById(R.id.settings_poi_root_layout);
            recyclerView = view.findViewById(R.id.settings_poi_list);
            separatorInstruction = view.findViewById(R.id.settings_poi_separator_instruction);
            instructionText = view.findViewById(R.id.settings_poi_settings_instruction);
            instructionText.setText(R.string.lb_string_user_poi_setting_instruction);
            categoryListAdapter = new SelectablePoiCategoryListAdapter(getSharedManager(), new ArrayList<>(), this);
            recyclerView.setAdapter(categoryListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
            // SRC_IN tints the divider drawable fully with the list separator color while keeping
            // its shape.
            itemDecoration.getDrawable().setColorFilter(getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
            recyclerView.addItemDecoration(itemDecoration);
            // The adapter must exist before this call; otherwise the list is not filled and false
            // is returned.
            generateSelectableCategoryList();
        }
        return view;
    }

    @Override
    public void updateLanguage(String languageString) {
        // Do nothing
    }

    @Override
    public void configureToolbar(final Toolbar toolbar) {
        super.configureToolbar(toolbar);
        // Clearing first keeps items from an earlier menu from piling up with the ones inflated
        // here.
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
        toolbar.setTitle(getString(R.string.lb_string_poi_setting_title));
        toolbar.inflateMenu(R.menu.menu_poi_settings);
        if (getDesignManager() != null) {
            getDesignManager().themeToolbar(toolbar);
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so the summary on the map settings screen is recomputed after
        // selection changes.
        refreshSummary();
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_poi_settings_select_all:
                getDelegate().selectAllEntries();
                return true;
            case R.id.action_poi_settings_clear_selection:
                getDelegate().deselectAllEntries();
                return true;
            case R.id.action_poi_settings_restore_defaults:
                getDelegate().selectDefaultEntries();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean generateSelectableCategoryList() {
        // Returns true only when the delegate has categories and the adapter exists. An empty
        // category list leaves the adapter's current entries in place.
        boolean success = false;
        List<PoiCategory> poiCategories =  getDelegate().getPoiList();
        if (!poiCategories.isEmpty()) {
            if (categoryListAdapter != null) {
                categoryListAdapter.updateList(poiCategories);
                success = true;
            }
        }
        return success;
    }

    @Override
    public void refreshSummary() {
        if (getScreenManager() != null) {
            getScreenManager().getMapSettingsScreen().refreshUserPoiSummary();
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // The parameter supplies every color and spacing here. Each view is skipped while it is
        // still null.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(designManager.getBackgroundColor());
        }
        if (separatorInstruction != null) {
            separatorInstruction.setBackgroundColor(designManager.getHighlightOnBackgroundColor());
            separatorInstruction.setPadding(0, 0, 0, designManager.getSmallSpace());
        }
        if (instructionText != null) {
            instructionText.setTextColor(designManager.getOnBackgroundColor());
            instructionText.setPadding(designManager.getSmallSpace(), 0, designManager.getSmallSpace(), 0);
            instructionText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        }
        // Only an AndroidDesignManager can theme the list; other design managers leave it
        // unstyled.
        if (designManager instanceof AndroidDesignManager) {
            ((AndroidDesignManager)designManager).themeRecyclerView(recyclerView);
        }
    }

    @Override
    public boolean onEntryEdited(int pos, boolean select) {
        // Passes the row position and the requested selection to the delegate and returns its
        // answer unchanged.
        return getDelegate().onEntryEdited(pos, select);
    }

    @Override
    public boolean isCategoryEnabled(PoiCategory category) {
        return getDelegate().isCategoryEnabled(category);
    }

    @Override
    public String getScreenTag() {
        return "USER_POI_SETTINGS_SCREEN";
    }
}
