/*
 * Binds the fixed set of search categories into a sortable list whose rows carry a drag handle.
 * Each row's enum value chooses a title string, an icon and a description. The user-POI row can
 * instead show a company drawable and a title built from a settings value. The constructor gets
 * the company drawable from a Dagger component built for the parent's living instance, and every
 * bind reads it from that field. Row ids come from the enum name, so an entry keeps its id when
 * the list is reordered.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dagger.components.DaggerCompanyIconComponent;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.screens.SearchSelectionFragment;

import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class SearchSelectionAdapter extends SortableListAdapter<SearchSelectionEntry, SearchSelectionAdapter.ViewHolder, SearchSelectionFragment> {

    /**
     * Company icon for the user-POI row; when it is null, the user-POI vector resource is shown
     * instead. The field is package-visible so the members injector in this package can set it.
     */
    @Inject
    Drawable companyIcon;

    /**
     * The constructor reads the parent's shared manager, so the parent must already have one when
     * the adapter is created.
     */
    public SearchSelectionAdapter(SearchSelectionFragment parent, List<SearchSelectionEntry> itemList) {
        super(parent, itemList);

        //Inject
        companyIcon = DaggerCompanyIconComponent.builder().activity(parent.getSharedManager().getLivingInstance()).build().drawable();
    }

    @Override
    protected ViewHolder createViewHolder(View itemView, int viewType) {
        return new ViewHolder(this, itemView);
    }

    @Override
    protected void bindData(ViewHolder holder, View view, int position) {
        String param = null;
        int titleResource, iconResource, descriptionResource;

        // Any enum value not listed below throws, so a new SearchSelectionEntry constant needs its
        // own case here.
        SearchSelectionEntry item = getItemList().get(position);
        switch (item) {
            case MAP:
                titleResource = R.string.lb_string_screen_manager_search_category_map;
                iconResource = R.drawable.lb_vector_map_circle;
                descriptionResource = R.string.lb_string_search_selection_map_description;
                break;
            case ADDRESS:
                titleResource = R.string.lb_string_screen_manager_search_category_address;
                iconResource = R.drawable.lb_vector_address;
                descriptionResource = R.string.lb_string_search_selection_address_description;
                break;
            case FAVORITES:
                titleResource = R.string.lb_string_screen_manager_search_category_favorites;
                iconResource = R.drawable.lb_vector_favorite;
                descriptionResource = R.string.lb_string_search_selection_favorite_description;
                break;
            case RECENT:
                titleResource = R.string.lb_string_screen_manager_search_category_recent_destinations;
                iconResource = R.drawable.lb_vector_last_destinations;
                descriptionResource = R.string.lb_string_search_selection_recent_description;
                break;
            case COORDINATE:
                titleResource = R.string.lb_string_screen_manager_search_category_coordinates;
                iconResource = R.drawable.lb_vector_coordinate;
                descriptionResource = R.string.lb_string_search_selection_coordinate_description;
                break;
            case POI:
                titleResource = R.string.lb_string_screen_manager_search_category_pois;
                iconResource = R.drawable.lb_vector_poi;
                descriptionResource = R.string.lb_string_search_selection_poi_description;
                break;
            case USER_POI:
                // When the settings title is present, it is passed as a format argument into the
                // title string; without it, a fallback title that takes no argument is used.
                param = getSharedManager().getSettings().getCompanyBundleTitle();

                if(param != null) {
                    titleResource = R.string.lb_string_screen_manager_search_category_user_pois;
                } else {
                    titleResource = R.string.lb_string_screen_manager_search_category_user_pois_fallback;
                }

                // An icon resource of 0 tells the binding code further down to use the company
                // drawable instead of a vector resource.
                iconResource = companyIcon==null? R.drawable.lb_vector_userpoi : 0;
                descriptionResource = R.string.lb_string_search_selection_user_poi_description;
                break;
            case TOUR:
                titleResource = R.string.lb_string_nav_tours;
                iconResource = R.drawable.lb_vector_order;
                descriptionResource = R.string.lb_string_search_selection_tour_description;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + getItemList().get(position));
        }

        AndroidDesignManager designManager = getDesignManager();

        holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());

        // Only the user-POI case can set param, so every other row uses the plain string resource.
        if(param != null)
            holder.title.setText(holder.title.getContext().getString(titleResource, param));
        else
            holder.title.setText(titleResource);

        holder.title.setTextColor(designManager.getOnBackgroundColor());
        holder.title.setTextSize(designManager.getTextSizeMedium());

        holder.description.setText(descriptionResource);
        holder.description.setTextColor(getSharedManager().getDesignManager().getOnBackgroundColor());
        holder.description.setTextSize(designManager.getTextSizeSmall());

        ColorStateList rightIconColorState = ColorStateList.valueOf(getSharedManager().getDesignManager().getOnBackgroundColor());

        // Resource 0 can only come from the user-POI case with a company icon present, so the
        // drawable set here is non-null.
        if(iconResource != 0)
            holder.leftIcon.setImageResource(iconResource);
        else
            holder.leftIcon.setImageDrawable(companyIcon);

        // Clears any tint so that both the vector icons and the company drawable show their own
        // colours.
        holder.leftIcon.setImageTintList(null);

        holder.rightIcon.setImageResource(R.drawable.lb_vector_drag_handle);
        // The drag handle, by contrast, is tinted with the on-background colour to match the text.
        holder.rightIcon.setImageTintList(rightIconColorState);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The id is derived from the constant's name rather than its position, so it stays with
        // the entry when rows are moved.
        return getItemList().get(position).name().hashCode();
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_list_search_selection_entry;
    }

    /**
     * Adds the row's background layout to the base holder's views. The right-icon id passed to the
     * base holder is the view that shows the drag handle.
     */
    static class ViewHolder extends SortableListAdapter.DefaultViewHolder {

        private ConstraintLayout entryLayout;

        public ViewHolder(SearchSelectionAdapter adapter, View itemView) {
            super(adapter, itemView, R.id.item_default_list_right_icon, false);
        }

        @Override
        protected void bindViews(View view) {
            // The base holder's views are bound first; only the extra layout is looked up here.
            super.bindViews(view);
            entryLayout = view.findViewById(R.id.item_search_selection_layout);
        }
    }
}
