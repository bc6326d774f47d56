/*
 * Adds swipe-revealed action buttons on top of the sortable list adapter. Subclasses bind their
 * rows through the nested ViewHolder and tint each revealed button with colorSwipeEntry according
 * to its slot. Button taps go to one stored SwipeElementClickListener, typed by the subclass's own
 * button type SBT. The listener is held on the adapter rather than per row, so rows read it
 * through getSwipeElementClickListener when they are bound. Replacing it rebinds all rows unless
 * the caller opts out.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.screens.SwipeableListFragment;

import java.util.List;

public abstract class SwipeableListAdapter<E, VH extends SwipeableListAdapter.ViewHolder, L extends SwipeableListFragment<E,?,?>, SBT> extends SortableListAdapter<E, VH, L> {
    /**
     * A single listener shared by every row. While it is null, subclasses that check it, as
     * TourAdapter does, attach no swipe-button handlers.
     */
    private SwipeElementClickListener<SBT> swipeElementClickListener;

    public SwipeableListAdapter(L listFragment, List<E> items) {
        super(listFragment, items);
    }

    public SwipeableListAdapter(AndroidManager androidManager, List<E> items) {
        super(androidManager, items);
    }

    /**
     * Defaults to notifying, so rows already on screen are rebound and pick up the new listener.
     */
    public void setSwipeElementClickListener(SwipeElementClickListener<SBT> swipeElementClickListener) {
        setSwipeElementClickListener(swipeElementClickListener, true);
    }

    /**
     * Pass false when no rows are bound yet or a rebind will follow anyway, as TourAdapter does
     * from its constructor.
     */
    public void setSwipeElementClickListener(SwipeElementClickListener<SBT> swipeElementClickListener, boolean notifyDataSetChanged) {
        this.swipeElementClickListener = swipeElementClickListener;
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    SwipeElementClickListener<SBT> getSwipeElementClickListener() {
        return swipeElementClickListener;
    }

    /**
     * Each slot maps to one background color and one foreground color. The foreground is applied
     * both as the icon tint and as the text color, so the icon and label in a slot always match.
     */
    protected void colorSwipeEntry(SwipeEntryPosition position, ImageView swipeIcon, TextView swipeText, View swipeBackground) {
        switch (position) {
            case FIRST:
                swipeBackground.setBackgroundColor(listFragment.getResources().getColor(R.color.swipe_first_entry_background));
                swipeIcon.setImageTintList(ColorStateList.valueOf(listFragment.getResources().getColor(R.color.swipe_first_entry_onBackground)));
                swipeText.setTextColor(listFragment.getResources().getColor(R.color.swipe_first_entry_onBackground));
                break;
            case SECOND:
                swipeBackground.setBackgroundColor(listFragment.getResources().getColor(R.color.swipe_second_entry_background));
                swipeIcon.setImageTintList(ColorStateList.valueOf(listFragment.getResources().getColor(R.color.swipe_second_entry_onBackground)));
                swipeText.setTextColor(listFragment.getResources().getColor(R.color.swipe_second_entry_onBackground));
                break;
            case THIRD:
                swipeBackground.setBackgroundColor(listFragment.getResources().getColor(R.color.swipe_third_entry_background));
                swipeIcon.setImageTintList(ColorStateList.valueOf(listFragment.getResources().getColor(R.color.swipe_third_entry_onBackground)));
                swipeText.setTextColor(listFragment.getResources().getColor(R.color.swipe_third_entry_onBackground));
                break;
            case DELETE:
                swipeBackground.setBackgroundColor(listFragment.getResources().getColor(R.color.swipe_delete_entry_background));
                swipeIcon.setImageTintList(ColorStateList.valueOf(listFragment.getResources().getColor(R.color.swipe_delete_entry_onBackground)));
                swipeText.setTextColor(listFragment.getResources().getColor(R.color.swipe_delete_entry_onBackground));
                break;
        }

    }

    /**
     * Slots stand for colors, not fixed actions, so a subclass may give one action a different
     * slot depending on which other buttons are visible.
     */
    enum SwipeEntryPosition {
        FIRST, SECOND, THIRD, DELETE
    }

    public interface SwipeElementClickListener<SBT> {
        void onSwipeButtonClicked(int index, SBT button);
    }

    /**
     * Expects the row layout to contain item_list_swipe_item and item_list_swipe_left. bindViews
     * looks both up after the parent class has bound its own views.
     */
    public static abstract class ViewHolder extends SortableListAdapter.DefaultViewHolder implements SwipeableEntryViewHolder {
        protected ListSwipeItem swipeItem;
        protected View swipeLeftView;

        public ViewHolder(SortableListAdapter<?, ? extends DefaultViewHolder, ?> adapter, View itemView, int dragHandleId, boolean canSave) {
            super(adapter, itemView, dragHandleId, canSave);
        }

        @Override
        protected void bindViews(View view) {
            super.bindViews(view);
            swipeItem = view.findViewById(R.id.item_list_swipe_item);
            swipeLeftView = view.findViewById(R.id.item_list_swipe_left);
        }

        @Override
        public View getShowAfterSwipeView() {
            return swipeLeftView;
        }

        @Override
        public View getEntryLayout() {
            return entryLayout;
        }

        /**
         * Reports swiped only while the revealed left view exists and is visible, so a layout
         * without that view is never swiped.
         */
        public boolean isSwiped() {
            return swipeLeftView != null && swipeLeftView.getVisibility() == View.VISIBLE;
        }
    }
}
