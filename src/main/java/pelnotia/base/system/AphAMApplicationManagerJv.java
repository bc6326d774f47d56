package pelnotia.base.system;

/**
 * Allocates the native application manager and starts the native unit tests.
 * <p>
 * getUnitTestInProgress() and getUnitTestFailed() report the state of the unit test run.
 */

public class AphAMApplicationManagerJv {
    /**
     * Public wrapper around the private native call; both flags are passed through unchanged.
     */
    public static void InitiateTests( boolean runUnitTest, boolean espressoTestAfterUnitTest) {
        AphAMApplicationManagerJv.initiateUnitTests(runUnitTest, espressoTestAfterUnitTest);
    }

    public static void AllocManager() {
        AphAMApplicationManagerJv.allocManager();
    }

    /**
     * Native queries for the state of a run started by InitiateTests.
     */
    public static native boolean getUnitTestInProgress();
    public static native boolean getUnitTestFailed();
    private static native void allocManager();
    private static native void initiateUnitTests( boolean runUnitTest, boolean espressoTestAfterUnitTest);
}
