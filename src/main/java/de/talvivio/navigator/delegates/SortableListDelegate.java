/*
 * Ties ListDelegate to sortable screen and data-provider types for one element type E, and adds
 * nothing else.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dataproviders.SortableListDataProvider;
import de.talvivio.navigator.screens.SortableListScreen;

public abstract class SortableListDelegate<E, S extends SortableListScreen<E>, D extends SortableListDataProvider<E>>
        extends ListDelegate<E, S, D> {

    public SortableListDelegate(D dataProvider) {
        super(dataProvider);
    }

}
