/*
 * Checks the manual-ordering toggle of the route configuration delegate without a real screen. A
 * java.lang.reflect.Proxy implements RouteConfigurationScreen and records each updateSortingMode
 * call as "first/second" argument text. Three menu toggles and one screen-stop call then produce
 * the sequence of modes that is asserted.
 */
package de.talvivio.navigator.dataproviders;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.talvivio.navigator.delegates.RouteConfigurationDelegate;
import de.talvivio.navigator.screens.RouteConfigurationScreen;

/** Manual ordering of a sortable list, as the route configuration's menu switches it. */
@RunWith(RobolectricTestRunner.class)
public class SortableListDataProviderTest {

    @Test
    public void manualOrderStartsOffAndTheMenuTogglesIt() {
        List<String> shownModes = new ArrayList<>();
        // The handler records only updateSortingMode. Every other screen method answers false if
        // it returns boolean and null otherwise.
        RouteConfigurationScreen screen = (RouteConfigurationScreen) Proxy.newProxyInstance(
                RouteConfigurationScreen.class.getClassLoader(), new Class<?>[]{RouteConfigurationScreen.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("updateSortingMode")) {
                        shownModes.add(args[0] + "/" + args[1]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // getScreen is overridden so the delegate reports to the proxy, while the data provider is
        // a real instance.
        RouteConfigurationDelegate delegate = new RouteConfigurationDelegate(new RouteConfigurationDataProvider()) {
            @Override
            public RouteConfigurationScreen getScreen() {
                return screen; // the screen manager comes with the activity
            }
        };

        delegate.onManualOrder(null);        // menu: toggle
        delegate.onManualOrder(null);        // menu: toggle
        delegate.onManualOrder(null);        // menu: toggle
        delegate.onManualOrder(false, false); // screen stops

        // Manual order starts off, so the toggles give true, false, true in the first value while
        // the second stays true; the screen-stop call then reports false/false as passed.
        assertEquals(Arrays.asList("true/true", "false/true", "true/true", "false/false"), shownModes);
    }
}
