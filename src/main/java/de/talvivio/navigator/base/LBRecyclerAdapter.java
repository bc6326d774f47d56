package de.talvivio.navigator.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for recycler adapters.
 * It gives access to the shared manager and its design manager
 *
 * @param <E>  type used in this list
 * @param <VH> type used in this view holder
 */
public abstract class LBRecyclerAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The shared logic manager across different activity and view components.
     */
    private final AndroidManager sharedManager;
    /**
     * The list containing the elements to be displayed
     */
    private final List<E> items = new CopyOnWriteArrayList<>();
    /**
     * The on-item-click listener called when the user has clicked on a certain item
     */
    private OnItemClickListener<E> itemClickListener;

    /**
     * Defines the contract of the on-click listener of an element in the list
     *
     * @param <E> type of element in the recycler adapter
     */
    public interface OnItemClickListener<E> {
        /**
         * Handles a click performed on the item with position {@code position}.
         *
         * @param position the position of the clicked item
         * @param item     the element that has been clicked
         */
        void onItemClick(final int position, final E item);
    }

    /**
     * Convenience constructor with an empty list and no click listener
     */
    public LBRecyclerAdapter(AndroidManager sharedManager) {
        // The empty list is only copied, so the adapter's own list stays mutable.
        this(sharedManager, Collections.emptyList(), null);
    }

    /**
     * Convenience constructor without a click listener
     */
    public LBRecyclerAdapter(AndroidManager sharedManager, List<E> initialItems) {
        this(sharedManager, initialItems, null);
    }

    /**
     * The base constructor
     */
    public LBRecyclerAdapter(AndroidManager sharedManager, List<E> initialItems, OnItemClickListener<E> itemClickListener) {
        // Initial items are copied, so later changes to the passed list are not seen; a null list
        // throws.
        this.items.addAll(initialItems);
        this.itemClickListener = itemClickListener;
        this.sharedManager = sharedManager;
    }

    /**
     * Hook for orientation changes, does nothing by default
     */
    public void onOrientationChanged(boolean isLandscape) {
        // To be overridden by child classes
    }

    /**
     * Invoked when the {@link androidx.recyclerview.widget.RecyclerView} needs a view to
     * represent items
     *
     * @param parent      the parent view group of the new view
     * @param viewType    the view type to obtain the layout ID from
     */
    @Override public VH onCreateViewHolder(final ViewGroup parent,
                               final int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final int layoutId = getLayoutId(viewType);
        // Not attached to the parent because the RecyclerView adds item views itself.
        final View view = layoutInflater.inflate(layoutId, parent, false);

        return createViewHolder(view, viewType);
    }

    /**
     * Bind the items list to the recycler adapter
     *
     * @param holder   the view holder of type VH
     * @param position the index in the list
     */
    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Out-of-range positions are skipped, leaving the holder with its previous content.
        if (position >= 0 && position < items.size()) {
            bindData(holder, items.get(position), position);

            if (itemClickListener != null) {
                // The listener, position and item are read at click time. Holders
                // bound while no listener is set get no click listener.
                holder.itemView.setOnClickListener(v -> {
                    final OnItemClickListener<E> listener = itemClickListener;
                    final int clickedPosition = holder.getAdapterPosition();
                    if (listener != null && clickedPosition != RecyclerView.NO_POSITION && clickedPosition < items.size()) {
                        listener.onItemClick(clickedPosition, items.get(clickedPosition));
                    }
                });
            }
        }
    }

    /**
     * Gets the amount of elements in the recycler adapter
     *
     * @return amount of items
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The layout to be applied to the list itself
     *
     * @param viewType the view type to apply to the specified layout
     * @return the layout ID
     */
    @LayoutRes
    protected abstract int getLayoutId(int viewType);

    /**
     * The callback to be applied on the data
     *
     * @param holder   the view holder to be applied on the data
     * @param item     the value being applied to the view holder
     * @param position the index in the list
     */
    protected abstract void bindData(VH holder, E item, int position);

    /**
     * Gets the items to be displayed
     *
     * @return list of items to be displayed
     */
    protected List<E> getItems() {
        return items;
    }

    /**
     * Gets the {@link OnItemClickListener} of the recycler adapter
     *
     * @return the {@link OnItemClickListener} if existing otherwise null
     */
    protected OnItemClickListener<E> getOnItemClickListener() {
        return itemClickListener;
    }

    /**
     * Allows to change the {@link OnItemClickListener} of the recycler adapter
     *
     * @param itemClickListener a new {@link OnItemClickListener} to be used by the recycler adapter
     */
    public void setOnItemClickListener(@Nullable final OnItemClickListener<E> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Gets the shared logic manager
     *
     * @return AndroidManager
     */
    protected AndroidManager getSharedManager() {
        return sharedManager;
    }

    /**
     * Gets the shared designManager via sharedManager
     *
     * @return AndroidDesignManager
     */
    protected AndroidDesignManager getDesignManager() {
        // Null when no shared manager was given.
        return getSharedManager() != null ? getSharedManager().getDesignManager() : null;
    }

    /**
     * Gets an item in a certain position
     *
     * @param position the index in the list
     * @return the item being present at the given index
     */
    @Nullable
    public E getItemAtPosition(int position) {
        E item = null;

        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            item = items.get(position);
        }

        return item;
    }

    /**
     * Gets the view holder of this RecyclerView
     *
     * @param view     the view to be used to get the view holder
     * @param viewType the view type to apply to the specified layout
     * @return the LBRecyclerAdapter.ViewHolder
     */
    protected abstract VH createViewHolder(View view, int viewType);

    /**
     * Updates the content of this recycler adapter carrying a list of items of type E
     *
     * @param items the items to set as a new content
     */
    public void updateList(List<E> items) {
        // Clear and addAll are separate steps, so a reader between them may see an empty list.
        this.items.clear();
        this.items.addAll(items);
        // A full refresh, so every visible holder is rebound without item animations.
        notifyDataSetChanged();
    }
}
