/*
 * Shows the settings categories in a list built from the fragment_recycler layout, titled with the
 * settings navigation label. The adapter starts empty and reaches the base class through
 * getPrimaryListAdapter. The delegate is registered as an update-count handler on the download
 * manager in onResume and removed in onPause, so it gets counts only while the screen is resumed.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.SettingsAdapter;
import de.talvivio.navigator.delegates.SettingsDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.SettingsCategory;

import java.util.ArrayList;

import javax.inject.Inject;

public class SettingsFragment
        extends RecyclerViewFragment<SettingsCategory, SettingsDelegate>
        implements SettingsScreen
{

    private SettingsAdapter settingsAdapter;

    @Inject
    public SettingsFragment(SettingsDelegate delegate)
    {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container)
    {
        // A new, empty adapter is created on every view creation and replaces any earlier one.
        this.settingsAdapter = new SettingsAdapter(this, new ArrayList<>());
        return this.createView(inflater,
                container,
                R.layout.fragment_recycler,
                -1,
                -1,
                false,
                false,
                true);
    }

    @Override
    public void updateTheme(DesignManager<?> theme)
    {
        super.updateTheme(theme);
    }

    @Override
    protected void initializeClientSpecifications()
    {
        this.setClientTitle(this.getString(R.string.lb_string_nav_settings));
    }

    @Override
    SettingsAdapter getPrimaryListAdapter()
    {
        return this.settingsAdapter;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.getDownloadManager().addUpdateCountHandler(this.getDelegate());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so repeated pause and resume cycles never leave
        // the handler registered twice.
        this.getDownloadManager().removeUpdateCountHandler(this.getDelegate());
    }

    @Override
    public String getScreenTag()
    {
        return "SETTINGS_SCREEN";
    }

}
