/*
 * Presents the attributes of a single object as a list. loadListFromSource fetches the object from
 * the data provider, has the subclass convert it into ObjectAttributeEntry rows, and passes those
 * rows to onListLoaded. Subclasses only supply the extraction.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dataproviders.SingleObjectAttributesDataProvider;
import de.talvivio.navigator.objects.ObjectAttributeEntry;
import de.talvivio.navigator.screens.SingleObjectAttributesScreen;

import java.util.List;

public abstract class SingleObjectAttributesDelegate<O, S extends SingleObjectAttributesScreen, D extends SingleObjectAttributesDataProvider<O>>
        extends ListDelegate<ObjectAttributeEntry, S, D> {

    public SingleObjectAttributesDelegate(D dataProvider) {
        super(dataProvider);
    }

    @Override
    public void loadListFromSource() {
        onListLoaded(extractAttributeEntries(getDataProvider().getInstance()));
    }

    protected O getInstance() {
        return getDataProvider().getInstance();
    }

    protected abstract List<ObjectAttributeEntry> extractAttributeEntries(O instance);

    @Override
    public String getNameOf(int index) {
        // Attribute rows carry no name at this level, so every index gives an empty string.
        return "";
    }

}
