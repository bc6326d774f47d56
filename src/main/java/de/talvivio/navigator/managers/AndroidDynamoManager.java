/*
 * Talks to the backend DynamoDB tables for the Android app. It reads license, group, bundle,
 * provider, release, traffic, tour-optimization and configuration rows through asynchronous read
 * requests, writes device information, and changes single attributes of the user's license row.
 * Every request takes its client from getDynamoClient, which builds the client lazily and rebuilds
 * it when it expires. License, group and traffic API data are cached as JSON through SettingsUtils
 * under three keys: the get methods answer from that cache unless forceRefresh is set, and the
 * fetch methods refresh it. updateCache refreshes all three and, on any failure, schedules one
 * delayed retry guarded by waitingToRetryCacheUpdate.
 */
package de.talvivio.navigator.managers;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dbentries.CachedCognitoGroups;
import de.talvivio.navigator.dbentries.CachedLicenseInformation;
import de.talvivio.navigator.dbentries.CachedTrafficApi;
import de.talvivio.navigator.dbentries.CognitoGroupEntry;
import de.talvivio.navigator.dbentries.DeviceInformationEntry;
import de.talvivio.navigator.dbentries.GlobalConfigurationEntry;
import de.talvivio.navigator.dbentries.LegacyCognitoGroup;
import de.talvivio.navigator.dbentries.LegacyDeviceInformation;
import de.talvivio.navigator.dbentries.LegacyLicenseInformation;
import de.talvivio.navigator.dbentries.LegacyMapBundle;
import de.talvivio.navigator.dbentries.LegacyMapProvider;
import de.talvivio.navigator.dbentries.LegacyProviderBundle;
import de.talvivio.navigator.dbentries.LegacyReleaseInformation;
import de.talvivio.navigator.dbentries.LegacyResourceBundle;
import de.talvivio.navigator.dbentries.LegacyResourceName;
import de.talvivio.navigator.dbentries.LegacyTourOptimizationApi;
import de.talvivio.navigator.dbentries.LegacyTrafficApi;
import de.talvivio.navigator.dbentries.LicenseInformationEntry;
import de.talvivio.navigator.dbentries.MapBundleEntry;
import de.talvivio.navigator.dbentries.MapProviderEntry;
import de.talvivio.navigator.dbentries.ProviderBundleEntry;
import de.talvivio.navigator.dbentries.ReleaseInformationEntry;
import de.talvivio.navigator.dbentries.ResourceBundleEntry;
import de.talvivio.navigator.dbentries.ResourceNameEntry;
import de.talvivio.navigator.dbentries.TourOptimizationApiEntry;
import de.talvivio.navigator.dbentries.TrafficApiEntry;
import de.talvivio.navigator.extensions.LBAWSConfiguration;
import de.talvivio.navigator.extensions.LBAmazonDynamoDBClient;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.request.DynamoReadRowRequest;
import de.talvivio.navigator.request.DynamoReadRowsRequest;
import de.talvivio.navigator.request.DynamoUpdateRowRequest;
import de.talvivio.navigator.request.DynamoWriteRowRequest;
import de.talvivio.navigator.request.LBTableNameResolver;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONObject;

/**
 * Holds only the client and the retry flag as instance state; the cached license, group and
 * traffic data are kept through SettingsUtils rather than in fields.
 */
@ActivityScope
public class AndroidDynamoManager extends DynamoManager<AndroidManager> {

	/**
	 * Null until the first getDynamoClient call or after resetDynamoClient, and replaced whenever
	 * the current client reports that it has expired.
	 */
	private LBAmazonDynamoDBClient dynamoClient;
	/**
	 * Set when a delayed cache update is scheduled and cleared when that task starts; it is read
	 * and written only inside synchronized(this) blocks.
	 */
	private boolean waitingToRetryCacheUpdate = false;

	/**
	 * Empty injectable constructor; collaborators such as getBackendManager and getSharedManager
	 * are inherited rather than passed in.
	 */
	@Inject
	public AndroidDynamoManager() {
	}

	@Override
	public LBAmazonDynamoDBClient getDynamoClient() {
		// A missing or expired client is replaced by one built from the backend's credentials
		// provider and a default ClientConfiguration, so callers get a non-null client.
		if (getInternalDynamoClient() == null || getInternalDynamoClient().isExpired()) {
			setDynamoClient(new LBAmazonDynamoDBClient(getCredentialsProvider(), new ClientConfiguration()));
			log(LogTag.DYNAMO_MANAGER, "Initialized dynamo service");
		}
		return getInternalDynamoClient();
	}

	@Override
	public void constructDeviceInformation(final EntryResponseHandler<List<LegacyDeviceInformation>> handler) {
		// With a null handler nothing is built, because the result can only be delivered through
		// the handler.
		if (handler != null) {
			String userId = getBackendManager().getIdentityId();
			// Without an identity id no entries are built and the handler receives onFailure
			// instead.
			if (userId != null) {
				List<LegacyDeviceInformation> deviceInformation = new ArrayList<>();
				// Starts with the installed DBs listed without a geo DB manager; this value is
				// used only while the SDK is not loaded.
				String installedMaps = DeviceUtils.getInstalledDBs(null);
				if (de.talvivio.localion.SdkManager.getSdkLoaded()) {
					// Joins the SDK's installed DBs and the versioned identifiers of installed
					// extras with ", ". Empty parts are dropped so no stray separator appears: DBs
					// "A" with no extras gives "A", not "A, ".
					installedMaps = Stream.of(
							DeviceUtils.getInstalledDBs(getSdkManager().getGeoDbManager()),
							getDownloadManager().createInstalledExtrasList().stream()
									.map(AddOn::getVersionedIdentifier)
									.collect(Collectors.joining(", ")))
							.filter(map -> !map.isEmpty())
							.collect(Collectors.joining(", "));
				}
				// Each entry carries the previously listed device id as its legacy id
				String legacyDeviceId = "";
				// Builds one entry per non-empty device id, in the order the SDK manager returns
				// them. Null or empty ids are skipped and do not advance the legacy id.
				for (String deviceId : getSdkManager().getTalvivioDeviceIds()) {
					if (deviceId != null &&  !deviceId.isEmpty()) {
						final LegacyDeviceInformation info = new DeviceInformationEntry();
						info.setDeviceId(SimpleTextUtils.getFormattedDeviceId(deviceId));
						info.setUserId(userId);
						info.setUserName(getBackendManager().getUserName());
						info.setManufacture(DeviceUtils.getDeviceManufacturer());
						info.setDeviceType(DeviceUtils.getDeviceType());
						// getValidActivity can return null when the living instance is not an
						// LBActivity, and that null is passed on to DeviceUtils here and in the
						// next two calls.
						info.setSerialNumber(DeviceUtils.getDeviceSerial(getValidActivity()));
						info.setDisplaySize(DeviceUtils.getDisplaySize(getValidActivity()));
						info.setDisplayResolution(DeviceUtils.getDisplayResolution(getValidActivity()));
						info.setInstalledMaps(installedMaps);
						info.setRam(DeviceUtils.getRamSize());
						info.setCpu(DeviceUtils.getCpuName());
						info.setAndroidVersion(DeviceUtils.getOsVersion());
						info.setAppVersion(DeviceUtils.getAppVersion());
						info.setOptimizeBattery(getDeviceManager().isBatteryOptimizationEnabled());
						info.setBackgroundRestriction(getDeviceManager().isBackgroundRestrictionEnabled());
						info.setDate(DateUtils.getCurrentDate());
						// For the first entry, the legacy id is formatted from the initial empty
						// string.
						info.setLegacyDeviceId(SimpleTextUtils.getFormattedDeviceId(legacyDeviceId));
						deviceInformation.add(info);
						// Assigned after the entry is added, so the next id's entry points back to
						// this one. For ids X and Y, X gets the formatted empty value and Y gets
						// X.
						legacyDeviceId =  deviceId;
					}
				}
				// An empty list is delivered, not onFailure, when no id qualifies.
				handler.onResponseReceived(deviceInformation);
			} else {
				handler.onFailure("Device information could not be constructed because reading the user id failed");
			}
		}
	}

	@Override
	public void updateDeviceInformation() {
		String userName = getBackendManager().getUserName();
		// The literal user name "unknown" is treated as unavailable. In that case nothing is
		// written, and no failure is reported because this method has no callback.
		if (!userName.equals("unknown")) {
			// Building the entries and the write both run through runOnNonOSThread, so the caller
			// does not wait for device queries or the request.
			getSharedManager().runOnNonOSThread(() -> constructDeviceInformation(new EntryResponseHandler<List<LegacyDeviceInformation>>() {
						@Override
						public void onResponseReceived(List<LegacyDeviceInformation> deviceInformation) {
							if (deviceInformation != null) {
								// Only the entry with the highest device id version is written; an
								// empty list writes nothing.
								deviceInformation.stream().max(Comparator.comparingInt(LegacyDeviceInformation::getDeviceIdVersion)).ifPresent(newestDeviceInformation -> {
									// The result goes to the shared writeRowResponse field, which
									// logs the outcome.
									DynamoWriteRowRequest writeRowRequest = new DynamoWriteRowRequest(writeRowResponse, Duration.TIME_OUT_DYNAMO_REQUEST);
									writeRowRequest.execute(newestDeviceInformation, getDynamoClient(), getAwsConfiguration());
								});
						}
					}
					@Override
					public void onFailure(String error) {
						log(LogTag.DYNAMO_MANAGER, "Could not update the session db - %s", error);
					}
				})
			);
		}
	}

	@Override
	public void getLicenseInformation(final EntryResponseHandler<LegacyLicenseInformation> handler) {
		getLicenseInformation(handler, false);
	}

	@Override
	public void getLicenseInformation(final EntryResponseHandler<LegacyLicenseInformation> handler, boolean forceRefresh) {
		String userName = getBackendManager().getUserName();
		if (!userName.equals("unknown")) {
			CachedLicenseInformation pair = getCachedLicenseInformation();
			// The row is fetched when forced, when nothing is cached, or when the cached entry
			// belongs to another user name, so switching accounts never serves the previous user's
			// license.
			if (forceRefresh || pair == null) {
				fetchLicenseInformation(userName, handler);
			} else {
				if (!userName.equals(pair.getUserName())) {
					fetchLicenseInformation(userName, handler);
				} else {
					// On a cache hit the handler is called directly, before this method returns.
					handler.onResponseReceived(pair);
				}
			}
		} else {
			log(LogTag.DYNAMO_MANAGER, "Failed reading the license information, because the user key is unknown");
			// Any call made while the user name is "unknown" ends here, even with forceRefresh.
			handler.onFailure("Can not read the user's license information if user id is not available.");
		}
	}

	@Override
	public void getGroupInformation(final EntryResponseHandler<List<LegacyCognitoGroup>> handler, boolean forceRefresh) {
		log(LogTag.DYNAMO_MANAGER, "getGroupInformation " + forceRefresh);
		List<String> groups = getBackendManager().getGroupNames();
		log(LogTag.DYNAMO_MANAGER, "groupNames " + groups);
		// An empty list of group names fails at once, without looking at the cache or sending a
		// request.
		if (!groups.isEmpty()) {
			CachedCognitoGroups cachedInformation = getCachedCognitoGroups();
			log(LogTag.DYNAMO_MANAGER, "cachedInformation " + cachedInformation);
			if (forceRefresh || cachedInformation == null) {
				fetchGroupInformation(groups, handler);
			} else {
				// The cache is only usable if every cached group still belongs to the user
				boolean entryGroupsValid = true;
				// Only cached groups missing from the current names force a refetch; new names the
				// cache lacks do not. Cached [A] with current [A, B] is still served from the
				// cache.
				for (LegacyCognitoGroup group : cachedInformation.getCognitoGroups()) {
					if (!groups.contains(group.getGroupName())) {
						entryGroupsValid = false;
					}
				}
				if (entryGroupsValid) {
					handler.onResponseReceived(cachedInformation.getCognitoGroups());
				} else {
					fetchGroupInformation(groups, handler);
				}
			}
		} else {
			log(LogTag.DYNAMO_MANAGER, "Failed reading the group information, because group names are unknown");
			handler.onFailure("Can not read the user's group information if group names are not available.");
		}
	}

	/**
	 * Public entry that skips the cache; both getLicenseInformation and updateCache use it to
	 * refresh the stored entry.
	 */
	public void fetchLicenseInformation(final String userName, final EntryResponseHandler<LegacyLicenseInformation> handler) {
		// Without network the handler fails at once and no request is sent.
		if (getDeviceManager().isNetworkAvailable()) {
			DynamoReadRowRequest.ReadRowResponse<LicenseInformationEntry> response = (success, licenseInformation, e) -> {
				// Only a successful, non-null read overwrites the cache. A failure leaves the
				// previous cached entry in place.
				if (success && licenseInformation != null) {
					setCachedLicenseInformation(new CachedLicenseInformation(licenseInformation));
					handler.onResponseReceived(licenseInformation);
				} else {
					handler.onFailure(e != null ? e.getMessage() : "Processing failure");
				}
			};
			// The license row is looked up with the user name as its key.
			new DynamoReadRowRequest<>(response, LicenseInformationEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
					.execute(userName, getDynamoClient(), getAwsConfiguration());
		} else {
			handler.onFailure("No network");
		}
	}

	/**
	 * Unlike fetchLicenseInformation, this makes no network check before sending the request.
	 */
	public void fetchGroupInformation(final List<String> groups, final EntryResponseHandler<List<LegacyCognitoGroup>> handler) {
		log(LogTag.DYNAMO_MANAGER, "fetchGroupInformation " + groups);
		if (groups.isEmpty()) {
			handler.onFailure("Missing group names");
		} else {
			DynamoReadRowsRequest.ReadRowsResponse<CognitoGroupEntry> response = (success, cognitoGroups, e) -> {
				log(LogTag.DYNAMO_MANAGER, "results " + cognitoGroups);
				if (success && cognitoGroups != null) {
					// Copied into a list of the legacy type so it can be cached and handed on; the
					// cached group list is replaced as a whole, not merged.
					List<LegacyCognitoGroup> cognitoGroupList = new ArrayList<>(cognitoGroups);
					setCachedCognitoGroups(new CachedCognitoGroups(cognitoGroupList));
					handler.onResponseReceived(cognitoGroupList);
				} else {
					handler.onFailure(e != null ? e.getMessage() : "Processing failure");
				}
			};
			new DynamoReadRowsRequest<>(response, CognitoGroupEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
					.execute(groups, getDynamoClient(), getAwsConfiguration());
		}
	}

	@Override
	public void updateUserId(final String userId, final LicenseInformationUpdate update) {
		final String userName = getBackendManager().getUserName();
		if (!userName.equals("unknown")) {
			getSharedManager().runOnNonOSThread(() -> {
				// The row key is the license table's UserName attribute, and the update expression
				// binds UserId to the :val1 placeholder.
				Map<String, AttributeValue> key = new HashMap<>();
				key.put("UserName", new AttributeValue().withS(userName));
				Map<String, AttributeValue> values = new HashMap<>();
				values.put(":val1", new AttributeValue().withS(userId));

				// Only the remote row changes. The cached license information is not updated, so a
				// cached read can show the old user id until the next fetch.
				new DynamoUpdateRowRequest((success, e) -> {
					// When update is null, the whole callback is skipped, including its log line.
					// The other update methods log before making this check.
					if (update != null) {
						log(LogTag.DYNAMO_MANAGER, "Updated user id %b", success);
						update.onResponseReceived(success);
					}
				}, Duration.TIME_OUT_DYNAMO_REQUEST)
						.execute(getDynamoClient(), new LBTableNameResolver(getAwsConfiguration()).getTableName(LicenseInformationEntry.class, null),
								key, "set UserId = :val1", values);
			});
		} else {
			log(LogTag.DYNAMO_MANAGER, "Failed updating the user id, because the user information are unknown");
			update.onFailure("Can not read the user's license information if user id is not available.");
		}
	}

	@Override
	public void updateLicenseDownloadDate(final String downloadDate, final LicenseInformationUpdate update) {
		final String userName = getBackendManager().getUserName();
		// Same pattern as updateUserId: an "unknown" user name fails synchronously, and otherwise
		// the update runs through runOnNonOSThread.
		if (!userName.equals("unknown")) {
			getSharedManager().runOnNonOSThread(() -> {
				Map<String, AttributeValue> key = new HashMap<>();
				key.put("UserName", new AttributeValue().withS(userName));
				Map<String, AttributeValue> values = new HashMap<>();
				values.put(":val1", new AttributeValue().withS(downloadDate));
				// The same expression resets ReDownload to false, so recording a download date and
				// clearing that flag happen in a single update.
				values.put(":val2", new AttributeValue().withBOOL(false));

				new DynamoUpdateRowRequest((success, e) -> {
					log(LogTag.DYNAMO_MANAGER, "Updated license download date %s - %b", downloadDate, success);
					if (update != null) {
						update.onResponseReceived(success);
					}
				}, Duration.TIME_OUT_DYNAMO_REQUEST)
						.execute(getDynamoClient(), new LBTableNameResolver(getAwsConfiguration()).getTableName(LicenseInformationEntry.class, null),
								key, "set DownloadDate = :val1, ReDownload = :val2", values);
			});
		} else {
			update.onFailure("Can not read the user's license information if user name is not available.");
		}
	}

	@Override
	public void updateResponsibilityHintVisibility(final boolean responsibilityHintVisible, final LicenseInformationUpdate update) {
		final String userName = getBackendManager().getUserName();
		if (!userName.equals("unknown")) {
			getSharedManager().runOnNonOSThread(() -> {
				Map<String, AttributeValue> key = new HashMap<>();
				key.put("UserName", new AttributeValue().withS(userName));
				Map<String, AttributeValue> values = new HashMap<>();
				// Writes the flag to ResponsibilityHintEnabled; as with the other updates, the
				// cached license is left unchanged.
				values.put(":val1", new AttributeValue().withBOOL(responsibilityHintVisible));

				new DynamoUpdateRowRequest((success, e) -> {
					log(LogTag.DYNAMO_MANAGER, "Updated responsibility hint %b", success);
					if (update != null) {
						update.onResponseReceived(success);
					}
				}, Duration.TIME_OUT_DYNAMO_REQUEST)
						.execute(getDynamoClient(), new LBTableNameResolver(getAwsConfiguration()).getTableName(LicenseInformationEntry.class, null),
								key, "set ResponsibilityHintEnabled = :val1", values);
			});
		} else {
			update.onFailure("Can not read the user's license information if user id is not available.");
		}
	}

	@Override
	public void updateSecurityHintVisibility(final boolean securityHintVisible, final LicenseInformationUpdate update) {
		final String userName = getBackendManager().getUserName();
		if (!userName.equals("unknown")) {
			getSharedManager().runOnNonOSThread(() -> {
				Map<String, AttributeValue> key = new HashMap<>();
				key.put("UserName", new AttributeValue().withS(userName));
				Map<String, AttributeValue> values = new HashMap<>();
				// Writes the flag to SecurityHintEnabled on the user's license row.
				values.put(":val1", new AttributeValue().withBOOL(securityHintVisible));

				new DynamoUpdateRowRequest((success, e) -> {
					log(LogTag.DYNAMO_MANAGER, "Updated security hint %b", success);
					if (update != null) {
						update.onResponseReceived(success);
					}
				}, Duration.TIME_OUT_DYNAMO_REQUEST)
						.execute(getDynamoClient(), new LBTableNameResolver(getAwsConfiguration()).getTableName(LicenseInformationEntry.class, null),
								key, "set SecurityHintEnabled = :val1", values);
			});
		} else {
			update.onFailure("Can not read the user's license information if user id is not available.");
		}
	}

	@Override
	public void updatePullSettings(final boolean pullSettings, final LicenseInformationUpdate update) {
		final String userName = getBackendManager().getUserName();
		if (!userName.equals("unknown")) {
			getSharedManager().runOnNonOSThread(() -> {
				Map<String, AttributeValue> key = new HashMap<>();
				key.put("UserName", new AttributeValue().withS(userName));
				Map<String, AttributeValue> values = new HashMap<>();
				// Writes the flag to PullSettings on the user's license row.
				values.put(":val1", new AttributeValue().withBOOL(pullSettings));

				new DynamoUpdateRowRequest((success, e) -> {
					log(LogTag.DYNAMO_MANAGER, "Updated pull settings %b", success);
					if (update != null) {
						update.onResponseReceived(success);
					}
				}, Duration.TIME_OUT_DYNAMO_REQUEST)
						.execute(getDynamoClient(), new LBTableNameResolver(getAwsConfiguration()).getTableName(LicenseInformationEntry.class, null),
								key, "set PullSettings = :val1", values);
			});
		} else {
			update.onFailure("Can not read the user's license information if user id is not available.");
		}
	}

	@Override
	public void getPrivacyPolicyUrl(final LBInterfaces.ResultListener<String> listener) {
		// The read runs through runOnNonOSThread, and the listener is notified from the request's
		// callback.
		getSharedManager().runOnNonOSThread(() -> {
			DynamoReadRowRequest.ReadRowResponse<GlobalConfigurationEntry> response = (success, globalConfigurationEntry, exception) -> {
				// A failure and a missing row both deliver null rather than an error, so callers
				// must treat null as meaning no URL is available.
				if (success && globalConfigurationEntry != null) {
					listener.onResult(globalConfigurationEntry.getConfigurationValue());
				} else {
					listener.onResult(null);
				}
			};
			new DynamoReadRowRequest<>(response, GlobalConfigurationEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
					.execute("PrivacyPolicyUrl", getDynamoClient(), getAwsConfiguration());
		});
	}

	/**
	 * Returns the field as it is, with no expiry check or lazy creation, so the result can be
	 * null.
	 */
	public LBAmazonDynamoDBClient getInternalDynamoClient() {
		return dynamoClient;
	}

	@Override
	public void resetDynamoClient() {
		// The next getDynamoClient call builds a fresh client.
		dynamoClient = null;
	}

	@Override
	public void setDynamoClient(final LBAmazonDynamoDBClient dynamoClient) {
		this.dynamoClient = dynamoClient;
	}

	@Override
	public void getLegacyMapBundle(final String bundleName, final EntryResponseHandler<LegacyMapBundle> handler) {
		// getBundleComponents splits the name into a key and a version. Null means the name could
		// not be split, and the handler fails without a request.
		Pair<String, String> keyPair = FormatUtils.getBundleComponents(bundleName);
		if (keyPair != null) {
			String bundleKey = keyPair.getLeft();
			String version = keyPair.getRight();
			DynamoReadRowRequest.ReadRowResponse<MapBundleEntry> response = (success, mapBundle, e) -> {
				// Success with no matching row passes null through to the handler; the license and
				// group reads treat that case as a failure.
				if (success) {
					handler.onResponseReceived(mapBundle);
				} else {
					handler.onFailure(e != null ? e.getMessage() : "Processing failure");
				}
			};
			new DynamoReadRowRequest<>(response, MapBundleEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
					.execute(bundleKey, getDynamoClient(), getAwsConfiguration(), version);
		} else {
			handler.onFailure("Invalid bundle name");
		}
	}

	@Override
	public void getLegacyMapBundles(final Collection<String> bundleNames, final EntryResponseHandler<List<LegacyMapBundle>> handler) {
		List<String> keys = new ArrayList<>();
		List<String> versions = new ArrayList<>();
		// Names that cannot be split are silently dropped. Keys and versions are added together,
		// so they stay index-aligned: for names [a, bad, c] with only bad unsplittable, there are
		// two keys and two matching versions.
		for (String bundleName : bundleNames) {
			Pair<String, String> keyPair = FormatUtils.getBundleComponents(bundleName);
			if (keyPair != null) {
				keys.add(keyPair.getLeft());
				versions.add(keyPair.getRight());
			}
		}
		// Fails only when the collection was empty or no name could be split.
		if (!keys.isEmpty()) {
			DynamoReadRowsRequest.ReadRowsResponse<MapBundleEntry> response = (success, mapBundles, e) -> {
				if (success) {
					// Copied so the element type widens from MapBundleEntry to the legacy
					// interface.
					handler.onResponseReceived(new ArrayList<>(mapBundles));
				} else {
					handler.onFailure(e != null ? e.getMessage() : "Processing failure");
				}
			};
			new DynamoReadRowsRequest<>(response, MapBundleEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
					.execute(keys, getDynamoClient(), getAwsConfiguration(), versions);
		} else {
			handler.onFailure("Invalid bundle names");
		}
	}

	@Override
	public void getLegacyResourceBundle(final String bundleName, final EntryResponseHandler<LegacyResourceBundle> handler) {
		// Same split-and-read flow as getLegacyMapBundle, against the resource bundle table.
		Pair<String, String> keyPair = FormatUtils.getBundleComponents(bundleName);
		if (keyPair != null) {
			String bundleKey = keyPair.getLeft();
			String version = keyPair.getRight();
			DynamoReadRowRequest.ReadRowResponse<ResourceBundleEntry> response = (success, resourceBundle, e) -> {
				if (success) {
					handler.onResponseReceived(resourceBundle);
				} else {
					handler.onFailure(e != null ? e.getMessage() : "Processing failure");
				}
			};
			new DynamoReadRowRequest<>(response, ResourceBundleEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
					.execute(bundleKey, getDynamoClient(), getAwsConfiguration(), version);
		} else {
			handler.onFailure("Invalid bundle name");
		}
	}

	@Override
	public void getLegacyResourceBundles(final Collection<String> bundleNames, final EntryResponseHandler<List<LegacyResourceBundle>> handler) {
		List<String> keys = new ArrayList<>();
		List<String> versions = new ArrayList<>();
		// Same filtering as getLegacyMapBundles: unsplittable names are dropped, and keys and
		// versions stay paired by index.
		for (String bundleName : bundleNames) {
			Pair<String, String> keyPair = FormatUtils.getBundleComponents(bundleName);
			if (keyPair != null) {
				keys.add(keyPair.getLeft());
				versions.add(keyPair.getRight());
			}
		}
		if (!keys.isEmpty()) {
			DynamoReadRowsRequest.ReadRowsResponse<ResourceBundleEntry> response = (success, resourceBundles, e) -> {
				if (success) {
					handler.onResponseReceived(new ArrayList<>(resourceBundles));
				} else {
					handler.onFailure(e != null ? e.getMessage() : "Processing failure");
				}
			};
			new DynamoReadRowsRequest<>(response, ResourceBundleEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
					.execute(keys, getDynamoClient(), getAwsConfiguration(), versions);
		} else {
			handler.onFailure("Invalid bundle name");
		}
	}

	@Override
	public void getLegacyProviderBundle(final String bundleName, final EntryResponseHandler<LegacyProviderBundle> handler) {
		// The bundle name is used directly as the key, with no version split and no validation.
		DynamoReadRowRequest.ReadRowResponse<ProviderBundleEntry> response = (success, providerBundle, e) -> {
			if (success) {
				handler.onResponseReceived(providerBundle);
			} else {
				handler.onFailure(e != null ? e.getMessage() : "Processing failure");
			}
		};
		new DynamoReadRowRequest<>(response, ProviderBundleEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
				.execute(bundleName, getDynamoClient(), getAwsConfiguration());
	}

	@Override
	public void getLegacyMapProvider(final String providerName, final EntryResponseHandler<LegacyMapProvider> handler) {
		// The provider name is used directly as the row key; a missing row reaches the handler as
		// null.
		DynamoReadRowRequest.ReadRowResponse<MapProviderEntry> response = (success, mapProvider, e) -> {
			if (success) {
				handler.onResponseReceived(mapProvider);
			} else {
				handler.onFailure(e != null ? e.getMessage() : "Processing failure");
			}
		};
		new DynamoReadRowRequest<>(response, MapProviderEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
				.execute(providerName, getDynamoClient(), getAwsConfiguration());
	}

	@Override
	public void getLegacyReleaseInformation(final String releaseAlias, final EntryResponseHandler<LegacyReleaseInformation> handler) {
		// The row is read by release alias; a missing row reaches the handler as null.
		DynamoReadRowRequest.ReadRowResponse<ReleaseInformationEntry> response = (success, releaseInformation, e) -> {
			if (success) {
				handler.onResponseReceived(releaseInformation);
			} else {
				handler.onFailure(e != null ? e.getMessage() : "Processing failure");
			}
		};
		new DynamoReadRowRequest<>(response, ReleaseInformationEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
				.execute(releaseAlias, getDynamoClient(), getAwsConfiguration());
	}

	@Override
	public void getLegacyResourceNames(final List<String> keys, final EntryResponseHandler<List<LegacyResourceName>> handler) {
		// The keys are passed on unchecked, so an empty list still produces a request.
		DynamoReadRowsRequest.ReadRowsResponse<ResourceNameEntry> response = (success, resourceNames, e) -> {
			if (success) {
				handler.onResponseReceived(new ArrayList<>(resourceNames));
			} else {
				handler.onFailure(e != null ? e.getMessage() : "Processing failure");
			}
		};
		// Uses the short timeout; the other reads here use TIME_OUT_DYNAMO_REQUEST.
		new DynamoReadRowsRequest<>(response, ResourceNameEntry.class, Duration.TIME_OUT_SHORT_DYNAMO_REQUEST)
				.execute(keys, getDynamoClient(), getAwsConfiguration());
	}

	@Override
	public void getLegacyTrafficApiInformation(final EntryResponseHandler<LegacyTrafficApi> handler, boolean forceRefresh) {
		// The cache is served with no user-name comparison; only forceRefresh or an empty cache
		// triggers a fetch.
		CachedTrafficApi pair = getCachedTrafficApi();
		if (forceRefresh || pair == null)  {
			fetchTrafficApiInformation(handler);
		} else {
			handler.onResponseReceived(pair);
		}
	}

	/**
	 * Resolves the license first, possibly from its cache, then reads the traffic API row named by
	 * its TrafficApi field. A license failure is forwarded to the handler unchanged.
	 */
	private void fetchTrafficApiInformation(final EntryResponseHandler<LegacyTrafficApi> handler) {
		getLicenseInformation(new EntryResponseHandler<LegacyLicenseInformation>() {
			@Override
			public void onResponseReceived(LegacyLicenseInformation licenseInformation) {
				// A null license falls back to an empty name as the key.
				String trafficApiName = (licenseInformation != null ? licenseInformation.getTrafficApi() : "");
				DynamoReadRowRequest.ReadRowResponse<TrafficApiEntry> response = (success, trafficApi, e) -> {
					// Only a successful, non-null traffic row is cached and delivered; anything
					// else ends in onFailure.
					if (success && trafficApi != null) {
						setCachedTrafficApi(new CachedTrafficApi(trafficApi));
						handler.onResponseReceived(trafficApi);
					} else {
						handler.onFailure(e != null ? e.getMessage() : "Processing failure");
					}
				};
				new DynamoReadRowRequest<>(response, TrafficApiEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
						.execute(trafficApiName, getDynamoClient(), getAwsConfiguration());
			}

			@Override
			public void onFailure(String error) {
				handler.onFailure(error);
			}
		});
	}

	@Override
	public void getLegacyTrafficApiInformation(final EntryResponseHandler<LegacyTrafficApi> handler) {
		// Convenience overload that allows the cached traffic API to be used.
		getLegacyTrafficApiInformation(handler, false);
	}

	@Override
	public void getLegacyTourOptimizationApi(final EntryResponseHandler<LegacyTourOptimizationApi> handler) {
		// The result is not cached. Each call reads the license through getLicenseInformation and
		// then the tour optimization row it names.
		getLicenseInformation(new EntryResponseHandler<LegacyLicenseInformation>() {
			@Override
			public void onResponseReceived(LegacyLicenseInformation licenseInformation) {
				String tourOptimizationApiName = (licenseInformation != null ? licenseInformation.getTourOptimizationApi() : "");
				String forceStage = (licenseInformation != null ? licenseInformation.getTourOptimizationStage() : "");
				DynamoReadRowRequest.ReadRowResponse<TourOptimizationApiEntry> response = (success, tourOptimizationApi, e) -> {
					if (success && tourOptimizationApi != null) {
						// The license's stage is applied only when it is non-empty, not "unset" in
						// any letter case, and listed in the entry's stage names. For example,
						// stage "beta" with stages [alpha, beta] is forced, while stages [alpha]
						// leave the entry unchanged.
						if (!forceStage.isEmpty() && !forceStage.equalsIgnoreCase("unset") &&
								tourOptimizationApi.getStageNames().contains(forceStage)) {
							tourOptimizationApi.setForceStage(forceStage);
						}
						handler.onResponseReceived(tourOptimizationApi);
					} else {
						handler.onFailure(e != null ? e.getMessage() : "Processing failure");
					}
				};
				new DynamoReadRowRequest<>(response, TourOptimizationApiEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
						.execute(tourOptimizationApiName, getDynamoClient(), getAwsConfiguration());
			}

			@Override
			public void onFailure(String error) {
				handler.onFailure(error);
			}
		});
	}

	@Override
	public void logDeviceInformation() {
		// Runs construction on the caller's thread, unlike updateDeviceInformation, and only logs
		// the list instead of writing it.
		constructDeviceInformation(new EntryResponseHandler<List<LegacyDeviceInformation>>() {
			@Override
			public void onResponseReceived(List<LegacyDeviceInformation> deviceInformation) {
				log(LogTag.DYNAMO_MANAGER, deviceInformation.toString());
			}
			@Override
			public void onFailure(String error) {
				log(LogTag.DYNAMO_MANAGER, "Could not log the device information - %s", error);
			}
		});
	}

	/**
	 * The lifecycle hooks onPause, onResume and onStop do nothing in this class.
	 */
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	/**
	 * Starts three independent fetches without waiting for one another: license, groups (only when
	 * group names exist) and traffic API. Each stores its cache on success, and any failure or
	 * null result schedules a retry of the whole update.
	 */
	public void updateCache() {
		final BackendManager backendManager = getBackendManager();
		if (backendManager != null) {
			// Passes the user name straight through, without the "unknown" check that
			// getLicenseInformation applies.
			fetchLicenseInformation(backendManager.getUserName(), new EntryResponseHandler<LegacyLicenseInformation>() {
				@Override
				public void onResponseReceived(LegacyLicenseInformation licenseInformation) {
					if (licenseInformation == null) {
						retryCacheUpdateAfterFailure();
					} else {
						// The traffic service is initialized only after fresh license data has
						// arrived.
						backendManager.initializeTrafficService();
					}
				}
				@Override
				public void onFailure(String message) {
					retryCacheUpdateAfterFailure();
				}
			});
			List<String> groups = backendManager.getGroupNames();
			if (!groups.isEmpty()) {
				fetchGroupInformation(groups, new EntryResponseHandler<List<LegacyCognitoGroup>>() {
					@Override
                    public void onResponseReceived(List<LegacyCognitoGroup> cognitoGroups) {
						if (cognitoGroups == null) {
							retryCacheUpdateAfterFailure();
						}
					}
					@Override
					public void onFailure(String message) {
						retryCacheUpdateAfterFailure();
					}
				});
			}
			// This fetch reads the license through getLicenseInformation, which can answer from
			// the cache before the parallel license fetch stores new data.
			fetchTrafficApiInformation(new EntryResponseHandler<LegacyTrafficApi>() {
				@Override
				public void onResponseReceived(LegacyTrafficApi trafficApi) {
					if (trafficApi == null) {
						retryCacheUpdateAfterFailure();
					}
				}
				@Override
				public void onFailure(String message) {
					retryCacheUpdateAfterFailure();
				}
			});
		}
	}

	// Schedules at most one delayed cache update at a time
	private void retryCacheUpdateAfterFailure() {
		// The shared manager is read outside the lock; only the flag check and the scheduling are
		// synchronized.
		final AppManager sharedManager = getSharedManager();
		synchronized (this) {
			// The flag is set before scheduling and inside the lock, so several failures from one
			// round lead to a single retry. For example, license and traffic failing together
			// schedule one delayed updateCache.
			if (!waitingToRetryCacheUpdate) {
				waitingToRetryCacheUpdate = true;
				sharedManager.runOnNonOSThread(() -> {
					// The flag is cleared before updateCache runs, so failures in the new round
					// can schedule the next retry.
					synchronized (this) {
						waitingToRetryCacheUpdate = false;
					}
					updateCache();
				}, Duration.TIME_DELAY_RETRY_DB_CACHE_UPDATE);
			}
		}
	}

	@Override
	public void clearCache() {
		// Removes the three cached entries, so the next get calls fetch again. The client and the
		// retry flag are left as they are.
		SettingsUtils.remove("SYSTEM_LICENSE_INFORMATION");
		SettingsUtils.remove("SYSTEM_COGNITO_GROUP_INFORMATION");
		SettingsUtils.remove("SYSTEM_TRAFFIC_INFORMATION");
	}

	public void setCachedLicenseInformation(final CachedLicenseInformation licenseInformation) {
		// Passing null removes the key, so each setter also clears its own cache entry.
		if (licenseInformation != null) {
			SettingsUtils.storeSettings(licenseInformation.toJson(), "SYSTEM_LICENSE_INFORMATION");
		} else {
			SettingsUtils.remove("SYSTEM_LICENSE_INFORMATION");
		}
	}

	public CachedLicenseInformation getCachedLicenseInformation() {
		JSONObject licenseInformationJson = SettingsUtils.getSettings("SYSTEM_LICENSE_INFORMATION");
		// An empty JSON object counts as no cache. A parse error raised as
		// IllegalArgumentException is printed and reported as null, which makes callers fetch
		// again.
		if (licenseInformationJson != null && !licenseInformationJson.toString().equals("{}")) {
			try {
				return new CachedLicenseInformation(licenseInformationJson);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setCachedCognitoGroups(final CachedCognitoGroups groupInformation) {
		if (groupInformation != null) {
			SettingsUtils.storeSettings(groupInformation.toJson(), "SYSTEM_COGNITO_GROUP_INFORMATION");
		} else {
			SettingsUtils.remove("SYSTEM_COGNITO_GROUP_INFORMATION");
		}
	}

	public CachedCognitoGroups getCachedCognitoGroups() {
		JSONObject cognitoGroupJson = SettingsUtils.getSettings("SYSTEM_COGNITO_GROUP_INFORMATION");
		// As with the license cache, a parse failure is printed and reported as null, which leads
		// to a refetch.
		if (cognitoGroupJson != null && !cognitoGroupJson.toString().isEmpty()) {
			try {
				return new CachedCognitoGroups(cognitoGroupJson);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setCachedTrafficApi(final CachedTrafficApi trafficInformation) {
		if (trafficInformation != null) {
			SettingsUtils.storeSettings(trafficInformation.toJson(), "SYSTEM_TRAFFIC_INFORMATION");
		} else {
			SettingsUtils.remove("SYSTEM_TRAFFIC_INFORMATION");
		}
	}

	public CachedTrafficApi getCachedTrafficApi() {
		JSONObject trafficInformationJson = SettingsUtils.getSettings("SYSTEM_TRAFFIC_INFORMATION");
		// Returns null when the setting is missing or cannot be parsed, which makes
		// getLegacyTrafficApiInformation fetch again.
		if (trafficInformationJson != null && !trafficInformationJson.toString().isEmpty()) {
			try {
				return new CachedTrafficApi(trafficInformationJson);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void getGlobalConfiguration(final List<String> configurationNames, final EntryResponseHandler<Map<String, String>> handler) {
		// Each row is put into the map as name to value, so a repeated name keeps the last row's
		// value, and requested names with no row are simply absent.
		DynamoReadRowsRequest.ReadRowsResponse<GlobalConfigurationEntry> response = (success, globalConfiguration, exception) -> {
			if (success && globalConfiguration != null) {
				Map<String, String> configurations = new HashMap<>();
				MapUtils.populateMap(configurations, globalConfiguration, GlobalConfigurationEntry::getConfigurationName, GlobalConfigurationEntry::getConfigurationValue);
				handler.onResponseReceived(configurations);
			} else {
				// A failure without an exception is reported as "Processing failure", matching the
				// other reads.
				handler.onFailure(exception != null ? exception.getMessage() : "Processing failure");
			}
		};
		new DynamoReadRowsRequest<>(response, GlobalConfigurationEntry.class, Duration.TIME_OUT_DYNAMO_REQUEST)
				.execute(configurationNames, getDynamoClient(), getAwsConfiguration());
	}

	// Tells whether the exception is a service error caused by authentication or request problems
	boolean handleAuthenticationError(final Exception amazonClientException) {
		// Only AmazonServiceException instances are checked by error code; any other exception,
		// including null, gives false.
		if (amazonClientException instanceof AmazonServiceException) {
			AmazonServiceException amazonServiceException = (AmazonServiceException)amazonClientException;
			return (amazonServiceException.getErrorCode().equals("IncompleteSignature") ||
					amazonServiceException.getErrorCode().equals("InternalFailure") ||
					amazonServiceException.getErrorCode().equals("InvalidClientTokenId") ||
					amazonServiceException.getErrorCode().equals("OptInRequired") ||
					amazonServiceException.getErrorCode().equals("RequestExpired") ||
					amazonServiceException.getErrorCode().equals("ServiceUnavailable") ||
					amazonServiceException.getErrorCode().equals("AccessDeniedException") ||
					amazonServiceException.getErrorCode().equals("IncompleteSignatureException") ||
					amazonServiceException.getErrorCode().equals("MissingAuthenticationTokenException") ||
					amazonServiceException.getErrorCode().equals("ValidationException") ||
					amazonServiceException.getErrorCode().equals("InternalFailure") ||
					amazonServiceException.getErrorCode().equals("InternalServerError"));
		}
		return false;
	}

	/**
	 * Shared completion callback for device information writes. A failure is logged with the
	 * exception message, or "null" when there is none, and then passed to
	 * handleAuthenticationError.
	 */
	private final DynamoWriteRowRequest.WriteRowResponse writeRowResponse = (success, e) -> {
		if (!success) {
			log(LogTag.DYNAMO_MANAGER, "Finished dynamo write request with exception %s", e != null ? e.getMessage() : "null");
			handleAuthenticationError(e);
		} else {
			log(LogTag.DYNAMO_MANAGER, "Finished dynamo write request with success");
		}
	};

	protected LBAWSConfiguration getAwsConfiguration() {
		// Looked up through the backend manager on every call rather than stored, so each request
		// uses the current configuration.
		return getSharedManager().getBackendManager().getAwsConfiguration();
	}

	protected AWSCredentialsProvider getCredentialsProvider() {
		// Also looked up on every call; getDynamoClient uses it only when it builds a new client.
		return getSharedManager().getBackendManager().getCredentialsProvider();
	}

	protected LBActivity getValidActivity() {
		// Null when the living instance is not an LBActivity, in which case the device information
		// lookups receive a null activity.
		return getSharedManager().getLivingInstance() instanceof LBActivity? getSharedManager().getLivingInstance() : null;
	}
}
