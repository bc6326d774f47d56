/*
 * Binds each settings category to a multiline list row that shows a title, a description and a
 * left icon, all chosen by the category's target screen tag. Row styling comes from the design
 * manager only when one is available. The icon comes from a packaged drawable, except for the
 * customer data entry, which can load an icon file from the public data folder. When the category
 * reports pending updates, the icon gets a count badge.
 */
package de.talvivio.navigator.adapters;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.objects.SettingsCategory;
import de.talvivio.navigator.screens.SettingsFragment;

import java.io.File;
import java.util.List;

/**
 * The bound views (title, description, icons, extension, entry layout) all come from the generic
 * DefaultRecyclerAdapter view holder, so this adapter needs no holder class of its own.
 */
public class SettingsAdapter extends DefaultRecyclerAdapter<SettingsCategory, DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, SettingsFragment> {

    public SettingsAdapter(SettingsFragment targetFragment, List<SettingsCategory> settingsCategories) {
        // Every row uses the same multiline layout, so the view type is never checked.
        super(targetFragment, R.layout.item_list_multiline_description_entry, settingsCategories);
    }

    @Override
    protected DefaultRecyclerAdapter<SettingsCategory, DefaultRecyclerAdapter<?, ?, ?>.ViewHolder, SettingsFragment>.ViewHolder createViewHolder(View view, int viewType) {
        // A plain base holder is enough because bindSpecificData only touches views that this
        // holder already exposes.
        return new DefaultRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void bindSpecificData(DefaultRecyclerAdapter<?, ?, ?>.ViewHolder holder, SettingsCategory object, int position) {
        // Without a design manager, the styling below is skipped, and a recycled row keeps
        // whatever colors and sizes it had before.
        AndroidDesignManager designManager = getDesignManager();
        if(designManager != null) {

            holder.rightIcon.setVisibility(View.GONE);
            holder.title.setTextColor(designManager.getOnBackgroundColor());
            holder.title.setTextSize(designManager.getTextSizeMedium());
            holder.description.setTextSize(designManager.getTextSizeSmall());
            holder.description.setTextColor(designManager.getOnBackgroundColor());
            holder.entryLayout.setBackgroundColor(designManager.getBackgroundColor());
            holder.extension.setVisibility(View.GONE);
            // The left icon is tinted to the text color by default; the customer data case below
            // removes this tint for a custom image file.
            holder.leftIcon.setImageTintList(ColorStateList.valueOf(designManager.getOnBackgroundColor()));
            holder.leftIcon.setClickable(false);
        }

        Drawable drawable = null;
        // Switching on a String throws NullPointerException for a null tag, so every category must
        // carry a non-null tag.
        switch (object.getTargetScreenTag()) {
            case "GPX_TRACKS_SCREEN":
                holder.title.setText(R.string.lb_string_nav_gpx);
                holder.description.setText(R.string.lb_string_setting_nav_gpx_tracks_description);
                drawable = ContextCompat.getDrawable(getSharedManager().getContext(), R.drawable.lb_icon_show_route);
                break;
            case "CUSTOMER_DATA_SCREEN":
                // With a bundle title, the title resource is formatted with it as an argument;
                // with none, the fallback string is used.
                String companyBundleTitle = getSharedManager().getSettings().getCompanyBundleTitle();
                if(companyBundleTitle != null) {
                    holder.title.setText(holder.title.getContext().getString(R.string.lb_string_resource_bundle_setting_list_title, companyBundleTitle));
                } else {
                    holder.title.setText(R.string.lb_string_resource_bundle_setting_list_title_fallback);
                }
                holder.description.setText(R.string.lb_string_resource_bundle_setting_list_description);

                // The icon path is the public data path, then the "User/" folder, then the
                // configured filename; the file is only used if it exists as a regular file.
                String iconPath = getSharedManager().getPublicDataPath() + "User/" + getSharedManager().getSettings().getCompanyIconFilename();
                File iconFile = new File(iconPath);
                if(iconFile.isFile()) {
                    // The tint is cleared so a loaded image keeps its own colors instead of being
                    // painted in the text color.
                    holder.leftIcon.setImageTintList(null);
                    drawable = Drawable.createFromPath(iconPath);
                } else {
                    drawable = ContextCompat.getDrawable(getSharedManager().getContext(), R.drawable.lb_vector_business_center);
                }
                break;
            case "DOWNLOAD_SCREEN":
                holder.title.setText(R.string.lb_string_nav_map_download);
                holder.description.setText(R.string.lb_string_setting_nav_downloads_description);
                drawable = ContextCompat.getDrawable(getSharedManager().getContext(), R.drawable.lb_vector_map);
                break;
            case "VEHICLE_PROFILES_SCREEN":
                holder.title.setText(R.string.lb_string_nav_vehicle_profiles);
                holder.description.setText(R.string.lb_string_setting_nav_vehicle_profile_description);
                drawable = ContextCompat.getDrawable(getSharedManager().getContext(), R.drawable.lb_vector_vehicle_settings);
                break;
            case "ROAD_BLOCKS_SCREEN":
                holder.title.setText(R.string.lb_string_nav_roadblocks);
                holder.description.setText(R.string.lb_string_setting_nav_roadblocks_description);
                drawable = ContextCompat.getDrawable(getSharedManager().getContext(), R.drawable.lb_vector_block);
                break;
            case "ADVANCED_SETTINGS_SCREEN":
                holder.title.setText(R.string.lb_string_nav_advanced_settings);
                holder.description.setText(R.string.lb_string_setting_nav_advanced_settings_description);
                drawable = ContextCompat.getDrawable(getSharedManager().getContext(), R.drawable.lb_vector_advanced_settings);
                break;
            case "MAP_SETTINGS_SCREEN":
                holder.title.setText(R.string.lb_string_nav_map_settings);
                holder.description.setText(R.string.lb_string_setting_nav_map_settings_description);
                drawable = ContextCompat.getDrawable(getSharedManager().getContext(), R.drawable.lb_vector_design);
                break;
            // An unknown tag leaves drawable null, so the calls below clear the left icon.
            default:
                holder.title.setText("Something");
                holder.description.setText("Unexpected screen tag");
                break;
        }
        if(drawable != null) {
            holder.leftIcon.setImageDrawable(drawable);
        }
        // With a design manager, a positive update count wraps the icon in a notification badge
        // drawn with the secondary colors. This replaces the icon set just above.
        if(object.getUpdateCount() > 0 && designManager != null) {
            holder.leftIcon.setImageDrawable(designManager.generateDrawableWithNotificationBadge(drawable, object.getUpdateCount(), designManager.getOnSecondaryMaterialColor(), designManager.getSecondaryMaterialColor(), true));
        } else {
            // Without a badge, the plain drawable is set again; this covers the null case and
            // clears the icon.
            holder.leftIcon.setImageDrawable(drawable);
        }

        // Padding is zeroed so the icon and the badge fill the whole image view.
        holder.leftIcon.setPadding(0,0,0,0);
    }
}
