/*
 * Shows the available reset actions as multiline list entries on top of DefaultRecyclerAdapter's
 * shared row layout, with one row per ResetAppScreen.ResetAction in the given list.
 * bindSpecificData hides the icons and extension area, styles the texts from the design manager,
 * and then picks the title and description strings from the action value.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.NonNull;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.screens.ResetAppFragment;
import de.talvivio.navigator.screens.ResetAppScreen;

import java.util.List;

public class ResetAppAdapter extends DefaultRecyclerAdapter<ResetAppScreen.ResetAction, DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, ResetAppFragment> {

    public ResetAppAdapter(@NonNull ResetAppFragment screen, @NonNull List<ResetAppScreen.ResetAction> itemList) {
        // The row layout is fixed here and handed to the superclass, which inflates it for every
        // row.
        super(screen, R.layout.item_list_multiline_description_entry, itemList);
    }

    @Override
    public void bindSpecificData(DefaultRecyclerAdapter<?, ?, ?>.ViewHolder viewHolder, ResetAppScreen.ResetAction item, int position) {
        AndroidDesignManager designManager = getDesignManager();
        // Without a design manager the styling is skipped, but the switch below still sets the
        // texts.
        if (designManager != null) {
            viewHolder.rightIcon.setVisibility(View.GONE);
            viewHolder.leftIcon.setVisibility(View.GONE);

            viewHolder.title.setTextColor(designManager.getOnBackgroundColor());
            viewHolder.title.setTextSize(designManager.getTextSizeMedium());
            // No ellipsizing and single-line mode turned off let a long title wrap instead of
            // being cut to one line.
            viewHolder.title.setMaxLines(2);
            viewHolder.title.setEllipsize(null);
            viewHolder.title.setSingleLine(false);

            viewHolder.description.setTextSize(designManager.getTextSizeSmall());
            viewHolder.description.setTextColor(designManager.getOnBackgroundColor());

            viewHolder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
            viewHolder.extension.setVisibility(View.GONE);

            viewHolder.leftIcon.setImageTintList(ColorStateList.valueOf(designManager.getOnBackgroundColor()));
            viewHolder.leftIcon.setClickable(false);
        }

        // Each of the four actions maps to its own title and description resource. An action not
        // listed here leaves the texts from the holder's previous row, and a null item throws
        // NullPointerException.
        switch (item) {
            case SETTINGS:
                viewHolder.title.setText(R.string.lb_string_reset_settings_title_button);
                viewHolder.description.setText(R.string.lb_string_reset_settings_entry_description);
                break;
            case DOWNLOADS:
                viewHolder.title.setText(R.string.lb_string_reset_downloads_title_button);
                viewHolder.description.setText(R.string.lb_string_reset_downloads_entry_description);
                break;
            case USER_DATA:
                viewHolder.title.setText(R.string.lb_string_reset_user_data_title_button);
                viewHolder.description.setText(R.string.lb_string_reset_user_data_entry_description);
                break;
            case ALL:
                viewHolder.title.setText(R.string.lb_string_factory_reset_title_button);
                viewHolder.description.setText(R.string.lb_string_factory_reset_entry_description);
                break;
        }
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }
}
