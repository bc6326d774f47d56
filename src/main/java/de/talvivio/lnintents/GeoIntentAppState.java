/*
 * Lists the geo-intent app states, each paired with a fixed int code; findAppStateByValue maps a
 * code back to its constant.
 */
package de.talvivio.lnintents;

public enum GeoIntentAppState {
    INTENT_INPUT (0),
    INTENT_DESTINATION (1),
    INTENT_ROUTE (2),
    INTENT_NAV (3),
    INTENT_NAV_DELAY(4),
    INTENT_NAV_DEMO(31),
    INTENT_NAV_DEMO_DELAY(41);

    private final int value;
    GeoIntentAppState(int value){
        this.value=value;
    }
    public int getValue()
    {
        return value;
    }
    /**
     * Scans all seven constants and returns null for an unknown code such as 5, so callers must
     * check for null.
     */
    public static GeoIntentAppState findAppStateByValue(int value){
        for(GeoIntentAppState appStatus : values()){
            if( appStatus.getValue() == value){
                return appStatus;
            }
        }
        return null;
    }
}
