/*
 * Drives a screen that lists user POI categories and user POIs, taken from the SDK category
 * finder, the asynchronous POI finder and an extra dynamic category built from the dynamic POI
 * controller. Selecting a category pushes a history entry and moves the category finder to it, and
 * back navigation pops that history. Searches either filter the categories and search POIs across
 * every leaf category, or search inside the chosen category. Results come back through
 * onSearchFinished, which matches them against the task id held by the data provider and passes
 * the list through onListLoaded and onListUpdated, where it is sorted and shown. onResume
 * registers the listener and sets the USER type before searches run, and onStop closes both
 * finders.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.poi.LBPoiList;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.poi.PoiCategoryList;
import de.talvivio.localion.poi.PoiFinder;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.controllers.DynamicPoiController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.UserPoiDataProvider;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.objects.PoiAndCategoryWrapper;
import de.talvivio.navigator.objects.PoiHistoryEntry;
import de.talvivio.navigator.screens.PoiScreen;
import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import static de.talvivio.localion.poi.PoiCategoryFinder.PoiTypes.USER;
import static de.talvivio.navigator.constants.LogTag.POI_TAG;

@ActivityScope
public class UserPoiDelegate extends SortableListDelegate<PoiAndCategoryWrapper, PoiScreen, UserPoiDataProvider> implements AsynchronousFinder.OnFinishedListener {

  /**
   * Passed as the radius to every POI finder search started in this class.
   */
  public static final double DEFAULT_RADIUS = 20_000_000;

  @Inject
  public UserPoiDelegate(UserPoiDataProvider dataProvider) {
    super(dataProvider);
  }

  @Override
  public PoiScreen getScreen() {
    return getScreenManager().getUserPoiScreen();
  }

  @Override
  public void onResume() {
    // Registers for results of tasks started by startPoiSearch and startSubPoiSearch; dynamic
    // searches call onSearchFinished directly instead.
    getPoiFinder().addOnFinishedListener(this);
    getCategoryFinder().setPoiType(USER);
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onStop() {
    getSdkManager().closePoiCategoryFinder();
    getSdkManager().closePoiFinder();
  }

  /**
   * Restores the screen from the data provider: the sorting mode from settings, the saved filter
   * and the last history entry. With no filter, no history and no dynamic selection it starts
   * fresh from the current level; otherwise it moves the finder back to the saved level and
   * reapplies the filter on the OS thread.
   */
  public void loadState() {
    if (getSettings() != null) {
      getDataProvider().setSortingMode(getSettings().getUserPoisSorting());
    }

    String filter = getDataProvider().getSearchFilter();

    PoiHistoryEntry lastHistoryEntry = getDataProvider().getLastHistoryEntry();
    String caption = lastHistoryEntry != null ? lastHistoryEntry.getCategoryName() : "";
    int groupId = lastHistoryEntry != null ? lastHistoryEntry.getGroupId() : -1;
    int categoryId = lastHistoryEntry != null ? lastHistoryEntry.getCategoryId() : -1;
    boolean isDynamic = lastHistoryEntry != null && lastHistoryEntry.isDynamicPOI();

    log(POI_TAG, "Load the original state " + filter + ", " + groupId + ", " + categoryId + ", " + caption);

    getDataProvider().resetListContents();

    // -1 for both ids means there is no history entry to return to.
    if (filter.isEmpty() && groupId == -1 && categoryId == -1 && !isDynamic) {
      resetState();
      loadListFromSource();
    } else {
      // Prefers the group id. For example, groupId 5 with categoryId 12 gives 5, and groupId -1
      // with categoryId 12 gives 12.
      getCategoryFinder().setCategoryId(groupId != -1 ? groupId : categoryId);
      getScreen().updateToolbarTitle(caption, isPortrait());

      getSharedManager().runOnOSThread(
        () -> {
          getScreen().setSearchFilter(filter);

          // An empty filter triggers no search through the screen here, so startSearch("") is
          // called to reload the restored category.
          if (filter.isEmpty()) {
            startSearch("");
          }
        }, 1);
    }
  }

  /**
   * Left empty because ordering is applied by PoiWrapperComparator each time onListUpdated runs.
   */
  @Override
  public void sort(ListSortingMode sortingMode) {
  }

  /**
   * Persists and shows the new mode, then reruns the current search so that results come back in
   * that order; in distance mode the position is also passed to the finder.
   */
  @Override
  public void setSortingMode(ListSortingMode sortingMode) {
    getSettings().setUserPoisSorting(sortingMode);

    getDataProvider().setSortingMode(sortingMode);
    getScreen().setSortingMode(sortingMode);

    startSearch(getDataProvider().getSearchFilter());
  }

  @Override
  public void loadList() {
  }

  @Override
  public void loadListFromSource() {
    getCategoryFinder().setPoiType(USER);
    startPoiCategorySearch("");
  }

  @Override
  public void onListLoaded(List<PoiAndCategoryWrapper> originalList) {
    getDataProvider().setOriginalList(originalList);

    if (getDataProvider().getSearchFilter().isEmpty() && originalList.isEmpty()) {
      getDataProvider().setEffectiveList(originalList);

      getScreen().updatePrimaryList(originalList);

      getScreen().showNoEntriesMessage(true);
      getScreen().showNoResultsMessage(false);
      getScreen().showPrimaryList(false);
    } else {
      onListUpdated(originalList);
    }
  }

  @Override
  public void onListUpdated(List<PoiAndCategoryWrapper> originalList) {
    // Sorts in place, so the list given by onListLoaded, which is already stored as the original
    // list, is reordered too.
    Collections.sort(originalList, new PoiWrapperComparator(getDataProvider().getSortingMode()));

    getDataProvider().setEffectiveList(originalList);

    getScreen().updatePrimaryList(originalList);

    if (originalList.isEmpty()) {
      // While a POI search is still running, an empty list leaves the messages as they are,
      // because results may still arrive.
      if (!getDataProvider().isPoiSearchInProgress()) {
        getScreen().showNoResultsMessage(true);
        getScreen().showNoEntriesMessage(false);
        getScreen().showPrimaryList(false);
      }
    } else {
      getScreen().showPrimaryList(true);
      getScreen().showNoEntriesMessage(false);
      getScreen().showNoResultsMessage(false);
    }
  }

  /**
   * Puts categories before POIs and the dynamic category ahead of the others. Categories are
   * ordered by translated name. POIs are ordered by distance when that mode is chosen and a
   * position is known, otherwise by name. The position and the default-locale collator are
   * captured once, when the comparator is built.
   */
  private class PoiWrapperComparator implements Comparator<PoiAndCategoryWrapper> {

    final GeoCoord currentLocation = getLocationManager().getLastKnownCoordinates();
    final Collator collator = Collator.getInstance(Locale.getDefault());

    final ListSortingMode sortingMode;

    public PoiWrapperComparator(ListSortingMode sortingMode) {
      this.sortingMode = sortingMode;
    }

    @Override
    public int compare(PoiAndCategoryWrapper left, PoiAndCategoryWrapper right) {
      if (left.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY && (right.getType() == PoiAndCategoryWrapper.WrappedObjectType.POI)) {
        return -1;
      } else if (right.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY && (left.getType() == PoiAndCategoryWrapper.WrappedObjectType.POI)) {
        return +1;
      } else {
        // Reached only when both entries are of the same kind; getCategory() of a POI entry that
        // is not a DynamicPoiCategory falls through.
        if (left.getCategory() instanceof DynamicPoiCategory) {
          return -1;
        }
        if (right.getCategory() instanceof DynamicPoiCategory) {
          return +1;
        }
        if (left.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY) {
          String leftCaption = getTranslationManager().getPoiCategoryNameFor(left.getCategory().getName());
          String rightCaption = getTranslationManager().getPoiCategoryNameFor(right.getCategory().getName());

          return collator.compare(leftCaption, rightCaption);
        } else {

          if (sortingMode == ListSortingMode.DISTANCE_TO_CURRENT_POSITION && currentLocation != null) {
            double leftDistance = currentLocation.distanceTo(left.getPoi().point);
            double rightDistance = currentLocation.distanceTo(right.getPoi().point);

            // Reduced to its sign rather than cast to int, so small gaps still count. For example,
            // 1200.5 - 800 = 400.5 gives +1, and 0.4 gives +1 instead of truncating to 0.
            double result = leftDistance - rightDistance;

            if (result < 0) {
              return -1;
            } else if (result > 0) {
              return +1;
            } else {
              return 0;
            }
          } else {
            return collator.compare(left.getPoi().name, right.getPoi().name);
          }
        }
      }
    }
  }

  @Override
  public void onSearchFinished(long taskId, LBPoiList poiList) {
    log(POI_TAG, "Finished poi search for " + taskId + " with " + (poiList != null ? poiList.size() : 0) + " elements ");

    if (getDataProvider().getCanceledTaskId() == taskId) {
      getDataProvider().setCanceledTaskIdTaskId(-1);
    } else {
      if (getDataProvider().getPoiTaskId() == taskId) {
        getDataProvider().setPoiTaskId(-1);

        List<PoiAndCategoryWrapper> elements = getDataProvider().getOriginalList();

        // Category matches from startPoiCategorySearch stay in the list; only POIs from an earlier
        // result are replaced.
        elements.removeIf(p -> p.getType() == PoiAndCategoryWrapper.WrappedObjectType.POI);

        for (LBPoi poi : poiList.getArrayList()) {
          elements.add(new PoiAndCategoryWrapper(poi));
        }

        getScreen().showLoadingProgress(false);

        onListLoaded(elements);
      }
    }
  }

  @Override
  public void showDefaultView() {
    getScreen().updatePrimaryList(new ArrayList<>());
    getScreen().showPrimaryList(true);
  }

  @Override
  public void startSearch(String searchString) {
    log(POI_TAG, "Start search for " + searchString + " in " + getDataProvider().getSelectedEntry());

    getDataProvider().setSearchFilter(searchString);
    getDataProvider().setOriginalList(Collections.emptyList());

    if (searchString.isEmpty()) {
      getDataProvider().resetListContents();
      if (getDataProvider().isSelectedEntryDynamicPoiCategory()) {
        startDynamicPoiSearch("");
      } else if (getDataProvider().isPoiCategory()) {
        startPoiSearch("");
      } else {
        loadListFromSource();
      }
    } else {
      if (getDataProvider().isSelectedEntryDynamicPoiCategory()) {
        startDynamicPoiSearch(searchString.toLowerCase());
      } else if (getDataProvider().isPoiCategory()) {
        startPoiSearch(searchString.toLowerCase());
      } else {
        startPoiCategorySearch(searchString.toLowerCase());
      }
    }
  }

  @Override
  public void onEntrySelected(int index) {
    super.onEntrySelected(index);

    // Indexes outside the effective list are ignored.
    if (index >= 0 && index < getEffectiveListSize()) {
      String caption = "";
      String selectedCategory = "";
      PoiAndCategoryWrapper entry = getDataProvider().getEffectiveEntry(index);

      if (entry.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY) {
        PoiCategory category = entry.getCategory();

        log(POI_TAG, "Selected entry " + category);

        if (category != null) {
          caption = category.getName();

          int selectedId = category.getCategoryId();

          int parentId;

          // A group's history entry records the group itself as parent; a leaf records the data
          // provider's current category id.
          if (category.isGroup()) {
            parentId = category.getCategoryId();
          } else {
            parentId = getDataProvider().getPoiCategoryId();
          }

          boolean isDynamic = category instanceof DynamicPoiCategory;
          getDataProvider().addEntryToHistory(new PoiHistoryEntry(parentId, selectedId, caption, isDynamic));

          selectedCategory = caption;

          if (category.isGroup()) {
            onGroupSelected(caption);
          } else {
            // Both arguments carry the same caption here.
            onCategorySelected(selectedCategory, caption);
          }
        }

      } else {
        onPoiSelected(entry);
      }
    }
  }

  @Override
  public String getNameOf(int position) {

    if (position >= 0) {
      PoiAndCategoryWrapper entry = getDataProvider().getEffectiveEntry(position);

      if (entry.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY) {
        PoiCategory category = entry.getCategory();

        if (category != null) {
          return category.getName();
        }
      } else {
        LBPoi poi = entry.getPoi();

        if (poi != null) {
          return poi.name;
        }
      }
    }

    return "";
  }

  @Override
  public void onRouteToEntry(int position) {

  }

  @Override
  public boolean onBackPressed() {
    // Cancels first, so a result from the abandoned level is dropped when it arrives.
    cancelCurrentPoiSearch();

    // With no history the screen goes back to the top level (-1) and false is returned; otherwise
    // one history step is reverted and true is returned.
    if (getDataProvider().getHistorySize() == 0) {
      resetState();

      getCategoryFinder().setCategoryId(-1);
      getScreen().updatePrimaryList(new ArrayList<>());

      return false;
    } else {
      PoiHistoryEntry entry = getDataProvider().revertLastHistoryEntry();

      // A null entry from revertLastHistoryEntry is treated like reaching the top level, with an
      // empty toolbar title.
      if (entry != null) {
        getCategoryFinder().setCategoryId(entry.getCategoryId());

        getScreen().showKeyboard(false);
        getScreen().resizeContent(0);
        getScreen().updateToolbarTitle(entry.getCategoryName(), getScreenManager().isPortraitMode());
      } else {
        resetState();

        getCategoryFinder().setCategoryId(-1);
        getScreen().updatePrimaryList(new ArrayList<>());

        getScreen().showKeyboard(false);
        getScreen().resizeContent(0);
        getScreen().updateToolbarTitle("", getScreenManager().isPortraitMode());
      }

      getDataProvider().resetListContents();

      getDataProvider().setSearchFilter("");
      getScreen().clearSearchFilter();

      return true;
    }
  }

  /**
   * Stores the running task id as canceled so that onSearchFinished ignores its result if it still
   * arrives.
   */
  private void cancelCurrentPoiSearch() {
    if (getDataProvider().isPoiSearchInProgress()) {
      getDataProvider().setCanceledTaskIdTaskId(getDataProvider().getPoiTaskId());
      getPoiFinder().cancelSearchTask(getDataProvider().getPoiTaskId());
    }
  }

  private void onGroupSelected(String categoryTitle) {
    if (categoryTitle.isEmpty()) {
      return;
    }

    getScreen().updateToolbarTitle(categoryTitle, getScreenManager().isPortraitMode());
    // Reads getPoiCategoryId after onEntrySelected has added the history entry for this group.
    getCategoryFinder().setCategoryId(getDataProvider().getPoiCategoryId());
    getDataProvider().setSearchFilter("");

    getScreen().clearSearchFilter();
  }

  /**
   * Stores the category name as the selection for later POI searches and shows an empty list; no
   * search is started here.
   */
  private void onCategorySelected(String categoryName, String categoryTitle) {
    if (categoryName.isEmpty()) {
      return;
    }

    getDataProvider().setSelectedCategoryNames(categoryName);

    getScreen().updateToolbarTitle(categoryTitle, getScreenManager().isPortraitMode());
    onListLoaded(new ArrayList<>());
    getDataProvider().setSearchFilter("");

    getScreen().clearSearchFilter();
  }

  /**
   * Builds the category list for the current finder level. The dynamic category is offered only at
   * the top level (id -1) and only when dynamic POIs exist. Names are compared lowercased. A null
   * filter adds no regular categories; "" adds all of them.
   */
  private void startPoiCategorySearch(String searchFilter) {
    getDataProvider().clearEffectiveList();

    List<PoiAndCategoryWrapper> categories = new ArrayList<>();

    if (getCategoryFinder().getCategoryId() == -1 && getDynamicPoiController().doDynamicPoisExist()) {
      DynamicPoiCategory dynamicPoiCategory = new DynamicPoiCategory(getDynamicPoiController(), getTranslationManager());

      // The filter is matched as given; the filters passed in from startSearch are already
      // lowercased.
      if ((searchFilter == null) || searchFilter.isEmpty() || dynamicPoiCategory.getName().toLowerCase().contains(searchFilter)) {
        categories.add(new PoiAndCategoryWrapper(dynamicPoiCategory));
      }
    }

    PoiCategoryList poiCategories = getCategoryFinder().getEntries("");

    for (int i = 0; i < poiCategories.size(); i++) {
      PoiCategory poiCategory = poiCategories.get(i);

      if (searchFilter != null && poiCategory.getName().toLowerCase().contains(searchFilter.toLowerCase())) {
        categories.add(new PoiAndCategoryWrapper(poiCategory));
      }
    }

    onListLoaded(categories);

    // A non-empty filter also searches POIs across categories, so matching POIs join the matching
    // categories when the results arrive.
    if ((searchFilter != null) && (!searchFilter.isEmpty())) {
      startSubPoiSearch(searchFilter);
    }
  }

  /**
   * Searches inside the category named by the last history entry's caption. An unknown country
   * (-1) is sent as 0, and the position is passed only in distance mode. A task id of -1 means
   * nothing was started, so the progress display and the stored task id stay as they were.
   */
  private void startPoiSearch(String searchFilter) {
    cancelCurrentPoiSearch();

    int countryId = getLocationManager().getCurrentCountryId();
    if (countryId == -1) {
      countryId = 0;
    }

    PoiHistoryEntry lastHistoryEntry = getDataProvider().getLastHistoryEntry();
    final String caption = lastHistoryEntry != null ? lastHistoryEntry.getCategoryName() : "";
    getCategoryFinder().getCategoryId();

    getScreen().showNoResultsMessage(false);
    getScreen().showNoEntriesMessage(false);

    long taskId;
    GeoCoord currentGeoCoord = getLocationManager().getLastKnownCoordinates();
    if (getDataProvider().getSortingMode() == ListSortingMode.DISTANCE_TO_CURRENT_POSITION) {
      taskId = getPoiFinder().startSearch(USER, caption, searchFilter, countryId, currentGeoCoord, DEFAULT_RADIUS, false);
    } else {
      taskId = getPoiFinder().startSearch(USER, caption, searchFilter, countryId, null, DEFAULT_RADIUS, false);
    }

    if (taskId != -1) {
      getScreen().showLoadingProgress(true);
      getDataProvider().setPoiTaskId(taskId);
    }
  }

  private void startSubPoiSearch(String searchFilter) {
    final long prevTaskId = getDataProvider().getPoiTaskId();
    long taskId = -1;

    if (prevTaskId != -1) {
      getPoiFinder().cancelSearchTask(prevTaskId);
    }

    // Outside a category, every leaf category reachable from the current level is gathered
    // breadth-first. For example, a level holding group G (with A and B) and leaf C gives groups
    // [G,C,A,B] and categories [C,A,B].
    if (!getDataProvider().isPoiCategory()) {
      final PoiCategoryList poiGroups = getCategoryFinder().getEntries("");
      final int currentGroupId = getCategoryFinder().getCategoryId();
      List<PoiCategory> groups = new ArrayList<>(poiGroups.getPoiCategories());
      List<PoiCategory> categories = new ArrayList<>();

      // groups are expanded in place, so their sub-entries are visited by this same loop
      for (int i = 0; i < groups.size(); i++) {
        PoiCategory cat = groups.get(i);
        if (cat.isGroup()) {
          // Moves the finder into each group to read its entries, which is why the original id is
          // restored after the loop.
          getCategoryFinder().setCategoryId(cat.getCategoryId());
          groups.addAll(getCategoryFinder().getEntries("").getPoiCategories());
        } else {
          categories.add(cat);
        }
      }
      getCategoryFinder().setCategoryId(currentGroupId);

      // The comma-joined names become the category set for the search below.
      updateCategorySelection(categories);
    }

    GeoCoord geoCoord = getLocationManager().getLastKnownCoordinates();
    // Without a known position the search uses (0,0); in the name-sorted mode no position is sent
    // at all.
    geoCoord = (geoCoord != null) ? geoCoord : (new GeoCoord(0, 0));

    int searchId = 0;

    // Holds the country id despite its name; -1 leaves the search id at 0.
    int categoryId = getLocationManager().getCurrentCountryId();
    if (categoryId != -1) {
      searchId = categoryId;
    }

    if (getDataProvider().getSortingMode() == ListSortingMode.DISTANCE_TO_CURRENT_POSITION) {
      taskId = getPoiFinder().startSearch(USER, getDataProvider().getSelectedCategoryNames(), searchFilter, searchId, geoCoord, DEFAULT_RADIUS, false);
    } else {
      taskId = getPoiFinder().startSearch(USER, getDataProvider().getSelectedCategoryNames(), searchFilter, searchId, null, DEFAULT_RADIUS, false);
    }

    if (taskId != -1) {
      getScreen().showLoadingProgress(true);
      getDataProvider().setPoiTaskId(taskId);
    }
  }

  private void onPoiSelected(PoiAndCategoryWrapper poi) {
    LBPoi userPoi = poi.getPoi();

    if (userPoi != null) {
      // Closes the category finder before showing the POI on the map.
      getSdkManager().closePoiCategoryFinder();

      getScreenManager().showUserPoiOnMap(userPoi);
    }
  }

  /**
   * Task id 0 marks the dynamic search as the current task, so the onSearchFinished(0, ...) call
   * below matches it and clears it. The POI list is built on first use and then read as a copy.
   * Names are lowercased before matching, and an empty filter keeps every POI.
   */
  private void startDynamicPoiSearch(String searchFilter) {
    final long prevTaskId = getDataProvider().getPoiTaskId();

    if (prevTaskId != -1) {
      getPoiFinder().cancelSearchTask(prevTaskId);
    }

    getDataProvider().setPoiTaskId(0);

    getSharedManager().runOnOSThread(
      () -> {
        List<LBPoi> list = getDataProvider().getDynamicPoiListCopy();

        if (list == null) {
          loadDynamicPoiList();
          list = getDataProvider().getDynamicPoiListCopy();
        }

        LBPoiList filteredList = new LBPoiList();

        for (LBPoi poi : list) {
          if (poi.name.toLowerCase().contains(searchFilter)) {
            filteredList.add(poi);
          }
        }

        onSearchFinished(0, filteredList);
      });
  }

  /**
   * Wraps each dynamic definition as a DynamicLBPoi and caches the list in the data provider.
   */
  private void loadDynamicPoiList() {
    Collection<DynamicPoiDefinition> list = getDynamicPoiController().getDynamicPoiDefinitions();
    List<LBPoi> poiList = new ArrayList<>();

    for (DynamicPoiDefinition dynamicPoi : list) {
      poiList.add(new DynamicLBPoi(dynamicPoi, getTranslationManager()));
    }

    getDataProvider().setDynamicPoiList(poiList);
  }

  /**
   * Joins names with commas. For example, [Fuel, Food] gives "Fuel,Food", and an empty list gives
   * "".
   */
  private void updateCategorySelection(List<PoiCategory> categories) {
    String categoryIds = "";

    for (PoiCategory category : categories) {
      if (categoryIds.isEmpty()) {
        categoryIds += category.getName();
      } else {
        categoryIds += "," + category.getName();
      }
    }

    getDataProvider().setSelectedCategoryNames(categoryIds);
  }

  private PoiFinder getPoiFinder() {
    return getSdkManager().getPoiFinder();
  }

  private PoiCategoryFinder getCategoryFinder() {
    return getSdkManager().getPoiCategoryFinder();
  }

  /**
   * Extra category that stands for the dynamic POIs. Its id is Integer.MAX_VALUE, and because it
   * is not a group, selecting it goes through onCategorySelected. Name and info come from one
   * translation key, and the sub count comes from the controller. An instance built from a group
   * entry has neither, so it reports 0 and "".
   */
  public static class DynamicPoiCategory extends PoiCategory {
    private DynamicPoiController controller;
    private TranslationManager translationManager;

    DynamicPoiCategory(DynamicPoiController controller, TranslationManager translationManager) {
      this.controller = controller;
      this.translationManager = translationManager;
    }

    public DynamicPoiCategory(SuperEntryListResponse.groupEntry group) {
      super(group);
    }

    @Override
    public int getCategoryId() {
      return Integer.MAX_VALUE;
    }

    @Override
    public int getSubCount() {
      return controller != null ? controller.getDynamicPoiCount() : 0;
    }

    @Override
    public boolean isGroup() {
      return false;
    }

    @Override
    public String getName() {
      return translationManager != null ? translationManager.getString("lb_user_poi_dynamic_poi_category") : "";
    }

    @Override
    public String getInfo() {
      return translationManager != null ? translationManager.getString("lb_user_poi_dynamic_poi_category") : "";
    }

    @Override
    public String getIcon() {
      return "";
    }
  }

  /**
   * The point and the entry point share one GeoCoord instance; the userData "Dynamic" marks the
   * POI as coming from a dynamic definition.
   */
  public static class DynamicLBPoi extends LBPoi {

    DynamicLBPoi(DynamicPoiDefinition dynamicPoi, TranslationManager translationManager) {
      this.name = dynamicPoi.getName();
      this.entryPoint = this.point = new GeoCoord(dynamicPoi.getLatitude(), dynamicPoi.getLongitude());
      this.category = translationManager.getString("lb_user_poi_dynamic_poi_category");
      this.userData = "Dynamic";
    }
  }
}
