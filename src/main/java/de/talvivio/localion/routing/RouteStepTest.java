/*
 * Registers a RouteStep unit test whose execute only reads the current step and makes no
 * assertions.
 */
package de.talvivio.localion.routing;

import pelnotia.base.unittest.AUnitTestJava;

/*
				Test RouteStep class
 */

public class RouteStepTest extends AUnitTestJava {

    private RouteStep routeStep = new RouteStep();

    public RouteStepTest(long ANumber) {
        super(ANumber, "de.talvivio.localionm.routing.routesteptest.java", "Tests RouteStep", 50, "java;localionm;routing");
    }

    @Override
    public void execute() {
        GetStep();
    }
}
