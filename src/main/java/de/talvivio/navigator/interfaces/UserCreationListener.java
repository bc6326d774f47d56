package de.talvivio.navigator.interfaces;

/**
 * Listener informed about the result of a user creation request for a volume license.
 */
public interface UserCreationListener {

    /**
     * @param hasSucceeded true if the user was created
     * @param response     the body of the answer, empty after a failure
     * @param exception    the exception that made the request fail, null on success
     */
    void onFinished(boolean hasSucceeded, String response, Exception exception);
}
