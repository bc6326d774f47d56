/*
 * Four app states, with UNSET being the first one declared.
 */
package de.talvivio.navigator.constants;

public enum AppState {
    UNSET,
    RUNNING,
    PAUSED,
    PAUSED_NAVIGATION,
}
