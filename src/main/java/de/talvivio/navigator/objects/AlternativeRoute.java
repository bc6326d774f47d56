/*
 * Records an alternative route offer, with when it was seen and how many seconds and meters it
 * saves. It decides whether this offer beats an earlier one strongly enough to be shown again.
 */
package de.talvivio.navigator.objects;

import java.util.concurrent.TimeUnit;

public class AlternativeRoute {
    /**
     * A saving must exceed the other route's saving by this factor, meaning more than 20 percent,
     * to count as better.
     */
    private static final double DISTANCE_SAVING_FACTOR_FOR_DIALOG = 1.2;
    private static final double TIME_SAVING_FACTOR_FOR_DIALOG = 1.2;
    /**
     * 15 minutes expressed in milliseconds (900000).
     */
    private static final long TIME_STAMP_THRESHOLD_FOR_DIALOG = TimeUnit.MINUTES.toMillis( 15 );

    private long timeStamp;
    private int timeSaved;
    private int distanceSaved;

    public AlternativeRoute( long timeStamp, int timeSavedSeconds, int distanceSavedMeters ) {
        this.timeStamp = timeStamp;
        this.timeSaved = timeSavedSeconds;
        this.distanceSaved = distanceSavedMeters;
    }
    
    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTimeSaved() {
        return timeSaved;
    }

    public int getDistanceSaved() {
        return distanceSaved;
    }

    /**
     * Determines whether this route is better than the given one by using constants defined in this
     * class.
     * @param otherRoute Another route object.
     * @return True if this route is better than the given one, false otherwise.
     */
    public boolean isBetterThan( AlternativeRoute otherRoute ) {
        // A null otherRoute means there is nothing to compare against, so any route wins.
        if ( otherRoute == null ) {
            return true;
        }
        // True when this route is more than 15 minutes newer than the other. Example: stamps
        // 1000000 and 50000 differ by 950000 ms, which exceeds 900000, so the result is true
        // whatever the savings.
        boolean isOlderThanTimeStampThreshold =
                ( this.timeStamp - otherRoute.getTimeStamp() ) > TIME_STAMP_THRESHOLD_FOR_DIALOG;

        // Example: other saves 100 s, 100 × 1.2 = 120; this must save more than 120 s, so 130
        // passes and 120 does not.
        boolean isTimeSavingFactorGreater =
                ( ( double )otherRoute.getTimeSaved() * TIME_SAVING_FACTOR_FOR_DIALOG ) < this.timeSaved;

        boolean isDistanceSavingFactorGreater =
                ( ( double )otherRoute.getDistanceSaved() * DISTANCE_SAVING_FACTOR_FOR_DIALOG ) < this.distanceSaved;

        return ( isOlderThanTimeStampThreshold || isTimeSavingFactorGreater || isDistanceSavingFactorGreater );
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ timeStamp: " + this.timeStamp +
                ", timeSaved: " + this.timeSaved +
                ", distanceSaved: " + this.distanceSaved + "}";
    }
}
