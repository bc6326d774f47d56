package de.talvivio.navigator.constants;

/**
 * This values represent the states of the traffic-layer<br> * NONE: traffic information is disabled<br> * ROUTE: traffic information are shown on the current/most recent route only<br> * ALL: shows all traffic information in the visible area of the map
 */
public enum TrafficVisibility
{
	/**
	 * See the class comment for the meaning of each state.
	 */
	NONE,
	ROUTE,
	ALL
}
