/*
 * Runs the SDK start twice: once with the engine's licence check not passed, where initialisation
 * must fail with a no-licence error, and once after SdkBehindLicenceCheck.load, where the SDK must
 * report itself loaded with a valid licence. The first test does not call load, so it sees the
 * state before the licence check.
 */
package de.talvivio.localion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelnotia.extio.AIOContextWrapper;

/** The SDK start of the app's loadSdk (licence file mode), before and behind the engine's licence check. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitialisationTest {

    @Test
    public void withoutLicenceTheStartFailsWithTheNoLicenceError() {
        try {
            // This is the five-argument overload with a context wrapper and a final true, unlike
            // the three-argument call that load makes.
            SdkManager.initialize(new AIOContextWrapper(RuntimeEnvironment.getApplication()), SdkBehindLicenceCheck.paths(), null, false, true);
            fail("the engine accepts no licence");
        } catch (SdkManager.SdkException e) {
            // the app's getLicenseError reads NO_LICENSE from this prefix
            assertTrue(e.GetInitialErrors().get(0).startsWith("E001;;"));
            // The same failure is also exposed as a structured report whose type names the missing
            // licence file.
            SdkErrorReport report = SdkManager.getErrorReport().get(0);
            assertEquals(SdkErrorReport.SdkErrorType.LBSPSDK_ERROR_TYPE_NO_LICENSE_FILE_FOUND, report.type);
            assertTrue(report.isOfTypeError());
        }
        // A LicenseInfos created after the failure reports an invalid licence.
        assertFalse(new LicenseInfos().isValid());
    }

    @Test
    public void behindTheLicenceCheckTheSdkIsLoadedWithAValidLicence() throws Exception {
        SdkBehindLicenceCheck.load();

        // The SDK counts as loaded only with no load errors recorded.
        assertTrue(SdkManager.getSdkLoaded());
        assertEquals(0, SdkManager.getLoadErrorCount());
        LicenseInfos licence = new LicenseInfos();
        assertTrue(licence.isValid());
        assertEquals("Test fleet", licence.getLicensedFor());
        assertEquals("31 December 2099", licence.getValidTill());
    }
}
