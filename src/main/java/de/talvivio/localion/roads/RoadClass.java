package de.talvivio.localion.roads;

/**
 * Enumeration to represent 'access' classes of the edge or parts of an edge.
 */
public enum  RoadClass
{
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinal values.
     */
    MOTORWAY,
    MAJOR_ROAD,
    ADD_MAJOR_ROADS,
    LOCAL_CONNECTING_ROAD,
    LOCAL_PRIORITY_ROAD,
    LOCAL_ROAD,
    LOCAL_MINOR_ROAD,
    OTHER_ROAD
}
