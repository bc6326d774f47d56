/*
 * Kinds of add-on: full maps, extras, or any kind.
 */
package de.talvivio.navigator.constants;

public enum AddOnType {
    ADD_ON_TYPE_MAP,//full maps
    ADD_ON_TYPE_EXTRA,
    ADD_ON_TYPE_ANY

}
