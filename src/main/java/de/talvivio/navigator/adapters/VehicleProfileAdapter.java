/*
 * Shows vehicle profiles as swipeable rows with a radio button marking the current profile.
 * Swiping a row left reveals duplicate, edit and delete buttons, whose clicks go to the
 * constructor's listener with the row position and the matching Button value. bindData restyles
 * every part of the row from the design manager on each bind and then fills the name and a
 * comma-separated description; updateSelection stores which row is checked and redraws all rows.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.screens.VehicleProfilesFragment;

import java.util.List;

public class VehicleProfileAdapter extends SwipeableListAdapter<VehicleProfile,
        VehicleProfileAdapter.ViewHolder,
        VehicleProfilesFragment,
        VehicleProfileAdapter.Button> {

    /**
     * Tells the listener which swipe button was pressed.
     */
    public enum Button{
        DUPLICATE,
        EDIT,
        DELETE
    }

    /**
     * -1 matches no position, so no radio button is checked until updateSelection is called.
     */
    private int currentSelection = -1;

    public VehicleProfileAdapter(VehicleProfilesFragment fragment,
                                 List<VehicleProfile> list,
                                 SwipeElementClickListener<Button> listener) {
        super(fragment, list);
        setSwipeElementClickListener(listener, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(this, view);
    }

    /**
     * Styling, swipe setup and click listeners are applied before the index check, so even a row
     * at an invalid index gets them; only the texts and the radio state need a valid item.
     */
    @Override
    protected void bindData(ViewHolder holder, View view, int position) {
        AndroidDesignManager designManager = getDesignManager();
        holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
        holder.title.setTextSize(designManager.getTextSizeMedium());
        holder.title.setTextColor(designManager.getOnBackgroundColor());
        holder.description.setTextSize(designManager.getTextSizeSmall());
        holder.description.setTextColor(designManager.getOnBackgroundAlternateColor());
        ColorStateList color = ColorStateList.valueOf(designManager.getOnBackgroundColor());
        holder.radioButton.setButtonTintList(color);
        holder.rightIcon.setImageTintList(ColorStateList.valueOf(getDesignManager().getOnBackgroundColor()));

        holder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
        holder.swipeItem.setSwipeInStyle(ListSwipeItem.SwipeInStyle.APPEAR);

        // Initialize item
        holder.swipeItem.setBackgroundColor(designManager.getBackgroundColor());
        // Each swipe button is colored by its slot: duplicate in the first, edit in the second,
        // delete in the delete slot.
        colorSwipeEntry(SwipeEntryPosition.FIRST,
                        holder.duplicateImage,
                        holder.duplicateText,
                        holder.duplicateBackground);
        colorSwipeEntry(SwipeEntryPosition.SECOND,
                        holder.editImage,
                        holder.editText,
                        holder.editBackground);
        colorSwipeEntry(SwipeEntryPosition.DELETE,
                        holder.deleteImage,
                        holder.deleteText,
                        holder.deleteBackground);
        holder.editText.setTextSize(getDesignManager().getTextSizeSmall());
        holder.duplicateText.setTextSize(getDesignManager().getTextSizeSmall());
        holder.deleteText.setTextSize(getDesignManager().getTextSizeSmall());
        // Listeners are set only when one is registered; the lambdas capture this bind's position,
        // so the index reported is the one the row had when it was last bound.
        if (getSwipeElementClickListener() != null) {
            holder.editBackground.setOnClickListener((View v) -> getSwipeElementClickListener()
                    .onSwipeButtonClicked(position, Button.EDIT));
            holder.deleteBackground.setOnClickListener(
                    v -> getSwipeElementClickListener()
                            .onSwipeButtonClicked(position, Button.DELETE));
            holder.duplicateBackground.setOnClickListener(
                    v -> getSwipeElementClickListener()
                            .onSwipeButtonClicked(position, Button.DUPLICATE));
        }
        if (isIndexValid(position)) {
            VehicleProfile item = getItem(position);
            String name = item.getProfileName();
            holder.title.setText(name);
            StringBuilder description = new StringBuilder();
            // The description always starts with the vehicle class and optimization mode texts,
            // joined by a comma.
            description.append(getSharedManager().getTranslationManager().getVehicleClassDescription(item.getVehicleClass()));
            description.append(", ");
            description.append(getSharedManager().getTranslationManager().getOptimizationModeDescription(item.getOptimizationMode()));
            // A zero weight or length is left out of the description. For example, weight 7.5
            // and length 0 append only ", 7.5 t".
            if (!(item.getWeight() == 0f)) {
                description.append(", ").append(item.getWeight()).append(" t");
            }
            if (!(item.getLength() == 0f)) {
                description.append(", ").append(item.getLength()).append(" m");
            }
            holder.description.setText(description);
            // The checked state is set on every bind so that recycled rows do not keep another
            // row's check.
            holder.radioButton.setChecked(position == currentSelection);
        }
    }

    /**
     * Any value that matches no position, such as -1, clears the check on every row.
     */
    public void updateSelection(int currentSelection) {
        this.currentSelection = currentSelection;
        notifyDataSetChanged();
    }

    @Override
    public long getUniqueItemId(int position) {
        // The id depends only on the profile name, so it changes when a profile is renamed and is
        // equal for profiles with equal names.
        return getItem(position).getProfileName().hashCode();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_list_vehicle_profile_swipe_entry;
    }

    /**
     * Class to implement the containing views of a list item.
     * Bind the field for radio button.
     */
    static class ViewHolder extends SwipeableListAdapter.ViewHolder {
        /**
         * Image, text and background views of the delete, edit and duplicate swipe buttons; the
         * background view is the one that receives the click listener.
         */
        private ImageView deleteImage;
        private ImageView editImage;
        private ImageView duplicateImage;
        private TextView deleteText;
        private TextView editText;
        private TextView duplicateText;
        private View deleteBackground;
        private View editBackground;
        private View duplicateBackground;
        private RadioButton radioButton;

        public ViewHolder(SortableListAdapter<?, ? extends DefaultViewHolder, ?> currentAdapter,
                          View itemView) {
            super(currentAdapter, itemView, R.id.item_default_list_right_icon, false);
        }

        @Override
        protected void bindViews(View itemView) {
            // The base views used in bindData, such as the swipe item, title and right icon, are
            // looked up first; the lines below add the swipe buttons and the radio button, with
            // the edit button using the layout's rename ids.
            super.bindViews(itemView);
            this.deleteImage = itemView.findViewById(R.id.item_tour_delete);
            this.editImage = itemView.findViewById(R.id.item_tour_rename);
            this.duplicateImage = itemView.findViewById(R.id.item_tour_duplicate);
            this.deleteText = itemView.findViewById(R.id.item_tour_delete_text);
            this.editText = itemView.findViewById(R.id.item_tour_rename_text);
            this.duplicateText = itemView.findViewById(R.id.item_tour_duplicate_text);
            this.deleteBackground = itemView.findViewById(R.id.item_tour_delete_background);
            this.editBackground = itemView.findViewById(R.id.item_tour_rename_background);
            this.duplicateBackground = itemView.findViewById(R.id.item_tour_duplicate_background);
            this.radioButton = itemView.findViewById(R.id.item_vehicle_profile_radio_button);
        }
    }
}
