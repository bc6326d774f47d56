/*
 * Drives the POI category settings screen. It loads the standard POI categories from the SDK
 * category finder, sorts them by translated name and keeps that list in the data provider, so
 * later edits can find a category by its position. Each category's on/off state is stored as a
 * boolean setting keyed by the category name. When nothing is stored, the data provider's default
 * flag for the category id is used. Changes reach the map by expanding a category into its leaf
 * categories through the finder and passing them to DesignManager's visibility call. The bulk
 * actions write every stored value first, then apply all stored values to the map, then ask the
 * screen to rebuild its list.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.DesignManager;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.poi.PoiCategoryList;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.PoiSettingsDataProvider;
import de.talvivio.navigator.screens.PoiSettingsScreen;
import de.talvivio.navigator.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Logic delegate class for PoiSettingsScreen
 */
@ActivityScope
public class PoiSettingsDelegate extends LBDelegate<PoiSettingsScreen, PoiSettingsDataProvider>
implements PoiSettingsInterface {

    /**
     * Only the data provider is taken here; the shared manager is set after construction by
     * PoiSettingsDelegate_Factory or the members injector.
     */
    @Inject
    public PoiSettingsDelegate(PoiSettingsDataProvider dataProvider){
        super(dataProvider);
    }

    @Override
    public PoiSettingsScreen getScreen() {
        // Looks the screen up through the screen manager on every call instead of keeping a
        // reference.
        return getScreenManager().getPoiSettingsScreen();
    }

    @Override
    public List<PoiCategory> getPoiList() {
        // Each call rebuilds the list from the SDK and replaces the list held by the data
        // provider, so getCurrentSummary and applyStoredPoiSettings each work on a fresh load.
        return loadPoiLists();
    }

    private List<PoiCategory> loadPoiLists() {
        List<PoiCategory> sortedPoiCategories;

        // clear data provider first
        getDataProvider().setSortedPoiCategories(Collections.emptyList());

        // load static categories
        getSdkManager().createPoiCategoryFinder();
        // The finder is set to standard POIs before it is queried; onEntryEdited and
        // applyStoredPoiSettings set the same type on the finder they fetch.
        PoiCategoryFinder poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
        poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);
        PoiCategoryList platformList = poiCategoryFinder.getEntries("");

        // copy categories to Java-native list
        sortedPoiCategories = new ArrayList<>();
        // Null entries are dropped, so positions in the stored list count only real categories and
        // can differ from indices in the platform list.
        for(int i = 0; i < platformList.size(); i++){
            PoiCategory category = platformList.get(i);
            if(category != null){
                sortedPoiCategories.add(category);
            }
        }
        getSdkManager().closePoiCategoryFinder();

        // sort categories by their display name
        getDataProvider().setSortedPoiCategories(sortedPoiCategories);
        // Ordering uses the translated display name rather than the raw category name, so the
        // order follows the current translations.
        Collections.sort(sortedPoiCategories, (category1, category2) -> {
            String name1 = getTranslationManager().getPoiCategoryNameFor(category1.getName());
            String name2 = getTranslationManager().getPoiCategoryNameFor(category2.getName());
            return name1.compareTo(name2);
        });

        return sortedPoiCategories;
    }

    /**
     * Finds the category by position in the list stored by the last load, stores the new value,
     * then shows or hides every leaf category beneath it on the map. It returns false for a
     * position outside the list, such as 5 in a list of 5, or for a null entry; otherwise it
     * returns true without checking the result of the settings write.
     */
    @Override
    public boolean onEntryEdited(int position, boolean enable) {
        int count;
        List<PoiCategory> list;
        PoiCategory category;
        PoiCategoryFinder poiCategoryFinder;
        PoiCategoryList traverseList;

        list = getDataProvider().getSortedPoiCategories();
        count = list.size();
        if (position < 0 || position >= count) {
            return false;
        }

        category = list.get(position);
        if (category == null) {
            return false;
        }

        poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
        poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);

        // apply new value to preferences
        enableCategory(category, enable);

        // retrieve all child categories and apply visibility
        traverseList = new PoiCategoryList();
        // Groups are expanded so that only leaf categories reach the visibility call.
        addCategoryToList(traverseList, poiCategoryFinder, category);
        DesignManager.setMapPoiCategoriesVisibility(traverseList, enable);

        return true;
    }

    /**
     * Flattens a category into its leaf categories by depth-first recursion. A non-group is added
     * as it is; a group has the finder's category id set to it, and each non-null child is
     * expanded in turn. For a group G holding leaves A and B and a subgroup H with leaf C, the
     * list receives A, B, C in finder order. The finder's category id is left at the last group
     * visited.
     */
    private void addCategoryToList(PoiCategoryList traverseList, PoiCategoryFinder poiCategoryFinder, PoiCategory category) {
        if(!category.isGroup()){
            traverseList.add(category);
        }else{
            poiCategoryFinder.setCategoryId(category.getCategoryId());
            PoiCategoryList platformList = poiCategoryFinder.getEntries("");
            for(int i = 0; i < platformList.size(); i++){
                PoiCategory tempCategory = platformList.get(i);
                if(tempCategory != null){
                    addCategoryToList(traverseList, poiCategoryFinder, tempCategory);
                }
            }
        }
    }

    /**
     Whether the category contains any sub entries.
     */
    public boolean shouldDisplayCategory(PoiCategory category) {
        return (category.getSubCount() > 0);
    }

    /**
     * Returns false for a null category, an empty name or an id of -1. Otherwise it reads the flag
     * stored under the "POI_CATEGORIES_STANDARD" group, with the category name as the entry, and
     * falls back to the data provider's default flag when none is stored. Because the entry is the
     * name, two categories with the same name share one setting.
     */
    @Override
    public boolean isCategoryEnabled(PoiCategory category) {
        boolean enabled;
        String name;
        int iD;
        Integer categoryID;

        enabled = false;

        if(category != null){
            name = category.getName();
            iD = category.getCategoryId();

            if(!name.isEmpty() && iD != -1){
                String key;

                categoryID = iD;
                key = "POI_CATEGORIES_STANDARD";

                enabled = SettingsUtils.getBoolean(key, name, isDefaultCategory(categoryID));
            }
        }

        return enabled;
    }

    /**
     * Writes under the same group and name that isCategoryEnabled reads. It returns false without
     * writing for the same invalid inputs; otherwise it returns what SettingsUtils.put reports.
     */
    @Override
    public boolean enableCategory(PoiCategory category, boolean enable) {
        boolean success;
        String name;
        int iD;

        success = false;

        if(category != null){
            name = category.getName();
            iD = category.getCategoryId();

            if(!name.isEmpty() && iD != -1){
                String key;

                key = "POI_CATEGORIES_STANDARD";

                success = SettingsUtils.put(key, name, enable);
            }
        }

        return success;
    }

    private boolean isDefaultCategory(Integer categoryID) {
        return getDataProvider().isDefaultCategory(categoryID);
    }

    /**
     * Joins the translated names of enabled categories with ", " in sorted order, up to six names.
     * When a seventh enabled category is found, the loop stops and a comma and an ellipsis are
     * appended. Eight enabled categories give six names followed by the marker; exactly six give
     * only the names, and none give an empty string.
     */
    @Override
    public String getCurrentSummary() {
        String result;
        List<PoiCategory> list;
        int count, max, activeCount;
        boolean limitExceeded;

        result = "";
        limitExceeded = false;
        activeCount = 0;
        max = 6;
        // Reloads the categories, which also replaces the list stored in the data provider.
        list = getPoiList();
        count = list.size();
        for (int i = 0; i < count; i++) {
            if (isCategoryEnabled(list.get(i))) {
                activeCount++;
                if (activeCount <= max) {
                    String name = getTranslationManager().getPoiCategoryNameFor(list.get(i).getName());
                    result = result.isEmpty() ? name : result + ", " + name;
                } else {
                    limitExceeded = true;
                    break;
                }
            }
        }

        if(limitExceeded){ // indicate that more categories are enabled than can be displayed
            result += ",\u2026";
        }

        return result;
    }



    /**
     * Stores true for every category in the last loaded list; null entries are passed over by
     * enableCategory's own check. The map is then updated from the stored settings, so the writes
     * have to come first.
     */
    @Override
    public void selectAllEntries() {
        for(PoiCategory category : getDataProvider().getSortedPoiCategories()){
            enableCategory(category, true);
        }

        applyStoredPoiSettings();

        // The screen rebuilds its entries so that the checkboxes match the new stored values.
        getScreen().generateSelectableCategoryList();
    }

    @Override
    public void deselectAllEntries() {
        for(PoiCategory category : getDataProvider().getSortedPoiCategories()){
            enableCategory(category, false);
        }

        applyStoredPoiSettings();

        getScreen().generateSelectableCategoryList();
    }

    /**
     * Sets each category to the data provider's default flag for its id, then applies the settings
     * and redraws like the other bulk actions.
     */
    @Override
    public void selectDefaultEntries() {
        for(PoiCategory category : getDataProvider().getSortedPoiCategories()){
            if(category != null){
                boolean defaultCategory = isDefaultCategory(category.getCategoryId());
                enableCategory(category, defaultCategory);
            }
        }

        applyStoredPoiSettings();

        getScreen().generateSelectableCategoryList();
    }

    /**
     * Splits the freshly loaded categories by their stored state, expands each one into leaf
     * categories and makes one visibility call per group, so every leaf ends up either shown or
     * hidden. It returns false without touching the map when the list is empty.
     */
    @Override
    public boolean applyStoredPoiSettings() {
        boolean allApplied;
        List<PoiCategory> list;
        int count;

        allApplied = false;

        list = getPoiList();
        count = list.size();
        if (!list.isEmpty()) {
            PoiCategoryList traverseListEnabled;
            PoiCategoryList traverseListDisabled;
            PoiCategoryFinder poiCategoryFinder;

            // retrieve all child categories and apply visibility
            poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
            poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);

            traverseListEnabled = new PoiCategoryList();
            traverseListDisabled = new PoiCategoryList();

            for (int i = 0; i < count; i++) {
                if (isCategoryEnabled(list.get(i))) {
                    addCategoryToList(traverseListEnabled, poiCategoryFinder, list.get(i));
                }else{
                    addCategoryToList(traverseListDisabled, poiCategoryFinder, list.get(i));
                }
            }

            // Both calls are made even when one of the two lists is empty.
            DesignManager.setMapPoiCategoriesVisibility(traverseListEnabled, true);
            DesignManager.setMapPoiCategoriesVisibility(traverseListDisabled, false);

            allApplied = true;
        }

        return allApplied;
    }

    /**
     * The lifecycle callbacks have nothing to do, because the category list is reloaded whenever
     * it is requested.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

}
