/*
 * Round-trips an AVariantList through JSON bytes, a disk file and a memory file, one numbered step
 * per execute call, with data carried between steps in the fields original, jsonData and reread.
 * Steps 0 to 3 fill original, 5 dumps it, 6 serializes it into jsonData and closes it, and 7
 * parses jsonData into reread. Steps 10 to 17 check scalars, arrays, file reloads, entry names,
 * search and deletion, a nested list and a sub object against the static constants, and step 18
 * closes reread. Steps without a block do nothing, and several blocks return at their first failed
 * assertion, skipping the rest of that step.
 */
package pelnotia.base.unittest;

import pelnotia.base.streams.AMemoryFileManager;
import pelnotia.base.system.AOSApplication;
import pelnotia.base.variant.AVariantList;

public class AVariantUnitTest extends AUnitTestJava
{
	/**
	 * Reference arrays written in step 1 and compared element by element in step 11; their
	 * lengths, 7, 5, 5 and 13, are the expected read-back lengths.
	 */
	static final String [] storedStringArray = {"What's", "Just", "Going", "On", "In", "The", "World"};
	static final double [] storedDoubleArray = {3.2323234324323E+6, 9.843905805423233E+9, 5.329580238590232E+12, 4.345234234432434E+9, 6.893458023459343E+12};
	static final long [] storedNumberArray = {4214234232332323l, 432421412341231233l, 1239805892434l, 472374234l, 213123123l};
	static final boolean [] storedBoolArray = {true, false, false, false, true, true, false, false, false, false, true, true, true};

	/**
	 * Keys in original; storedStringName must end up at index 0, because step 0 sets it before any
	 * other entry and step 15 checks getEntryName(0) against it.
	 */
	static final String storedStringName = "someText";
	static final String storedNumberName = "ALargeNumber";
	static final String storedDoubleName = "PI";

	static final String storedBoolAName = "ToBeOrNotToBe";
	static final String storedBoolBName = "ThatIs";

	static final String storedBoolArrayName = "flagSet";

	static final String storedStringArrayName = "aStringList";
	static final String storedDoubleArrayName = "doubleSet";
	static final String storedNumberArrayName = "longSet";

	static final String familyMemberArrayName = "familyMembers";
	static final String familyMemberNameName = "name";
	static final String familyMemberAgeName = "age";

	/**
	 * Steven is the second unnamed list added in step 2, so step 16 reads him back with
	 * getListAt(1).
	 */
	static final String familyMemberSecondName = "Steven";
	static final int familyMemberSecondAge = 36;

	static final String subObjectName = "subObject";
	static final String subObjectStringPropertyName = "subObjectStringProperty";
	static final String subObjectNumberPropertyName = "subObjectNumberProperty";
	static final String subObjectStringValue = "This is a string stored in a sub object's property";
	static final long subObjectNumberValue = 492323232323l;

	/**
	 * Top-level entries built in steps 0 to 3: five scalars plus five arrays (including
	 * emptyArray) plus familyMembers and subObject, 5 + 5 + 1 + 1 = 12.
	 */
	static final int assumedEntryCount = 12;

	/**
	 * Sarah and Steven, the two unnamed lists step 2 appends to familyMembers.
	 */
	static final int familyMemberCount = 2;

	/**
	 * Written in step 0 and compared in step 10, the double with == so the round trip has to
	 * return exactly the same value.
	 */
	static String storedString = "Hello world, how are you";
	static double storedDouble = 3.141592653589793;
	static long storedNumber = 6842424242424242l;

	static boolean storedBoolA = true;
	static boolean storedBoolB = false;

	/**
	 * Built across steps 0 to 3, then closed and set to null in step 6, so any later step touching
	 * it would throw a NullPointerException.
	 */
	AVariantList original = new AVariantList();
	/**
	 * Filled in step 6 and read in step 7 and again in step 14 for the memory file.
	 */
	byte [] jsonData = null;
	/**
	 * Created in step 7 and used by every check up to step 18, where it is closed.
	 */
	AVariantList reread = null;

	/**
	 * Identifier, description, repetition count 20 and the semicolon-separated tags go straight to
	 * the native init.
	 */
	public AVariantUnitTest(long nativeDataService)
	{
		// Call the super-constructor
		super(nativeDataService, "de.pelnotia.base.variant.java", "Tests the JSON handling class AVariantList", 20, "pelnotia;base;java;variant");
	}

	/**
	 * Each block is guarded by its own GetStep comparison, so one call runs at most the one block
	 * whose number matches.
	 */
	@Override
	public void execute()
	{
		// Generate the sample data
		if (GetStep() == 0)
		{
			original.setString(storedStringName, storedString);
			original.setDouble(storedDoubleName, storedDouble);
			original.setLong(storedNumberName, storedNumber);

			original.setBoolean(storedBoolAName, storedBoolA);
			original.setBoolean(storedBoolBName, storedBoolB);
		}

		if (GetStep() == 1)
		{
			original.setStringArray(storedStringArrayName, storedStringArray);
			original.setDoubleArray(storedDoubleArrayName, storedDoubleArray);
			original.setLongArray(storedNumberArrayName, storedNumberArray);

			original.setBooleanArray(storedBoolArrayName, storedBoolArray);

			// A zero-length array still adds one entry and counts toward the 12, though no step
			// reads it back.
			original.setDoubleArray("emptyArray", new double[0]);
		}

		if (GetStep() == 2)
		{
			// The named child list counts as a single entry of original no matter how many members
			// it holds.
			AVariantList familyMembers = original.addList(familyMemberArrayName);

			AVariantList sarah = familyMembers.addUnnamedList();
			sarah.setString(familyMemberNameName, "Sarah");
			sarah.setLong(familyMemberAgeName, 32);

			AVariantList steven = familyMembers.addUnnamedList();
			steven.setString(familyMemberNameName, familyMemberSecondName);
			steven.setLong(familyMemberAgeName, familyMemberSecondAge);
		}

		if (GetStep() == 3)
		{
			AVariantList subObject = original.addList(subObjectName);

			subObject.setString(subObjectStringPropertyName, subObjectStringValue);
			subObject.setLong(subObjectNumberPropertyName, subObjectNumberValue);
		}

		if (GetStep() == 5)
		{
			UTLog("JSON dump of original:");
			original.dumpToConsole();
			UTLog("");
		}

		if (GetStep() == 6)
		{
			// The serialized bytes must be exactly 751 long, so changing any stored value or key,
			// or the serializer's output, changes the result of this check.
			UTLog("Saving original to JSON and destroying it");

			// Prepare the data
			jsonData = original.saveAsJson();

			// Verify JSON storage
			AutAssert((jsonData != null) && (jsonData.length == 751), "Verifying general json storage");

			// After this point only jsonData and reread carry the data.
			original.close();
			original = null;
		}

		if (GetStep() == 7)
		{
			reread = new AVariantList();

			reread.loadFromJson(jsonData);
			reread.dumpToConsole();

			// Only a non-zero entry count is checked here; values are checked from step 10 on.
			AutAssert(reread != null && reread.getEntryCount() != 0, "Verifying general json reading");
		}

		if (GetStep() == 10)
		{
			// Check individual primitives
			AutAssert(reread.getString(storedStringName, "").equals(storedString), "String read/write");
			// Exact == on doubles: the JSON text has to reproduce storedDouble bit for bit.
			AutAssert(reread.getDouble(storedDoubleName, 0) == storedDouble, "Double read/write");
			AutAssert(reread.getLong(storedNumberName, 0) == storedNumber, "Long read/write");

			AutAssert(reread.getBoolean(storedBoolAName, false) == storedBoolA, "Bool read/write A");
			AutAssert(reread.getBoolean(storedBoolBName, false) == storedBoolB, "Bool read/write B");
		}

		if (GetStep() == 11)
		{
			// Check if a string list was correctly loaded
			String [] readStringArray = reread.getStringArray (storedStringArrayName, null);
			// The length check guards the loop below so its indexing stays within both arrays; on
			// failure the step ends and the other array types go unchecked.
			if (!AutAssert((readStringArray != null) && (readStringArray.length == storedStringArray.length), "String array validity")) return;

			// Go and check
			for (int stringCount = 0; stringCount < readStringArray.length; ++stringCount)
				if (!AutAssert(readStringArray[stringCount].equals(storedStringArray[stringCount]), "String array comparison")) return;

			// Check if a double list was correctly loaded
			double [] readDoubleArray = reread.getDoubleArray (storedDoubleArrayName, null);
			// Elements pass when their relative error is below 1e-8; for 3.2323234324323E+6 that
			// allows a difference of up to about 0.032.
			if (!AutAssert((readDoubleArray != null) && (readDoubleArray.length == storedDoubleArray.length), "Double array validity")) return;

			// Go and check
			for (int doubleCount = 0; doubleCount < readDoubleArray.length; ++doubleCount)
				if (!AutAssert(Math.abs(readDoubleArray[doubleCount] - storedDoubleArray[doubleCount]) / Math.abs(storedDoubleArray[doubleCount]) < 0.00000001, "Double array comparison")) return;

			// Check if a number list was correctly loaded
			long [] readNumberArray = reread.getLongArray (storedNumberArrayName, null);
			// Long elements are compared exactly, so values as large as 432421412341231233 must
			// come back as exact 64-bit integers.
			if (!AutAssert((readNumberArray != null) && (readNumberArray.length == storedNumberArray.length), "Number array validity")) return;

			// Go and check
			for (int numberCount = 0; numberCount < readNumberArray.length; ++numberCount)
				if (!AutAssert(readNumberArray[numberCount] == storedNumberArray[numberCount], "Number array comparison")) return;

			// Check if a bool list was correctly loaded
			boolean [] readBoolArray = reread.getBooleanArray (storedBoolArrayName, null);
			if (!AutAssert((readBoolArray != null) && (readBoolArray.length == storedBoolArray.length), "Boolean array validity")) return;

			// Go and check
			for (int boolCount = 0; boolCount < readBoolArray.length; ++boolCount)
				if (!AutAssert(readBoolArray[boolCount] == storedBoolArray[boolCount], "Boolean array comparison")) return;
		}

		// The file name is appended directly to the string getTempPath returns.
		if (GetStep() == 14)
		{
			// Compose the path
			String tempFilePath = AOSApplication.getSharedApplication().getTempPath() + "test.json";

			UTLog ("Storing in disk file " + tempFilePath);
			reread.saveToFile(tempFilePath);

			AVariantList verifyList = new AVariantList();

			UTLog ("Loading from disk file " + tempFilePath);
			verifyList.loadFromFile(tempFilePath);

			// Only entry counts are compared; reread still has all 12 entries here because
			// deletion happens in step 15.
			if (!AutAssert(verifyList.getEntryCount() == reread.getEntryCount(), "Verifying disk storage and reloading")) return;

			verifyList.close();

			UTLog ("Storing in memory file");
			// addFile registers jsonData in memory and returns a name that loadFromFile takes in
			// place of a disk path.
			String memoryFileName = AMemoryFileManager.addFile(jsonData);

			UTLog ("Loading from memory file " + memoryFileName);

			AVariantList verifyList2 = new AVariantList();
			verifyList2.loadFromFile(memoryFileName);

			if (!AutAssert((verifyList2.getEntryCount() == reread.getEntryCount()), "Verifying memory file storage and reloading")) return;

			verifyList2.close();
		}

		// This check holds only while reread's entries keep their insertion order.
		if (GetStep() == 15)
		{
			// Verify name read capability
			if (!AutAssert(reread.getEntryName(0).equals (storedStringName), "Verifying name fetch")) return;

			// Verify count
			long entryCount = reread.getEntryCount();
			// Must equal the 12 entries counted for assumedEntryCount.
			if (!AutAssert((entryCount == (assumedEntryCount)), "Verifying entry count")) return;

			// Go iterate over the entries
			UTLog ("Iterating entries");
			for (long entryCtr = 0; entryCtr < entryCount; ++entryCtr)
			{
				UTLog(reread.getEntryName(entryCtr));
			}

			// Try to find the bool array
			long boolArrayFound = reread.find(storedBoolArrayName);
			// find signals absence with -1, so any other index counts as found.
			if (!AutAssert(boolArrayFound != -1, "Testing search")) return;

			UTLog ("Removing entries");
			// Deleting flagSet by name leaves 11 entries, then deleteAt(0) removes the someText
			// string, leaving 10; familyMembers and subObject survive for steps 16 and 17.
			reread.delete(storedBoolArrayName);

			// Verify new count
			if (!AutAssert((reread.getEntryCount() == (assumedEntryCount - 1)), "Verifying entry count after first removal")) return;

			// Pick the first
			reread.deleteAt(0);

			// Verify new count
			if (!AutAssert((reread.getEntryCount() == (assumedEntryCount - 2)), "Verifying entry count after second removal")) return;
		}

		if (GetStep() == 16)
		{
			// Check for family member existence
			AVariantList familyMembers = reread.getListByName(familyMemberArrayName);

			if (!AutAssert(familyMembers != null && familyMembers.getEntryCount() == familyMemberCount, "Validating family member existence and length")) return;

			// Take the second entry of the family members
			AVariantList stevensEntry = familyMembers.getListAt(1);
			// Index 1 is Steven, the second list appended in step 2.
			if (!AutAssert(stevensEntry != null, "Validating second family member existence")) return;

			// Check name and age
			AutAssert(stevensEntry.getString(familyMemberNameName, "").equals(familyMemberSecondName), "Validating name");
			AutAssert(stevensEntry.getLong(familyMemberAgeName, 0) == familyMemberSecondAge, "Validating age");
		}

		if (GetStep() == 17)
		{
			// Verify existence of the sub object
			AVariantList subObject = reread.getListByName(subObjectName);
			// The sub object survives step 15's deletions, so its properties are still readable
			// here.
			if (!AutAssert(subObject != null, "Verifying subobject exitance")) return;

			// Check for property validity
			AutAssert(subObject.getString(subObjectStringPropertyName, "").equals(subObjectStringValue), "Verifying sub object string value");
			AutAssert(subObject.getLong(subObjectNumberPropertyName, 0) == subObjectNumberValue, "Verifying sub object number value");
		}

		if (GetStep() == 18)
		{
			// reread is closed but not set to null; no later step uses it.
			reread.close();
		}
	}
}
