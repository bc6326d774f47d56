/*
 * Reads and writes one traffic alternative through an ACSPackage: six int attributes and an int
 * array, each under its field's name, inside an object named TrafficAlternative. saveTo writes the
 * attributes in the same order loadFrom reads them, so the two must change together.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class TrafficAlternative implements ACSResponseType {

    public int timestamp;
    public int distanceOld;
    public int durationOld;
    public int closed;
    public int distance;
    public int duration;
    public int[] jamsOnRoute;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("TrafficAlternative");
        this.timestamp = acsp.readIntAttribute("timestamp");
        this.distanceOld = acsp.readIntAttribute("distanceOld");
        this.durationOld = acsp.readIntAttribute("durationOld");
        this.closed = acsp.readIntAttribute("closed");
        this.distance = acsp.readIntAttribute("distance");
        this.duration = acsp.readIntAttribute("duration");
        // The array is read whole by readIntArray rather than as a sub-list of objects, unlike the
        // list fields of TourResponse.
        this.jamsOnRoute = acsp.readIntArray("jamsOnRoute");
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("TrafficAlternative");
        acsp.writeIntAttribute(this.timestamp, "timestamp");
        acsp.writeIntAttribute(this.distanceOld, "distanceOld");
        acsp.writeIntAttribute(this.durationOld, "durationOld");
        acsp.writeIntAttribute(this.closed, "closed");
        acsp.writeIntAttribute(this.distance, "distance");
        acsp.writeIntAttribute(this.duration, "duration");
        // Written as a single int array attribute, the counterpart of readIntArray in loadFrom.
        acsp.writeIntArray(this.jamsOnRoute, "jamsOnRoute");
        acsp.endObjectWrite();
    }

}
