package de.talvivio.navigator.interfaces;

/**
 * Listener informed about the result of a volume license information request.
 */
public interface VolumeLicenseInfoListener {

    /**
     * @param hasSucceeded true if the information was received
     * @param response     the body of the answer, empty after a failure
     * @param exception    the exception that made the request fail, null on success
     */
    void onFinished(boolean hasSucceeded, String response, Exception exception);
}
