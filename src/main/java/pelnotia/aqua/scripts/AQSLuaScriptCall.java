/*
 * Prepares one call to a named function of a loaded AQSLuaScript. The constructor gets a native
 * call handle from the function name and the script's handle. The push methods then hand arguments
 * to that native call in the order they are invoked. One of the call methods runs it and returns
 * the result as the wanted Java type.
 */
package pelnotia.aqua.scripts;

public class AQSLuaScriptCall {
    protected AQSLuaScript mScript;
    protected String msFunctionName;
    protected long mlpScriptCall = -1; ///< Internal data pointer


    public AQSLuaScriptCall(AQSLuaScript aScript, String asFunctionName) {
        mScript = aScript;
        msFunctionName = asFunctionName;
        // The script's handle is read once, here. If the script was already closed, -1 is passed
        // as the script handle, and closing it later does not change the call handle kept by this
        // object.
        mlpScriptCall = nativeInitScriptCall(msFunctionName, mScript.getScriptID());
    }

    public void pushBool(boolean abValue) {
        nativePushBool(abValue, mlpScriptCall);
    }

    public void pushFloat(double aflValue) {
        nativePushFloat(aflValue, mlpScriptCall);
    }

    public void pushString(String aszValue) {
        nativePushString(aszValue, mlpScriptCall);
    }

    public void pushAsJson(String aszValue) {
        nativePushAsJson(aszValue, mlpScriptCall);
    }

    /**
     * The call variants differ only in which native method runs the call, and so in the Java type
     * the result comes back as: none, long, boolean, double or String.
     */
    public void callVoid() {
        nativeCallVoid(mlpScriptCall);
    }

    public long callInt() {
        return nativeCallInt(mlpScriptCall);
    }

    public boolean callBool() {
        return nativeCallBool(mlpScriptCall);
    }

    public double callFloat() {
        return nativeCallFloat(mlpScriptCall);
    }

    public String callString() {
        return nativeCallString(mlpScriptCall);
    }

    public String callGetJson() {
        return nativeCallGetJson(mlpScriptCall);
    }

    protected native long nativeInitScriptCall(String asFunctionName, long alpScript);

    protected native void nativePushBool(boolean abValue, long alpThis);
    protected native void nativePushFloat(double aflValue, long alpThis);
    protected native void nativePushString(String asValue, long alpThis);
    protected native void nativePushAsJson(String asValue, long alpThis);

    protected native void nativeCallVoid(long alpThis);
    protected native long nativeCallInt(long alpThis);
    protected native boolean nativeCallBool(long alpThis);
    protected native double nativeCallFloat(long alpThis);
    protected native String nativeCallString(long alpThis);
    protected native String nativeCallGetJson(long alpThis);
}
