/*
 * Extends the sortable list with swipeable rows. initPrimaryList registers the fragment as the
 * list's swipe listener, and onResume/onPause attach and detach it as the adapter's swipe element
 * click listener. Swiped rows are reset when the screen is left or the navigation button is
 * pressed. Showing the no-entries or no-results message also empties the list.
 */
package de.talvivio.navigator.screens;

import android.view.View;

import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.adapters.SwipeableListAdapter;
import de.talvivio.navigator.delegates.SwipeableListDelegate;
import de.talvivio.navigator.objects.BackPressAction;

import java.util.Collections;
import java.util.stream.IntStream;

public abstract class SwipeableListFragment<E, D extends SwipeableListDelegate<E, ? extends SwipeableListScreen<E>, ?>, SB>
	extends SortableListFragment<E, D> implements SwipeableListScreen<E>, ListSwipeHelper.OnSwipeListener,
	SwipeableListAdapter.SwipeElementClickListener<SB> {

	public SwipeableListFragment(D delegate) {
		super(delegate);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getPrimaryListAdapter() != null) {
			getPrimaryListAdapter().setSwipeElementClickListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getPrimaryListAdapter() != null) {
			getPrimaryListAdapter().setSwipeElementClickListener(null);
		}
	}

	@Override
	public void onItemSwipeStarted(ListSwipeItem item) {
		// Starting a swipe sets the back-press action to its default.
		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
	}

	@Override
	public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {
		// nothing to do here
	}

	@Override
	public void onItemSwiping(ListSwipeItem item, float swipedDistance) {
		// nothing to do here
	}

	@Override
	protected void initPrimaryList(View view, boolean loadResults) {
		super.initPrimaryList(view, loadResults);
		getPrimaryList().setSwipeListener(this);
	}

	@Override
	public void onLeaveScreen() {
		super.onLeaveScreen();
		resetAllSwipedViews();
	}

	@Override
	abstract SwipeableListAdapter<E, ?, ?, SB> getPrimaryListAdapter();

	@Override
	protected View.OnClickListener getNavigationClickListener() {
		// Hides the keyboard and closes swiped rows before passing the back press on.
		return clickedView -> {
			showKeyboard(false);
			resetAllSwipedViews();
			getSharedManager().onBackPressed();
		};
	}

	@Override
	public boolean resetAllSwipedViews() {
		if (getSharedManager() != null && getPrimaryListAdapter() != null) {
			// Checks only the attached children, up to the smaller of the child count and the item
			// count, and stops at the first swiped view holder.
			final boolean isAnyItemReset = IntStream.range(0, // All positions will be checked for swiped elements
				Math.min(getPrimaryList().getRecyclerView().getChildCount(), getPrimaryListAdapter().getItemCount()))
				.mapToObj(i -> getPrimaryList().getRecyclerView().getChildAt(i)) // Index -> VH view
				.map(view -> getPrimaryList().getRecyclerView().getChildViewHolder(view)) // View -> VH
				.anyMatch(viewHolder -> viewHolder instanceof SwipeableListAdapter.ViewHolder
					&& ((SwipeableListAdapter.ViewHolder) viewHolder).isSwiped());
			if (isAnyItemReset) {
				// The reset is posted through runOnOSThread, and only when at least one row is
				// swiped.
				getSharedManager().runOnOSThread(() -> {
					getPrimaryList().resetSwipedViews(null);
				});
			}
			return isAnyItemReset;
		} else {
			// Without a shared manager or adapter, it returns true without checking any rows.
			return true;
		}
	}


	@Override
	public void showNoEntriesMessage(boolean show) {
		super.showNoEntriesMessage(show);
		if (show) {
			// Goes through updatePrimaryList, so emptying the list also scrolls to the top.
			updatePrimaryList(Collections.emptyList());
		}
	}

	@Override
	public void showNoResultsMessage(boolean show) {
		super.showNoResultsMessage(show);
		if (show) {
			updatePrimaryList(Collections.emptyList());
		}
	}

}
