/*
 * Binds tour rows for the tour overview, each showing a title, a description and a station count.
 * A left swipe reveals duplicate, share, edit and delete buttons, and a tap on one is reported
 * with the row position and a Button value. Styling is read from the design manager on every bind.
 * Share visibility is adapter-wide state changed by updateSharingBUttonVisibility. The share icon
 * and the two link badges show whether the tour is shared and whether that share is up to date.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.screens.TourOverviewFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.List;

public class TourAdapter extends SwipeableListAdapter<Tour, TourAdapter.ViewHolder, TourOverviewFragment, TourAdapter.Button> {
    /**
     * Adapter-wide flag read on every bind; changing it through updateSharingBUttonVisibility
     * rebinds all rows.
     */
    private boolean showShare;

    public TourAdapter(TourOverviewFragment tourOverviewFragment, List<Tour> tours, boolean showShare, SwipeElementClickListener<Button> swipeElementClickListener) {
        super(tourOverviewFragment, tours);
        this.showShare = showShare;
        // Passes false because no row is bound yet during construction, so a rebind would do
        // nothing useful.
        setSwipeElementClickListener(swipeElementClickListener, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(this, view);
    }

    @Override
    protected void bindData(ViewHolder holder, View view, int position) {
        // Tags the row view with the same id that getUniqueItemId returns, so code holding only
        // the view can match it to its tour.
        view.setTag(getUniqueItemId(position));

        AndroidDesignManager designManager = getDesignManager();
        // Without a design manager the row keeps its tag but gets no styling, handlers or content.
        if (designManager == null) {
            return;
        }

        holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
        holder.title.setTextSize(designManager.getTextSizeMedium());
        holder.title.setTextColor(designManager.getOnBackgroundColor());
        holder.description.setTextSize(designManager.getTextSizeSmall());
        holder.description.setTextColor(designManager.getOnBackgroundColor());
        holder.extension.setTextSize(designManager.getTextSizeSmall());
        holder.extension.setTextColor(designManager.getOnBackgroundColor());
        holder.leftIcon.setVisibility(View.GONE);

        holder.rightIcon.setImageTintList(ColorStateList.valueOf(designManager.getOnBackgroundColor()));

        // Rows can be swiped only to the left.
        holder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
        holder.swipeItem.setSwipeInStyle(ListSwipeItem.SwipeInStyle.APPEAR);

        holder.swipeItem.setBackgroundColor(designManager.getBackgroundColor());
        colorSwipeEntry(SwipeEntryPosition.FIRST, holder.duplicateImage, holder.duplicateText, holder.duplicateBackground);
        colorSwipeEntry(SwipeEntryPosition.SECOND, holder.shareImage, holder.shareText, holder.shareBackground);

        holder.shareText.setTextSize(getDesignManager().getTextSizeSmall());
        // With share shown, edit takes the THIRD slot. With share hidden, edit takes the SECOND
        // slot that share would have used, so the visible buttons still run FIRST, SECOND, DELETE.
        colorSwipeEntry(showShare ? SwipeEntryPosition.THIRD : SwipeEntryPosition.SECOND, holder.editImage, holder.editText, holder.editBackground);

        holder.editText.setTextSize(getDesignManager().getTextSizeSmall());
        colorSwipeEntry(SwipeEntryPosition.DELETE, holder.deleteImage, holder.deleteText, holder.deleteBackground);

        // These very small sizes are set last, so they override the small sizes set just above for
        // the share and edit text.
        holder.shareText.setTextSize(getDesignManager().getTextSizeVerySmall());
        holder.editText.setTextSize(getDesignManager().getTextSizeVerySmall());
        holder.duplicateText.setTextSize(getDesignManager().getTextSizeVerySmall());
        holder.deleteText.setTextSize(getDesignManager().getTextSizeVerySmall());

        holder.tourLinkUpToDateImage.setImageTintList(ColorStateList.valueOf(designManager.getOnBackgroundColor()));
        holder.tourLinkOutdatedImage.setImageTintList(ColorStateList.valueOf(designManager.getOnBackgroundColor()));

        // setup click listener
        if (getSwipeElementClickListener() != null) {
            // Handlers are attached only when a listener is set. Each lambda sends the position
            // this row was bound at, together with the tapped Button.
            holder.editBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.EDIT));
            holder.deleteBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.DELETE));
            holder.duplicateBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.DUPLICATE));
            holder.shareBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.SHARE));
        }

        // Background, text and image are hidden together, so a hidden share button leaves no stray
        // icon or label.
        holder.shareBackground.setVisibility(showShare ? View.VISIBLE : View.GONE);
        holder.shareText.setVisibility(showShare ? View.VISIBLE : View.GONE);
        holder.shareImage.setVisibility(showShare ? View.VISIBLE : View.GONE);
        // set position related content
        if (isIndexValid(position)) {
            // Content is filled only for a valid index. There are three share states. An
            // up-to-date share shows the up-to-date badge. A tour that is shared but not up to
            // date shows the outdated badge. An unshared tour shows no badge and the plain share
            // icon.
            Tour item = getItem(position);
            if (item.isShareUpToDate()) {
                holder.tourLinkUpToDateImage.setVisibility(View.VISIBLE);
                holder.tourLinkOutdatedImage.setVisibility(View.GONE);
                holder.shareImage.setImageResource(R.drawable.tour_linked_up_to_date);
            } else if (item.isCurrentlyShared()) {
                holder.tourLinkUpToDateImage.setVisibility(View.GONE);
                holder.tourLinkOutdatedImage.setVisibility(View.VISIBLE);
                holder.shareImage.setImageResource(R.drawable.tour_linked_up_to_date);
            } else {
                holder.shareImage.setImageResource(R.drawable.share_tour);
                holder.tourLinkUpToDateImage.setVisibility(View.GONE);
                holder.tourLinkOutdatedImage.setVisibility(View.GONE);
            }
            holder.title.setText(item.title);
            // Unviewed tours get the highlight color and a bold typeface, while viewed tours use
            // the normal foreground color and weight.
            holder.title.setTextColor(item.viewed ? designManager.getOnBackgroundColor() : designManager.getHighlightOnBackgroundColor());
            holder.title.setTypeface(null, item.viewed ? Typeface.NORMAL : Typeface.BOLD);
            String value = item.description;
            // An empty description is replaced with city names from SimpleTextUtils.getCitiesOf,
            // called with a limit of 3.
            if (value.isEmpty()) {
                value = SimpleTextUtils.getCitiesOf(item, 3);
            }
            holder.description.setText(value);
            // For example, a tour with 4 stations shows "4 " followed by the localized stations
            // label.
            value = item.stations.size() + " " + view.getContext().getString(R.string.lb_string_tours_stations);
            holder.extension.setText(value);
        }
    }

    @Override
    public long getUniqueItemId(int position) {
        Tour item = getItem(position);
        // Uses the hash of the tour's localId, widened to long, with -1 marking a position where
        // getItem finds no tour.
        return item != null ? item.localId.hashCode() : -1L;
    }

    /**
     * Stores the new flag and rebinds every row, so the share button appears or disappears and the
     * edit button changes slot color on all rows.
     */
    public void updateSharingBUttonVisibility(boolean shouldBeVisible) {
        showShare = shouldBeVisible;
        notifyDataSetChanged();
    }

    /**
     * Return the used layout id given the position
     *
     * @param position the element position
     * @return the layout id
     */
    @Override
    protected int getLayoutId(int position) {
        // Every position uses the same swipe row layout.
        return R.layout.item_list_tour_swipe_entry;
    }

    /**
     * These values are passed as SBT to the click listener. Their order here does not decide slot
     * colors; bindData assigns those.
     */
    public enum Button {
        DUPLICATE, EDIT, DELETE, SHARE
    }

    /**
     * Holds the views for all four swipe buttons plus the two share-status badges. It passes the
     * right icon as the drag handle id and false for canSave.
     */
    static class ViewHolder extends SwipeableListAdapter.ViewHolder {
        // Swipe Properties
        private ImageView deleteImage;
        private ImageView editImage;
        private ImageView duplicateImage;
        private ImageView shareImage;
        private TextView deleteText;
        private TextView editText;
        private TextView duplicateText;
        private TextView shareText;
        private View deleteBackground;
        private View editBackground;
        private View duplicateBackground;
        private View shareBackground;

        /**
         * These badges sit in the row itself and stay visible without swiping, unlike the swipe
         * buttons.
         */
        private ImageView tourLinkUpToDateImage;
        private ImageView tourLinkOutdatedImage;

        /**
         * Binding happens through bindViews, which the parent constructors are expected to call
         * with itemView.
         */
        public ViewHolder(SortableListAdapter<?, ? extends DefaultViewHolder, ?> adapter, View itemView) {
            super(adapter, itemView, R.id.item_default_list_right_icon, false);
        }

        @Override
        protected void bindViews(View view) {
            super.bindViews(view);
            deleteImage = view.findViewById(R.id.item_tour_delete);
            editImage = view.findViewById(R.id.item_tour_rename);
            duplicateImage = view.findViewById(R.id.item_tour_duplicate);
            shareImage = view.findViewById(R.id.item_tour_share);
            deleteText = view.findViewById(R.id.item_tour_delete_text);
            editText = view.findViewById(R.id.item_tour_rename_text);
            duplicateText = view.findViewById(R.id.item_tour_duplicate_text);
            shareText = view.findViewById(R.id.item_tour_share_text);
            deleteBackground = view.findViewById(R.id.item_tour_delete_background);
            editBackground = view.findViewById(R.id.item_tour_rename_background);
            duplicateBackground = view.findViewById(R.id.item_tour_duplicate_background);
            shareBackground = view.findViewById(R.id.item_tour_share_background);

            tourLinkUpToDateImage = view.findViewById(R.id.tour_item_link_up_to_date);
            tourLinkOutdatedImage = view.findViewById(R.id.tour_item_link_outdated);
        }
    }
}
