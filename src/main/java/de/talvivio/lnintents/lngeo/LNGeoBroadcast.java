package de.talvivio.lnintents.lngeo;

import android.content.Intent;

/**
 * Geo broadcast data object.
 */
public class LNGeoBroadcast
{
    //  The timestamp
	private long timeStamp = 0;
	// The formatted destinations string
	private String destinations = "";
	// The estimation for timeInterval to be completed on current route
	private long etaTotal = 0;
	// The estimation for timeInterval to next maneuver
	private long etaNext = 0;
	// The estimation for total distance for current route
	private double distanceTotal = 0;
	// The estimation for distance to next maneuver
	private double distanceNext = 0;
	// The current Position
	private String position = "";
	// For convenience the latitude of current position as double
	private double latitude = 0;
	// For convenience the longitude of current position as double
	private double longitude = 0;
	// Current speed
	private int currentSpeed = 0;
	// Speed limit
	private int speedLimit = 0;
	// Is navigation currently active
	private boolean isNavigating = false;
	// Information about what eventType triggered this broadcast eventType
	private String eventType = "";

	/**
	 * A null intent leaves every field at its default, including a timeStamp of 0.
	 */
	public LNGeoBroadcast(final Intent intent) 
	{
		if(intent == null)
		{
			return;
		}

		// Timestamp
		this.timeStamp = System.currentTimeMillis();

		// Destination points
		this.destinations = intent.hasExtra("LB_DESTINATION") ? intent.getStringExtra("LB_DESTINATION") : "";
		
		// Estimated times
		this.etaTotal = intent.getLongExtra("LB_ETA_TOTAL", 0);
		// Missing time and distance extras read as zero, so zero cannot be told apart from absent.
		this.etaNext = intent.getLongExtra("LB_ETA_NEXT", 0);
		
		// Estimated distance
		this.distanceTotal = intent.getDoubleExtra("LB_REMAINING_DISTANCE_TOTAL", 0.0d);
		this.distanceNext = intent.getDoubleExtra("LB_REMAINING_DISTANCE_NEXT", 0.0d);
		
		// Current position
		this.position = intent.hasExtra("LB_CURRENT_POSITION") ? intent.getStringExtra("LB_CURRENT_POSITION") : "";
		// Latitude and longitude default to 0.0 when absent, which is also a valid coordinate.
		this.latitude = intent.getDoubleExtra("LB_CURRENT_POSITION_LAT", 0.0d);
		this.longitude = intent.getDoubleExtra("LB_CURRENT_POSITION_LON", 0.0d);
		
		// Current speed
		this.currentSpeed = intent.getIntExtra("LB_CURRENT_SPEED", 0);
		// Speed limitation
		this.speedLimit = intent.getIntExtra("LB_SPEED_LIMIT", 0);
		
		// Is navigating indicator
		this.isNavigating = intent.getBooleanExtra("LB_IS_NAVIGATING", false);

		// String fields check hasExtra so that an absent key gives an empty string instead of
		// null.
		this.eventType = intent.hasExtra("LB_EVENT_TYPE")? intent.getStringExtra("LB_EVENT_TYPE") : "";
	}

	/**
	 * Time of receipt on this device, set in the constructor, not a value carried by the intent.
	 */
	public long getTimeStamp()
	{
		return this.timeStamp;
	}

	public String getDestinations()
	{
		return this.destinations;
	}

	public long getEtaTotal()
	{
		return this.etaTotal;
	}

	public long getEtaNext()
	{
		return this.etaNext;
	}

	public double getDistanceTotal()
	{
		return this.distanceTotal;
	}

	public double getDistanceNext()
	{
		return this.distanceNext;
	}

	public String getPosition()
	{
		return this.position;
	}

	public double getLatitude()
	{
		return this.latitude;
	}

	public double getLongitude()
	{
		return this.longitude;
	}

	public int getCurrentSpeed()
	{
		return this.currentSpeed;
	}

	public int getSpeedLimit()
	{
		return this.speedLimit;
	}

	public boolean isNavigating()
	{
		return this.isNavigating;
	}

	/**
	 * @return The eventType of the broadcast.
	 */
	public String getEventType()
	{
		return this.eventType;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		// The fields compared by equals feed the hash; timeStamp and the doubles are left out,
		// since equals ignores timeStamp and treats 0.0 and -0.0 as equal.
		result = prime * result + (this.destinations == null ? 0 : this.destinations.hashCode());
		result = prime * result + (int) (this.etaTotal ^ (this.etaTotal >>> 32));
		result = prime * result + (int) (this.etaNext ^ (this.etaNext >>> 32));
		result = prime * result + (this.position == null ? 0 : this.position.hashCode());
		result = prime * result + this.currentSpeed;
		result = prime * result + this.speedLimit;
		result = prime * result + (this.isNavigating ? 1231 : 1237);
		result = prime * result + (this.eventType == null ? 0 : this.eventType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}

		if(obj == null)
		{
			return false;
		}

		// Exact class match, so an instance of a subclass never equals an instance of this class.
		if(this.getClass() != obj.getClass())
		{
			return false;
		}

		LNGeoBroadcast other = (LNGeoBroadcast) obj;
		
		// Equal when every field except timeStamp matches. Doubles are compared with !=, so a NaN
		// field never equals another instance.
		return
			!this.destinations.equals(other.destinations) ||
			this.etaTotal != other.etaTotal ||
			this.etaNext != other.etaNext ||
			this.distanceTotal != other.distanceTotal ||
			this.distanceNext != other.distanceNext ||
			!this.position.equals(other.position) ||
			this.latitude != other.latitude ||
			this.longitude != other.longitude ||
			this.currentSpeed != other.currentSpeed ||
			this.speedLimit != other.speedLimit ||
			this.isNavigating != other.isNavigating ||
			!this.eventType.equals(other.eventType) ?
			false : true;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append(this.getClass().getSimpleName());
		builder.append("{ ");
		builder.append("timeStamp: ").append(this.timeStamp);
		builder.append(", ");
		builder.append("destinations: ").append(this.destinations);
		builder.append(", ");
		builder.append("etaTotal: ").append(this.etaTotal);
		builder.append(", ");
		builder.append("etaNext: ").append(this.etaNext);
		builder.append(", ");
		builder.append("distanceTotal: ").append(this.distanceTotal);
		builder.append(", ");
		builder.append("distanceNext: ").append(this.distanceNext);
		builder.append(", ");
		builder.append("position: ").append(this.position);
		builder.append(", ");
		builder.append("latitude: ").append(this.latitude);
		builder.append(", ");
		builder.append("longitude: ").append(this.longitude);
		builder.append(", ");
		builder.append("currentSpeed: ").append(this.currentSpeed);
		builder.append(", ");
		builder.append("speedLimit: ").append(this.speedLimit);
		builder.append(", ");
		builder.append("isNavigating: ").append(this.isNavigating);
		builder.append(", ");
		builder.append("eventType: ").append(this.eventType);

		return builder.toString();
	}
}
