/*
 * Names of analytics events and of the parameters that go with them, kept in two nested enums.
 * Param also nests JobLoadTypes, which lists three job load sources: link, internal QR code and
 * account.
 */
package de.talvivio.navigator.constants;

public class AnalyticEvents {

    public enum Event{
        SELECT_TARGET,
        ORIENTATION_CHANGE,
        ROUTING_FINISHED,
        ROUTING_STARTED,
        TRAFFIC_LOAD_SUCCESSFUL,
        TRAFFIC_LOAD_FAILED,
        TRAFFIC_LOAD_STARTED,
        NAVIGATION_STOPPED,
        APP_STOPPED,
        JOB_SHARED,
        JOB_LOADED,
        DELETE_JOB_LINK,
        JOBS_CLEARED,
        DELETE_JOB,
        CREATED_JOB

    }


    public enum Param {
        SELECT_TARGET_SOURCE,
        DEVICE_ORIENTATION,
        OLD_ORIENTATION,
        NEW_ORIENTATION,

        ROUTE_LENGTH,
        TRAFFIC_SOUTH_EDGE,
        TRAFFIC_EAST_EDGE,
        TRAFFIC_NORTH_EDGE,
        TRAFFIC_WEST_EDGE,
        NAVIGATION_STOPPED_MANUALLY,
        NAVIGATION_PERCENTAGE_REMAINING,
        SUCCESSFUL,
        JOB_LOAD_TYPE,
        JOB_LOAD_LOCAL_DUPLICATE,
        JOB_LOAD_LOCAL_UPDATED,
        JOB_DELETE_WITH_LINK,
        JOBS_CLEARED_SOME_WITH_LINK,
        /**
         * The semicolon ends the constant list so that Param can declare the nested JobLoadTypes
         * enum after it.
         */
        JOB_SHARE_LINK_CREATED;

        public enum JobLoadTypes{
            LINK,
            QR_INTERNAL,
            ACCOUNT
        }
    }
}
