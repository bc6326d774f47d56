/*
 * Starts MainActivity once and checks by identity that the Dagger graph is joined. One
 * AndroidManager is injected, every listed manager, controller and repository reports it as its
 * shared manager, and the delegates point at the data provider component's providers. The screen
 * shown after the start is checked last, so the graph must also hold for the fragment built during
 * the start.
 */
package de.talvivio.navigator.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import de.talvivio.backendstub.BackendStandIn;
import de.talvivio.navigator.Application;
import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.StartProgram;
import de.talvivio.navigator.dagger.components.DataProviderComponent;
import de.talvivio.navigator.dagger.components.DelegateComponent;
import de.talvivio.navigator.managers.AndroidManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The start of MainActivity injects it through Dagger (Application.setActivity, AndroidInjection) and
 * joins the graph: one AndroidManager that every manager, controller and repository reports as its
 * shared manager, and a delegate component whose delegates hold the data provider component's data
 * providers. In this package because LBManager keeps getSharedManager protected.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DaggerInjectionAtStartTest {

    @Test
    public void startInjectsAndJoinsManagersDelegatesAndDataProviders() throws Exception {
        BackendStandIn.start();
        MainActivity activity = (MainActivity) StartProgram.launch(null, false).get();
        StartProgram.settle(3);

        AndroidManager manager = activity.getSharedManager();
        assertNotNull("AndroidManager injected", manager);
        // assertSame is used throughout rather than assertEquals: the checks need the very same
        // objects, so a second AndroidManager or activity from another injection would fail.
        assertSame(activity, ((Application) activity.getApplication()).getActivity());
        assertNotNull("activity's fragment injector", activity.androidInjector());
        // The manager's living instance must be this activity, the same one the Application holds.
        assertSame(activity, manager.getLivingInstance());

        // The managers are checked one by one. Each failure message is the manager's class name,
        // so the failing manager is named.
        LBManager<?>[] managers = {manager.getScreenManager(), manager.getDesignManager(), manager.getNotificationManager(),
                manager.getLocationManager(), manager.getTranslationManager(), manager.getBackendManager(),
                manager.getAnalyticsManager(), manager.getResourceManager(), manager.getDeviceManager(),
                manager.getInternalCommunicationsManager(), manager.getSdkManager(), manager.getDownloadManager(),
                manager.getLicenseManager(), manager.getTourService()};
        for (LBManager<?> each : managers) {
            assertSame(each.getClass().getSimpleName(), manager, each.getSharedManager());
        }
        // Controllers are checked the same way, with their class names as messages.
        LBController<?>[] controllers = {manager.getRoutingController(), manager.getTrafficController(),
                manager.getFavoriteController(), manager.getSettingsController(), manager.getDynamicPoiController(),
                manager.getTutorialController(), manager.getKeyboardController(), manager.getMarketingController()};
        for (LBController<?> each : controllers) {
            assertSame(each.getClass().getSimpleName(), manager, each.getSharedManager());
        }
        assertSame(manager, manager.getConfigurationRepository().getSharedManager());
        assertNotNull(manager.getSettings());
        assertNotNull(manager.getSystemSettings());

        DataProviderComponent dataProviders = manager.getDataProviderComponent();
        DelegateComponent delegates = manager.getDelegateComponent();
        assertNotNull(dataProviders);
        assertNotNull(delegates);
        // Two calls to mapDelegate must return one object. A component that built a new delegate
        // per call would make the provider comparisons below meaningless.
        assertSame("delegate kept by its component", delegates.mapDelegate(), delegates.mapDelegate());
        assertSame(manager, delegates.mapDelegate().getSharedManager());
        // The map and navigation delegates share one map data provider, the same one the data
        // provider component hands out.
        assertSame(dataProviders.mapDataProvider(), delegates.mapDelegate().getDataProvider());
        assertSame(dataProviders.mapDataProvider(), delegates.navigationDelegate().getDataProvider());
        assertSame(manager, delegates.settingsDelegate().getSharedManager());
        assertSame(dataProviders.settingsDataProvider(), delegates.settingsDelegate().getDataProvider());

        // The screen the start shows was built on the component's delegate.
        String tag = manager.getScreenManager().getNameOfCurrentScreen();
        // The current screen's name serves as its fragment tag, and a missing fragment fails with
        // that tag in the message.
        LBFragment<?> shown = (LBFragment<?>) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("screen shown: " + tag, shown);
        assertSame(manager, shown.getSharedManager());
        assertSame(manager, shown.getDelegate().getSharedManager());
    }
}
