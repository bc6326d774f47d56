/*
 * Guides the user through an address level by level on one LBNStationAddressController, which
 * holds the current level and its filtered matches. A caller sets the country, filters with
 * setSearchText, reads matches through getPotentialMatchCount and getMatchAt, and selects one. The
 * controller's answer to selectEntry decides whether the address is complete, and that answer is
 * kept in isDone because the controller is not asked again. getLocation and getTitle read the
 * controller's current state. close releases the controller, and any later call goes to a newly
 * created one.
 */
package de.talvivio.localion.search;

import de.talvivio.localion.location.Location;
import de.talvivio.serviceInterface.controllers.LBNStationAddressController;
import de.talvivio.serviceInterface.responseTypes.EntryListResponse;
import de.talvivio.serviceInterface.responseTypes.ListViewEntryCountResponse;
import de.talvivio.serviceInterface.responseTypes.LocationResponse;
import de.talvivio.serviceInterface.responseTypes.TextResponse;

/**
 * Searches an address step by step: each level (place, street, house number) is filtered with
 * setSearchText, and selecting one of its matches opens the next level, until the address is
 * complete (getIsDone) and getLocation returns it. goBackwards undoes one step.
 */
public class AddressFinderIterative
{
    /**
     * One match of the current level: its text and a detail text, e.g. the region of a place.
     */
    public static class AddressFinderResult {
        public String text;
        public String detailText;

        public AddressFinderResult(String text, String detailText) {
            this.text = text;
            this.detailText = detailText;
        }
    }

    //--------------------------------------------------------------------------
    //	Local members
    //--------------------------------------------------------------------------
    private LBNStationAddressController addressController = null;

    /**
     * Set by a selection that completed the address; every step back or new country clears it.
     */
    private boolean isDone = false;

    public AddressFinderIterative() {
        // Created up front. getController() creates a new one only after close() has set it to
        // null.
        this.addressController = new LBNStationAddressController();
    }

    /**
     * Recreated on demand, so a call after close() works on a fresh controller instead of failing
     * on null.
     */
    private LBNStationAddressController getController() {
        if (addressController == null)
            addressController = new LBNStationAddressController();
        return addressController;
    }

    /**
     * Selects the country and starts over at the first level.
     */
    public void setCountry(int countryId) {
        // isDone is cleared because a new country discards any completed address.
        getController().setInitialCountry(countryId);
        isDone = false;
    }

    /**
     * Filters the matches of the current level.
     */
    public void setSearchText(String searchText) {
        // Null is sent as the empty text; the test sends an empty text to list every match of a
        // level again.
        getController().setSuggest(searchText == null ? "" : searchText);
    }

    /**
     * The number of matches of the current level; 0 when the service does not answer.
     */
    public int getPotentialMatchCount() {
        ListViewEntryCountResponse result = getController().getEntryCount();
        // A count of 0 also makes selectByContent's loop end at once.
        return result == null ? 0 : result.entryCount;
    }

    /**
     * Never null: a match the service does not deliver has an empty text and detail text.
     */
    public AddressFinderResult getMatchAt(int index) {
        // Asks for a window of one entry, from index to index + 1. An index past the end, or a
        // missing name or info, falls back to empty strings.
        EntryListResponse result = getController().getEntries(index, index + 1);
        if (result != null && result.entries != null && result.entries.length > 0 && result.entries[0] != null) {
            EntryListResponse.entry entry = result.entries[0];
            return new AddressFinderResult(entry.entryName != null ? entry.entryName : "", entry.entryInfo != null ? entry.entryInfo : "");
        }
        return new AddressFinderResult("", "");
    }

    /**
     * Selects a match of the current level; this either opens the next level or completes the
     * address.
     */
    public void selectEntry(int index) {
        // Only a return value of 1 marks the address complete; any other value leaves isDone
        // false.
        isDone = getController().selectEntry(index) == 1;
    }

    /**
     * Selects the first match of the current level whose text equals the content, ignoring case.
     *
     * @return false if there is no such match
     */
    public boolean selectByContent(String content) {
        // The count is read once before the loop, and each getMatchAt is a separate controller
        // call. A null content never matches, because equalsIgnoreCase(null) is false.
        int count = getPotentialMatchCount();
        for (int i = 0; i < count; i++) {
            if (getMatchAt(i).text.equalsIgnoreCase(content)) {
                // Only the first equal match is selected; later matches with the same text are
                // ignored.
                selectEntry(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns to the previous level; from a completed address, back to its last level.
     */
    public void goBackwards() {
        // isDone is cleared whichever level the controller reopens.
        getController().goBackwards();
        isDone = false;
    }

    public boolean getIsDone() {
        return isDone;
    }

    /**
     * The completed address, or null while there is none.
     */
    public Location getLocation() {
        // isDone is not consulted; the result depends only on what the controller returns.
        LocationResponse result = getController().getLocation();
        if (result == null)
            return null;
        Location location = new Location();
        location.loadFrom(result);
        return location;
    }

    /**
     * The title of the current level; never null.
     */
    public String getTitle() {
        TextResponse result = getController().getTitle();
        return (result == null || result.text == null) ? "" : result.text;
    }

    /**
     * Closes the finder and the underlying service.
     */
    public void close() {
        // Released at most once per controller instance; a repeated close() skips this block and
        // only clears isDone.
        if (addressController != null) {
            addressController.release();
            addressController = null;
        }
        isDone = false;
    }
}
