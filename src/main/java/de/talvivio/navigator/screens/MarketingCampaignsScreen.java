/*
 * View contract through which one campaign is pushed for display.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;
import de.talvivio.navigator.models.MarketingCampaign;

public interface MarketingCampaignsScreen extends LBScreen {

    void updateContent(MarketingCampaign marketingCampaign);
}
