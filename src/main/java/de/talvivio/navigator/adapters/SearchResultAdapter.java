/*
 * Shows search results as one list made of two parts. Results pushed in through
 * updateIterativeList come first, followed by the location entries held by the base adapter. Item
 * count, item lookup and binding all split on the number of leading results: position p maps to a
 * leading result when p is below that count, and otherwise to base entry p minus that count. Each
 * call to updateIterativeList replaces the leading part and refreshes the whole list.
 */
package de.talvivio.navigator.adapters;

import android.view.View;

import de.talvivio.localion.search.AddressFinderIterative;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.SearchFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends DefaultRecyclerAdapter<Object, DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, SearchFragment> {

    /**
     * Leading results; each update replaces this list as a whole.
     */
    private List<AddressFinderIterative.AddressFinderResult> iterativeResults = new ArrayList<>();

    public SearchResultAdapter(SearchFragment parent, List<Object> resultList) {
        super(parent, resultList);
    }

    @Override
    public void onBindViewHolder(DefaultRecyclerAdapter.ViewHolder holder, final int position) {
        // Out-of-range positions are ignored. The click handler reports the position together with
        // the item that getItemAtPosition finds for it.
        if (position >= 0 && position < getItemCount()) {
            bindData(holder, null, position);
            if (getOnItemClickListener() != null)
                holder.itemView.setOnClickListener(v -> getOnItemClickListener().onItemClick(position, getItemAtPosition(position)));
        }
    }

    @Override
    public void bindSpecificData(DefaultRecyclerAdapter.ViewHolder holder, Object data, int position) {
        // The data argument is not used; the position alone decides which part is bound.
        if(position < getIterativeCount()) {
            bindIterativeData(holder, position);
        } else {
            bindDefaultData(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 leading results and 5 base entries give 8 rows.
        return getIterativeCount() + getDefaultCount();
    }

    private int getIterativeCount() {
        return this.iterativeResults.size();
    }

    private int getDefaultCount() {
        return super.getItemCount();
    }

    @Override
    public Object getItemAtPosition(int position) {
        // Default entries follow the iterative results
        int defaultPosition = position - getIterativeCount();
        // With 3 leading results, position 4 gives base index 1. A position past both parts
        // returns null.
        if(position < getIterativeCount()) {
            return this.iterativeResults.get(position);
        } else if(defaultPosition > -1 && defaultPosition < getDefaultCount()) {
            return super.getItems().get(defaultPosition);
        } else {
            return null;
        }
    }

    private void bindDefaultData(DefaultRecyclerAdapter.ViewHolder holder, int position) {
        int defaultPosition = position - getIterativeCount();

        if(defaultPosition > -1 && defaultPosition < getDefaultCount()) {

            // Base entries are cast to DrawableLocation, so every item in the base list must be
            // one.
            DrawableLocation entry = (DrawableLocation) getItems().get(defaultPosition);

            if (entry != null) {
                holder.title.setText(entry.getFullTitle());
                holder.description.setText(entry.getDescription());
                String distanceString = SimpleTextUtils.getDistanceBetween(getSharedManager().getLocationManager().getLastKnownCoordinates(), entry.getCoordinate());

                // An empty distance string hides the extension view instead of leaving it blank
                // but visible.
                if (distanceString.equals("")) {
                    holder.extension.setText("");
                    holder.extension.setVisibility(View.GONE);
                } else {
                    holder.extension.setText(distanceString);
                    holder.extension.setVisibility(View.VISIBLE);
                }
            }

            // Icons are hidden even when the entry is null, so no icon carries over from an
            // earlier row.
            holder.leftIcon.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);
        }
    }

    private void bindIterativeData(DefaultRecyclerAdapter<?, ?, ?>.ViewHolder holder, int position) {
        if(position < getIterativeCount()) {
            AddressFinderIterative.AddressFinderResult entry = iterativeResults.get(position);
            if (entry != null) {
                holder.title.setText(entry.text);
                holder.description.setText(entry.detailText);
                // Leading results never show a distance, so the extension is cleared and hidden.
                holder.extension.setText("");
                holder.extension.setVisibility(View.GONE);
                holder.leftIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            }
        }
    }

    public void updateIterativeList(List<AddressFinderIterative.AddressFinderResult> list) {
        // Copies the incoming list, so later changes to the caller's list do not reach the adapter
        // until the next update.
        this.iterativeResults = new ArrayList<>(list);
        super.notifyDataSetChanged();
    }

    @Override
    protected DefaultRecyclerAdapter<Object, DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, SearchFragment>.ViewHolder createViewHolder(View itemView, int viewType) {
        return new DefaultRecyclerAdapter.ViewHolder(itemView);
    }

}
