/*
 * Shows the reset actions in a recycler list set up by RecyclerViewFragment and gives it a screen
 * title. The adapter starts empty and is handed to the base class through getPrimaryListAdapter.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.ResetAppAdapter;
import de.talvivio.navigator.delegates.ResetAppDelegate;
import de.talvivio.navigator.managers.DesignManager;

import java.util.ArrayList;

import javax.inject.Inject;

public class ResetAppFragment
        extends RecyclerViewFragment<ResetAppScreen.ResetAction, ResetAppDelegate>
        implements ResetAppScreen {

    private ResetAppAdapter adapter;

    @Inject
    public ResetAppFragment(final @NonNull ResetAppDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // Created before createView, so the adapter already exists if the base class asks for it
        // while building the view; until then getPrimaryListAdapter returns null.
        adapter = new ResetAppAdapter(this, new ArrayList<>());
        // The -1 values and the three flags are read by RecyclerViewFragment.createView;
        // ReverseGeoCodingFragment passes the same arguments.
        return createView(inflater, container, R.layout.fragment_recycler, -1, -1, false, false, true);
    }

    @Override
    ResetAppAdapter getPrimaryListAdapter() {
        return adapter;
    }

    @Override
    protected void initializeClientSpecifications() {
        setClientTitle(getString(R.string.lb_string_reset_settings_button_text_screen_title));
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
    }

    @Override
    public String getScreenTag() {
        return "RESET_APP_SCREEN";
    }
}
