/*
 * Declares the accessors a map-screen extension client offers: the map view controller, the
 * router, the vehicle POI, an untyped map-tests object and the current map touch event. It also
 * defines two target name strings, one for the map screen and one for its development variant.
 */
package de.talvivio.localion.extensions;

import pelnotia.base.registry.AExtensionClient;

import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.routing.MultiRouter;

public interface MapScreenExtensionClient extends AExtensionClient {
    public static String EXTENSION_TARGET_MAP_SCREEN = "lb.mapScreen";
    public static String EXTENSION_TARGET_MAP_SCREEN_DEVELOPMENT = "lb.mapScreen.develop";

    MapViewController getMapViewController();

    MultiRouter getRouter();

    DynamicPoi getVehiclePoi();

    Object getMapTests();

    MapViewController.MapTouchEvent getMapTouchEvent();
}
