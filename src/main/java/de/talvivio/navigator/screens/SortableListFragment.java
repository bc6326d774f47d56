/*
 * Displays a list of models in a DragListView whose entries can be reordered by dragging while
 * sorting mode is on, and passes user actions to the delegate. initPrimaryList wires the list, the
 * adapter, the scroll listener, the drag callbacks and the click handler, and can ask the delegate
 * to load data. The delegate then pushes models back through updatePrimaryList. onPause detaches
 * these listeners and onResume attaches them again, so the fragment gets no list callbacks while
 * paused. The sortableFrom/sortableTo bounds decide which positions may be dragged or dropped, and
 * a per-item popup menu turns menu choices into delegate calls for the entry under the anchor
 * view.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragListView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.SortableListAdapter;
import de.talvivio.navigator.adapters.SwipeableEntryViewHolder;
import de.talvivio.navigator.base.BaseListFragment;
import de.talvivio.navigator.delegates.SortableListDelegate;
import de.talvivio.navigator.managers.DesignManager;

import java.util.List;

/**
 * A fragment showing a sortable list.
 *
 * @param <E>
 *            the type of displayed models
 */
public abstract class SortableListFragment<E, D extends SortableListDelegate<E, ?, ?>> extends BaseListFragment<E, D>
	implements SortableListScreen<E>, View.OnClickListener, DragListView.DragListCallback,
	DragListView.DragListListener, SortableListAdapter.ItemClickHandler {

	/**
	 * Assigned only in initPrimaryList and null before that, which is why most methods check it
	 * first.
	 */
	private DragListView primaryList; // List showing sortable entries that can
										// be edited
	private int sortableFrom = Integer.MIN_VALUE;
	/**
	 * Exclusive upper bound; for example, from = 1 and to = 4 lets indexes 1, 2 and 3 be dragged
	 * or dropped.
	 */
	private int sortableTo = Integer.MAX_VALUE;

	/**
	 * Held in a field so that onResume can remove and re-add this same instance instead of
	 * registering a second listener.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			final LinearLayoutManager layoutManager = (LinearLayoutManager) primaryList.getRecyclerView()
				.getLayoutManager();
			if (layoutManager != null && primaryList != null && recyclerView.getId() == primaryList.getId()) {
				// Reports the first fully visible position, the number of attached children and
				// the adapter's total item count to the delegate on every scroll.
				getDelegate().onListScrolled(layoutManager.findFirstCompletelyVisibleItemPosition(),
					layoutManager.getChildCount(), layoutManager.getItemCount());
			}
		}
	};

	public SortableListFragment(D delegate) {
		super(delegate);
	}

	/**
	 * Create the view
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, int menuId, int titleId) {
		// Defaults to showing the title, the toolbar and the back button.
		return createView(inflater, container, menuId, titleId, true, true);
	}

	public View createView(LayoutInflater inflater, ViewGroup container, int menuId, int titleId, boolean showTitle,
		boolean showToolbar) {
		return createView(inflater, container, menuId, titleId, showTitle, showToolbar, true);
	}

	public View createView(LayoutInflater inflater, ViewGroup container, int menuId, int titleId, boolean showTitle,
		boolean showToolbar, boolean showBackButton) {
		// Every overload ends here and always inflates the editable list layout, whatever the
		// caller passes.
		return super.createView(inflater, container, R.layout.fragment_list_editable, menuId, titleId, showTitle,
			showToolbar, showBackButton);
	}

	@Override
	public void updatePrimaryList(List<E> models) {
		// Scrolls back to the first entry by default.
		updatePrimaryList(models, true);
	}

	@Override
	public void updatePrimaryList(List<E> models, boolean scrollToTop) {
		// The update is posted to the UI thread, so callers may run on any thread; it is dropped
		// silently when there is no valid activity or no adapter.
		final Activity activity = getValidActivity();
		if (activity != null && getPrimaryListAdapter() != null) {
			activity.runOnUiThread(() -> {
				getPrimaryListAdapter().setItemList(models);
				if (scrollToTop) {
					// scrollToEntry posts again, so the scroll is queued after setItemList has
					// run.
					scrollToEntry(0);
				}
			});
		}
	}

	@Override
	public void scrollToEntry(int listIndex) {
		final Activity activity = getValidActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				if (getPrimaryList() != null) {
					getPrimaryList().getRecyclerView().scrollToPosition(listIndex);
				}
			});
		}
	}

	@Override
	protected void initPrimaryList(View view, boolean loadData) {
		// Must run before any method that relies on primaryList being set.
		primaryList = view.findViewById(R.id.list_results_editable);
		primaryList.setLayoutManager(new LinearLayoutManager(getContext()));
		primaryList.getRecyclerView().addOnScrollListener(scrollListener);
		primaryList.setAdapter(getPrimaryListAdapter(), true);
		// Dragging stays off until updateSortingMode enables it.
		primaryList.setDragEnabled(false);
		primaryList.setDragListListener(this);
		primaryList.setDragListCallback(this);
		primaryList.getRecyclerView().addItemDecoration(createThemedDividerItemDecoration());
		getPrimaryListAdapter().setClickHandler(this);

		// Trigger first sorting hint at a favorable time
		getPrimaryListAdapter().setBindDataListener((position, holder) -> {
			// With one item, the hint fires when position 0 binds. With several items, position 0
			// never triggers it: for example, with 3 items the first bind at position 1 or 2 does.
			boolean isFirstEntry = position == 0 && getPrimaryListAdapter().getItemCount() == 1;
			boolean isSecondOrLessEntry = position >= 1 && getPrimaryListAdapter().getItemCount() > 1;
			if (isFirstEntry || isSecondOrLessEntry) {
				if (getPrimaryList().isDragEnabled()) { //sortable mode
					getSharedManager().getTutorialController().showSortingTutorial(holder);
				} else if (holder instanceof SwipeableEntryViewHolder) {
					getSharedManager().getTutorialController().showSwipeTutorial((SwipeableEntryViewHolder) holder);
				}
				// Removing the listener right after the first trigger means the hint is requested
				// at most once per initPrimaryList call.
				getPrimaryListAdapter().setBindDataListener(null);
			}
		});

		// Pass false when the caller fills the list itself.
		if (loadData) {
			getDelegate().loadList();
		}
	}

	@Override
	public void showPrimaryList(boolean show) {
		if (getValidActivity() != null && primaryList != null) {
			getValidActivity().runOnUiThread(() -> {
				if (show) {
					primaryList.setVisibility(View.VISIBLE);
				} else {
					primaryList.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		// nothing to do
	}

	@Override
	public void onItemDragStarted(int position) {
		// default implementation
	}

	@Override
	public void onItemDragging(int itemPosition, float x, float y) {
		// default implementation
	}

	@Override
	public void onItemDragEnded(int fromPosition, int toPosition) {
		// Subclasses override onSwapped to apply the move from the old to the new position.
		onSwapped(fromPosition, toPosition);
	}

	protected void onSwapped(int fromPosition, int toPosition) {
		// default implementation
	}

	@Override
	public boolean onItemClick(View view, int position, long id, boolean isLongClick) {
		// Short and long clicks both select the entry, and returning true marks the click as
		// handled.
		getDelegate().onEntrySelected(position);
		return true;
	}

	protected void setSortableFrom(int from) {
		this.sortableFrom = from;
	}

	protected void setSortableTo(int to) {
		this.sortableTo = to;
	}

	@Override
	public boolean canDragItemAtPosition(int dragPosition) {
		return isIndexSortable(dragPosition);
	}

	@Override
	public boolean canDropItemAtPosition(int dropPosition) {
		return isIndexSortable(dropPosition);
	}

	private boolean isIndexSortable(int index) {
		// Half-open check [sortableFrom, sortableTo), used for both the drag source and the drop
		// target.
		return index >= sortableFrom && index < sortableTo;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (primaryList != null) {
			// Removes every scroll listener on the recycler view, not just this fragment's own.
			primaryList.getRecyclerView().clearOnScrollListeners();
			primaryList.setDragListListener(null);
			primaryList.setDragListCallback(null);
		}
		if (getPrimaryListAdapter() != null) {
			releaseItemListeners();
			getPrimaryListAdapter().setClickHandler(null);
		}
	}

	/**
	 * Removes the click listeners from the list's item views
	 */
	public void releaseItemListeners() {
		if (getPrimaryList() != null) {
			for (int i = 0; i <= getPrimaryList().getChildCount(); i++) {
				releaseItemListener(getPrimaryList().getChildAt(i));
			}
		}
	}

	private void releaseItemListener(View item) {
		if (item instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
				final View view = ((ViewGroup) item).getChildAt(i);
				if (item.isClickable()) {
					item.setOnClickListener(null);
					releaseItemListener(view);
				}
			}
		} else if (item != null) {
			if (item.isClickable()) {
				item.setOnClickListener(null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (primaryList != null) {
			primaryList.setDragListListener(this);
			primaryList.setDragListCallback(this);
			// Removing before adding keeps exactly one registration, even when onResume runs
			// without a matching onPause.
			primaryList.getRecyclerView().removeOnScrollListener(scrollListener);
			primaryList.getRecyclerView().addOnScrollListener(scrollListener);
		}
		if (getPrimaryListAdapter() != null) {
			getPrimaryListAdapter().setClickHandler(this);
		}
	}

	@Override
	public void themePrimaryList() {
		if (getPrimaryListAdapter() != null && primaryList != null && getDesignManager() != null) {
			getDesignManager().themeDragList(primaryList);
		}
	}

	@Override
	public void updateSortingMode(boolean activateSorting, boolean adjustToolbar) {
		if (getPrimaryListAdapter() != null) {
			// The adapter and the list are switched together, so item drag handles and drag
			// ability stay in step.
			getPrimaryListAdapter().setSortable(activateSorting);
		}
		if (primaryList != null) {
			primaryList.setDragEnabled(activateSorting);
		}
		if (getToolbar() != null && adjustToolbar) {
			if (activateSorting) {
				// Sorting mode swaps in menu_list_ready, and leaving it restores the toolbar's
				// original menu.
				initializeToolbar(getToolbar(), R.menu.menu_list_ready);
			} else {
				initializeToolbar(getToolbar(), getOriginalToolbarMenuId());
			}
		}
	}

	@Override
	public void showPopupMenu(View anchor) {
		// A list menu id of -1 means no popup menu is shown.
		if (getContext() != null && primaryList != null && getListMenuId() != -1) {
			PopupMenu popup = new PopupMenu(getContext(), anchor);
			popup.getMenuInflater().inflate(getListMenuId(), popup.getMenu());
			popup.show();
			// Stored so that adjustPopupMenu and dismissPopup can reach the open popup.
			SortableListFragment.this.popupMenu = popup;

			// Resolved from the anchor's position in the list; -1 is passed on when the anchor is
			// not inside a list item.
			final int dropItem = getPositionForItemView(anchor);
			adjustPopupMenu(dropItem);
		}
	}

	@Override
	protected void adjustPopupMenu(int dragItem) {
		// Menu ids not covered by the switch only dismiss the popup.
		popupMenu.setOnMenuItemClickListener(item -> {
			switch (item.getItemId()) {
				case R.id.action_list_entry_delete:
					getDelegate().onRemoveEntry(dragItem);
					break;
				case R.id.action_list_entry_calculate_route:
					getDelegate().onRouteToEntry(dragItem);
					break;
				case R.id.action_list_entry_rename:
					getDelegate().onRenameEntry(dragItem);
					break;
			}
			// Every choice closes the popup and clears the stored reference.
			dismissPopup();
			return true;
		});
	}

	@Override
	protected void dismissPopup() {
		if (popupMenu != null) {
			popupMenu.dismiss();
			popupMenu = null;
		}
	}

	@Override
	public void forceListUpdate(List<E> routes) {
		if (getPrimaryListAdapter() != null && getPrimaryList() != null) {
			// Unlike updatePrimaryList, this sets the items at once on the calling thread and does
			// not scroll.
			getPrimaryListAdapter().setItemList(routes);
		}
	}

	/**
	 * Walks up the view hierarchy until the list item containing the view is found
	 *
	 * @param view
	 *            The clicked view
	 * @return The clicked ListItem's index
	 */
	@Override
	protected int getPositionForItemView(View view) {
		// Starts at -1 and climbs through parents until the recycler view reports an adapter
		// position or the hierarchy ends.
		int position = -1;
		while (position == -1 && view != null) {
			try {
				// A view that is not a direct child of the recycler view can make this lookup
				// throw ClassCastException, which is ignored so the walk goes on with the parent.
				position = primaryList.getRecyclerView().getChildAdapterPosition(view);
			} catch (ClassCastException e) {
				// nothing to do
			}
			ViewParent parent = view.getParent();
			// Skips parents that are not Views, such as the root ViewParent, so the walk ends with
			// null.
			while (parent != null && !(parent instanceof View)) {
				parent = parent.getParent();
			}
			if (parent != null) {
				view = (View) parent;
			} else {
				view = null;
			}
		}
		return position;
	}

	/**
	 * Subclasses provide the adapter that backs primaryList.
	 */
	abstract SortableListAdapter<E, ?, ?> getPrimaryListAdapter();

	DragListView getPrimaryList() {
		return primaryList;
	}

	/**
	 * Creates a divider decoration tinted with the list separator color
	 * @return the themed {@link DividerItemDecoration} for the list
	 */
	protected DividerItemDecoration createThemedDividerItemDecoration() {
		final DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		// SRC_IN replaces the divider drawable's colour with the design's separator colour while
		// keeping its shape.
		dividerDecoration.getDrawable().setColorFilter(getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
		return dividerDecoration;
	}

	@Override
	public void updateTheme(DesignManager<?> designManager) {
		super.updateTheme(designManager);
		//Replace the themed divider decoration
		for(int i = 0; i < primaryList.getRecyclerView().getItemDecorationCount(); i++) {
			// Removes only the first DividerItemDecoration found and then adds a freshly tinted
			// one, so repeated theme changes do not stack dividers.
			final RecyclerView.ItemDecoration itemDecoration = primaryList.getRecyclerView().getItemDecorationAt(i);
			if (itemDecoration instanceof DividerItemDecoration) {
				primaryList.getRecyclerView().removeItemDecoration(itemDecoration);
				break;
			}
		}
		primaryList.getRecyclerView().addItemDecoration(createThemedDividerItemDecoration());
	}
}
