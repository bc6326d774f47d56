/*
 * Shows stored locations as rows that swipe left to reveal a delete button and, if enabled, an
 * edit button. The constructor stores whether edit is shown and an optional listener for the swipe
 * buttons. bindData styles each row from the design manager, lays out the swipe buttons and wires
 * their clicks to the listener with the bind-time position and a Button value. It then fills in
 * the title, the description and the distance from the last known coordinates. Rows are identified
 * by each location's identifier.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.SwipeableListFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.List;

public class DrawableLocationAdapter extends SwipeableListAdapter<DrawableLocation, DrawableLocationAdapter.ViewHolder, SwipeableListFragment<DrawableLocation, ?, ?>, DrawableLocationAdapter.Button> {

    /**
     * Fixed at construction; decides in every bind whether the edit button is shown and where the
     * delete text sits.
     */
    private boolean showEdit;

    public DrawableLocationAdapter(SwipeableListFragment<DrawableLocation, ?, ?> parent,
                                   List<DrawableLocation> itemList, boolean showEdit) {
        // With a null listener, bindData attaches no click handlers to the swipe buttons.
        this(parent, itemList, showEdit, null);
    }

    public DrawableLocationAdapter(SwipeableListFragment<DrawableLocation, ?, ?> parent,
                                   List<DrawableLocation> itemList, boolean showEdit,
                                   SwipeElementClickListener<Button> swipeElementClickListener) {
        super(parent, itemList);

        this.showEdit = showEdit;

        setSwipeElementClickListener(swipeElementClickListener, false);
    }

    @Override
    public void bindData(final ViewHolder holder, View view, int position) {
        // The tag holds the location's identifier, the same value used as the item id.
        view.setTag(getUniqueItemId(position));

        AndroidDesignManager manager = getDesignManager();
        // Without a design manager the row is neither styled nor filled, so a recycled view keeps
        // its earlier content.
        if(manager == null) {
            return;
        }

        holder.entryLayout.setBackgroundColor(manager.getBackgroundColor());
        holder.title.setTextSize(manager.getTextSizeMedium());
        holder.title.setTextColor(manager.getOnBackgroundColor());

        holder.description.setTextSize(manager.getTextSizeSmall());
        holder.description.setTextColor(manager.getOnBackgroundColor());

        holder.extension.setTextSize(manager.getTextSizeSmall());
        holder.extension.setTextColor(manager.getOnBackgroundColor());

        holder.leftIcon.setVisibility(View.GONE);
        holder.rightIcon.setVisibility(View.GONE);

        // Every location row can be swiped left.
        holder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
        holder.swipeItem.setSwipeInStyle(ListSwipeItem.SwipeInStyle.APPEAR);
        holder.swipeItem.setBackgroundColor(manager.getBackgroundColor());
        holder.deleteBackground.setBackgroundColor(manager.getDarkWarningMaterialColor());

        colorSwipeEntry(SwipeEntryPosition.FIRST, holder.editImage,
                holder.editText, holder.editBackground);

        colorSwipeEntry(SwipeEntryPosition.DELETE, holder.deleteImage,
                holder.deleteText, holder.deleteBackground);

        // With edit shown, the delete text is centred within its constraints (bias 0.5); without
        // it, the text moves fully to the end side (bias 1). Setting the params again applies the
        // change.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.deleteText.getLayoutParams();

        if(showEdit) {
            holder.editImage.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.VISIBLE);
            holder.editBackground.setVisibility(View.VISIBLE);
            layoutParams.horizontalBias = 0.5f;
        } else {
            holder.editImage.setVisibility(View.GONE);
            holder.editText.setVisibility(View.GONE);
            holder.editBackground.setVisibility(View.GONE);
            layoutParams.horizontalBias = 1f;
        }
        holder.deleteText.setLayoutParams(layoutParams);
        holder.editImage.setImageTintList(ColorStateList.valueOf(manager.getOnSecondaryMaterialColor()));
        holder.editText.setTextColor(getDesignManager().getOnSecondaryMaterialColor());
        holder.editText.setTextSize(getDesignManager().getTextSizeSmall());

        holder.deleteImage.setImageTintList(ColorStateList.valueOf(manager.getOnDarkWarningMaterialColor()));
        holder.deleteText.setTextColor(getDesignManager().getOnDarkWarningMaterialColor());
        holder.deleteText.setTextSize(getDesignManager().getTextSizeSmall());

        // Handlers are attached only when a listener exists. Each lambda captures this bind's
        // position and looks up the listener again when clicked.
        if(getSwipeElementClickListener() != null) {

            holder.editBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.EDIT));

            holder.deleteBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.DELETE));
        }

        // The title and texts are filled only for a valid index and a non-null location; otherwise
        // the row keeps only its styling.
        if(isIndexValid(position)) {
            // Add the title and the value of our entry

            DrawableLocation drawableLocation = getItemList().get(position);
            if(drawableLocation != null) {
                int[] margin = new int[]{manager.getVerySmallSpace(), 0, 0, 0};
                int[] padding = new int[]{manager.getVerySmallSpace(), manager.getSmallSpace(), manager.getVerySmallSpace(), manager.getSmallSpace()};

                // The design manager builds the title from the location, its full title, the
                // margin and padding arrays and the title view's maximum text width.
                manager.setSpannableTitleForLocation(holder.title,
                        drawableLocation.getLocation(getSharedManager().getSdkManager()),
                        drawableLocation.getFullTitle(),
                        margin,
                        padding,
                        getMaxTextWidth(holder.title));

                holder.description.setText(drawableLocation.getDescription());
                holder.description.setPadding(manager.getVerySmallSpace(), 0, 0, 0);
                String distance = SimpleTextUtils.getDistanceBetween(getSharedManager().getLocationManager().getLastKnownCoordinates(), drawableLocation.getCoordinate());

                // An empty distance string hides the extension line, for example when no distance
                // can be given for the last known coordinates.
                if(distance.equals("")) {
                    holder.extension.setText("");
                    holder.extension.setVisibility(View.GONE);
                } else {
                    holder.extension.setText(distance);
                    holder.extension.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the click listeners on the two swipe images when the row is recycled.
        holder.deleteImage.setOnClickListener(null);
        holder.editImage.setOnClickListener(null);
    }

    @Override
    public DrawableLocationAdapter.ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(this, view);
    }

    @Override
    public long getUniqueItemId(int position) {
        return getItemList().get(position).getIdentifier();
    }

    @Override
    protected int getLayoutId(int position) {
        // Every row uses the same layout, whatever value is passed in.
        return R.layout.item_list_default_rename_delete_swipe_entry;
    }

    /**
     * Sent to the swipe listener to tell which swipe button was tapped.
     */
    public enum Button {
        EDIT, DELETE
    }

    static class ViewHolder extends SwipeableListAdapter.ViewHolder {
        private ImageView deleteImage;
        private ImageView editImage;
        private TextView deleteText;
        private TextView editText;
        private View deleteBackground;
        private View editBackground;

        /**
         * Passes the right icon's id to the base holder along with false.
         */
        public ViewHolder(SortableListAdapter<?, ? extends DefaultViewHolder, ?> adapter, View view) {
            super(adapter, view, R.id.item_default_list_right_icon, false);
        }

        @Override
        protected void bindViews(View itemView) {
            // The base views are bound first, then the edit and delete images, texts and
            // backgrounds are looked up.
            super.bindViews(itemView);
            this.deleteImage = itemView.findViewById(R.id.item_drawable_location_delete);
            this.editImage = itemView.findViewById(R.id.item_drawable_location_rename);
            this.deleteText = itemView.findViewById(R.id.item_drawable_location_delete_text);
            this.editText = itemView.findViewById(R.id.item_drawable_location_rename_text);
            this.deleteBackground = itemView.findViewById(R.id.item_drawable_location_delete_background);
            this.editBackground = itemView.findViewById(R.id.item_drawable_location_rename_background);
        }
    }
}
