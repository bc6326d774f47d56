package de.talvivio.localion;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.streams.AMemStream;
import pelnotia.base.system.AObject;

import de.talvivio.localion.poi.LBPoiList;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for finders whose results arrive asynchronously. A reference to this object is retained on construction
 * and released with {@link #releaseFinder()}. Subclasses parse the received package.
 */
public abstract class AsynchronousFinder {
    /**
     * -1 means no reference is currently held. Any other value is the id returned by
     * AObject.retain.
     */
    protected long javaObjectID = -1;

    private CopyOnWriteArrayList<OnFinishedListener> onFinishedListeners = new CopyOnWriteArrayList<OnFinishedListener>();

    public AsynchronousFinder() {
        // Retained on construction. The reference stays held until releaseFinder() is called.
        javaObjectID = AObject.retain(this);
    }

    public void releaseFinder() {
        // Resetting to -1 after release makes further calls do nothing, so the id is released at
        // most once.
        if (javaObjectID != -1) {
            AObject.release(javaObjectID);
            javaObjectID = -1;
        }
    }

    /**
     * Called with the content of the answer in raw format.
     *
     * @param searchResponse the search-result as it was sent by the service, in raw-bytes to be specifically parsed.
     */
    public void searchFinished(byte[] searchResponse) {
        // A null response is ignored: nothing is parsed and no listener is called from here.
        if (searchResponse != null) {
            AMemStream stream = new AMemStream(searchResponse);
            ACSPackage answerPackage = new ACSPackage(stream, false, false);
            parse(answerPackage);
        }
    }

    /**
     * Parses the contents of the data package.
     *
     * @param aCSPackage the response package from the service
     */
    protected abstract void parse(ACSPackage aCSPackage);


    /**
     * Subclasses call this once results are parsed. The copy-on-write list iterates over a
     * snapshot, so listeners added or removed during a callback take effect only from the next
     * notification.
     */
    protected void onSearchFinished(long searchID, LBPoiList result) {
        for (OnFinishedListener onFinishedListener : onFinishedListeners) {
            // The list accepts null, so a null listener passed to addOnFinishedListener is skipped
            // here instead of throwing.
            if (onFinishedListener != null) {
                onFinishedListener.onSearchFinished(searchID, result);
            }
        }
    }

    /**
     * Add onSearchFinished listener, unless it is already added.
     */
    public void addOnFinishedListener(OnFinishedListener onFinishedListener) {
        // Equality is by equals(), so the same listener added twice is notified only once per
        // result.
        if (!onFinishedListeners.contains(onFinishedListener)) {
            onFinishedListeners.add(onFinishedListener);
        }
    }

    /**
     * Remove onSearchFinished listener.
     */
    public void removeOnFinishedListener(OnFinishedListener onFinishedListener) {
        // Removing a listener that was never added has no effect.
        onFinishedListeners.remove(onFinishedListener);
    }

    /**
     * Receives the search id together with the parsed result list.
     */
    public interface OnFinishedListener {
        void onSearchFinished(long searchID, LBPoiList responseList);
    }


}
