/*
 * Lists Address entries, one item_address row each, on top of LBRecyclerAdapter. getLayoutId names
 * the row layout, and createViewHolder wraps each row in a ViewHolder that looks up its five text
 * views and container once. bindData then styles those views from the design manager and fills
 * them from the address. Styling and filling are independent steps, so either can happen without
 * the other.
 */
package de.talvivio.navigator.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.screens.ReverseGeoCodingFragment;

import java.util.List;

public class AddressAdapter extends LBRecyclerAdapter<Address, AddressAdapter.ViewHolder> {

    /**
     * The fragment goes to the base as its third argument, the same slot CheckTextAdapter fills
     * with an item click listener.
     */
    public AddressAdapter(ReverseGeoCodingFragment fragment, AndroidManager manager, List<Address> data) {
        super(manager, data, fragment);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindData(ViewHolder holder, Address entry, int i) {
        AndroidDesignManager designManager = getDesignManager();
        // With no design manager, styling is skipped and the layout's own sizes and colours stay,
        // but the texts below are still filled.
        if (designManager != null) {
            holder.street.setTextSize(designManager.getTextSizeMedium());
            holder.street.setTextColor(designManager.getOnBackgroundColor());
            holder.houseNumber.setTextSize(designManager.getTextSizeMedium());
            holder.houseNumber.setTextColor(designManager.getOnBackgroundColor());
            holder.zip.setTextSize(designManager.getTextSizeMedium());
            holder.zip.setTextColor(designManager.getOnBackgroundColor());
            holder.district.setTextSize(designManager.getTextSizeMedium());
            holder.district.setTextColor(designManager.getOnBackgroundColor());
            holder.city.setTextSize(designManager.getTextSizeMedium());
            holder.city.setTextColor(designManager.getOnBackgroundColor());
            holder.district.setTextSize(designManager.getTextSizeMedium());
            holder.district.setTextColor(designManager.getOnBackgroundColor());
            holder.layout.setBackgroundColor(designManager.getBackgroundColor());
        }

        // A null entry leaves whatever text a recycled row showed before, because the fields are
        // not cleared here.
        if (entry != null) {
            holder.city.setText(entry.getCity());
            holder.zip.setText(entry.getZip());
            holder.district.setText(entry.getDistrict());
            holder.street.setText(entry.getStreet());
            holder.houseNumber.setText(entry.getHouseNumber());
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_address;
    }

    /**
     * Static nested class, so a holder keeps no reference to an adapter instance.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView city;
        private final TextView zip;
        private final TextView district;
        private final TextView street;
        private final TextView houseNumber;
        private final ConstraintLayout layout;

        /**
         * Views are looked up once per row, so bindData can reuse them on every rebind without
         * searching the view tree again.
         */
        public ViewHolder(View rowView) {
            super(rowView);
            layout = rowView.findViewById(R.id.item_address_layout);
            city = rowView.findViewById(R.id.item_address_city);
            zip = rowView.findViewById(R.id.item_address_zip);
            district = rowView.findViewById(R.id.item_address_district);
            street = rowView.findViewById(R.id.item_address_street);
            houseNumber = rowView.findViewById(R.id.item_address_housenumber);
        }
    }
}
