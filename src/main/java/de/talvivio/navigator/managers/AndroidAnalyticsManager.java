/*
 * Records the events of AnalyticsManager through Firebase Analytics and stores marketing campaigns
 * that arrive in push messages. initialize must run before any event is kept, because recordEvent
 * drops everything until the initialized flag is set. initialize also sets the user id and asks
 * Firebase Messaging for the push token, which updatePushToken stores. Firebase is reached through
 * getters that return null without a living activity or Firebase setup, and every caller checks
 * for that null.
 */
package de.talvivio.navigator.managers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.utils.SettingsUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Usage statistics through Firebase Analytics, and the hand-over of marketing campaigns that
 * arrive as push messages. Events are recorded only after initialize. Without a Firebase app (for
 * example in a host that does not set one up) the Firebase parts are skipped and only logged.
 */
@ActivityScope
public class AndroidAnalyticsManager extends AnalyticsManager<AndroidManager> {

    /**
     * Data key of a push message that carries the id of a marketing campaign.
     */
    public static final String PUSH_DATA_CAMPAIGN_ID = "campaignId";

    /**
     * Data key of the campaign's expiration, as ISO local date time, e.g. "2025-03-31T23:59:59".
     */
    public static final String PUSH_DATA_CAMPAIGN_EXPIRATION = "expiration";

    /**
     * volatile makes a write on one thread visible to reads on other threads. While false,
     * recordEvent discards every event.
     */
    private volatile boolean initialized = false;

    /**
     * The latest push token of this installation, null until one was received.
     */
    private volatile String pushToken = null;

    @Inject
    public AndroidAnalyticsManager() {
    }

    /**
     * Starts recording events for the signed-in user and requests the push token.
     */
    public void initialize() {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            // The user id is set only for a known signed-in user; a null backend manager, a null
            // name or UNKNOWN_USER leaves it unset.
            String userName = getBackendManager() != null ? getBackendManager().getUserName() : null;
            if (userName != null && !BackendManager.UNKNOWN_USER.equals(userName)) {
                analytics.setUserId(userName);
            }
        }
        // Set even when Firebase Analytics is unavailable, so recordEvent still logs events
        // locally afterwards.
        initialized = true;
        log(LogTag.EVENT, "Analytics initialized");

        FirebaseMessaging messaging = getFirebaseMessaging();
        if (messaging != null) {
            // Asynchronous: the token arrives later through updatePushToken, so getPushToken may
            // still return null right after initialize.
            messaging.getToken()
                    .addOnSuccessListener(this::updatePushToken)
                    .addOnFailureListener(exception -> log(LogTag.MARKETING, "Push token not available - " + exception.getMessage()));
        }
    }

    /**
     * Turns the collection of Firebase Analytics on or off.
     */
    public void enableAnalytics(boolean enabled) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            analytics.setAnalyticsCollectionEnabled(enabled);
        }
        log(LogTag.EVENT, "Analytics collection enabled: " + enabled);
    }

    public void updatePushToken(String token) {
        // A null token, or one equal to the stored token, changes nothing, so repeated deliveries
        // of the same token log only once.
        if (token != null && !token.equals(pushToken)) {
            pushToken = token;
            log(LogTag.MARKETING, "Received a new push token");
        }
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * A push message with a campaign id stores the campaign, with the expiration it carries, among
     * the received campaigns and hands it to the marketing controller, which loads its content. An
     * already known campaign gets the new expiration and is shown automatically again. Messages
     * without a valid campaign id are ignored.
     */
    public void handleRemoteMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String campaignIdText = data.get(PUSH_DATA_CAMPAIGN_ID);
        if (campaignIdText == null || campaignIdText.isEmpty()) {
            log(LogTag.MARKETING, "Push message without campaign received");
            return;
        }

        final UUID campaignId;
        try {
            // UUID.fromString throws IllegalArgumentException for text that is not a UUID, and
            // such a message is dropped before anything is stored.
            campaignId = UUID.fromString(campaignIdText);
        } catch (IllegalArgumentException exception) {
            log(LogTag.MARKETING, "Push message with invalid campaign id " + campaignIdText);
            return;
        }

        // An absent, empty or unparsable expiration leaves this null, and the campaign is still
        // stored without an expiration. Unlike a bad id, a bad expiration does not drop the
        // message.
        LocalDateTime expiration = null;
        String expirationText = data.get(PUSH_DATA_CAMPAIGN_EXPIRATION);
        if (expirationText != null && !expirationText.isEmpty()) {
            try {
                expiration = LocalDateTime.parse(expirationText, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            } catch (DateTimeParseException exception) {
                log(LogTag.MARKETING, "Push message with invalid expiration " + expirationText);
            }
        }

        // Copied into a new ArrayList, so the list returned by SettingsUtils is not changed in
        // place and can be edited before it is written back.
        List<MarketingCampaign> campaigns = new ArrayList<>(SettingsUtils.getReceivedMarketingCampaigns());
        MarketingCampaign receivedCampaign = null;
        for (int i = 0; i < campaigns.size(); i++) {
            if (campaigns.get(i).id.equals(campaignId)) {
                // Replaces the known entry at its own position, so the list keeps its order and
                // never holds the same id twice; break stops at the first match.
                receivedCampaign = campaigns.get(i).copy(expiration, false);
                campaigns.set(i, receivedCampaign);
                break;
            }
        }
        if (receivedCampaign == null) {
            campaigns.add(new MarketingCampaign(campaignId, expiration));
        }
        SettingsUtils.setReceivedMarketingCampaigns(campaigns);
        log(LogTag.MARKETING, "Received campaign " + campaignId + " expiring " + expiration);

        // Runs after the list is saved, so the stored campaign list already contains campaignId
        // when the controller is told about it.
        if (getSharedManager() != null && getSharedManager().getMarketingController() != null) {
            getSharedManager().getMarketingController().onCampaignReceived(campaignId);
        }
    }

    @Override
    protected void recordEvent(String eventName, Map<String, String> attributes) {
        if (!initialized) {
            return;
        }
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                // Null attribute values become empty strings, so every key is present in the
                // bundle.
                bundle.putString(attribute.getKey(), attribute.getValue() != null ? attribute.getValue() : "");
            }
            analytics.logEvent(eventName, bundle);
        }
        // Logged even when Firebase Analytics is null, as long as initialize has run.
        log(LogTag.EVENT, "%s: %s", eventName, attributes.toString());
    }

    /**
     * Null without a living activity.
     */
    private FirebaseAnalytics getAnalytics() {
        // FirebaseAnalytics.getInstance needs a Context, which is taken from the living activity;
        // without one, no event reaches Firebase.
        LBActivity activity = getSharedManager() != null ? getSharedManager().getLivingInstance() : null;
        if (activity == null) {
            return null;
        }
        try {
            // An IllegalStateException here is turned into null, which every caller already
            // handles.
            return FirebaseAnalytics.getInstance(activity);
        } catch (IllegalStateException exception) {
            log(LogTag.EVENT, "Firebase Analytics is not available - " + exception.getMessage());
            return null;
        }
    }

    /**
     * Null when the shared manager has none, or no Firebase app was set up.
     */
    private FirebaseMessaging getFirebaseMessaging() {
        try {
            return getSharedManager() != null ? getSharedManager().getFirebaseMessaging() : null;
        } catch (IllegalStateException exception) {
            log(LogTag.MARKETING, "Firebase Messaging is not available - " + exception.getMessage());
            return null;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
