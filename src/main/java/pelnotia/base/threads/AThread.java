/*
 * Static bridge: trigger forwards a native unit test handle and two flags to native code,
 * discarding its boolean result.
 */
package pelnotia.base.threads;

public class AThread
{
	public static void trigger(long nativeDataUnitTest, boolean turnUp, boolean doStep)
	{
		nativeTrigger(nativeDataUnitTest, turnUp, doStep);
	}

	public static native boolean nativeTrigger(long nativeDataUnitTest, boolean turnUp, boolean doStep);
}
