/*
 * Runs a dedicated render loop that owns an EGL context and window surface built on a
 * SurfaceTexture, and drives a native engine identified by a handle through setup, per-frame
 * rendering and shutdown. Other threads steer the loop only by setting flags under this object's
 * monitor; the loop reads them once per iteration, acts outside the lock, and writes
 * acknowledgement flags back. The expected order is start, then optional pause or deactivate and
 * resume, then destroyEngine or initiateShutDown. pause, destroyEngine and prepareDestruction
 * block their caller, polling every 16 ms until the loop acknowledges.
 */
package pelnotia.a3d;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public class TextureViewRenderThread extends Thread{


    /**
     * Static, so every constructed thread increments it, and debug lines print the total number
     * constructed so far rather than a per-instance id.
     */
    static long idCounter = 0;

    private static final String LOG_TAG = "AJ";
    private SurfaceTexture mSurface;

    private int viewWidth;
    private int viewHeight;

    /**
     * Only stores the surface and handle; no EGL object exists until run calls initGL on the new
     * thread.
     */
    public TextureViewRenderThread(SurfaceTexture th_surface, long view_handle ){
        super();
        ++idCounter;
        postDebugMessage("c-tor");
        mSurface = th_surface;
        nativeViewHandle = view_handle;
    }
    /**
     * Set when setSurface defers work, so the render thread rebuilds its window surface before the
     * next frame it draws.
     */
    private boolean surfaceChanged = false;
    /**
     * Starts true so the first loop pass draws one frame without any requestNextFrame call.
     */
    private boolean nextFrame = true;
    private boolean finished = false;
    private boolean running = false;
    /**
     * shallPause is the request from a controlling thread; isPaused is the loop's acknowledgement
     * that pause() waits for.
     */
    private boolean shallPause = false;
    private boolean isPaused = false;
    private boolean destructed = false;
    /**
     * prepareDestruction is the request and destructionPrepared the acknowledgement; once
     * acknowledged, the loop idles and draws no more frames.
     */
    private boolean prepareDestruction = false;
    private boolean destructionPrepared = false;
    /**
     * Once set, the loop skips pause and finished checks and only retries nativeShutDown.
     */
    private boolean shutDownMode = false;
    private boolean shutDownFinished = false;

    /**
     * Passed unchanged to every native call; this class never interprets it.
     */
    private final long nativeViewHandle;

    /**
     * With justDelay false the new surface is built and made current on the calling thread, so
     * that path needs initGL to have run first, as it does inside initGL itself.
     */
    public void setSurface(/*@NonNull*/ SurfaceTexture surfaceTexture, boolean justDelay ){
        synchronized (this){
            postDebugMessage("setSurface");
            mSurface = surfaceTexture;
            if( justDelay){
                surfaceChanged = true;
            }else {
                applyNewSurface();
            }
        }
    }

    /**
     * Replaces the window surface: the old one is destroyed, a new one created from mSurface and
     * bound with the context. EGL_BAD_NATIVE_WINDOW is only logged and leaves no surface current,
     * while any other creation or binding error throws.
     */
    public void applyNewSurface(){
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, null);
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            int error = mEgl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                Log.e(LOG_TAG, "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
            }else {
                throw new RuntimeException("createWindowSurface failed "
                        +  GLUtils.getEGLErrorString(error));
            }
        }else {
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                throw new RuntimeException("eglMakeCurrent failed "
                        + GLUtils.getEGLErrorString(mEgl.eglGetError()));
            }
        }
    }

    /**
     * Overrides Thread.start so it can also resume a paused loop; Thread.start itself is called at
     * most once while running is false.
     */
    public void start(){

        postDebugMessage("start");

        if( shallPause ){
            postDebugMessage("shallPause = false");
            synchronized (this){
                shallPause = false;
                running = true;
            }
        }
        if (!running) {
            postDebugMessage("not running");
            // A terminated Thread cannot be started again (Thread.start would throw
            // IllegalThreadStateException), so this case only logs.
            if( getState() == Thread.State.TERMINATED ){
                postDebugMessage("Thread.State.TERMINATED");
            }else {
                synchronized (this){
                    shallPause = false;
                    running = true;
                }
                postDebugMessage("super.start()");
                super.start();
            }
        }

    }

    /**
     * Blocks until the loop has passed its pause check and set isPaused; returns at once if the
     * thread is not running or a pause is already pending.
     */
    public void pause(){

        postDebugMessage("pause");

        if( !running ){
            postDebugMessage("not running");
            return;
        }
        if( shallPause ){
            postDebugMessage("already shallPause");
            return;
        }

        synchronized (this){
            shallPause = true;
            // Cleared so a true value left over from an earlier pause cannot end the wait below
            // before the loop sees the new request.
            isPaused = false;
        }

        while( true ) {
            synchronized (this) {
                if( isPaused){
                    return;
                }
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Returns without waiting; callers poll isShutDownFinished to learn when nativeShutDown has
     * succeeded.
     */
    public void initiateShutDown(){
        synchronized (this){
            shutDownMode = true;
        }
    }

    public boolean isShutDownFinished(){
        return shutDownFinished;
    }

    /**
     * Requests are not counted: several calls before the loop renders still produce a single
     * frame.
     */
    public void requestNextFrame(){
        synchronized (this){
            nextFrame = true;
        }
    }

    /**
     * Clearing shallPause lets a paused loop reach the finished check; the wait ends when run sets
     * running false after finishGL.
     */
    public void destroyEngine(){
        postDebugMessage("destroyEngine");
        if( !running ){
            return;
        }

        synchronized (this) {
            shallPause = false;
            finished = true;
        }
        while( true ){
            synchronized (this){
                if( !running){
                    break;
                }
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Repeated or concurrent calls return immediately once a request exists, so only the first
     * caller blocks until the loop sets destructionPrepared.
     */
    public void prepareDestruction(){
        postDebugMessage("prepareDestruction");
        if( !running ){
            return;
        }
        synchronized (this) {
            if( destructionPrepared || prepareDestruction ) {
                return;
            }
            prepareDestruction = true;
        }
        while( true ){
            synchronized (this){
                if( destructionPrepared ){
                    break;
                }
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The loop copies both values under the lock just before each render, so a size change takes
     * effect on the next drawn frame.
     */
    public void updateViewSize( int width, int height ){
        synchronized (this){
            viewWidth = width;
            viewHeight = height;
        }
    }

    /**
     * Order matters: EGL must be initialized on this thread before nativeSetupEngine; if setup
     * returns false the method leaves without entering the loop or calling finishGL.
     */
    public void run() {
        postDebugMessage("run() enter");

        initGL();

        if( !nativeSetupEngine( nativeViewHandle) ) {
            running = false;
            return;
        }

        while( true ){
            boolean innerShutDownMode;
            boolean waitForPause;
            // All shared flags are read in one locked block and acted on outside it, so native and
            // EGL calls never hold the monitor that controlling threads wait on.
            synchronized (this) {
                innerShutDownMode = shutDownMode;
                if( shallPause ){
                    waitForPause = true;
                    isPaused = true;
                    // Acknowledging destruction here as well lets prepareDestruction return even
                    // while the loop is paused.
                    if( prepareDestruction ){
                        destructionPrepared = true;
                    }
                }else {
                    if( isPaused ){
                        isPaused = false;
                    }
                    waitForPause = false;
                }
            }

            // Outside shutdown mode the loop handles pause, finish, idle and render in that order.
            if( !innerShutDownMode ) {
                if (waitForPause) {
                    try {
                        Thread.sleep(16);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                boolean innerNextFrame;
                boolean innerSurfaceChanged;
                boolean innerPrepareDestruction = false;
                synchronized (this) {
                    // Checked only after the pause check, which is why destroyEngine clears
                    // shallPause first.
                    if (finished) {
                        break;
                    }
                    innerNextFrame = nextFrame;
                    innerSurfaceChanged = surfaceChanged;
                    if (prepareDestruction) {
                        innerPrepareDestruction = true;
                        destructionPrepared = true;
                    }
                }

                // Sleeping 10 ms per idle pass keeps the loop responsive to new requests without
                // spinning.
                if (innerPrepareDestruction || !innerNextFrame) {
                    // destruction pending or no frame requested: idle
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        continue;
                    }
                } else {

                    // The flag is cleared before the rebuild, so a setSurface arriving during
                    // applyNewSurface sets it again and is applied on the next frame.
                    if (innerSurfaceChanged) {
                        synchronized (this) {
                            surfaceChanged = false;
                        }
                        applyNewSurface();
                    }

                    checkCurrent();

                    int th_viewWidth;
                    int th_viewHeight;
                    synchronized (this) {
                        // Cleared before rendering so a request made while this frame is drawn is
                        // not lost and triggers another frame.
                        nextFrame = false;
                        th_viewWidth = viewWidth;
                        th_viewHeight = viewHeight;
                    }

                    nativeRenderView(nativeViewHandle, th_viewWidth, th_viewHeight);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }

                    mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);

                    checkEglError();
                }
            }else {
                // A false result means shutdown is not complete yet; the call is retried every 16
                // ms until it returns true.
                if( !nativeShutDown(nativeViewHandle )){
                    try{
                        Thread.sleep(16);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    synchronized (this){
                        shutDownFinished = true;
                    }
                    break;
                }
            }
        }

        // Reached after finished or a completed shutdown; running is cleared only after EGL
        // objects are released, which is what destroyEngine waits for.
        finishGL();
        running = false;

        postDebugMessage("run() leave");
    }

    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;

    /**
     * Builds EGL state in the order display, initialize, config, context, surface; each failing
     * step throws, and the surface step also makes the context current on the calling thread.
     */
    public void initGL(){
        postDebugMessage("initGL");
        mEgl = (EGL10)EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if(mEglDisplay == EGL10.EGL_NO_DISPLAY){
            throw new RuntimeException("eglGetDisplay failed "
                    + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }
        // Receives the EGL major and minor version from eglInitialize.
        int versions[] = new int[2];
        if (!mEgl.eglInitialize(mEglDisplay, versions)) {
            throw new RuntimeException("eglInitialize failed " +
                    GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }
        mEglConfig = chooseEglConfig();
        if(mEglConfig == null){
            throw new RuntimeException("eglConfig not initialized");
        }
        mEglContext = createContext(mEgl, mEglDisplay, mEglConfig);
        setSurface(mSurface, false /* justDelay */);
        mGL = mEglContext.getGL();
    }

    /**
     * Only logs the error code; rendering continues regardless.
     */
    private void checkEglError(){
        int error = mEgl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            Log.w(LOG_TAG, "EGL error = 0x" + Integer.toHexString(error));
        }
    }

    private void checkGlError(){
        int error = GLES20.glGetError();
        if (error != EGL10.EGL_SUCCESS) {
            Log.w(LOG_TAG, "EGL error = 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Releases the context and then the surface, skipping any that were never created, and does
     * nothing if no display was obtained.
     */
    private void finishGL(){
        postDebugMessage("finishGL");
        if( mEglDisplay != null ){
            if( mEglContext != null) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            }
            if( mEglSurface != null ){
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            }
        }
    }

    /**
     * eglMakeCurrent is called only when this thread's current context or draw surface differs
     * from the owned ones, for example after a surface rebuild.
     */
    private void checkCurrent() {
        if (!mEglContext.equals(mEgl.eglGetCurrentContext())
                || !mEglSurface.equals(mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                throw new RuntimeException("eglMakeCurrent failed "
                        + GLUtils.getEGLErrorString(mEgl.eglGetError()));
            }
        }
    }

    private EGLContext mEglContext;

    static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    static final int EGL_OPENGL_ES2_BIT = 4;
    /**
     * The attribute list is key/value pairs ending in EGL_NONE and requests client version 2;
     * EGL_NO_CONTEXT means no objects are shared with another context.
     */
    EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        return egl.eglCreateContext(
                eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    private EGLSurface mEglSurface;
    private EGLConfig mEglConfig;
    private GL mGL;
    /**
     * Asks EGL for at most one matching config; returns null when none matches, and initGL then
     * throws.
     */
    private EGLConfig chooseEglConfig(){
        int[] configsCount = new int[1];
        EGLConfig [] configs = new EGLConfig[1];
        int[] configSpec = getConfig();
        if(!mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, configsCount)){
            throw new IllegalArgumentException("eglChooseConfig failed "
                    + GLUtils.getEGLErrorString(mEgl.eglGetError()));
        }else if(configsCount[0] > 0){
            return configs[0];
        }
        return null;
    }

    /**
     * Requests an ES 2 renderable config with 8 bits per RGBA channel, a 24-bit depth buffer and
     * no stencil buffer.
     */
    private int[] getConfig(){
        int renderableType = EGL_OPENGL_ES2_BIT;
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, renderableType,
                EGL10.EGL_RED_SIZE , 8,
                EGL10.EGL_GREEN_SIZE , 8,
                EGL10.EGL_BLUE_SIZE , 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 24,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        };
    }

    /**
     * Writes to standard error rather than the Android log.
     */
    private void postDebugMessage(String message){
        System.err.println("MapView " + idCounter + " - RenderThread: " + message);
    }

    /**
     * Resumes only a pending pause; unlike start it never starts the thread and does not wait for
     * the loop to resume.
     */
    public void activateThread(){
        postDebugMessage("activateThread render");

        if( shallPause ){
            postDebugMessage("shallPause = false");
            synchronized (this){
                shallPause = false;
                running = true;
            }
        }
    }

    /**
     * Non-blocking form of pause: sets the same request but returns without waiting for the loop
     * to acknowledge it.
     */
    public void deactivate(){
        postDebugMessage("deactivate render");

        if( !running ){
            postDebugMessage("not running");
            return;
        }
        if( shallPause ){
            postDebugMessage("already shallPause");
            return;
        }

        synchronized (this){
            shallPause = true;
            isPaused = false;
        }
    }

    /**
     * Static natives keyed by the view handle; run treats a false result from setup as fatal and
     * from shutdown as not finished yet.
     */
    public static native boolean nativeSetupEngine( final long nativeViewHandle );
    public static native boolean nativeRenderView( final long nativeViewHandle, int viewWidth, int viewHeight );
    public static native boolean nativeDestroyEngine(final long nativeViewHandle);
    public static native boolean nativeShutDown(final long nativeViewHandle);
}
