package de.talvivio.navigator.interfaces;

/**
 * Receiver kept by the device manager per permission request code. It declares no callback of its
 * own, since nothing calls one.
 */
public interface PermissionResultReceiver {
}
