/*
 * Extends a tour with a test ID and a TestableTourProfile, and forwards options, vehicle and the
 * expected length and duration bounds to that profile.
 */
package de.talvivio.localion.routing;

/**
 * This class specifies a test route. 
 * @see Tour
 *
 */
public class TestableTour extends Tour {
	
	private int testRouteId;
	
	/**
	 * Starts as null, so setProfile must come before any getter or setEstimatedLength call; each
	 * of these dereferences the profile and would otherwise throw a NullPointerException.
	 */
	private TestableTourProfile testableTourProfile;
	
	public void setRouteId(int testRouteId) {
		this.testRouteId = testRouteId;
	}

	public int getRouteId() {
		return testRouteId;
	}
	
	public void setProfile(TestableTourProfile testableTourProfile) {
		this.testableTourProfile = testableTourProfile;
	}
	
	public TestableTourProfile getProfile() {
		return testableTourProfile;
	}
	
	public RouteOptions getOptions() {
		return testableTourProfile.getOptions();
	}
	
	public VehicleProperties getVehicle() {
		return testableTourProfile.getVehicle();
	}


	/**
	 * Writes into the profile, so tours that share one profile object also share these bounds.
	 */
	public void setEstimatedLengthMin(double estimatedLengthMin) {
		this.testableTourProfile.setLengthMinAwaited(estimatedLengthMin);
	}
	
	public void setEstimatedLengthMax(double estimatedLengthMax) {
		this.testableTourProfile.setLengthMaxAwaited(estimatedLengthMax);
	}
	
	public double getLengthMinAwaited() {
		return testableTourProfile.getLengthMinAwaited();
	}

	public double getLengthMaxAwaited() {
		return testableTourProfile.getLengthMaxAwaited();
	}
	
	public double getDurationMinAwaited() {
		return testableTourProfile.getDurationMinAwaited();
	}

	public double getDurationMaxAwaited() {
		return testableTourProfile.getDurationMaxAwaited();
	}
}
