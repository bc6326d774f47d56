/*
 * Callbacks that carry the changelog's loading state to its screen.
 */
package de.talvivio.navigator.screens;

public interface ChangelogScreen extends ExplanationScreen {
    void retrievedChangelog(String changelog);
    void failureDuringChangelogRetrieval();
    void updatingInformation();
}
