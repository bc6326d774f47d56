package de.talvivio.navigator.constants;

/**
 * Start-up tasks of the map.
 */
public enum MapTask {
    NONE, // Default state.
    SHOW_LAST_LOCATION, // Show last saved location on startup.
    SHOW_ADDRESS, // Address search.
    SHOW_FAVORITE, // Show Favorite.
    SHOW_RECENT_LOCATION, // Show recently used location.
    SHOW_POI, // Search for given POI.
    SHOW_USER_POI, // Search Name in user provided POI list.
    SHOW_MULTIPLE_POIs, // Show multiple POIs of current dataset.
    SHOW_TRAFFIC_EVENT, // Show traffic event on map.
    SHOW_ROAD_BLOCK, // Show road block event on map.
    SHOW_ROAD_BLOCK_POLYGON, // Show road block polygon on map.
    SHOW_TOUR_STATIONS,
    CALCULATE_ROUTE,
    CALCULATE_TOUR,
    SHOW_NAVIGATION,
    FIRST_START,
    SHOW_ROUTE_STEP
}
