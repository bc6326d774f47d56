/*
 * Runs one-line address searches as engine tasks and turns each answer package into a LocationList
 * for the registered listeners. startSearch creates a task on an LBNStationAddressController and
 * passes along the inherited javaObjectID. The answer reaches parse, which reads the result code
 * and task id, converts every entry into a Location and calls onSearchFinished. close releases the
 * base finder first and then the controller; after that cancelSearchTask does nothing, while
 * startSearch creates a fresh controller.
 */
package de.talvivio.localion.search;

import pelnotia.base.services.ACSPackage;

import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.location.LocationList;
import de.talvivio.serviceInterface.controllers.LBNStationAddressController;
import de.talvivio.serviceInterface.responseTypes.OsiLocationListResponse;
import de.talvivio.serviceInterface.responseTypes.SearchTaskResult;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches addresses for a one-line text such as "Hannover Bellstieg 2". Each search runs as a task
 * in the engine; its locations arrive later through searchFinished and go to the listeners
 * together with the task id startSearch returned.
 */
public class AddressFinder extends AsynchronousFinder
{

    //--------------------------------------------------------------------------
    //	Local members
    //--------------------------------------------------------------------------
    private LBNStationAddressController addressController = null;

    /**
     * Copy-on-write, so listeners can be added or removed from other threads, or from inside a
     * callback, while onSearchFinished iterates.
     */
    private CopyOnWriteArrayList<OnFinishedListener> onFinishedListeners = new CopyOnWriteArrayList<OnFinishedListener>();

    public AddressFinder() {
        // Created up front. getController() creates a new one only after close() has set it to
        // null.
        this.addressController = new LBNStationAddressController();
    }

    /**
     * Recreates the controller on demand, which keeps startSearch working after close().
     * cancelSearchTask does not go through here.
     */
    private LBNStationAddressController getController() {
        if (addressController == null)
            addressController = new LBNStationAddressController();
        return addressController;
    }

    /**
     * Starts an address search.
     * @param searchText the address in one line, e.g. "Clemens 3016"
     * @param countryId the country to search in
     * @param position results near it come first; (-1, -1) or null for no position
     * @return The search id, -1 if the search could not be started.
     */
    public long startSearch(String searchText, int countryId, GeoCoord position) {
        if (searchText == null)
            searchText = "";
        // A null position is sent as (-1, -1), the same pair a caller may pass to mean no
        // position.
        double latitude = position == null ? -1D : position.latitude;
        double longitude = position == null ? -1D : position.longitude;

        SearchTaskResult result = getController().createTask(searchText, countryId, latitude, longitude, javaObjectID);

        // A null task result means no task was created, so -1 is returned in place of an id.
        return (result == null) ? -1 : result.TaskID;
    }

    public void cancelSearchTask(long taskId)
    {
        // After close() the controller is null, so cancelling does nothing.
        if (addressController != null)
            addressController.cancelTask(taskId);
    }

    /**
     * Closes the address finder and the underlying service.
     */
    public void close()
    {
        // First release super's internal resources.
        releaseFinder();

        // Then remove the service controller instance.
        if (addressController != null)
        {
            // Released before the reference is dropped; a second close() finds null and skips this
            // block.
            addressController.release();
            addressController = null;
        }
    }

    /**
     * Parses an address search result package and notifies the listeners.
     */
    @Override
    protected void parse(ACSPackage result)
    {
        // If parsing throws a PackageException, it is swallowed and no listener is notified for
        // that task.
        try {
            OsiLocationListResponse resultList = new OsiLocationListResponse();
            // beginParsing has to run before the attribute reads below.
            result.beginParsing("", -1L, -1L);
            int searchResult = result.readIntAttribute("SearchResult");
            long taskId = result.readIntAttribute("taskID");
            // Only SearchResult 1 reads entries. Any other value reports an empty list.
            if (searchResult == 1)
                resultList.loadFrom(result);
            else
                resultList.locations = new OsiLocationListResponse.LocationEntry[0];

            LocationList locationList = new LocationList();
            // Each entry becomes its own Location, in the order delivered. An empty array gives an
            // empty, non-null list, so listeners always receive a list.
            for (OsiLocationListResponse.LocationEntry entry : resultList.locations) {
                Location location = new Location();
                location.loadFrom(entry);
                locationList.addLocation(location);
            }
            // Listeners run on the thread that called parse.
            onSearchFinished(taskId, locationList);
        }
        catch (ACSPackage.PackageException e) {
        }
    }

    /**
     * The copy-on-write list iterates over a snapshot, so listeners added or removed during a
     * callback take effect only from the next notification.
     */
    protected void onSearchFinished(long searchID, LocationList result) {
        for (OnFinishedListener onFinishedListener : onFinishedListeners) {
            if (onFinishedListener != null) {
                onFinishedListener.onSearchFinished(this, searchID, result);
            }
        }
    }

    /**
     * Add onSearchFinished listener, unless it is already added.
     */
    public void addOnFinishedListener(OnFinishedListener onFinishedListener) {
        // Membership is tested with equals, so adding the same listener twice still notifies it
        // only once per result.
        if (!onFinishedListeners.contains(onFinishedListener)) {
            onFinishedListeners.add(onFinishedListener);
        }
    }

    /**
     * Remove onSearchFinished listener.
     */
    public void removeOnFinishedListener(OnFinishedListener onFinishedListener) {
        // Removing a listener that is not registered does nothing.
        onFinishedListeners.remove(onFinishedListener);
    }

    /**
     * Receives the finder, the search id and the found locations.
     */
    public interface OnFinishedListener {
        void onSearchFinished(AddressFinder sender, long searchID, LocationList resultList);
    }
}
