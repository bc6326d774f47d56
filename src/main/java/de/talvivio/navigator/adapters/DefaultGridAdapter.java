/*
 * Base for grid adapters built on LBAdapter. bindViews stores each cell's container, icon and
 * label in a ViewHolder, and bindSuperData applies the shared design-manager styling. It then
 * delegates content to the subclass's bindSpecificData and returns the view that call returns.
 * Without a layout id, cells use item_grid_default_entry.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;

import java.util.List;

public abstract class DefaultGridAdapter<E> extends LBAdapter<E, DefaultGridAdapter.ViewHolder> {

    public DefaultGridAdapter(AndroidManager manager, List<E> data) {
        super(manager, R.layout.item_grid_default_entry, data);
    }

    /**
     * A custom layout must still contain the three ids bindViews looks up, or those holder fields
     * are null when bindSuperData styles them.
     */
    public DefaultGridAdapter(AndroidManager manager, int layoutId, List<E> data) {
        super(manager, layoutId, data);
    }

    @Override
    public void bindViews(View rowView, ViewHolder holder) {
        holder.entryLayout = rowView.findViewById(R.id.item_default_grid_layout);
        holder.icon = rowView.findViewById(R.id.item_default_grid_icon);
        holder.label = rowView.findViewById(R.id.item_default_grid_label);
    }

    /**
     * Exact class equality, not instanceof, so a subclass of ViewHolder is rejected.
     */
    @Override
    public boolean instanceOf(Object toCheck) {
        return toCheck != null && toCheck.getClass() == ViewHolder.class;
    }

    @Override
    public ViewHolder createNewViewHolder() {
        return new ViewHolder();
    }

    @Override
    public View bindSuperData(ViewHolder holder, View content, int position) {
        final AndroidDesignManager designManager = getDesignManager();
        // largeSpace becomes the icon's margin on all four sides, while space pads the cell
        // container.
        final int space = designManager.getSmallSpace();
        final int largeSpace = designManager.getLargeSpace();
        holder.entryLayout.setPadding(space, space, space, space);
        holder.entryLayout.setBackgroundColor(getDesignManager().getTransparentColor());
        holder.entryLayout.setPadding(space, space, space, space);
        holder.entryLayout.setBackgroundColor(getDesignManager().getTransparentColor());
        holder.label.setTextColor(getDesignManager().getOnBackgroundColor());
        holder.label.setTextSize(designManager.getTextSizeMedium());
        holder.label.setTextColor(designManager.getOnBackgroundColor());
        // The cast requires the icon's parent in the layout to be a LinearLayout, otherwise a
        // ClassCastException is thrown.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        layoutParams.setMargins(largeSpace, largeSpace, largeSpace, largeSpace);
        holder.icon.setLayoutParams(layoutParams);
        // The subclass fills the icon and label after the shared styling, and its returned view
        // becomes this method's result.
        return bindSpecificData(holder, content, position);
    }

    /**
     * The fields are package-visible and set by bindViews, not by a constructor, so they stay null
     * until bindViews has run on the holder.
     */
    protected static class ViewHolder extends LBAdapter.Holder {

        LinearLayout entryLayout;
        ImageView icon;
        TextView label;
    }
}
