/*
 * Lists the kinds of back-press handling, each flagged with whether the action resets after a
 * timeout.
 */
package de.talvivio.navigator.objects;

public enum BackPressAction {
    BACK_PRESS_DEFAULT( false ),
    BACK_PRESS_NAVIGATION_DRAWER( true ),
    BACK_PRESS_SEARCH_SCREEN( true ),
    BACK_PRESS_FROM_MAP_TO_PREVIOUS( false );

    private final boolean resetAfterTimeout;

    BackPressAction( boolean resetAfterTimeout ) {
        this.resetAfterTimeout = resetAfterTimeout;
    }

    public boolean isResetAfterTimeout() {
        return resetAfterTimeout;
    }
}
