/*
 * Lists the tour-intent app states: created and imported, with codes 5 and 6, plus two-digit
 * variants whose first digit repeats the base code (51, 52, 61, 62).
 */
package de.talvivio.lnintents;

public enum TourIntentAppState {
    INTENT_TOUR_CREATED (5),
    INTENT_TOUR_CREATED_OPTIMIZE (51),
    INTENT_TOUR_CREATED_RETURN (52),
    INTENT_TOUR_IMPORTED(6),
    INTENT_TOUR_IMPORTED_OPTIMIZE (61),
    INTENT_TOUR_IMPORTED_RETURN(62);

    private final int value;
    TourIntentAppState(int value){
        this.value=value;
    }
    public int getValue()
    {
        return value;
    }
    /**
     * Scans all six constants and returns null when no code matches, for example 7 or 0, so
     * callers must check for null.
     */
    public static TourIntentAppState findAppStateByValue(int value){
        for(TourIntentAppState appStatus : values()){
            if( appStatus.getValue() == value){
                return appStatus;
            }
        }
        return null;
    }
}
