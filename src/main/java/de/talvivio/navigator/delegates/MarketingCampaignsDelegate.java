/*
 * Drives the marketing campaign screen. On resume it reads the data provider's current campaign,
 * reports it as shown and pushes it to the screen. The action button reads the current campaign
 * again and starts a dial, web or mail intent that depends on the action type. Each opener logs
 * under the marketing tag when no activity is alive or no app can handle the intent. The next
 * button advances the data provider, and once that returns null the previous screen is shown
 * instead.
 */
package de.talvivio.navigator.delegates;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MarketingCampaignsDataProvider;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.screens.MarketingCampaignsScreen;

import javax.annotation.Nullable;
import javax.inject.Inject;

@ActivityScope
public class MarketingCampaignsDelegate extends LBDelegate<MarketingCampaignsScreen, MarketingCampaignsDataProvider> {
    @Inject
    public MarketingCampaignsDelegate(MarketingCampaignsDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The campaign is reported to the marketing controller on every resume, not only on first
        // display, and this happens before the screen renders it.
        MarketingCampaign campaign = getDataProvider().getCurrentCampaign();
        campaignShown(campaign);
        getScreen().updateContent(campaign);
    }

    @Override
    public MarketingCampaignsScreen getScreen() {
        // The screen is looked up from the screen manager on each call instead of being held in a
        // field.
        return getScreenManager().getMarketingCampaignsScreen();
    }

    public void onActionButtonClicked() {
        MarketingCampaign campaign = getDataProvider().getCurrentCampaign();
        // Nothing happens when there is no current campaign or it has no action; an action type
        // other than the three cases below also falls through with no effect.
        if (campaign != null && campaign.action != null) {
            switch (campaign.action.type) {
                case PHONE:
                    openCallApp(campaign.action.actionData);
                    break;
                case WEB_LINK:
                    openUrl(campaign.action.actionData);
                    break;
                case MAIL:
                    // A missing mail address becomes an empty string so openMailApp always gets a
                    // non-null address, while a null subject or body is simply left out of the
                    // URI.
                    String mailAddress = campaign.action.mailAddress();
                    if (mailAddress == null) {
                        mailAddress = "";
                    }
                    openMailApp(mailAddress, campaign.action.mailSubject(), campaign.action.mailBody());
                    break;
            }
        }
    }

    public void onNextButtonClicked() {
        // next() both advances the position and returns the new campaign; null means no campaign
        // is left, so the screen is left rather than updated.
        MarketingCampaign campaign = getDataProvider().next();
        if (campaign != null) {
            campaignShown(campaign);
            getScreen().updateContent(campaign);
        } else {
            getScreenManager().showPreviousScreen();
        }
    }

    private void campaignShown(@NonNull MarketingCampaign campaign) {
        // With any other type of shared manager the report is skipped silently.
        if (getSharedManager() instanceof AndroidManager) {
            ((AndroidManager) getSharedManager()).getMarketingController().showedCampaign(campaign);
        }
    }

    public boolean nextExists() {
        return getDataProvider().nextExists();
    }

    private void openUrl(@NonNull String url) {
        // getLivingInstance can yield null when no activity is alive; opened then stays false and
        // only the log line runs.
        LBActivity activity = (LBActivity) getSharedManager().getLivingInstance();
        boolean opened = false;
        if (activity != null) {
            Intent intent = activity.createNewIntent(Intent.ACTION_VIEW, Uri.parse(url));
            // Only intents that some installed app can handle are started; others fall through to
            // the log message instead of being launched.
            if (activity.isIntentResolvable(intent)) {
                opened = true;
                activity.compatStartActivity(intent);
            }
        }
        if (!opened) {
            log(LogTag.MARKETING, "Failed to open url");
        }
    }

    private void openCallApp(@NonNull String callNumber) {
        LBActivity activity = (LBActivity) getSharedManager().getLivingInstance();
        boolean opened = false;
        if (activity != null) {
            // ACTION_DIAL opens the dialer with the number filled in, for example "0301234"
            // becomes tel:0301234, and it places no call by itself.
            Intent intent = activity.createNewIntent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
            if (activity.isIntentResolvable(intent)) {
                opened = true;
                activity.compatStartActivity(intent);
            }
        }
        if (!opened) {
            log(LogTag.MARKETING, "Failed to open call app");
        }
    }

    private void openMailApp(@NonNull String address, @Nullable String subject, @Nullable String body) {
        LBActivity activity = (LBActivity) getSharedManager().getLivingInstance();
        boolean opened = false;
        if (activity != null) {
            String mailToUri = "mailto:" + Uri.encode(address);
            if (subject != null) {
                mailToUri += "?subject=" + Uri.encode(subject);
            }
            if (body != null) {
                // The body starts the query when there is no subject
                mailToUri += (subject != null ? "&body=" : "?body=") + Uri.encode(body);
            }

            Intent intent = activity.createNewIntent(Intent.ACTION_VIEW, Uri.parse(mailToUri));

            if (activity.isIntentResolvable(intent)) {
                opened = true;
                activity.compatStartActivity(intent);
            }
        }
        if (!opened) {
            log(LogTag.MARKETING, "Failed to open mail app");
        }
    }
}
