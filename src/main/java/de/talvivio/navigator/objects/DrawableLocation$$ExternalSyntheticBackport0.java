/*
 * Declares an empty final class with no fields or methods.
 */
package de.talvivio.navigator.objects;

public final class DrawableLocation$$ExternalSyntheticBackport0 {}
