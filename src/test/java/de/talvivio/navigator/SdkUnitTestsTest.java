package de.talvivio.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import de.talvivio.engine.EngineModel;
import pelnotia.base.system.AphAMApplicationManagerJv;

/** The SDK's in-app unit tests, which a fleet's customization has the program run. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SdkUnitTestsTest {

    @Test
    public void customizationWithUnitTestsHasTheProgramRunThemToTheirEnd() throws Exception {
        RunningNavigator.writeCustomization("{\"limitations\":{\"localionUnitTestsEnabled\":true}}");
        RunningNavigator.startOnMap(null, null);
        assertTrue(AphAMApplicationManagerJv.getUnitTestInProgress());
        // a test that waits on map data the engine stand-in lacks is stopped after a minute
        for (int second = 0; AphAMApplicationManagerJv.getUnitTestInProgress(); second++) {
            assertTrue("the unit tests end within ten minutes", second < 600);
            StartProgram.settle(1);
        }

        // the SDK's 13 tests and the base service's 2, each of them run from its start to its end
        List<String> log = EngineModel.get().testLog;
        assertEquals(15, EngineModel.get().tests.size());
        for (EngineModel.TestState test : EngineModel.get().tests.values()) {
            assertTrue(test.identifier, test.log.get(0).startsWith("[" + test.identifier + "] start "));
            assertTrue(test.identifier, test.log.get(test.log.size() - 1).startsWith("[" + test.identifier + "] end "));
        }
        // the map tests ran on the program's map view
        assertTrue(log.contains("[de.talvivio.localionm.map.java] end de.talvivio.localionm.map.java (passed)"));
        // and the map view test went on to its step 8, which sets up the native follow-up tests
        for (EngineModel.TestState test : EngineModel.get().tests.values()) {
            if (test.identifier.equals("de.talvivio.localionm.map.java")) {
                assertEquals(8, test.step);
            }
        }
        // tests of map content the stand-in doesn't hold fail, and the outcome is reported
        assertTrue(AphAMApplicationManagerJv.getUnitTestFailed());
        assertEquals("unit tests finished, failed", log.get(log.size() - 1));
    }
}
