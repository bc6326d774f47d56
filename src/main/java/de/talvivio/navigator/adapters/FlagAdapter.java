package de.talvivio.navigator.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.CountryItem;

import java.util.List;

/**
 * The FlagAdapter is used to fill a RecyclerView with countries.
 * <b>Usage</b><br>
 * After creating an instance of the adapter with a List of countries, each country will be
 * displayed in a list with the respective country flag. The selected country is shown in bold.
 */
public class FlagAdapter extends LBRecyclerAdapter<CountryItem, FlagAdapter.ViewHolder>{


    /**
     * The country drawn in bold. Rows are compared with it by id, so another CountryItem instance
     * with the same id also counts as selected.
     */
    private CountryItem selection;


    public FlagAdapter(AndroidManager sharedManager, List<CountryItem> dataList, OnItemClickListener<CountryItem> onItemClickListener) {
        super(sharedManager, dataList, onItemClickListener);
    }


    @Override
    protected ViewHolder createViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }


    @Override
    protected void bindData(ViewHolder holder, CountryItem entry, int position) {
        // Get all necessary theme information from the design manager
        AndroidDesignManager design = getDesignManager();
        int verySmallSpace = design.getVerySmallSpace();
        int smallSpace = design.getSmallSpace();
        // Set size, color, background color and alignment of the country name
        holder.rootLayout.setBackgroundColor(design.getBackgroundColor());
        holder.rootLayout.setPadding(verySmallSpace, verySmallSpace, verySmallSpace, verySmallSpace);
        holder.flagLayout.setPadding(smallSpace, 0, smallSpace, 0);
        holder.country.setTextColor(design.getOnBackgroundColor());
        holder.country.setTextSize(design.getTextSizeMedium());
        // The cast assumes the country text sits inside a LinearLayout. The params are assigned
        // back so the new left margin takes effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.country.getLayoutParams();
        params.leftMargin = design.getLargeSpace();
        holder.country.setLayoutParams(params);
        // Set the country name and highlight it, if it is selected
        if (entry != null) {
            holder.country.setText(entry.getName());
            // Only the row whose id equals the selection's id is bold. Every other row is reset to
            // the default typeface, so recycled rows do not keep an old bold style.
            holder.country.setTypeface(selection != null && entry.getId() == selection.getId() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Create and set the flag icon as image
            Bitmap flag = BitmapFactory.decodeFile(entry.getPath());
            if (flag != null) {
                // Every flag is scaled to a fixed 128 x 96 pixels (4:3), whatever the source size.
                // Filtering smooths the downscale.
                Bitmap scaled = Bitmap.createScaledBitmap(flag, 128, 96, true);
                holder.flag.setImageBitmap(scaled);
                LinearLayout.LayoutParams flagParams = (LinearLayout.LayoutParams) holder.flag.getLayoutParams();
                flagParams.setMargins(verySmallSpace, verySmallSpace, verySmallSpace, verySmallSpace);
                holder.flag.setLayoutParams(flagParams);
            }
        }
    }


    /**
     * Replaces the highlighted country and rebinds every row, because both the previous and the
     * new bold row must be redrawn.
     */
    public void setSelection(CountryItem selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }


    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_list_image_text;
    }


    /**
     * Looks up the row views once per inflated layout, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // Cache to all current holders view to speed up performance
        private final LinearLayout rootLayout;
        private final LinearLayout flagLayout;
        private final TextView country;
        private final ImageView flag;


        public ViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.item_list_image_text_layout);
            this.flagLayout = itemView.findViewById(R.id.item_list_image_text_icon_layout);
            this.country = itemView.findViewById(R.id.item_list_image_text_string);
            this.flag = itemView.findViewById(R.id.item_list_image_text_icon);
        }
    }
}
