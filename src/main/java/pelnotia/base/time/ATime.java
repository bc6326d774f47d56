/*
 * Static bridge returning a tick count read from native code.
 */
package pelnotia.base.time;

public class ATime
{
	public static long getTick()
	{
		return nativeGetTick();
	}

	public static native long nativeGetTick();
}
