package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class UserPoiSettingsDataProvider extends LBDataProvider {

	/**
	 * Public IDs of the default POI categories, collected in defaultPoiCategories below.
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

	@Inject
	public UserPoiSettingsDataProvider() {
	}

	private List<PoiCategory> sortedPoiCategories = new ArrayList<>();
    private List<Integer> defaultPoiCategories = new ArrayList<>(Arrays.asList(
            DEFAULT_POI_CATEGORY_AIRPORT,
            DEFAULT_POI_CATEGORY_FERRY_TERMINAL,
            DEFAULT_POI_CATEGORY_GAS_STATION,
            DEFAULT_POI_CATEGORY_RAILWAY,
            DEFAULT_POI_CATEGORY_BORDER_CROSSING,
            DEFAULT_POI_CATEGORY_HOSPITAL,
            DEFAULT_POI_CATEGORY_PUBLIC_PARKING,
            DEFAULT_POI_CATEGORY_PARKING_GARAGE,
			DEFAULT_POI_CATEGORY_REST_AREA));

	/**
	 * Get the sorted list of POI categories.
	 *
	 * @return a copy of the sorted POI categories
	 */
	public List<PoiCategory> getSortedPoiCategories() {

		// Callers cannot alter the stored list through the copy, but the PoiCategory objects are
		// shared. A null list set earlier makes this throw.
		return new ArrayList<>(sortedPoiCategories);
	}

	/**
	 * Sets the sorted list of POI categories.
	 *
	 * @param sortedPoiCategories sorted POI categories
	 */
	public void setSortedPoiCategories(List<PoiCategory> sortedPoiCategories) {
		// Stores the caller's list as is, so later changes by the caller show through here.
		this.sortedPoiCategories = sortedPoiCategories;
	}
}
