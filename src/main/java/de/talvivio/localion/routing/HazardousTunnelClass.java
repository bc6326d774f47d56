/*
 * Enumerates tunnel hazard categories: NONE plus eleven values named 9M24 through 9M34.
 */
package de.talvivio.localion.routing;

public enum  HazardousTunnelClass {
    NONE
    , HAZARDOUS_9M24
    , HAZARDOUS_9M25
    , HAZARDOUS_9M26
    , HAZARDOUS_9M27
    , HAZARDOUS_9M28
    , HAZARDOUS_9M29
    , HAZARDOUS_9M30
    , HAZARDOUS_9M31
    , HAZARDOUS_9M32
    , HAZARDOUS_9M33
    , HAZARDOUS_9M34
}
