package de.talvivio.navigator.interfaces;

/**
 * Listener informed when an entry of a list preference was chosen.
 */
public interface OnEntrySelectedListener {

    /**
     * @param id         the view id of the preference the entry belongs to
     * @param entryTitle the title of the selected entry
     * @param position   the index of the selected entry
     */
    void onEntrySelected(int id, String entryTitle, int position);
}
