/*
 * Stand-in for the variant tree (JSON values) of the native engine LocalionMobile
 * (pelnotia.base.variant): every value is a cell with a handle; a list cell holds named or
 * unnamed entries in order. JSON is read and written with org.json.
 */
package de.talvivio.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class EngineVariants
{
    // AVariant type codes
    static final int TYPE_NONE = 0;
    static final int TYPE_BOOL = 1;
    static final int TYPE_LONG = 3;
    static final int TYPE_DOUBLE = 6;
    static final int TYPE_STRING = 7;
    static final int TYPE_LONG_ARRAY = 30;
    static final int TYPE_DOUBLE_ARRAY = 31;
    static final int TYPE_BOOL_ARRAY = 32;
    static final int TYPE_VARIANT_LIST = 35;
    static final int TYPE_STRING_ARRAY = 36;

    static final class Cell
    {
        long handle;
        Object value;
    }

    static final class VList
    {
        final List<String> names = new ArrayList<>();
        final List<Cell> cells = new ArrayList<>();
    }

    private EngineVariants()
    {
    }

    static Cell cell(Object value, long parent)
    {
        Cell c = new Cell();
        c.handle = EngineModel.get().newHandle();
        c.value = value;
        EngineModel.get().variants.put(c.handle, c);
        if (parent != 0)
        {
            EngineModel.get().variantParents.put(c.handle, parent);
        }
        return c;
    }

    static Cell get(long handle)
    {
        Object o = EngineModel.get().variants.get(handle);
        return o instanceof Cell ? (Cell) o : null;
    }

    static VList list(long handle)
    {
        Cell c = get(handle);
        return c != null && c.value instanceof VList ? (VList) c.value : null;
    }

    static long createRoot()
    {
        return cell(new VList(), 0).handle;
    }

    /** Frees a cell and everything below it. */
    static void close(long handle)
    {
        Cell c = get(handle);
        if (c == null)
        {
            return;
        }
        if (c.value instanceof VList)
        {
            for (Cell child : ((VList) c.value).cells)
            {
                close(child.handle);
            }
        }
        EngineModel.get().variants.remove(handle);
        EngineModel.get().variantParents.remove(handle);
    }

    static int type(long handle)
    {
        Cell c = get(handle);
        return c == null ? TYPE_NONE : typeOf(c.value);
    }

    static int typeOf(Object v)
    {
        if (v instanceof VList)
        {
            return TYPE_VARIANT_LIST;
        }
        if (v instanceof Boolean)
        {
            return TYPE_BOOL;
        }
        if (v instanceof Long)
        {
            return TYPE_LONG;
        }
        if (v instanceof Double)
        {
            return TYPE_DOUBLE;
        }
        if (v instanceof String)
        {
            return TYPE_STRING;
        }
        if (v instanceof long[])
        {
            return TYPE_LONG_ARRAY;
        }
        if (v instanceof double[])
        {
            return TYPE_DOUBLE_ARRAY;
        }
        if (v instanceof boolean[])
        {
            return TYPE_BOOL_ARRAY;
        }
        if (v instanceof String[])
        {
            return TYPE_STRING_ARRAY;
        }
        return TYPE_NONE;
    }

    static int find(VList l, String name)
    {
        return l == null ? -1 : l.names.indexOf(name);
    }

    static Object value(long handle, String name)
    {
        VList l = list(handle);
        int i = find(l, name);
        return i < 0 ? null : l.cells.get(i).value;
    }

    /** Sets a named value, replacing an entry of that name. */
    static void set(long handle, String name, Object value)
    {
        VList l = list(handle);
        if (l == null)
        {
            return;
        }
        int i = find(l, name);
        if (i >= 0)
        {
            close(l.cells.get(i).handle);
            l.cells.set(i, cell(value, handle));
        }
        else
        {
            l.names.add(name == null ? "" : name);
            l.cells.add(cell(value, handle));
        }
    }

    /** Adds a sub list; an unnamed one is always added, a named one replaces its namesake. */
    static long addList(long handle, String name)
    {
        VList l = list(handle);
        if (l == null)
        {
            return 0;
        }
        if (name == null || name.isEmpty())
        {
            Cell c = cell(new VList(), handle);
            l.names.add("");
            l.cells.add(c);
            return c.handle;
        }
        set(handle, name, new VList());
        return l.cells.get(find(l, name)).handle;
    }

    static boolean deleteAt(long handle, int index)
    {
        VList l = list(handle);
        if (l == null || index < 0 || index >= l.cells.size())
        {
            return false;
        }
        close(l.cells.get(index).handle);
        l.cells.remove(index);
        l.names.remove(index);
        return true;
    }

    // ------------------------------------------------------------------ JSON

    static void loadJson(long handle, String json)
    {
        VList l = list(handle);
        if (l == null || json == null)
        {
            return;
        }
        try
        {
            Object root = new JSONTokener(json).nextValue();
            if (root instanceof JSONObject)
            {
                fill(handle, (JSONObject) root);
            }
            else if (root instanceof JSONArray)
            {
                JSONArray a = (JSONArray) root;
                for (int i = 0; i < a.length(); i++)
                {
                    add(handle, "", a.get(i));
                }
            }
        }
        catch (JSONException e)
        {
            EngineModel.log("variant: unreadable JSON: " + e.getMessage());
        }
    }

    private static void fill(long handle, JSONObject o) throws JSONException
    {
        Iterator<String> keys = o.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            add(handle, key, o.get(key));
        }
    }

    private static void add(long handle, String name, Object json) throws JSONException
    {
        if (json instanceof JSONObject)
        {
            long sub = name.isEmpty() ? addList(handle, "") : addList(handle, name);
            fill(sub, (JSONObject) json);
            return;
        }
        Object v = fromJson(json);
        if (v instanceof JSONArray)
        {
            JSONArray a = (JSONArray) json;
            long sub = name.isEmpty() ? addList(handle, "") : addList(handle, name);
            for (int i = 0; i < a.length(); i++)
            {
                add(sub, "", a.get(i));
            }
            return;
        }
        if (name.isEmpty())
        {
            VList l = list(handle);
            l.names.add("");
            l.cells.add(cell(v, handle));
        }
        else
        {
            set(handle, name, v);
        }
    }

    /** A JSON value as variant value; an array of mixed or nested values stays a JSONArray. */
    private static Object fromJson(Object json) throws JSONException
    {
        if (json instanceof Boolean || json instanceof String)
        {
            return json;
        }
        if (json instanceof Integer || json instanceof Long)
        {
            return ((Number) json).longValue();
        }
        if (json instanceof Number)
        {
            return ((Number) json).doubleValue();
        }
        if (json instanceof JSONArray)
        {
            JSONArray a = (JSONArray) json;
            boolean longs = true, numbers = true, bools = true, strings = true;
            for (int i = 0; i < a.length(); i++)
            {
                Object e = a.get(i);
                longs &= e instanceof Integer || e instanceof Long;
                numbers &= e instanceof Number;
                bools &= e instanceof Boolean;
                strings &= e instanceof String;
            }
            if (a.length() == 0)
            {
                return a;
            }
            if (longs)
            {
                long[] r = new long[a.length()];
                for (int i = 0; i < r.length; i++)
                {
                    r[i] = a.getLong(i);
                }
                return r;
            }
            if (numbers)
            {
                double[] r = new double[a.length()];
                for (int i = 0; i < r.length; i++)
                {
                    r[i] = a.getDouble(i);
                }
                return r;
            }
            if (bools)
            {
                boolean[] r = new boolean[a.length()];
                for (int i = 0; i < r.length; i++)
                {
                    r[i] = a.getBoolean(i);
                }
                return r;
            }
            if (strings)
            {
                String[] r = new String[a.length()];
                for (int i = 0; i < r.length; i++)
                {
                    r[i] = a.getString(i);
                }
                return r;
            }
            return a;
        }
        return json == JSONObject.NULL ? null : json.toString();
    }

    static String toJson(long handle)
    {
        try
        {
            Object o = toJsonValue(get(handle) == null ? null : get(handle).value);
            return o == null ? "null" : (o instanceof JSONObject ? ((JSONObject) o).toString(2) : o.toString());
        }
        catch (JSONException e)
        {
            return "{}";
        }
    }

    private static Object toJsonValue(Object v) throws JSONException
    {
        if (v instanceof VList)
        {
            VList l = (VList) v;
            boolean named = !l.names.isEmpty() && !l.names.contains("");
            if (named || l.names.isEmpty())
            {
                JSONObject o = new JSONObject();
                for (int i = 0; i < l.cells.size(); i++)
                {
                    o.put(l.names.get(i), toJsonValue(l.cells.get(i).value));
                }
                return o;
            }
            JSONArray a = new JSONArray();
            for (Cell c : l.cells)
            {
                a.put(toJsonValue(c.value));
            }
            return a;
        }
        if (v instanceof long[])
        {
            JSONArray a = new JSONArray();
            for (long x : (long[]) v)
            {
                a.put(x);
            }
            return a;
        }
        if (v instanceof double[])
        {
            JSONArray a = new JSONArray();
            for (double x : (double[]) v)
            {
                a.put(x);
            }
            return a;
        }
        if (v instanceof boolean[])
        {
            JSONArray a = new JSONArray();
            for (boolean x : (boolean[]) v)
            {
                a.put(x);
            }
            return a;
        }
        if (v instanceof String[])
        {
            JSONArray a = new JSONArray();
            for (String x : (String[]) v)
            {
                a.put(x);
            }
            return a;
        }
        return v == null ? JSONObject.NULL : v;
    }
}
