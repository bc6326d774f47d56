/*
 * Absolute WGS84 coordinate bounds in degrees: longitude ±180, latitude ±90.
 */
package de.talvivio.navigator.constants;

public class Wgs84
{
	// constants
	public static final double LONGITUDE_RANGE = 180.0;
	public static final double LATITUDE_RANGE = 90.0;
}
