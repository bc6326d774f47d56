/*
 * Screen contract for a list of TourStation items, with callbacks for the tour and its URL, for
 * showing a network error and for the loading state.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;

public interface LoadTourScreen extends ListScreen<TourStation> {

  void updateTourToLoad(Tour tour, String tourUrl);

  void updateErrorNetwork(boolean showNetworkError);

  void updateLoading(boolean loading);
}
