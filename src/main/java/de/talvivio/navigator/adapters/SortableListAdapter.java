/*
 * Provides a drag-sortable RecyclerView adapter base built on DragItemAdapter. Subclasses supply
 * the layout id, the view holder and the per-row binding. Each bind first lets DragItemAdapter set
 * up its drag state, then calls the subclass's bindData, then notifies an optional listener. The
 * shared manager and the optional list fragment give access to design and translation managers,
 * and the fragment also handles icon clicks in DefaultViewHolder. A text width can be measured
 * once asynchronously and then cached, and setting this width triggers a full rebind.
 */
package de.talvivio.navigator.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.woxthebox.draglistview.DragItemAdapter;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidTranslationManager;
import de.talvivio.navigator.objects.LoadImageTask;
import de.talvivio.navigator.screens.SortableListFragment;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.List;

/**
 * E is the item type, VH is the drag-aware view holder, and L is the owning fragment. L must be a
 * SortableListFragment of the same item type.
 */
public abstract class SortableListAdapter<E, VH extends DragItemAdapter.ViewHolder, L extends SortableListFragment<E, ?>> extends DragItemAdapter<E, VH> {
    /**
     * A sentinel for "not measured yet"; getMaxTextWidth returns it until the measurement callback
     * fires.
     */
    private static final int WIDTH_UNSET = -1;
    // ********* Variables ********* //
    private boolean sortable = false;
    private int maxTextWidth = WIDTH_UNSET;
    /**
     * Prevents a second measurement from starting while the first callback is still pending.
     */
    private boolean widthCalculationInProgress = false;

    private final AndroidManager sharedManager;
    protected final L listFragment;

    // ********* Listener ********* //
    private BindDataListener<VH> bindDataListener;
    protected ItemClickHandler clickHandler;

    // ********* Constructors ********* //
    public SortableListAdapter(AndroidManager sharedManager, List<E> itemList) {
        // With no fragment, layouts are inflated from the parent's context, and the icon click
        // listeners in DefaultViewHolder are set to null.
        this.listFragment = null;
        this.sharedManager = sharedManager;
        setItemList(itemList);
    }

    public SortableListAdapter(L listFragment, List<E> itemList) {
        this.listFragment = listFragment;
        // The fragment must not be null here; its shared manager becomes the adapter's own.
        this.sharedManager = listFragment.getSharedManager();
        setItemList(itemList);
    }

    // ********* Getters and setters ********* //
    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        // Rebinds every row so that subclasses reading isSortable during binding can update their
        // rows.
        notifyDataSetChanged();
    }

    public void setClickHandler(ItemClickHandler clickHandler) {
        this.clickHandler = clickHandler;
        notifyDataSetChanged();
    }

    public boolean isIndexValid(int position) {
        // The range is 0 inclusive to getItemCount() exclusive. For example, with 3 items, the
        // positions 0, 1 and 2 are valid, while -1 and 3 are not.
        return position >= 0 && position < getItemCount();
    }

    public void loadIcon(ImageView image, Drawable backgroundDrawable) {
        loadIcon(image, backgroundDrawable, null);
    }

    public void loadIcon(ImageView image, Drawable backgroundDrawable, String text) {
        // The optional text is passed to the task with the image and the background drawable; the
        // two-argument overload passes null.
        new LoadImageTask().execute(image, backgroundDrawable,text);
    }

    protected AndroidManager getSharedManager() {
        return sharedManager;
    }

    protected AndroidDesignManager getDesignManager() {
        // Returns null when no shared manager was given, so callers must handle a missing design
        // manager.
        return getSharedManager() != null? getSharedManager().getDesignManager() : null;
    }

    protected AndroidTranslationManager getTranslationManager() {
        return getSharedManager() != null? getSharedManager().getTranslationManager() : null;
    }

    // ********* Misc Methods ********* //
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating through the fragment's inflater uses the fragment's context; without a
        // fragment, the parent view's context is used instead.
        final LayoutInflater inflater = listFragment != null ? listFragment.getLayoutInflater() : LayoutInflater.from(parent.getContext());
        final View viewToAdd = inflater.inflate(getLayoutId(viewType), parent, false);

        return createViewHolder(viewToAdd, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // The super call must run first so DragItemAdapter binds its drag state before the
        // subclass changes the row. The listener is told only after the row is fully bound.
        super.onBindViewHolder(holder, position);
        bindData(holder, holder.itemView, position);
        if(bindDataListener != null) {
            bindDataListener.onDataBound(position, holder);
        }
    }

    public void setBindDataListener(BindDataListener<VH> bindDataListener) {
        this.bindDataListener = bindDataListener;
    }

    /**
     * Use this when you want to calculate a cached max value of a list
     *
     * @param text The view which will be used to get the width
     * @return width of text view or -1 if not calculated yet
     */
    int getMaxTextWidth(TextView text) {
        // The first call starts one asynchronous measurement and returns -1. Say the measured
        // width is 240: the callback stores it and rebinds all rows, and later calls return 240.
        // The width is never reset, so it is measured only once per adapter.
        if (maxTextWidth == WIDTH_UNSET && !widthCalculationInProgress) {
            widthCalculationInProgress = true;
            ViewUtils.determineViewWidth(text, width -> {
                maxTextWidth = width;
                widthCalculationInProgress = false;
                notifyDataSetChanged();
            });
        }
        return maxTextWidth;
    }

    public E getItem(int position) {
        // Does not check the position; callers can check with isIndexValid first, since an
        // out-of-range position makes the list access throw.
        return getItemList().get(position);
    }

    // ********* Inherited Methods ********* //
    protected abstract VH createViewHolder(View target, int viewType);

    protected abstract void bindData(VH holder, View target, int position);

    protected abstract int getLayoutId(int viewType);


    // ********* InnerClasses ********* //

    public interface BindDataListener<VH> {
        void onDataBound(int position, VH viewHolder);
    }

    public interface ItemClickHandler {
        /**
         * The longClick flag tells the two click kinds apart. The return value is only used for
         * long clicks, where true means the click was consumed.
         */
        boolean onItemClick(View v, int position, long id, boolean longClick);
    }


    /**
     * A general row holder whose views are looked up by id; any of them may be null if the layout
     * lacks that id.
     */
    public static class DefaultViewHolder extends DragItemAdapter.ViewHolder {

        View entryLayout;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView title;
        TextView description;
        TextView extension;

        SortableListAdapter<?, ? extends DefaultViewHolder, ?> adapter;

        public DefaultViewHolder(SortableListAdapter<?, ? extends DefaultViewHolder, ?> adapter, View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView, handleResId, dragOnLongPress);
            this.adapter = adapter;
            bindViews(itemView);
        }

        protected void bindViews(View view) {
            entryLayout = view.findViewById(R.id.item_default_list_layout);
            leftIcon = view.findViewById(R.id.item_default_list_left_icon);
            rightIcon = view.findViewById(R.id.item_default_list_right_icon);
            title = view.findViewById(R.id.item_default_list_title);
            description = view.findViewById(R.id.item_default_list_description);
            extension = view.findViewById(R.id.item_default_list_extension);

            // The icon is skipped when it is the drag grab view, so that using it as a drag handle
            // is not replaced by a click listener. The list fragment acts as the listener for the
            // icons.
            if(leftIcon != null && !leftIcon.equals(mGrabView)) {
                leftIcon.setOnClickListener(adapter.listFragment);
            }

            if(rightIcon != null && !rightIcon.equals(mGrabView)) {
                rightIcon.setOnClickListener(adapter.listFragment);
            }
        }

        @Override
        public void onItemClicked(View view) {
            if(adapter.clickHandler != null) {
                // The position comes from RecyclerView and can be NO_POSITION if the row is no
                // longer bound to an adapter position.
                adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), false);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            if(adapter.clickHandler != null) {
                return adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), true);
            }
            // Without a handler, the long click is not consumed, so default handling continues.
            return false;
        }
    }

    /**
     * A header row holder. It uses an invisible drag handle id and turns off drag on long press,
     * so the row cannot be picked up by its visible content.
     */
    public static final class ExpandCollapseTitleViewHolder extends DragItemAdapter.ViewHolder {

        SortableListAdapter<?, ? extends DragItemAdapter.ViewHolder, ?> adapter;
        public ConstraintLayout layout;
        public TextView title;
        public ImageView icon;

        public ExpandCollapseTitleViewHolder(SortableListAdapter<?, ? extends DragItemAdapter.ViewHolder, ?> adapter, View itemView) {
            super(itemView, R.id.item_invisible_drag_handle, false);
            this.adapter = adapter;
            // The inflated root view must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            layout = (ConstraintLayout) itemView;
            title = layout.findViewById(R.id.list_item_expand_collapse_title);
            icon = layout.findViewById(R.id.list_item_expand_collapse_image);
        }

        @Override
        public void onItemClicked(View view) {
            if(adapter.clickHandler != null) {
                adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), false);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            if(adapter.clickHandler != null) {
                return adapter.clickHandler.onItemClick(view, getAdapterPosition(), getItemId(), true);
            }
            return false;
        }
    }
}
