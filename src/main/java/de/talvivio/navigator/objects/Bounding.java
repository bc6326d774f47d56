/*
 * Holds a fixed centre coordinate together with a mutable distance and rotation.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.location.GeoCoord;

public class Bounding {

	private final GeoCoord center;
	private double distance;
	/**
	 * Stays -1 until setRotation is called.
	 */
	private double rotation = -1;

	public Bounding(GeoCoord center, double aDistance) {
		this.center = center;
		distance = aDistance;
	}
	
	public GeoCoord getCenter() {
		return center;
	}
	
	public double getDistance() {
		return distance;
	}	
	
	public void setDistance(double aDistance) {
		distance = aDistance;
	}

	public double getRotation() {
		return rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

}
