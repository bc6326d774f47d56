/*
 * Walks a list of marketing campaigns with a cursor: setting a new list restarts the cursor at 0,
 * getCurrentCampaign reads the entry under it, and next moves it forward only while another
 * campaign follows.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.MarketingCampaign;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class MarketingCampaignsDataProvider extends LBDataProvider {
    private List<MarketingCampaign> marketingCampaigns = new ArrayList<>();

    private int currentCampaignIndex = 0;

    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public MarketingCampaignsDataProvider() {
    }

    public void setMarketingCampaigns(List<MarketingCampaign> marketingCampaigns) {
        // Stores the given list itself, not a copy.
        this.marketingCampaigns = marketingCampaigns;
        this.currentCampaignIndex = 0;
    }

    public MarketingCampaign getCurrentCampaign() {
        if (this.marketingCampaigns.isEmpty()) {
            return null;
        }
        return this.marketingCampaigns.get(this.currentCampaignIndex);
    }

    /**
     * With three campaigns the index goes from 0 to 1 to 2; at 2, nextExists is false, so next
     * returns null and the index stays put. An empty list gives a bound of -1, so next returns
     * null at once.
     */
    public MarketingCampaign next() {
        if (nextExists()) {
            currentCampaignIndex++;
            return getCurrentCampaign();
        }
        return null;
    }

    public boolean nextExists() {
        return currentCampaignIndex < this.marketingCampaigns.size() - 1;
    }

    public int getCurrentCampaignIndex() {
        return currentCampaignIndex;
    }

    public int getNumberOfCampaigns() {
        return this.marketingCampaigns.size();
    }
}
