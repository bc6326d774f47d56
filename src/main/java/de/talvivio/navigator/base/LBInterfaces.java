/*
 * Groups small callback interfaces: completion, boolean outcome, success or failure with a reason,
 * a typed result, and a typed result with a separate callback for thrown errors.
 */
package de.talvivio.navigator.base;

public class LBInterfaces {

    public interface OnFinishedListener {

        void onFinished();
    }

    public interface OnSuccessListener {

        void onResult(boolean success);
    }

    public interface OnResultListener {

        void onSuccess();

        void onFailure(String reason);
    }

    public interface ResultListener<T> {

        void onResult(T result);
    }

    public interface ResultListenerWithExceptionHandling<T> extends ResultListener<T>{

        void onFailure(Throwable t);
    }
}
