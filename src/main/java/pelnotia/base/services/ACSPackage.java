/*
 * Writes and parses tagged binary packages on an AMemStream for service calls. Every entry is an
 * int tag, then a name string (which end tags lack), then its payload. Readers must call the read
 * methods in the order and with the names the writer used, or verify throws PackageException.
 * Objects and lists nest by tracking currentDepth, while classStack remembers each open list's
 * element class for its list objects. beginEmbeddedSynch lets one object's begin and end be
 * skipped, so its fields land inside the enclosing object.
 */
package pelnotia.base.services;

import pelnotia.base.streams.AMemStream;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

public class ACSPackage {
    public class PackageException extends Exception {
        private static final long serialVersionUID = -6631753304226424256L;

        public PackageException (String i) {
            super(i);
        }
    }
    
    AMemStream stream;
    String url;
    boolean incoming;
    boolean keepStream;
    /**
     * Nesting level of open objects and lists: begins raise it and ends lower it, while an
     * embedded begin records it instead of raising it.
     */
    int     currentDepth;
    boolean readMode;
    boolean writeMode;
    /**
     * Set by beginEmbeddedSynch and cleared by the next beginObjectRead or beginObjectWrite, which
     * then skips its tag.
     */
    boolean waitingForEmbed;
    /**
     * Depths at which embedded objects were opened; an end call made while the depth equals the
     * top value is skipped.
     */
    ArrayList<Integer>          embeddingDepth;
    /**
     * Element class names of the open lists, innermost last; each list object begin uses the top
     * one as its name.
     */
    ArrayList<String>           classStack;

    /**
     * Tag values written as an int ahead of each entry; readers compare them against the tag they
     * expect.
     */
    public class PackageEntryType {
        final static int NONE               = 0;
        final static int OBJECT_BEGIN       = 149;
        final static int SUB_OBJECT_BEGIN   = 150;
        final static int LIST_OBJECT_BEGIN  = 151;
        final static int OBJECT_END         = 152;
        final static int LIST_BEGIN         = 153;
        final static int LIST_END           = 154;

        final static int STRING             = 100;
        final static int DOUBLE             = 105;
        final static int INT32              = 110;
        final static int INT64              = 111;

        final static int DOUBLE_ARRAY       = 125;
        final static int INT_ARRAY          = 126;
        final static int INT64_ARRAY        = 129;
        final static int STRING_ARRAY       = 128;
        final static int BYTE_ARRAY         = 127;
    }

    public ACSPackage() {
        super();
        this.incoming = false;
        this.keepStream = false;
        this.readMode = false;
        this.writeMode = false;
        this.waitingForEmbed = false;
        this.currentDepth = 0;
        this.embeddingDepth = new ArrayList<Integer>();
        this.classStack = new ArrayList<String>();
        //The input data goes here.
        this.stream = new AMemStream();
    }

    public ACSPackage(AMemStream stream, boolean keepStream, boolean incoming) {
        super();
        this.incoming = incoming;
        this.keepStream = false;
        this.readMode = false;
        this.waitingForEmbed = false;
        this.currentDepth = 0;
        this.embeddingDepth = new ArrayList<Integer>();
        this.classStack = new ArrayList<String>();

        if (stream == null) {
            stream = new AMemStream();
        }
        this.stream = stream;
        this.keepStream = keepStream;
        this.incoming = incoming;
        // The stream is rewound to 0, and an incoming package reads its url string first, so
        // parsing starts after it; a null stream was replaced by an empty one above.
        if (stream != null) stream.seek(0);
        if (incoming == true) {
            this.url = stream.readPackageString();
        }
    }

    /**
     * Reads and checks one entry header. The tag must equal the expected one exactly, and the name
     * after it is tested with String.matches, so name acts as a regular expression that must match
     * the whole string. For example, result accepts only result, while res.* also accepts result.
     * End tags carry no name, so none is read for them.
     */
    void verify(int tag, String name) throws PackageException {
        int x = stream.readInt();
        if (x == tag) { }
        else {
            throw new PackageException("Unawaited entry type");
        }
        if (x != PackageEntryType.LIST_END && x != PackageEntryType.OBJECT_END) { //Not interested in the names for those.
            String str = stream.readPackageString();
            if (str.matches(name) == false) {
                throw new PackageException("Unawaited class or entry name: " + str);
            }
        }
    }

    //Helper to check before parsing if a certain synchronized object is waiting.
    public boolean isBeginObject(String prefix) {
        boolean ret = false;
        // The position is saved and restored, so the stream is unchanged whatever the outcome.
        long pos = stream.getPosition();
        int token = stream.readInt();
        if (token == PackageEntryType.OBJECT_BEGIN) {
            String str = stream.readPackageString();
            if (str.matches(prefix)) {
                ret = true;
            }
        }
        stream.seek(pos);
        return ret;
    }

    public AMemStream getStream() {
        return stream;
    }

    public AMemStream stealStream() {
        //steal and return the memstream.
        AMemStream ret = stream;
        // After this the package owns no stream; getNextEntryType and the other peek methods then
        // return NONE or an empty string.
        stream = null;
        return ret;
    }

    public String getUrl() {
        return url;
    }

    public void beginWriting(String url, long servicePos, long size) {
        // Only switches the mode flags; beginObjectWrite and the sub object and sub list writes
        // refuse to run unless write mode is on.
        this.readMode = false;
        this.writeMode = true;
    }

    public void beginParsing(String url, long servicePos, long size) {
        // beginObjectRead is the only read method that checks this flag.
        this.readMode = true;
        this.writeMode = false;
    }

    public boolean getReadMode() { return readMode; }

    //Peeks the type of the next entry without consuming it.
    public int getNextEntryType() {
        // A position within the last three bytes counts as the end: with size 10, position 7
        // returns NONE while position 6 reads a tag. The tag is only peeked, and the position is
        // restored.
        if (stream == null || stream.getPosition() >= stream.getSize()-3) return PackageEntryType.NONE;
        long p = stream.getPosition();
        int ret = stream.readInt();
        stream.seek(p);
        return ret;
    }
    //We can however also ask for certain entries.
    public String getNextName() {
        String ret = "";
        if (stream == null || stream.getPosition() >= stream.getSize()-3) return ret;
        long p = stream.getPosition();
        int type = stream.readInt();
        // A name is returned only for these five tags; any other tag, INT64 among them, yields an
        // empty string.
        if (type == PackageEntryType.STRING     ||
            type == PackageEntryType.DOUBLE     ||
            type == PackageEntryType.INT32      ||
            type == PackageEntryType.DOUBLE_ARRAY ||
            type == PackageEntryType.INT_ARRAY    ) {
            ret = stream.readPackageString();
        }
        stream.seek(p);
        return ret;
    }
    public String getNextObjectClass() {
        String ret = "";
        if (stream == null || stream.getPosition() >= stream.getSize()-3) return ret;
        long p = stream.getPosition();
        int type = stream.readInt();
        // These begins carry their class name right after the tag; list object begins are not
        // included.
        if (type == PackageEntryType.OBJECT_BEGIN       ||
                type == PackageEntryType.SUB_OBJECT_BEGIN   ||
                type == PackageEntryType.LIST_BEGIN    ) {
            ret = stream.readPackageString();
        }
        stream.seek(p);
        return ret;
    }

    public void beginObjectRead(String className) throws PackageException {
        //When an embedded sync is pending, the begin is not read; only the current depth is remembered.
        if (waitingForEmbed) { waitingForEmbed = false; embeddingDepth.add(currentDepth); return; }

        if (!readMode) throw new PackageException("Error, tried to read unprepared package!");
        // Depth is raised before the tag is checked, so a failed verify leaves it one higher.
        currentDepth++;
        verify(PackageEntryType.OBJECT_BEGIN, className);
    }

    public void beginSubObjectRead(String subPropName, String propType, StringWriter oNameWriter) throws PackageException {
        currentDepth++;
        verify(PackageEntryType.SUB_OBJECT_BEGIN, propType);
        String str = stream.readPackageString();
        // Here the caller's property name is tested against the name from the stream, which acts
        // as the pattern; a null property name accepts any name.
        if (subPropName != null && !subPropName.matches(str)) {
            throw new PackageException("Unawaited property name of sub object");
        }
        // The name read is handed back through oNameWriter when one is given.
        if (oNameWriter != null) oNameWriter.write(str);
    }

    public int beginSubListRead(String listPropName, String propType, StringWriter oNameWriter) throws PackageException {
        currentDepth++;
        verify(PackageEntryType.LIST_BEGIN, propType);
        String str = stream.readPackageString();
        if (listPropName != null && !listPropName.matches(str)) {
            throw new PackageException("Unawaited property name of sub list");
        }
        if (oNameWriter != null) oNameWriter.write(str);
        // The element count follows the property name; the class is pushed so that
        // beginListObjectRead can check each element and endListRead can pop it.
        int count = stream.readInt();
        classStack.add(new String(propType));
        return count;
    }

    public void beginListObjectRead() throws PackageException {
        // Closed by endObjectRead, the only end call that reads OBJECT_END and lowers this depth
        // again.
        currentDepth++;
        //Verify, if the list object type is the same as the sub object type.
        String type = "";
        // Outside any list the expected name is empty, which only matches an empty name.
        if (classStack.size() != 0) {
            type =classStack.get(classStack.size()-1);
        }
        verify(PackageEntryType.LIST_OBJECT_BEGIN, type);
    }

    public void endObjectRead() throws PackageException {
        // Example: beginObjectRead with Outer raises depth to 1, then beginEmbeddedSynch, then
        // beginObjectRead with Inner records 1 without reading. The inner endObjectRead finds 1 on
        // top, pops it and returns, and the outer endObjectRead reads the single OBJECT_END and
        // returns depth to 0.
        if (embeddingDepth.size() != 0 && embeddingDepth.get(embeddingDepth.size()-1) == currentDepth) {
            while (embeddingDepth.size() != 0) {
                //Leave all objects in the stack that have the same depth.
                if (embeddingDepth.get(embeddingDepth.size()-1) != currentDepth) break;
                embeddingDepth.remove(embeddingDepth.size()- 1);
            }
            return;
        }
        verify(PackageEntryType.OBJECT_END, null);
        currentDepth--;
    }

    public void endListRead() throws PackageException {
        verify(PackageEntryType.LIST_END, null);
        currentDepth--;
        // An empty class stack makes this remove throw IndexOutOfBoundsException, after the end
        // tag has already been read.
        classStack.remove(classStack.size()-1);
    }

    public void beginObjectWrite(String className) throws PackageException {
        if (waitingForEmbed) { waitingForEmbed = false; embeddingDepth.add(currentDepth); return; }
        if (!writeMode) throw new PackageException("Tried to write object while not in writing mode");
        writeEntryType(PackageEntryType.OBJECT_BEGIN, className);
        // Writes raise the depth after the tag and reads before it, so the depth per object
        // matches on both sides.
        currentDepth++;
    }

    public void beginSubObjectWrite(String propName, String className) throws PackageException {
        if (!writeMode) throw new PackageException("Tried to write sub object while not in writing mode");
        writeEntryType(PackageEntryType.SUB_OBJECT_BEGIN, className);
        stream.writePackageString(propName);
        currentDepth++;
    }

    public void beginSubListWrite(String propName, String className, int elementCount) throws PackageException {
        if (!writeMode) throw new PackageException("Tried to write sub list while not in writing mode");
        writeEntryType(PackageEntryType.LIST_BEGIN, className);
        stream.writePackageString(propName);
        stream.writeInt(elementCount);
        // Pushed so that beginListObjectWrite names each element with this class; endListWrite
        // pops it.
        classStack.add(new String(className));
        currentDepth++;
    }

    public void beginListObjectWrite() throws PackageException {
        if (!writeMode) throw new PackageException("Tried to write list object while not in writing mode");
        String type = "";
        if (classStack.size() != 0) {
            type =classStack.get(classStack.size()-1);
        }
        writeEntryType(PackageEntryType.LIST_OBJECT_BEGIN, type);
        currentDepth++;
    }

    public void endObjectWrite() throws PackageException {
        // Works like endObjectRead, so an embedded object writes no OBJECT_END of its own and its
        // fields sit inside the enclosing object.
        if (embeddingDepth.size() != 0 && embeddingDepth.get(embeddingDepth.size()-1) == currentDepth) {
            while (embeddingDepth.size() != 0) {
                //Leave all objects in the stack that have the same depth.
                if (embeddingDepth.get(embeddingDepth.size()-1) != currentDepth) break;
                embeddingDepth.remove(embeddingDepth.size()- 1);
            }
            return;
        }
        // End tags are written without a name, in line with verify, which reads none for them.
        stream.writeInt(PackageEntryType.OBJECT_END);
        currentDepth--;
    }

    public void endListWrite() throws PackageException {
        stream.writeInt(PackageEntryType.LIST_END);
        classStack.remove(classStack.size()-1);
        currentDepth--;
    }

    /**
     * Every begin and value entry starts with this header: the tag as an int, then the name
     * string.
     */
    public void writeEntryType(int type, String className) throws PackageException {
        stream.writeInt(type);
        stream.writePackageString(className);
    }
    public void writeStringAttribute(String str, String key) throws PackageException {
        writeEntryType(PackageEntryType.STRING, key);
        stream.writePackageString(str);
    }
    public String readStringAttribute(String key) throws PackageException {
        verify(PackageEntryType.STRING, key);
        return stream.readPackageString();
    }

    public void writeIntAttribute(int i, String key) throws PackageException {
        writeEntryType(PackageEntryType.INT32, key);
        stream.writeInt(i);
    }
    public void writeInt64Attribute(long i, String key) throws PackageException {
        writeEntryType(PackageEntryType.INT64, key);
        stream.writeInt64(i);
    }
    public int readIntAttribute(String key) throws PackageException {
        verify(PackageEntryType.INT32, key);
        return stream.readInt();
    }
    public long readInt64Attribute(String key) throws PackageException {
        verify(PackageEntryType.INT64, key);
        return stream.readInt64();
    }

    public void writeDoubleAttribute(double i, String key) throws PackageException {
        writeEntryType(PackageEntryType.DOUBLE, key);
        stream.writeDouble(i);
    }
    public double readDoubleAttribute(String key) throws PackageException {
        verify(PackageEntryType.DOUBLE, key);
        return stream.readDouble();
    }

    public void writeDoubleArray(double array[], String key) throws PackageException {
        writeEntryType(PackageEntryType.DOUBLE_ARRAY, key);
        stream.writeInt(array.length);
        for (int i = 0; i < array.length; i++) {
            stream.writeDouble(array[i]);
        }
    }
    public double[] readDoubleArray(String key) throws PackageException {
        verify(PackageEntryType.DOUBLE_ARRAY, key);
        int count = stream.readInt();
        // A count of zero or below gives an empty array.
        if (count > 0) {
            double[] ret = new double[count];
            int i;
            for (i = 0; i < count; i++) {
                ret[i] = stream.readDouble();
            }
            return ret;
        } else {
            return new double[0];
        }
    }

    public void writeIntArray(int array[], String key) throws PackageException {
        writeEntryType(PackageEntryType.INT_ARRAY, key);
        stream.writeInt(array.length);
        for (int i = 0; i < array.length; i++) {
            stream.writeInt(array[i]);
        }
    }
    public int[] readIntArray(String key) throws PackageException {
        verify(PackageEntryType.INT_ARRAY, key);
        int count = stream.readInt();
        if (count > 0) {
            int[] ret = new int[count];
            int i;
            for (i = 0; i < count; i++) {
                ret[i] = stream.readInt();
            }
            return ret;
        } else {
            return new int[0];
        }
    }

    public void writeInt64Array(long array[], String key) throws PackageException {
        writeEntryType(PackageEntryType.INT64_ARRAY, key);
        // A null array is written as count 0, which readInt64Array returns as an empty array.
        stream.writeInt(array == null ? 0 : array.length);
        for (int i = 0; array != null && i < array.length; i++) {
            stream.writeInt64(array[i]);
        }
    }
    public long[] readInt64Array(String key) throws PackageException {
        verify(PackageEntryType.INT64_ARRAY, key);
        int count = stream.readInt();
        if (count > 0) {
            long[] ret = new long[count];
            int i;
            for (i = 0; i < count; i++) {
                ret[i] = stream.readInt64();
            }
            return ret;
        } else {
            return new long[0];
        }
    }

    public void writeByteArray(byte array[], String key) throws PackageException {
        writeEntryType(PackageEntryType.BYTE_ARRAY, key);
        stream.writeInt(array.length);
        stream.writeByteArray(array, 0, array.length);
    }

    public byte[] readByteArray(String key) throws PackageException {
        verify(PackageEntryType.BYTE_ARRAY, key);
        //Size
        int count = stream.readInt();
        // The byte count written before the data tells the stream how many bytes to take.
        return stream.readByteArray(count);
    }
        
    public void writeStringArray(String array[], String key) throws PackageException {
        // String arrays use the BYTE_ARRAY tag, which readStringArray also verifies, so the two
        // array kinds differ only by key and by which read method is called.
        writeEntryType(PackageEntryType.BYTE_ARRAY, key);
        stream.writeInt(array.length);
        for (String str : array) {
            stream.writePackageString(str);
        }
    }

    public String[] readStringArray(String key) throws PackageException {
        verify(PackageEntryType.BYTE_ARRAY, key);
        //Size
        int count = stream.readInt();
        // A negative count makes this allocation throw NegativeArraySizeException.
        String ret[] = new String[count];
        for (int i=0; i < count; i++) {
            ret[i] = stream.readPackageString();
        }
        return ret;
    }

    public void writeDateAttribute(Date date, String key)  throws PackageException {
        // Stored as Date.toString text under a STRING tag, so it is read back with
        // readStringAttribute as a string, not as a Date.
        writeStringAttribute(date.toString(), key);
    }

    public long getIntResult() throws PackageException {
        // Expects a defaultResult object holding one INT32 entry named result; the int is widened
        // to long on return.
        beginObjectRead("defaultResult");
        int res = readIntAttribute("result");
        endObjectRead();
        return res;
    }

    public double getFloatResult() throws PackageException {
        // Same layout as getIntResult, but the result entry must be a DOUBLE.
        beginObjectRead("defaultResult");
        double res = readDoubleAttribute("result");
        endObjectRead();
        return res;
    }

    public String getStringResult() throws PackageException {
        beginObjectRead("defaultResult");
        String res = readStringAttribute("result");
        endObjectRead();
        return res;
    }


    // The next object begin is embedded into the current object: its begin is skipped and
    //   its end is skipped again when the current depth is reached.
    public void beginEmbeddedSynch() {
        waitingForEmbed = true;
    }


    public ACSPackage finish() throws PackageException {
        // Returns this package unchanged, so calls can be chained.
        return this;
    }
}
