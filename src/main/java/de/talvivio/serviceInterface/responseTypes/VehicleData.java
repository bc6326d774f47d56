/*
 * Reads and writes the vehicle properties of VehiclePropertyData under an outer object named
 * VehicleData, delegating every field to the superclass between the opening and closing calls,
 * while the inner object keeps its own name VehiclePropertyData.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;

public class VehicleData extends VehiclePropertyData {

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("VehicleData");
        acsp.beginEmbeddedSynch();
        super.loadFrom(acsp);
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("VehicleData");
        acsp.beginEmbeddedSynch();
        super.saveTo(acsp);
        acsp.endObjectWrite();
    }
    
}
