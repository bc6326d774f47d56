/*
 * Holds the app's configuration flags in mutable fields, filled by loadConfiguration from two
 * sources in a fixed order: a JSON file on disk first, then the Android managed configuration
 * bundle read through RestrictionsManager. The JSON file supplies screen availability,
 * limitations, connectivity, behaviour and default settings. The restrictions bundle supplies app
 * behaviour, onboarding, download and contact values. Special rights routing is fed by both
 * sources. Callers read the results through getters, and the list and map getters hand out copies.
 * restoreDefaults puts part of the fields back to their starting values without reading either
 * source.
 */
package de.talvivio.navigator.repositories;

import android.app.Activity;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Parcelable;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRepository;
import de.talvivio.navigator.constants.DefaultConfigs;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SettingsDefaults;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.objects.Credentials;
import de.talvivio.navigator.objects.HostedFile;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.EncryptionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all app configurations, read from a local JSON configuration file and from managed configurations
 * (application restrictions).
 */
@ActivityScope
public class ConfigurationRepository extends LBRepository<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> {

	/**
	 * Empty means loadConfiguration reads User/Configs/customization.json below
	 * getPublicDataPath(); any other value is used as the full file path.
	 */
	private String customConfigFilePath = "";

	/*
	 * App configurations via managed configurations
	 */
	private boolean allowUserCancellation = true;
	/**
	 * Disable the 'sign out' button in the settings screen
	 */
	private boolean signOutButtonDisabled = false;
	private boolean allowMobileDownloads = true;
	private boolean forceAutomaticMapDownload = false;
	private String volumeLicenseUserName = "";
	private String volumeLicensePassword = "";
	/**
	 * Identifiers taken from the managed requiredMaps entries; entries with an empty identifier
	 * are not added.
	 */
	private List<String> requiredMaps = new ArrayList<>();
	/**
	 * Filled from the managed hostedMaps entries; only entries with both a name and a URL are
	 * added.
	 */
	private List<HostedFile> hostedMaps = new ArrayList<>();


	/**
	 * Disables the responsibility hints
	 */
	private boolean responsibilityHintsDisabled = false;


	/**
	 * Skips the optional permission screens
	 */
	private boolean skipOptionalPermissions = false;


	/**
	 * Disables manual offline map downloads
	 */
	private boolean disableManualDownloads = false;

	/*
	 * Screen availability
	 */
	private boolean destinationSelectionEnabled = true;
	/**
	 * These starting values match the fallbacks passed to getBool in loadConfiguration and the
	 * values set in restoreDefaults, so a missing key in a present JSON section gives the same
	 * value as a fresh instance.
	 */
	private boolean tourOverviewEnabled = true;
	private boolean vehicleSettingsEnabled = true;
	private boolean mapSettingsEnabled = true;
	private boolean advancedSettingsEnabled = true;
	private boolean mapDownloadEnabled = true;
	private boolean trafficEnabled = true;
	private boolean roadBlocksEnabled = true;
	private boolean infoEnabled = true;
	private boolean gpxTracksEnabled = false;


	/*
	 * Feature availability; either access to UI elements or development features
	 */
	private boolean settingsReachable = true;
	/**
	 * Starting values match the getBool fallbacks used for the JSON limitations and
	 * connectivitySetup sections.
	 */
	private boolean signInButtonSettingEnabled = true;
	private boolean mapsErasable = true;
	private boolean trafficFromFile = false;
	private boolean localionUnitTestsEnabled = false;
	private boolean navigatorUnitTestsEnabled = false;
	private boolean showDeviceId = false;
	private boolean showSpeedLimit = true;
	private boolean loginEnabled = true;
	private boolean awsStatisticsEnabled = true;
	private boolean crashlyticsEnabled = true;

	/**
	 * Enable logging in the app
	 */
	private boolean loggingEnabled = false;

	/**
	 * Forces non-iterative address search
	 */
	private boolean nonIterativeAddressSearch = false;

	/**
	 * Enables special rights routing, either via the configuration file or if emergency vehicles are allowed
	 */
	private boolean specialRightsRouting = false;

	/*
	 * App behaviour
	 */
	private boolean displayWindInformation = false;
	private boolean followVehicleDuringCruising = true;
	/**
	 * Keys and integer values copied from behaviour.additionalMapRotations in the JSON file;
	 * replaced with a new map each time a JSON file is parsed.
	 */
	private Map<String, Integer> additionalMapRotations = new HashMap<>();
	/**
	 * Static, so the value is shared by every instance and survives across loads;
	 * loadConfiguration passes the current value as the JSON fallback, so a file without the key
	 * keeps what an earlier load or restoreDefaults set.
	 */
	private static boolean currentStreetVisibleDefault = true;
    /**
     * Static like the field above, with the same fallback behaviour for the rotation key of
     * default_settings.
     */
    private static String mapPerspectiveDefault = SettingsDefaults.MAP_SET_PERSPECTIVE_DEFAULT;

	/**
	 * Support contact details, overriding the string resource values.
	 */
	private String supportEmailAddress = null;
	/**
	 * Null when the managed configuration has no contact entry; the support getters then fall back
	 * to string resources.
	 */
	private String supportPhoneNumber = null;

	/**
	 * Created by injection; all fields keep their declared values until loadConfiguration runs.
	 */
	@Inject
	public ConfigurationRepository() {
	}

	/**
	 * Lifecycle callbacks need no work here; the fields change only through loadConfiguration,
	 * restoreDefaults and setCustomConfigFilePath.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	/**
	 * Reads the JSON file, then the managed configuration, writing each value straight into its
	 * field. Inside a present JSON section a missing key gets its default, but a missing section
	 * or an unparsable file leaves that section's fields at their current values. A null activity
	 * skips the managed configuration part entirely.
	 */
	public void loadConfiguration(Activity activity) {

		log(LogTag.GENERAL_TAG, "loadConfiguration " + activity);

		// An empty text skips parsing and leaves config null, which skips the whole JSON part
		// below.
		String configText = ConvertUtils.getTextOfFile(new File(this.customConfigFilePath.isEmpty() ? getPublicDataPath()+ "User/Configs/customization.json" : this.customConfigFilePath));
		JSONObject config = null;

		try {
			if (!configText.isEmpty()) {
				config = new JSONObject(configText);
			}
		} catch (JSONException e) {
			// A parse error is only printed; config stays null, so no JSON-backed field changes on
			// this load.
			e.printStackTrace();
		}

		// Without an activity or without the service, appRestrictions stays null and the managed
		// configuration block is skipped.
		RestrictionsManager restrictionsManager = activity != null ? (RestrictionsManager) activity.getSystemService(Context.RESTRICTIONS_SERVICE) : null;
		Bundle appRestrictions = restrictionsManager != null ? restrictionsManager.getApplicationRestrictions() : null;

		// Special rights routing from the configuration file, combined with the managed configuration below
		boolean allowEmergencyVehicles = false;
		if(config != null) {
			try {
				// getJson returns null for a missing section or a non-object value, so that
				// section's fields keep their current values.
				JSONObject screenAvailable = getJson(config, "screenAvailability");
				if (screenAvailable != null) {
					destinationSelectionEnabled = getBool(screenAvailable, "destinationSelectionEnabled", true);
					tourOverviewEnabled = getBool(screenAvailable, "tourOverviewEnabled", true);
					vehicleSettingsEnabled = getBool(screenAvailable, "vehicleSettingsEnabled", true);
					mapSettingsEnabled = getBool(screenAvailable, "mapSettingsEnabled", true);
					advancedSettingsEnabled = getBool(screenAvailable, "advancedSettingsEnabled", true);
					gpxTracksEnabled = getBool(screenAvailable, "gpxTracksEnabled", false);
					trafficEnabled = getBool(screenAvailable, "trafficEnabled", true);
					// The JSON keys do not always match the field names: roadblocksEnabled and
					// mapDownloadsEnabled here, showDeviceIdEnabled and awsLoginEnabled further
					// down.
					roadBlocksEnabled = getBool(screenAvailable, "roadblocksEnabled", true);
					mapDownloadEnabled = getBool(screenAvailable, "mapDownloadsEnabled", true);
					infoEnabled = getBool(screenAvailable, "infoEnabled", true);
				}
				JSONObject limitations = getJson(config, "limitations");
				if (limitations != null) {
					settingsReachable = getBool(limitations, "settingsReachable", true);
					signInButtonSettingEnabled = getBool(limitations, "signInButtonSettingEnabled", true);
					mapsErasable = getBool(limitations, "mapsErasable", true);
					localionUnitTestsEnabled = getBool(limitations, "localionUnitTestsEnabled", false);
					navigatorUnitTestsEnabled = getBool(limitations, "navigatorUnitTestsEnabled", false);
					showDeviceId = getBool(limitations, "showDeviceIdEnabled", false);
					showSpeedLimit = getBool(limitations, "showSpeedLimit", true);
					trafficFromFile = getBool(limitations, "trafficFromFile", false);
					nonIterativeAddressSearch = getBool(limitations, "nonIterativeAddressSearch", false);
					// Kept in the local variable rather than the field so it can be ORed with the
					// managed allowEmergencyVehicles value before being stored.
					allowEmergencyVehicles = getBool(limitations, "specialRightsRouting", false);

				}
				JSONObject connectivity = getJson(config, "connectivitySetup");
				if (connectivity != null) {
					loginEnabled = getBool(connectivity, "awsLoginEnabled", true);
					awsStatisticsEnabled = getBool(connectivity, "awsStatisticsEnabled", true);
					crashlyticsEnabled = getBool(connectivity, "crashlyticsEnabled", true);
					loggingEnabled = getBool(connectivity, "loggingEnabled", false);
				}
				JSONObject behaviour = getJson(config, "behaviour");
				// Reset before the section check, so a file without a behaviour section clears
				// rotations left over from an earlier load.
				additionalMapRotations = new HashMap<>();
				if (behaviour != null) {
					displayWindInformation = getBool(behaviour, "displayWindInformation", false);
					followVehicleDuringCruising = getBool(behaviour, "followDuringCruising", true);
					// This local shadows the field, which is why the loop below writes through
					// this.
					JSONObject additionalMapRotations = getJson(behaviour, "additionalMapRotations");
					if (additionalMapRotations != null) {
						Iterator<String> iterator = additionalMapRotations.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							// getInt throws JSONException for a value that is not a number. The
							// outer catch then stops all remaining sections, including
							// default_settings, and any rotations already put stay in the map.
							this.additionalMapRotations.put(key, additionalMapRotations.getInt(key));
						}
					}
				}

                JSONObject defaultSettings = getJson(config, "default_settings");
				if (defaultSettings != null) {
					// The current static value serves as the fallback, so an absent key changes
					// nothing.
					currentStreetVisibleDefault = getBool(defaultSettings, "currentStreetVisible", currentStreetVisibleDefault);
					mapPerspectiveDefault = getString(defaultSettings, "rotation", mapPerspectiveDefault);
				}
			} catch (NullPointerException | JSONException e) {
				// Any exception here skips only the sections not yet read; fields already assigned
				// in this load keep their new values.
				e.printStackTrace();
			}
		}

		// Unlike the JSON part, every managed value below is reassigned on each load, so a key
		// missing from the bundle resets its field to the default.
		if (appRestrictions != null) {
			log(LogTag.GENERAL_TAG, "load restrictions " + appRestrictions);

			/*
			 * App behaviour
			 */
			Bundle appBehaviour = appRestrictions.getBundle("appBehaviour");
			// Substituting Bundle.EMPTY lets each lookup below fall back to its default without
			// further null checks; the other sections use the same pattern.
			if (appBehaviour == null) appBehaviour = Bundle.EMPTY;

			signOutButtonDisabled = appBehaviour.containsKey("signOutButtonDisabled")
					? appBehaviour.getBoolean("signOutButtonDisabled")
					: false;

			responsibilityHintsDisabled = appBehaviour.containsKey("responsibilityHintsDisabled")
					? appBehaviour.getBoolean("responsibilityHintsDisabled")
					: false;

			skipOptionalPermissions = appBehaviour.containsKey("skipOptionalPermissions")
					? appBehaviour.getBoolean("skipOptionalPermissions")
					: false;

			// ORed, so either source can turn special rights routing on and neither can turn off
			// what the other enabled. Example: file true, managed value false or absent, result
			// true.
			allowEmergencyVehicles |= appBehaviour.containsKey("allowEmergencyVehicles") && appBehaviour.getBoolean("allowEmergencyVehicles");


			/*
			 * Onboarding
			 */
			Bundle onboarding = appRestrictions.getBundle("onboarding");
			if (onboarding == null) onboarding = Bundle.EMPTY;

			allowUserCancellation = onboarding.containsKey("allowUserCancellation")
					? onboarding.getBoolean("allowUserCancellation")
					: true;

			forceAutomaticMapDownload = onboarding.containsKey("forceAutomaticMapDownload")
					? onboarding.getBoolean("forceAutomaticMapDownload")
					: false;

			volumeLicenseUserName = onboarding.containsKey("volumeLicenseUserName")
					? onboarding.getString("volumeLicenseUserName")
					: "";

			// Stored as delivered; it is decrypted only in getVolumeLicenseUserCredentials.
			volumeLicensePassword = onboarding.containsKey("volumeLicensePassword")
					? onboarding.getString("volumeLicensePassword")
					: "";

			requiredMaps = new ArrayList<>();
			// A missing key falls back to DefaultConfigs.REQUIRED_MAPS_DEFAULT, whereas a present
			// key is used as delivered.
			Parcelable[] requiredMapsArray =  onboarding.containsKey("requiredMaps")
					? onboarding.getParcelableArray("requiredMaps")
					: DefaultConfigs.REQUIRED_MAPS_DEFAULT;

			if (requiredMapsArray != null && requiredMapsArray.length > 0) {
				// Each array element is cast to a Bundle before its identifier is read.
				Bundle[] requiredMapBundles = new Bundle[requiredMapsArray.length];
				for(int i = 0; i < requiredMapBundles.length; ++i) {
					requiredMapBundles[i] = (Bundle) requiredMapsArray[i];
				}

				for (Bundle requiredMap : requiredMapBundles) {
					String requiredMapIdentifier = requiredMap.containsKey("requiredMapIdentifier")
							? requiredMap.getString("requiredMapIdentifier")
							: "";

					// Example: three entries, one without requiredMapIdentifier, give a list of
					// two identifiers.
					if (!requiredMapIdentifier.isEmpty())
						requiredMaps.add(requiredMapIdentifier);
				}
			}


			/*
			 * Download
			 */
			Bundle download = appRestrictions.getBundle("download");
			if (download == null) download = Bundle.EMPTY;

			allowMobileDownloads = download.containsKey("allowMobileDownloads")
					? download.getBoolean("allowMobileDownloads")
					: true;

			disableManualDownloads = download.containsKey("disableManualDownloads")
					? download.getBoolean("disableManualDownloads")
					: false;
			
			
			hostedMaps = new ArrayList<>();
			// A missing key falls back to DefaultConfigs.HOSTED_MAPS_DEFAULT, in the same way as
			// the required maps above.
			Parcelable[] hostedMapsArray =  download.containsKey("hostedMaps")
					? download.getParcelableArray("hostedMaps")
					: DefaultConfigs.HOSTED_MAPS_DEFAULT;
					
			if (hostedMapsArray != null && hostedMapsArray.length > 0) {
				Bundle[] hostedMapBundles = new Bundle[hostedMapsArray.length];
				for(int i = 0; i < hostedMapBundles.length; ++i) {
					hostedMapBundles[i] = (Bundle) hostedMapsArray[i];
				}

				for (Bundle mapBundle : hostedMapBundles) {
					String hostedMapName = mapBundle.containsKey("hostedMapName")
							? mapBundle.getString("hostedMapName")
							: "";

					String hostedMapUrl = mapBundle.containsKey("hostedMapUrl")
							? mapBundle.getString("hostedMapUrl")
							: "";

					// An entry needs both values; for example, one with a URL but no name is
					// dropped.
					if (!hostedMapName.isEmpty() && !hostedMapUrl.isEmpty())
						hostedMaps.add(new HostedFile(hostedMapName, hostedMapUrl));
				}
			}


			/*
			 * Contact information
			 */
			Bundle contactInformation = appRestrictions.getBundle("contactInformation");
			if (contactInformation == null) contactInformation = Bundle.EMPTY;

			// Stays null when the key is absent, so getSupportEmailAddress and
			// getSupportPhoneNumber fall back to string resources.
			supportEmailAddress = contactInformation.containsKey("supportEmail")
					? contactInformation.getString("supportEmail")
					: null;

			supportPhoneNumber = contactInformation.containsKey("supportTelephone")
					? contactInformation.getString("supportTelephone")
					: null;
		}
		// Assigned even when neither source was read, so a load with no file and no restrictions
		// switches special rights routing off.
		specialRightsRouting = allowEmergencyVehicles;
	}

	/**
	 * Resets the JSON-backed fields other than trafficFromFile, plus the onboarding and download
	 * values, without reading any source. It does not touch signOutButtonDisabled,
	 * responsibilityHintsDisabled, skipOptionalPermissions, disableManualDownloads,
	 * specialRightsRouting, the support contacts or the custom config path. The two static
	 * defaults are reset for every instance.
	 */
	public void restoreDefaults() {
		allowUserCancellation = true;
		allowMobileDownloads = true;
		forceAutomaticMapDownload = false;
		volumeLicenseUserName = "";
		volumeLicensePassword = "";
		requiredMaps = new ArrayList<>();
		hostedMaps = new ArrayList<>();
		destinationSelectionEnabled = true;
		tourOverviewEnabled = true;
		vehicleSettingsEnabled = true;
		mapSettingsEnabled = true;
		advancedSettingsEnabled = true;
		mapDownloadEnabled = true;
		trafficEnabled = true;
		roadBlocksEnabled = true;
		infoEnabled = true;
		gpxTracksEnabled = false;
		settingsReachable = true;
		mapsErasable = true;
		signInButtonSettingEnabled = true;
		localionUnitTestsEnabled = false;
		navigatorUnitTestsEnabled = false;
		showDeviceId = false;
		showSpeedLimit = true;
		awsStatisticsEnabled = true;
		crashlyticsEnabled = true;
		loggingEnabled = false;
		loginEnabled = true;
		nonIterativeAddressSearch = false;
		displayWindInformation = false;
		followVehicleDuringCruising = true;
		additionalMapRotations = new HashMap<>();
		currentStreetVisibleDefault = true;
        mapPerspectiveDefault = SettingsDefaults.MAP_SET_PERSPECTIVE_DEFAULT;
	}

	/**
	 * Returns null for an absent key or a value that is not a JSON object, so callers only need a
	 * null check.
	 */
	private JSONObject getJson(JSONObject parent, String key) {
		try {
			return parent.has(key) ? parent.getJSONObject(key) : null;
		} catch (NullPointerException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An absent key gives defaultValue silently; a value that cannot be read as a boolean also
	 * gives defaultValue, after the stack trace is printed.
	 */
	private boolean getBool(JSONObject parent, String key, boolean defaultValue) {
		try {
			return parent.has(key) ? parent.getBoolean(key) : defaultValue;
		} catch (NullPointerException | JSONException e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Same fallback rule as getBool, except that read errors are swallowed without printing.
	 */
	private String getString(JSONObject parent, String key, String defaultValue) {
		try {
			if (parent.has(key))
				return parent.getString(key);
		} catch (NullPointerException | JSONException ignored) {}

		return defaultValue;
	}

	/**
	 * Flag for forcing the mandatory, automatic map download
	 *
	 * @return flag forcing automatic map download
	 */
	public boolean isForceAutomaticMapDownload() {
		return forceAutomaticMapDownload;
	}

	/**
	 * @return allow user to cancel the onboarding process
	 */
	public boolean isUserCancellationAllowed() {
		return allowUserCancellation;
	}

	/**
	 * @return whether the Sign Out option in the Settings screen is disabled
	 */
	public boolean isSignOutButtonDisabled() {
		return signOutButtonDisabled;
	}

	/**
	 * @return allow mobile downloads for maps
	 */
	public boolean areMobileDownloadsAllowed() {
		return allowMobileDownloads;
	}

	/**
	 * @return volume license username
	 */
	public String getVolumeLicenseUserName() {
		return volumeLicenseUserName;
	}

	/**
	 * @return volume license password, still encrypted
	 */
	public String getVolumeLicensePassword() {
		return volumeLicensePassword;
	}

	/**
	 * Goes through the full decryption each call; true only when both values are non-empty and the
	 * password decrypts to a non-empty string.
	 */
	public boolean doVolumeLicenseUserCredentialsExist() {
		return getVolumeLicenseUserCredentials() != null;
	}

	/**
	 * @return optional volume license user credentials
	 */
	public Credentials getVolumeLicenseUserCredentials() {
		// Stays null if the user name or password is empty or null, or if decryption gives null or
		// an empty string.
		Credentials credentials = null;
		if (volumeLicensePassword != null && !volumeLicensePassword.isEmpty()
				&& volumeLicenseUserName != null && !volumeLicenseUserName.isEmpty()) {

			String decryptedPassword = EncryptionUtils.decrypt(volumeLicensePassword, EncryptionUtils.stringToPrivateKey("PRIVATE_KEY_PLACEHOLDER"));
			if (decryptedPassword != null && !decryptedPassword.isEmpty())
				credentials = new Credentials(volumeLicenseUserName, decryptedPassword);
		}
		return credentials;
	}

	/**
	 * @return includes the identifiers of the relevant maps (regions or countries)
	 */
	public List<String> getRequiredMaps() {
		// Returns a copy, so callers cannot change the stored list; the hosted maps and rotation
		// getters copy the same way.
		return new ArrayList<>(requiredMaps);
	}

	/**
	 * @return contains the list of hosted maps
	 */
	public List<HostedFile> getHostedMaps() {
		return new ArrayList<>(hostedMaps);
	}

	/*
	 * App availability
	 */

	public boolean isDestinationSelectionEnabled() {
		return destinationSelectionEnabled;
	}

	public boolean isTourOverviewEnabled() {
		return tourOverviewEnabled;
	}

	public boolean isVehicleSettingsEnabled() {
		return vehicleSettingsEnabled;
	}

	public boolean isMapSettingsEnabled() {
		return mapSettingsEnabled;
	}

	public boolean isSignInButtonSettingEnabled() {
		return signInButtonSettingEnabled;
	}

	public boolean isAdvancedSettingsEnabled() {
		return advancedSettingsEnabled;
	}

	public boolean isGpxTrackScreenEnabled() {
		return gpxTracksEnabled;
	}

	/**
	 * If the app should provide a traffic screen
	 *
	 * @return flag enabling the traffic screen
	 */
	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	/**
	 * If the app should provide a roadblock screen
	 *
	 * @return flag enabling the roadblock screen
	 */
	public boolean isRoadBlocksEnabled() {
		return roadBlocksEnabled;
	}

	/**
	 * If the app should provide a map download screen
	 *
	 * @return flag enabling the map download screen
	 */
	public boolean isMapDownloadEnabled() {
		return mapDownloadEnabled;
	}

	/**
	 * Flag for loading traffic messages from a file
	 *
	 * @return flag enabling traffic from file
	 */
	public boolean isTrafficFromFileEnabled() {
		return trafficFromFile;
	}

	/**
	 * If the app should provide the info screen
	 *
	 * @return flag enabling the info screen
	 */
	public boolean isInfoEnabled() {
		return infoEnabled;
	}

	/*
	 * Technical availability e.g. for testing
	 */

	public boolean areSettingsReachable() {
		return settingsReachable;
	}

	public boolean areMapsErasable() {
		return mapsErasable;
	}

	public boolean areLocalionUnitTestsEnabled() {
		return localionUnitTestsEnabled;
	}

	public boolean areNavigatorUnitTestsEnabled() {
		return navigatorUnitTestsEnabled;
	}

	public boolean isShowDeviceIdEnabled() {
		return showDeviceId;
	}

	public boolean isShowSpeedLimitEnabled() {
		return showSpeedLimit;
	}

	public boolean isLoginEnabled() {
		return loginEnabled;
	}

	public boolean isAwsStatisticsEnabled() {
		return awsStatisticsEnabled;
	}

	public boolean isCrashlyticsEnabled() {
		return crashlyticsEnabled;
	}

	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	public boolean isNonIterativeAddressSearchAllowed() {
		return nonIterativeAddressSearch;
	}

	public boolean isSpecialRightsRoutingAllowed() {
		// Set at the end of loadConfiguration from the JSON limitations flag ORed with the managed
		// allowEmergencyVehicles flag.
		return specialRightsRouting;
	}

	/*
	 * App behaviour
	 */
	public boolean isDisplayWindInformation() {
		return displayWindInformation;
	}

	public boolean isFollowVehicleDuringCruising() {
		return followVehicleDuringCruising;
	}

	public Map<String, Integer> getAdditionalMapRotations() {
		return new HashMap<>(additionalMapRotations);
	}

	public boolean isCurrentStreetVisibleDefault() {
		// Reads the static value, which may come from a load or reset done through another
		// instance.
		return currentStreetVisibleDefault;
	}

	public String getMapPerspectiveDefault() {
		return mapPerspectiveDefault;
	}

	public boolean isDisableManualDownloads() {
		return disableManualDownloads;
	}

	public boolean isSkipOptionalPermissions() {
		return skipOptionalPermissions;
	}

	public boolean isResponsibilityHintsDisabled() {
		return responsibilityHintsDisabled;
	}

	/**
	 * @param context the context
	 * @return a suitable support contact email address, falling back to the string resources
	 */
	public String getSupportEmailAddress(Context context) {
		// The resource email is used only when neither contact value is configured. Example: email
		// unset and phone set gives an empty string, so a managed phone number is never paired
		// with the resource email.
		if (supportEmailAddress != null && !supportEmailAddress.isEmpty())
			return supportEmailAddress;
		if (supportPhoneNumber != null && !supportPhoneNumber.isEmpty())
			return "";
		return context.getString(R.string.lb_string_support_email);
	}

 	/**
	 * @param context the context
	 * @return a suitable support phone number, falling back to the string resources
	 */
	public String getSupportPhoneNumber(Context context) {
		// Mirrors getSupportEmailAddress: email set and phone unset gives an empty string instead
		// of the resource telephone number.
		if (supportPhoneNumber != null && !supportPhoneNumber.isEmpty())
			return supportPhoneNumber;
		if (supportEmailAddress != null && !supportEmailAddress.isEmpty())
			return "";
		return context.getString(R.string.lb_string_support_telephone);
	}

	/**
	 * Sets an alternative config path used instead of the default
	 */
	public void setCustomConfigFilePath(String customConfigFilePath) {
		// Takes effect on the next loadConfiguration; an empty string switches back to the default
		// path.
		this.customConfigFilePath = customConfigFilePath;
	}
}
