/*
 * Notification manager whose makeTextToast override does nothing, so toast requests are ignored.
 */
package de.talvivio.navigator.managers;

import javax.inject.Inject;

public class TestAndroidNotificationManager extends AndroidNotificationManager {
    @Inject
    public TestAndroidNotificationManager() {

    }
    @Override
    protected void makeTextToast(String message, int duration){

    }

}
