/*
 * Stand-in for the native side of the in-app unit tests of the engine LocalionMobile
 * (pelnotia.base.unittest.AUnitTestJava): each test's step, turn, sleep, dependency, log and
 * result bookkeeping, driven by the stand-in's test manager (EngineUnitTests).
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import pelnotia.base.unittest.AUnitTestJava;

@Implements(value = AUnitTestJava.class, isInAndroidSdk = false)
public class ShadowAUnitTestJava
{
    @RealObject
    private AUnitTestJava realTest;

    static EngineModel.TestState t(long handle)
    {
        EngineModel.TestState t = EngineUnitTests.test(handle);
        return t != null ? t : new EngineModel.TestState();
    }

    @Implementation
    protected long init(long nativeDataService, String identifier, String description, int repetitionCount, String tags)
    {
        return EngineUnitTests.registerTest(nativeDataService, realTest, identifier, description, repetitionCount, tags);
    }

    @Implementation
    protected static void dealloc(long h)
    {
        EngineModel.get().tests.remove(h);
    }

    @Implementation
    protected static int getStep(long h)
    {
        return t(h).step;
    }

    @Implementation
    protected static long getTurn(long h)
    {
        return t(h).turn;
    }

    @Implementation
    protected static void keepStep(long h)
    {
        t(h).keepStep = true;
    }

    @Implementation
    protected static void setLevel(long h, int level)
    {
        t(h).level = level;
    }

    @Implementation
    protected static int getLevel(long h)
    {
        return t(h).level;
    }

    @Implementation
    protected static void setDone(long h)
    {
        t(h).done = true;
    }

    @Implementation
    protected static boolean getDone(long h)
    {
        return t(h).done;
    }

    @Implementation
    protected static String getLogPath(long h)
    {
        return EngineUnitTests.logPath();
    }

    @Implementation
    protected static String getPlatformIdentifier(long h)
    {
        return EngineUnitTests.platformIdentifier();
    }

    @Implementation
    protected static String getIdentifier(long h)
    {
        return EngineReply.nn(t(h).identifier);
    }

    @Implementation
    protected static String getDescription(long h)
    {
        return EngineReply.nn(t(h).description);
    }

    @Implementation
    protected static String getVisualInfo(long h)
    {
        return t(h).visualInfo;
    }

    @Implementation
    protected static Object[] getTags(long h)
    {
        return t(h).tags == null ? new String[0] : t(h).tags.clone();
    }

    @Implementation
    protected static boolean dumpAndCompare(long h, String identifier, int stride, byte[] buffer, String[] filter, boolean compare)
    {
        return EngineUnitTests.dumpAndCompare(t(h), identifier, buffer, compare);
    }

    @Implementation
    protected static long getManager(long h)
    {
        return EngineModel.get().testManagerAllocated ? 1 : 0;
    }

    @Implementation
    protected static void sleepSeconds(long h, double sleepSeconds)
    {
        t(h).sleepUntil = EngineMain.now() + Math.round(sleepSeconds * 1000);
    }

    @Implementation
    protected static void setFailed(long h)
    {
        EngineUnitTests.fail(t(h));
    }

    @Implementation
    protected static boolean getFailed(long h)
    {
        return t(h).failed;
    }

    @Implementation
    protected static void solveDependency(long h, String identifier)
    {
        t(h).solvedDependencies.add(identifier);
    }

    @Implementation
    protected static void addDependency(long h, String identifier)
    {
        if (identifier != null && !t(h).dependencies.contains(identifier)) t(h).dependencies.add(identifier);
    }

    @Implementation
    protected static String[] getDependencies(long h)
    {
        return t(h).dependencies.toArray(new String[0]);
    }

    @Implementation
    protected static String[] getMissingDependencies(long h)
    {
        return EngineUnitTests.missingDependencies(t(h));
    }

    @Implementation
    protected static void addDependencyUnitTest(long h, long other)
    {
        EngineModel.TestState o = EngineUnitTests.test(other); if (o != null && !t(h).dependencies.contains(o.identifier)) t(h).dependencies.add(o.identifier);
    }

    @Implementation
    protected static void utLog(long h, String infoString)
    {
        EngineUnitTests.log(t(h), infoString, false);
    }

    @Implementation
    protected static void utLogError(long h, String infoString)
    {
        EngineUnitTests.log(t(h), infoString, true);
    }

    @Implementation
    protected static String getCurrentClass(long h)
    {
        return t(h).currentClass;
    }

    @Implementation
    protected static long getCurrentMajor(long h)
    {
        return t(h).currentMajor;
    }

    @Implementation
    protected static void setStep(long h, int newStep)
    {
        t(h).step = newStep; t(h).turn = 0; t(h).keepStep = true;
    }

    @Implementation
    protected static void nexStep(long h)
    {
        t(h).step++; t(h).turn = 0; t(h).keepStep = true;
    }

    @Implementation
    protected static int getStepCount(long h)
    {
        return t(h).repetitionCount;
    }

    @Implementation
    protected static void setStartStep(long h, int newStartStep)
    {
        t(h).startStep = newStartStep;
    }

    @Implementation
    protected static int getStartStep(long h)
    {
        return t(h).startStep;
    }

    @Implementation
    protected static boolean getIsFirstStep(long h)
    {
        return t(h).step == t(h).startStep;
    }

    @Implementation
    protected static boolean getIsInitialStep(long h)
    {
        return t(h).step == t(h).startStep && t(h).turn == 0;
    }

    @Implementation
    protected static void setLastStep(long h, int lastStep)
    {
        t(h).lastStep = lastStep;
    }

    @Implementation
    protected static int getLastStep(long h)
    {
        return t(h).lastStep;
    }

    @Implementation
    protected static int getRepetitionTurn(long h)
    {
        return t(h).repetitionTurn;
    }

    @Implementation
    protected static void incRepetitionTurn(long h)
    {
        t(h).repetitionTurn++;
    }

    @Implementation
    protected static void resetStep(long h)
    {
        t(h).step = t(h).startStep; t(h).turn = 0; t(h).keepStep = true;
    }

    @Implementation
    protected static int getRepetitionCount(long h)
    {
        return t(h).repetitionCount;
    }

    @Implementation
    protected static void setRepetitionCount(long h, int repetitionCount)
    {
        t(h).repetitionCount = repetitionCount;
    }

    @Implementation
    protected static void sleepTicks(long h, long ticks)
    {
        t(h).sleepTicks = ticks;
    }

    @Implementation
    protected static long getSleepTime(long h)
    {
        return Math.max(0, t(h).sleepUntil - EngineMain.now());
    }

    @Implementation
    protected static void keepSleep(long h, double sleepSeconds)
    {
        t(h).keepStep = true; t(h).sleepUntil = EngineMain.now() + Math.round(sleepSeconds * 1000);
    }

    @Implementation
    protected static boolean getKeepStep(long h)
    {
        return t(h).keepStep;
    }

    @Implementation
    protected static void resetKeepStep(long h)
    {
        t(h).keepStep = false;
    }

    @Implementation
    protected static void waitForVisualConfirmation(long h, String visualInfo)
    {
        t(h).visualInfo = EngineReply.nn(visualInfo); t(h).waitingForConfirmation = true; EngineUnitTests.log(t(h), "visual check: " + visualInfo, false);
    }

    @Implementation
    protected static boolean getWaitForUserConfirmation(long h)
    {
        return t(h).waitingForConfirmation;
    }

    @Implementation
    protected static void resetWaitingForUserConfirmation(long h)
    {
        t(h).waitingForConfirmation = false;
    }

    @Implementation
    protected static void beginClass(long h, String identifier)
    {
        t(h).currentClass = EngineReply.nn(identifier); t(h).currentMajor++;
    }

    @Implementation
    protected static void endClass(long h)
    {
        t(h).currentClass = "";
    }

    @Implementation
    protected static void beginStep(long h, long stepDefinition)
    {
        
    }

    @Implementation
    protected static void endStep(long h)
    {
        
    }

    @Implementation
    protected static void request(long h, String request)
    {
        t(h).request = request; t(h).response = null;
    }

    @Implementation
    protected static boolean getResponseAvailable(long h)
    {
        return t(h).response != null;
    }

    @Implementation
    protected static String getResponse(long h)
    {
        return EngineReply.nn(t(h).response);
    }

    @Implementation
    protected static void utLogImage(long h, String message, int x, int y, int width, int height)
    {
        EngineUnitTests.log(t(h), message + " [image " + x + "," + y + " " + width + "x" + height + "]", false);
    }
}
