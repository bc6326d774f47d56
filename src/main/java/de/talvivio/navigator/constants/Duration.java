/*
 * Millisecond durations for delays, update intervals and request timeouts. Each constant is a
 * long, computed once when the class is initialized by converting a count from its TimeUnit into
 * milliseconds. Callers can therefore pass every value straight to code that expects milliseconds
 * without converting it themselves.
 */
package de.talvivio.navigator.constants;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.SECONDS;

@SuppressWarnings("unused")
public class Duration {

    // Time constants
    public static final long TIME_SHOW_LOCATION_ANIMATION = SECONDS.toMillis(1);
    /**
     * MILLISECONDS.toMillis returns its argument unchanged, so this is 1100. The three unlock
     * delays share that value but are separate constants, so each can be changed without affecting
     * the others.
     */
    public static final long TIME_UNLOCK_POSITION_DELAY = MILLISECONDS.toMillis(1100);
    public static final long TIME_UNLOCK_ROUTE_DELAY = MILLISECONDS.toMillis(1100);
    public static final long TIME_UNLOCK_COMPASS_DELAY = MILLISECONDS.toMillis(1100);
    public static final long TIME_TOOLBAR_DELAY = MILLISECONDS.toMillis(25);
    public static final long TIME_FOLLOWING_DELAY = MILLISECONDS.toMillis(300);
    public static final long TIME_ROTATION_DELAY = MILLISECONDS.toMillis(300);
    public static final long TIME_ZOOM_BUTTON_DELAY = MILLISECONDS.toMillis(50);
    public static final long TIME_CANCEL_BUTTON_DELAY = MILLISECONDS.toMillis(300);
    public static final long TIME_SCALEBAR_POSITION_DELAY = MILLISECONDS.toMillis(1);
    public static final long TIME_GEO_INFORMATION_UPDATE_DELAY = MILLISECONDS.toMillis(300);
    /**
     * MINUTES.toMillis(30) = 30 * 60 * 1000 = 1,800,000 ms.
     */
    public static final long TIME_UPDATE_LICENSE_TOKEN_INTERVAL = MINUTES.toMillis(30);
    /**
     * SECONDS.toMillis(60) gives 60,000 ms, the same value that MINUTES.toMillis(1) produces for
     * TIME_OUT_LAMBDA_REQUEST and TIME_OUT_TRAFFIC_REQUEST.
     */
    public static final long TIME_UPDATE_ROUTE_INTERVAL = SECONDS.toMillis(60);
    public static final long TIME_UPDATE_NAVIGATION_INTERVAL = MILLISECONDS.toMillis(500);
    public static final long TIME_UPDATE_NEXT_DESTINATION_INTERVAL = MILLISECONDS.toMillis(400);
    public static final long TIME_RETRY_CALCULATION_INTERVAL = MILLISECONDS.toMillis(200);
    public static final long TIME_REQUEST_FAILED_TRAFFIC = SECONDS.toMillis(10);
    public static final long TIME_OUT_DYNAMO_REQUEST = SECONDS.toMillis(30);
    public static final long TIME_OUT_SHORT_DYNAMO_REQUEST = SECONDS.toMillis(10);
    public static final long TIME_OUT_LAMBDA_REQUEST = MINUTES.toMillis(1);
    public static final long TIME_OUT_CREDIT_COUNT_REQUEST = SECONDS.toMillis(30);
    public static final long TIME_OUT_CREATE_VOLUME_LICENSE_USER_REQUEST = SECONDS.toMillis(30);
    /**
     * MINUTES.toMillis(2) = 120,000 ms. The meta information, S3 transfer and S3 connection
     * timeouts all share this value.
     */
    public static final long TIME_OUT_META_INFORMATION_REQUEST = MINUTES.toMillis(2);
    public static final long TIME_OUT_S3_TRANSFER = MINUTES.toMillis(2);
    public static final long TIME_OUT_S3_CONNECTION = MINUTES.toMillis(2);
    public static final long TIME_OUT_TRAFFIC_REQUEST = MINUTES.toMillis(1);
    public static final long TIME_OUT_MAPS_REQUEST = SECONDS.toMillis(30);
    /**
     * MINUTES.toMillis(60) = 3,600,000 ms, the largest value in this class and well within the
     * range of a long.
     */
    public static final long TIME_OUT_LOGGING_TASK = MINUTES.toMillis(60);

    public static final long SDK_LOCATION_UPDATES = SECONDS.toMillis(1);
    public static final long LOCATION_SAVE_INTERVAL = SECONDS.toMillis(30);

    public static final long APP_UPDATE_INTERVAL = MINUTES.toMillis(10);
    /**
     * 300,000 ms, which is ten times TIME_UPDATE_ROUTE_INTERVAL and half of APP_UPDATE_INTERVAL.
     */
    public static final long LOGGING_TASK_INTERVAL = MINUTES.toMillis(5);

    public static final long DOWNLOAD_PROGRESS_UPDATES = MILLISECONDS.toMillis(1500);

    public static final long TIME_DELAY_CREATE_FIRST_LOG = SECONDS.toMillis(10);
    public static final long TIME_DELAY_INPUT_COLLECTION = MILLISECONDS.toMillis(500);
    public static final long TIME_DELAY_UNDO_BACKPRESS = SECONDS.toMillis(5);
    public static final long TIME_DELAY_RETRY_OPTIMIZATION = SECONDS.toMillis(2);
    /**
     * MINUTES.toMillis(5) = 300,000 ms, the same as LOGGING_TASK_INTERVAL.
     */
    public static final long TIME_DELAY_RETRY_DB_CACHE_UPDATE = MINUTES.toMillis(5);

    public static final long TIME_OUT_WAITING_FOR_INTENT = SECONDS.toMillis(2);
}
