/*
 * Declares an empty final class with no fields or methods.
 */
package de.talvivio.navigator.panels;

public final class LicensePanel$$ExternalSyntheticBackport0 {
}
