package de.talvivio.navigator;

/**
 * Shows the different types of toasts that can be instantiated in the Aws main manager.
 */
public enum AwsToastType {
    /**
     * User has signed up.
     */
    SIGNED_UP_SUCCEEDED,
    /**
     * User has signed in.
     */
    SIGNED_IN_SUCCEEDED,
    /**
     * User has signed out.
     */
    SIGNED_OUT_SUCCEEDED,
    /**
     * User has changed password after going through AWS "Forgot Password" step and entering a confirmation code.
     */
    PASSWORD_UPDATE_SUCCEEDED,
    /**
     * Authentication user or unauthenticated user is connecting.
     */
    CONNECTING,
    /**
     * User is connecting again.
     */
    REFRESHING_TRAFFIC,
    /**
     * The user wants to sign in with a new license after signing in and resetting the app.
     */
    LICENSE_UPDATE_STARTED,
    /**
     * When no corresponding update was found for the current user.
     */
    NO_LICENSE_UPDATE_FOUND,
    /**
     * Users session is expired, so we need to re-authenticate the user with username and password.
     */
    RE_AUTHENTICATING
}
