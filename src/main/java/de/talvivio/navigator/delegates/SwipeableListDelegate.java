/*
 * Extends sortable lists with back-button handling.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dataproviders.SwipeableListDataProvider;
import de.talvivio.navigator.screens.SwipeableListScreen;

public abstract class SwipeableListDelegate<E, S extends SwipeableListScreen<E>, DP extends SwipeableListDataProvider<E>>
        extends SortableListDelegate<E, S, DP> {

    public SwipeableListDelegate(DP dataProvider) {
        super(dataProvider);
    }

    @Override
    public boolean onBackPressed() {
        // The result depends on the screen: whatever resetAllSwipedViews returns decides whether
        // this back press counts as handled.
        return getScreen().resetAllSwipedViews();
    }

}
