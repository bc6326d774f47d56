/*
 * Base for list adapters owned by a RecyclerViewFragment. bindData styles each row of title,
 * description, optional extension and two icons from the design manager. It sends icon clicks to
 * the fragment, then hands the entry to the subclass's bindSpecificData. The adapter also caches a
 * measured text width, measured once and kept until an orientation change or resetTextWidth clears
 * it, after which it is measured again.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.screens.RecyclerViewFragment;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.List;

/**
 * VH must be this adapter's ViewHolder or a subclass, so bindData can reach its fields. RV fixes
 * the fragment type that getRecyclerViewFragment returns to subclasses.
 */
public abstract class DefaultRecyclerAdapter<E, VH extends DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, RV extends RecyclerViewFragment<E, ?>> extends LBRecyclerAdapter<E, VH> {

    /**
     * Marks a width that no measurement has delivered yet; getMaxTextWidth returns it until one
     * does.
     */
    private static final int WIDTH_UNSET = -1;
    /**
     * Set once in a constructor; it supplies the shared manager and receives clicks on both icons.
     */
    private final RV recyclerViewFragment; // unchangeable
    private int layoutId;
    private int maxTextWidth = WIDTH_UNSET;
    /**
     * Keeps getMaxTextWidth from starting a second measurement while one is still pending.
     */
    private boolean widthCalculationInProgress = false;

    /**
     * The fragment supplies the shared manager and also goes to the base as its third argument.
     */
    public DefaultRecyclerAdapter(RV recyclerViewFragment, int layoutId, List<E> data) {
        super(recyclerViewFragment.getSharedManager(), data, recyclerViewFragment);
        this.layoutId = layoutId;
        this.recyclerViewFragment = recyclerViewFragment;

    }

    /**
     * Defaults to item_list_default_entry, whose ids the ViewHolder looks up.
     */
    public DefaultRecyclerAdapter(RV fragment, List<E> data) {
        super(fragment.getSharedManager(), data, fragment);
        this.layoutId = R.layout.item_list_default_entry;
        this.recyclerViewFragment = fragment;
    }

    @Override
    public void bindData(VH holder, E entry, int position) {
        final AndroidDesignManager designManager = getDesignManager();
        final int space = designManager.getSmallSpace();
        final int backgroundSpace = designManager.getVerySmallSpace();
        final int iconSpace = designManager.getMediumSpace();
        holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
        holder.entryLayout.setPadding(space, space, space, space);
        holder.title.setTextSize(designManager.getTextSizeMedium());
        holder.title.setTextColor(designManager.getOnBackgroundColor());
        holder.title.setPadding(space, 0, 0, backgroundSpace);
        holder.description.setTextSize(designManager.getTextSizeSmall());
        holder.description.setTextColor(designManager.getOnBackgroundColor());
        holder.description.setPadding(space, 0, 0, 0);
        // Only the extension is null-checked, so a layout may leave out
        // item_default_list_extension; every other view must exist.
        if (holder.extension != null) {
            holder.extension.setTextSize(designManager.getTextSizeSmall());
            holder.extension.setTextColor(designManager.getOnBackgroundColor());
            holder.extension.setPadding(space, 0, 0, 0);
        }
        holder.leftIcon.setPadding(iconSpace, iconSpace, iconSpace, iconSpace);
        holder.rightIcon.setPadding(iconSpace, iconSpace, iconSpace, iconSpace);
        // The fragment, as a View.OnClickListener, handles clicks on both icons; the listener is
        // set again on every bind because holders are reused.
        holder.leftIcon.setOnClickListener(getRecyclerViewFragment());
        holder.rightIcon.setOnClickListener(getRecyclerViewFragment());

        // Runs last, so subclasses can override any styling above, as CredentialsAdapter does when
        // it hides both icons.
        bindSpecificData(holder, entry, position);
    }

    public abstract void bindSpecificData(VH holder, E entry, int i);

    RV getRecyclerViewFragment() {
        return recyclerViewFragment;
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        resetTextWidth();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layoutId;
    }

    /**
     * Clearing both fields lets the next getMaxTextWidth call start a fresh measurement; the
     * redraw gives rows the chance to make that call.
     */
    public void resetTextWidth() {
        maxTextWidth = WIDTH_UNSET;
        widthCalculationInProgress = false;
        notifyDataSetChanged();
    }

    /**
     * Affects only what getLayoutId returns from now on; this method does not refresh the list.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    int getMaxTextWidth(TextView textView) {
        // measures the width once and refreshes the list when the result arrives
        if (maxTextWidth == WIDTH_UNSET && !widthCalculationInProgress) {
            widthCalculationInProgress = true;
            ViewUtils.determineViewWidth(textView, measuredWidth -> {
                maxTextWidth = measuredWidth;
                widthCalculationInProgress = false;
                notifyDataSetChanged();
            });
        }
        // Example: the first call starts a measurement and returns -1. Calls before the callback
        // also get -1 without starting another. Once the callback stores, say, 240, every call
        // returns 240 until resetTextWidth.
        return maxTextWidth;
    }

    /**
     * Inner, non-static class, so each holder refers to its adapter. Views are looked up once per
     * row, and extension is null when the layout lacks it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewGroup entryLayout;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView title;
        TextView description;
        TextView extension;

        public ViewHolder(View rowView) {
            super(rowView);
            entryLayout = rowView.findViewById(R.id.item_default_list_layout);
            leftIcon = rowView.findViewById(R.id.item_default_list_left_icon);
            rightIcon = rowView.findViewById(R.id.item_default_list_right_icon);
            title = rowView.findViewById(R.id.item_default_list_title);
            description = rowView.findViewById(R.id.item_default_list_description);
            extension = rowView.findViewById(R.id.item_default_list_extension);

        }
    }
}
