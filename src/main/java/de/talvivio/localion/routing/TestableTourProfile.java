/*
 * Holds the route options, the vehicle and the expected results for one test tour, where -1.0 in
 * an expected value marks it as not set. setChecks turns the values that are set into a bit mask,
 * with one ProfileCheck flag per value, and check tests flags against that mask. The start and
 * arrival times use a fixed calendar instant as their not-set marker instead of -1.0.
 */
package de.talvivio.localion.routing;

import de.talvivio.localion.location.GeoCoord;

import java.util.Date;
import java.util.GregorianCalendar;

public class TestableTourProfile {
	
	static final int ROAD_CLASS_COUNT = 8;

	/**
	 * Starts empty; setChecks rebuilds it and setCheck overwrites it as a whole.
	 */
	private int checkFlags = ProfileCheck.CHECK_NONE;		// Flags to specify the fields to test
	private RouteOptions		options = new RouteOptions();
	private VehicleProperties 	vehicle = new VehicleProperties();
	/**
	 * The min and max length and duration bounds are private and are read through their getters;
	 * setChecks does not look at them.
	 */
	private double				lengthMinAwaited = -1.0;		// Expected length of the route
	private double				lengthMaxAwaited = -1.0;
	private double				durationMinAwaited = -1.0;
	private double				durationMaxAwaited = -1.0;
	public double     lengthTunnelAwaited = -1.0;
	public double 	  lengthFerryAwaited = -1.0;
	public double 	  lengthCartrainAwaited = -1.0;
	public double		lengthTollstreetAwaited = -1.0;
	public double	  lengthJamAwaited = -1.0;
	public double  	  durationAwaited = -1.0;
	public double  	  averageSpeedAwaited = -1.0;
	public double		 lengthAwaited = -1.0;
	public double	 directLineAwaited = -1.0;
	public double		 lengthCityAwaited = -1.0;
	public double		 lengthMotorwayAwaited = -1.0;
	public double		 lengthFederalRoadAwaited = -1.0;	
	/**
	 * setChecks has no flag for these entries.
	 */
	public double		 lengthRoadClassAwaited[] = new double[ROAD_CLASS_COUNT];     // length per road class
	public double		 lengthMotorwayBABAwaited = -1.0;
	public double		 lengthTimeRestrictedAwaited = -1.0;
	public double		 lengthPreferredForestRC6Awaited = -1.0;
	public double		 lengthPreferredForestRC7Awaited = -1.0;
	public double		 deltaUpAwaited = -1.0;
	public double    deltaDownAwaited = -1.0;
	public double	 maxGradeUpAwaited = -1.0;
	public double 	 maxGradeDownAwaited = -1.0;
	public GeoCoord	 checkPoint = new GeoCoord(-1.0,-1.0);   		// Point to check distances from
	public double    maxDistanceToPointAwaited = -1.0;
	public double    minDistanceToPointAwaited = -1.0;
	/**
	 * Must be declared before the two Date fields, because instance initializers run in textual
	 * order and those fields call dummyTime.getTime(). Each call yields a new Date with the same
	 * instant, so the fields are compared with equals, not by identity.
	 */
	public GregorianCalendar	dummyTime = new GregorianCalendar(1990,0,1,12,0,0);
	public Date  		startTimeAwaited = dummyTime.getTime();
	public Date  		arrivalTimeAwaited = dummyTime.getTime();

	public TestableTourProfile() {
		// Java fills a new double array with 0.0, which would read as a set expectation, so every
		// entry is overwritten with the -1.0 marker.
		for( int i = 0; i < ROAD_CLASS_COUNT; i++ ) {
			lengthRoadClassAwaited[i] = -1.0;
		}
	}

	/**
	 * Each flag is a distinct single bit, so the sum built in setChecks equals a bitwise OR of the
	 * chosen flags; bits 0x1000 through 0x80000 are not assigned.
	 */
	public class ProfileCheck {
		public static final int CHECK_NONE						= 0;	// No check
		public static final int CHECK_LENGTH_TUNNEL 			= 0x00000001;
		public static final int CHECK_LENGTH_FERRY  			= 0x00000002;
		public static final int CHECK_LENGTH_CARTRAIN			= 0x00000004;
		public static final int CHECK_LENGTH_TOLLSTREET  		= 0x00000008;	
		public static final int CHECK_LENGTH_JAM     			= 0x00000010;	
		public static final int CHECK_DURATION   			    = 0x00000020;	
		public static final int CHECK_AVERAGE_SPEED  			= 0x00000040;	
		public static final int CHECK_LENGTH   				    = 0x00000080;	
		public static final int CHECK_LENGTH_DIRECT_LINE        = 0x00000100;	
		public static final int CHECK_LENGTH_CITY			    = 0x00000200;
		public static final int CHECK_LENGTH_MOTORWAY 			= 0x00000400;
		public static final int CHECK_LENGTH_FEDERAL_ROAD		= 0x00000800;
		public static final int CHECK_LENGTH_MOTORWAY_BAB 		= 0x00100000;
		public static final int CHECK_LENGTH_TIME_RESTRICTED 	= 0x00200000;
		public static final int CHECK_LENGTH_PREFERREDFOREST_RC6= 0x00400000;
		public static final int CHECK_LENGTH_PREFERREDFOREST_RC7= 0x00800000;
		public static final int CHECK_DELTA_UP 				    = 0x01000000;	
		public static final int CHECK_DELTA_DOWN 				= 0x02000000;	
		public static final int CHECK_MAX_GRADE_UP  			= 0x04000000;	
		public static final int CHECK_MAX_GRADE_DOWN  			= 0x08000000;	
		public static final int CHECK_MAX_DISTANCE_TO_POINT 	= 0x10000000;
		public static final int CHECK_MIN_DISTANCE_TO_POINT 	= 0x20000000;
		public static final int CHECK_TIMEMODES              	= 0x40000000;
	}	
	
	public void setChecks() {
		// Reset first so that a repeated call doesn't add a flag twice; adding the same bit twice
		// would carry into the next bit and turn on an unrelated check.
		checkFlags = ProfileCheck.CHECK_NONE;
		
		// Only the exact value -1.0 counts as unset, so 0.0 or any other number enables the check.
		// Example: with lengthAwaited 1000 and deltaUpAwaited 5, checkFlags ends as 0x80 +
		// 0x01000000 = 0x01000080.
		if( lengthTunnelAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_TUNNEL;
		}
		
		if( lengthFerryAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_FERRY;
		}
		if( lengthCartrainAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_CARTRAIN;
		}
		if( lengthTollstreetAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_TOLLSTREET;
		}
		if( lengthJamAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_JAM;
		}
		if( durationAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_DURATION;
		}
		if( averageSpeedAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_AVERAGE_SPEED;
		}
		if( lengthAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH;
		}
		if( directLineAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_DIRECT_LINE;
		}
		if( lengthCityAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_CITY;
		}
		if( lengthMotorwayAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_MOTORWAY;
		}
		if( lengthFederalRoadAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_FEDERAL_ROAD;
		}

		if( lengthMotorwayBABAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_MOTORWAY_BAB;
		}
		if( lengthTimeRestrictedAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_TIME_RESTRICTED;
		}
		if( lengthPreferredForestRC6Awaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_PREFERREDFOREST_RC6;
		}
		if( lengthPreferredForestRC7Awaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_LENGTH_PREFERREDFOREST_RC7;
		}

		// Deltas
		if( deltaUpAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_DELTA_UP;
		}
		if( deltaDownAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_DELTA_DOWN;
		}
		if( maxGradeUpAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_MAX_GRADE_UP;
		}
		if( maxGradeDownAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_MAX_GRADE_DOWN;
		}
		if( maxDistanceToPointAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_MAX_DISTANCE_TO_POINT;
		}
		if( minDistanceToPointAwaited != -1.0 ) {
			checkFlags += ProfileCheck.CHECK_MIN_DISTANCE_TO_POINT;
		}
		// If either time differs from the marker instant, the time check is enabled; Date.equals
		// compares the two by millisecond value.
		if( ! startTimeAwaited.equals(dummyTime.getTime()) || !arrivalTimeAwaited.equals(dummyTime.getTime())) {
			checkFlags += ProfileCheck.CHECK_TIMEMODES;
		}
	}
	
	/**
	 * Replaces the whole mask, so flags from an earlier setChecks are lost and any bits given are
	 * kept without checking.
	 */
	public void setCheck(int check) {
		this.checkFlags = check;
	}
	
	public int getCheck() {
		return checkFlags;
	}
	
	/**
	 * True when any bit of flag is set in the mask, so several flags OR-ed together ask whether at
	 * least one is enabled; CHECK_NONE always gives false.
	 */
	public boolean check(int flag) {
		return ( checkFlags & flag ) != 0; 
	}
	

	/**
	 * Stores the given object itself without copying it, which is how routes built in setupRoute
	 * share one options object.
	 */
	public void setOptions(RouteOptions options) {
		this.options = options;
	}
	
	public RouteOptions getOptions() {
		return options;
	}
	
	public void setVehicle(VehicleProperties vehicle) {
		this.vehicle = vehicle;
	}
	
	public VehicleProperties getVehicle() {
		return vehicle;
	}

	public void setLengthMinAwaited(double lengthMinAwaited) {
		this.lengthMinAwaited = lengthMinAwaited;
	}
	
	public double getLengthMinAwaited() {
		return lengthMinAwaited;
	}
	
	public void setLengthMaxAwaited(double lengthMaxAwaited) {
		this.lengthMaxAwaited = lengthMaxAwaited;
	}
	
	public double getLengthMaxAwaited() {
		return lengthMaxAwaited;
	}
	
	public void setDurationMinAwaited(double durationMinAwaited) {
		this.durationMinAwaited = durationMinAwaited;
	}
	
	public double getDurationMinAwaited() {
		return durationMinAwaited;
	}
	
	public void setDurationMaxAwaited(double durationMaxAwaited) {
		this.durationMaxAwaited = durationMaxAwaited;
	}
	
	public double getDurationMaxAwaited() {
		return durationMaxAwaited;
	}
	
	
	

}
