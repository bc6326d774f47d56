/*
 * Holds one traffic event as placed on a route: where it starts along the route, how far it runs,
 * the time it costs, its relevance and whether routing takes it into account. Values arrive all at
 * once through the full constructor or set(), which overwrite every field and copy the
 * overlapping-ID array. The no-argument constructor instead marks distance and length as -1. The
 * getters only read the stored state.
 */
package de.talvivio.localion;

public class TrafficInfoOnRoute {

	private int id;
	private int type; // TrafficTypes
	private int distanceOnRoute; // in meters, take care with very long routes, int is limited to 2 147 483 647 (meters)
	private int lengthOnRoute; // in meters
	private int lossOfTime; // in seconds
	private int realLossOfTime; // in seconds
	private int relevance;
	
	private boolean affectsRouting;
	/**
	 * Null after the no-argument constructor, since only the full constructor and set() assign it;
	 * getOverlappingTraffic() then returns null.
	 */
	private Integer[] overlappingJamIDs; // ids of jams overlapping traffic with higher relevance
	
	private boolean usedForRouting;
	private int indexOfLocation;
	
	/**
	 * Leaves affectsRouting, usedForRouting and indexOfLocation at their Java defaults: false,
	 * false and 0.
	 */
	public TrafficInfoOnRoute() {
		id = 0;
		type = 0;
		distanceOnRoute = -1;
		lengthOnRoute = -1;
		lossOfTime = 0;
		realLossOfTime = 0;
		relevance = 0;		
	}

	public TrafficInfoOnRoute(int id, int type, int distanceOnRoute, int lengthOnRoute, int lossOfTime, int realLossOfTime,
			boolean affectsRouting, Integer[] overlappingJams, boolean usedForRouting, int positionInRoute, int relevance) {
		this.relevance = 0;
		this.id = id;
		this.type = type;
		this.distanceOnRoute = distanceOnRoute;
		this.lengthOnRoute = lengthOnRoute;
		this.lossOfTime = lossOfTime;
		this.realLossOfTime = realLossOfTime;
		this.affectsRouting = affectsRouting;
		// Copies element by element into a new array of the same length, so later writes to the
		// caller's array do not show up here; a null argument throws NullPointerException.
		this.overlappingJamIDs = new Integer[overlappingJams.length];
		for(int i = 0; i < overlappingJams.length; i++) {
			this.overlappingJamIDs[i] = overlappingJams[i];			
		}
		this.usedForRouting = usedForRouting;
		this.indexOfLocation = positionInRoute;
		this.relevance = relevance;
	}
	
	/**
	 * Reinitializes every field in place, so one object can be reused for another event; nothing
	 * from the earlier state survives.
	 */
	public void set(int id, int type, int distanceOnRoute, int lengthOnRoute, int lossOfTime, int realLossOfTime,
			boolean affectsRouting, Integer[] overlappingJams, boolean usedForRouting, int positionInRoute, int relevance) {
		this.id = id;
		this.type = type;
		this.distanceOnRoute = distanceOnRoute;
		this.lengthOnRoute = lengthOnRoute;
		this.lossOfTime = lossOfTime;
		this.realLossOfTime = realLossOfTime;
		this.affectsRouting = affectsRouting;
		this.overlappingJamIDs = new Integer[overlappingJams.length];
		for(int i = 0; i < overlappingJams.length; i++) {
			this.overlappingJamIDs[i] = overlappingJams[i];			
		}
		this.usedForRouting = usedForRouting;
		this.indexOfLocation = positionInRoute;
		this.relevance = relevance;
	}
	
	
	public int getID() { return id; }
	public int getType() { return type; }
	public int getDistanceOnRoute() { return distanceOnRoute; }
	public int getLengthOnRoute() { return lengthOnRoute; }
	public int getLossOfTime() { return lossOfTime; }
	public int getRealLossOfTime() { return realLossOfTime; }
	public boolean getAffectsRouting() { return affectsRouting ; }
	/**
	 * Returns the stored array itself, not a copy, so writes into it change this object.
	 */
	public Integer[] getOverlappingTraffic() { return overlappingJamIDs; }
	public boolean getUsedForRouting() { return usedForRouting; }	
	public int getIndexOfLocation() { return indexOfLocation; }
	public int getRelevance() { return relevance; }
}
