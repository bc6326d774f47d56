/*
 * Stages of initializing, signing in and license handling, plus an error state.
 */
package de.talvivio.navigator.constants;

public enum ConnectionState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
    SIGNING_IN,
    SIGNED_IN,
    VOLUME_USER_HANDLING,
    HANDLING_LICENCE,
    NEW_PASSWORD_REQUIRED,
    ERROR,
}
