/*
 * Reads and writes one language entry through an ACSPackage as an object named getLanguageInfo,
 * with two string attributes, shortCut and name, and an int attribute, speakers, written in the
 * same order they are read.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class getLanguageInfo implements ACSResponseType {

    public String shortCut;
    public String name;
    /**
     * speakers is an int, so counts above 2147483647 cannot be held.
     */
    public int speakers;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("getLanguageInfo");
        this.shortCut = acsp.readStringAttribute("shortCut");
        this.name = acsp.readStringAttribute("name");
        this.speakers = acsp.readIntAttribute("speakers");
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("getLanguageInfo");
        acsp.writeStringAttribute(this.shortCut, "shortCut");
        acsp.writeStringAttribute(this.name, "name");
        acsp.writeIntAttribute(this.speakers, "speakers");
        acsp.endObjectWrite();
    }
    
}
