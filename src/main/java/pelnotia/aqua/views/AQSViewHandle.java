/*
 * Base view handle whose controller key handling reports every key as not handled by returning
 * false.
 */
package pelnotia.aqua.views;

public class AQSViewHandle {
    public boolean            handleControllerKey(int aiKeyCode, boolean abKeyPressed) {
        return false;
    }
}
