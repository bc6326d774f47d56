/*
 * Holds four public, mutable int IDs (country, tile, node and edge) that together name one map
 * edge, filled in by the only constructor.
 */
package de.talvivio.localion.location;

public class EdgeReference {
    public int countryID;
    public int tileID;
    public int nodeID;
    public int edgeID;

    public EdgeReference(int countryID, int tileID, int nodeID, int edgeID) {
        this.countryID = countryID;
        this.tileID = tileID;
        this.nodeID = nodeID;
        this.edgeID = edgeID;
    }
}
