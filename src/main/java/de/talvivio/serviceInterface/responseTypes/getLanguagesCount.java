/*
 * Carries a single int result, value, inside an object named getLanguagesCount; loadFrom and
 * saveTo each handle that one attribute between the opening and closing object calls.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class getLanguagesCount implements ACSResponseType {

    /**
     * Stays at the default zero until loadFrom sets it.
     */
    public int value;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("getLanguagesCount");
        this.value = acsp.readIntAttribute("value");
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("getLanguagesCount");
        acsp.writeIntAttribute(this.value, "value");
        acsp.endObjectWrite();
    }

}
