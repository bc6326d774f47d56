/*
 * Shows a list of tracks as RecyclerView rows, each with the track name, duration and distance,
 * styled from the design manager. One row at a time is highlighted: setSelection stores a position
 * and redraws every row, and bindData compares each row's position with it to pick the selector
 * background. Row creation, layout choice and binding are split into the createViewHolder,
 * getLayoutId and bindData hooks that the LBRecyclerAdapter base calls.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.TrackItem;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.List;

public class TrackListAdapter extends LBRecyclerAdapter<TrackItem, TrackListAdapter.ViewHolder> {

    public TrackListAdapter(AndroidManager androidManager,
                            List<TrackItem> items,
                            OnItemClickListener onItemClickListener) {
        super(androidManager, items, onItemClickListener);
    }

    /**
     * Starts at 0, so the first row is highlighted until setSelection is called; a value that
     * matches no position, such as -1, leaves every row unhighlighted.
     */
    private int selection = 0;

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindData(ViewHolder holder, TrackItem item, int position) {
        // Update colors
        holder.trackName.setTextColor(getDesignManager().getOnBackgroundColor());
        holder.trackName.setTextSize(getDesignManager().getTextSizeMedium());
        holder.trackDuration.setTextColor(getDesignManager().getOnBackgroundColor());
        holder.trackDuration.setTextSize(getDesignManager().getTextSizeMedium());
        holder.trackDistance.setTextColor(getDesignManager().getOnBackgroundColor());
        holder.trackDistance.setTextSize(getDesignManager().getTextSizeMedium());
        // Update texts.
        if (item != null) {
            if (item.getName() != null) {
                holder.trackName.setText(item.getName());
            } else {
                holder.trackName.setText("");
            }
            holder.trackDuration.setText(SimpleTextUtils.getTimeText(item.getDuration()));
            holder.trackDistance.setText(SimpleTextUtils.getDistanceText(item.getDistance()));
        }
        // Update selection
        holder.itemView.setBackground(selection == position ? getDesignManager().getSelectorDrawable() : null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView trackName;
        private final TextView trackDuration;
        private final TextView trackDistance;

        public ViewHolder(View itemView) {
            super(itemView);
            trackName = itemView.findViewById(R.id.gpx_track_name);
            trackDuration = itemView.findViewById(R.id.gpx_track_duration);
            trackDistance = itemView.findViewById(R.id.gpx_track_distance);
        }
    }

    public void setSelection(int selection){
        this.selection = selection;
        // All rows are redrawn because both the previously selected row and the new one need their
        // background rebound.
        notifyDataSetChanged();
    }

    /**
     * Returns true only for the selected position; an empty list always gives false.
     */
    public boolean isEnabled(int position) {
        if (getItemCount() == 0) {
            return false;
        }
        try {
            return this.selection == position;
        } catch (NullPointerException ex) {
            getSharedManager().logException(ex);
        }
        return false;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_gpx_track;
    }
}
