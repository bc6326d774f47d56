/*
 * Stand-in for the reply side of the native engine LocalionMobile's service bus: writes the
 * answer packages with the project's own pelnotia stream classes (no URL header, as the engine's
 * replies carry none).
 */
package de.talvivio.engine;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

import de.talvivio.serviceInterface.responseTypes.LocationResponse;

final class EngineReply
{
    private EngineReply()
    {
    }

    private static ACSPackage writer()
    {
        ACSPackage pack = new ACSPackage();
        pack.beginWriting("", -1, -1);
        return pack;
    }

    static byte[] of(ACSResponseType response)
    {
        if (response == null)
        {
            return null;
        }
        try
        {
            ACSPackage pack = writer();
            response.saveTo(pack);
            return pack.finish().getStream().toByteArray();
        }
        catch (ACSPackage.PackageException e)
        {
            throw new IllegalStateException("Engine stand-in: cannot write " + response.getClass().getSimpleName(), e);
        }
    }

    /** The scalar reply: object defaultResult with an INT32 "result". */
    static byte[] ofInt(long value)
    {
        try
        {
            ACSPackage pack = writer();
            pack.beginObjectWrite("defaultResult");
            pack.writeIntAttribute((int) value, "result");
            pack.endObjectWrite();
            return pack.finish().getStream().toByteArray();
        }
        catch (ACSPackage.PackageException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static byte[] ofDouble(double value)
    {
        try
        {
            ACSPackage pack = writer();
            pack.beginObjectWrite("defaultResult");
            pack.writeDoubleAttribute(value, "result");
            pack.endObjectWrite();
            return pack.finish().getStream().toByteArray();
        }
        catch (ACSPackage.PackageException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static byte[] ofString(String value)
    {
        try
        {
            ACSPackage pack = writer();
            pack.beginObjectWrite("defaultResult");
            pack.writeStringAttribute(value == null ? "" : value, "result");
            pack.endObjectWrite();
            return pack.finish().getStream().toByteArray();
        }
        catch (ACSPackage.PackageException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Writes free entries, for replies that are not one of the response types. */
    interface Writer
    {
        void write(ACSPackage pack) throws ACSPackage.PackageException;
    }

    static byte[] custom(Writer writer)
    {
        try
        {
            ACSPackage pack = writer();
            writer.write(pack);
            return pack.finish().getStream().toByteArray();
        }
        catch (ACSPackage.PackageException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Gives every string of a location a value, as the package writer needs one. */
    static <T extends LocationResponse> T filled(T l)
    {
        l.name = nn(l.name);
        l.info = nn(l.info);
        l.feature = nn(l.feature);
        l.edgeInfo = nn(l.edgeInfo);
        l.city = nn(l.city);
        l.zip = nn(l.zip);
        l.suburb = nn(l.suburb);
        l.street = nn(l.street);
        l.crossRoad = nn(l.crossRoad);
        l.roadNumber = nn(l.roadNumber);
        l.county = nn(l.county);
        l.state = nn(l.state);
        return l;
    }

    static String nn(String s)
    {
        return s == null ? "" : s;
    }
}
