/*
 * Shows a list of attribute name/value pairs for one object, rendering both texts as Markdown with
 * HTML support. Colors and padding switch between the normal background theme and a dark primary
 * theme, controlled by forceDarkMode. An entry with a click runnable becomes clickable across the
 * whole row. If such an entry also has no value, the value column is replaced by a navigation or
 * expand/collapse icon. Because holders are recycled, each bind first resets visibility and click
 * listeners before applying the entry's own state.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.ObjectAttributeEntry;

import io.noties.markwon.Markwon;
import io.noties.markwon.html.HtmlPlugin;

import java.util.List;

public class SingleObjectAttributesAdapter extends LBRecyclerAdapter<ObjectAttributeEntry, SingleObjectAttributesAdapter.SingleObjectAttributeViewHolder> {
    /**
     * Built once per adapter and reused for every bind; the HTML plugin lets attribute texts
     * contain inline HTML as well as Markdown.
     */
    private final Markwon markdown;

    /**
     * False by default; only the three-argument constructor or setForceDarkMode turns it on.
     */
    private boolean forceDarkMode = false;

    public SingleObjectAttributesAdapter(AndroidManager sharedManager, List<ObjectAttributeEntry> elements) {
        super(sharedManager, elements);
        markdown = Markwon.builder(sharedManager.getContext())
                .usePlugin(HtmlPlugin.create())
                .build();
    }

    public SingleObjectAttributesAdapter(AndroidManager sharedManager, List<ObjectAttributeEntry> elements, boolean forceDarkMode) {
        super(sharedManager, elements);
        markdown = Markwon.builder(sharedManager.getContext())
                .usePlugin(HtmlPlugin.create())
                .build();
        this.forceDarkMode = forceDarkMode;
    }

    @Override
    protected void bindData(SingleObjectAttributeViewHolder holder, ObjectAttributeEntry object, int position) {
        AndroidDesignManager designManager = getDesignManager();
        if(designManager != null) {
            int smallPadding = designManager.getSmallSpace();
            int verySmall = designManager.getVerySmallSpace();
            holder.attributeLayout.setBackgroundColor(forceDarkMode? designManager.getPrimaryDarkMaterialColor() : designManager.getBackgroundColor());
            // Dark mode uses padding of left 0, top very small, right small, bottom 0. Otherwise
            // the small space is applied on all four sides.
            holder.attributeLayout.setPadding(forceDarkMode? 0 : smallPadding, forceDarkMode? verySmall : smallPadding, smallPadding, forceDarkMode? 0 : smallPadding);

            holder.attributeKeyView.setTextSize(designManager.getTextSizeMedium());
            holder.attributeKeyView.setTextColor(forceDarkMode? designManager.getOnPrimaryMaterialColor() : designManager.getOnBackgroundColor());

            holder.attributeValueView.setTextSize(designManager.getTextSizeMedium());
            holder.attributeValueView.setTextColor(forceDarkMode? designManager.getOnPrimaryMaterialColor() : designManager.getOnBackgroundAlternateColor());
        }
        // These resets undo what an earlier bind of a recycled holder may have changed, such as a
        // hidden value, a visible icon or stale click listeners.
        holder.attributeValueView.setVisibility(View.VISIBLE);
        holder.attributeNavigationImageLayout.setVisibility(View.GONE);
        holder.attributeLayout.setOnClickListener(null);
        holder.attributeKeyView.setOnClickListener(null);
        holder.attributeValueView.setOnClickListener(null);
        if(object != null) {
            markdown.setMarkdown(holder.attributeKeyView, object.getTranslatedAttributeName());
            // A null value is rendered as an empty string, so the value view never shows text from
            // a previous entry.
            markdown.setMarkdown(holder.attributeValueView,object.getTranslatedAttributeValue() != null? object.getTranslatedAttributeValue() : "");
            if(object.getRunnableOnClick() != null) {
                // Only a clickable entry with a null or empty value swaps its value column for the
                // icon. The key's layout weight is raised to 4 to take up the freed space.
                if (object.getTranslatedAttributeValue() == null || object.getTranslatedAttributeValue().isEmpty()) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.attributeKeyView.getLayoutParams();
                    params.weight = 4;
                    holder.attributeKeyView.setLayoutParams(params);
                    holder.attributeValueView.setVisibility(View.GONE);
                    holder.attributeNavigationImageLayout.setVisibility(View.VISIBLE);
                    // The icon is only set when a design manager exists, because the themed
                    // drawable comes from it.
                    if (getDesignManager() != null) {
                        int imageResource;
                        // This is a three-state flag. Null means the click opens something else;
                        // true shows the collapse icon; false shows the expand icon.
                        if (object.getShowHiddenElementsElement() == null) {
                            imageResource = R.drawable.lb_vector_navigation_open_other;
                        } else if (object.getShowHiddenElementsElement()) {
                            imageResource = R.drawable.lb_vector_expand_less;
                        } else {
                            imageResource = R.drawable.lb_vector_expand_more;
                        }
                        holder.attributeNavigationImage.setImageDrawable(getDesignManager().getThemedDrawable(imageResource));
                    }
                }
                // All three views run the same runnable, and it is looked up from the entry at
                // click time rather than when the row is bound.
                holder.attributeLayout.setOnClickListener(c -> object.getRunnableOnClick().run());
                holder.attributeKeyView.setOnClickListener(c -> object.getRunnableOnClick().run());
                holder.attributeValueView.setOnClickListener(c -> object.getRunnableOnClick().run());
            }
        }
    }

    // ********* Misc Methods ********* //
    public void setForceDarkMode(boolean darkMode) {
        // The colors and padding are only applied during binding, so every row is rebound to pick
        // up the new mode.
        this.forceDarkMode = darkMode;
        notifyDataSetChanged();
    }

    // ********* InnerClasses ********* //
    final static class SingleObjectAttributeViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout attributeLayout;
        private final TextView attributeKeyView;
        private final TextView attributeValueView;
        private final ImageView attributeNavigationImage;
        private final LinearLayout attributeNavigationImageLayout;
        public SingleObjectAttributeViewHolder(View view) {
            super(view);
            attributeLayout = view.findViewById(R.id.item_default_list_layout);
            attributeKeyView = view.findViewById(R.id.item_object_attribute_key);
            attributeValueView = view.findViewById(R.id.item_object_attribute_value);
            attributeNavigationImage = view.findViewById(R.id.item_object_attribute_navigation_image);
            attributeNavigationImageLayout = view.findViewById(R.id.item_object_attribute_navigation_image_layout);
        }
    }

    // ********* Inherited Methods ********* //
    @Override
    protected SingleObjectAttributeViewHolder createViewHolder(View view, int viewType) {
        return null;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every row uses the same attribute layout, whatever the view type.
        return R.layout.item_list_object_attribute;
    }
}
