/*
 * Shows addresses in a recycler list built by RecyclerViewFragment, with a title and an
 * instruction line above it. internalOnCreateView creates the address adapter, which the base
 * class reaches through getPrimaryListAdapter.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.AddressAdapter;
import de.talvivio.navigator.delegates.ReverseGeoCodingDelegate;
import de.talvivio.navigator.objects.Address;

import java.util.ArrayList;

import javax.inject.Inject;

public class ReverseGeoCodingFragment extends RecyclerViewFragment<Address, ReverseGeoCodingDelegate> implements ReverseGeoCodingScreen {

    private AddressAdapter addressAdapter;

    @Inject
    public ReverseGeoCodingFragment(ReverseGeoCodingDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The adapter starts with an empty list and also gets the shared manager; it is created
        // before createView so the base class can already find it while building the view.
        addressAdapter = new AddressAdapter(this, getSharedManager(), new ArrayList<>());
        return createView(inflater, container, R.layout.fragment_recycler, -1, -1, false, false, true);
    }

    @Override
    protected void initializeClientSpecifications() {
        setClientTitle(getString(R.string.lb_string_reverse_geo_coding_title));
        // The instruction comes from a separate string resource from the title, and both are set
        // by the base class hook.
        setClientInstruction(getString(R.string.lb_string_list_revers_geocoding));
    }

    @Override
    AddressAdapter getPrimaryListAdapter() {
        return addressAdapter;
    }

    @Override
    public String getScreenTag() {
        return "REVERSE_GEO_CODING_SCREEN";
    }
}
