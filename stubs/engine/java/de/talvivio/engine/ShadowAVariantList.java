/*
 * Stand-in for the native variant lists of the engine LocalionMobile
 * (pelnotia.base.variant.AVariantList): named and unnamed entries, typed values, sub lists and
 * JSON in and out, kept in the stand-in's variant tree (EngineVariants).
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import pelnotia.base.variant.AVariantList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(value = AVariantList.class, isInAndroidSdk = false)
public class ShadowAVariantList
{
    @RealObject
    private AVariantList realList;

    private long target()
    {
        long target = ReflectionHelpers.getField(realList, "target");
        return target;
    }

    private Object value(String name)
    {
        return EngineVariants.value(target(), name);
    }

    @Implementation
    protected static long nativeCreate()
    {
        return EngineVariants.createRoot();
    }

    @Implementation
    protected static void nativeClose(long target)
    {
        EngineVariants.close(target);
    }

    @Implementation
    protected long nativeAddList(String name)
    {
        return EngineVariants.addList(target(), name);
    }

    @Implementation
    protected long getEntryCount()
    {
        EngineVariants.VList l = EngineVariants.list(target());
        return l == null ? 0 : l.cells.size();
    }

    @Implementation
    protected String getEntryName(long index)
    {
        EngineVariants.VList l = EngineVariants.list(target());
        return l == null || index < 0 || index >= l.names.size() ? "" : l.names.get((int) index);
    }

    @Implementation
    protected long nativeGetEntry(long index)
    {
        EngineVariants.VList l = EngineVariants.list(target());
        return l == null || index < 0 || index >= l.cells.size() ? 0 : l.cells.get((int) index).handle;
    }

    @Implementation
    protected long nativeGetEntryByName(String name)
    {
        EngineVariants.VList l = EngineVariants.list(target());
        int i = EngineVariants.find(l, name);
        return i < 0 ? 0 : l.cells.get(i).handle;
    }

    @Implementation
    protected boolean deleteAt(long index)
    {
        return EngineVariants.deleteAt(target(), (int) index);
    }

    @Implementation
    protected boolean delete(String name)
    {
        return EngineVariants.deleteAt(target(), EngineVariants.find(EngineVariants.list(target()), name));
    }

    @Implementation
    protected void dumpToConsole()
    {
        System.out.println(EngineVariants.toJson(target()));
    }

    @Implementation
    protected long find(String name)
    {
        return EngineVariants.find(EngineVariants.list(target()), name);
    }

    @Implementation
    protected void loadFromJsonString(String JsonData)
    {
        EngineVariants.loadJson(target(), JsonData);
    }

    @Implementation
    protected void loadFromJson(byte[] JsonData)
    {
        if (JsonData != null)
        {
            EngineVariants.loadJson(target(), new String(JsonData, StandardCharsets.UTF_8));
        }
    }

    @Implementation
    protected void loadFromFile(String path)
    {
        try
        {
            byte[] memoryFile = EngineModel.get().memoryFiles.get(path);
            EngineVariants.loadJson(target(), new String(memoryFile != null ? memoryFile : Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            EngineModel.log("variant: cannot read " + path + ": " + e);
        }
    }

    @Implementation
    protected void saveToFile(String path)
    {
        try
        {
            Files.write(new File(path).toPath(), EngineVariants.toJson(target()).getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            EngineModel.log("variant: cannot write " + path + ": " + e);
        }
    }

    @Implementation
    protected byte[] saveAsJson()
    {
        return EngineVariants.toJson(target()).getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected long getLong(String name, long defaultValue)
    {
        Object v = value(name);
        return v instanceof Number ? ((Number) v).longValue() : v instanceof Boolean ? (((Boolean) v) ? 1L : 0L) : defaultValue;
    }

    @Implementation
    protected void setLong(String name, long value)
    {
        EngineVariants.set(target(), name, Long.valueOf(value));
    }

    @Implementation
    protected double getDouble(String name, double defaultValue)
    {
        Object v = value(name);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    @Implementation
    protected void setDouble(String name, double value)
    {
        EngineVariants.set(target(), name, Double.valueOf(value));
    }

    @Implementation
    protected boolean getBoolean(String name, boolean defaultValue)
    {
        Object v = value(name);
        return v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).longValue() != 0 : defaultValue;
    }

    @Implementation
    protected void setBoolean(String name, boolean value)
    {
        EngineVariants.set(target(), name, Boolean.valueOf(value));
    }

    @Implementation
    protected String getString(String name, String defaultValue)
    {
        Object v = value(name);
        return v instanceof String ? (String) v : v instanceof Number || v instanceof Boolean ? v.toString() : defaultValue;
    }

    @Implementation
    protected void setString(String name, String value)
    {
        EngineVariants.set(target(), name, value);
    }

    @Implementation
    protected long[] getLongArray(String name, long[] defaultValue)
    {
        Object v = value(name);
        return v instanceof long[] ? ((long[]) v).clone() : defaultValue;
    }

    @Implementation
    protected void setLongArray(String name, long[] values)
    {
        long[] value = values;
        EngineVariants.set(target(), name, value == null ? null : value.clone());
    }

    @Implementation
    protected double[] getDoubleArray(String name, double[] defaultValue)
    {
        Object v = value(name);
        return v instanceof double[] ? ((double[]) v).clone() : defaultValue;
    }

    @Implementation
    protected void setDoubleArray(String name, double[] values)
    {
        double[] value = values;
        EngineVariants.set(target(), name, value == null ? null : value.clone());
    }

    @Implementation
    protected boolean[] getBooleanArray(String name, boolean[] defaultValue)
    {
        Object v = value(name);
        return v instanceof boolean[] ? ((boolean[]) v).clone() : defaultValue;
    }

    @Implementation
    protected void setBooleanArray(String name, boolean[] values)
    {
        boolean[] value = values;
        EngineVariants.set(target(), name, value == null ? null : value.clone());
    }

    @Implementation
    protected String[] getStringArray(String name, String[] defaultValue)
    {
        Object v = value(name);
        return v instanceof String[] ? ((String[]) v).clone() : defaultValue;
    }

    @Implementation
    protected void setStringArray(String name, String[] values)
    {
        String[] value = values;
        EngineVariants.set(target(), name, value == null ? null : value.clone());
    }
}
