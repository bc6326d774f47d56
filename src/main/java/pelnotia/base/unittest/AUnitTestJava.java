/*
 * Wraps a native unit test object behind a long handle that the constructor obtains from init and
 * that DeInit or finalize releases. Nearly every public method passes that handle and its
 * arguments to a matching static native method, so step, turn, repetition, dependency, logging and
 * confirmation state lives on the native side, not in Java fields. Subclasses override execute,
 * which runs per step, and branch on GetStep; the two AutAssert overloads log a success or error
 * line and call SetFailed on a mismatch. After DeInit the handle is 0, and later wrapper calls
 * pass that 0 to the natives.
 */
package pelnotia.base.unittest;

import pelnotia.base.streams.AMemStream;

public class AUnitTestJava
{
	/** Execute is the method to override for custom unit tests. It is called per step;
	 * query the current step with GetStep().
	 */
	public void execute()
	{
	}

	/** Initializes the native unit test.
	 *
	 * @param nativeDataService  Represents the service this unit test is hooked into
	 *
	 * @param identifier  Represents the identifier of the unit test
	 *
	 * @param description The description of the unit test
	 *
	 * @param repetitionCount Count passed to the native unit test
	 *
	 * @param tags Represents a semicolon separated list of tags
	 *
	 */
	protected native long init(long nativeDataService, String identifier, String description, int repetitionCount, String tags);

	/** Frees the native unit test.
	 */
	protected static native void dealloc(long nativeDataUnitTest);

	/**
	 * Native handle of this unit test; 0 means not yet initialized or already freed, and DeInit
	 * relies on that to call dealloc at most once.
	 */
	protected long nativeUnitTest;

	/**
	 * nativeTest is the service handle the registering service passes in; zeroing the field first
	 * means that, should init throw, DeInit finds 0 and skips dealloc.
	 */
	public AUnitTestJava(long nativeTest, String identifier, String description, int repetitionCount, String tags)
	{
		// Set the data to 0 until it is initialized
		nativeUnitTest = 0;

		// Initialize the unit test
		nativeUnitTest = init(nativeTest, identifier, description, repetitionCount, tags);
	}

	/**
	 * Frees the native object when the garbage collector finalizes this wrapper, unless DeInit
	 * already did; the collector decides when or whether this runs, so code needing prompt release
	 * calls DeInit itself.
	 */
	@Override
	protected void finalize()
	{
		DeInit();
	}

	/**
	 * A second call sees 0 and does nothing, so the native object is freed only once whether
	 * DeInit, finalize or both run.
	 */
	public void DeInit()
	{
		if (nativeUnitTest != 0)
		{
			// Free this object
			dealloc(nativeUnitTest);
			nativeUnitTest = 0;
		}
	}

	// GetStep returns the step in the current unit test execution
	public int GetStep()
	{
		return getStep(nativeUnitTest);
	}

	protected static native int getStep(long nativeDataUnitTest);

	// GetTurn returns the number of turns passed until now
	public long GetTurn()
	{
		return getTurn(nativeUnitTest);
	}

	protected static native long getTurn(long nativeDataUnitTest);

	// KeepStep keeps the current step alive for the next turn
	public void KeepStep()
	{
		keepStep(nativeUnitTest);
	}

	protected static native void keepStep(long nativeDataUnitTest);

	// SetLevel determines how detailed a unit test is
	public void SetLevel(int newLevel)
	{
		setLevel(nativeUnitTest, newLevel);
	}

	protected static native void setLevel(long nativeDataUnitTest, int level);

	// GetLevel returns how detailed a unit test is
	public int GetLevel()
	{
		return getLevel(nativeUnitTest);
	}

	protected static native int getLevel(long nativeDataUnitTest);

	// SetDone ends the unittest
	public void SetDone()
	{
		setDone(nativeUnitTest);
	}

	protected static native void setDone(long nativeDataUnitTest);

	// GetDone tells whether the unittest has ended
	public boolean GetDone()
	{
		return getDone(nativeUnitTest);
	}

	protected static native boolean getDone(long nativeDataUnitTest);

	/**
	 * This and the following string getters return whatever text the native object holds for this
	 * handle; no caching happens in Java.
	 */
	public String GetLogPath ()
	{
		return getLogPath (nativeUnitTest);
	}

	protected static native String getLogPath (long nativeDataUnitTest);

	public String GetPlatformIdentifier()
	{
		return getPlatformIdentifier(nativeUnitTest);
	}

	protected static native String getPlatformIdentifier(long nativeDataUnitTest);

	public String GetIdentifier()
	{
		return getIdentifier(nativeUnitTest);
	}

	protected static native String getIdentifier(long nativeDataUnitTest);

	public String GetDescription()
	{
		return getDescription(nativeUnitTest);
	}

	protected static native String getDescription(long nativeDataUnitTest);

	public String GetVisualInfo()
	{
		return getVisualInfo(nativeUnitTest);
	}

	protected static native String getVisualInfo(long nativeDataUnitTest);

	/**
	 * The native side returns Object[]; the cast to String[] succeeds only when that array was
	 * created with String as its component type, otherwise it throws ClassCastException.
	 */
	public String [] GetTags()
	{
		return (String []) getTags(nativeUnitTest);
	}

	protected static native Object [] getTags(long nativeDataUnitTest);

	/**
	 * Copies the stream's contents with toByteArray before crossing into native code, so buffer
	 * must be non-null; stride, filter and compare are passed through unchanged and the native
	 * boolean is returned as is.
	 */
	public boolean DumpAndCompare(String outputPath, int stride, AMemStream buffer, String [] filter, boolean compare)
	{
		return dumpAndCompare (nativeUnitTest, outputPath, stride, buffer.toByteArray(), filter, compare);
	}

	protected static native boolean dumpAndCompare(long nativeDataUnitTest, String identifier, int stride, byte [] buffer, String [] filter, boolean compare);

	/**
	 * Returns a native handle as a raw long; Java cannot check what it points to.
	 */
	public long GetManager ()
	{
		return getManager (nativeUnitTest);
	}

	protected static native long getManager (long nativeDataUnitTest);

	public void SleepSeconds (double sleepSeconds)
	{
		sleepSeconds (nativeUnitTest, sleepSeconds);
	}

	protected static native void sleepSeconds (long nativeDataUnitTest, double sleepSeconds);

	public void SetFailed ()
	{
		setFailed (nativeUnitTest);
	}

	protected static native void setFailed (long nativeDataUnitTest);

	public boolean GetFailed ()
	{
		return getFailed (nativeUnitTest);
	}

	protected static native boolean getFailed (long nativeDataUnitTest);

	/**
	 * SolveDependency, AddDependency and the two dependency getters all act on this test's handle;
	 * dependencies are named by identifier strings.
	 */
	public void SolveDependency (String identifier)
	{
		solveDependency (nativeUnitTest, identifier);
	}

	protected static native void solveDependency (long nativeDataUnitTest, String identifier);

	public void AddDependency (String identifier)
	{
		addDependency (nativeUnitTest, identifier);
	}

	protected static native void addDependency (long nativeDataUnitTest, String identifier);

	public String [] GetDependencies ()
	{
		return getDependencies (nativeUnitTest);
	}

	protected static native String [] getDependencies (long nativeDataUnitTest);

	public String [] GetMissingDependencies ()
	{
		return getMissingDependencies (nativeUnitTest);
	}

	protected static native String [] getMissingDependencies (long nativeDataUnitTest);

	/**
	 * Overload that links another unit test by its native handle instead of by identifier; this
	 * test's handle goes first and the argument second.
	 */
	public void AddDependency (long nativeDataUnitTest)
	{
		addDependencyUnitTest (nativeUnitTest, nativeDataUnitTest);
	}

	protected static native void addDependencyUnitTest (long nativeDataUnitTest, long nativeDataAddUnitTest);

	/**
	 * UTLog and UTLogError are the sinks the AutAssert overloads write their "+++ S" and "--- E"
	 * lines to.
	 */
	public void UTLog (String logInfo)
	{
		utLog (nativeUnitTest, logInfo);
	}

	protected static native void utLog (long nativeDataUnitTest, String infoString);

	public void UTLogError (String logInfo)
	{
		utLogError (nativeUnitTest, logInfo);
	}

	protected static native void utLogError (long nativeDataUnitTest, String infoString);

	public String GetCurrentClass ()
	{
		return getCurrentClass (nativeUnitTest);
	}

	protected static native String getCurrentClass (long nativeDataUnitTest);

	public long GetCurrentMajor ()
	{
		return getCurrentMajor (nativeUnitTest);
	}

	protected static native long getCurrentMajor (long nativeDataUnitTest);

	/**
	 * SetStep, NextStep, SetStartStep and SetLastStep change the step that GetStep reports, and so
	 * which block a subclass's execute runs next.
	 */
	public void SetStep (int newStep)
	{
		setStep (nativeUnitTest, newStep);
	}

	protected static native void setStep (long nativeDataUnitTest, int newStep);

	public void NextStep ()
	{
		nexStep (nativeUnitTest);
	}

	protected static native void nexStep (long nativeDataUnitTest);

	public int GetStepCount ()
	{
		return getStepCount (nativeUnitTest);
	}

	protected static native int getStepCount (long nativeDataUnitTest);

	public void SetStartStep (int newStartStep)
	{
		setStartStep (nativeUnitTest, newStartStep);
	}

	protected static native void setStartStep (long nativeDataUnitTest, int newStartStep);

	public int GetStartStep ()
	{
		return getStartStep (nativeUnitTest);
	}

	protected static native int getStartStep (long nativeDataUnitTest);

	public boolean GetIsFirstStep()
	{
		return getIsFirstStep (nativeUnitTest);
	}

	protected static native boolean getIsFirstStep (long nativeDataUnitTest);

	public boolean GetIsInitialStep()
	{
		return getIsInitialStep (nativeUnitTest);
	}

	protected static native boolean getIsInitialStep (long nativeDataUnitTest);

	public void SetLastStep (int lastStep)
	{
		setLastStep (nativeUnitTest, lastStep);
	}

	protected static native void setLastStep (long nativeDataUnitTest, int lastStep);

	public int GetLastStep ()
	{
		return getLastStep (nativeUnitTest);
	}

	protected static native int getLastStep (long nativeDataUnitTest);

	/**
	 * GetRepetitionTurn and IncRepetitionTurn work with the repetition count given to init, which
	 * SetRepetitionCount can later replace.
	 */
	public int GetRepetitionTurn ()
	{
		return getRepetitionTurn (nativeUnitTest);
	}

	protected static native int getRepetitionTurn (long nativeDataUnitTest);

	public void IncRepetitionTurn ()
	{
		incRepetitionTurn (nativeUnitTest);
	}

	protected static native void incRepetitionTurn (long nativeDataUnitTest);

	public void ResetStep ()
	{
		resetStep (nativeUnitTest);
	}

	protected static native void resetStep (long nativeDataUnitTest);

	public int GetRepetitionCount ()
	{
		return getRepetitionCount (nativeUnitTest);
	}

	protected static native int getRepetitionCount (long nativeDataUnitTest);

	public void SetRepetitionCount (int repetitionCount)
	{
		setRepetitionCount (nativeUnitTest, repetitionCount);
	}

	protected static native void setRepetitionCount (long nativeDataUnitTest, int repetitionCount);

	/**
	 * Sleeps are requested in two units: ticks as a long here, seconds as a double in SleepSeconds
	 * and KeepSleep.
	 */
	public void SleepTicks (long ticks)
	{
		sleepTicks (nativeUnitTest, ticks);
	}

	protected static native void sleepTicks (long nativeDataUnitTest, long ticks);

	public long GetSleepTime ()
	{
		return getSleepTime (nativeUnitTest);
	}

	protected static native long getSleepTime (long nativeDataUnitTest);

	public void KeepSleep (double sleepSeconds)
	{
		keepSleep (nativeUnitTest, sleepSeconds);
	}

	protected static native void keepSleep (long nativeDataUnitTest, double sleepSeconds);

	// GetKeepStep tells whether the current step is kept alive for the next turn
	public boolean GetKeepStep()
	{
		return getKeepStep(nativeUnitTest);
	}

	protected static native boolean getKeepStep (long nativeDataUnitTest);

	public void ResetKeepStep ()
	{
		resetKeepStep (nativeUnitTest);
	}

	protected static native void resetKeepStep (long nativeDataUnitTest);

	/**
	 * Pairs with GetWaitingForUserConfirmation and ResetWaitingForUserConfirmation, which read and
	 * clear the waiting state on the same handle.
	 */
	public void WaitForVisualConfirmation (String visualInfo)
	{
		waitForVisualConfirmation (nativeUnitTest, visualInfo);
	}

	protected static native void waitForVisualConfirmation (long nativeDataUnitTest, String visualInfo);

	public boolean GetWaitingForUserConfirmation ()
	{
		return getWaitForUserConfirmation (nativeUnitTest);
	}

	protected static native boolean getWaitForUserConfirmation (long nativeDataUnitTest);

	public void ResetWaitingForUserConfirmation ()
	{
		resetWaitingForUserConfirmation (nativeUnitTest);
	}

	protected static native void resetWaitingForUserConfirmation (long nativeDataUnitTest);

	/**
	 * BeginClass and EndClass bracket a named group; GetCurrentClass reads the name back from the
	 * native side.
	 */
	public void BeginClass (String identifier)
	{
		beginClass (nativeUnitTest, identifier);
	}

	protected static native void beginClass (long nativeDataUnitTest, String identifier);

	public void EndClass ()
	{
		endClass (nativeUnitTest);
	}

	protected static native void endClass (long nativeDataUnitTest);

	/**
	 * Takes the native handle of a step definition; EndStep closes it on this test's handle.
	 */
	public void BeginStep (long nativeDataStepDefinition)
	{
		beginStep (nativeUnitTest, nativeDataStepDefinition);
	}

	protected static native void beginStep (long nativeDataUnitTest, long nativeDataStepDefinition);

	public void EndStep ()
	{
		endStep (nativeUnitTest);
	}

	protected static native void endStep (long nativeDataUnitTest);

	/**
	 * GetResponseAvailable and GetResponse query the same handle afterwards; nothing in Java ties
	 * a response to a particular request.
	 */
	public void Request (String request)
	{
		request (nativeUnitTest, request);
	}

	protected static native void request (long nativeDataUnitTest, String request);

	public boolean GetResponseAvailable ()
	{
		return getResponseAvailable (nativeUnitTest);
	}

	protected static native boolean getResponseAvailable (long nativeDataUnitTest);

	public String GetResponse ()
	{
		return getResponse (nativeUnitTest);
	}

	protected static native String getResponse (long nativeDataUnitTest);

	/**
	 * Coordinates and size go to native code unchecked.
	 */
	public void UTLogImage (String message, int x, int y, int width, int height)
	{
		utLogImage (nativeUnitTest, message, x, y, width, height);
	}

	protected static native void utLogImage (long nativeDataObject, String message, int x, int y, int width, int height);

	/**
	 * Compares with String.equals, so expression must be non-null or a NullPointerException is
	 * thrown, while a null value simply fails; e.g. "abc" against "abd" logs "--- E Assert abc !=
	 * abd", calls SetFailed and returns false.
	 */
	protected boolean AutAssert (String expression, String value)
	{
		if (!expression.equals(value))
		{
			UTLogError("--- E Assert " + expression + " != " + value);
			SetFailed();
			return false;
		} else
		{
			UTLog("+++ S Assert " + expression + " == " + value);
			return true;
		}
	}

	/**
	 * The message appears in both the success and the error line; the boolean return lets callers
	 * end a step at the first failure with `if (!AutAssert(...)) return;`.
	 */
	protected boolean AutAssert(boolean expression, String message)
	{
		if (!expression)
		{
			UTLogError("--- E Assert false: " + message);
			SetFailed();
			return false;
		} else
		{
			UTLog("+++ S Assert true: " + message);
			return true;
		}
	}
}
