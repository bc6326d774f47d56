/*
 * Base list fragment for the attribute entries of a single object. Subclasses choose the delegate
 * type, and RecyclerViewFragment gets its adapter from getPrimaryListAdapter.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.adapters.SingleObjectAttributesAdapter;
import de.talvivio.navigator.delegates.SingleObjectAttributesDelegate;
import de.talvivio.navigator.objects.ObjectAttributeEntry;

import java.util.ArrayList;

public abstract class SingleObjectAttributesFragment<D extends SingleObjectAttributesDelegate<?, ?, ?>>
        extends RecyclerViewFragment<ObjectAttributeEntry, D>
        implements SingleObjectAttributesScreen {

    private SingleObjectAttributesAdapter listAdapter;

    public SingleObjectAttributesFragment(D delegate) {
        super(delegate);
    }

    /**
     * Creates the adapter on first call with an empty list and returns that same instance on later
     * calls.
     */
    @Override
    SingleObjectAttributesAdapter getPrimaryListAdapter() {
        if (listAdapter == null){
            listAdapter = new SingleObjectAttributesAdapter(getSharedManager(), new ArrayList<>());
        }
        return listAdapter;
    }
}
