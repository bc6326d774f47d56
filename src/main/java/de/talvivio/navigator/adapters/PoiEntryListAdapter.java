/*
 * Binds a sortable list that mixes POI categories and single POIs, both wrapped in
 * PoiAndCategoryWrapper. getItemViewType maps the wrapper type to one of two view types,
 * getLayoutId picks the matching layout, and bindData applies shared styling before dispatching to
 * a category binder or a POI binder. Two flags shape the rows: standard chooses built-in category
 * icons and wording, and poiCategoriesPossible decides whether POI rows show category names and
 * icons. POI rows also start a background address lookup into the extra description view.
 */
package de.talvivio.navigator.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.LoadAddressTask;
import de.talvivio.navigator.objects.PoiAndCategoryWrapper;
import de.talvivio.navigator.screens.SortableListFragment;
import de.talvivio.navigator.utils.PoiResourcesUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.List;

public class PoiEntryListAdapter<F extends SortableListFragment<PoiAndCategoryWrapper, ?>> extends SortableListAdapter<PoiAndCategoryWrapper, PoiEntryListAdapter.PoiEntryViewHolder, F> {

    private static final int CATEGORY_TYPE = 0;
    private static final int POI_TYPE = 1;

    /**
     * True selects built-in category icons and the standard category wording; false gives user
     * category wording with no icon.
     */
    private boolean standard = true;
    private boolean poiCategoriesPossible = true;


    public PoiEntryListAdapter(F fragment, List<PoiAndCategoryWrapper> dataList) {
        super(fragment, dataList);
    }

    /**
     * Only rows bound after this call use the new value; no rebind is requested here.
     */
    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    public void setPoiCategoriesPossible(boolean poiCategoriesPossible) {
        this.poiCategoriesPossible = poiCategoriesPossible;
        // Rebinds every row at once, since every POI row's description and icon depend on this
        // flag.
        this.notifyItemRangeChanged(0, this.getItemCount());
    }


    @Override
    public int getItemViewType(int position) {
        int result = POI_TYPE;

        // Anything that is not a category, including POIs, uses the POI type and layout.
        if (this.getItemList().get(position).getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY) {
            result = CATEGORY_TYPE;
        }
        return result;
    }

    @Override
    protected void bindData(PoiEntryViewHolder holder, View convertView, int position) {
        AndroidDesignManager design = getSharedManager().getDesignManager();

        holder.entryLayout.setBackgroundColor(design.getBackgroundColor());

        holder.title.setTextSize(design.getTextSizeMedium());
        holder.title.setTextColor(design.getOnBackgroundColor());
        holder.title.setMaxLines(1);

        holder.description.setTextSize(design.getTextSizeSmall());
        holder.description.setTextColor(design.getOnBackgroundAlternateColor());

        holder.extension.setTextSize(design.getTextSizeSmall());
        holder.extension.setTextColor(design.getOnBackgroundAlternateColor());


        // Guarded because the view may be missing from the inflated layout; when present it starts
        // with the address label text.
        if (holder.descriptionAddition != null) {
            holder.descriptionAddition.setText(getSharedManager().getContext().getString(R.string.lb_string_list_poi_address));
            holder.descriptionAddition.setTypeface(design.getDefaultFont());
            holder.descriptionAddition.setTextColor(design.getOnBackgroundAlternateColor());
            holder.descriptionAddition.setTextSize(design.getTextSizeSmall());
        }

        // Shared styling is done first so the type-specific binder only sets content and
        // visibility, and may override it, as the category binder does with two title lines.
        PoiAndCategoryWrapper element = this.getItemList().get(position);
        if (element.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY) {
            bindSpecificData(holder, element.getCategory());
        } else {
            bindSpecificData(holder, element.getPoi());
        }
    }

    private void bindSpecificData(PoiEntryViewHolder holder, PoiCategory category) {
        Context context = getSharedManager().getContext();

        // The sub count is turned into text, so a category with 12 entries shows "12" in the
        // extension view.
        String count = category.getSubCount() + "";
        String name = category.getName();

        Drawable icon = null;
        String description;
        if (standard) {
            icon = PoiResourcesUtils.getCategoryIcon(name, context);
            description = context.getString(R.string.lb_string_list_poi_category);
        } else {
            description = context.getString(R.string.lb_string_list_poi_user_category);
        }
        // The raw category name is kept for the icon lookup and the tag, while the title shows its
        // translated form.
        holder.title.setText(getSharedManager().getTranslationManager().getPoiCategoryNameFor(name));
        holder.title.setMaxLines(2);

        holder.description.setText(description);
        holder.description.setVisibility(View.VISIBLE);
        holder.rightIcon.setVisibility(View.GONE);

        if (count.isEmpty()) {
            holder.extension.setVisibility(View.GONE);
        } else {
            holder.extension.setText(count);
            holder.extension.setVisibility(View.VISIBLE);
        }
        if (icon != null) {
            holder.leftIcon.setImageDrawable(icon);
            holder.leftIcon.setVisibility(View.VISIBLE);
            // The tag holds the category name behind the icon and is cleared when there is no
            // icon, so a reused view carries no tag from an earlier row.
            holder.leftIcon.setTag(name);
        } else {
            holder.leftIcon.setVisibility(View.GONE);
            holder.leftIcon.setTag(null);
        }
    }

    private void bindSpecificData(PoiEntryViewHolder holder, LBPoi poi) {
        // POIs without a name show their translated category in parentheses as the title instead.
        if (!poi.name.isEmpty()) {
            holder.title.setText(poi.name);
        } else {
            String category = "(" + getSharedManager().getTranslationManager().getPoiCategoryNameFor(poi.category) + ")";
            holder.title.setText(category);
        }
        String categoryName = "";
        if (poiCategoriesPossible) {
            categoryName = getSharedManager().getTranslationManager().getPoiCategoryNameFor(poi.category);
        }
        // Distance from the last known location to the POI; an empty result hides the extension
        // view.
        String distance = SimpleTextUtils.getDistanceBetween(getSharedManager().getLocationManager().getLastKnownCoordinates(), poi.point);


        if (!categoryName.isEmpty()) {
            holder.description.setText(categoryName);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        if (distance.isEmpty()) {
            holder.extension.setVisibility(View.GONE);
        } else {
            holder.extension.setText(distance);
            holder.extension.setVisibility(View.VISIBLE);
        }

        holder.rightIcon.setVisibility(View.GONE);


        Drawable icon = null;
        // With categories turned off, POI rows get neither a category description nor an icon.
        if (poiCategoriesPossible) {
            icon = PoiResourcesUtils.getCategoryIcon(poi.category, getSharedManager().getContext());
        }
        if (icon != null) {
            holder.leftIcon.setImageDrawable(icon);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setTag(poi.category);
        } else {
            holder.leftIcon.setVisibility(View.GONE);
            holder.leftIcon.setTag(null);
        }

        // The label is shown before the lookup starts, so the row has text while the address is
        // still loading.
        holder.descriptionAddition.setVisibility(View.VISIBLE);
        holder.descriptionAddition.setText(R.string.lb_string_list_poi_address);
        // Resolve the address in the background and show it in the description addition
        LoadAddressTask task = new LoadAddressTask();
        task.execute(holder.descriptionAddition, poi);
    }

    @Override
    protected PoiEntryViewHolder createViewHolder(View view, int viewType) {
        return new PoiEntryViewHolder(this, view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Stable ids come from the wrapped object's id, not from the row position.
        return this.getItemList().get(position).getId();
    }

    @Override
    protected int getLayoutId(int viewType) {
        int id;
        if (viewType == CATEGORY_TYPE) {
            id = R.layout.item_poi_category_entry;
        } else {
            id = R.layout.item_sortable_list_poi_entry;
        }
        return id;
    }

    /**
     * Adds the extra description view found only in the POI entry layout to the default holder
     * views.
     */
    static class PoiEntryViewHolder extends DefaultViewHolder {
        private TextView descriptionAddition;

        public PoiEntryViewHolder(SortableListAdapter<?, ? extends DefaultViewHolder, ?> adapter, View view) {
            super(adapter, view, R.id.item_default_list_right_icon, false);
        }

        @Override
        protected void bindViews(View view) {
            // The default views are bound first; the extra view is then looked up in the same item
            // view.
            super.bindViews(view);

            this.descriptionAddition = view.findViewById(R.id.item_sortable_list_poi_entry_descriptionAddition);
        }
    }
}
