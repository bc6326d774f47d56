/*
 * Calls that drive the customer data screen: filling the add-on list, reporting download progress
 * and switching between the list and progress views.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;
import de.talvivio.navigator.objects.AddOn;

import java.util.List;

public interface CustomerDataScreen
        extends LBScreen {
    void updateList(List<AddOn> addOns);
    void updateProgress(long progress, long max);
    void showCustomerDataList();
    void showDownloadProgress();
}
