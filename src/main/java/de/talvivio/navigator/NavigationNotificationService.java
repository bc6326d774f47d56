/*
 * Keeps a foreground service with one ongoing notification alive during navigation and redraws
 * that notification from NavigationState values. onStartCommand promotes the service to the
 * foreground at once with an empty notification. Later updates arrive through the Binder, which
 * forwards them to updateNavigationData while the service exists. Each update rebuilds the
 * notification with createNotification and posts it under the same id. onDestroy removes the
 * notification together with the foreground state.
 */
package de.talvivio.navigator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBService;

/**
 * Foreground service that keeps the app alive while a navigation runs in the background and shows
 * the next maneuver and the remaining distance in its notification. The notification manager
 * starts and binds it when navigation data arrives and hands the data over through the binder.
 */
public class NavigationNotificationService extends LBService<NavigationNotificationService.Binder> {

    /**
     * Id of the ongoing navigation notification; updates replace it.
     */
    public static final int NOTIFICATION_ID = 4711;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService must enter the foreground at once, so it
        // starts with a notification without navigation data.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION : 0;
        // Uses the same NOTIFICATION_ID as updateNavigationData, so later updates replace this
        // first notification instead of adding a second one.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, createNotification(null, false), type);
        // Not restarted by the system; the next navigation update starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the notification as the service leaves the foreground, before the base class's
        // onDestroy runs.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public Binder setupNewBinder() {
        return new Binder(this);
    }

    /**
     * Replaces the notification with one showing the given state.
     *
     * @param state            the current navigation state; null shows no navigation data
     * @param showNotification true for a loud navigation event, which alerts the user; other
     *                         updates change the notification silently
     */
    void updateNavigationData(NavigationState state, boolean showNotification) {
        // Without a NotificationManager the update is silently skipped.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, createNotification(state, showNotification));
        }
    }

    private Notification createNotification(NavigationState state, boolean loud) {
        // The channels are created by LBActivity.
        String channelId = loud ? LBActivity.LOUD_NAVIGATION_EVENTS_CHANNEL_ID : LBActivity.BACKGROUND_NAVIGATION_CHANNEL_ID;

        // Tapping the notification brings the running navigator to the front.
        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.setAction(Intent.ACTION_MAIN);
        openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent on every rebuild; newer
        // Android versions require an explicit mutability flag such as FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // loud selects the loud channel and high priority and lets every update alert; otherwise
        // the notification alerts at most once, and later updates only change its content.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.lb_vector_route_to_destination)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setShowWhen(false)
                .setCategory(NotificationCompat.CATEGORY_NAVIGATION)
                .setPriority(loud ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(!loud);

        // Without a state, the notification keeps the app name as its title and has no text.
        if (state != null) {
            // Title: distance to the next maneuver and the street after it, e.g. "300 m Hauptstr.".
            String maneuver = joinNonEmpty(" ", state.strDistanceToDecisionPoint, state.strDistanceToDecisionPointUnit, state.strNextStreet);
            // An all-empty maneuver keeps the app label title set on the builder.
            if (!maneuver.isEmpty()) {
                builder.setContentTitle(maneuver);
            }
            // Text: remaining distance and arrival time at the next destination.
            String arrival = state.etaTime != null ? android.text.format.DateFormat.getTimeFormat(this).format(state.etaTime) : "";
            String remaining = joinNonEmpty(" ", state.strDistanceToDestination, state.strDistanceToDestinationUnit);
            // Remaining "12 km" and arrival "14:35" give "12 km · 14:35"; if one part is empty,
            // only the other is shown, without a separator.
            String text = joinNonEmpty(" · ", remaining, arrival);
            if (!text.isEmpty()) {
                builder.setContentText(text);
            }
        }

        return builder.build();
    }

    /**
     * Joins the parts that are neither null nor blank; tabs in street names become spaces.
     */
    private static String joinNonEmpty(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            // Blank parts are skipped before any separator is added, so no leading or doubled
            // separators appear: parts "300", "" and "m" with " " give "300 m".
            if (part != null && !part.trim().isEmpty()) {
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                // Inner tabs become spaces, and leading and trailing whitespace is trimmed.
                joined.append(part.replace('\t', ' ').trim());
            }
        }
        return joined.toString();
    }

    /**
     * Binder handed to the notification manager. It forwards the navigation data to the service as
     * long as the service is alive.
     */
    public static class Binder extends LBService.LBBinder<NavigationNotificationService> {

        Binder(NavigationNotificationService service) {
            super(service);
        }

        /**
         * Ignored once the service is destroyed.
         */
        public void updateNavigationData(NavigationState state, boolean showNotification) {
            // The service is read once into a local, so the null check and the call use the same
            // reference.
            NavigationNotificationService service = getService();
            if (service != null) {
                service.updateNavigationData(state, showNotification);
            }
        }
    }
}
