/*
 * Stand-in for the request side of the native engine LocalionMobile's service bus: splits an
 * lbnavigator://<service>/<function>?a=..&b=.. URL and opens the request package with the
 * project's own pelnotia stream classes.
 */
package de.talvivio.engine;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;
import pelnotia.base.streams.AMemStream;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class EngineRequest
{
    private static final Pattern KEY = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*=.*", Pattern.DOTALL);

    final String url;
    /** For example "Core/screenService". */
    final String service;
    /** For example "getEntryCount". */
    final String function;
    final Map<String, String> params = new LinkedHashMap<>();
    final byte[] body;

    EngineRequest(String url, byte[] body)
    {
        this.url = url;
        this.body = body;
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0)
        {
            rest = rest.substring(scheme + 3);
        }
        String query = "";
        int q = rest.indexOf('?');
        if (q >= 0)
        {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        int slash = rest.lastIndexOf('/');
        service = slash >= 0 ? rest.substring(0, slash) : "";
        function = slash >= 0 ? rest.substring(slash + 1) : rest;
        parseQuery(query);
    }

    /**
     * The callers put values into the query unencoded, so a value may hold '&'. A piece that does
     * not start with "name=" belongs to the value before it. A repeated name keeps its last value.
     */
    private void parseQuery(String query)
    {
        if (query.isEmpty())
        {
            return;
        }
        String lastKey = null;
        for (String piece : query.split("&", -1))
        {
            if (KEY.matcher(piece).matches())
            {
                int eq = piece.indexOf('=');
                lastKey = piece.substring(0, eq);
                params.put(lastKey, piece.substring(eq + 1));
            }
            else if (lastKey != null)
            {
                params.put(lastKey, params.get(lastKey) + "&" + piece);
            }
        }
    }

    String str(String name)
    {
        String v = params.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    long lng(String name, long def)
    {
        try
        {
            return Long.parseLong(params.get(name).trim());
        }
        catch (RuntimeException e)
        {
            try
            {
                return (long) Double.parseDouble(params.get(name).trim());
            }
            catch (RuntimeException e2)
            {
                return def;
            }
        }
    }

    int integer(String name, int def)
    {
        return (int) lng(name, def);
    }

    double dbl(String name, double def)
    {
        try
        {
            return Double.parseDouble(params.get(name).trim());
        }
        catch (RuntimeException e)
        {
            return def;
        }
    }

    int id()
    {
        return integer("id", -1);
    }

    /** Reads the request package into a response type; null when there is none or it is broken. */
    <T extends ACSResponseType> T read(T target)
    {
        if (body == null || body.length == 0)
        {
            return null;
        }
        try
        {
            ACSPackage pack = new ACSPackage(new AMemStream(body.clone()), false, false);
            pack.beginParsing("", -1, -1);
            target.loadFrom(pack);
            return target;
        }
        catch (ACSPackage.PackageException | RuntimeException e)
        {
            System.err.println("Engine stand-in: unreadable request package for " + url + ": " + e);
            return null;
        }
    }
}
