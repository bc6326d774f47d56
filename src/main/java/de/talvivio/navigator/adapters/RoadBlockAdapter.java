/*
 * Lists road blocks as swipeable rows. Swiping a row left reveals edit, enable/disable and delete
 * buttons. Each RoadBlockWrapper carries either a single blocked edge or a blocked polygon;
 * bindData checks the edge first and only falls back to the polygon when there is no edge. Binding
 * styles the row, wires the three swipe buttons to the listener with the row position and a Button
 * value, then fills icon, title, description, distance and the enable toggle. A block that is
 * disabled or whose country is unavailable is drawn in the alternate colour.
 */
package de.talvivio.navigator.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.localion.location.Location;
import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.screens.RoadBlockFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.List;

public class RoadBlockAdapter extends SwipeableListAdapter<RoadBlockWrapper, RoadBlockAdapter.ViewHolder, RoadBlockFragment, RoadBlockAdapter.Button> {

    private static final int SINGLE_ROADBLOCK = 0;
    private static final int POLYGON_ROADBLOCK = 1;

    /**
     * The listener is stored after the superclass is set up; bindData reads it on every bind.
     */
    public RoadBlockAdapter(@NonNull RoadBlockFragment screen, @NonNull List<RoadBlockWrapper> itemList, SwipeElementClickListener<Button> swipeElementClickListener) {
        super(screen, itemList);

        setSwipeElementClickListener(swipeElementClickListener);
    }

    @Override
    public long getUniqueItemId(int position) {
        return getItemList().get(position).getId();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Edges and polygons share one layout, and the view type is ignored.
        return R.layout.item_list_default_rename_delete_enable_swipe_entry;
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(this, view);
    }

    @Override
    protected void bindData(ViewHolder viewHolder, View decoratedView, int position) {
        AndroidDesignManager designManager = getDesignManager();
        // Without a design manager the row is left entirely unbound, including its click handlers
        // and texts.
        if (designManager == null) {
            return;
        }

        viewHolder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());

        viewHolder.title.setTextSize(designManager.getTextSizeMedium());
        viewHolder.title.setTextColor(designManager.getOnBackgroundColor());
        viewHolder.description.setTextSize(designManager.getTextSizeSmall());
        viewHolder.description.setTextColor(designManager.getOnBackgroundColor());

        viewHolder.extension.setTextSize(designManager.getTextSizeSmall());
        viewHolder.extension.setTextColor(designManager.getOnBackgroundColor());
        viewHolder.rightIcon.setVisibility(View.GONE);

        // Only left swipes are enabled, which reveal the button area.
        viewHolder.swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.LEFT);
        viewHolder.swipeItem.setSwipeInStyle(ListSwipeItem.SwipeInStyle.APPEAR);
        viewHolder.swipeItem.setBackgroundColor(designManager.getBackgroundColor());

        // The slots are fixed: edit is first, enable/disable second and delete in the delete slot.
        colorSwipeEntry(SwipeEntryPosition.FIRST, viewHolder.editImage, viewHolder.editText, viewHolder.editBackground);
        colorSwipeEntry(SwipeEntryPosition.SECOND, viewHolder.enableImage, viewHolder.enableText, viewHolder.enableBackground);
        colorSwipeEntry(SwipeEntryPosition.DELETE, viewHolder.deleteImage, viewHolder.deleteText, viewHolder.deleteBackground);

        viewHolder.editImage.setVisibility(View.VISIBLE);
        viewHolder.editText.setVisibility(View.VISIBLE);
        viewHolder.editText.setTextSize(getDesignManager().getTextSizeSmall());
        viewHolder.deleteText.setTextSize(getDesignManager().getTextSizeSmall());
        viewHolder.enableText.setTextSize(getDesignManager().getTextSizeSmall());


        // Each lambda captures the position at bind time, so rows must be rebound after inserts or
        // removals, or a click reports the old index to the listener.
        if (getSwipeElementClickListener() != null) {
            viewHolder.editBackground.setOnClickListener(view -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.EDIT));
            viewHolder.deleteBackground.setOnClickListener(view -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.DELETE));
            viewHolder.enableBackground.setOnClickListener(view -> getSwipeElementClickListener().onSwipeButtonClicked(position, Button.ENABLE));
        }

        // A position outside the list throws IndexOutOfBoundsException here.
        RoadBlockWrapper wrapper = getItemList().get(position);

        if (wrapper != null) {
            if (wrapper.getBlockedEdge() != null) {
                RoadBlockItem blockedEdge = wrapper.getBlockedEdge();

                // The active colour needs both flags; for example, an enabled edge in an
                // unavailable country gets the alternate colour. Icon, title, description and
                // distance all reuse this colour.
                ColorStateList textColor = ColorStateList.valueOf(blockedEdge.isEnabled() && blockedEdge.isCountryAvailable() ? designManager.getOnBackgroundColor() : designManager.getOnBackgroundAlternateColor());

                Context context = viewHolder.leftIcon.getContext();
                // Both one-way directions share one icon. A direction outside these cases keeps
                // the holder's previous drawable.
                switch (blockedEdge.getDirection()) {
                    case FROM_A_TO_B:
                    case FROM_B_TO_A:
                        viewHolder.leftIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.lb_vector_block_oneway));
                        break;
                    case BOTH_DIRECTIONS:
                        viewHolder.leftIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.lb_vector_block_both));
                        break;
                }

                viewHolder.leftIcon.setImageTintList(textColor);

                // The first and third padding entries get the very small space, and the second and
                // fourth get the small space.
                int[] margins = new int[]{0, 0, 0, 0};
                int[] padding = new int[]{designManager.getVerySmallSpace(), designManager.getSmallSpace(), designManager.getVerySmallSpace(), designManager.getSmallSpace()};

                // The title is limited to the description's maximum text width. Its colour is set
                // afterwards so the enabled or disabled colour is what shows.
                getDesignManager().setSpannableTitleForLocation(viewHolder.title, new Location(blockedEdge.getCoordinate()), blockedEdge.getName(), margins, padding, getMaxTextWidth(viewHolder.description));
                viewHolder.title.setTextColor(textColor);

                // The description choice uses the wrapper's country flag, while the colour uses
                // the edge's own flag.
                if (wrapper.isCountryAvailable()) {
                    String roadBlockDescription = blockedEdge.getDescription();
                    // The description must be non-null; when it is empty, the city name of the
                    // edge coordinate is shown instead.
                    if (roadBlockDescription.isEmpty()) {
                        roadBlockDescription = SimpleTextUtils.getCityOf(blockedEdge.getCoordinate(), true);
                    }
                    viewHolder.description.setText(roadBlockDescription);
                } else {
                    viewHolder.description.setText(getSharedManager().getTranslationManager().getString("lb_string_roadblock_country_unavailable"));
                }
                viewHolder.description.setTextColor(textColor);

                // An empty distance string means no distance could be given, so the extension view
                // is hidden rather than left blank.
                String distance = SimpleTextUtils.getDistanceBetween(getSharedManager().getLocationManager().getLastKnownCoordinates(), blockedEdge.getCoordinate());
                viewHolder.extension.setTextColor(textColor);

                if (distance.equals("")) {
                    viewHolder.extension.setText("");
                    viewHolder.extension.setVisibility(View.GONE);
                } else {
                    viewHolder.extension.setText(distance);
                    viewHolder.extension.setVisibility(View.VISIBLE);
                }

                // Uses the same condition as the colour: an active block offers the stop icon and
                // the disable label, any other block offers the done icon and the enable string.
                viewHolder.enableImage.setImageDrawable(ContextCompat.getDrawable(viewHolder.enableImage.getContext(), blockedEdge.isEnabled() && blockedEdge.isCountryAvailable() ? R.drawable.lb_vector_stop_nav : R.drawable.lb_vector_done));
                viewHolder.enableText.setText(viewHolder.enableText.getContext().getString(blockedEdge.isEnabled() && blockedEdge.isCountryAvailable() ? R.string.lb_string_disable : R.string.lb_string_notify_overlay_permission_enable));
            } else if (wrapper.getBlockedPolygon() != null) {
                // The first polygon coordinate anchors both the title location and the distance,
                // so a polygon with no coordinates throws here.
                RoadBlockPolygon blockedPolygon = wrapper.getBlockedPolygon();

                ColorStateList textColor = ColorStateList.valueOf(blockedPolygon.isEnabled() && blockedPolygon.isCountryAvailable() ? designManager.getOnBackgroundColor() : designManager.getOnBackgroundAlternateColor());

                Context context = viewHolder.leftIcon.getContext();
                viewHolder.leftIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.lb_vector_block_polygon));
                viewHolder.leftIcon.setImageTintList(textColor);

                int[] margins = new int[]{0, 0, 0, 0};
                int[] padding = new int[]{designManager.getVerySmallSpace(), designManager.getSmallSpace(), designManager.getVerySmallSpace(), designManager.getSmallSpace()};

                getDesignManager().setSpannableTitleForLocation(viewHolder.title, new Location(blockedPolygon.getCoordinates().get(0)), blockedPolygon.getName(), margins, padding, getMaxTextWidth(viewHolder.description));
                viewHolder.title.setTextColor(textColor);

                if (wrapper.isCountryAvailable()) {
                    String roadBlockDescription = blockedPolygon.getDescription();
                    if (roadBlockDescription.isEmpty()) {
                        // An empty description is replaced by a suggestion built from all polygon
                        // coordinates.
                        roadBlockDescription = SimpleTextUtils.getSuggestedRoadBlockDescriptionForCoordinates(blockedPolygon.getCoordinates(), getTranslationManager());
                    }
                    viewHolder.description.setText(roadBlockDescription);
                } else {
                    viewHolder.description.setText(getSharedManager().getTranslationManager().getString("lb_string_roadblock_country_unavailable"));
                }
                viewHolder.description.setTextColor(textColor);

                String distance = SimpleTextUtils.getDistanceBetween(getSharedManager().getLocationManager().getLastKnownCoordinates(), blockedPolygon.getCoordinates().get(0));
                viewHolder.extension.setTextColor(textColor);

                if (distance.equals("")) {
                    viewHolder.extension.setText("");
                    viewHolder.extension.setVisibility(View.GONE);
                } else {
                    viewHolder.extension.setText(distance);
                    viewHolder.extension.setVisibility(View.VISIBLE);
                }

                // Unlike the edge branch, this toggle depends only on isEnabled, so a polygon in
                // an unavailable country can show the disable label while drawn in the alternate
                // colour.
                viewHolder.enableImage.setImageDrawable(ContextCompat.getDrawable(viewHolder.enableImage.getContext(), blockedPolygon.isEnabled() ? R.drawable.lb_vector_stop_nav : R.drawable.lb_vector_done));
                viewHolder.enableText.setText(viewHolder.enableText.getContext().getString(blockedPolygon.isEnabled() ? R.string.lb_string_disable : R.string.lb_string_notify_overlay_permission_enable));
            }
        }
    }

    /**
     * Extends the swipeable holder with the image, label and tappable background of each of the
     * three swipe buttons.
     */
    static class ViewHolder extends SwipeableListAdapter.ViewHolder {

        private ImageView editImage;
        private View editBackground;
        private TextView editText;
        private ImageView deleteImage;
        private View deleteBackground;
        private TextView deleteText;
        private ImageView enableImage;
        private View enableBackground;
        private TextView enableText;

        public ViewHolder(@NonNull SortableListAdapter<?, ? extends SortableListAdapter.DefaultViewHolder, ?> sortableListAdapter, @NonNull View view) {
            super(sortableListAdapter, view, R.id.item_default_list_right_icon, false);
        }

        @Override
        protected void bindViews(View itemView) {
            // The inherited views are bound first, then the swipe button views from the same row
            // layout.
            super.bindViews(itemView);

            deleteImage = itemView.findViewById(R.id.item_drawable_location_delete);
            editImage = itemView.findViewById(R.id.item_drawable_location_rename);
            enableImage = itemView.findViewById(R.id.item_drawable_location_enable);

            deleteText = itemView.findViewById(R.id.item_drawable_location_delete_text);
            editText = itemView.findViewById(R.id.item_drawable_location_rename_text);
            enableText = itemView.findViewById(R.id.item_drawable_location_enable_text);

            deleteBackground = itemView.findViewById(R.id.item_drawable_location_delete_background);
            editBackground = itemView.findViewById(R.id.item_drawable_location_rename_background);
            enableBackground = itemView.findViewById(R.id.item_drawable_location_enable_background);
        }
    }

    /**
     * These values are passed to the swipe listener with the row position to say which revealed
     * button was tapped.
     */
    public enum Button {
        DELETE,
        EDIT,
        ENABLE
    }
}
