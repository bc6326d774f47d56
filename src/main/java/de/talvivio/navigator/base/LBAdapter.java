/*
 * Base for list adapters that turn a List of entries into recycled row views, leaving holder
 * creation, view lookup and data binding to subclasses. getView reuses a convertView only when
 * instanceOf accepts its tag; otherwise it inflates layoutId, stores a new holder as the tag and
 * binds views, and then bindSuperData fills the row. The AndroidManager given at construction
 * supplies the inflater's context and backs the null-guarded accessors for managers, controllers,
 * settings and paths. getCount, getEntry and getItem read the current list, which updateList(List)
 * replaces with a copy before notifying observers.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.managers.AnalyticsManager;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidDeviceManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.AndroidResourceManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.AndroidTranslationManager;
import de.talvivio.navigator.managers.AwsManager;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.LoadImageTask;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SystemSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * E is the entry type and H is the holder type kept in each row view's tag, so instanceOf must
 * accept the holders that createNewViewHolder produces.
 */
public abstract class LBAdapter<E, H extends LBAdapter.Holder> extends BaseAdapter {
    private final AndroidManager sharedManager;
    private final int layoutId;
    private final LayoutInflater inflater;
    /**
     * setList and updateList replace this list; setList keeps the caller's reference while
     * updateList copies it. It must not be null, because getCount reads its size.
     */
    private List<E> list;

    public LBAdapter(AndroidManager manager, int layout, List<E> startList) {
        sharedManager = manager;
        layoutId = layout;
        list = startList;
        // The inflater is built once from the manager's context, so the manager passed in must be
        // non-null and provide a context at construction time.
        inflater = LayoutInflater.from(getValidContext());
    }

    /**
     * Binds an ImageView to a local resource
     * */
    public void loadIcon(ImageView imageView, Drawable drawable) {
        loadIcon(imageView, drawable, null);
    }

    /**
     * Binds an ImageView to a local resource or the given icon
     * */
    public void loadIcon(ImageView imageView, Drawable drawable, String icon) {
        // The two-argument overload reaches this with a null icon.
        new LoadImageTask().execute(imageView, drawable, icon);
    }

    public boolean isIndexValid(int index) {
        // Checks against getCount: with 3 entries, indexes 0 to 2 are valid, while -1 and 3 are
        // not.
        return index >= 0 && index < getCount();
    }

    /**
     * Returns the list, the holder its objects from
     * */
    protected List<E> getList() {
        return list;
    }

    /**
     * Sets the list, the holder its objects from
     * */
    protected void setList(List<E> list) {
        this.list = list;
    }

    public void updateList() {
        notifyDataSetChanged();
    }

    public void updateList(List<E> list) {
        // The caller's list is copied, so later edits to it don't reach the adapter until
        // updateList is called again. A null argument throws here.
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public E getEntry(int pos) {
        // An out-of-range position gives null instead of an exception; getItem applies the same
        // bounds directly to the list.
        return isIndexValid(pos) ? list.get(pos) : null;
    }

    @Override
    public Object getItem(int pos) {
        return pos >= 0 && pos < list.size() ? list.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        H holder;
        // A recycled view is reused only when instanceOf accepts its tag. A view tagged by another
        // adapter, or with no tag, is replaced by a fresh inflation, which keeps the cast below
        // from failing.
        if (convertView == null || !instanceOf(convertView.getTag())) {
            holder = createNewViewHolder();
            // attachToRoot is false so the parent's layout params apply while the ListView adds
            // the row itself.
            View vi = getInflater().inflate(layoutId, parent, false);
            vi.setTag(holder);
            bindViews(vi, holder);

            return bindSuperData(holder, vi, pos);
        } else {
            // This unchecked cast relies on instanceOf having accepted the tag.
            holder = (H) convertView.getTag();
        }

        return bindSuperData(holder, convertView, pos);
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Empty hook that subclasses override to react to orientation changes.
     */
    public void onOrientationChanged(boolean isPortrait) {
    }

    /**
     * Walks the ListView's child rows, rebinds each through getView so it holds current data, and
     * then clears click listeners across that row's view tree.
     */
    public void releaseItemListeners(ListView list) {
        for (int pos = 0; pos <= list.getChildCount(); pos++) {
            View v = list.getChildAt(pos);
            if (v != null) {
                v = getView(pos, v, list);

                releaseItemListeners(v);
            }
        }
    }

    /**
     * Inside the loop a ViewGroup has its own click listener cleared, and each child is handled
     * recursively. A leaf view has its listener cleared directly, and a null view is ignored.
     */
    private void releaseItemListeners(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                view.setOnClickListener(null);

                releaseItemListeners(child);
            }
        } else if (view != null) {
            view.setOnClickListener(null);
        }
    }

    /**
     * Like the accessors below, this returns null when no shared manager was given, so callers
     * must check the result.
     */
    protected AnalyticsManager getAnalyticsManager() {
        return getSharedManager() != null ? getSharedManager().getAnalyticsManager() : null;
    }

    protected AndroidDesignManager getDesignManager() {
        return getSharedManager() != null ? getSharedManager().getDesignManager() : null;
    }

    protected AndroidNotificationManager getNotificationManager() {
        return getSharedManager() != null ? getSharedManager().getNotificationManager() : null;
    }

    protected AndroidResourceManager getResourceManager() {
        return getSharedManager() != null ? getSharedManager().getResourceManager() : null;
    }

    protected AwsManager getBackendManager() {
        return getSharedManager() != null ? getSharedManager().getBackendManager() : null;
    }

    protected AndroidScreenManager getScreenManager() {
        return getSharedManager() != null ? getSharedManager().getScreenManager() : null;
    }

    protected AndroidTranslationManager getTranslationManager() {
        return getSharedManager() != null ? getSharedManager().getTranslationManager() : null;
    }

    protected AndroidDeviceManager getDeviceManager() {
        return getSharedManager() != null ? getSharedManager().getDeviceManager() : null;
    }

    protected DownloadManager getDownloadManager() {
        return getSharedManager() != null ? getSharedManager().getDownloadManager() : null;
    }

    protected InternalCommunicationManager getInternalCommunicationManager() {
        return getSharedManager() != null ? getSharedManager().getInternalCommunicationsManager() : null;
    }

    protected LocationManager getLocationManager() {
        return getSharedManager() != null ? getSharedManager().getLocationManager() : null;
    }

    protected SettingsController getSettingsController() {
        return getSharedManager() != null ? getSharedManager().getSettingsController() : null;
    }

    protected RoutingController getRoutingController() {
        return getSharedManager() != null ? getSharedManager().getRoutingController() : null;
    }

    protected TrafficController getTrafficController() {
        return getSharedManager() != null ? getSharedManager().getTrafficController() : null;
    }

    protected FavoriteController getFavoriteController() {
        return getSharedManager() != null ? getSharedManager().getFavoriteController() : null;
    }

    protected Settings getSettings() {
        return getSharedManager() != null ? getSharedManager().getSettings() : null;
    }

    protected SystemSettings getSystemSettings() {
        return getSharedManager() != null ? getSharedManager().getSystemSettings() : null;
    }

    protected LBActivity getValidActivity() {
        // The manager's living activity instance, or null without a manager.
        return getSharedManager() != null ? getSharedManager().getLivingInstance() : null;
    }

    /**
     * Returns the shared manager's context, or null if there is no shared manager
     * */
    protected Context getValidContext() {
        return getSharedManager() != null ? getSharedManager().getContext() : null;
    }

    protected SdkManager getSdkManager() {
        return getSharedManager() != null ? getSharedManager().getSdkManager() : null;
    }

    protected boolean isPortrait() {
        // False when no screen manager is available, so a missing manager reads as not portrait.
        return getScreenManager() != null && getScreenManager().isPortraitMode();
    }

    protected AndroidManager getSharedManager() {
        return sharedManager;
    }

    protected String getPrivateDataPath() {
        return getSharedManager() != null ? getSharedManager().getPrivateDataPath() : null;
    }

    protected String getPublicDataPath() {
        return getSharedManager() != null ? getSharedManager().getPublicDataPath() : null;
    }

    protected void log(int logLevel, String type, String info) {
        // Unlike the accessors, both log methods need a non-null shared manager. This one passes
        // an empty Object array as the last argument.
        getSharedManager().log(logLevel, type, info, new Object[]{});
    }

    protected void log(String type, String info) {
        getSharedManager().log(type, info);
    }

    /**
     * Gives a fresh holder for each newly inflated row; getView stores it as that view's tag.
     */
    public abstract H createNewViewHolder();

    /**
     * Called once per inflation to find the row's child views and keep them in the holder.
     */
    public abstract void bindViews(View v, H holder);

    public abstract View bindSpecificData(H holder, View v, int pos);

    /**
     * Called on every getView to fill the row for pos, and its return value is what getView
     * returns.
     */
    public abstract View bindSuperData(H holder, View v, int pos);

    /**
     * Decides whether a recycled view's tag can be cast to H and reused.
     */
    public abstract boolean instanceOf(Object holder);

    /**
     * Empty base type that holder classes extend to satisfy H's bound.
     */
    public static class Holder {
    }
}
