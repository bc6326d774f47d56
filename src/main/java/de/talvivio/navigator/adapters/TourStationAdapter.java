/*
 * Binds a list of TourStation items into left-swipe rows. Each row shows its station's location
 * title and description, a circle numbered by list position, and route, duplicate, edit and delete
 * buttons behind the swipe. bindData applies the design manager's colors and sizes, then hands
 * over to bindSpecificData, which wires button clicks to the SwipeElementClickListener and fills
 * in the row content. The nextDestination index is shared by all rows: rows before it are drawn in
 * hint colors and the row at it gets a bold title. updateNextDestination and setListButtonSpace
 * change shared state and then rebind every row through notifyDataSetChanged.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.objects.TourStationDrawable;
import de.talvivio.navigator.screens.SwipeableListFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.List;

public class TourStationAdapter extends SwipeableListAdapter<TourStation, TourStationAdapter.ViewHolder, SwipeableListFragment<TourStation, ?, ?>, TourStationAdapter.Button> {

    /**
     * Integer divisor for the number circle's offset: a scaled button size of 96 gives an offset
     * of 12, and 100 also gives 12 because the remainder is dropped.
     */
    private final static int STATION_CIRCLE_OFFSET_DIVIDER = 8;

    /**
     * Starts at -1 so that no row position, which is zero or more, is below or equal to it. Every
     * row therefore keeps normal styling until a real index arrives.
     */
    private int nextDestination = -1;
    /**
     * Fixed at construction; on every bind it decides whether the edit button, its icon and its
     * label are shown or removed from the layout.
     */
    private boolean showRename;
    /**
     * Height in pixels given to the spacer under the last row; it stays 0 until setListButtonSpace
     * is called.
     */
    private int listButtonSpace;

    /**
     * Tells the click listener which swipe button was pressed for a row.
     */
    public enum Button {
        DUPLICATE, EDIT, DELETE, ROUTE
    }

    /**
     * Holds the number icon, the bottom spacer and, for each of the four swipe buttons, an image,
     * a label and a clickable background.
     */
    static class ViewHolder extends SwipeableListAdapter.ViewHolder {

        private ImageView numberIcon;
        private ImageView deleteImage;
        private TextView deleteText;
        private View deleteBackground;
        private ImageView editImage;
        private TextView editText;
        private View editBackground;
        private ImageView duplicateImage;
        private TextView duplicateText;
        private View duplicateBackground;
        private ImageView routeImage;
        private TextView routeText;
        private View routeBackground;
        private View bottomSpace;

        public ViewHolder(SortableListAdapter<?, ? extends DefaultViewHolder, ?> adapter, View view) {
            super(adapter, view, R.id.item_default_list_right_icon, false);
        }

        @Override
        protected void bindViews(View view) {
            // The base lookups run first, then the swipe-button views are found by their ids in
            // the row layout.
            super.bindViews(view);

            deleteImage = view.findViewById(R.id.item_tour_station_delete);
            deleteText = view.findViewById(R.id.item_tour_station_delete_text);
            deleteBackground = view.findViewById(R.id.item_tour_station_delete_background);
            editImage = view.findViewById(R.id.item_tour_station_rename);
            editText = view.findViewById(R.id.item_tour_station_rename_text);
            editBackground = view.findViewById(R.id.item_tour_station_rename_background);
            duplicateImage = view.findViewById(R.id.item_tour_station_duplicate);
            duplicateText = view.findViewById(R.id.item_tour_station_duplicate_text);
            duplicateBackground = view.findViewById(R.id.item_tour_station_duplicate_background);
            routeImage = view.findViewById(R.id.item_tour_station_route);
            routeText = view.findViewById(R.id.item_tour_station_route_text);
            routeBackground = view.findViewById(R.id.item_tour_station_route_background);

            numberIcon = view.findViewById(R.id.tourStationNumberIcon);
            this.bottomSpace = view.findViewById(R.id.item_list_bottom_space);
        }
    }

    public TourStationAdapter(SwipeableListFragment<TourStation, ?, ?> fragment, List<TourStation> tourStations, SwipeElementClickListener<Button> swipeHandler, boolean showRename) {
        super(fragment, tourStations);

        // The listener may be null; bindSpecificData then attaches no click handlers.
        setSwipeElementClickListener(swipeHandler);
        this.showRename = showRename;
    }

    // This method returns the size of the list
    @Override
    public int getItemCount() {
        // A null item list counts as an empty list instead of throwing.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void bindData(ViewHolder holder, View view, int holderPosition) {
        // Without a design manager this styling block is skipped, but bindSpecificData still runs
        // for content and listeners.
        AndroidDesignManager designManager = getSharedManager().getDesignManager();
        if (designManager != null) {
            holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
            holder.title.setTextSize(designManager.getTextSizeMedium());
            holder.title.setTextColor(designManager.getOnBackgroundColor());
            holder.description.setTextSize(designManager.getTextSizeSmall());
            holder.description.setTextColor(designManager.getOnBackgroundAlternateColor());
            holder.rightIcon.setImageTintList(ColorStateList.valueOf(getDesignManager().getOnBackgroundColor()));
            // Hidden here by default; bindSpecificData makes it visible again only for rows whose
            // station has a location.
            holder.rightIcon.setVisibility(ImageView.GONE);
            holder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
            holder.swipeItem.setSwipeInStyle(ListSwipeItem.SwipeInStyle.APPEAR);
            holder.swipeItem.setBackgroundColor(designManager.getBackgroundColor());

            // Each swipe button takes its colors from its slot: route first, then duplicate and
            // edit, and delete last.
            colorSwipeEntry(SwipeableListAdapter.SwipeEntryPosition.FIRST, holder.routeImage, holder.routeText, holder.routeBackground);
            colorSwipeEntry(SwipeableListAdapter.SwipeEntryPosition.SECOND, holder.duplicateImage, holder.duplicateText, holder.duplicateBackground);
            colorSwipeEntry(SwipeableListAdapter.SwipeEntryPosition.THIRD, holder.editImage, holder.editText, holder.editBackground);
            colorSwipeEntry(SwipeableListAdapter.SwipeEntryPosition.DELETE, holder.deleteImage, holder.deleteText, holder.deleteBackground);
            holder.routeText.setTextSize(getDesignManager().getTextSizeVerySmall());
            holder.editText.setTextSize(getDesignManager().getTextSizeVerySmall());
            holder.duplicateText.setTextSize(getDesignManager().getTextSizeVerySmall());
            holder.deleteText.setTextSize(getDesignManager().getTextSizeVerySmall());
        }
        bindSpecificData(holder, holderPosition);
    }

    public void bindSpecificData(ViewHolder holder, int holderPosition) {
        AndroidDesignManager designManager = getSharedManager().getDesignManager();
        // An invalid position returns at once and leaves the row as it was last bound.
        if (!isIndexValid(holderPosition)) return;

        if (getSwipeElementClickListener() != null) {
            // Each lambda captures holderPosition at bind time, so a click reports the position
            // the row had when it was last bound, not where it sits after a move without a rebind.
            holder.editBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(holderPosition, Button.EDIT));
            holder.deleteBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(holderPosition, Button.DELETE));
            holder.duplicateBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(holderPosition, Button.DUPLICATE));
            holder.routeBackground.setOnClickListener(v -> getSwipeElementClickListener().onSwipeButtonClicked(holderPosition, Button.ROUTE));
        }

        if (showRename) {
            holder.editBackground.setVisibility(View.VISIBLE);
            holder.editImage.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.VISIBLE);
        } else {
            holder.editBackground.setVisibility(View.GONE);
            holder.editImage.setVisibility(View.GONE);
            holder.editText.setVisibility(View.GONE);
        }

        TourStation station = null;
        // Guards against a position past the end of the list; station then stays null and no
        // content is set.
        if (mItemList != null && mItemList.size() > holderPosition) {
            station = getItemList().get(holderPosition);
        }
        RichLocation location = null;
        if (station != null) {
            location = station.location;
        }

        // Title, description and the number circle are set only when both the location and the
        // design manager exist.
        if (location != null && designManager != null) {
            holder.description.setText(location.getDescriptionOrGenerate(SimpleTextUtils.getCoordinateFormat(), holder.itemView.getResources()::getString));
            int[] paddingValues = {0, 0, 0, 0};
            int[] textSpaceValues = {designManager.getVerySmallSpace(), designManager.getSmallSpace(), designManager.getVerySmallSpace(), designManager.getSmallSpace()};
            designManager.setSpannableTitleForLocation(holder.title, location.toSdkLocation(getSharedManager().getSdkManager()), location.getTitleOrGenerate(SimpleTextUtils.getCoordinateFormat()), paddingValues, textSpaceValues, getMaxTextWidth(holder.title));
            // The item count is measured, not this row's number, so every circle is sized for the
            // widest label. With 12 stations "12" is measured, and row 3's "3" sits in a circle of
            // the same size.
            String tourStationNumberString = getItemCount() + "";

            // Labels are one-based, so position 0 shows "1".
            TourStationDrawable tourStationDrawable = new TourStationDrawable(((holderPosition + 1) + ""));
            // Converts the large text size from sp to pixels using the display metrics, truncating
            // to int; this happens before the paint is measured below.
            tourStationDrawable.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, designManager.getTextSizeLarge(), holder.swipeItem.getResources().getDisplayMetrics()));
            tourStationDrawable.setOffset(designManager.getScaledButtonSize() / STATION_CIRCLE_OFFSET_DIVIDER);
            // Registers the number icon as the drawable's Drawable.Callback so invalidations
            // redraw that view.
            tourStationDrawable.setCallback(holder.numberIcon);
            Paint p = tourStationDrawable.getTextPaint();
            Rect textBounds = new Rect();
            p.getTextBounds(tourStationNumberString, 0, tourStationNumberString.length(), textBounds);
            tourStationDrawable.setMaxTextHeight(textBounds.height());
            tourStationDrawable.setMaxTextWidth(textBounds.width());

            holder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
            holder.rightIcon.setVisibility(ImageView.VISIBLE);
            tourStationDrawable.setLabelColor(designManager.getOnListSeparatorColor());
            tourStationDrawable.setBorderColor(designManager.getListSeparatorColor());
            tourStationDrawable.setBackgroundColor(designManager.getListSeparatorColor());

            loadIcon(holder.numberIcon, tourStationDrawable);

            holder.title.setTypeface(designManager.getDefaultFont());

            // With nextDestination 2, rows 0 and 1 are greyed, row 2 is bold, and rows 3 onward
            // keep the colors set in bindData.
            if (holderPosition < nextDestination) {
                holder.title.setTextColor(designManager.getHintOnBackgroundColor());
                holder.description.setTextColor(designManager.getHintOnBackgroundColor());
            } else if (holderPosition == nextDestination) {
                // Inclusive span on the empty builder grows over the appended title
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Reads the title just set by setSpannableTitleForLocation, so the bold span
                // covers that whole text along with its own spans.
                builder.append(holder.title.getText());
                holder.title.setText(builder);
            }
        }

        // Rows are recycled, so the spacer height is set on every bind: the last row gets
        // listButtonSpace and all others get 0.
        ViewGroup.LayoutParams params = holder.bottomSpace.getLayoutParams();
        if (params != null) {
            if (holderPosition == getItemCount() - 1 && holder.entryLayout != null) {
                params.height = listButtonSpace;
            } else {
                params.height = 0;
            }
            // Reassigning the params makes the view pick up the changed height.
            holder.bottomSpace.setLayoutParams(params);
        }
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(this, view);
    }

    /**
     * nextDestination is stored before the items are handed to setItemList, so any binding that
     * follows uses the new value.
     */
    public void updateList(List<TourStation> items, int nextDestination) {
        this.nextDestination = nextDestination;
        setItemList(items);
    }

    public void updateNextDestination(int nextDestination) {
        this.nextDestination = nextDestination;
        // Rebinds all rows because a new index moves the greyed and bold styling across many
        // positions.
        notifyDataSetChanged();
    }

    @Override
    public long getUniqueItemId(int position) {
        if (mItemList != null && mItemList.size() > position) {
            // The id comes from the station's tourPosition rather than its list index;
            // out-of-range positions give -1.
            return getItemList().get(position).tourPosition;
        }

        return -1;
    }

    public void setListButtonSpace(int listButtonSpace) {
        this.listButtonSpace = listButtonSpace;
        // Rebinds all rows so the last row's spacer takes the new height.
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_list_tour_station_swipe_entry;
    }
}
