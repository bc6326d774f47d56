/*
 * Offers one map to download on first start and follows its progress until the needed maps are
 * present, then hands back to the map screen. When no map is chosen yet, determineMapToOffer makes
 * this delegate the download manager's handler and asks for a map list. The manager answers
 * through onMapListLoadComplete, which stores the chosen map in the data provider.
 * downloadButtonPressed starts that download, asking first when there is no WLAN. Progress ticks
 * and onDownloaded read the manager's map list, and the delegate unregisters itself before
 * returning to the map screen.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.AddOnState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SupportedLanguage;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.FirstMapDataProvider;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.screens.FirstMapScreen;
import de.talvivio.navigator.screens.ScreenWithProgressBar;
import de.talvivio.navigator.utils.FormatUtils;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

@ActivityScope
public class FirstMapDelegate extends LBDelegate<FirstMapScreen, FirstMapDataProvider> implements DownloadManager.DownloadManagerCallbackHandler {
	
	/**
	 * Finished and installed maps are counted along with running ones, so their bytes add to both
	 * the current and the total figure of the progress bar.
	 */
	private static final EnumSet<AddOnState> DOWNLOADING_STATES = EnumSet.of(AddOnState.FILE_STATE_DOWNLOADED, AddOnState.FILE_STATE_DOWNLOADING, AddOnState.FILE_STATE_INSTALLED);
	
	@Inject
	public FirstMapDelegate(final FirstMapDataProvider pProvider) {
		super(pProvider);
	}
	
	@Override
	public FirstMapScreen getScreen() {
		return getScreenManager().getFirstMapScreen();
	}
	
	@Override
	public void onResume() {
		// The handler is registered first so that later callbacks reach this delegate; the tick
		// then redraws progress, and onDownloaded, which ignores its argument, checks whether the
		// map screen can already be shown.
		getSharedManager().runOnOSThread(()->{
			getDownloadManager().setHandler(this);
			onProgressUpdateTick();
			onDownloaded(null);
		});
	}
	
	@Override
	public void onPause() {
		// nothing relevant
	}
	
	@Override
	public void onStop() {
		// nothing relevant
	}
	
	public void toDownloadScreenPressed() {
		getScreenManager().showDownloadScreen();
	}
	
	public void determineMapToOffer() {
		if(getDataProvider().getOfferedMap() == null) {
			getScreen().setProgressBarState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE_WITH_TEXT);
			getDownloadManager().setHandler(this);
			// With no hosted maps configured the full list is loaded from the source; otherwise
			// only the hosted maps are loaded.
			if(getConfigurationRepository().getHostedMaps().isEmpty()) {
				getDownloadManager().loadListFromSource(true, true);
			} else {
				getDownloadManager().loadHostedMaps();
			}
		} else if(!getDataProvider().isDownloadStarted()){
			getScreen().showOfferedMap(getDataProvider().getOfferedMap());
		} // else download running, nothing further to do
	}
	
	public void downloadButtonPressed() {
		// A missing offer or download manager is treated like a hard connection failure: the
		// support dialog appears and its action terminates the app.
		if(getDataProvider().getOfferedMap() == null || getDownloadManager() == null) {
			onHardConnectionFailure(false);
		} else {
			if(getDeviceManager().isWlanAvailable()) {
				// With WLAN, mobile data use follows the configuration setting.
				startDownload(getConfigurationRepository().areMobileDownloadsAllowed());
			} else {
				// Without WLAN the dialog shows the map's formatted total size, and confirming it
				// starts the download with mobile data allowed.
				getNotificationManager().showAwsDialog(FormatUtils.getBytesString(getDataProvider().getOfferedMap().getTotalSize()), AwsError.NO_WLAN_CONNECTION, startDownload -> {
					if(startDownload) {
						startDownload(true);
					}
				});
			}
		}
	}
	
	private void startDownload(final boolean pMobileAllowed) {
		// The flag is set before the download begins so that determineMapToOffer does not show the
		// offer again while it runs.
		getDataProvider().setDownloadStarted(true);
		getScreen().setProgressBarState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE);
		getDownloadManager().downloadAddOn(getDataProvider().getOfferedMap().getIdentifier(), pMobileAllowed);
	}
	
	@Override
	public void showLoadingProgress(boolean pShowText, boolean pFileCheck) {
		// Calls without a file check are ignored.
		if(pFileCheck) {
			if(pShowText) {
				getScreen().setProgressBarState(ScreenWithProgressBar.ProgressBarState.INDETERMINATE_WITH_TEXT);
			} else {
				getScreen().setProgressBarState(ScreenWithProgressBar.ProgressBarState.HIDDEN);
			}
		}
	}
	
	@Override
	public void onMapListLoadComplete(List<AddOn> pCompleteList) {
		AddOn better = null;
		// Yields null when the device language is not supported, which skips straight to the
		// fallback below.
		SupportedLanguage lang = SupportedLanguage.findLanguageByCode(getSystemSettings().getLanguageCode(Locale.getDefault().getLanguage()));
		if(lang != null) {
			// Country IDs are tried in the order the provider gives them, and the first one
			// matching any add-on's COUNTRY_ID wins. For IDs [5, 3] and a list holding country 3
			// at index 0 and country 5 at index 2, the map at index 2 is chosen.
			for(int countryID : getDataProvider().getMapsForLanguage(lang)){
				for(AddOn addOn : pCompleteList) {
					if(countryID == addOn.getMetaDataInt("COUNTRY_ID")) {
						better = addOn;
						break;
					}
				}
				if(better != null) {
					break;
				}
			}
		}
		// The fallback is the first map in the list; an empty list counts as a hard failure and no
		// offer is stored.
		if(better == null) {
			if(pCompleteList.isEmpty()) {
				log(LogTag.DOWNLOAD_DELEGATE, "no maps found in successful map list load");
				
				onHardConnectionFailure(false);
				return;
			} else {
				better = pCompleteList.get(0);
			}
		}
		getDataProvider().setOfferedMap(better);
		getScreen().showOfferedMap(getDataProvider().getOfferedMap());
	}
	
	public Set<String> getDownloadingMapTitles() {
		return getDataProvider().getAddOnsDownloading();
	}
	
	@Override
	public void onProgressUpdateTick() {
		List<AddOn> addOnsFiltered = getDownloadManager().getMapList().stream()
				.filter(a->DOWNLOADING_STATES.contains(a.getState()))
				.collect(Collectors.toList());
		if(!addOnsFiltered.isEmpty()) {
			// offered map not determined yet
			if(getDataProvider().getOfferedMap() == null) {
				onMapListLoadComplete(getDownloadManager().getMapList());
			}
			getDataProvider().setAddOnsDownloading(addOnsFiltered.stream().map(AddOn::getTitle).collect(Collectors.toSet()));
			
			// Sizes are summed as doubles. Maps of 100 and 50 bytes, with 100 and 20 bytes done,
			// give a bar at 120 of 150.
			double maxBytes = addOnsFiltered.stream().mapToLong(AddOn::getTotalSize).sum();
			double currentBytes = addOnsFiltered.stream().mapToLong(a->a.getInstallationProgress(getResourceManager())).sum();
			getScreen().setProgressBarState(ScreenWithProgressBar.ProgressBarState.DETERMINATE);
			getScreen().updateProgress(currentBytes, maxBytes);
		} else if(getDataProvider().getOfferedMap() != null){
			getScreen().showOfferedMap(getDataProvider().getOfferedMap());
		}
	}
	
	@Override
	public void onDownloaded(AddOn pItem) {
		Stream<AddOn> stillOngoing = getDownloadManager().getMapList()
				.stream().filter(a->DOWNLOADING_STATES.contains(a.getState()));
		// All four conditions must hold: an offer exists, the geo database has at least one
		// country, no required maps are missing, and no map is still in the DOWNLOADING state. The
		// stream is consumed only if the earlier checks pass.
		if(getDataProvider().getOfferedMap() != null && getSdkManager().getGeoDbManager().getAvailableCountriesCount() > 0 && !getDownloadManager().areRequiredMapsMissing() && stillOngoing.noneMatch(a-> a.getState() == AddOnState.FILE_STATE_DOWNLOADING)) {
			// Unregistering before leaving keeps later manager callbacks from reaching this
			// screen.
			getDownloadManager().setHandlerToNullIfCurrentAsExpected(this);
			getScreenManager().returnToMapScreen();
		}
	}
	
	@Override
	public void onLightConnectionFailure() {
	
	}
	
	@Override
	public void onHardConnectionFailure(boolean pDuringExtraListLoad) {
		// Failures during an extra list load are ignored; any other failure shows a dialog whose
		// action terminates the app.
		if(!pDuringExtraListLoad) {
			getNotificationManager().showContactSupportDialog(getTranslationManager().getString("lb_string_download_maps_connection_failed_message", new Object[0]), getSharedManager()::terminateApplication, false);
		}
	}
	
	@Override
	public EnumSet<DownloadManager.DownloadManagerCallbackHandler.ReloadWanted> determineListToUpdateAfterLicenseUpdate() {
		// After a licence update only the map list is asked to reload.
		return EnumSet.of(DownloadManager.DownloadManagerCallbackHandler.ReloadWanted.MAPS);
	}
	
	@Override
	public void onLoginDisabled() {
	
	}
	
	@Override
	public void onLoginRequired() {
	
	}
	
	@Override
	public void onExtractionProgressUpdated() {
	
	}
	
	@Override
	public void onExtractionFailed() {
	
	}
	
	@Override
	public void onExtractionFinished() {
	
	}
	
	@Override
	public void onUpdateAddon(String pCountry) {
	
	}
	
	@Override
	public void onUpdateComponent(String pAddOnID, String pCompID, long pFileSize) {
	
	}
	
	@Override
	public void onExtraListLoadComplete(List<AddOn> pCompleteList) {
	
	}
	
	@Override
	public void reloadList() {
	
	}
	
	@Override
	public boolean onBackPressed() {
		// don't return to the map
		return true;
	}
}
