/*
 * Turns Firebase Cloud Messaging callbacks into in-process local broadcasts. Each incoming message
 * and each new token goes into an Intent with its own action and extra key and is sent through
 * LocalBroadcastManager. Receivers must register for these exact action strings and read the
 * matching extra keys.
 */
package de.talvivio.navigator;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the push messages and new push tokens of Firebase Cloud Messaging and hands them on
 * through the local broadcasts that LBActivity listens to.
 */
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // RemoteMessage is Parcelable, so it is carried as a parcelable extra, and receivers read
        // it back with getParcelableExtra under the same key.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("de.talvivio.navigator.PUSH_NOTIFICATION")
                .putExtra("de.talvivio.navigator.PUSH_NOTIFICATION_EXTRA", message));
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // A local broadcast reaches only receivers registered in this process at that moment, and
        // the token is not kept anywhere else here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("de.talvivio.navigator.NEW_FCM_TOKEN")
                .putExtra("de.talvivio.navigator.NEW_FCM_TOKEN_EXTRA", token));
    }
}
