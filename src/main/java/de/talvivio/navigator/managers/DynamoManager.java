/*
 * Declares the abstract contract for reading and updating the app's DynamoDB-backed records:
 * license, Cognito groups, traffic and tour-optimization APIs, resource, map and provider bundles,
 * release and device information. Results come back through callbacks rather than return values.
 * Each handler interface extends DynamoResponse, so every call that takes one can report an error
 * through onFailure(reason) instead of delivering a result. The overloads with a useCache flag let
 * callers choose between a cached entry and a fresh read.
 */
package de.talvivio.navigator.managers;

import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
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
import de.talvivio.navigator.extensions.LBAmazonDynamoDBClient;

import java.util.Collection;
import java.util.List;

public abstract class DynamoManager<M extends AppManager> extends LBManager<M> {

	/**
	 * Public string constant that subclasses and callers can compare record fields against.
	 */
	public static final String UNSET = "unset";

	/*
    Public Methods
     */

	public abstract void getLicenseInformation(final EntryResponseHandler<LegacyLicenseInformation> handler);

	/**
	 * Same lookup as the one-argument form, but the caller decides whether a cached license entry
	 * may answer the request.
	 */
	public abstract void getLicenseInformation(final EntryResponseHandler<LegacyLicenseInformation> handler, boolean useCache);

	public abstract void getGroupInformation(final EntryResponseHandler<List<LegacyCognitoGroup>> handler, boolean useCache);

	public abstract void resetDynamoClient();

	/**
	 * Each update method reports the outcome as a single boolean through LicenseInformationUpdate,
	 * or a reason through onFailure.
	 */
	public abstract void updateLicenseDownloadDate(String dateString, final LicenseInformationUpdate handler);

	public abstract void updateUserId(String userId, final LicenseInformationUpdate handler);

	public abstract void updateResponsibilityHintVisibility(boolean accept, final LicenseInformationUpdate handler);

	public abstract void updateSecurityHintVisibility(boolean accept, final LicenseInformationUpdate handler);

	public abstract void updatePullSettings(boolean allowRemoteSettings, final LicenseInformationUpdate handler);

	/**
	 * Batch lookup: a list of ids is answered with one list of resource-name entries in a single
	 * callback.
	 */
	public abstract void getLegacyResourceNames(List<String> resourceIds, final EntryResponseHandler<List<LegacyResourceName>> resourceNameHandler);

	public abstract void getLegacyTrafficApiInformation(final EntryResponseHandler<LegacyTrafficApi> handler);

	public abstract void getLegacyTrafficApiInformation(final EntryResponseHandler<LegacyTrafficApi> handler, boolean useCache);

	public abstract void getLegacyTourOptimizationApi(final EntryResponseHandler<LegacyTourOptimizationApi> handler);

	public abstract void getLegacyResourceBundle(final String bundleId, final EntryResponseHandler<LegacyResourceBundle> handler);

	/**
	 * Bundle ids arrive as a Collection, so callers may pass a set to avoid asking for the same id
	 * twice.
	 */
	public abstract void getLegacyResourceBundles(Collection<String> bundleIds, final EntryResponseHandler<List<LegacyResourceBundle>> handler);

	/**
	 * Uses a plain ResultListener, which has no onFailure, so any error has to be expressed in the
	 * delivered string.
	 */
	public abstract void getPrivacyPolicyUrl(LBInterfaces.ResultListener<String> resultListener);

	public abstract void getLegacyMapProvider(String providerId, EntryResponseHandler<LegacyMapProvider> mapProviderHandler);

	public abstract void getLegacyProviderBundle(final String bundleId, final EntryResponseHandler<LegacyProviderBundle> handler);

	public abstract void getLegacyMapBundle(final String bundleId, final EntryResponseHandler<LegacyMapBundle> handler);

	public abstract void getLegacyMapBundles(Collection<String> bundleIds, final EntryResponseHandler<List<LegacyMapBundle>> handler);

	public abstract void getLegacyReleaseInformation(String releaseId, final EntryResponseHandler<LegacyReleaseInformation> handler);

	/**
	 * Device information is delivered as a list through the handler instead of being returned
	 * directly.
	 */
	public abstract void constructDeviceInformation(EntryResponseHandler<List<LegacyDeviceInformation>> responseHandler);

	public abstract void updateDeviceInformation();

	public abstract void logDeviceInformation();

	/*
    Getter / Setter
     */

    abstract LBAmazonDynamoDBClient getDynamoClient();

    /**
     * Lets a prepared client be injected; resetDynamoClient is the separate entry point for
     * discarding the current one.
     */
    public abstract void setDynamoClient(LBAmazonDynamoDBClient dynamoClient);

    public abstract void clearCache();

	/**
	 * Success callback carrying the typed entry; failures arrive through the inherited onFailure.
	 */
	public interface EntryResponseHandler<T extends Object> extends DynamoResponse {
		void onResponseReceived(T response);
	}

	/**
	 * Delivers a single attribute name together with its value as text.
	 */
	public interface StringValueResponse extends DynamoResponse {
		void onAttributeReceived(String attribute, String valueString);
	}

	public interface LicenseInformationUpdate extends DynamoResponse {
		void onResponseReceived(boolean success);
	}

	/**
	 * Common base of the response interfaces, so callers always implement exactly one failure
	 * path.
	 */
	public interface DynamoResponse {
		void onFailure(String reason);
	}
}
