/*
 * Registers a Java service named "AphBase" and, on registerUnitTests, constructs its two Java unit
 * tests against the given native service handle.
 */
package pelnotia.base.unittest;

import pelnotia.base.services.AServiceJava;
import pelnotia.base.strings.ATranslationManagerTest;

public class ABaseService extends AServiceJava
{
	public ABaseService ()
	{
		super("AphBase");
	}

	@Override
	public void registerUnitTests (long nativeService)
	{
		new AVariantUnitTest(nativeService);
		new ATranslationManagerTest(nativeService);
	}
}
