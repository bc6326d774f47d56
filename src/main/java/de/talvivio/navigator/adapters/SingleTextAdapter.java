/*
 * Shows a list of plain strings, one text row each, styled by the design manager. Item clicks go
 * to the listener passed to the base adapter.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;

import java.util.List;

public class SingleTextAdapter extends LBRecyclerAdapter<String, SingleTextAdapter.ViewHolder> {
    public SingleTextAdapter(AndroidManager sharedManager, List<String> elements, OnItemClickListener<String> clickListener) {
        super(sharedManager, elements, clickListener);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindData(ViewHolder holder, String object, int position) {
        AndroidDesignManager designManager = getDesignManager();
        // Unlike the other adapters, this one has no null check, so a design manager must be
        // available whenever rows are bound.
        int smallPadding = designManager.getSmallSpace();

        holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
        // The bottom padding is 0, so consecutive rows are separated only by their top padding.
        holder.entryLayout.setPadding(smallPadding,smallPadding,smallPadding,0);

        holder.entryName.setTextColor(designManager.getOnBackgroundColor());
        holder.entryName.setTextSize(designManager.getTextSizeMedium());

        // A null string leaves the text unchanged, so a recycled row would keep its previous text.
        if (object != null) {
            holder.entryName.setText(object);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_text_list_entry;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout entryLayout;
        private final TextView entryName;

        public ViewHolder(View v) {
            super(v);
            entryLayout = v.findViewById(R.id.item_text_list_entry_layout);
            entryName = v.findViewById(R.id.item_text_list_entry_title);
        }
    }
}
