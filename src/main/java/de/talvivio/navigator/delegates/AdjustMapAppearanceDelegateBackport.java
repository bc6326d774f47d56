/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package de.talvivio.navigator.delegates;

public final class AdjustMapAppearanceDelegateBackport {

    public AdjustMapAppearanceDelegateBackport() {
    }
}
