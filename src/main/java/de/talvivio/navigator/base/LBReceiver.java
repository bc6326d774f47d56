package de.talvivio.navigator.base;

import android.content.BroadcastReceiver;

/**
 * Base class for receivers.
 */
public abstract class LBReceiver extends BroadcastReceiver {
}
