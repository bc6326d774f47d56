/*
 * Wraps a Lua script held by native code behind a long handle, loading it either from a file path
 * or from source text. The handle starts at -1 and is set by the constructor from the native
 * loader. close resets it to -1, so a second close does nothing and GetErrors then returns an
 * empty string.
 */
package pelnotia.aqua.scripts;

public class AQSLuaScript {
    protected long mObjectId = -1;

    public AQSLuaScript(String asPath, String asName, String asCode) {
        // Code text takes precedence: the file path is used only when the code is empty and the
        // path is not. With both empty, the empty code string goes to the native code loader.
        if (asCode.isEmpty() && ! asPath.isEmpty()) {
            mObjectId = nativeInitScriptFile(asPath, asName);
        } else {
            mObjectId = nativeInitScriptCode(asCode, asName);
        }
    }

    public void close() {
        if (mObjectId != -1) {
            nativeDealloc(mObjectId);
            mObjectId = -1;
        }
    }

    public long getScriptID() {
        return mObjectId;
    }

    public String GetErrors() {
        return mObjectId != -1 ? nativeGetErrors(mObjectId) : "";
    }

    protected native long nativeInitScriptCode(String asCode, String asDebugChunk);
    protected native long nativeInitScriptFile(String asFileName, String asDebugChunk);
    protected native void nativeDealloc(long alpPointer);
    protected native String nativeGetErrors(long alpPointer);
}
