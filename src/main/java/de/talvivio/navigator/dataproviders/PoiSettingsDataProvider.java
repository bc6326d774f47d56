/*
 * Holds POI category settings for an activity scope: a replaceable list of sorted categories and a
 * fixed list of category ids that count as defaults. isDefaultCategory checks an id against that
 * fixed list; nothing in this class ever changes the list.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class PoiSettingsDataProvider extends LBDataProvider
{
    /**
     * These values are category ids that are compared with an int id in isDefaultCategory. They
     * are not list positions, so the gaps between them are expected.
     */
    public static final int DEFAULT_POI_CATEGORY_AIRPORT = 0;
    public static final int DEFAULT_POI_CATEGORY_FERRY_TERMINAL = 1;
    public static final int DEFAULT_POI_CATEGORY_GAS_STATION = 2;
    public static final int DEFAULT_POI_CATEGORY_RAILWAY = 3;
    public static final int DEFAULT_POI_CATEGORY_BORDER_CROSSING = 39;
    public static final int DEFAULT_POI_CATEGORY_HOSPITAL = 47;
    public static final int DEFAULT_POI_CATEGORY_PUBLIC_PARKING = 63;
    public static final int DEFAULT_POI_CATEGORY_PARKING_GARAGE = 68;
    public static final int DEFAULT_POI_CATEGORY_REST_AREA = 80;
    public static final int DEFAULT_POI_CATEGORY_RESCUE_POINT = 150;
    public static final int DEFAULT_POI_CATEGORY_FORESTRY_RESTRICTIONS = 151;
    public static final int DEFAULT_POI_CATEGORY_SECTION_CENTER = 152;

    private List<PoiCategory> sortedPoiCategories = new ArrayList<>();

    /**
     * Twelve boxed ids. contains boxes the int argument and compares it with equals, so matching
     * is by value, using a linear scan.
     */
    private final List<Integer> defaultPoiCategories = new ArrayList<Integer>(Arrays.asList(
            DEFAULT_POI_CATEGORY_AIRPORT,
            DEFAULT_POI_CATEGORY_FERRY_TERMINAL,
            DEFAULT_POI_CATEGORY_GAS_STATION,
            DEFAULT_POI_CATEGORY_RAILWAY,
            DEFAULT_POI_CATEGORY_BORDER_CROSSING,
            DEFAULT_POI_CATEGORY_HOSPITAL,
            DEFAULT_POI_CATEGORY_PUBLIC_PARKING,
            DEFAULT_POI_CATEGORY_PARKING_GARAGE,
            DEFAULT_POI_CATEGORY_REST_AREA,
            DEFAULT_POI_CATEGORY_RESCUE_POINT,
            DEFAULT_POI_CATEGORY_FORESTRY_RESTRICTIONS,
            DEFAULT_POI_CATEGORY_SECTION_CENTER));

    @Inject
    public PoiSettingsDataProvider()
    {

    }

    public boolean isDefaultCategory(int categoryId)
    {
        // For example, 47 is in the list and returns true, while 48 is not and returns false.
        return defaultPoiCategories.contains(categoryId);
    }

    public List<PoiCategory> getSortedPoiCategories()
    {
        return sortedPoiCategories;
    }

    public void setSortedPoiCategories(List<PoiCategory> sortedPoiCategories)
    {
        // Stores the given reference as it is; null is not rejected.
        this.sortedPoiCategories = sortedPoiCategories;
    }
}
