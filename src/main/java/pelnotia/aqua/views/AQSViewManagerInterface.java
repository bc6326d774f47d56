/*
 * Declares what a view manager offers: creating and destroying views, popup menus, message boxes
 * and adapters, listing root views by index up to getRootViewCount, and reacting to orientation
 * changes. Parents, windows and controllers are given as long values, and created UI objects come
 * back as plain Object.
 */
package pelnotia.aqua.views;

public interface AQSViewManagerInterface {
    Object createPopupMenu(long parentView);
    Object createMessageBox(long parentView);
    Object createMessageBoxTheme(long alViewId, int aiTheme);
    Object createAdapter(long alNativeController);

    void addPopUpMenu(Object co);
    void removePopUpMenu(Object co);

    AQSViewHandle getRootViewAt(int aiIndex);
    int getRootViewCount();

    public AQSViewHandle      createView(String  aszSpecs, long alEmbedwindow, long alWindowType, boolean alFullScreen, int[] aliRect);
    public void			      destroyView(AQSViewHandle aViewHandleToDestroy);
    public void               handleOrientationChange();
}
