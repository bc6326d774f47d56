/*
 * MainActivity variant that reports no native side and skips shared library setup entirely.
 */
package de.talvivio.navigator;

public class MainActivityWithoutSharedLibrarySetup extends MainActivity {

    @Override
    public boolean isNativeSideAvailable() {
        return false;
    }

    @Override
    public void setupSharedLibrary() {
        // do nothing
    }
}
