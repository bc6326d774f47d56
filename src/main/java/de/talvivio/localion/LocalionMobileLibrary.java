/*
 * Single library service that registers its unit tests with the base test framework. initialize
 * must run before registerUnitTests so that the map-based tests receive a MapView. The first
 * initialize call creates the service and base handles, and every call replaces the stored
 * MapView.
 */
package de.talvivio.localion;

import pelnotia.base.services.AServiceJava;
import pelnotia.base.unittest.ABaseService;

import de.talvivio.localion.map.DynamicPoiUnitTest;
import de.talvivio.localion.map.MapMultiRouterTest;
import de.talvivio.localion.map.MapView;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.map.MapViewTest;
import de.talvivio.localion.poi.PoiCategoryFinderGroupTest;
import de.talvivio.localion.roads.RoadBlockManagerTest;
import de.talvivio.localion.routing.MultiRouterTest;
import de.talvivio.localion.routing.TourIgnoreRestrictionsTest;
import de.talvivio.localion.routing.TourOptimizationTest;
import de.talvivio.localion.routing.TourTest;
import de.talvivio.localion.search.AddressFinderTest;

public class LocalionMobileLibrary extends AServiceJava {
	private MapView mpView;
	private static ABaseService baseHandle;
	private static LocalionMobileLibrary libraryHandle;

	private LocalionMobileLibrary(String name) {
		super(name);
	}

	public static void initialize(MapView mpViewParam) {
		if (libraryHandle == null) {
			// Only the first call creates the service; later calls keep it and only swap the view
			// below.
			libraryHandle = new LocalionMobileLibrary("de.talvivio.localion.Library");
			baseHandle = new ABaseService();
		}
		libraryHandle.mpView = mpViewParam;
	}

	@Override
	public void registerUnitTests(long serviceHandle) {
		// Your unit tests go here, register them (and thus make them available in the library) like this:
		new TourTest(serviceHandle);
		new RoadBlockManagerTest(serviceHandle);
		new DynamicPoiUnitTest(serviceHandle, mpView);
		new MapMultiRouterTest(serviceHandle, mpView);
		// This MapViewTest is handed to the native map test manager, which returns a handle for
		// it.
		String lastTestHandle = MapViewController._enqueueNativeMapTestUsingManager(serviceHandle, new MapViewTest(serviceHandle, mpView, true));
		// The second MapViewTest declares a dependency on the handle from the line above, which
		// ties it to the enqueued native map test.
		new MapViewTest(serviceHandle, mpView).AddDependency(lastTestHandle);
		new AddressFinderTest(serviceHandle);
		new MultiRouterTest(serviceHandle);
		new TourOptimizationTest(serviceHandle);
		new PoiCategoryFinderGroupTest(serviceHandle);
		new SettingsManagerTest(serviceHandle);
		new TourIgnoreRestrictionsTest(serviceHandle);
		new NavigationTest(serviceHandle);
	}
}
