/*
 * Forwards Android touch events from a view to native code identified by a long view handle.
 * TouchHandler maps down, up and cancel to native mouse-down and mouse-up at the first pointer's
 * position. A move becomes one native call carrying the x,y pairs of all pointers. It remembers
 * the last move's coordinates, so a move whose pointer count and whole-pixel positions match the
 * previous one is not forwarded.
 */
package pelnotia.aqua.views;

import android.view.MotionEvent;
import android.view.View;

public class AQSEmbeddedViewHandle {
    public static class TouchHandler implements View.OnTouchListener {
        protected static final int MAX_POINTER_COUNT = 10;
        
        long embedViewHandle;
        int recentCoordCount = 0;
        float[] recentCoords = new float[MAX_POINTER_COUNT * 2]; //x and y coordinate for each pointer

        public TouchHandler(long alEmbedViewHandle) {
            embedViewHandle = alEmbedViewHandle;
        }

        /**
         * Lets callers inject a press or a release at a given position through the same native
         * entry points that onTouch uses.
         */
        public boolean simulateTouchBegin(float alfX, float alfY) {
            return nativeMouseDown(embedViewHandle, alfX, alfY);
        }

        public boolean simulateTouchEnd(float alfX, float alfY) {
            return nativeMouseUp(embedViewHandle, alfX, alfY);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int liAction = event.getAction();
            // Strips the pointer index bits, so a second finger going down yields plain
            // ACTION_POINTER_DOWN. That action, and every other action not listed, reaches the
            // final return true without any native call.
            liAction = liAction & MotionEvent.ACTION_MASK;
            boolean lbIsDuplicateCoord = false;
            switch(liAction) {
                case MotionEvent.ACTION_DOWN:
                    return nativeMouseDown(embedViewHandle, event.getX(), event.getY());

                case MotionEvent.ACTION_UP:
                    return nativeMouseUp(embedViewHandle, event.getX(), event.getY());

                // A cancelled gesture is reported as a mouse-up at the event's position, exactly
                // like ACTION_UP.
                case MotionEvent.ACTION_CANCEL:
                    return nativeMouseUp(embedViewHandle, event.getX(), event.getY());

                case MotionEvent.ACTION_MOVE:
                    // Packs the pointers as x0,y0,x1,y1 and so on; two fingers at (10.2,20.7) and
                    // (30,40) give {10.2,20.7,30,40}.
                    float[] larNewCoords = new float[event.getPointerCount() * 2];
                    for (int li = 0; li < event.getPointerCount(); ++li) {
                        MotionEvent.PointerCoords lPointerCoord = new MotionEvent.PointerCoords();
                        event.getPointerCoords(li, lPointerCoord);
                        larNewCoords[2*li] = lPointerCoord.x;
                        larNewCoords[2*li+1] = lPointerCoord.y;
                    }
                    
                    // Only pointer counts below 10 are compared and remembered. With 10 or more
                    // pointers, lbIsDuplicateCoord stays false, every move is forwarded, and the
                    // remembered coordinates keep their earlier values.
                    if (event.getPointerCount() < MAX_POINTER_COUNT) {
                        lbIsDuplicateCoord = event.getPointerCount() == recentCoordCount;
                        for (int li = 0; li < recentCoordCount && lbIsDuplicateCoord; ++li) {
                            // Compares after truncating to int, so sub-pixel jitter counts as a
                            // duplicate: 10.2 and 10.9 both give 10 and match, while 10.9 and 11.1
                            // give 10 and 11 and differ.
                            lbIsDuplicateCoord = (int)larNewCoords[2*li] == (int)recentCoords[2*li] && (int)larNewCoords[2*li+1] == (int)recentCoords[2*li+1];
                        }
                    
                        //memorize last mouse position to filter multiple equal events
                        recentCoordCount = event.getPointerCount();
                        for (int li = 0; li < recentCoordCount; ++li) {
                            recentCoords[2*li] = larNewCoords[2*li];
                            recentCoords[2*li+1] = larNewCoords[2*li+1];
                        }
                    }

                    // A duplicate move is swallowed and reported as handled (true) without
                    // reaching native code.
                    if (! lbIsDuplicateCoord) {
                        return nativeMouseMove(embedViewHandle, larNewCoords);
                    }
                    return true;
            }

            return true;
        }

        public native boolean nativeMouseDown(long alViewHandle, float alfX, float alfY);
        public native boolean nativeMouseUp(long alViewHandle, float alfX, float alfY);
        public native boolean nativeMouseMove(long alViewHandle, float[] aflXY);
    }
}
