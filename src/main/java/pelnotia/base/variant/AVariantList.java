/*
 * A list of named or unnamed variant entries held by a native object. The public constructor
 * creates and owns a native root. Lists reached through addList, addUnnamedList, getListByName,
 * getListAt or toList are non-root views on handles inside it, and their close only clears the
 * handle. Typed getters take a default value, setters write by name, and JSON or file loading and
 * saving happen in native code.
 */
package pelnotia.base.variant;

public class AVariantList extends AVariant
{
	public AVariantList()
	{
		// This is the only path that sets the root flag, so only lists built here free native
		// memory on close.
		isRootElement = true;
		target = nativeCreate();
		type = TYPE_VARIANT_LIST;
	}

	AVariantList(long _target)
	{
		// Child handle: the type is fixed to list without asking native code, and the root flag
		// stays false.
		super(_target, TYPE_VARIANT_LIST);
	}

	static native long nativeCreate();
	native long nativeAddList(String name);
	public static native void nativeClose(long target);

	public native long getEntryCount();
	public native String getEntryName(long index);

	native long nativeGetEntry(long index);
	native long nativeGetEntryByName(String name);
	public AVariant getEntry(long index) { return new AVariant(nativeGetEntry(index)); }
	public AVariant getEntryByName(String name) { return new AVariant(nativeGetEntryByName(name)); }

	/**
	 * The one-argument AVariant constructor reads the entry's type, and toList returns null unless
	 * that type is TYPE_VARIANT_LIST.
	 */
	public AVariantList getListByName(String name) { return new AVariant(nativeGetEntryByName(name)).toList(); }
	/**
	 * The int index widens to long for getEntry.
	 */
	public AVariantList getListAt(int index) { return getEntry(index).toList(); }

	public native boolean deleteAt(long index);
	public native boolean delete(String name);

	public native void dumpToConsole();
	public native long find(String name);
	
	public native void loadFromJsonString(String JsonData);
	public native void loadFromJson(byte[] JsonData);
	public native void loadFromFile(String path);
	public native void saveToFile(String path);
	public native byte[] saveAsJson();
	
	// typed accessors:
	public native long getLong(String name, long defaultValue);
	public native void setLong(String name, long value);
	public native long[] getLongArray(String name, long[] defaultValue);
	public native void setLongArray(String name, long[] values);

	public native double getDouble(String name, double defaultValue);
	public native void setDouble(String name, double value);
	public native double[] getDoubleArray(String name, double[] defaultValue);
	public native void setDoubleArray(String name, double[] values);

	public native boolean getBoolean(String name, boolean defaultValue);
	public native void setBoolean(String name, boolean value);
	public native boolean[] getBooleanArray(String name, boolean[] defaultValue);
	public native void setBooleanArray(String name, boolean[] values);

	public native String getString(String name, String defaultValue);
	public native void setString(String name, String value);
	public native String[] getStringArray(String name, String[] defaultValue);
	public native void setStringArray(String name, String[] values);

	public AVariantList addList(String name) { return new AVariantList(nativeAddList(name)); }
	/**
	 * An empty name is what marks the new list as unnamed.
	 */
	public AVariantList addUnnamedList() { return new AVariantList(nativeAddList("")); }

	/**
	 * Inside this class the call binds to the static nativeClose redeclared here, not to the one
	 * in AVariant.
	 */
	public void close()
	{
		if (target == 0)
			return;
		if (isRootElement)
			nativeClose(target);
		target = 0;
	}
}
