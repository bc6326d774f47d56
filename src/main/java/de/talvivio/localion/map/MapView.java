/*
 * Hosts the map rendering on a TextureView. It builds a MapViewController scaled to the display
 * density, sends touch input to the controller's native view handle, and drives a
 * TextureViewRenderThread from the surface lifecycle callbacks. Repaints go through
 * requestRepaint, which asks the render thread for a frame at once or, while paused, sets a flag
 * that onSurfaceTextureUpdated acts on later. Each surface update bumps a frame counter under the
 * view's lock, and a periodic AQSTimer polls that counter and tells the controller only when new
 * frames appeared. The native-facing callbacks pass straight through to the controller, and close
 * and invalidateMapView tear down the timer, thread and controller.
 */
package de.talvivio.localion.map;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;

import pelnotia.a3d.TextureViewRenderThread;
import pelnotia.aqua.objects.AQSTimer;
import pelnotia.aqua.views.AQSEmbeddedViewHandle;

import java.io.Closeable;
import java.io.IOException;

public class MapView extends TextureView implements TextureView.SurfaceTextureListener, Closeable, AQSTimer.OnTimerListener {

  /**
   * Static, so it counts views constructed in the process; debug messages print its current value,
   * not a per-instance id.
   */
  static long idCounter;
  private MapViewController controller;
  private TextureViewRenderThread renderThread;
  /**
   * Incremented on every surface update and read by getFrameCounter and onTimer, always under this
   * view's monitor.
   */
  private long frameCounter;
  /**
   * Last counter value reported by onTimer; comparing it with frameCounter skips ticks that
   * produced no new frame.
   */
  private long lastFrameCounter;
  /**
   * Starts true; requestRepaint leaves it untouched when no render thread exists, so the first
   * surface update that sees a thread still asks for a frame.
   */
  private boolean repaintRequested;
  private boolean paused;
  /**
   * Set by startRenderThread and cleared by stopRenderThread, so a stop only takes effect after a
   * matching start.
   */
  private boolean stopThread;
  private AQSTimer refreshTimer;
  private AQSEmbeddedViewHandle.TouchHandler handler;

  public MapView(Context context) {
    super(context);
    frameCounter = 0;
    lastFrameCounter = 0;
    repaintRequested = true;
    paused = false;
    refreshTimer = null;
    handler = null;
    stopThread = false;
    idCounter++;
    init(null, 0);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    frameCounter = 0;
    lastFrameCounter = 0;
    repaintRequested = true;
    paused = false;
    refreshTimer = null;
    handler = null;
    stopThread = false;
    idCounter++;
    init(attrs, 0);
  }

  public MapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    frameCounter = 0;
    lastFrameCounter = 0;
    repaintRequested = true;
    paused = false;
    refreshTimer = null;
    handler = null;
    stopThread = false;
    idCounter++;
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    postDebugMessage("init");
    initController();
    // The touch handler needs the native view handle, so initController must have created the
    // controller before this line.
    handler = new AQSEmbeddedViewHandle.TouchHandler(controller.getViewHandle());
    setOnTouchListener(handler);
    setSurfaceTextureListener(this);
  }

  public MapViewController getController() {
    return controller;
  }

  public long getFrameCounter() {
    synchronized (this) {
      return frameCounter;
    }
  }

  /**
   * requests a repaint of the surface as soon as possible
   */
  private void requestRepaint(boolean bRerender) {
    boolean bNotPaused = true;
    TextureViewRenderThread thread = null;
    // Thread and paused are read together under the lock, and the thread is then called outside
    // it, so requestNextFrame does not run while this view's monitor is held.
    synchronized (this) {
      thread = renderThread;
      bNotPaused = !paused;
    }
    // Without a render thread the request is dropped and repaintRequested keeps its previous
    // value.
    if (thread == null) {
      return;
    }
    // Example: while paused the flag becomes true, and the next onSurfaceTextureUpdated that finds
    // a thread clears it and requests the frame.
    if (bNotPaused) {
      thread.requestNextFrame();
      synchronized (this) {
        repaintRequested = false;
      }
    } else {
      // remember the request until the next surface update
      synchronized (this) {
        repaintRequested = true;
      }
    }

  }

  public void requestRepaintCallback() {
    requestRepaint(false);
  }

  void raiseTouchEventCallback(long timeStamp, int iType, double longitude, double latitude, double altitude, int iPointerIndexCount, int iPointerIndex,
                               long[] aulPointerIds) {
    try {
      controller.raiseTouchEventCallback(timeStamp, iType, longitude, latitude, altitude, iPointerIndexCount, iPointerIndex, aulPointerIds);
    } catch (MapViewController.MapTouchEventFormatException e) {
      // malformed touch events are ignored
    }
  }

  void raiseProgressEventCallback(int iStart, int iEnd) {
    controller.raiseProgressEventCallback(iStart, iEnd);
  }

  public void raiseGetImageEventCallback(byte[] bytes) {
    controller.raiseGetImageEventCallback(bytes);
    // stopRenderThread only acts when startRenderThread armed it, so delivering an image pauses
    // rendering just in that case.
    stopRenderThread();
  }

  void tileCreatedCallback(int x, int y, int z, double dMinLongitude, double dMinLatitude, double dMaxLongitude, double dMaxLatitude) {
    controller.tileCreatedCallback(x, y, z, dMinLongitude, dMinLatitude, dMaxLongitude, dMaxLatitude);
  }

  void tileDestroyedCallback(int x, int y, int z) {
    controller.tileDestroyedCallback(x, y, z);
  }

  void beginTileUpdateCallback() {
    controller.beginTileUpdateCallback();
  }

  void endTileUpdateCallback(double dMinLongitude, double dMinLatitude, double dMaxLongitude, double dMaxLatitude) {
    controller.endTileUpdateCallback(dMinLongitude, dMinLatitude, dMaxLongitude, dMaxLatitude);
  }

  @Override
  public void close() throws IOException {
    postDebugMessage("close");
    invalidateMapView();
    invalidate();
  }

  public void invalidateMapView() {
    cancelTimer();
    // renderThread is not cleared after shutdown, so a later onSurfaceTextureAvailable reuses it
    // through setSurface instead of creating a new one.
    if (renderThread != null) {
      renderThread.destroyEngine();
      renderThread.initiateShutDown();
    }

    if (controller == null) {
      return;
    }
    controller.invalidate();
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

    paused = false;
    postDebugMessage("onSurfaceTextureAvailable");
    long nativeViewHandle = controller.getViewHandle();
    controller.installTimer(); // install the timers if needed
    installTimer();
    // A zero handle means no render thread is created or started, though both timers are still
    // installed above.
    if (nativeViewHandle != 0) {
      postDebugMessage("onSurfaceTextureAvailable - nativeViewHandle != 0");
      if (renderThread == null) {
        // The first surface creates the thread; later surfaces, such as one that arrives after
        // onSurfaceTextureDestroyed, are handed to the existing thread.
        renderThread = new TextureViewRenderThread(surfaceTexture, nativeViewHandle);
      } else {
        renderThread.setSurface(surfaceTexture, true);
      }
      renderThread.updateViewSize(width, height);
      renderThread.start();
    }
    // paused was just cleared, so when a thread exists this requests a frame immediately.
    requestRepaint(true);

  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    postDebugMessage("onSurfaceTextureSizeChanged");

    if (renderThread != null) {
      renderThread.updateViewSize(width, height);
    }

    requestRepaint(true);

  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

    postDebugMessage("onSurfaceTextureDestroyed");

    // Set before the thread is paused, so repaint requests from here on are kept in
    // repaintRequested instead of reaching the thread.
    paused = true;
    long nativeViewHandle = controller.getViewHandle();
    if (renderThread != null) {
      renderThread.pause();
    }

    if (nativeViewHandle != 0) {
      postDebugMessage("onSurfaceTextureDestroyed - nativeViewHandle != 0");
      controller.setSleepMode();
      cancelTimer();
    }

    // Returning true lets the TextureView release the SurfaceTexture itself after this callback.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    boolean bRepaintRequested = false;
    TextureViewRenderThread thread = null;

    synchronized (this) {
      // Counts every frame delivered to the view; onTimer turns changes in this count into
      // onMapRepainted notifications.
      frameCounter++;
      bRepaintRequested = repaintRequested;
      thread = renderThread;
    }
    // try to draw as fast as possible
    if (bRepaintRequested == true && thread != null) {
      // Cleared before requesting, so each stored request yields exactly one extra frame rather
      // than an endless chain of frames.
      synchronized (this) {
        repaintRequested = false;
      }

      thread.requestNextFrame();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  private void initController() {
    if (controller == null) {
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      // scale factor: smallest multiple of 0.5 starting at 1.0 that reaches the display density
      float oualFactor = 1.0f;
      // Example: density 2.75 steps through 1.0, 1.5, 2.0, 2.5 and stops at 3.0; density 0.75
      // leaves 1.0.
      while (oualFactor < metrics.density) {
        oualFactor += 0.5f;
      }
      // Created only once; later calls reuse the controller but still run init and both timer
      // installs.
      controller = new MapViewController(this, oualFactor);
    }
    controller.init();
    controller.installTimer();
    installTimer();
  }

  private void postDebugMessage(String s) {
    // Written to standard error, prefixed with the shared idCounter.
    System.err.println("MapView " + idCounter + ": " + s);
  }

  public boolean simulateTouchBegin(float x, float y) {
    return handler.simulateTouchBegin(x, y);
  }

  public boolean simulateTouchEnd(float x, float y) {
    return handler.simulateTouchEnd(x, y);
  }

  // region Synchronize view and map redraw

  public void installTimer() {
    // The timer is created lazily and reused, and each call reschedules it, so repeated installs
    // from initController and the surface callbacks share one timer.
    if (refreshTimer == null) {
      refreshTimer = new AQSTimer();
      refreshTimer.setOnTimer(this);
    }
    refreshTimer.schedule();
  }

  public void cancelTimer() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
  }

  @Override
  public void onTimer() {
    long lFrameCounter = 0;
    synchronized (this) {
      lFrameCounter = frameCounter;
    }
    // Only a change since the last tick is reported; if no surface update happened between ticks,
    // the controller is not notified.
    if (lastFrameCounter != lFrameCounter) {
      lastFrameCounter = lFrameCounter;
      if (controller != null) {
        controller.onMapRepainted(lFrameCounter);
      }
    }
  }

  // endregion

  public boolean stopRenderThread() {
    // Acts once per startRenderThread call: it pauses the view again, disarms the flag and
    // deactivates the thread; otherwise it just returns true.
    if (stopThread == true) {
      postDebugMessage("stopRenderThreadd");
      paused = true;
      stopThread = false;
      controller.getViewHandle();
      if (renderThread != null) {
        renderThread.deactivate();
      }
    }
    return true;
  }

  public void startRenderThread() {
    // Only acts while paused, as after onSurfaceTextureDestroyed or stopRenderThread: it unpauses,
    // arms stopRenderThread and reinstalls the timers before reactivating the thread.
    if (paused == true) {
      paused = false;
      stopThread = true;
      postDebugMessage("startRenderThread");
      long nativeViewHandle = controller.getViewHandle();
      controller.installTimer(); // install the timers if needed
      installTimer();
      if (nativeViewHandle != 0) {
        renderThread.activateThread();

      }
      // With paused cleared, this goes straight to the thread when one exists.
      requestRepaint(true);
    }
  }

}
