/*
 * Sortable POI list contract that also toggles category support and a loading indicator.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.PoiAndCategoryWrapper;

public interface PoiScreen extends SortableListScreen<PoiAndCategoryWrapper> {

    void setPoiCategoriesPossible(boolean poiCategoriesAvailable);

    void showLoadingProgress(boolean loadingProgress);

}
