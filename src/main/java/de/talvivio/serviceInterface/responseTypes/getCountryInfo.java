/*
 * Reads and writes one country entry through an ACSPackage as an object named getCountryInfo,
 * holding name and shortCut strings, four int attributes and a filename string. saveTo writes the
 * attributes in the same order loadFrom reads them.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class getCountryInfo implements ACSResponseType {

    public String name;
    public String shortCut;
    public int id;
    /**
     * time is stored as a plain int attribute, unlike the 64-bit timestamps of
     * TrafficInfoResponse.
     */
    public int time;
    public int flags;
    /**
     * filesize is an int, so values above Integer.MAX_VALUE, 2147483647, cannot be held here.
     */
    public int filesize;
    public String filename;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("getCountryInfo");
        this.name = acsp.readStringAttribute("name");
        this.shortCut = acsp.readStringAttribute("shortCut");
        this.id = acsp.readIntAttribute("id");
        this.time = acsp.readIntAttribute("time");
        this.flags = acsp.readIntAttribute("flags");
        this.filesize = acsp.readIntAttribute("filesize");
        this.filename = acsp.readStringAttribute("filename");
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("getCountryInfo");
        acsp.writeStringAttribute(this.name, "name");
        acsp.writeStringAttribute(this.shortCut, "shortCut");
        acsp.writeIntAttribute(this.id, "id");
        acsp.writeIntAttribute(this.time, "time");
        acsp.writeIntAttribute(this.flags, "flags");
        acsp.writeIntAttribute(this.filesize, "filesize");
        acsp.writeStringAttribute(this.filename, "filename");
        acsp.endObjectWrite();
    }

}
