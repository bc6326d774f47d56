/*
 * Three integer download states, numbered 0 for uninitialized up to 2 for downloaded.
 */
package de.talvivio.navigator.constants;

public class DownloadStates {
    public static final int DOWNLOAD_STATE_UNINITIALIZED = 0x0;
    public static final int DOWNLOAD_STATE_STARTED = 0x1;
    public static final int DOWNLOAD_STATE_DOWNLOADED = 0x2;
}
