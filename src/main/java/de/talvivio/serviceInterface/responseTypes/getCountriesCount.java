/*
 * Wraps a single int result, value, in an object named getCountriesCount so it can be read from
 * and written to an ACSPackage as one attribute.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class getCountriesCount implements ACSResponseType {

    /**
     * saveTo writes whatever this holds, including the default zero when loadFrom was never
     * called.
     */
    public int value;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("getCountriesCount");
        this.value = acsp.readIntAttribute("value");
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("getCountriesCount");
        acsp.writeIntAttribute(this.value, "value");
        acsp.endObjectWrite();
    }
    
}
