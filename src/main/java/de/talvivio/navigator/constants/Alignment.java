/*
 * Two horizontal alignment choices, left and right.
 */
package de.talvivio.navigator.constants;

public enum Alignment {
    LEFT,
    RIGHT
}
