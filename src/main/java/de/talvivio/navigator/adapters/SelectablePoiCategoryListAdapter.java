/*
 * Binds POI categories into rows that each hold an icon and a checkbox preference. The checked
 * state is read from a PoiSettingsScreen, and edits are reported back to it. On each bind the row
 * is themed from the design manager, the checkbox listener is wired to report the row's position,
 * and the category's translated name and icon are filled in. When no design manager is available
 * nothing is bound. When no settings screen is given, boxes show unchecked and edits are not
 * reported.
 */
package de.talvivio.navigator.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBCheckBoxPreference;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.screens.PoiSettingsScreen;
import de.talvivio.navigator.utils.PoiResourcesUtils;

import java.util.List;

public class SelectablePoiCategoryListAdapter extends LBRecyclerAdapter<PoiCategory, SelectablePoiCategoryListAdapter.ViewHolder>  {

    /**
     * Source of each category's enabled state and receiver of checkbox changes; may be null.
     */
    private final PoiSettingsScreen settingsScreen;

    public SelectablePoiCategoryListAdapter(AndroidManager sharedManager, List<PoiCategory> itemList, PoiSettingsScreen settingsScreen) {
        super(sharedManager, itemList);
        this.settingsScreen = settingsScreen;
    }

    @Override
    protected ViewHolder createViewHolder(View rowView, int viewType) {
        return new ViewHolder(rowView);
    }

    @Override
    protected void bindData(SelectablePoiCategoryListAdapter.ViewHolder holder, PoiCategory poiCategory, final int position) {

        AndroidDesignManager designManager = getDesignManager();

        if (designManager != null) {

            holder.checkBoxPreference.updateTheme(designManager);

            holder.poiEntryLayout.setPadding(designManager.getMediumSpace(), designManager.getSmallSpace(), designManager.getMediumSpace(), designManager.getSmallSpace());
            holder.poiEntryLayout.setBackgroundColor(designManager.getBackgroundColor());

            int paddingSell = designManager.getVerySmallSpace();

            // Applies the same very small margin to all four sides of the icon.
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) holder.categoryIcon.getLayoutParams();
            iconParams.setMargins(paddingSell, paddingSell, paddingSell, paddingSell);

            holder.categoryIcon.setLayoutParams(iconParams);

            // Configura el listener de la preferencia
            holder.checkBoxPreference.setOnCheckedChangeListener((preferenceView, title, isChecked) -> {
                // The lambda captures the position from this bind, so it reports the position the
                // row had when it was last bound.
                if (settingsScreen != null)
                    settingsScreen.onEntryEdited(position, isChecked);
            });

            if (poiCategory != null) {

                // A null settings screen leaves the box unchecked.
                holder.checkBoxPreference.setState(this.settingsScreen != null && this.settingsScreen.isCategoryEnabled(poiCategory));

                final String translatedTitle = getSharedManager().getTranslationManager().getPoiCategoryNameFor(poiCategory.getName());

                holder.checkBoxPreference.setPrefBoxTitle(translatedTitle);

                // The icon is set as the view's background, not its image. A null drawable hides
                // the icon view, and a NullPointerException during the lookup is only printed,
                // leaving the icon view unchanged.
                try {
                    Drawable iconDrawable = PoiResourcesUtils.getCategoryIcon(poiCategory.getName(), getSharedManager().getContext());
                    if(iconDrawable!=null) {
                        holder.categoryIcon.setBackground(iconDrawable);
                        holder.categoryIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.categoryIcon.setVisibility(View.GONE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected int getLayoutId(int positionToInflate) {
        return R.layout.item_selectable_image_text;
    }

    /**
     * Looks up the three row views once when the holder is created; the bind method only reads
     * these fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout poiEntryLayout;

        private final LBCheckBoxPreference checkBoxPreference;

        private final ImageView categoryIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            this.poiEntryLayout = itemView.findViewById(R.id.item_selectable_image_text_layout);

            this.checkBoxPreference = itemView.findViewById(R.id.item_selectable_image_text_checkbox);

            this.categoryIcon = itemView.findViewById(R.id.item_selectable_image_text_icon);
        }
    }
}
