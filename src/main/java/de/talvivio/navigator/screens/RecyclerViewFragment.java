/*
 * Base for list screens that show their entries in a vertical RecyclerView. Subclasses supply the
 * adapter through getPrimaryListAdapter. initPrimaryList binds the adapter to the list, adds a
 * divider tinted with the separator color and a scroll listener, and can ask the delegate to load
 * data. The delegate pushes entries back through updatePrimaryList or forceListUpdate, which run
 * on the UI thread, while the scroll listener reports the visible window to the delegate. The
 * listener is detached in onPause and reattached in onResume, and item click listeners are cleared
 * before the view is destroyed.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.BaseListFragment;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.delegates.ListDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.List;

/**
 * Abstract {@link BaseListFragment}, which is based on a {@link RecyclerView}.
 * 
 */
public abstract class RecyclerViewFragment<E, D extends ListDelegate<E, ?, ?>> extends BaseListFragment<E, D>
		implements ListScreen<E>, View.OnClickListener, LBRecyclerAdapter.OnItemClickListener<E> {

	public static final int NO_MENU = -1;

	/**
	 * The {@link RecyclerView}, which will display the content of this Screen.
	 */
	private RecyclerView primaryList;

	public RecyclerViewFragment(D delegate) {
		super(delegate);
	}

	/**
	 * Calls the parent method with the Layout-ID for a RecyclerViewScreen.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, int menuId, int mapMenuId) {
		return createView(inflater, container, R.layout.fragment_recycler, menuId, mapMenuId, true, true);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, int menuId, int mapMenuId,
			boolean showBottomNavigation) {
		// The single flag both shows the bottom navigation and shows the list.
		return createView(inflater, container, R.layout.fragment_recycler, menuId, mapMenuId, showBottomNavigation,
				showBottomNavigation);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, int menuId, int sortMenuId,
			int mapMenuId, boolean showBottomNavigation, boolean showList) {
		// Adds a trailing true flag and hands on to the longer overload.
		return createView(inflater, container, menuId, sortMenuId, mapMenuId, showBottomNavigation, showList, true);
	}

	/**
	 * Initializes the primary {@link RecyclerView} of this Screen.
	 */
	@Override
	protected void initPrimaryList(View view, boolean loadList) {
		primaryList = view.findViewById(R.id.list_results);
		primaryList.setAdapter(getPrimaryListAdapter());
		primaryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
				DividerItemDecoration.VERTICAL);
		// Tints the default divider with the design manager's separator color; SRC_IN keeps the
		// drawable's shape and replaces its color.
		dividerItemDecoration.getDrawable().setColorFilter(getDesignManager().getListSeparatorColor(),
				PorterDuff.Mode.SRC_IN);
		primaryList.addItemDecoration(dividerItemDecoration);
		primaryList.addOnScrollListener(scrollListener);
		primaryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		// Passing false leaves the adapter empty until the caller fills the list in some other
		// way.
		if (loadList) {
			getDelegate().loadList();
		}
	}

	/**
	 * Reports scrolling to the delegate as the first visible position, the visible child count and
	 * the total item count. It does this only for events from primaryList and only with a
	 * LinearLayoutManager; for example, rows 20 to 29 of 100 on screen give (20, 10, 100).
	 * NO_POSITION, which is returned for example when nothing is laid out, is not reported.
	 */
	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (recyclerView != null && primaryList != null && recyclerView.getId() == primaryList.getId()) {
				RecyclerView.LayoutManager layoutManager = primaryList.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					int visible = layoutManager.getChildCount();
					int total = layoutManager.getItemCount();
					int firstVisibleItem = ((LinearLayoutManager) (layoutManager)).findFirstVisibleItemPosition();

					if (firstVisibleItem != RecyclerView.NO_POSITION) {
						getDelegate().onListScrolled(firstVisibleItem, visible, total);
					}
				}
			}
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	/**
	 * Adapter shown by the list; callers in this class check it for null before use.
	 */
	abstract LBRecyclerAdapter<E, ?> getPrimaryListAdapter();

	@Override
	public void onPause() {
		super.onPause();
		if (primaryList != null) {
			// Detached while paused, so the delegate gets no scroll reports until onResume.
			primaryList.removeOnScrollListener(scrollListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (primaryList != null) {
			// Removing first ensures the listener is registered once, because initPrimaryList has
			// already added it and a resume after creation would otherwise add it a second time.
			primaryList.removeOnScrollListener(scrollListener);
			primaryList.addOnScrollListener(scrollListener);
		}
	}

	@Override
	public void onDestroyView() {
		// The keyboard is hidden and item listeners are cleared before super.onDestroyView, while
		// the list's item views still exist.
		showKeyboard(false);
		if (primaryList != null && getPrimaryListAdapter() != null) {
			releaseItemListeners(primaryList);
		}
		super.onDestroyView();
	}

	/**
	 * Overwrites onConfigurationChanged(Configuration configuration) to handle
	 * orientation changes of the device.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		internalConfigurationChanged(configuration);
	}

	@Override
	public void onItemClick(int itemPosition, E dataForItem) {
		getDelegate().onEntrySelected(itemPosition);
	}

	/**
	 * Resets the toolbar title using the current portrait flag and tells the adapter the
	 * orientation; a null configuration counts as not portrait.
	 */
	public void internalConfigurationChanged(Configuration configuration) {
		updateToolbarTitle("", getScreenManager().isPortraitMode());
		if (getPrimaryListAdapter() != null) {
			getPrimaryListAdapter().onOrientationChanged(
					configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void updatePrimaryList(List<E> entries) {
		updatePrimaryList(entries, true);
	}

	/**
	 * Clears the current content of the primary {@link RecyclerView}, sets the
	 * given entries, and displays the new list.
	 * 
	 * @param entries
	 *            The new entries of the primary List.
	 */
	@Override
	public void updatePrimaryList(final List<E> entries, final boolean scrollToTop) {
		Activity activity = getValidActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
                // The adapter is read when the task runs on the UI thread, so a null adapter skips
                // the update. With scrollToTop, scrollToEntry(0) posts another UI task that brings
                // the first entry into view.
                LBRecyclerAdapter<E, ?> adapter = getPrimaryListAdapter();
                if(adapter != null) {
                	adapter.updateList(entries);
                	if (scrollToTop && primaryList != null) {
						scrollToEntry(0);
					}
                }
            });
		}
	}

	@Override
	public void showPrimaryList(final boolean show) {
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
		if (view != null && view.getId() == R.id.item_default_list_right_icon) {
			showPopupMenu(view);
		}
	}

	@Override
	protected void themePrimaryList() {
		if (getPrimaryListAdapter() != null && primaryList != null) {
			getDesignManager().themeRecyclerView(primaryList);
		}
	}

	/**
	 * Adjusts the height of the primary RecyclerView to the given
	 * anchorBottomY. If the given anchorBottomY is 0 or less, the primary List
	 * will get a Wrap_Content-LayoutParameter.
	 * 
	 * @param anchorBottomY
	 *            The offset for the Height of the primary ListView, may be
	 *            <code>0</code>.
	 */
	@Override
	public void resizeContent(int anchorBottomY) {
		if (primaryList != null) {
			// The delegate is given the height from before this resize.
			getDelegate().updateListHeight(primaryList.getHeight());
			ViewGroup.LayoutParams layoutParams = primaryList.getLayoutParams();
			if (anchorBottomY > 0) {
				int displayHeight = getScreenManager().getScreenHeight();
				// With a positive anchor, the height comes from ViewUtils using the list, the
				// anchor and the screen height; otherwise the list wraps its content.
				int viewHeight = ViewUtils.calculateOptimalViewHeight(primaryList, anchorBottomY, displayHeight);
				layoutParams.height = viewHeight;
			} else {
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			primaryList.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void forceListUpdate(final List<E> entries) {
		Activity activity = getValidActivity();
		if (activity != null && getPrimaryListAdapter() != null && getPrimaryList() != null) {
			activity.runOnUiThread(() -> {
                getPrimaryListAdapter().updateList(entries);
                // Detaching and reattaching the adapter makes the RecyclerView drop its current
                // item views and bind new ones instead of reusing them.
                getPrimaryList().setAdapter(null);
                getPrimaryList().setAdapter(getPrimaryListAdapter());
            });
		}
	}

	@Override
	public void scrollToEntry(final int entryPosition) {
		Activity activity = getValidActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
                if (getPrimaryList() != null) {
                	RecyclerView.LayoutManager layoutManager = getPrimaryList().getLayoutManager();
					if (layoutManager != null) {
                        // scrollToPosition brings the entry into view; with no layout manager
                        // nothing happens.
                        layoutManager.scrollToPosition(entryPosition);
					}
                }
            });
		}
	}

	/**
	 * Returns the position of the given item view within the primary list, or
	 * {@link RecyclerView#NO_POSITION}.
	 */
	@Override
	protected int getPositionForItemView(View itemView) {
		if (getPrimaryList() != null) {
			RecyclerView.LayoutManager layoutManager = getPrimaryList().getLayoutManager();
			if (layoutManager != null) {
				return layoutManager.getPosition(itemView);
			}
		}
		return RecyclerView.NO_POSITION;
	}

	@Override
	public void updateTheme(DesignManager<?> designManager) {
		super.updateTheme(designManager);
		if (getDesignManager() != null) {
			int dividerColor = getDesignManager().getListSeparatorColor();
			// Two equal gradient stops give a solid divider in the separator color, which is added
			// to the list as a further horizontal decoration.
			GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
					new int[] { dividerColor, dividerColor });
			DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
			decoration.setDrawable(divider);
			primaryList.addItemDecoration(decoration);
		}
	}

	/**
	 * Returns the view laid out for an adapter position, or null when that position is not on
	 * screen or there is no layout manager.
	 */
	private View getViewForPosition(int itemPosition) {
		if (getPrimaryList() != null) {
			RecyclerView.LayoutManager layoutManager = getPrimaryList().getLayoutManager();
			if (layoutManager != null) {
				return layoutManager.findViewByPosition(itemPosition);
			}
		}
		return null;
	}

	/**
	 * Visits positions 0 through the child count and clears click listeners on each view found;
	 * positions without a laid-out view come back null and are skipped.
	 */
	public void releaseItemListeners(RecyclerView recyclerView) {
		if (recyclerView != null) {
			for (int x = 0; x <= recyclerView.getChildCount(); x++) {
				View v = getViewForPosition(x);
				releaseItemListeners(v);
			}
		}
	}

	/**
	 * Clears click listeners through a view tree recursively. A ViewGroup clears its own listener
	 * while visiting each child and then recurses into that child, and a leaf view clears its own
	 * listener.
	 */
	private void releaseItemListeners(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup gl = (ViewGroup) v;
			for (int i = 0; i < gl.getChildCount(); i++) {
				View child = gl.getChildAt(i);
				v.setOnClickListener(null);
				releaseItemListeners(child);
			}
		} else if (v != null) {
			v.setOnClickListener(null);
		}
	}

	/**
	 * Accessor used by the helpers here and by subclasses in the same package.
	 */
	RecyclerView getPrimaryList() {
		return primaryList;
	}

	protected void setPrimaryList(RecyclerView primaryList) {
		this.primaryList = primaryList;
	}
}
