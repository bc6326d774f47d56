/*
 * AsyncTask base that adds a timeout and a slot for an exception. Subclasses do their work in
 * doInBackground, record problems with onExceptionOccurred and deliver the result in
 * onPostExecute. When the timeout is positive, onPreExecute starts a main-thread timer. If the
 * timer fires first, it records a TimeoutException and cancels with interruption, and onCancelled
 * then routes to onPostExecute(false), so subclasses need only one delivery path.
 */
package de.talvivio.navigator.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.ClientConfiguration;

import java.util.concurrent.TimeoutException;

/**
 * Base of the backend requests. The work runs in doInBackground and reports true on success; the
 * result is handed over in onPostExecute on the UI thread. A request still running when its
 * timeout has passed is cancelled, records a TimeoutException and reports false.
 *
 * @param <P> type of the parameters passed to execute
 * @param <R> type of the progress values
 */
public abstract class Request<P, R> extends AsyncTask<P, R, Boolean> {

    /**
     * Time in milliseconds the request may run; 0 or less disables the watchdog.
     */
    private final long timeout;

    /**
     * Stays null while no problem occurred. The last reported exception wins.
     */
    private volatile Exception exception = null;

    public Request(long timeout) {
        this.timeout = timeout;
    }

    @Override
    protected void onPreExecute() {
        // The watchdog runs on the UI thread, where onPostExecute runs as well, so a finished
        // request is never cancelled afterwards.
        if (timeout > 0) {
            // The delay starts in onPreExecute, so time spent waiting in the executor queue counts
            // toward the timeout.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getStatus() != Status.FINISHED && !isCancelled()) {
                    onExceptionOccurred(new TimeoutException("Request exceeded its timeout of " + timeout + " ms"));
                    // true interrupts the worker thread; a blocking call may still run on, but
                    // AsyncTask then calls onCancelled instead of onPostExecute.
                    cancel(true);
                }
            }, timeout);
        }
    }

    /**
     * A cancelled request still informs its handler, with false as result.
     */
    @Override
    protected void onCancelled(Boolean result) {
        // onPostExecute gets false even if doInBackground had already succeeded before the cancel.
        onPostExecute(false);
    }

    public void onExceptionOccurred(Exception exception) {
        // The field is volatile because the worker thread and the main thread both write it.
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Client configuration whose connection and socket timeouts are both set to the given value.
     *
     * @param timeout timeout in milliseconds
     */
    protected ClientConfiguration createNewClientConfiguration(int timeout) {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(timeout);
        clientConfiguration.setSocketTimeout(timeout);
        return clientConfiguration;
    }
}
