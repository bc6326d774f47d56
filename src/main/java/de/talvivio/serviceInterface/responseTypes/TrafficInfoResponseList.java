/*
 * Reads and writes a list of traffic reports through an ACSPackage: an object named
 * TrafficInfoResponseList holding one sub-list, traffic, whose entries are TrafficInfoData
 * objects. The nested TrafficInfoData reuses the fields of TrafficInfoResponse and wraps each
 * entry in list-entry calls.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class TrafficInfoResponseList implements ACSResponseType {

    public TrafficInfoData[] traffic;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("TrafficInfoResponseList");
        // The returned count sizes the array; a count of zero yields an empty array, and
        // endListRead still closes the list.
        int count = acsp.beginSubListRead("traffic", "TrafficInfoData", null);
        this.traffic = new TrafficInfoData[count];
        for (int i = 0; i < count; i++) {
            this.traffic[i] = new TrafficInfoData();
            traffic[i].loadFrom(acsp);
        }
        acsp.endListRead();
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("TrafficInfoResponseList");
        // traffic must be non-null, since its length is written as the list size before the
        // entries.
        acsp.beginSubListWrite("traffic", "TrafficInfoData", this.traffic.length);
        for (int i = 0; i < this.traffic.length; i++) {
            this.traffic[i].saveTo(acsp);
        }
        acsp.endListWrite();
        acsp.endObjectWrite();
    }

    /**
     * The calls around super.loadFrom and super.saveTo frame one inherited TrafficInfoResponse as
     * a single list entry.
     */
    public static class TrafficInfoData extends TrafficInfoResponse {

        public void loadFrom(ACSPackage acsp) throws PackageException {
            acsp.beginListObjectRead();
            acsp.beginEmbeddedSynch();
            super.loadFrom(acsp);
            acsp.endObjectRead();
        }

        public void saveTo(ACSPackage acsp) throws PackageException {
            acsp.beginListObjectWrite();
            acsp.beginEmbeddedSynch();
            super.saveTo(acsp);
            acsp.endObjectWrite();
        }

    }
    
}
