/*
 * Keeps received marketing campaigns in memory, keyed by id, and hands them to the screen manager.
 * On the first resume the map is loaded from SettingsUtils with expired entries dropped. On that
 * resume, and whenever a campaign arrives, ids that need refreshing go to the navigator API
 * manager. Its callback merges the results into the map, saves the map back to SettingsUtils and
 * pushes the list to the screen. A lock-guarded flag allows one fetch at a time, and ids requested
 * while a fetch runs are dropped.
 */
package de.talvivio.navigator.controllers;

import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.utils.SettingsUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.inject.Inject;

@ActivityScope
public class MarketingController extends LBController<AndroidManager> {

    /**
     * Stays null until loadKnownCampaigns runs; the null check in onCampaignReceived tells whether
     * loading has happened.
     */
    private Map<UUID, MarketingCampaign> knownCampaigns = null;

    private final ReentrantLock updateCampaignsLock = new ReentrantLock();
    /**
     * True from the start of a fetch until its callback finishes; read and written only while
     * holding updateCampaignsLock.
     */
    private boolean updateCampaignsRunning = false;
    private final Supplier<LocalDateTime> nowSupplier;
    private final Supplier<LocalDate> todaySupplier;

    @Inject
    public MarketingController() {
        this(LocalDateTime::now, LocalDate::now);
    }

    /**
     * Time sources for expiry, refresh and display checks; the injected constructor passes the
     * system clock.
     */
    public MarketingController(Supplier<LocalDateTime> nowSupplier, Supplier<LocalDate> todaySupplier) {
        this.nowSupplier = nowSupplier;
        this.todaySupplier = todaySupplier;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only once per controller; later resumes reuse the map, including changes made
        // since.
        if (knownCampaigns == null) {
            loadKnownCampaigns();
        }

        getScreenManager().updateMarketingEntry(new ArrayList<>(knownCampaigns.values()));

        final LocalDate today = todaySupplier.get();
        // Only campaigns whose requiresUpdate(today) is true are refreshed; an empty set makes
        // updateCampaignsKnownReady return before fetching.
        updateCampaignsKnownReady(knownCampaigns.values().stream()
                .filter(c -> c.requiresUpdate(today))
                .map(c -> c.id)
                .collect(Collectors.toSet()));
    }

    private void loadKnownCampaigns() {
        Collection<MarketingCampaign> campaignCollection = new ArrayList<>(SettingsUtils.getReceivedMarketingCampaigns());
        campaignCollection.removeIf(e -> e.isExpired(nowSupplier.get()));
        knownCampaigns = new ConcurrentHashMap<>(
                campaignCollection.stream()
                        .collect(Collectors.toMap(e -> e.id, Function.identity(), (current, newLink) -> {
                            if (newLink.lastCheck != null && (current.lastCheck == null || !current.lastCheck.isAfter(newLink.lastCheck))) {
                                return newLink;
                            }
                            return current;
                        })));
    }

    private void saveKnownCampaigns() {
        SettingsUtils.setReceivedMarketingCampaigns(new ArrayList<>(knownCampaigns.values()));
    }

    public void onCampaignReceived(UUID campaignId) {
        // Reads the stored list, not the map, so a campaign saved just before this call is found.
        final MarketingCampaign campaign = SettingsUtils.getReceivedMarketingCampaigns().stream()
                .filter(c -> c.id.equals(campaignId))
                .findFirst().orElse(null);

        synchronized (this) {
            if (knownCampaigns != null) {
                if (campaign != null) {
                    knownCampaigns.put(campaignId, campaign);
                }
                // A refresh is requested even when the id is not yet in storage.
                updateCampaignsKnownReady(Collections.singleton(campaignId));
            } else {
                // Did not load campaigns yet
                if (campaign == null) {
                    // Before the map is loaded, an unknown campaign starts a repeating background
                    // task with the terminator. When the task sees the map loaded, it cancels
                    // itself and requests the refresh.
                    final RunnableTerminator terminator = new RunnableTerminator();
                    getSharedManager().runOnNonOSThread(() -> {
                        if (knownCampaigns == null) {
                            return;
                        }
                        terminator.cancelExecution();
                        updateCampaignsKnownReady(Collections.singleton(campaignId));
                    }, 50, 50, terminator);
                }
            }
        }
    }

    private void updateCampaignsKnownReady(Set<UUID> campaignIds) {
        if (campaignIds.isEmpty()) {
            return;
        }

        NavigatorApiManager<?> navMgr = getNavigatorApiManager();
        if (navMgr == null) {
            return;
        }

        try {
            // Test and set happen under the lock, so two callers cannot both start a fetch; the
            // second returns, and its ids are not fetched.
            updateCampaignsLock.lock();
            if (updateCampaignsRunning) {
                return;
            }
            updateCampaignsRunning = true;
        } finally {
            updateCampaignsLock.unlock();
        }

        navMgr.fetchMarketingCampaigns(campaignIds, (List<MarketingCampaign> newCampaigns) -> {
            if (newCampaigns != null) {
                synchronized (this) {
                    for (final MarketingCampaign newCampaign : newCampaigns) {
                        MarketingCampaign existingCampaign = knownCampaigns.get(newCampaign.id);
                        if (existingCampaign == null) {
                            knownCampaigns.put(newCampaign.id, newCampaign);
                        } else {
                            // An existing entry keeps its own other fields and takes only the url,
                            // button text, action and lastCheck from the server result.
                            knownCampaigns.put(existingCampaign.id, existingCampaign.copy(newCampaign.url, newCampaign.fullButtonText, newCampaign.action, newCampaign.lastCheck));
                        }
                    }
                    saveKnownCampaigns();
                }
            }

            // The screen is updated even when the fetch returned null.
            getScreenManager().updateMarketingEntry(new ArrayList<>(knownCampaigns.values()));

            try {
                updateCampaignsLock.lock();
                // Cleared last, after saving and updating the screen, so a new fetch cannot start
                // while the map is still being written.
                updateCampaignsRunning = false;
            } finally {
                updateCampaignsLock.unlock();
            }
        });
    }

    public void showCampaignsIfAvailable(boolean manuallyTriggered) {
        final LocalDateTime now = nowSupplier.get();
        // Manual requests show every campaign that is valid now; automatic ones show only those
        // that shouldShowAutomatically allows.
        final List<MarketingCampaign> campaigns = knownCampaigns.values().stream()
                .filter(c -> manuallyTriggered ? c.isValid(now) : c.shouldShowAutomatically(now))
                .collect(Collectors.toList());

        if (campaigns.isEmpty()) {
            return;
        }

        getScreenManager().showMarketingCampaigns(campaigns);
    }

    public void showedCampaign(MarketingCampaign campaign) {
        // The copy made with true is stored and saved, so later filter checks see this campaign as
        // already shown.
        final MarketingCampaign copy = campaign.copy(true);
        synchronized (this) {
            knownCampaigns.put(copy.id, copy);
            saveKnownCampaigns();
        }
    }
}
