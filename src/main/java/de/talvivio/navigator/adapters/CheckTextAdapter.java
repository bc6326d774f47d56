/*
 * Shows a list of texts, each row with a checkbox whose state comes from a parallel Boolean list
 * indexed by position. bindData styles each row from the design manager and sets its text. It sets
 * the check state only when the flags list holds a non-null value at that position. updateItem
 * changes one flag and redraws the list, and updateList swaps the texts and flags together.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;

import java.util.List;

public class CheckTextAdapter extends LBRecyclerAdapter<CharSequence, CheckTextAdapter.ViewHolder> {

    /**
     * Parallel to the data: the flag at index i belongs to the text at position i. The reference
     * is kept as given, so updateItem writes into the caller's list.
     */
    private List<Boolean> selectedEntries;

    public CheckTextAdapter(AndroidManager manager, List<CharSequence> data, List<Boolean> selectedEntries, OnItemClickListener itemClickListener) {
        super(manager, data, itemClickListener);
        this.selectedEntries = selectedEntries;
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindData(ViewHolder holder, CharSequence text, int i) {
        AndroidDesignManager designManager = getDesignManager();
        int space = designManager.getSmallSpace();
        holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
        holder.entryLayout.setPadding(space, space, space, space);
        holder.entryName.setTextColor(designManager.getOnBackgroundColor());
        holder.entryName.setTextSize(designManager.getTextSizeMedium());
        // The cast requires the title's parent in item_selectable_check_text to be a LinearLayout,
        // otherwise a ClassCastException is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.entryName.getLayoutParams();
        layoutParams.leftMargin = designManager.getMediumSpace();
        holder.entryName.setLayoutParams(layoutParams);
        if (text != null) {
            holder.entryName.setText(text);
        }
        // When the flags list is shorter than the data, for example position 5 with four flags,
        // the checkbox is left untouched. A recycled row may then still show the state of the row
        // it showed before.
        if (i > -1 && i < selectedEntries.size() && selectedEntries.get(i) != null) {
            holder.entryBox.setChecked(selectedEntries.get(i));
        }
        // The tint is applied on every bind, after the check state, so the box colour always
        // follows the current design manager.
        CompoundButtonCompat.setButtonTintList(holder.entryBox, ColorStateList.valueOf(designManager.getOnBackgroundColor()));
    }

    /**
     * List.set throws for an index outside the flags list or for an unmodifiable list; afterwards
     * every row is rebound, not just row i.
     */
    public void updateItem(int i, boolean newVal) {
        selectedEntries.set(i, newVal);
        notifyDataSetChanged();
    }

    /**
     * The flags are replaced before the base update, so any rebind it causes reads flags that
     * match the new texts.
     */
    public void updateList(List<CharSequence> data, List<Boolean> selectedEntries) {
        this.selectedEntries = selectedEntries;
        super.updateList(data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_selectable_check_text;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout entryLayout;

        private TextView entryName;

        private AppCompatCheckBox entryBox;

        public ViewHolder(View rowView) {
            super(rowView);
            entryLayout = rowView.findViewById(R.id.item_selectable_check_text_layout);
            entryName = rowView.findViewById(R.id.item_selectable_check_text_title);
            entryBox = rowView.findViewById(R.id.item_selectable_check_text_box);
        }
    }
}
