/*
 * Abstract list provider of attribute entries that also stores the single object, of generic type
 * O, that those entries describe.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.objects.ObjectAttributeEntry;

/**
 * Holds the attribute entries of a single object instance.
 */

public abstract class SingleObjectAttributesDataProvider<O> extends ListDataProvider<ObjectAttributeEntry> {

    /**
     * Null until setInstance is called. Subclasses fix the type O.
     */
    private O instance;

    public SingleObjectAttributesDataProvider() {
    }

    public O getInstance() {
        return instance;
    }

    public void setInstance(O instance) {
        this.instance = instance;
    }

}
