/*
 * Shows each entry, a list of strings, as two stacked texts in the help example layout, the first
 * string as the name and the second as the example below it. The base adapter drives the calls:
 * bindViews stores the three views in a holder from createNewViewHolder, then bindSuperData
 * applies theme colors, text sizes and spacing before handing over to bindSpecificData, which sets
 * only the text.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;

import java.util.ArrayList;
import java.util.List;

public class MultiTextAdapter extends LBAdapter<List<String>, MultiTextAdapter.ViewHolder> {


    /**
     * The layout passed to the base here must contain the three view ids that bindViews looks up.
     */
    public MultiTextAdapter(AndroidManager manager, ArrayList<List<String>> data) {
        super(manager, R.layout.item_help_example, data);
    }


    @Override
    public void bindViews(View view, ViewHolder holder) {
        holder.entryLayout = view.findViewById(R.id.help_example_layout);
        holder.entryName = view.findViewById(R.id.help_name);
        holder.subEntryName = view.findViewById(R.id.help_example);
    }


    @Override
    public View bindSuperData(ViewHolder holder, View convertView, int position) {
        AndroidDesignManager design = getDesignManager();
        // One small space serves as top and side padding and as both bottom margins; bottom
        // padding is zero, so the gap below the texts comes from the margins alone.
        int verySmallSpace = design.getSmallSpace();
        // Set size, color, background color and spacing of both texts
        holder.entryLayout.setBackgroundColor(design.getBackgroundColor());
        holder.entryLayout.setPadding(verySmallSpace, verySmallSpace, verySmallSpace, 0);
        holder.entryName.setTextColor(design.getOnBackgroundColor());
        holder.entryName.setTextSize(design.getTextSizeMedium());
        holder.subEntryName.setTextColor(design.getOnBackgroundColor());
        holder.subEntryName.setTextSize(design.getTextSizeMedium());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.entryName.getLayoutParams();
        params.bottomMargin = verySmallSpace;
        LinearLayout.LayoutParams subParams = (LinearLayout.LayoutParams) holder.subEntryName.getLayoutParams();
        subParams.bottomMargin = verySmallSpace;
        holder.entryName.setLayoutParams(params);
        holder.subEntryName.setLayoutParams(subParams);

        // Styling runs on every bind before the text is set, so a reused view gets this adapter's
        // spacing and colors again whatever row it showed before.
        return bindSpecificData(holder, convertView, position);
    }


    @Override
    public View bindSpecificData(ViewHolder holder, View convertView, int position) {
        List<String> entry = getEntry(position);
        // Null entries and entries with fewer than two strings are styled but their text is left
        // as the view had it; strings after index 1 are ignored.
        if (entry != null && entry.size() >= 2) {
            holder.entryName.setText(entry.get(0));
            holder.subEntryName.setText(entry.get(1));
        }
        return convertView;
    }


    @Override
    public boolean instanceOf(Object holder) {
        return (holder instanceof ViewHolder);
    }


    @Override
    public ViewHolder createNewViewHolder() {
        return new ViewHolder();
    }


    /**
     * Inner class whose fields are filled by bindViews, not by a constructor.
     */
    public class ViewHolder extends LBAdapter.Holder {
        // Cache to all current holders view to speed up performance
        private LinearLayout entryLayout;
        private TextView entryName;
        private TextView subEntryName;
    }
}
