/*
 * Hosts a single MapView in a LinearLayout and rebuilds it periodically. A timer set up in
 * onCreateView calls onTimer, which replaces the map once the tick count since the last rebuild
 * exceeds recreationTime. recreateMap removes and invalidates any previous view before creating a
 * new one centred on a city location. onDestroy cancels the timer before invalidating the current
 * map.
 */
package de.talvivio.localion.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import pelnotia.aqua.objects.AQSTimer;
import pelnotia.base.time.ATime;

import de.talvivio.localion.location.Location;

public class MapTestFragment extends Fragment implements AQSTimer.OnTimerListener
{
    public LinearLayout rootLayout;
    public MapView mapView;
    AQSTimer reloadTimer;

    /**
     * 50 * 60 * 1000 = 3,000,000, compared against differences between ATime.getTick values.
     */
    public long recreationTime = 50 * 60 * 1000;
    public long lastRecreation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout must exist before recreateMap, which takes its context and adds the map to
        // it; a null container would throw here.
        rootLayout = new LinearLayout(container.getContext());
        recreateMap();
        // timer für neu laden
        reloadTimer = new AQSTimer();
        reloadTimer.setOnTimer(this);
        reloadTimer.schedule();
        return rootLayout;
    }

    void recreateMap()
    {
        if (mapView != null)
        {
            // The old view is detached and invalidated before its replacement is created, so only
            // one map is in the layout at a time.
            rootLayout.removeView(mapView);
            mapView.invalidateMapView();
        }
        mapView = new MapView(rootLayout.getContext());
        Location city = new Location(0, "Hannover");
        mapView.getController().setLocation(city.getPoint(), -1);
        mapView.getController().setDistanceLevel(16);
        // Resetting the timestamp here restarts the interval that onTimer measures.
        lastRecreation = ATime.getTick();
        rootLayout.addView(mapView);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        if (reloadTimer != null)
        {
            reloadTimer.cancel();
        }
        if (mapView != null)
        {
            mapView.invalidateMapView();
        }
        super.onDestroy();
    }

    @Override
    public void onTimer()
    {
        long dT = ATime.getTick() - lastRecreation;
        if (dT > recreationTime)
        {
            recreateMap();
        }
    }
}
