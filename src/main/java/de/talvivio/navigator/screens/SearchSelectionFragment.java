/*
 * Shows SearchSelectionEntry items as a sortable list that opens directly in sorting mode and
 * reports each drag move to the delegate through onSwapped. The title is set while the view is
 * created, and the screen is kept out of the screen history.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.SearchSelectionAdapter;
import de.talvivio.navigator.delegates.SearchSelectionDelegate;
import de.talvivio.navigator.objects.SearchSelectionEntry;

import java.util.Collections;

import javax.inject.Inject;

public class SearchSelectionFragment extends SortableListFragment<SearchSelectionEntry, SearchSelectionDelegate> implements SearchSelectionScreen {

    private SearchSelectionAdapter adapter;

    @Inject
    public SearchSelectionFragment(SearchSelectionDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {

        // The adapter starts with an empty list.
        adapter = new SearchSelectionAdapter(this, Collections.emptyList());
        setClientTitle(this.getString(R.string.lb_string_nav_search));
        View v = this.createView(inflater, container, -1, -1, false, false, true);
        // Sorting mode is switched on only after createView has built the list.
        this.updateSortingMode(true, false);

        return v;
    }

    /**
     * Left empty because the title is set in internalOnCreateView and no instruction text is
     * given.
     */
    @Override
    protected void initializeClientSpecifications() {
    }

    @Override
    protected void onSwapped(int indexFrom, int indexTo) {
        getDelegate().onSwapped(indexFrom, indexTo);
    }

    @Override
    SearchSelectionAdapter getPrimaryListAdapter() {
        return adapter;
    }

    @Override
    public String getScreenTag() {
        return "SEARCH_SELECTION_SCREEN_TAG";
    }

    @Override
    public boolean isAddToScreenHistory() {
        return false;
    }
}
