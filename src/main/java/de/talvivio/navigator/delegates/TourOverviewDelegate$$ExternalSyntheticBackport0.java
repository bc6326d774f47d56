/*
 * Declares an empty final class that has no fields or methods.
 */
package de.talvivio.navigator.delegates;

public final class TourOverviewDelegate$$ExternalSyntheticBackport0
{
}
