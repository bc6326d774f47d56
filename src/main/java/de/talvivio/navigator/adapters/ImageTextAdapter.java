package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.LinearLayout;

import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.ImageTextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ImageTextAdapter is used to display an entry with an image and a text together.
 * <b>Usage</b><br>
 * It is used to simply display entries with an image and a text in each cell of a grid.
 */
public class ImageTextAdapter extends DefaultGridAdapter<ImageTextItem> {
    /**
     * Creates the ImageTextAdapter with an empty list of entries. The DataObjects for this
     * adapter are entries of type ImageTextItem, displayed in the same way in each cell.
     *
     * @param sharedManager The manager to be accessed within the ImageTextAdapter
     */
    public ImageTextAdapter(AndroidManager sharedManager) {
        // Starts with an empty ArrayList so entries can be supplied later through updateList.
        super(sharedManager, new ArrayList<>());
    }


    /**
     * Directly setup the ImageTextAdapter with an additional list of items added during
     * creation.
     *
     * @param sharedManager The manager to be accessed within the ImageTextAdapter
     * @param list          The list of entries to be displayed
     */
    public ImageTextAdapter(AndroidManager sharedManager, List<ImageTextItem> list) {
        super(sharedManager, list);
    }


    /**
     * Returns convertView after filling and styling it, or null when there is no entry at this
     * position.
     */
    @Override
    public View bindSpecificData(ViewHolder holder, View convertView, int position) {
        // Get the entry from the data list in this adapter and fill the ViewHolder with the
        // ImageText's information
        ImageTextItem imageText = getEntry(position);
        if (imageText != null) {
            holder.label.setText(imageText.getTitle());
            // Clears any background so only the tinted drawable is visible.
            holder.icon.setBackground(null);
            // The icon is tinted with the on-background colour so it matches the label text.
            holder.icon.setImageDrawable(getDesignManager().getThemedDrawable(imageText.getDrawableId(),
                    getDesignManager().getOnBackgroundColor()));
            // Scaling by 1.4 on both axes only changes how the icon is drawn, not its measured
            // size. The surrounding layout is therefore not pushed apart.
            holder.icon.setScaleX(1.4f);
            holder.icon.setScaleY(1.4f);
            int largeSpace = getDesignManager().getLargeSpace();
            int smallSpace = getDesignManager().getSmallSpace();
            holder.icon.setPadding(0, 0, 0, 0);
            // The cast assumes the icon's parent is a LinearLayout. The params must be assigned
            // back for the margins to apply.
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            imageParams.setMargins(largeSpace, largeSpace, largeSpace, largeSpace);
            holder.icon.setLayoutParams(imageParams);
            holder.entryLayout.setPadding(smallSpace, smallSpace, smallSpace, smallSpace);
            holder.label.setTextColor(getDesignManager().getOnBackgroundColor());
            holder.label.setTextSize(getDesignManager().getTextSizeMedium());
        } else {
            // If the entry is not valid return null, to stop further processing.
            return null;
        }
        return convertView;
    }


    /**
     * Exchanges the list of entries to be displayed and notifies the adapter about the change.
     *
     * @param imageTextList The new list of items to be displayed.
     */
    @Override
    public void updateList(List<ImageTextItem> imageTextList) {
        // The list is swapped first so that the following notification rebinds against the new
        // entries.
        setList(imageTextList);
        this.notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different item after the list changes.
        return position;
    }
}
