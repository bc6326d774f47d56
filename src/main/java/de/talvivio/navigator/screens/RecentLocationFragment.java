/*
 * Lists recently used locations in a swipeable list, with a toolbar menu whose delete-all item is
 * handled here. The fragment owns a DrawableLocationAdapter, creates a new one each time its view
 * is built and exposes it through getPrimaryListAdapter. User actions are turned into list
 * positions and forwarded to the delegate, which makes the actual changes. These actions are a
 * left swipe, the edit and delete swipe buttons, and delete-all.
 */
package de.talvivio.navigator.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.DrawableLocationAdapter;
import de.talvivio.navigator.delegates.RecentLocationDelegate;
import de.talvivio.navigator.objects.DrawableLocation;

import java.util.ArrayList;

import javax.inject.Inject;

public class RecentLocationFragment
		extends SwipeableListFragment<DrawableLocation, RecentLocationDelegate, DrawableLocationAdapter.Button>
		implements RecentLocationScreen, ListSwipeHelper.OnSwipeListener {

	private DrawableLocationAdapter recentLocationAdapter;

	@Inject
	public RecentLocationFragment(RecentLocationDelegate delegate) {
		super(delegate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View internalOnCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
		// The adapter is created before createView and replaced on every new view; it starts empty
		// and is filled through the list update calls.
		recentLocationAdapter = new DrawableLocationAdapter(this, new ArrayList<>(), false);
		return createView(inflater, viewGroup, R.menu.menu_search_sort_name_distance_creation_date_delete_all,
				-1, true, false);
	}

	@Override
	protected void initPrimaryList(View view, boolean loadList) {
		super.initPrimaryList(view, loadList);
		// Runs after the base setup, so the null bind-data listener is the one left on the
		// adapter.
		recentLocationAdapter.setBindDataListener(null);
	}

	@Override
	protected void initializeToolbar(Toolbar toolbar, int menuId) {
		super.initializeToolbar(toolbar, menuId);
		MenuItem it = toolbar.getMenu().findItem(R.id.action_sort_title);
		if (it != null) {
			CharSequence title = it.getTitle();
			SpannableStringBuilder sb = new SpannableStringBuilder();
			// Re-appends the sort item's title inside a bold span, so that menu entry is drawn in
			// bold; if the item is missing, this is skipped.
			sb.append(title, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			it.setTitle(sb);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.action_delete_all) {
			getDelegate().removeAllEntriesClicked();
			return true;
		}
		// Any item other than delete-all goes to the base class handling.
		return super.onMenuItemClick(item);
	}

	@Override
	public void initializeClientSpecifications() {
		Context context = getContext();
		if (context != null) {
			setClientTitle(context.getString(R.string.lb_string_title_recent));
			setClientInstruction(context.getString(R.string.lb_string_list_recent_locations));
		}
	}

	@Override
	public DrawableLocationAdapter getPrimaryListAdapter() {
		return recentLocationAdapter;
	}

	@Override
	public void onItemSwipeEnded(ListSwipeItem listSwipeItem, ListSwipeItem.SwipeDirection swipeDirection) {
		// Only a left swipe removes an entry; other directions are ignored. The row's tag is read
		// as its Long item ID and mapped to the adapter's current position before it is passed to
		// the delegate.
		if (swipeDirection == ListSwipeItem.SwipeDirection.LEFT) {
			Long itemID = (Long) listSwipeItem.getTag();
			int itemPosition = recentLocationAdapter.getPositionForItemId(itemID);
			getDelegate().onRemoveEntry(itemPosition);
		}
	}

	@Override
	public String getScreenTag() {
		return "RECENT_LOCATIONS_SCREEN";
	}

	@Override
	public boolean isReturnToFromMap() {
		return true;
	}

	@Override
	public void onSwipeButtonClicked(final int position, DrawableLocationAdapter.Button button) {
		switch (button) {
			case EDIT:
				getDelegate().onRenameEntry(position);
				break;
			case DELETE:
				getDelegate().onRemoveEntry(position);
				break;
		}
		// After either button, every swiped row is reset so that no row stays open.
		resetAllSwipedViews();
	}
}
