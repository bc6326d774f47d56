package de.talvivio.localion.poi;

import de.talvivio.serviceInterface.controllers.LBNPoiCategoryController;
import de.talvivio.serviceInterface.responseTypes.ListViewEntryCountResponse;
import de.talvivio.serviceInterface.responseTypes.SuperEntryListResponse;

public class PoiCategoryFinder
{
    /**
     * Identifies the type of POI to return.
     */
    public enum PoiTypes {
        /// No specific category.
        NONE,
        /// Default POIs
        STANDARD,
        /// The user's own POIs
        USER,
        /// Action POIs
        ACTION
    }
    /**
     * Helper class for POI category IDs
     */
    public static class Group {
        /**
         * Return all root categories
         */
        public static final int ROOT = -1;
        /**
         * Return all categories.
         */
        public static final int ALL = -2;
    }
    /**
     * Helper converter between enum and various internal types
     */
    public static int PoiTypeToInt(PoiTypes poiType)
    {
        // Integer type codes handed to the category controller: NONE -1, STANDARD 0, USER 1,
        // ACTION 2.
        switch (poiType)
        {
            case NONE: return -1;
            case STANDARD: return 0;
            case USER: return 1;
            case ACTION: return 2;
        }
        // Reached only for an enum constant that has no case above.
        return -1;
    }

    /**
     * Constructor.
     */
    public PoiCategoryFinder() { mPoiType = PoiTypes.STANDARD; mCategoryId = -1; mCategoryCount = -1; mCategories = null;}
    public PoiCategoryFinder(PoiTypes poiType) { mPoiType = PoiTypes.STANDARD; mCategoryId = -1; mCategoryCount = -1; mCategories = null; mPoiType = poiType; }

    public void setPoiType(PoiTypes poiType) {
        // A new type resets the category to ROOT (-1) and drops the cached count before
        // refetching, since both belong to the old type.
        if (mPoiType != poiType)
        {
            mPoiType = poiType;
            mCategoryId = -1;
            mCategoryCount = -1;
            fetchCategories();
        }
    }
    public PoiTypes getPoiType() { return mPoiType; }

    public void setCategoryId(int categoryId) {
        // The cached count is dropped first so that fetchCategories() asks for the count of the
        // new category instead of reusing the old one.
        if (mCategoryId != categoryId)
        {
            mCategoryId = categoryId;
            mCategoryCount = -1;
            fetchCategories();
        }
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * Created lazily, so a call after close() gets a new controller.
     */
    protected LBNPoiCategoryController getCategoryController() {
        if (poiCategoryController == null)
            poiCategoryController = new LBNPoiCategoryController();
        return poiCategoryController;
    }

    /**
     * Releases the internal library resources
     */
    public void close() {
        if (poiCategoryController != null)
        {
            poiCategoryController.release();
            poiCategoryController = null;
        }
    }

    public PoiCategoryList getEntries(String filter) {
        fetchCategories(filter);
        // Callers get a copy, so the cached list cannot be changed through the result. Without any
        // cached list they get an empty one.
        return (mCategories != null) ? mCategories.getCopy() : new PoiCategoryList();
    }

    /**
     * Return the number of categories available in the current root.
     */
    public int getCategoryCount() {
        // -1 means not yet known. Any value of 0 or more stays cached until the type, category or
        // filter changes.
        if (mCategoryCount > -1)
            return mCategoryCount;

        int poiType = PoiTypeToInt(mPoiType);

        ListViewEntryCountResponse result = getCategoryController().getEntryCount(poiType, mCategoryId);
        // A null response is cached as 0 categories and not asked for again.
        mCategoryCount = result == null ? 0 : result.entryCount;
        return mCategoryCount;
    }

    public int getErrorCode() {
        int poiType = PoiTypeToInt(mPoiType);
        return getCategoryController().getErrorCode(poiType, mCategoryId);
    }

    /**
     * Return the name of a given category.
     */
    public String getCategoryName(int index) {
        // Out-of-range indexes are clamped: -3 reads entry 0, and with 5 categories index 9 reads
        // entry 4.
        if (index < 0)
            index = 0;
        else if (index >= getCategoryCount())
            index = getCategoryCount() - 1;

        // Refetches when the cache holds fewer entries than the count. With a count of 0, index 0
        // is clamped to -1, get() returns null and "" is returned.
        if (mCategories == null || mCategories.size() < getCategoryCount())
            fetchCategories();
        PoiCategory category = mCategories.get(index);
        return (category != null) ? category.getName() : "";
    }

    /**
     * Return the ID of a given category.
     */
    public int getCategoryId(int index) {
        if (index < 0)
            index = 0;
        else if (index >= getCategoryCount())
            index = getCategoryCount() - 1;

        if (mCategories == null || mCategories.size() < getCategoryCount())
            fetchCategories();
        PoiCategory category = mCategories.get(index);
        // Returns -1 when there is no category at the clamped index.
        return (category != null) ? category.getCategoryId() : -1;
    }

    /**
     * Check if category is a group.
     * @param index
     * @return True if group, false otherwise
     */
    public boolean isCategoryGroup(int index) {
        if (index < 0)
            index = 0;
        else if (index >= getCategoryCount())
            index = getCategoryCount() - 1;

        if (mCategories == null || mCategories.size() < getCategoryCount())
            fetchCategories();
        PoiCategory category = mCategories.get(index);
        return (category != null) && category.isGroup();
    }

    /**
     * Applies a category filter and refetches the categories if it changed.
     */
    private void fetchCategories(String filter) {
        if (filter == null)
            filter = "";

        // Only a changed filter is sent to the controller. The count is reset so that the refetch
        // asks for the filtered number.
        if (mFilter != filter) {
            mFilter = filter;
            getCategoryController().setSuggest(mFilter);
            mCategoryCount = -1;
            fetchCategories();
        }
    }

    private void fetchCategories() {
        // Requests entries from index 0 up to the current count. getCategoryCount() may query the
        // controller first.
        SuperEntryListResponse entries = getCategoryController().getEntries(0, getCategoryCount(), PoiTypeToInt(mPoiType), mCategoryId);
        if (mCategories == null)
            mCategories = new PoiCategoryList();

        // loadFrom() clears the list first, so a null response leaves the cache empty rather than
        // holding the old entries.
        mCategories.loadFrom(entries);
    }

    /**
     * The type of POIs we are searching for.
     */
    protected PoiTypes mPoiType;
    /**
     * The selected root category.
     * Defaults to ROOT.
     */
    protected int mCategoryId;
    /**
     * Number of categories within the root.
     * It's cached to avoid unnecessary synchronization with the library.
     */
    protected int mCategoryCount;
    /**
     * List of all caegories.
     * It's cached to avoid unnecessary synchronization with the library.
     */
    protected PoiCategoryList mCategories;
    /**
     * The POI category controller instance.
     */
    protected LBNPoiCategoryController poiCategoryController;
    /**
     * Filter to be applied for poi searching.
     */
    protected String mFilter;
}
