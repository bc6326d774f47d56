/*
 * Stand-in for the in-app unit test manager of the native engine LocalionMobile
 * (pelnotia.base.unittest): services register their tests (registerUnitTests callback), then the
 * manager runs the tests one after the other on the main looper, one turn every 10 ms, calling
 * execute() once per turn. A turn moves on to the next step unless the test kept its step; a
 * sleep delays the next turn; SetDone ends the test. A test whose dependencies are not done waits
 * until the others have run.
 */
package de.talvivio.engine;

import android.os.Build;
import android.util.Log;

import pelnotia.base.services.AServiceJava;
import pelnotia.base.unittest.AUnitTestJava;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EngineUnitTests
{
    static final String TAG = "UnitTest";
    /** One turn every 10 ms, so 100 turns are a second (as the tests count them). */
    static final long TURN_MS = 10;
    /** A step that has not ended after this many turns (a minute) stops its test as failed. */
    static final long MAX_TURNS_PER_STEP = 6000;

    private static Runnable loop;
    /** The test whose step runs now. */
    private static EngineModel.TestState running;

    private EngineUnitTests()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    static EngineModel.TestState test(long handle)
    {
        return model().tests.get(handle);
    }

    // ------------------------------------------------------------------ registration

    static long registerService(String name, Object service)
    {
        EngineModel.TestService s = new EngineModel.TestService();
        s.handle = model().newHandle();
        s.name = name;
        s.service = service;
        model().testServices.put(s.handle, s);
        return s.handle;
    }

    static long registerTest(long serviceHandle, Object test, String identifier, String description, int repetitionCount, String tags)
    {
        EngineModel.TestState t = new EngineModel.TestState();
        t.handle = model().newHandle();
        t.serviceHandle = serviceHandle;
        t.test = test;
        t.identifier = EngineReply.nn(identifier);
        t.description = EngineReply.nn(description);
        t.repetitionCount = repetitionCount;
        t.tags = tags == null || tags.isEmpty() ? new String[0] : tags.split(";");
        model().tests.put(t.handle, t);
        EngineModel.TestService s = model().testServices.get(serviceHandle);
        if (s != null)
        {
            s.tests.add(t.handle);
        }
        return t.handle;
    }

    /** The map test manager runs the test like any other; its identifier is the dependency name. */
    static String enqueueMapTest(long handle, String identifier)
    {
        return EngineReply.nn(identifier);
    }

    // ------------------------------------------------------------------ run

    /**
     * Asks every service for its tests (registerUnitTests), then runs them. All of it happens on
     * the main looper.
     */
    static void initiate(boolean runUnitTests)
    {
        if (!runUnitTests)
        {
            return;
        }
        model().testsInProgress = true;
        model().testsFailed = false;
        EngineMain.post(() ->
        {
            for (EngineModel.TestService s : new ArrayList<>(model().testServices.values()))
            {
                if (s.service instanceof AServiceJava && s.tests.isEmpty())
                {
                    ((AServiceJava) s.service).registerUnitTests(s.handle);
                }
            }
            startLoop();
        });
    }

    private static void startLoop()
    {
        stop();
        loop = new Runnable()
        {
            @Override
            public void run()
            {
                if (loop != this)
                {
                    return;
                }
                if (turn())
                {
                    EngineMain.postDelayed(this, TURN_MS);
                }
                else
                {
                    loop = null;
                    model().testsInProgress = false;
                    log(null, "unit tests finished, " + (model().testsFailed ? "failed" : "passed"), false);
                }
            }
        };
        EngineMain.postDelayed(loop, TURN_MS);
    }

    static void stop()
    {
        if (loop != null)
        {
            try
            {
                EngineMain.remove(loop);
            }
            catch (RuntimeException e)
            {
                // No main looper any more (sandbox torn down).
            }
        }
        loop = null;
    }

    /** One turn of the current test; false when no test is left to run. */
    static boolean turn()
    {
        EngineModel.TestState t = current();
        if (t == null)
        {
            return false;
        }
        long now = EngineMain.now();
        if (t.sleepUntil > now)
        {
            return true;
        }
        if (t.sleepTicks > 0)
        {
            t.sleepTicks--;
            return true;
        }
        if (!t.started)
        {
            t.started = true;
            t.step = t.startStep;
            t.turn = 0;
            log(t, "start " + t.identifier + ": " + t.description, false);
        }
        t.keepStep = false;
        int stepBefore = t.step;
        running = t;
        try
        {
            if (t.test instanceof AUnitTestJava)
            {
                ((AUnitTestJava) t.test).execute();
            }
            else
            {
                t.done = true;
            }
        }
        catch (Throwable e)
        {
            log(t, "--- E exception in step " + t.step + ": " + e, true);
            fail(t);
            t.done = true;
        }
        running = null;
        if (t.done)
        {
            log(t, "end " + t.identifier + (t.failed ? " (failed)" : " (passed)"), false);
            return true;
        }
        if (t.keepStep || t.step != stepBefore)
        {
            t.turn++;
            if (t.turn > MAX_TURNS_PER_STEP)
            {
                log(t, "--- E step " + t.step + " did not end", true);
                fail(t);
                t.done = true;
                log(t, "end " + t.identifier + " (failed)", false);
            }
        }
        else
        {
            t.step++;
            t.turn = 0;
            if ((t.lastStep > 0 && t.step > t.lastStep) || (t.repetitionCount > 0 && t.step >= t.repetitionCount))
            {
                t.done = true;
                log(t, "end " + t.identifier + (t.failed ? " (failed)" : " (passed)"), false);
            }
        }
        return true;
    }

    /**
     * The first test not done whose dependencies are done; when only tests with missing
     * dependencies are left, the first of them fails.
     */
    static EngineModel.TestState current()
    {
        EngineModel.TestState blocked = null;
        for (EngineModel.TestState t : model().tests.values())
        {
            if (t.done)
            {
                continue;
            }
            if (missingDependencies(t).length == 0)
            {
                return t;
            }
            if (blocked == null)
            {
                blocked = t;
            }
        }
        if (blocked != null)
        {
            log(blocked, "--- E missing dependencies " + Arrays.toString(missingDependencies(blocked)), true);
            fail(blocked);
            blocked.done = true;
            return current();
        }
        return null;
    }

    static String[] missingDependencies(EngineModel.TestState t)
    {
        List<String> missing = new ArrayList<>();
        for (String d : t.dependencies)
        {
            if (t.solvedDependencies.contains(d))
            {
                continue;
            }
            boolean done = false;
            for (EngineModel.TestState other : model().tests.values())
            {
                if (other != t && other.identifier.equals(d) && other.done)
                {
                    done = true;
                }
            }
            if (!done)
            {
                missing.add(d);
            }
        }
        return missing.toArray(new String[0]);
    }

    static void fail(EngineModel.TestState t)
    {
        t.failed = true;
        model().testsFailed = true;
    }

    static void log(EngineModel.TestState t, String text, boolean error)
    {
        String line = (t == null ? "" : "[" + t.identifier + "] ") + text;
        if (t != null)
        {
            t.log.add(line);
        }
        model().testLog.add(line);
        if (error)
        {
            Log.e(TAG, line);
        }
        else
        {
            Log.i(TAG, line);
        }
    }

    /**
     * What the engine logs while a test's step runs, such as map data asked for that the
     * stand-in does not hold, goes to that test's log too, so a failure it leads to says why.
     */
    static void logRunning(String text)
    {
        if (running != null)
        {
            log(running, text, false);
        }
    }

    static String logPath()
    {
        String base = !model().logPath.isEmpty() ? model().logPath : model().basePath;
        return base.isEmpty() ? "" : new File(base, "UnitTests").getPath() + "/";
    }

    static String platformIdentifier()
    {
        return "Android" + Build.VERSION.SDK_INT + "_" + Build.MODEL.replaceAll("\\W", "");
    }

    /**
     * Writes the buffer under the log path; when asked to compare and a dump of that name exists
     * already, the result says whether the two are equal.
     */
    static boolean dumpAndCompare(EngineModel.TestState t, String identifier, byte[] buffer, boolean compare)
    {
        try
        {
            File file = new File(logPath(), identifier + ".dump");
            if (compare && file.isFile())
            {
                boolean same = Arrays.equals(Files.readAllBytes(file.toPath()), buffer);
                log(t, (same ? "+++ S " : "--- E ") + "dump " + identifier + (same ? " matches" : " differs"), !same);
                return same;
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), buffer == null ? new byte[0] : buffer);
            return true;
        }
        catch (Exception e)
        {
            log(t, "--- E dump " + identifier + ": " + e, true);
            return false;
        }
    }
}
