/*
 * Holds minimum and maximum station counts for tour optimization, calculation and display; the
 * enum declares no constants and only carries these bounds.
 */
package de.talvivio.navigator.constants;

public enum TourDimension
{
	;

	// constants
	public static final int STATION_COUNT_OPTIMIZATION_MIN = 4;
	public static final int STATION_COUNT_OPTIMIZATION_MAX = 20;

	public static final int STATION_COUNT_CALCULATION_MIN = 1;
	public static final int STATION_COUNT_CALCULATION_MAX = 100;

	public static final int STATION_COUNT_SHOW_MIN = 1;
	public static final int STATION_COUNT_SHOW_MAX = 100;
}
