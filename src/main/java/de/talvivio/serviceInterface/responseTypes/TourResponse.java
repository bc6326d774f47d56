/*
 * Reads and writes a tour record through an ACSPackage: three scalar attributes, then a list of
 * locations and a list of regression-test entries. loadFrom and saveTo walk the fields in the same
 * order and under the same attribute names, so a change to one must be mirrored in the other. Each
 * list element is handled by a nested subclass that frames the inherited object read or write as
 * one list entry.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class TourResponse implements ACSResponseType {

    public String name;
    public int routenID;
    public String infoText;
    public TourLocation[] locations;
    public TourRegressionTestEntry[] tests;

    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("TourResponse");
        this.name = acsp.readStringAttribute("name");
        this.routenID = acsp.readIntAttribute("routenID");
        this.infoText = acsp.readStringAttribute("infoText");
        // The count returned by beginSubListRead sizes the array; with a count of zero the array
        // is empty, the loop is skipped and endListRead still closes the list.
        int count = acsp.beginSubListRead("locations", "TourLocation", null);
        locations = new TourLocation[count];
        for (int i = 0; i < count; i++) {
            this.locations[i] = new TourLocation();
            locations[i].loadFrom(acsp);
        }
        acsp.endListRead();
        // The tests list is opened only after the locations list is closed, matching the order in
        // which saveTo writes them.
        count = acsp.beginSubListRead("tests", "TourRegressionTestEntry", null);
        tests = new TourRegressionTestEntry[count];
        for (int i = 0; i < count; i++) {
            this.tests[i] = new TourRegressionTestEntry();
            tests[i].loadFrom(acsp);
        }
        acsp.endListRead();
        acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("TourResponse");
        acsp.writeStringAttribute(this.name, "name");
        acsp.writeIntAttribute(this.routenID, "routenID");
        acsp.writeStringAttribute(this.infoText, "infoText");
        // The list length is written before its elements, so locations and tests must be non-null
        // before saving.
        acsp.beginSubListWrite("locations", "TourLocation", locations.length);
        for (int i = 0; i < locations.length; i++) {
            locations[i].saveTo(acsp);
        }
        acsp.endListWrite();
        acsp.beginSubListWrite("tests", "TourRegressionTestEntry", tests.length);
        for (int i = 0; i < tests.length; i++) {
            tests[i].saveTo(acsp);
        }
        acsp.endListWrite();
        acsp.endObjectWrite();
    }

    /**
     * Wraps the inherited LocationResponse read or write in list-entry calls so the object is
     * framed as one element of the locations list; endObjectRead and endObjectWrite close that
     * framing after the inherited body.
     */
    public static class TourLocation extends LocationResponse {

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

    /**
     * Same framing as TourLocation, applied to the entries of the tests list.
     */
    public static class TourRegressionTestEntry extends TourRegressionTestData {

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
