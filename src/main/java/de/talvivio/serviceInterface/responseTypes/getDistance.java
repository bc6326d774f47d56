/*
 * Carries a single double result, distance, read from and written to an ACSPackage inside an
 * object named getDistance; the write uses writeDoubleAttribute to match readDoubleAttribute.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class getDistance implements ACSResponseType {

    public double distance;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("getDistance");
        this.distance = acsp.readDoubleAttribute("distance");
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("getDistance");
        acsp.writeDoubleAttribute(this.distance, "distance");
        acsp.endObjectWrite();
    }
    
}
