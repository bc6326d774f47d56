/*
 * Shows a single-choice list of SimpleListEntry rows, each with a title, an optional description
 * and a radio button, all styled from the design manager. The adapter keeps one selected position,
 * and bindData checks the button only on the row whose position equals it. updateList and
 * updateSelection accept a new position only if it lies inside the current item count. Both then
 * call notifyDataSetChanged so every visible row rebinds and the old check mark is cleared.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.SimpleListEntry;

import java.util.List;

public class RadioTextAdapter extends LBRecyclerAdapter<SimpleListEntry, RadioTextAdapter.ViewHolder> {

    /**
     * Position of the checked row. The constructor stores it unchecked, while later updates keep
     * the old value when the new one is out of range.
     */
    private int selection;

    /**
     * An out-of-range selection is not rejected here; it simply leaves every row unchecked.
     */
    public RadioTextAdapter(AndroidManager androidManager, List<SimpleListEntry> itemList, int selection, OnItemClickListener<SimpleListEntry> itemClickListener) {
        super(androidManager, itemList, itemClickListener);
        this.selection = selection;
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindData(ViewHolder viewHolder, SimpleListEntry item, int position) {
        AndroidDesignManager designManager = getDesignManager();
        int space = designManager.getSmallSpace();

        viewHolder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
        viewHolder.entryLayout.setPadding(space, space, space, space);
        viewHolder.entryName.setTextColor(designManager.getOnBackgroundColor());
        viewHolder.entryName.setTextSize(designManager.getTextSizeMedium());
        // The cast requires the title and description views to sit directly inside a LinearLayout
        // in the row layout, otherwise it throws ClassCastException.
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) viewHolder.entryName.getLayoutParams();
        nameParams.leftMargin = designManager.getMediumSpace();
        viewHolder.entryName.setLayoutParams(nameParams);

        viewHolder.entryDescription.setTextColor(designManager.getOnBackgroundAlternateColor());
        viewHolder.entryDescription.setTextSize(designManager.getTextSizeSmall());
        LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) viewHolder.entryDescription.getLayoutParams();
        descriptionParams.leftMargin = designManager.getMediumSpace();
        viewHolder.entryDescription.setLayoutParams(descriptionParams);

        viewHolder.entryButton.setButtonTintList(ColorStateList.valueOf(designManager.getOnBackgroundColor()));

        // A null item or null title leaves the texts the holder last showed; only styling and the
        // check state are refreshed.
        if (item != null) {
            if (item.getTitle() != null) {
                viewHolder.entryName.setText(item.getTitle());
            }

            // A null or empty description uses GONE, so the row takes no space for it.
            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                viewHolder.entryDescription.setText(item.getDescription());
                viewHolder.entryDescription.setVisibility(View.VISIBLE);
            } else {
                viewHolder.entryDescription.setVisibility(View.GONE);
            }
        }

        // Set to both true and false on each bind, so a recycled holder never keeps a stale check.
        viewHolder.entryButton.setChecked(position == selection);
    }

    /**
     * The list is replaced first so the index check runs against the new count; for example, a new
     * list of 3 with selection 5 keeps the previous selection.
     */
    public void updateList(List<SimpleListEntry> itemList, int selection) {
        updateList(itemList);

        if (isIndexValid(selection)) {
            this.selection = selection;
        }

        notifyDataSetChanged();
    }

    /**
     * Valid indices are 0 to getItemCount() - 1, so an empty list accepts none.
     */
    public boolean isIndexValid(int index) {
        return index >= 0 && index < getItemCount();
    }

    /**
     * The adapter is notified even when the index is rejected, which forces a full rebind anyway.
     */
    public void updateSelection(int newSelection) {
        if (isIndexValid(newSelection)) {
            selection = newSelection;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so getLayoutId ignores its argument.
        return 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_selectable_radio_text;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout entryLayout;
        private final TextView entryName;
        private final TextView entryDescription;
        private final AppCompatRadioButton entryButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            entryLayout = itemView.findViewById(R.id.item_selectable_radio_text_layout);
            entryName = itemView.findViewById(R.id.item_selectable_radio_text_title);
            entryDescription = itemView.findViewById(R.id.item_selectable_radio_text_description);
            entryButton = itemView.findViewById(R.id.item_selectable_radio_text_button);
        }
    }
}
