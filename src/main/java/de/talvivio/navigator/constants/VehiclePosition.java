/*
 * Vehicle position ratios: 0.5 for centered, with separate bottom values for landscape and
 * portrait.
 */
package de.talvivio.navigator.constants;

public class VehiclePosition
{
	// constants
	public static final double CENTER = 0.5;
	public static final double BOTTOM_LANDSCAPE = 0.8;
	public static final double BOTTOM_PORTRAIT = 0.7;
}
