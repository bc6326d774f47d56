/*
 * Shows AddOn entries as two-line rows of title and description in
 * item_list_default_title_description. bindData fills the texts first. If a design manager exists,
 * it then sets small text sizes, one colour for the title and another for the description, and the
 * background colour of the whole row.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.AddOn;

import java.util.List;

public class CustomerDataAdapter extends LBRecyclerAdapter<AddOn, CustomerDataAdapter.ViewHolder> {

    public CustomerDataAdapter(AndroidManager manager, List<AddOn> data) {
        // null goes where other adapters pass a click listener or owning fragment.
        super(manager, data, null);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindData(ViewHolder holder, AddOn entry, int position) {
        if (entry != null) {
            holder.resourceTitle.setText(entry.getTitle());
            holder.resourceDescription.setText(entry.getDescription());
        }
        // Styling runs even for a null entry, whose row keeps the texts it had before recycling.
        if (getDesignManager() != null) {
            holder.resourceTitle.setTextColor(getDesignManager().getOnBackgroundColor());
            holder.resourceTitle.setTextSize(getDesignManager().getTextSizeSmall());
            holder.resourceDescription.setTextColor(getDesignManager().getOnDrawerAlternateColor());
            holder.resourceDescription.setTextSize(getDesignManager().getTextSizeSmall());
            holder.itemView.setBackgroundColor(getDesignManager().getBackgroundColor());
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_list_default_title_description;
    }

    /**
     * An inner, non-static class, so every holder carries a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView resourceTitle;

        private final TextView resourceDescription;

        public ViewHolder(View rowView) {
            super(rowView);
            resourceTitle = rowView.findViewById(R.id.item_list_default_title);
            resourceDescription = rowView.findViewById(R.id.item_list_default_description);
        }
    }
}
