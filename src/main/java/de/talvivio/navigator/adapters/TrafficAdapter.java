/*
 * Fills a draggable traffic incident list with three kinds of rows: plain incidents and two
 * placeholder rows that head the on-route and off-route sections. setItemList walks the list once
 * to count entries before and after the off-route placeholder and to sum the on-route delay in
 * minutes, then passes the list to the base adapter; the header rows read these totals when bound.
 * getItemViewType, getLayoutId and createViewHolder map each kind to its layout and holder, and
 * bindData dispatches on the holder class. The fragment's show-off-route flag lets getItemCount
 * cut the list after the on-route section.
 */
package de.talvivio.navigator.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.woxthebox.draglistview.DragItemAdapter;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.OnRoutePlaceholderTrafficInfo;
import de.talvivio.navigator.screens.TrafficFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TrafficUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Class to adapt the data of Traffic incidents to RecyclerView items.
 */

public class TrafficAdapter extends SortableListAdapter<TrafficInfo, DragItemAdapter.ViewHolder, TrafficFragment> {
    /**
     * View type codes shared by getItemViewType, getLayoutId and createViewHolder; all three must
     * map a code to a matching layout and holder.
     */
    private static final int VIEW_TYPE_STANDARD = 0;
    private static final int VIEW_TYPE_ON_ROUTE_TITLE = 1;
    private static final int VIEW_TYPE_NOT_ON_ROUTE_TITLE = 2;

    /**
     * Origin for the straight-line distance shown on incidents without route data; taken from the
     * last known location at construction and replaced on each setItemList call.
     */
    private GeoCoord currentCoordinate;
    /**
     * Totals computed in setItemList (the delay in whole minutes) and read by the header rows and
     * getItemCount; they keep their last values until setItemList runs again.
     */
    private int numberOfOnRouteEntries;
    private int numberOfOffRouteEntries;
    private int lossOfTimeOnRoute;

    public TrafficAdapter(TrafficFragment fragment, List<TrafficInfo> list) {
        super(fragment, list);
        currentCoordinate = getSharedManager()
                .getLocationManager()
                .getLastKnownCoordinates();
    }

    @Override
    public long getUniqueItemId(int position) {
        TrafficInfo item = getItem(position);
        // The long literal makes the sum long: Integer.MAX_VALUE + 1L is 2147483648, whereas int
        // arithmetic would wrap to Integer.MIN_VALUE.
        if(item instanceof OnRoutePlaceholderTrafficInfo){
            // Ids above the int range cannot collide with incident ids
            return ((OnRoutePlaceholderTrafficInfo) item).isBeforeOnRoute()
                    ? Integer.MAX_VALUE + 1L
                    : Integer.MAX_VALUE + 2L;
        } else {
            // Incident ids are returned unchanged, while the two placeholders get the two fixed
            // ids above.
            return item.getId();
        }
    }

    /**
     * Placeholders pick a header view type by which section they start; everything else is a plain
     * incident row.
     */
    @Override
    public int getItemViewType(int position) {
        TrafficInfo item = getItem(position);
        if(item instanceof OnRoutePlaceholderTrafficInfo){
            return ((OnRoutePlaceholderTrafficInfo) item).isBeforeOnRoute()
                    ? VIEW_TYPE_ON_ROUTE_TITLE
                    : VIEW_TYPE_NOT_ON_ROUTE_TITLE;
        } else {
            return VIEW_TYPE_STANDARD;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindData(DragItemAdapter.ViewHolder holder, View view, int position) {
        // Dispatches on the holder's runtime class to the matching private overload; a holder of
        // any other class is left unbound.
        if(holder instanceof StandardViewHolder){
            bindData((StandardViewHolder) holder, position);
        } else if(holder instanceof OnRouteTitleViewHolder){
            bindData((OnRouteTitleViewHolder) holder);
        } else if(holder instanceof ExpandCollapseTitleViewHolder){
            bindData((ExpandCollapseTitleViewHolder) holder);
        }
    }

    /**
     * Binds one incident row. Styling is applied only when a design manager exists; then title,
     * icon and the distance, delay and length fields are filled either from the delegate's route
     * data or from the incident itself.
     */
    private void bindData(StandardViewHolder holder, int position){
        TrafficInfo item = getItem(position);
        AndroidDesignManager designManager = getDesignManager();
        if(designManager != null){
            int textSizeMedium = designManager.getTextSizeMedium();
            holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
            // Padding and size are reset on every bind, so a recycled icon always ends up as a
            // square of the scaled button size.
            holder.icon.setPadding(0,0,0,0);
            int size = designManager.getScaledButtonSize();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            params.height = size;
            params.width = size;
            holder.icon.setLayoutParams(params);

            // Delay
            holder.delay.setTextSize(designManager.getTextSizeSmall());
            holder.delay.setTextColor(designManager.getOnBackgroundColor());
            // Location
            holder.location.setTextSize(textSizeMedium);
            holder.location.setTextColor(designManager.getOnBackgroundColor());
            holder.location.setTypeface(designManager.getBoldFont());
            // Description
            holder.description.setTextSize(textSizeMedium);
            holder.description.setTextColor(designManager.getOnBackgroundAlternateColor());
            // Length
            holder.length.setTextSize(textSizeMedium);
            holder.length.setTextColor(designManager.getOnBackgroundAlternateColor());
            // Distance
            holder.distance.setTextSize(textSizeMedium);
            holder.distance.setTextColor(designManager.getOnBackgroundColor());
            // The default font set here undoes the bold font that the route-data branch below may
            // have put on a recycled row.
            holder.distance.setTypeface(designManager.getDefaultFont());
        }
        Context context = holder.entryLayout.getContext();

        holder.location.setTextColor(getDesignManager().getOnBackgroundColor());
        // The location view's text comes from the design manager, given the incident and the
        // view's maximum text width.
        getDesignManager().setSpannableTitleForTraffic(holder.location,
                                                       item,
                                                       null,
                                                       new int[]{0, 0, 0, 0},
                                                       getMaxTextWidth(holder.location),
                                                       true);
        holder.description.setText(TrafficUtils.getTitleOfInfo(item, false));
        int drawableId;
        // These two subtypes have their own icon, all others use the icon of their type
        drawableId = getDesignManager().getDrawableResourceForTrafficType((item.getSubType() == 65536)
                || (item.getSubType() == 131072)
                ? item.getSubType()
                : item.getType());
        if (item.getType() == 4) {
            holder.delay.setVisibility(View.GONE);
        }
        // A null drawable hides the icon, so a recycled row does not keep showing an earlier
        // image.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            holder.icon.setImageDrawable(drawable);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // When the delegate has route data for the incident, distance, delay and length come from
        // that data; otherwise they come from the incident and currentCoordinate.
        TrafficInfoOnRoute trafficInfoOnRoute = listFragment.getDelegate().getTrafficInfoOnRouteByTrafficInfo(item);
        if (trafficInfoOnRoute != null) {
            holder.distance.setVisibility(View.VISIBLE);
            String distanceOnRouteString = TrafficUtils.getDistanceOnRouteString(trafficInfoOnRoute,
                                                                                 getTranslationManager());
            // An empty distance-on-route string shows the localized "now" text instead of a blank
            // field.
            if (distanceOnRouteString.isEmpty()) {
                holder.distance.setText(R.string.lb_string_now);
            } else {
                holder.distance.setText(distanceOnRouteString);
                holder.distance.setTypeface(getDesignManager().getBoldFont());
            }
            String lossOfTimeString = TrafficUtils.getLossOfTimeString(item,
                                                                       trafficInfoOnRoute,
                                                                       getTranslationManager());
            // An empty loss-of-time string hides the delay field; any other text is shown.
            if (lossOfTimeString.isEmpty()) {
                holder.delay.setVisibility(View.GONE);
            } else {
                holder.delay.setText(lossOfTimeString);
                holder.delay.setVisibility(View.VISIBLE);
            }
            holder.length.setText(context.getString(R.string.lb_string_traffic_entry_length_on_route,
                                                    SimpleTextUtils.getDistanceRoundedText(trafficInfoOnRoute.getLengthOnRoute())));
        } else {
            // Without route data the row shows the rounded distance from currentCoordinate to the
            // incident's start point, with a localized prefix; an empty result hides the field.
            String distanceString = SimpleTextUtils.getDistanceBetweenRounded(currentCoordinate,
                                                                              item.getStartPoint());
            if (distanceString.equals("")) {
                holder.distance.setText("");
                holder.distance.setVisibility(View.GONE);
            } else {
                String distanceStringWithPrefix = context.getString(R.string.lb_string_traffic_distance_prefix) + " " + distanceString;
                holder.distance.setText(distanceStringWithPrefix);
                holder.distance.setVisibility(View.VISIBLE);
            }
            // Only a positive loss of time is shown; zero or a negative value hides the delay
            // field.
            if (item.getLossOfTime() > 0) {
                String delayText = context.getString(R.string.lb_string_traffic_entry_delay,
                                                     item.getLossOfTime());
                holder.delay.setText(delayText);
                holder.delay.setVisibility(View.VISIBLE);
            } else {
                holder.delay.setVisibility(View.GONE);
            }
            holder.length.setText(context.getString(R.string.lb_string_traffic_entry_length,
                                                    SimpleTextUtils.getDistanceRoundedText(item.getLength())));
        }

    }

    /**
     * Binds the on-route header. With no on-route entries it shows the no-traffic message and
     * hides the delay; otherwise it shows the entry count and the summed delay in minutes from
     * setItemList.
     */
    private void bindData(OnRouteTitleViewHolder holder){
        AndroidDesignManager designManager = getDesignManager();
        if(designManager != null){
            holder.layout.setBackgroundColor(designManager.getHighlightedListSeparatorColor());
            holder.title.setTextColor(designManager.getOnHighlightedListSeparatorColor());
            holder.title.setTextSize(designManager.getTextSizeMedium());
            holder.delay.setTextColor(designManager.getOnHighlightedListSeparatorColor());
            holder.delay.setTextSize(designManager.getTextSizeMedium());
        }
        Context context = holder.layout.getContext();

        if (this.numberOfOnRouteEntries == 0) {
            holder.title.setText(context.getString(R.string.lb_string_no_traffic_on_route_message));
            holder.delay.setVisibility(View.GONE);
        } else {
            holder.delay.setVisibility(View.VISIBLE);
            holder.delay.setText(context.getString(R.string.lb_string_traffic_entry_delay,
                                                   this.lossOfTimeOnRoute));
            String text = context.getString(R.string.lb_string_traffic_on_route_incidents_count, this.numberOfOnRouteEntries);
            holder.title.setText(text);
        }
    }

    /**
     * Binds the off-route header, whose arrow shows whether off-route rows are expanded. Without
     * navigation or a calculated route the arrow is hidden and a plain report count is the title,
     * since getItemCount then returns every row anyway.
     */
    private void bindData(ExpandCollapseTitleViewHolder holder){
        AndroidDesignManager designManager = getDesignManager();
        if(designManager != null){
            holder.layout.setBackgroundColor(designManager.getHeaderColor());
            holder.title.setTextColor(designManager.getOnBackgroundColor());
            holder.title.setTextSize(designManager.getTextSizeMedium());
            holder.icon.setImageTintList(ColorStateList.valueOf(designManager.getOnBackgroundColor()));
        }
        Context context = holder.layout.getContext();

        if (listFragment.isShowMessagesOffRoute()) {
            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.lb_vector_expand_more));
        } else {
            holder.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.lb_vector_expand_less));
        }

        if (!listFragment.isNavigatingOrRouteCalculated()) {
            holder.icon.setVisibility(View.GONE);
            String text = context.getString(R.string.lb_string_reports, this.numberOfOffRouteEntries);
            holder.title.setText(text);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            String text = context.getString(R.string.lb_string_traffic_off_route_incidents_count, this.numberOfOffRouteEntries);
            holder.title.setText(text);
        }
    }

    @Override
    protected DragItemAdapter.ViewHolder createViewHolder(View view, int viewType) {
        // Unknown view types fall back to the plain incident holder, just as getLayoutId falls
        // back to the plain incident layout.
        switch (viewType) {
            case VIEW_TYPE_ON_ROUTE_TITLE:
                return new OnRouteTitleViewHolder(this, view);
            case VIEW_TYPE_NOT_ON_ROUTE_TITLE:
                return new ExpandCollapseTitleViewHolder(this, view);
            case VIEW_TYPE_STANDARD:
            default:
                return new StandardViewHolder(this, view);
        }
    }

    /**
     * Rows before the placeholder whose isBeforeOnRoute is false count as on-route, rows after it
     * as off-route, and placeholders are not counted. Delay is turned into whole minutes per
     * incident before summing, so 90 s and 150 s give 1 + 2 = 3 minutes, not 4.
     */
    public void setItemList(List<TrafficInfo> itemList, GeoCoord currentCoordinate) {
        this.currentCoordinate = currentCoordinate;

        boolean offRouteReached = false;
        // Counters are reset so that repeated calls do not add onto the previous list's totals.
        this.numberOfOnRouteEntries = 0;
        this.numberOfOffRouteEntries = 0;
        this.lossOfTimeOnRoute = 0;
        for (int i = 0; i < itemList.size(); i++) {
            TrafficInfo item = itemList.get(i);
            TrafficInfoOnRoute trafficInfoOnRoute = listFragment.getDelegate()
                                                                .getTrafficInfoOnRouteByTrafficInfo(item);
            if(item instanceof OnRoutePlaceholderTrafficInfo){
                if (!((OnRoutePlaceholderTrafficInfo) item).isBeforeOnRoute()) {
                    offRouteReached = true;
                }
            } else if(offRouteReached){
                this.numberOfOffRouteEntries++;
            } else {
                this.numberOfOnRouteEntries++;
                if(trafficInfoOnRoute != null){
                    this.lossOfTimeOnRoute += TimeUnit.SECONDS.toMinutes(TrafficUtils.lossOfTimeOnRoute(trafficInfoOnRoute));
                }
            }
        }
        // The totals are complete before the list is handed on, so any row bound from the new list
        // reads matching header values.
        super.setItemList(itemList);
    }

    /**
     * Notifies, that the {@link TrafficFragment#isShowMessagesOffRoute()} value has changed.
     */
    public void showOffRouteUpdated(){
        // A full refresh is needed because the flag changes both the item count and the header
        // arrow.
        notifyDataSetChanged();
    }

    /**
     * Returns the number of items to be rendered.
     * @return at most numberOfOnRouteEntries + 2 if off-route incidents are hidden and the route is calculated.
     * The total number of entries otherwise.
     */
    @Override
    public int getItemCount() {
        // Example with rows [on-route header, a, b, c, off-route header, d, e]: 3 on-route entries
        // give min(7, 5) = 5 rows while collapsed, ending at the off-route header; when expanded
        // all 7 are shown.
        if(listFragment.isShowMessagesOffRoute() || !listFragment.isNavigatingOrRouteCalculated()){
            return super.getItemCount();
        } else {
            return Math.min(super.getItemCount(), numberOfOnRouteEntries + 2);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType){
            case VIEW_TYPE_ON_ROUTE_TITLE:
                return R.layout.item_list_traffic_before_route_title;
            case VIEW_TYPE_NOT_ON_ROUTE_TITLE:
                return R.layout.item_list_expand_collapse_title;
            case VIEW_TYPE_STANDARD:
            default:
                return R.layout.item_list_traffic;
        }
    }

    /**
     * Class to implement the containing views of a list item.
     */
    static final class StandardViewHolder extends DragItemAdapter.ViewHolder {
        RelativeLayout entryLayout;
        LinearLayout iconDelayLayout;
        ImageView icon;
        TextView delay;
        RelativeLayout centralTexts;
        TextView location;
        TextView description;
        TextView length;
        TextView distance;
        TrafficAdapter adapter;

        public StandardViewHolder(TrafficAdapter adapter, View itemView) {
            // The invisible drag handle id and the flag go to the draglistview holder; the adapter
            // reference lets the click callbacks reach its clickHandler.
            super(itemView, R.id.item_invisible_drag_handle, false);
            bindViews(itemView);
            this.adapter = adapter;
        }

        private void bindViews(View itemView) {
            entryLayout = itemView.findViewById(R.id.item_list_traffic_layout);
            iconDelayLayout = itemView.findViewById(R.id.item_list_traffic_icon_delay_layout);
            icon = itemView.findViewById(R.id.item_list_traffic_icon);
            delay = itemView.findViewById(R.id.item_list_traffic_delay);
            centralTexts = itemView.findViewById(R.id.item_list_traffic_texts);
            location = itemView.findViewById(R.id.item_list_traffic_location);
            description = itemView.findViewById(R.id.item_list_traffic_description);
            length = itemView.findViewById(R.id.item_list_traffic_length);
            distance = itemView.findViewById(R.id.item_list_traffic_distance);
        }

        @Override
        public void onItemClicked(View view) {
            // Short clicks pass false as the last argument and ignore the handler's result; with
            // no handler a click does nothing.
            if (this.adapter.clickHandler != null) {
                this.adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), false);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Long clicks pass true and return the handler's result, so the handler decides
            // whether the long click is consumed; with no handler it is not.
            if (this.adapter.clickHandler != null) {
                return this.adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), true);
            }
            return false;
        }
    }

    /**
     * Holder for the on-route header row; its root view must be a ConstraintLayout for the cast
     * below, and clicks are forwarded to clickHandler just as for incident rows.
     */
    static final class OnRouteTitleViewHolder extends DragItemAdapter.ViewHolder{
        TrafficAdapter adapter;
        public ConstraintLayout layout;
        public TextView title;
        public TextView delay;

        public OnRouteTitleViewHolder(TrafficAdapter adapter, View itemView) {
            super(itemView, R.id.item_invisible_drag_handle, false);
            this.adapter = adapter;
            this.layout = (ConstraintLayout) itemView;
            this.title = layout.findViewById(R.id.item_list_on_route_title_title);
            this.delay = layout.findViewById(R.id.item_list_on_route_title_delay);
        }

        @Override
        public void onItemClicked(View view) {
            if (this.adapter.clickHandler != null) {
                this.adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), false);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            if (this.adapter.clickHandler != null) {
                return this.adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), true);
            }
            return false;
        }
    }
}
