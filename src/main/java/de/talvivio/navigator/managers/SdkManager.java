/*
 * Wraps the static navigation SDK for the app's other components: it initializes it, reports
 * license and load errors, reloads map data and licenses, and hands out the SDK's helper objects.
 * loadSdk must run first, because getLicenseInfos returns null until the initialization has been
 * tried and the SDK reports itself loaded. The error log is rebuilt from the SDK's error report on
 * each read, and getLicenseError and getInitializationError classify it. POI and address finders
 * are created lazily and cached; their close methods release them, so the next getter builds a new
 * one. Design setters pass straight through to the SDK's DesignManager.
 */
package de.talvivio.navigator.managers;

import android.content.Context;

import pelnotia.base.AColor;
import pelnotia.extio.AIOContextWrapper;

import de.talvivio.localion.AddressManager;
import de.talvivio.localion.GeoDbManager;
import de.talvivio.localion.LicenseInfos;
import de.talvivio.localion.SDKLicense;
import de.talvivio.localion.SdkErrorReport;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.TrafficManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.poi.PoiFinder;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.localion.roads.RoadClass;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.search.AddressFinder;
import de.talvivio.localion.search.AddressFinderIterative;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.serviceInterface.controllers.LBNStationAddressController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class SdkManager extends LBManager<AndroidManager>
{
	/**
	 * Passed to the SDK both as the developer id in the SDK paths and on a file-based license
	 * reload.
	 */
	static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";
	/**
	 * Error and warning messages from the last collectInitializationLog run, each followed by a
	 * carriage return; empty when the SDK reports no errors or warnings.
	 */
	private String initializationLog = "";
	/**
	 * Set once loadSdk has run, whether or not it succeeded; getLicenseInfos stays null while this
	 * is false.
	 */
	private boolean sdkInitializationTried = false;

	private PoiFinder poiFinder;
	private PoiCategoryFinder poiCategoryFinder;
	private RoadBlockManager roadBlockManager;
	private GeoDbManager geoDbManager;
	private TrafficManager trafficManager;
	private AddressFinder addressFinder;
	private AddressFinderIterative iterativeAddressFinder;
	private LicenseInfos licenseInfos;

	@Inject
	public SdkManager()
	{
	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onResume()
	{

	}


	@Override
	public void onStop()
	{
		// Only the POI category finder is released on stop; the other cached finders stay open.
		closePoiCategoryFinder();
	}

	public boolean loadSdk(Context context)
	{
		AIOContextWrapper wrapper = new AIOContextWrapper(context);
		try
		{
			// The logger is installed before initialization so that messages the SDK logs while
			// starting up reach the app log.
			de.talvivio.localion.SdkManager.setLogger(s -> log(LogTag.SDK_INTERNAL, s));
			de.talvivio.localion.SdkManager.SDKPaths sdkPaths = new de.talvivio.localion.SdkManager.SDKPaths();
			log(LogTag.SDK, "Set sdk base path to " + getPrivateDataPath());
			sdkPaths.SetBasePath(getPrivateDataPath());
			log(LogTag.SDK, "Set sdk big data path to " + getPublicDataPath());
			sdkPaths.SetBigDataPath(getPublicDataPath());
			sdkPaths.SetTempPath("");
			sdkPaths.SetDeveloperId(DEVELOPER_ID);

			log(LogTag.SDK, "Initialize sdk with " + (getSettings().isAndroidPositionEnabled() ? "android position" : "nmea position"));
			SDKLicense licensedContents = getLicenseManager().getLicensedContents();
			// A license from the license manager takes precedence; without one, the
			// Android-position setting chooses which of the two boolean flags is set when the
			// context wrapper is passed in.
			if(licensedContents != null)
			{
				de.talvivio.localion.SdkManager.initialize(sdkPaths, null, !getSettings().isAndroidPositionEnabled(), licensedContents);
			}
			else if(getSettings().isAndroidPositionEnabled())
			{
				de.talvivio.localion.SdkManager.initialize(wrapper, sdkPaths, null, false, true);
			}
			else
			{
				de.talvivio.localion.SdkManager.initialize(wrapper, sdkPaths, null, true, false);
			}

			// Listeners are told the SDK is ready only when initialize did not throw.
			getSharedManager().triggerSdkIsReady();
		}
		catch(de.talvivio.localion.SdkManager.SdkException e)
		{
			logException(e);
			// The finally block still runs first, so the flag and the log are set on this failure
			// path as well.
			return false;
		}
		finally
		{
			// Set in finally so that a failed or exceptional load also counts as tried; the
			// initialization log is collected either way.
			sdkInitializationTried = true;
			collectInitializationLog();
		}
		return true;
	}

	public void loadLicense(SDKLicense license)
	{
		de.talvivio.localion.SdkManager.reloadDataAndLicence(license);
	}

	private void collectInitializationLog()
	{
		StringBuilder stringBuilder = new StringBuilder();
		// The report is read only when the SDK counts at least one error or warning; otherwise the
		// log becomes the empty string.
		int loadErrorCount = de.talvivio.localion.SdkManager.getLoadErrorCount();
		int loadWarningCount = de.talvivio.localion.SdkManager.getLoadWarningCount();
		if(loadErrorCount > 0 || loadWarningCount > 0)
		{
			List<SdkErrorReport> errorReport = getErrorReport();
			if(errorReport != null)
			{
				for(SdkErrorReport errorReport1 : errorReport)
				{
					stringBuilder.append(errorReport1.message);
					stringBuilder.append("\r");
				}
			}
		}
		initializationLog = stringBuilder.toString();
		log(LogTag.SDK, "Initialization log: " + initializationLog);
	}

	/**
	 * False whenever getLicenseInfos is null, which covers both an untried and a not-ready SDK.
	 */
	boolean isLicenseValid()
	{
		if(getLicenseInfos() == null)
		{
			return false;
		}
		return getLicenseInfos().isValid();
	}

	public LicenseError getLicenseError()
	{
		// Rebuilds the log first, then splits on CR or LF. The checks run in a fixed order, so a
		// log holding both "E002;;..." and "E003;;..." lines gives OUTDATED; null means no line
		// matches any of the three prefixes.
		String[] errorsArray = getInitializationLog().split("[\\n\\r]");
		if(Arrays.stream(errorsArray).anyMatch(s -> s.startsWith("E001;;")))
		{
			return LicenseError.NO_LICENSE;
		}
		if(Arrays.stream(errorsArray).anyMatch(s -> s.startsWith("E003;;")))
		{
			return LicenseError.OUTDATED;
		}
		if(Arrays.stream(errorsArray).anyMatch(s -> s.startsWith("E002;;")))
		{
			return LicenseError.INVALID;
		}
		return null;
	}

	public InitializationError getInitializationError()
	{
		int loadErrorCount = de.talvivio.localion.SdkManager.getLoadErrorCount();
		int loadWarningCount = de.talvivio.localion.SdkManager.getLoadWarningCount();
		// Scans the reports in order and returns the enum for the first report whose type is 5 to
		// 9; any other type is skipped, and null comes back when nothing matches or the counts are
		// zero.
		if(loadErrorCount > 0 || loadWarningCount > 0)
		{
			for(SdkErrorReport errorReport : getErrorReport())
			{
				switch(errorReport.type)
				{
					case 5 ->
					{
						return InitializationError.NO_WORLD_MAP;
					}
					case 6 ->
					{
						return InitializationError.NO_POI_CATEGORIES;
					}
					case 7 ->
					{
						return InitializationError.NO_SHADERS;
					}
					case 8 ->
					{
						return InitializationError.NO_LOCALIZATION_FILES;
					}
					case 9 ->
					{
						return InitializationError.UNKNOWN;
					}
				}
			}
		}
		return null;
	}

	public boolean wasSdkInitializationTried()
	{
		return sdkInitializationTried;
	}

	public String getInitializationLog()
	{
		// Recollects on each call, so the result reflects the SDK's current error report rather
		// than a value saved at load time.
		collectInitializationLog();
		return initializationLog;
	}

	public void createPoiFinder()
	{
		// Any existing finder is closed before it is replaced, so creating again never leaves an
		// open finder behind.
		if(poiFinder != null)
		{
			closePoiFinder();
		}
		poiFinder = new PoiFinder();
	}

	public PoiFinder getPoiFinder()
	{
		// Lazily creates a finder; after closePoiFinder the next call builds a fresh one.
		if(poiFinder == null)
		{
			createPoiFinder();
		}
		return poiFinder;
	}

	public void createPoiCategoryFinder()
	{
		if(poiCategoryFinder != null)
		{
			closePoiCategoryFinder();
		}
		poiCategoryFinder = new PoiCategoryFinder();
	}

	public PoiCategoryFinder getPoiCategoryFinder()
	{
		if(poiCategoryFinder == null)
		{
			createPoiCategoryFinder();
		}
		return poiCategoryFinder;
	}

	public void closePoiFinder()
	{
		if(poiFinder != null)
		{
			poiFinder.close();
			// Clearing the field is what lets the getter recreate the finder later instead of
			// returning a closed one.
			poiFinder = null;
		}
	}

	public void closePoiCategoryFinder()
	{
		if(poiCategoryFinder != null)
		{
			poiCategoryFinder.close();
			poiCategoryFinder = null;
		}
	}

	public Router createNewRouter()
	{
		return new Router();
	}

	public List<SdkErrorReport> getErrorReport()
	{
		return de.talvivio.localion.SdkManager.getErrorReport();
	}

	public int getLoadErrorCount()
	{
		return de.talvivio.localion.SdkManager.getLoadErrorCount();
	}

	@Deprecated
	public LBNStationAddressController createLBNStationAddressController()
	{
		return new LBNStationAddressController();
	}

	public NavigationState getNavigationState()
	{
		return NavigationState.getInstance();
	}

	public Location createNewLocation()
	{
		return new Location();
	}

	public Location createNewLocation(double latitude, double longitude)
	{
		Location location = new Location(latitude, longitude);
		// The overloads built from coordinates set type 64; the no-argument and type-and-name
		// overloads leave the type as the constructor sets it.
		location.setType(64);
		return location;
	}

	public Location createNewLocation(GeoCoord geoCoord)
	{
		Location location = new Location(geoCoord);
		location.setType(64);
		return location;
	}

	public Location createNewLocation(GeoCoord geoCoord, String nameOnScreen)
	{
		Location location = new Location(geoCoord);
		location.setName(nameOnScreen);
		location.setType(64);
		return location;
	}

	public Location createNewLocation(int locationType, String name)
	{
		return new Location(locationType, name);
	}

	public GeoDbManager getGeoDbManager()
	{
		if(geoDbManager == null)
		{
			geoDbManager = new GeoDbManager();
		}
		return geoDbManager;
	}

	public Tour createNewTour()
	{
		return new Tour();
	}

	public LicenseInfos createNewLicenseInfos()
	{
		return new LicenseInfos();
	}

	public TrafficManager getTrafficManager()
	{
		if(trafficManager == null)
		{
			trafficManager = new TrafficManager();
		}
		return trafficManager;
	}

	public boolean isSdkReady()
	{
		return de.talvivio.localion.SdkManager.getSdkLoaded();
	}

	public void onPauseSdk()
	{
		de.talvivio.localion.SdkManager.onPause();
	}

	public void onResumeSdk()
	{
		de.talvivio.localion.SdkManager.onResume();
	}

	/**
	 *
	 * @return <code>true</code> wenn die aktuell geladenen Daten erfolgreich neu geladen wurden.
	 */
	public boolean reloadMapData()
	{
		boolean success;
		// Returns true for a file license when reloadData reports a positive count, and always
		// true for a token license after its contents are reloaded. Any other mode returns false
		// and skips the traffic refresh.
		switch(getLicenseManager().getLicenseMode())
		{
			case LICENSE_FILE -> {
				de.talvivio.localion.SdkManager.unloadData();
				success = de.talvivio.localion.SdkManager.reloadData() > 0;
			}
			case LICENSE_TOKEN -> {
				reloadLicensedTokenContents();
				success = true;
			}
			default -> success = false;
		}

		if(success)
		{
			// Traffic is notified with empty values first and then the last valid traffic request
			// is reissued against the reloaded data.
			getTrafficController().onTrafficChanged(null, 0, 0);
			getTrafficController().reloadLastTrafficRequestIfValid();
		}
		return success;
	}

	/**
	 * Lädt alle Daten neu, bzw. geladene Daten erneut.
	 */
	public void reloadAllData()
	{
		// Readiness is recorded before the reload so that the ready signal fires only on a change
		// from not ready to ready, not again for an SDK that was already loaded.
		boolean reinitSdk = isSdkReady();

		switch(getLicenseManager().getLicenseMode())
		{
			case LICENSE_FILE -> {
				de.talvivio.localion.SdkManager.reloadDataAndLicence(DEVELOPER_ID);
				LicenseInfos licenseInfos = getLicenseInfos();
				if(licenseInfos != null)
				{
					// Calling getLicenseInfos on the cached object refreshes the license data from
					// the freshly loaded license.
					licenseInfos.getLicenseInfos();
				}
				getSettingsController().applyStoredMapSettings();
			}
			case LICENSE_TOKEN -> reloadLicensedTokenContents();
		}
		if(!reinitSdk && isSdkReady())
		{
			getSharedManager().triggerSdkIsReady();
		}

		// Runs for every license mode, including modes with no matching case that reload nothing.
		getTrafficController().onTrafficChanged(null, 0, 0);
		getTrafficController().reloadLastTrafficRequestIfValid();
	}

	private void reloadLicensedTokenContents()
	{
		// Data is unloaded before the license contents are loaded again; the license info is then
		// refreshed and the stored map settings reapplied to the new data.
		de.talvivio.localion.SdkManager.unloadData();
		loadLicense(getLicenseManager().getLicensedContents());
		LicenseInfos licenseInfos = getLicenseInfos();
		if(licenseInfos != null)
		{
			licenseInfos.getLicenseInfos();
		}
		getSettingsController().applyStoredMapSettings();
	}

	public RoadBlockManager getRoadBlockManager()
	{
		if(roadBlockManager == null)
		{
			roadBlockManager = new RoadBlockManager();
		}

		return roadBlockManager;
	}

	public AddressFinder getAddressFinder()
	{
		if(addressFinder == null)
		{
			addressFinder = new AddressFinder();
		}
		return addressFinder;
	}

	public AddressFinderIterative getIterativeAddressFinder()
	{
		if(iterativeAddressFinder == null)
		{
			iterativeAddressFinder = new AddressFinderIterative();
		}
		return iterativeAddressFinder;
	}

	public void closeIterativeAddressFinder()
	{
		if(iterativeAddressFinder != null)
		{
			iterativeAddressFinder.close();
			iterativeAddressFinder = null;
		}
	}

	public void closeAddressFinder()
	{
		if(addressFinder != null)
		{
			addressFinder.close();
			addressFinder = null;
		}
	}

	public LicenseInfos getLicenseInfos()
	{
		// Returns null until loadSdk has been tried and the SDK reports itself loaded; after that
		// one AppLicenseInfo is created and reused.
		if(!sdkInitializationTried || !isSdkReady())
		{
			return null;
		}

		if(licenseInfos == null)
		{
			licenseInfos = new AppLicenseInfo();
		}
		return licenseInfos;
	}

	public void setColorsGuidanceSymbol(AColor colorNormalRed,
										AColor colorNormalGreen, AColor colorNormalWhiteOn,
										AColor colorFocusOn)
	{
		de.talvivio.localion.DesignManager.setColorsGuidanceSymbol(
				colorNormalRed, colorNormalGreen, colorNormalWhiteOn, colorFocusOn,
				true, true
		);
	}

	public void setColorsLaneInfo(AColor colorTextActive, AColor colorTextInActive, AColor colorLinkArrowActive,
								  AColor colorWayActive, AColor colorWayInActive)
	{
		de.talvivio.localion.DesignManager.setColorsLaneInfo(
				colorTextActive, colorTextInActive, colorLinkArrowActive,
				colorWayActive, colorWayInActive,
				true, true
		);
	}

	public void setDesignLaneInfo(double laneHeight, double offsetLineArrow, boolean drawBorderText)
	{
		de.talvivio.localion.DesignManager.setDesignLaneInfo(laneHeight, offsetLineArrow, drawBorderText);
	}

	public void setMapTrafficLinesWidth(double widthMotorway, double widthFederalRoad, double widthBorderMotorway, double widthBorderFederalRoad)
	{
		de.talvivio.localion.DesignManager.setMapTrafficLinesWidth(widthMotorway, widthFederalRoad, widthBorderMotorway, widthBorderFederalRoad);
	}

	public void setMapTrafficIconsSize(double widthPx, double heightPx)
	{
		de.talvivio.localion.DesignManager.setMapTrafficIconsSize(widthPx, heightPx);
	}

	public void setMapTrafficLinesOffset(double xOffset, double yOffset)
	{
		// The same offset is applied to the traffic line borders of each road class.
		for(RoadClass roadClass : RoadClass.values())
		{
			de.talvivio.localion.DesignManager.setMapTrafficLinesBorderOffset(xOffset, yOffset, roadClass);
		}
	}

	public void setMapRoadBlocksLinesWidth(double widthMotorway, double widthFederalRoad)
	{
		de.talvivio.localion.DesignManager.setMapRoadBlocksLinesWidth(widthMotorway, widthFederalRoad);
	}

	public void setMapRoadblockIconsSize(double widthPx, double heightPx)
	{
		de.talvivio.localion.DesignManager.setMapRoadBlocksIconsSize(widthPx, heightPx);
	}

	public void setMapRoadBlocksLinesOffset(double xOffset, double yOffset)
	{
		for(RoadClass roadClass : RoadClass.values())
		{
			de.talvivio.localion.DesignManager.setMapRoadBlocksLinesBorderOffset(xOffset, yOffset, roadClass);
		}
	}

	public List<String> getMapColorsDesignNames()
	{
		var namen = de.talvivio.localion.DesignManager.getMapColorsDesignNames();
		// Sorts the list returned by the SDK in place, in natural string order, and returns that
		// same list.
		Collections.sort(namen);
		return namen;
	}

	public int unloadData()
	{
		return de.talvivio.localion.SdkManager.unloadData();
	}

	public int reloadData()
	{
		int success = de.talvivio.localion.SdkManager.reloadData();
		// Stored map settings are reapplied after the reload; the SDK's result is returned
		// unchanged.
		getSettingsController().applyStoredMapSettings();
		return success;
	}

	public TrafficInfoOnRoute getTrafficInfoOnRouteFromNavState(int id)
	{
		// Linear search of the navigation state's traffic list; returns the first entry with a
		// matching ID, or null when the list is null or nothing matches.
		ArrayList<TrafficInfoOnRoute> trafficInfosOnRoute = getNavigationState().trafficInfosOnRoute;
		if(trafficInfosOnRoute != null)
		{
			for(TrafficInfoOnRoute trafficInfoOnRoute : trafficInfosOnRoute)
			{
				if(trafficInfoOnRoute.getID() == id)
				{
					return trafficInfoOnRoute;
				}
			}
		}
		return null;
	}

	public de.talvivio.localion.DesignManager.NightMode getNightMode()
	{
		return de.talvivio.localion.DesignManager.getNightMode();
	}

	public boolean areTrafficInfosOnRoute()
	{
		// True only when the navigation state exists and its traffic list is non-null and
		// non-empty.
		return getNavigationState() != null
				&& getNavigationState().trafficInfosOnRoute != null
				&& !getNavigationState().trafficInfosOnRoute.isEmpty();
	}

	public void unloadGpxTrack()
	{
		if(GpsManager.isGpxFileLoaded())
		{
			GpsManager.unloadGpxFile();
		}
	}

	public void setNetworkPositionMode(boolean enable)
	{
		// When the SDK is not ready the call is ignored and the value is not kept for later.
		if(isSdkReady())
		{
			GpsManager.setNetworkPositionMode(enable);
		}
	}

	public void setAccuracyTolerance(int accuracy)
	{
		if(isSdkReady())
		{
			GpsManager.setAccuracyTolerance(accuracy);
		}
	}

	@Deprecated
	public String getTalvivioDeviceId()
	{
		return de.talvivio.localion.SdkManager.getTalvivioDeviceId();
	}

	public List<String> getTalvivioDeviceIds()
	{
		return de.talvivio.localion.SdkManager.getTalvivioDeviceIds();
	}

	public String getDeviceIdOfVersion(int majorVersionNumber)
	{
		// Returns the first device id whose version, as parsed by SimpleTextUtils, equals the
		// given number, or null when there is none.
		return getTalvivioDeviceIds().stream()
				.filter(s -> SimpleTextUtils.getDeviceIdVersion(s) == majorVersionNumber)
				.findFirst().orElse(null);
	}

	public void destroySdkManager()
	{
		de.talvivio.localion.SdkManager.destroy();
	}

	public AddressManager getAddressManager()
	{
		// Builds a new AddressManager on each call, unlike the cached getters.
		return new AddressManager();
	}

	public void setSdkInitializationTried(boolean sdkInitializationTried)
	{
		// Clearing the flag makes getLicenseInfos return null again until it is set once more.
		this.sdkInitializationTried = sdkInitializationTried;
	}

	public int getBestMapType()
	{
		// Keeps the highest value found among the available countries: content 1 yields 1, and
		// content 65536 or 16777216 yields 65536. Countries with 1 and 16777216 give 65536; other
		// contents are ignored, and 0 means no country matched.
		int bestType = 0;
		GeoDbManager geoDbManager = getGeoDbManager();
		if(geoDbManager != null)
		{
			for(int i = 0; i < geoDbManager.getAvailableCountriesCount(); i++)
			{
				GeoDbManager.CountryInfo countryInfo = geoDbManager.getAvailableCountryInfo(i);
				if(countryInfo != null)
				{
					switch(countryInfo.dataContent)
					{
						case 1 ->
						{
							if(bestType < 1)
							{
								bestType = 1;
							}
						}
						case 65536, 16777216 ->
						{
							if(bestType < 65536)
							{
								bestType = 65536;
							}
						}
					}
				}
			}
		}
		return bestType;
	}

	public enum LicenseError
	{
		NO_LICENSE,
		OUTDATED,
		INVALID
	}

	public enum InitializationError
	{
		NO_WORLD_MAP,
		NO_POI_CATEGORIES,
		NO_SHADERS,
		NO_LOCALIZATION_FILES,
		UNKNOWN
	}

	/**
	 * A LicenseInfos whose refresh loads the license info twice, clearing licenseInfoController in
	 * between when the first load leaves Info null.
	 */
	static class AppLicenseInfo extends LicenseInfos
	{
		@Override
		public void getLicenseInfos()
		{
			super.getLicenseInfos();
			if(this.Info == null)
			{
				this.licenseInfoController = null;
			}
			super.getLicenseInfos();
		}
	}
}
