/*
 * Shows the stations of a tour as a compact list. Each row gets a numbered circle on the left, a
 * styled title and a description, with tighter padding and a transparent background. bindData
 * adjusts the layout on top of the base binding. bindSpecificData fills in the location text and
 * builds the numbered circle. Item ids come from each station's tour position.
 */
package de.talvivio.navigator.adapters;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.objects.TourStation;
import de.talvivio.navigator.objects.TourStationDrawable;
import de.talvivio.navigator.screens.RecyclerViewFragment;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.List;

public class TourShareStationAdapter extends DefaultRecyclerAdapter<TourStation, DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, RecyclerViewFragment<TourStation, ?>> {
    /**
     * The circle offset is the scaled button size divided by this value; for example, a size of 48
     * gives 48 / 8 = 6.
     */
    private static final int STATION_CIRCLE_OFFSET_DIVIDER = 8;

    public TourShareStationAdapter(RecyclerViewFragment<TourStation, ?> listFragment, List<TourStation> items) {
        super(listFragment, items);
    }

    @Override
    public void bindData(final DefaultRecyclerAdapter<?, ?, ?>.ViewHolder holder, final TourStation item, final int position) {
        super.bindData(holder, item, position);

        // Only vertical padding is applied, so the rows sit close together and span the full
        // width.
        int space = getDesignManager().getVerySmallSpace();
        holder.description.setPadding(0, 0, 0, 0);
        holder.entryLayout.setPadding(0, space, 0, space);
        holder.rightIcon.setVisibility(View.GONE);
        holder.entryLayout.setBackgroundColor(getDesignManager().getTransparentColor());
    }

    /**
     * Rebind data regarding the key element (The main information which to display)
     *
     * @param holder   The holder for the item
     * @param item     The item for further information
     * @param position The position of the item
     */
    @Override
    public void bindSpecificData(final DefaultRecyclerAdapter<?, ?, ?>.ViewHolder holder, final TourStation item, final int position) {
        RichLocation location = item != null ? item.location : null;
        AndroidDesignManager designManager = getDesignManager();
        // A station without a location, or a missing design manager, leaves the row as the base
        // binding set it.
        if (location == null || designManager == null) {
            return;
        }

        // The location supplies the description, using the coordinate format and a lookup into the
        // row's string resources.
        String description = location.getDescriptionOrGenerate(SimpleTextUtils.getCoordinateFormat(), holder.itemView.getResources()::getString);
        holder.description.setText(description);

        int[] zeroPadding = new int[]{0, 0, 0, 0};
        int[] additionalPadding = new int[]{
                designManager.getVerySmallSpace(),
                designManager.getSmallSpace(),
                designManager.getVerySmallSpace(),
                designManager.getSmallSpace()};

        // The title is built from the location's generated or stored title, both padding arrays
        // and the maximum text width the title view allows.
        designManager.setSpannableTitleForLocation(
                holder.title,
                location.toSdkLocation(getSharedManager().getSdkManager()),
                location.getTitleOrGenerate(SimpleTextUtils.getCoordinateFormat()),
                zeroPadding,
                additionalPadding,
                getMaxTextWidth(holder.title));
        // Measures the text of the item count, which is the largest number shown, so every circle
        // is sized alike. With 12 stations, for example, the circle for station 3 is sized for
        // "12".
        String startNumericText = "" + getItemCount();

        // Labels are one-based, so position 0 shows "1".
        TourStationDrawable circleDrawable = new TourStationDrawable("" + (position + 1));
        circleDrawable.setOffset(designManager.getScaledButtonSize() / STATION_CIRCLE_OFFSET_DIVIDER);

        // determine text size and based on this text size the final station circle size
        Paint textPaint = circleDrawable.getTextPaint();
        Rect textBounds = new Rect();
        textPaint.getTextBounds(startNumericText, 0, startNumericText.length(), textBounds);
        circleDrawable.setMaxTextHeight(textBounds.height());
        circleDrawable.setMaxTextWidth(textBounds.width());

        // set colors and style
        holder.rightIcon.setVisibility(View.VISIBLE);
        // The label uses the foreground color for separators, while the border and fill both use
        // the separator color itself.
        circleDrawable.setLabelColor(designManager.getOnListSeparatorColor());
        circleDrawable.setBorderColor(designManager.getListSeparatorColor());
        circleDrawable.setBackgroundColor(designManager.getListSeparatorColor());
        holder.leftIcon.setImageDrawable(circleDrawable);

        holder.title.setTypeface(designManager.getDefaultFont());
        holder.extension.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the station's tourPosition rather than its adapter position.
        return getItemAtPosition(position).tourPosition;
    }

    @Override
    protected DefaultRecyclerAdapter<?, ?, ?>.ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }
}
