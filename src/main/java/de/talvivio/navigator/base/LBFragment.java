package de.talvivio.navigator.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.controllers.FavoriteController;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.controllers.SettingsController;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.managers.AndroidAnalyticsManager;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidDeviceManager;
import de.talvivio.navigator.managers.AndroidLocationManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.AndroidResourceManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.AndroidTranslationManager;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.AwsManager;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.LicenseManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.repositories.ConfigurationRepository;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SystemSettings;

/**
 * The Class LBFragment is the base-class for all fragments.
 * It contains all references to functional manager.
 * It also provides method for dispatching commands like navigation through the fragments.
 */
public abstract class LBFragment<D extends LBDelegate<?, ?>> extends Fragment implements LBScreen, androidx.appcompat.widget.Toolbar.OnMenuItemClickListener {


    /** The screen component. */
    private final D delegate;

    /**
     * Instantiates a new lB fragment.
     *
     * @param delegate the delegate
     */
    public LBFragment(D delegate) {
        // Required and final: every manager and controller getter below goes through this
        // delegate.
        this.delegate = delegate;
    }

    public D getDelegate() {
        return delegate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle callbacks reach the delegate only after the Fragment superclass has handled
        // them.
        delegate.onResume();
    }

    /**
     * Is called when the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        delegate.onStop();
    }

    /**
     * Is called when the fragment is no longer visible. don't use it unless it's absolutely needed !!!
     */
    @Override
    public void onPause() {
        super.onPause();

        delegate.onPause();
    }

    /**
     * The life-time of an fragment is the same of the contained view, so start to clean up here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // remove all elements in menu if toolbar is available
        if (getToolbar() != null && getToolbar().getMenu() != null) {
            getToolbar().getMenu().clear();
        }
    }

    public abstract boolean isToolbarVisible();

    /**
     * The screen has entered the fragment-container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // this is needed to prevent exceptions on fragments if app is being restarted (and no valid activity is available)
        if (getSharedManager().getLivingInstance() != null && getSharedManager().getLivingInstance().isAppIsBeingRestartedFromDeath()) {
            log(LogTag.ACTIVITY, "do not inflate fragment " + getScreenTag());
            return null;
        }
        return internalOnCreateView(inflater, container);
    }

    /**
     * The screen is no longer showed on screen and popped from back-stack.
     */
    @Override
    public void onLeaveScreen() {

        if (getToolbar() != null) {
            getToolbar().setNavigationOnClickListener(null);
        }

        if (getSharedManager() != null && getSharedManager().getKeyboardController() != null) {
            getSharedManager().getKeyboardController().showKeyboard(null, false);
        }

    }

    /**
     * Sets the navigation listener and clears the menu before theming, so themeToolbar always sees
     * an empty menu.
     */
    public void configureToolbar(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(getNavigationClickListener());
        // remove all elements in menu if toolbar is available
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
        // implement the design for sure in here
        getDesignManager().themeToolbar(toolbar);
    }

    protected View.OnClickListener getNavigationClickListener() {
        // By default, navigation clicks go to the shared manager's back handling; subclasses
        // override this method to change that.
        return view -> getSharedManager().onBackPressed();
    }

    /**
     * Gets the analytics manager.
     *
     * @return the analytics manager
     */
    protected AndroidAnalyticsManager getAnalyticsManager() {
        return getSharedManager().getAnalyticsManager();
    }


    /**
     * Gets the design manager.
     *
     * @return the design manager
     */
    @Override
    public AndroidDesignManager getDesignManager() {
        return getSharedManager().getDesignManager();
    }

    /**
     * Gets the notification manager.
     *
     * @return the notification manager
     */
    protected AndroidNotificationManager getNotificationManager() {
        return getSharedManager().getNotificationManager();
    }

    /**
     * Gets the resource manager.
     *
     * @return the resource manager
     */
    protected AndroidResourceManager getResourceManager() {
        return getSharedManager().getResourceManager();
    }

    /**
     * Gets the backend manager.
     *
     * @return the backend manager
     * @see AwsManager
     */
    protected AwsManager getBackendManager() {
        return getSharedManager().getBackendManager();
    }

    /**
     * Gets the screen manager.
     *
     * @return the screen manager
     */
    protected AndroidScreenManager getScreenManager() {
        return getSharedManager().getScreenManager();
    }

    /**
     * Gets the translation manager for loading, saving and retrieving translated content of the app.
     *
     * @return the translation manager
     */
    protected AndroidTranslationManager getTranslationManager() {
        return getSharedManager().getTranslationManager();
    }

    /**
     * Gets the navigator api manager.
     *
     * @return the navigator api manager
     */
    protected NavigatorApiManager<?> getNavigatorApiManager() {
        return getSharedManager().getNavigatorApiManager();
    }

    /**
     * Gets the device manager.
     *
     * @return the device manager
     */
    protected AndroidDeviceManager getDeviceManager() {
        return getSharedManager().getDeviceManager();
    }

    /**
     * Gets the download manager.
     *
     * @return the download manager
     */
    protected DownloadManager getDownloadManager() {
        return getSharedManager().getDownloadManager();
    }

    /**
     * Get the license manager.
     *
     * @return the license manger
     */
    protected LicenseManager getLicenseManager() {
        return getSharedManager().getLicenseManager();
    }

    /**
     * Gets the internal communication manager.
     *
     * @return the internal communication manager
     */
    protected InternalCommunicationManager getInternalCommunicationManager() {
        return getSharedManager().getInternalCommunicationsManager();
    }

    /**
     * Gets the location manager.
     *
     * @return the location manager
     */
    protected AndroidLocationManager getLocationManager() {
        return getSharedManager().getLocationManager();
    }

    /**
     * Get the android sdk access.
     *
     * @return the android sdk access
     */
    protected SdkManager getSdkManager() {
        return getSharedManager().getSdkManager();
    }

    /**
     * Get the configuration repository.
     *
     * @return the configuration repository
     */
    protected ConfigurationRepository getConfigurationRepository() {
        return getSharedManager().getConfigurationRepository();
    }

    /**
     * Get the settings controller.
     *
     * @return the settings controller
     */
    protected SettingsController getSettingsController() {
        return getSharedManager().getSettingsController();
    }

    /**
     * Get the routing controller.
     *
     * @return the routing controller
     */
    protected RoutingController getRoutingController() {
        return getSharedManager().getRoutingController();
    }

    /**
     * Get the traffic controller.
     *
     * @return the traffic controller
     */
    protected TrafficController getTrafficController() {
        return getSharedManager().getTrafficController();
    }

    /**
     * Get the favorite controller.
     *
     * @return the favorite controller
     */
    protected FavoriteController getFavoriteController() {
        return getSharedManager().getFavoriteController();
    }

    /**
     * Get the settings.
     *
     * @return the settings
     */
    protected Settings getSettings() {
        return getSharedManager().getSettings();
    }

    /**
     * Get the system settings.
     *
     * @return the system settings
     */
    protected SystemSettings getSystemSettings() {
        return getSharedManager().getSystemSettings();
    }

    /**
     * The screen is rendering as portrait on the screen.
     *
     * @return True, if is portrait
     */
    protected boolean isPortrait() {
        // Returns false rather than throwing when there is no screen manager.
        return getScreenManager() != null && getScreenManager().isPortraitMode();
    }

    /**
     * Gets the manager.
     *
     * @return the sharedManager
     */
    public AndroidManager getSharedManager() {
        // Never returns null: a delegate manager that is null or is not an AndroidManager causes
        // an IllegalStateException.
        AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager = delegate.getSharedManager();
        if(sharedManager instanceof AndroidManager) {
            return (AndroidManager) sharedManager;
        } else {
            throw new java.lang.IllegalStateException();
        }
    }

    /**
     * Gets the toolbar.
     *
     * @return the toolbar
     */
    protected Toolbar getToolbar() {
        // Throws if the screen manager is null; the result itself may be null, which the menu
        // helpers below handle.
        return getScreenManager().getToolbar();
    }

    /**
     * Gets the toolbar's menu.
     *
     * @return the toolbar's menu
     */
    protected Menu getToolbarMenu() {
        Toolbar toolbar = getToolbar();
        return toolbar != null ? toolbar.getMenu() : null;
    }

    /**
     * Gets the toolbar's menu-item by it's resource-id.
     *
     * @param resId the resId
     * @return the menu item by id
     */
    protected MenuItem getToolbarMenuItemById(int resId) {
        Menu menu = getToolbarMenu();
        return menu != null ? menu.findItem(resId) : null;
    }

    /**
     * Gets the menu item by index.
     *
     * @param index the index
     * @return the menu item by index
     */
    protected MenuItem getToolbarMenuItemByIndex(int index) {
        Menu menu = getToolbarMenu();
        // Out-of-range indexes give null instead of throwing; with 3 items, both -1 and 3 return
        // null.
        return menu != null && index >= 0 && index < menu.size() ? menu.getItem(index) : null;
    }

    /**
     * Gets the private data path.
     *
     * @return the private data path
     */
    protected String getPrivateDataPath() {
        return getSharedManager().getPrivateDataPath();
    }

    /**
     * Gets the public data path.
     *
     * @return the public data path
     */
    protected String getPublicDataPath() {
        return getSharedManager().getPublicDataPath();
    }

    /**
     * Get the current living instance of the activity-context. Use this while the activity
     * may be destroyed or recreated in the moment.
     *
     * @return the valid activity
     */
    protected LBActivity getValidActivity(){
        return getSharedManager().getLivingInstance();
    }

    /**
     * This method returns a flag, if the event has been processed internally or
     * should be routed to the base-controller.
     */
    public boolean onBackPressed() {
        // The delegate alone decides whether the back event was handled here.
        return getDelegate().onBackPressed();
    }

    /**
     * Resizes the content. Does nothing by default; screens that need it override this.
     *
     * @param width the new size
     */
    public void resizeContent(int width){

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    /**
     * Called only from onCreateView, and only when the app is not restarting from death.
     */
    protected abstract View internalOnCreateView(LayoutInflater inflater, ViewGroup container);

    protected void log(int type, String id, String message) {

        if (getSharedManager() == null) {
            return;
        }

        getSharedManager().log(type, id, message);
    }

    protected void log(String id, String message) {

        if (getSharedManager() == null) {
            return;
        }

        getSharedManager().log(id, message);
    }

    protected void log(int level, LogTag id, String message){

        if (getSharedManager() == null) {
            return;
        }

        getSharedManager().log(level, id, message);

    }

    protected void log(LogTag id, String message){

        if (getSharedManager() == null) {
            return;
        }

        getSharedManager().log(id, message);

    }

    @Override
    public String toString() {
        // The screen tag comes first so fragments can be told apart in logs.
        return getScreenTag()+": "+super.toString();
    }

}
