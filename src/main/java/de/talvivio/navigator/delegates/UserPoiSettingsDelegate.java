/*
 * Manages the user's own POI categories for a settings screen. It loads the top-level user
 * categories from the SDK finder, sorts them by translated name and caches them in the data
 * provider. It stores each category's on/off flag in settings under "POI_CATEGORIES_USER", keyed
 * by category name. Single toggles and bulk selections write these flags, then push visibility for
 * each category and its nested descendants to DesignManager and ask the map settings screen to
 * refresh its summary. getPoiList queries the finder again on every call, so the summary and
 * applyStoredPoiSettings each reload the list.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.DesignManager;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.poi.PoiCategoryList;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.UserPoiSettingsDataProvider;
import de.talvivio.navigator.screens.PoiSettingsScreen;
import de.talvivio.navigator.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * There is one instance per activity scope, and the lifecycle callbacks are empty, so all work
 * happens when the screen calls the interface methods.
 */
@ActivityScope
public class UserPoiSettingsDelegate extends LBDelegate<PoiSettingsScreen, UserPoiSettingsDataProvider>
        implements PoiSettingsInterface {
    @Inject
    public UserPoiSettingsDelegate(final UserPoiSettingsDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public PoiSettingsScreen getScreen() {
        return getScreenManager().getUserPoiSettingsScreen();
    }

    @Override
    public List<PoiCategory> getPoiList() {
        return loadPoiLists();
    }

    /**
     * The cache is emptied first, so if the query throws, callers see an empty list rather than
     * old entries.
     */
    private List<PoiCategory> loadPoiLists() {
        // clear old user poi categories here
        getDataProvider().setSortedPoiCategories(Collections.<PoiCategory>emptyList());
        // A new finder is created before fetching it, because this method closes the finder it
        // uses.
        getSdkManager().createPoiCategoryFinder();
        PoiCategoryFinder finder = getSdkManager().getPoiCategoryFinder();
        {
            finder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
            PoiCategoryList poiCategories = finder.getEntries("");
            // fill poi list
            final List<PoiCategory> sortedPoiCategories = new ArrayList<PoiCategory>();
            // Entries are copied into a Java list before the finder is closed, so the result does
            // not depend on the finder after close.
            for (int i = 0; i < poiCategories.size(); i++) {
                sortedPoiCategories.add(poiCategories.get(i));
            }
            // release finder
            finder.close();

            getDataProvider().setSortedPoiCategories(sortedPoiCategories);
            // With no categories, the cache holds the empty copy and the caller gets a separate
            // new empty list.
            if (sortedPoiCategories.isEmpty()) {
                return new ArrayList<>();
            }
            // sort PoiCategories
            Collections.sort(sortedPoiCategories, new Comparator<PoiCategory>() {
                @Override
                public int compare(PoiCategory c1, PoiCategory c2) {
                    // Names are compared after translation, so the order follows the display
                    // language. String.compareTo is case-sensitive by character code, so "Zoo"
                    // sorts before "apple".
                    return getTranslationManager()
                            .getPoiCategoryNameFor(c1.getName())
                            .compareTo(getTranslationManager()
                                    .getPoiCategoryNameFor(c2.getName()));
                }
            });
            // The list is stored again after sorting so the cache holds the sorted order, and the
            // result is read back from the provider.
            getDataProvider().setSortedPoiCategories(sortedPoiCategories);
            return getDataProvider().getSortedPoiCategories();
        }
    }

    @Override
    public boolean onEntryEdited(final int position, boolean isChecked) {
        // The position indexes the cached sorted list from the last load. Out-of-range positions
        // and null entries return false, and nothing is stored or shown.
        if (position >= 0 && position < getDataProvider().getSortedPoiCategories().size()) {
            final PoiCategory poiCategory = getDataProvider().getSortedPoiCategories().get(position);
            if (poiCategory != null) {
                enableCategory(poiCategory, isChecked);
                // update visibility of the category and its children on the map
                {
                    getSdkManager().createPoiCategoryFinder();
                    PoiCategoryFinder finder = getSdkManager().getPoiCategoryFinder();
                    // The list starts with the edited category itself, and getCategoryList appends
                    // all nested children, so the whole subtree gets the same visibility as the
                    // parent.
                    PoiCategoryList categoryList = new PoiCategoryList();
                    categoryList.add(poiCategory);
                    getCategoryList(categoryList, finder, poiCategory);
                    getSdkManager().closePoiCategoryFinder();
                    // 3. update visibility in designmanager
                    DesignManager.setMapPoiCategoriesVisibility(categoryList, isChecked);
                    // 4. tell map settings screen to refresh summary
                    getScreenManager().getMapSettingsScreen().refreshUserPoiSummary();
                }
                // true means the category was found and the map was updated; it does not report
                // whether storing the flag succeeded.
                return true;
            }
        }
        return false;
    }

    // recursive getter for all children poi categories
    private void getCategoryList(final PoiCategoryList categoryList,
                                 final PoiCategoryFinder poiCategoryFinder,
                                 final PoiCategory poiCategory) {
        // Depth-first walk over children. If the caller added group A, whose children are B (a
        // group containing C) and D, the list ends as A, B, C, D. Non-group categories add
        // nothing.
        if (!poiCategory.isGroup()) {
            return;
        }
        // Type and ID are set on every call because deeper calls point the shared finder at other
        // groups.
        poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
        poiCategoryFinder.setCategoryId(poiCategory.getCategoryId());
        final PoiCategoryList subCategories = poiCategoryFinder.getEntries("");
        for (int j = 0; j < subCategories.size(); j++) {
            final PoiCategory categoryChild = subCategories.get(j);
            if (categoryChild != null) {
                categoryList.add(categoryChild);
                if (categoryChild.isGroup()) {
                    getCategoryList(categoryList, poiCategoryFinder, categoryChild);
                }
            }
        }
    }

    // check if poi category is activated
    @Override
    public boolean isCategoryEnabled(final PoiCategory poiCategory) {
        // A null category, an empty name or ID -1 counts as disabled. Otherwise the stored flag is
        // read with a default of true, so categories that were never toggled count as enabled.
        // Categories with the same name share one flag.
        if (poiCategory != null) {
            final String categoryName = poiCategory.getName();
            final int categoryId = poiCategory.getCategoryId();
            if (!categoryName.isEmpty() && categoryId != -1) {
                return SettingsUtils.getBoolean("POI_CATEGORIES_USER",
                        categoryName,
                        true);
            }
        }
        return false;
    }

    // store enabled poi category
    @Override
    public boolean enableCategory(final PoiCategory poiCategory, final boolean enable) {
        // Uses the same guards as isCategoryEnabled and returns false for invalid categories.
        // Otherwise it returns the result of SettingsUtils.put.
        if (poiCategory != null) {
            final String categoryName = poiCategory.getName();
            final int categoryId = poiCategory.getCategoryId();
            if (!categoryName.isEmpty() && categoryId != -1) {
                return SettingsUtils.put("POI_CATEGORIES_USER",
                        categoryName,
                        enable);
            }
        }
        return false;
    }

    // generates summary text based on loaded POI categories
    @Override
    public String getCurrentSummary() {
        // Lists translated names of enabled categories in sorted order, up to six. With eight
        // enabled, the seventh makes entriesAdded 7 > 6, the loop stops, and the result is "A, B,
        // C, D, E, F,…". With exactly six there is no ellipsis, and with none the result is empty.
        final List<PoiCategory> sortedPoiCategories = getPoiList();
        String outString = "";
        // max categories displayed in summary string
        final int maxNames = 6;
        int entriesAdded = 0;
        boolean addEllipsis = false;
        for (int i = 0; i < sortedPoiCategories.size(); ++i) {
            if (isCategoryEnabled(sortedPoiCategories.get(i))) {
                // more enabled categories than displayable: add ellipsis
                if (++entriesAdded > maxNames) {
                    addEllipsis = true;
                    break;
                }
                String elementText = getTranslationManager()
                        .getPoiCategoryNameFor(sortedPoiCategories.get(i).getName());
                if (!outString.isEmpty()) {
                    elementText = outString + ", " + elementText;
                }
                outString = elementText;
            }
        }
        if (addEllipsis) {
            outString = outString + ",\u2026";
        }
        return outString;
    }

    // enable everything & update screen
    @Override
    public void selectAllEntries() {
        // Flags are written for the cached list, then applyStoredPoiSettings reloads the list and
        // pushes the visibility to the map before the screen rebuilds.
        for (PoiCategory poiCategory : getDataProvider().getSortedPoiCategories()) {
            enableCategory(poiCategory, true);
        }
        applyStoredPoiSettings();
        // re generate selection list as well as summary
        getScreen().generateSelectableCategoryList();
    }

    // disable everything & update screen
    @Override
    public void deselectAllEntries() {
        for (PoiCategory poiCategory : getDataProvider().getSortedPoiCategories()) {
            enableCategory(poiCategory, false);
        }
        applyStoredPoiSettings();
        // re generate selection list as well as summary
        getScreen().generateSelectableCategoryList();
    }

    // enable every item & update screen
    @Override
    public void selectDefaultEntries() {
        // Skips null entries but otherwise enables every cached category, the same as
        // selectAllEntries.
        for (PoiCategory poiCategory : getDataProvider().getSortedPoiCategories()) {
            if (poiCategory != null) {
                enableCategory(poiCategory, true);
            }
        }
        applyStoredPoiSettings();
        // re generate selection list as well as summary
        getScreen().generateSelectableCategoryList();
    }

    @Override
    public boolean applyStoredPoiSettings() {
        // Reloading also resets the cache. With no categories, it returns false and the map is
        // left unchanged.
        final List<PoiCategory> sortedPoiCategories = getPoiList();
        // load poi categories
        if (!sortedPoiCategories.isEmpty()) {
            // collect disabled poi categories
            PoiCategoryList disabledCategories = new PoiCategoryList();
            // collect enabled poi categories
            PoiCategoryList enabledCategories = new PoiCategoryList();
            {
                PoiCategoryFinder poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
                for (PoiCategory poiCategory : sortedPoiCategories) {
                    // The top-level category and its descendants go to the list matching its
                    // stored state; the descendants' own stored settings are not consulted.
                    if (isCategoryEnabled(poiCategory)) {
                        // getCategoryList adds all child categories
                        enabledCategories.add(poiCategory);
                        getCategoryList(enabledCategories, poiCategoryFinder, poiCategory);
                    } else {
                        disabledCategories.add(poiCategory);
                        getCategoryList(disabledCategories, poiCategoryFinder, poiCategory);
                    }
                }
            }
            // apply categories
            // 3. show enabled ones
            getSdkManager().closePoiCategoryFinder();
            // Enabled categories are applied before disabled ones, so a category that ends up in
            // both lists is left hidden by the second call.
            DesignManager.setMapPoiCategoriesVisibility(enabledCategories, true);
            // 4. hide disabled ones
            DesignManager.setMapPoiCategoriesVisibility(disabledCategories, false);
            // tell map settings screen to refresh summary
            getScreenManager().getMapSettingsScreen().refreshUserPoiSummary();
            return true;
        }
        return false;
    }

}
