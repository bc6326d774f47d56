/*
 * Enumerates hazardous material categories; NONE stands for no category.
 */
package de.talvivio.localion.routing;

public enum HazardousMaterialClass {
    NONE
    , DANGEROUS
    , GROUNDWATER
    , EXPLOSIVE
}
