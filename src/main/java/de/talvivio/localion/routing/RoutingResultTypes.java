/*
 * Defines the routing result codes and a holder for one code, which stays UNKNOWN_ERROR until
 * setCode stores another value.
 */
package de.talvivio.localion.routing;

public class RoutingResultTypes {
	/**
	 * Routing result codes
	 */
    public static final int OK 							= 0;
    /**
     * OK and OK_NOT_FINALIZED are the only non-negative codes, and the errors run from -1 to -40
     * with no gaps, so a code of 0 or more separates success from failure.
     */
    public static final int OK_NOT_FINALIZED			= 1;
	public static final int INVALID_HANDLE  			= -1;
	public static final int INVALID_PARAMETER  			= -2;
	public static final int STILL_RUNNING  				= -3;
	public static final int NOT_RUNNING  				= -4;
	public static final int NO_GEOBASE 					= -5;
	public static final int NO_GEOSESSION 				= -6;
	public static final int NO_GEOEDGE 					= -7;
	public static final int ROUTING_ABORTED 			= -8;
	public static final int VERSION_NOT_SUPPORTED 		= -9;	
	public static final int NO_VEHICLE 					= -10;
	public static final int NO_OPTIONS 					= -11;
	public static final int NO_ROUTE 					= -12;
	public static final int NO_STATIONS 				= -13;
	public static final int TOO_MANY_STATIONS 			= -14;
	public static final int TOO_MANY_STATIONS_FOR_OPTIMIZATION 	=-15;
	public static final int COULDNOT_REACH_ALL_STATIONS	= -16;
	public static final int ARRIVAL_WITH_TIMERESTRICTION = -17;
	public static final int NO_ROUTE_MEMORY 			= -18;
	public static final int TOO_LESS_ROUTE_MEMORY 		= -19;
	public static final int INVALID_STOPOVER 			= -20;
	public static final int INVALID_EDGEREF 			= -21;
	public static final int	INVALID_TERMIN				= -22;
	public static final int INVALID_DIVIDER				= -23;
	public static final int INVALID_OPTIMIZE_TOUR		= -24;
	public static final int INVALID_OPTIMIZATION 		= -25;
	public static final int INVALID_VEHICLE_TYPE 		= -26;
	public static final int INVALID_SPEED 				= -27;
	public static final int INVALID_CONSUMPTION 		= -28;
	public static final int INVALID_TANKVOLUME 			= -29;
	public static final int INVALID_EDGEREF_IN_ROADBLOCKS= -30;
	public static final int INVALID_ROADBLOCK_SPEED		= -31;
	public static final int NO_MEMORY 					= -32;
	public static final int	INVALID_LOCATION_TYPE 		= -33;
	public static final int INVALID_COUNTRY 			= -34;
	public static final int INVALID_VERSION 			= -35;
	public static final int UNKNOWN_ERROR 				= -36;
	public static final int ROUTER_NOT_CREATED		= -37;
	public static final int INVALID_ROUTE_INDEX		= -38;
	public static final int DESTINATION_HAS_TRANSPORTRESTRICTION=-39;	
	public static final int UNKNOWEN_PROFILE			= -40;

	
	/**
	 * Result code, defaults to {@link RoutingResultTypes#UNKNOWN_ERROR}
	 */
	private int code = UNKNOWN_ERROR;
	
	
	/**
	 * Returns -36 on an instance whose code was never set.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Stores any int without checking it, so values outside the listed constants are kept as
	 * given.
	 */
	public void setCode(int code) {
		this.code = code;
	}	

}
