/*
 * Commands the search delegate sends to its screen: rebuilding the country dialog, showing the
 * current search text, updating the selected country and the results, starting a background search
 * task, and enabling or disabling country selection.
 */
package de.talvivio.navigator.screens;

import de.talvivio.localion.search.AddressFinderIterative;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.objects.CountryItem;

import java.util.List;

public interface SearchScreen extends ListScreen<Object> {
    @Override
    void clearSearchFilter();

    void createCountrySelectionDialog();

    void onSearchStarted(String currentSearchText);

    void updateSelectedSearchCountry(CountryItem country);

    void updateIterativeDataSet(List<AddressFinderIterative.AddressFinderResult> results);

    void startIterativeSearchTask(AddressFinderIterative addrFinder, String searchText, LBInterfaces.OnSuccessListener finishListener);

    void setCountrySelectionAllowed(boolean canBeSelected);
}
