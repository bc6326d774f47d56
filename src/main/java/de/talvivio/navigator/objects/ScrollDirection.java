/*
 * Three scroll states, where UNCHANGED means no movement.
 */
package de.talvivio.navigator.objects;

public enum ScrollDirection {
    UP, DOWN, UNCHANGED
}
