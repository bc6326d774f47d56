/*
 * Reads and writes one traffic report through an ACSPackage as an object named
 * TrafficInfoResponse, with every field stored as an attribute under its own name. loadFrom and
 * saveTo visit the fields in one fixed order and with matching value kinds (int, string, double
 * array and 64-bit long), so adding, removing or retyping a field means changing both methods at
 * the same position. TrafficInfoResponseList reuses this class for its list entries through a
 * subclass.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class TrafficInfoResponse implements ACSResponseType {

    public int id;
    public int type;
    public int subtype;
    public String street;
    public String location;
    public String locationFrom;
    public String locationTo;
    public String suburbFrom;
    public String suburbTo;
    public String event;
    public String text;
    public String roadNumber;
    public String exitFrom;
    public String exitTo;
    public int roadNumberDesign;
    public int country;
    public String eventTitle;
    public String eventTitleShort;
    /**
     * Read and written as one whole double array, not as separate attributes.
     */
    public double[] bounds;
    public int distance;
    public int directLine;
    /**
     * start, stop and stamp are the only long fields; they go through the Int64 read and write
     * calls, while every other number in this class is an int.
     */
    public long start;
    public long stop;    
    public long stamp;    
    public int length;
    public int speed;
    public int flags;
    public int tzstart;
    public int tzstop;
    public int tendency;
    public int loss;
    public int relevance;
 
    /**
     * Reads the fields in declaration order; each call uses the same attribute name that saveTo
     * writes for that field.
     */
    public void loadFrom(ACSPackage acsp) throws PackageException {
        acsp.beginObjectRead("TrafficInfoResponse");
        this.id = acsp.readIntAttribute("id");
        this.type = acsp.readIntAttribute("type");
        this.subtype = acsp.readIntAttribute("subtype");
        this.street = acsp.readStringAttribute("street");
        this.location = acsp.readStringAttribute("location");
        this.locationFrom = acsp.readStringAttribute("locationFrom");
        this.locationTo = acsp.readStringAttribute("locationTo");
        this.suburbFrom = acsp.readStringAttribute("suburbFrom");
        this.suburbTo = acsp.readStringAttribute("suburbTo");
        this.event = acsp.readStringAttribute("event");
        this.text = acsp.readStringAttribute("text");
        this.roadNumber = acsp.readStringAttribute("roadNumber");
        this.exitFrom = acsp.readStringAttribute("exitFrom");
        this.exitTo = acsp.readStringAttribute("exitTo");
        this.roadNumberDesign = acsp.readIntAttribute("roadNumberDesign");
        this.country = acsp.readIntAttribute("country");
        this.eventTitle = acsp.readStringAttribute("eventTitle");
        this.eventTitleShort = acsp.readStringAttribute("eventTitleShort");
        // The double array is read at the same position where saveTo writes it, between
        // eventTitleShort and distance.
        this.bounds = acsp.readDoubleArray("bounds");
        this.distance = acsp.readIntAttribute("distance");
        this.directLine = acsp.readIntAttribute("directLine");
        // Read with readInt64Attribute, the counterpart of the writeInt64Attribute calls in
        // saveTo, so the long range of start, stop and stamp is kept.
        this.start = acsp.readInt64Attribute("start");
        this.stop = acsp.readInt64Attribute("stop");
        this.stamp = acsp.readInt64Attribute("stamp");
        this.length = acsp.readIntAttribute("length");
        this.speed = acsp.readIntAttribute("speed");
        this.flags = acsp.readIntAttribute("flags");
        this.tzstart = acsp.readIntAttribute("tzstart");
        this.tzstop = acsp.readIntAttribute("tzstop");
        this.tendency = acsp.readIntAttribute("tendency");
        this.loss = acsp.readIntAttribute("loss");
        this.relevance = acsp.readIntAttribute("relevance");
        acsp.endObjectRead();
    }

    /**
     * Writes attributes in exactly the order loadFrom reads them; every write call takes the value
     * first and the name second, the reverse of the read calls.
     */
    public void saveTo(ACSPackage acsp) throws PackageException {
        acsp.beginObjectWrite("TrafficInfoResponse");
        acsp.writeIntAttribute(this.id, "id");
        acsp.writeIntAttribute(this.type, "type");
        acsp.writeIntAttribute(this.subtype, "subtype");
        acsp.writeStringAttribute(this.street, "street");
        acsp.writeStringAttribute(this.location, "location");
        acsp.writeStringAttribute(this.locationFrom, "locationFrom");
        acsp.writeStringAttribute(this.locationTo, "locationTo");
        acsp.writeStringAttribute(this.suburbFrom, "suburbFrom");
        acsp.writeStringAttribute(this.suburbTo, "suburbTo");
        acsp.writeStringAttribute(this.event, "event");
        acsp.writeStringAttribute(this.text, "text");
        acsp.writeStringAttribute(this.roadNumber, "roadNumber");
        acsp.writeStringAttribute(this.exitFrom, "exitFrom");
        acsp.writeStringAttribute(this.exitTo, "exitTo");
        acsp.writeIntAttribute(this.roadNumberDesign, "roadNumberDesign");
        acsp.writeIntAttribute(this.country, "country");
        acsp.writeStringAttribute(this.eventTitle, "eventTitle");
        acsp.writeStringAttribute(this.eventTitleShort, "eventTitleShort");
        acsp.writeDoubleArray(this.bounds, "bounds");
        acsp.writeIntAttribute(this.distance, "distance");
        acsp.writeIntAttribute(this.directLine, "directLine");
        // The long fields go out through writeInt64Attribute; switching any of them to
        // writeIntAttribute would need a narrowing cast and would lose values outside the int
        // range.
        acsp.writeInt64Attribute(this.start, "start");
        acsp.writeInt64Attribute(this.stop, "stop");
        acsp.writeInt64Attribute(this.stamp, "stamp");
        acsp.writeIntAttribute(this.length, "length");
        acsp.writeIntAttribute(this.speed, "speed");
        acsp.writeIntAttribute(this.flags, "flags");
        acsp.writeIntAttribute(this.tzstart, "tzstart");
        acsp.writeIntAttribute(this.tzstop, "tzstop");
        acsp.writeIntAttribute(this.tendency, "tendency");
        acsp.writeIntAttribute(this.loss, "loss");
        acsp.writeIntAttribute(this.relevance, "relevance");
        acsp.endObjectWrite();
    }

}
