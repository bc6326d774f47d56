/*
 * Feeds a list of attribute entries into rows that show a key and a value side by side. Both texts
 * are rendered from Markdown with inline HTML through one Markwon instance per adapter. For each
 * row, bindSuperData first resets everything a reused row may carry over from an earlier entry:
 * colours, padding, key weight, visibility and click listeners. It then hands off to
 * bindSpecificData, which fills in the entry's text and, for clickable entries, wires the click
 * action and may swap the value for a navigation icon. The forceDarkMode flag, set at construction
 * or later through setForceDarkMode, switches the whole list between primary-dark and background
 * styling.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.ObjectAttributeEntry;

import io.noties.markwon.Markwon;
import io.noties.markwon.html.HtmlPlugin;

import java.util.List;

public class RoutingStatisticsAdapter extends LBAdapter<ObjectAttributeEntry, RoutingStatisticsAdapter.SingleObjectAttributeViewHolder> {

    /**
     * When true, rows use the primary-dark colour with on-primary text and tighter padding. The
     * flag is read on every bind, so a change needs a rebind to take effect.
     */
    private boolean forceDarkMode = false;

    /**
     * Shared renderer for the key and value text; the HTML plugin lets entries carry HTML tags as
     * well as Markdown.
     */
    private Markwon markdown;

    public RoutingStatisticsAdapter(AndroidManager sharedManager, List<ObjectAttributeEntry> attributeList) {
        super(sharedManager, R.layout.item_list_object_attribute, attributeList);
        markdown = Markwon.builder(getValidActivity())
                .usePlugin(HtmlPlugin.create())
                .build();
    }

    /**
     * Same as the two-argument constructor, but sets the dark-mode flag before any row is bound.
     */
    public RoutingStatisticsAdapter(AndroidManager sharedManager, List<ObjectAttributeEntry> attributeList, boolean forceDarkMode) {
        super(sharedManager, R.layout.item_list_object_attribute, attributeList);
        markdown = Markwon.builder(getValidActivity())
                .usePlugin(HtmlPlugin.create())
                .build();
        this.forceDarkMode = forceDarkMode;
    }

    @Override
    public void bindViews(View view, RoutingStatisticsAdapter.SingleObjectAttributeViewHolder holder) {
        // Stores the row's child views in the holder for the bind methods below, which use all
        // five on every bind, so the layout must contain each id.
        holder.attributeLayout = view.findViewById(R.id.item_default_list_layout);
        holder.attributeKeyView = view.findViewById(R.id.item_object_attribute_key);
        holder.attributeValueView = view.findViewById(R.id.item_object_attribute_value);

        holder.attributeNavigationImage = view.findViewById(R.id.item_object_attribute_navigation_image);
        holder.attributeNavigationImageLayout = view.findViewById(R.id.item_object_attribute_navigation_image_layout);
    }

    @Override
    public View bindSuperData(RoutingStatisticsAdapter.SingleObjectAttributeViewHolder holder, View rowView, int position) {

        // Styling is skipped when no design manager is available; the weight, visibility and
        // listener resets below still run.
        AndroidDesignManager designManager = getDesignManager();

        if (designManager != null) {

            int paddingXL = designManager.getSmallSpace();
            int paddingSell = designManager.getVerySmallSpace();
            int paddingM = designManager.getSmallSpace();
            holder.attributeLayout.setBackgroundColor(this.forceDarkMode ? designManager.getPrimaryDarkMaterialColor() : designManager.getBackgroundColor());
            // In dark mode the row has no left or bottom padding and only a very small top
            // padding; otherwise small spacing is used on all four sides. The right padding is
            // small in both modes.
            holder.attributeLayout.setPadding(
                    this.forceDarkMode ? 0 : paddingXL,
                    this.forceDarkMode ? paddingSell : paddingXL,
                    paddingXL,
                    this.forceDarkMode ? 0 : paddingM
            );

            holder.attributeKeyView.setTextSize(designManager.getTextSizeMedium());
            holder.attributeKeyView.setTextColor(this.forceDarkMode ? designManager.getOnPrimaryMaterialColor() : designManager.getOnBackgroundColor());

            holder.attributeValueView.setTextSize(designManager.getTextSizeMedium());
            holder.attributeValueView.setTextColor(this.forceDarkMode ? designManager.getOnPrimaryMaterialColor() : designManager.getOnBackgroundAlternateColor());
        }

        // Restores the default key weight of 3, because bindSpecificData widens it to 4 for some
        // entries and this row view may have been bound to such an entry before.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.attributeKeyView.getLayoutParams();

        params.weight = 3f;

        holder.attributeKeyView.setLayoutParams(params);

        // Resets the choice between value and icon and clears all listeners, so a non-clickable
        // entry does not inherit the icon or action of an entry bound earlier.
        holder.attributeValueView.setVisibility(View.VISIBLE);
        holder.attributeNavigationImageLayout.setVisibility(View.GONE);

        holder.attributeKeyView.setOnClickListener(null);
        holder.attributeValueView.setOnClickListener(null);
        holder.attributeLayout.setOnClickListener(null);

        return bindSpecificData(holder, rowView, position);
    }

    @Override
    public View bindSpecificData(RoutingStatisticsAdapter.SingleObjectAttributeViewHolder holder, View rowView, int position) {

        // A null entry or a missing activity leaves the row with only the reset state from
        // bindSuperData.
        ObjectAttributeEntry objectAttributeEntry = this.getEntry(position);

        if (objectAttributeEntry != null && this.getValidActivity() != null) {

            markdown.setMarkdown(holder.attributeKeyView, objectAttributeEntry.getTranslatedAttributeName());
            // A null value is rendered as an empty string, so the value view never keeps text from
            // an earlier entry.
            markdown.setMarkdown(holder.attributeValueView, objectAttributeEntry.getTranslatedAttributeValue() != null ? objectAttributeEntry.getTranslatedAttributeValue() : "");

            if (objectAttributeEntry.getRunnableOnClick() != null) {
                // Only a clickable entry without a value shows the navigation icon: the key grows
                // to weight 4 and the value view is hidden. A clickable entry with a value keeps
                // both texts and only gets the click action.
                if (objectAttributeEntry.getTranslatedAttributeValue() == null || objectAttributeEntry.getTranslatedAttributeValue().isEmpty()) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.attributeKeyView.getLayoutParams();
                    params.weight = 4f;

                    holder.attributeKeyView.setLayoutParams(params);
                    holder.attributeValueView.setVisibility(View.GONE);
                    holder.attributeNavigationImageLayout.setVisibility(View.VISIBLE);

                    int vectorResourceID;

                    if (getDesignManager() != null) {

                        // The tri-state flag picks the icon: null gives the open-other icon, true
                        // gives the expand-less icon and false gives the expand-more icon.
                        if (objectAttributeEntry.getShowHiddenElementsElement() == null) {
                            vectorResourceID = R.drawable.lb_vector_navigation_open_other;
                        } else if (objectAttributeEntry.getShowHiddenElementsElement()) {
                            vectorResourceID = R.drawable.lb_vector_expand_less;
                        } else {
                            vectorResourceID = R.drawable.lb_vector_expand_more;
                        }
                        holder.attributeNavigationImage.setImageDrawable(getDesignManager().getThemedDrawable(vectorResourceID));
                    }
                }
                // The same runnable is attached to the row and to both text views, so a tap
                // anywhere on the row triggers it. The getter is called again at each click.
                holder.attributeLayout.setOnClickListener(view -> objectAttributeEntry.getRunnableOnClick().run());
                holder.attributeKeyView.setOnClickListener(view -> objectAttributeEntry.getRunnableOnClick().run());
                holder.attributeValueView.setOnClickListener(view -> objectAttributeEntry.getRunnableOnClick().run());
            }
        }

        return rowView;
    }

    @Override
    public RoutingStatisticsAdapter.SingleObjectAttributeViewHolder createNewViewHolder() {
        return new RoutingStatisticsAdapter.SingleObjectAttributeViewHolder();
    }

    /**
     * Returns true only for holders of this adapter's own holder type.
     */
    @Override
    public boolean instanceOf(Object object) {
        return object instanceof RoutingStatisticsAdapter.SingleObjectAttributeViewHolder;
    }

    /**
     * Plain holder for one row's views; bindViews fills the fields and the bind methods read them.
     */
    static final class SingleObjectAttributeViewHolder extends Holder {
        private TextView attributeKeyView;
        private TextView attributeValueView;
        private LinearLayout attributeNavigationImageLayout;
        private ImageView attributeNavigationImage;
        private LinearLayout attributeLayout;
    }

    /**
     * Rebinds all rows so the new colours and padding also apply to rows already on screen.
     */
    public void setForceDarkMode(boolean forceDarkMode) {
        this.forceDarkMode = forceDarkMode;
        notifyDataSetChanged();
    }

}
