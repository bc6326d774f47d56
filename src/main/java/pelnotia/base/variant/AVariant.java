/*
 * Wraps a handle to a native variant value (the long `target`) together with an integer type tag.
 * Only an instance flagged as root calls nativeClose on close; any other instance just forgets its
 * handle. finalize calls close, so a root dropped without close is still released when it is
 * collected.
 */
package pelnotia.base.variant;

public class AVariant
{
	// close/finalize handling
	protected boolean isRootElement = false;
	@Override
	protected void finalize() throws Throwable
	{
		try {
			close();
		} finally {
			super.finalize();
		}
	}

	public void close()
	{
		if (target == 0)
			return;
		if (isRootElement)
			nativeClose(target);
		target = 0;
	}

	protected long target;
	AVariant()
	{
		type = TYPE_NONE;
		target = 0;
	}
	AVariant(long _target)
	{
		target = _target;
		// The type tag is asked of native code here, not passed in as in the two-argument
		// constructor.
		type = (int)nativeGetType();
	}
	AVariant(long _target, int _type)
	{
		target = _target;
		type = _type;
	}

	public static native void nativeClose(long target);
	public native long nativeGetType();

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

	protected int type;
	public int getType() { return type; }
	public boolean getValid() { return target != 0; }

	public AVariantList toList()
	{
		// The returned list shares this handle and is not root, so closing it frees nothing; every
		// other type gives null.
		if (type == TYPE_VARIANT_LIST)
			return new AVariantList(target);
		else
			return null;
	}
}
