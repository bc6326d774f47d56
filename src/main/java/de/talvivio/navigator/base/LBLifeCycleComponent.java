/*
 * Lets components receive pause, resume and stop calls, each defaulting to a no-op.
 */
package de.talvivio.navigator.base;

public interface LBLifeCycleComponent {

    default void onPause() {}

    default void onResume() {}

    default void onStop() {}
}
