/*
 * Converts data from generated query responses, legacy database entries, JWT claims and Android
 * objects into the app's models, and turns those models into AddOn download descriptors and back.
 * All methods are static and share only two constants, so calls need no order. Several wrappers
 * call each other: wrapUserInformationResponse fills its nested parts through the release,
 * traffic, tour optimization, map bundle, user group and provider bundle wrappers, and
 * wrapInResourceBundleWrapper chains wrapInResourceBundle, wrapFetchedResourceBundleResponse and
 * the resource form of wrapInformationInAddon. Most wrappers give null, an empty list or an empty
 * string when their input is null.
 */
package de.talvivio.navigator.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talvivio.navigator.FetchMarketingsCampaignsQuery;
import de.talvivio.navigator.GetAllUserInformationQuery;
import de.talvivio.navigator.GetCompanyMediaQuery;
import de.talvivio.navigator.GetGroupResourceInformationQuery;
import de.talvivio.navigator.GetLicenseInformationQuery;
import de.talvivio.navigator.GetMapInformationQuery;
import de.talvivio.navigator.GetPrivateResourceInformationQuery;
import de.talvivio.navigator.GetReleaseInformationQuery;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.constants.AddOnType;
import de.talvivio.navigator.dbentries.LegacyCognitoGroup;
import de.talvivio.navigator.dbentries.LegacyLicenseInformation;
import de.talvivio.navigator.dbentries.LegacyMapBundle;
import de.talvivio.navigator.dbentries.LegacyReleaseInformation;
import de.talvivio.navigator.dbentries.LegacyResourceBundle;
import de.talvivio.navigator.dbentries.LegacyTourOptimizationApi;
import de.talvivio.navigator.dbentries.LegacyTrafficApi;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.models.CognitoGroup;
import de.talvivio.navigator.models.LicenseInformation;
import de.talvivio.navigator.models.LicenseToken;
import de.talvivio.navigator.models.Map;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.models.MapProviderBundle;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.models.ReleaseInformation;
import de.talvivio.navigator.models.Resource;
import de.talvivio.navigator.models.ResourceBundle;
import de.talvivio.navigator.models.TourOptimizationApi;
import de.talvivio.navigator.models.TrafficApi;
import de.talvivio.navigator.models.UserInformation;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.LicenseMode;
import de.talvivio.navigator.objects.ResourceBundleWrapper;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.RequiredTypeException;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds only static helpers; the private constructor below prevents instances.
 */
public final class TransformationUtils {
    @SuppressWarnings("SpellCheckingInspection")
    private static final Collection<String> PRIVATE_KEYS = new HashSet<>(Arrays.asList("login/username", "login/password"));
    /**
     * The epoch instant, used as the "not licensed" value for the traffic, tour optimization and
     * satellite map dates when their claim is missing or does not parse. This way LicenseToken
     * always gets a non-null date for these three features.
     */
    private static final Date DATE_NOT_LICENSED = new Date(0);

    private TransformationUtils() {
        //default "do-not-call" constructor
    }

    /**
     * Builds "hours hoursUnit minutes minutesUnit" with the numbers at full size and the units at
     * half size, while the separating spaces keep the default size. For example, "2", "h", "15",
     * "min" gives "2 h 15 min" with spans [0,1) at 1, [2,3) at .5, [4,6) at 1 and [7,10) at .5.
     * The +1, +2 and +3 offsets count the spaces already passed.
     */
    public static SpannableString timeTupleToSpannable(FormatUtils.TimeTuple time) {
        SpannableString spannableString = new SpannableString(
                time.getHoursValue() + " " + time.getHoursUnit() + " " + time.getMinutesValue() + " " + time.getMinutesUnit());
        spannableString.setSpan(new RelativeSizeSpan(1), 0, time.getHoursValue().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(.5f), time.getHoursValue().length() + 1,
                                time.getHoursValue().length() + time.getHoursUnit().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1), time.getHoursValue().length() + time.getHoursUnit().length() + 2,
                                time.getHoursValue().length() + time.getHoursUnit().length() + time.getMinutesValue().length() + 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(.5f),
                                time.getHoursValue().length() + time.getHoursUnit().length() + time.getMinutesValue().length() + 3,
                                time.getHoursValue().length() + time.getHoursUnit().length() + time.getMinutesValue().length()
                                        + time.getMinutesUnit().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Builds "value unit" where the value keeps full size and the unit is shown at half size.
     */
    public static SpannableString distanceTupleToSpannable(FormatUtils.DistanceTuple distance) {
        String value = distance.getValue();
        String unit = distance.getUnit();

        SpannableString spannableString = new SpannableString(value + " " + unit);
        spannableString.setSpan(new RelativeSizeSpan(1), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span starts at value.length(), so it covers the space as well as the unit. For
        // example, "12.5" and "km" give "12.5 km" with [0,4) at full size and [4,7) at half size.
        spannableString.setSpan(new RelativeSizeSpan(.5f), value.length(), value.length() + unit.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @SuppressWarnings("WeakerAccess")
    public static String intentToString(Intent intent, boolean includePrivateData) {
        if(intent == null) {
            return "null";
        }
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        // A null extras bundle makes bundleToString return null, which then prints as "bundle
        // null".
        String bundle = bundleToString(intent.getExtras(), includePrivateData);

        return "Intent with action " + action + ", type " + type + ", scheme " + scheme + ", uri " + uri + " and bundle " + bundle;
    }

    @SuppressWarnings("WeakerAccess")
    public static String bundleToString(Bundle bundle, boolean includePrivateData) {
        if(bundle == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for(String key : bundle.keySet()) {
            if(!includePrivateData && PRIVATE_KEYS.contains(key)) {
                continue;
            }
            // Any exception thrown while reading or appending a value drops only that key, so one
            // bad extra does not stop the rest of the output.
            try {
                Object value = bundle.get(key);
                if(value == null) {
                    continue;
                }
                // Object arrays are printed element by element, because their own toString shows
                // only type and identity. Primitive arrays are not Object[] and fall through to
                // the plain branch. Each element gets a trailing ", ", so ["a","b"] prints as "k:
                // [a, b, ], ".
                if(value instanceof Object[]) {
                    sb.append(key).append(": [");
                    for(int i = 0; i < ((Object[]) value).length; i++) {
                        sb.append(((Object[]) value)[i]).append(", ");
                    }
                    sb.append("], ");
                } else {
                    sb.append(key).append(": ").append(value).append(", ");
                }
            } catch (Exception e) {
                //ignore
            }
        }
        // Removes the ", " that follows the last entry. When nothing was appended the builder
        // holds only "{" (length 1), so it is left alone. For example, "{a: 1, " (length 7)
        // becomes "{a: 1" and then "{a: 1}".
        if(sb.length() > 3) sb.setLength(sb.length() - 2);
        sb.append("}");

        return sb.toString();
    }

    /**
     * Maps the current user's response onto a UserInformation. The nested objects are built by the
     * matching wrap methods, which give null or an empty list for parts missing from the response.
     * The license mode is parsed from the same license path that is stored above it.
     */
    public static UserInformation wrapUserInformationResponse(GetAllUserInformationQuery.GetInformationForCurrentUser response) {
        if(response == null) {
            return null;
        }

        UserInformation userInformation = new UserInformation();

        userInformation.setLicensePath(response.LicensePath());
        // The Boolean fields from the response may be null; each guarded flag becomes false unless
        // it is present and true.
        userInformation.setLoggingEnabled(response.LoggingEnabled() != null && response.LoggingEnabled());
        userInformation.setMapProviderDate(response.MapProviderDate());
        userInformation.setPullSettings(response.PullSettings() != null && response.PullSettings());
        userInformation.setReDownload(response.ReDownload() != null && response.ReDownload());
        userInformation.setReleaseVersion(response.ReleaseVersion());
        userInformation.setSecurityHint(response.SecurityHintEnabled() != null && response.SecurityHintEnabled());
        userInformation.setResponsibilityHint(response.SecurityHintEnabled() != null && response.SecurityHintEnabled());
        userInformation.setTourOptimizationServiceDate(response.TourOptimizationServiceDate());
        userInformation.setTourSyncDate(response.TourSyncDate());
        userInformation.setTrafficServiceDate(response.TrafficServiceDate());
        userInformation.setUserId(response.UserId());
        userInformation.setUserName(response.UserName());
        userInformation.setReleaseVersion(response.ReleaseVersion());
        userInformation.setRelease(wrapReleaseResponse(response.Release()));
        userInformation.setTrafficApi(wrapTrafficApiResponse(response.TrafficRequestApi()));
        userInformation.setTourOptimizationApi(wrapTourOptimizationApiResponse(response.TourOptApi()));
        userInformation.setMaps(wrapMapBundleResponse(response.MapBundleObj()));
        // Stores the bundle as the "name version" string next to the parsed map list, or "" when
        // the response has no map bundle.
        userInformation.setLegacyMapBundle(extractMapBundleIdentifier(response.MapBundleObj()));
        userInformation.setUserGroup(wrapUserGroupResponse(response.UserGroup()));
        userInformation.setProviderBundle(wrapMapProviderBundleResponse(response.BackgroundProviderV2()));
        userInformation.setLicenseMode(LicenseMode.fromString(response.LicensePath()));

        return userInformation;
    }

    /**
     * Copies the group fields. The design name mappings are always a non-null map, even when the
     * response has none.
     */
    public static CognitoGroup wrapUserGroupResponse(GetAllUserInformationQuery.UserGroup group) {
        if(group == null) {
            return null;
        }

        CognitoGroup cognitoGroup = new CognitoGroup();

        cognitoGroup.setGroupName(group.GroupName());
        cognitoGroup.setGroupTitle(group.GroupTitle());
        cognitoGroup.setResourceBundle(group.ResourceBundle());
        cognitoGroup.setCustomerDataFullyManagedByTalvivio(group.FullyManagedCustomerData());
        cognitoGroup.setMapDesignNameMappings(wrapFetchedMapDesignNameMappingsResponse(group.MapDesignNameMappings()));
        cognitoGroup.setAutoUpdateSize(group.AutoUpdateSize());

        return cognitoGroup;
    }

    /**
     * Null provider entries are skipped. Providers() is iterated without a check, so a bundle
     * response must carry a non-null provider list.
     */
    public static MapProviderBundle wrapMapProviderBundleResponse(GetAllUserInformationQuery.BackgroundProviderV2 response) {
        if(response == null) {
            return null;
        }

        MapProviderBundle mapProviderBundle = new MapProviderBundle();

        mapProviderBundle.setBundleName(response.BundleName());

        List<MapProvider> providerList = new ArrayList<>();
        for(GetAllUserInformationQuery.Provider provider : response.Providers()) {
            if(provider == null) {
                continue;
            }

            MapProvider mapProvider = new MapProvider(provider.ProviderName(), provider.UrlWithWildcards());
            providerList.add(mapProvider);
        }
        mapProviderBundle.setProviders(providerList);

        return mapProviderBundle;
    }

    /**
     * Returns an unmodifiable empty list when there is no bundle or no map list. Otherwise it
     * returns one Map per entry, in response order; the entries themselves are not null-checked.
     */
    public static List<Map> wrapMapBundleResponse(GetAllUserInformationQuery.MapBundleObj response) {
        if(response == null || response.Maps() == null) {
            return Collections.emptyList();
        }

        List<Map> maps = new ArrayList<>();
        for(GetAllUserInformationQuery.Map responseMap : response.Maps()) {
            Map map = new Map();
            map.setName(responseMap.Name());
            map.setVersion(responseMap.ExactVersion());
            // A null size becomes 0. Otherwise the value goes through
            // BigDecimal.valueOf(double).longValue(), which drops any fraction, so 1234.9 becomes
            // 1234.
            map.setDownloadSize(responseMap.DownloadSize() == null ? 0 : BigDecimal.valueOf(responseMap.DownloadSize().doubleValue()).longValue());
            map.setFolder(responseMap.Folder());
            map.setFiles(responseMap.Files());

            maps.add(map);
        }

        return maps;
    }

    @NonNull
    public static String extractMapBundleIdentifier(GetAllUserInformationQuery.MapBundleObj mapBundleObj) {
        if(mapBundleObj == null) {
            return "";
        }
        return mapBundleObj.BundleName() + " " + mapBundleObj.BundleVersion();
    }

    /**
     * Works the same as wrapMapBundleResponse but reads the map information query's types: the
     * size is truncated to a long and a missing size or map list gives 0 or an empty list.
     */
    public static List<Map> wrapFetchedMapBundleResponse(GetMapInformationQuery.MapBundleObj response) {
        if(response == null || response.Maps() == null) {
            return Collections.emptyList();
        }

        List<Map> maps = new ArrayList<>();
        for(GetMapInformationQuery.Map responseMap : response.Maps()) {
            Map map = new Map();
            map.setName(responseMap.Name());
            map.setVersion(responseMap.ExactVersion());
            map.setDownloadSize(responseMap.DownloadSize() == null ? 0 : BigDecimal.valueOf(responseMap.DownloadSize().doubleValue()).longValue());
            map.setFolder(responseMap.Folder());
            map.setFiles(responseMap.Files());

            maps.add(map);
        }

        return maps;
    }

    /**
     * Keys are design identifiers and values are design names. A later entry with the same
     * identifier overwrites an earlier one, and a null list gives an empty map.
     */
    public static java.util.Map<String, String> wrapFetchedMapDesignNameMappingsResponse(List<GetAllUserInformationQuery.MapDesignNameMapping> response) {
        java.util.Map<String, String> designNameMappings = new HashMap<>();

        if(response != null) {
            for (GetAllUserInformationQuery.MapDesignNameMapping nameMapping : response) {
                designNameMappings.put(nameMapping.DesignIdentifier(), nameMapping.DesignName());
            }
        }

        return designNameMappings;
    }

    /**
     * Turns the group bundle's resources into Resource models, skipping null entries. Missing
     * names and descriptions are filled from the files and from the translation manager.
     */
    public static List<Resource> wrapFetchedResourceBundleResponse(GetGroupResourceInformationQuery.Bundle response, TranslationManager<?> translationManager) {
        if(response == null || response.Resources() == null) {
            return Collections.emptyList();
        }

        List<Resource> resources = new ArrayList<>();
        List<GetGroupResourceInformationQuery.Resource> responseResources = ObjectUtils.defaultIfNull(response.Resources(), Collections.emptyList());

        for(GetGroupResourceInformationQuery.Resource responseResource : responseResources) {
            if(responseResource == null) {
                continue;
            }

            Resource resource = new Resource();
            // The stored id has its version part removed by SimpleTextUtils, so different versions
            // of one resource share an id.
            resource.setId(SimpleTextUtils.removeVersionFromResourceIdentifier(responseResource.ResourceId()));
            String fallbackName = responseResource.ResourceName();
            // An empty name is replaced by the identifier taken from the first file. When there
            // are no files, "" is passed to the extractor instead.
            if (fallbackName.isEmpty()) {
                String fallbackIdentifier = SimpleTextUtils.extractResourceIdentifier(responseResource.Files() != null && responseResource.Files().size() > 0 ? responseResource.Files().get(0) : "");
                fallbackName = fallbackIdentifier;
            }
            resource.setName(fallbackName);
            // The version is kept as text; string concatenation turns the numeric version into its
            // decimal form.
            resource.setVersion("" + responseResource.ExactVersion());
            resource.setFolder(responseResource.Folder());
            resource.setFiles(responseResource.Files());
            resource.setDownloadSize(responseResource.DownloadSize() == null ? 0 : ObjectUtils.defaultIfNull(responseResource.DownloadSize(), 0).longValue());
            String fallbackDescription = responseResource.ResourceDescription();
            // The fallback description is requested only after id, name, version, folder, files
            // and size are set, so the translation manager sees a fully filled resource.
            if(fallbackDescription.isEmpty()) {
                fallbackDescription = translationManager.getResourcesDescription(resource);
            }
            resource.setDescription(fallbackDescription);

            resources.add(resource);
        }

        return resources;
    }

    /**
     * Builds one Resource per private extra file, skipping null entries. The id is the full key
     * and the name is the key's last "/" segment, so "a/b/c.zip" gets the name "c.zip".
     */
    public static List<Resource> wrapFetchedResourceBundleResponse(GetPrivateResourceInformationQuery.GetInformationForCurrentUser response, TranslationManager<?> translationManager) {
        if(response == null || response.PrivateExtraFiles() == null) {
            return Collections.emptyList();
        }

        List<Resource> resources = new ArrayList<>();
        for(GetPrivateResourceInformationQuery.PrivateExtraFile responseResource : response.PrivateExtraFiles()) {
            if(responseResource == null) {
                continue;
            }

            Resource resource = new Resource();
            resource.setId(responseResource.Key());
            String[] split = responseResource.Key().split("/");
            resource.setName(split[split.length - 1]);
            resource.setVersion(responseResource.ExactVersion());
            resource.setFolder(responseResource.Folder());
            resource.setFiles(responseResource.Files());
            resource.setDownloadSize(responseResource.DownloadSize() != null ? responseResource.DownloadSize().longValue() : 0L);
            // The description depends on the first file's ending, so each private file entry must
            // list at least one file.
            String ending = SimpleTextUtils.getFileEnding(responseResource.Files().get(0));
            // A version that is not a plain integer, or is null, becomes -1 through
            // NumberUtils.toInt. For example, "7" gives 7 and "v7" gives -1.
            int extractedVersion = NumberUtils.toInt(responseResource.ExactVersion(), -1);
            resource.setDescription(translationManager.getAddOnDescription(responseResource.Folder(), ending, extractedVersion));

            resources.add(resource);
        }

        return resources;
    }

    /**
     * Same steps as the group resource wrapper, applied to the company media list: the version is
     * stripped from the id, the name falls back to the first file's identifier, and the
     * description falls back to the translation manager.
     */
    public static List<Resource> wrapFetchedGroupMediaResponse(@Nullable GetCompanyMediaQuery.UserGroup group, TranslationManager<?> translationManager) {
        if(group == null || group.CompanyMedia() == null) {
            return Collections.emptyList();
        }

        List<Resource> resources = new ArrayList<>();
        List<GetCompanyMediaQuery.CompanyMedium> responseResources = ObjectUtils.defaultIfNull(group.CompanyMedia(), Collections.emptyList());

        for(GetCompanyMediaQuery.CompanyMedium responseResource : responseResources) {
            if(responseResource == null) {
                continue;
            }

            Resource resource = new Resource();
            resource.setId(SimpleTextUtils.removeVersionFromResourceIdentifier(responseResource.ResourceId()));
            String fallbackName = responseResource.ResourceName();
            if (fallbackName.isEmpty()) {
                String fallbackIdentifier = SimpleTextUtils.extractResourceIdentifier(responseResource.Files() != null && responseResource.Files().size() > 0 ? responseResource.Files().get(0) : "");
                fallbackName = fallbackIdentifier;
            }
            resource.setName(fallbackName);
            resource.setVersion("" + responseResource.ExactVersion());
            resource.setFolder(responseResource.Folder());
            resource.setFiles(responseResource.Files());
            resource.setDownloadSize(responseResource.DownloadSize() == null ? 0 : ObjectUtils.defaultIfNull(responseResource.DownloadSize(), 0).longValue());
            String fallbackDescription = responseResource.ResourceDescription();
            if(fallbackDescription.isEmpty()) {
                fallbackDescription = translationManager.getResourcesDescription(resource);
            }
            resource.setDescription(fallbackDescription);

            resources.add(resource);
        }

        return resources;
    }

    /**
     * Returns null when there is no response or no license path, so a result always has a path. A
     * null IsUpdate counts as false.
     */
    public static LicenseInformation wrapLicenseInformation(GetLicenseInformationQuery.GetLicenseInformation response) {
        if(response == null || response.LicensePath() == null) {
            return null;
        }

        LicenseInformation licenseInformation = new LicenseInformation();
        licenseInformation.setLicensePath(response.LicensePath());
        licenseInformation.setLicenseName(response.LicenseName());
        licenseInformation.setMd5(response.Md5());
        licenseInformation.setUpdate(response.IsUpdate() != null && response.IsUpdate());

        return licenseInformation;
    }

    /**
     * Reads the license claims into a LicenseToken. The method returns null unless "exp",
     * "licensedFor" and "validTill" are all present with the expected types and validTill parses.
     * List claims of the wrong shape become empty lists, and feature dates that are missing or
     * unparsable become the epoch marker.
     */
    public static LicenseToken wrapFetchedLicenseToken(Claims response) {
        Long exp = getClaimsComponent(response, "exp", Long.class);
        Date expiry = null;
        if(exp != null) {
            // "exp" holds seconds while Date takes milliseconds, so 1000 becomes 1000000 ms.
            expiry = new Date(exp * 1000);
        }

        String licensedFor = getClaimsComponent(response, "licensedFor", String.class);

        String validTill = getClaimsComponent(response, "validTill", String.class);
        Date validTillDate = null;
        if(validTill != null) {
            validTillDate = DateUtils.licenseDateToDate(validTill);
        }

        List<String> deviceIds = getClaimsList(response, "deviceIds");

        // A "deviceType" claim of the wrong type gives "" instead of an exception.
        String deviceType = getClaimsComponent(response, "deviceType", String.class, "");
        List<String> maps = getClaimsList(response, "maps");
        List<String> platforms = getClaimsList(response, "platforms");
        List<String> customerFiles = getClaimsList(response, "customerFiles");

        String trafficUntil = getClaimsComponent(response, "trafficUntil", String.class);
        // When the parse yields null, the fallback below replaces it with the epoch marker. The
        // two other feature dates follow the same pattern.
        Date trafficUntilDate = DateUtils.licenseDateToDate(trafficUntil);
        if(trafficUntilDate == null) trafficUntilDate = DATE_NOT_LICENSED;

        String tourOptimizationUntil = getClaimsComponent(response, "tourOptimizationUntil", String.class);
        Date tourOptimizationDate = DateUtils.licenseDateToDate(tourOptimizationUntil);
        if(tourOptimizationDate == null) tourOptimizationDate = DATE_NOT_LICENSED;

        String sateliteMapUntil = getClaimsComponent(response, "sateliteMapUntil", String.class);
        Date sateliteMapDate = DateUtils.licenseDateToDate(sateliteMapUntil);
        if(sateliteMapDate == null) sateliteMapDate = DATE_NOT_LICENSED;

        // The list and feature date fields never block the token; only the three required values
        // do.
        if(expiry != null && licensedFor != null && validTillDate != null) {
            return new LicenseToken(expiry, licensedFor, validTillDate, deviceIds, deviceType, platforms, maps, customerFiles,
                                    trafficUntilDate, tourOptimizationDate, sateliteMapDate);
        }

        return null;
    }

    @SuppressWarnings("SameParameterValue")
    private static <T> T getClaimsComponent(Claims response, String key, Class<T> targetClass) {
        return getClaimsComponent(response, key, targetClass, null);
    }

    /**
     * Claims.get throws RequiredTypeException when the stored value cannot be returned as
     * targetClass. That case prints the stack trace and returns defaultValue, so callers only see
     * a value or the default.
     */
    private static <T> T getClaimsComponent(Claims response, String key, Class<T> targetClass, T defaultValue) {
        try {
            return response.get(key, targetClass);
        } catch (RequiredTypeException rte) {
            rte.printStackTrace();
            return defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> getClaimsList(Claims response, String key) {
        try {
            List<?> values = response.get(key, List.class);
            if(values != null) {
                // only the type of the first element decides whether the list is accepted
                for(Object value : values) {
                    return value.getClass() == String.class ? (List<String>) values : Collections.emptyList();
                }
            }
        } catch (RequiredTypeException rte) {
            rte.printStackTrace();
        }

        return Collections.emptyList();
    }

    @NonNull
    public static String extractFetchedMapBundleIdentifier(GetMapInformationQuery.MapBundleObj mapBundleObj) {
        if(mapBundleObj == null) {
            return "";
        }
        return mapBundleObj.BundleName() + " " + mapBundleObj.BundleVersion();
    }

    /**
     * Copies the release fields one to one. The result is null only when the response is null.
     */
    public static ReleaseInformation wrapReleaseResponse(GetAllUserInformationQuery.Release response) {
        if(response == null) {
            return null;
        }

        ReleaseInformation releaseInformation = new ReleaseInformation();
        releaseInformation.setAppPath(response.AppPath());
        releaseInformation.setChangelogDE(response.ChangelogDE());
        releaseInformation.setChangelogDEMarkdown(response.ChangelogDEMarkdown());
        releaseInformation.setChangelogEN(response.ChangelogEN());
        releaseInformation.setChangelogENMarkdown(response.ChangelogENMarkdown());
        releaseInformation.setDate(response.Date());
        releaseInformation.setVersion(response.Version());
        releaseInformation.setMinAndroidVersion(response.MinAndroidVersion());

        return releaseInformation;
    }

    /**
     * Same field copy as wrapReleaseResponse, for the standalone release query.
     */
    public static ReleaseInformation wrapFetchedReleaseResponse(GetReleaseInformationQuery.GetReleaseInformation response) {
        if(response == null) {
            return null;
        }

        ReleaseInformation releaseInformation = new ReleaseInformation();
        releaseInformation.setAppPath(response.AppPath());
        releaseInformation.setChangelogDE(response.ChangelogDE());
        releaseInformation.setChangelogDEMarkdown(response.ChangelogDEMarkdown());
        releaseInformation.setChangelogEN(response.ChangelogEN());
        releaseInformation.setChangelogENMarkdown(response.ChangelogENMarkdown());
        releaseInformation.setDate(response.Date());
        releaseInformation.setVersion(response.Version());
        releaseInformation.setMinAndroidVersion(response.MinAndroidVersion());

        return releaseInformation;
    }

    /**
     * A null Compress becomes false, and a null maximum area or jam length becomes 0. intValue()
     * drops any fraction from the numeric values.
     */
    public static TrafficApi wrapTrafficApiResponse(GetAllUserInformationQuery.TrafficRequestApi response) {
        if(response == null) {
            return null;
        }

        TrafficApi trafficApi = new TrafficApi();
        trafficApi.setApiId(response.ApiId());
        trafficApi.setAuthorization(response.Authorization());
        trafficApi.setCompress(response.Compress() != null ? response.Compress() : false);
        trafficApi.setEndPoint(response.EndPoint());
        trafficApi.setEndPointV2(response.EndPointV2());
        trafficApi.setMaximumArea(response.MaximumArea() != null ? response.MaximumArea().intValue() : 0);
        trafficApi.setStage(response.Stage());
        trafficApi.setTrafficJamMinLength(response.TrafficJamMinimalLength() != null ? response.TrafficJamMinimalLength().intValue() : 0);

        return trafficApi;
    }

    /**
     * The force stage is always set to "", whatever the response contains; all other fields are
     * copied.
     */
    public static TourOptimizationApi wrapTourOptimizationApiResponse(GetAllUserInformationQuery.TourOptApi response) {
        if(response == null) {
            return null;
        }

        TourOptimizationApi tourOptimizationApi = new TourOptimizationApi();
        tourOptimizationApi.setApiId(response.ApiId());
        tourOptimizationApi.setApiKey(response.ApiKey());
        tourOptimizationApi.setEndPoint(response.EndPoint());
        tourOptimizationApi.setForceStage("");
        tourOptimizationApi.setMethodName(response.MethodName());
        tourOptimizationApi.setRegion(response.Region());
        tourOptimizationApi.setStageMaxCount(response.StageMaxCount());
        tourOptimizationApi.setStageMaxSize(response.StageMaxSize());
        tourOptimizationApi.setStageNames(response.StageNames());
        tourOptimizationApi.setTimeout(response.Timeout());

        return tourOptimizationApi;
    }

    /**
     * Builds a UserInformation from a legacy entry. The release, APIs, user group and provider
     * bundle are set to null and the maps to an empty list, so no nested part is filled from this
     * entry. The map bundle stays as the legacy string, and no license mode is set here.
     */
    public static UserInformation wrapLegacyUserInformationResponse(LegacyLicenseInformation response) {
        if(response == null) {
            return null;
        }

        UserInformation userInformation = new UserInformation();

        userInformation.setLicensePath(response.getLicensePath());
        userInformation.setLoggingEnabled(response.getLoggingEnabled());
        userInformation.setMapProviderDate(response.getMapProviderDate());
        userInformation.setPullSettings(response.getPullSettings());
        userInformation.setReDownload(response.getReDownload());
        userInformation.setReleaseVersion(response.getReleaseVersion());
        userInformation.setSecurityHint(response.getSecurityHint());
        userInformation.setResponsibilityHint(response.getSecurityHint());
        userInformation.setTourOptimizationServiceDate(response.getTourOptimizationServiceDate());
        userInformation.setTourSyncDate(response.getTourSyncDate());
        userInformation.setTrafficServiceDate(response.getTrafficServiceDate());
        userInformation.setUserId(response.getUserId());
        userInformation.setUserName(response.getUserName());
        userInformation.setReleaseVersion(response.getReleaseVersion());
        userInformation.setRelease(null);
        userInformation.setTrafficApi(null);
        userInformation.setTourOptimizationApi(null);
        userInformation.setMaps(Collections.emptyList());
        userInformation.setLegacyMapBundle(response.getMapBundle());
        userInformation.setUserGroup(null);
        userInformation.setProviderBundle(null);

        return userInformation;
    }

    /**
     * Only name, title and resource bundle are copied. The design name mappings, managed data flag
     * and auto update size are left unset.
     */
    public static CognitoGroup wrapLegacyUserGroupResponse(LegacyCognitoGroup group) {
        if(group == null) {
            return null;
        }

        CognitoGroup cognitoGroup = new CognitoGroup();

        cognitoGroup.setGroupName(group.getGroupName());
        cognitoGroup.setGroupTitle(group.getGroupTitle());
        cognitoGroup.setResourceBundle(group.getResourceBundle());

        return cognitoGroup;
    }

    /**
     * Each included map name becomes a Map with only its name set. getIncludedMaps() is iterated
     * without a check, so it must be non-null.
     */
    public static List<Map> wrapLegacyMapBundleResponse(LegacyMapBundle response) {
        if(response == null) {
            return Collections.emptyList();
        }

        List<Map> maps = new ArrayList<>();
        for(String legacyMap : response.getIncludedMaps()) {
            Map map = new Map();
            map.setName(legacyMap);

            maps.add(map);
        }

        return maps;
    }

    /**
     * The minimum Android version is not read from the entry; it is fixed at LOLLIPOP (API 21).
     */
    public static ReleaseInformation wrapLegacyReleaseResponse(LegacyReleaseInformation response) {
        if(response == null) {
            return null;
        }

        ReleaseInformation releaseInformation = new ReleaseInformation();
        releaseInformation.setAppPath(response.getAppPath());
        releaseInformation.setChangelogDE(response.getChangelogDE());
        releaseInformation.setChangelogDEMarkdown(response.getChangelogDEMarkdown());
        releaseInformation.setChangelogEN(response.getChangelogEN());
        releaseInformation.setChangelogENMarkdown(response.getChangelogENMarkdown());
        releaseInformation.setDate(response.getDate());
        releaseInformation.setVersion(response.getVersion());
        releaseInformation.setMinAndroidVersion(Build.VERSION_CODES.LOLLIPOP);

        return releaseInformation;
    }

    /**
     * Copies every traffic field from the legacy entry unchanged.
     */
    public static TrafficApi wrapLegacyTrafficApiResponse(LegacyTrafficApi response) {
        if(response == null) {
            return null;
        }

        TrafficApi trafficApi = new TrafficApi();
        trafficApi.setApiId(response.getApiId());
        trafficApi.setAuthorization(response.getAuthorization());
        trafficApi.setCompress(response.getCompress());
        trafficApi.setEndPoint(response.getEndPoint());
        trafficApi.setEndPointV2(response.getEndPointV2());
        trafficApi.setMaximumArea(response.getMaximumArea());
        trafficApi.setStage(response.getStage());
        trafficApi.setTrafficJamMinLength(response.getTrafficJamMinLength());

        return trafficApi;
    }

    /**
     * Copies the legacy fields and, as in the query version, always sets the force stage to "".
     */
    public static TourOptimizationApi wrapLegacyTourOptimizationApiResponse(LegacyTourOptimizationApi response) {
        if(response == null) {
            return null;
        }

        TourOptimizationApi tourOptimizationApi = new TourOptimizationApi();
        tourOptimizationApi.setApiId(response.getApiId());
        tourOptimizationApi.setApiKey(response.getApiKey());
        tourOptimizationApi.setEndPoint(response.getEndPoint());
        tourOptimizationApi.setForceStage("");
        tourOptimizationApi.setMethodName(response.getMethodName());
        tourOptimizationApi.setRegion(response.getRegion());
        tourOptimizationApi.setStageMaxCount(response.getStageMaxCount());
        tourOptimizationApi.setStageMaxSize(response.getStageMaxSize());
        tourOptimizationApi.setStageNames(response.getStageNames());
        tourOptimizationApi.setTimeout(response.getTimeout());

        return tourOptimizationApi;
    }

    /**
     * Builds a map AddOn. FormatUtils.parseMapName fills the add-on from the map name and returns
     * false when the name does not parse, in which case this method returns null. Each file
     * becomes one S3Item under the map's folder.
     */
    public static AddOn wrapInformationInAddon(Map map, TranslationManager<?> translationManager, String tempPrefix) {
        AddOn addOn = new AddOn();

        if(!FormatUtils.parseMapName(addOn, map.getName(), translationManager)) {
            return null;
        }

        addOn.setVersion(map.getVersionCode());
        addOn.setTotalSize(map.getDownloadSize());
        // The identifier is the map name after SimpleTextUtils.removeLastUnderline, then "_", then
        // the map's version text.
        addOn.setIdentifier(SimpleTextUtils.removeLastUnderline(map.getName()) + "_" + map.getVersion());
        addOn.setType(AddOnType.ADD_ON_TYPE_MAP);

        for(String file : map.getFiles()) {
            S3Item item = new S3Item(map.getFolder(), file);
            // Map parts are placed under GeoData/Talvivio/ inside tempPrefix, so tempPrefix
            // must end with a separator.
            item.setDeviceDir(tempPrefix + "GeoData/Talvivio/");

            addOn.addPart(item);
        }

        return addOn;
    }

    /**
     * Reverse of wrapInformationInAddon for maps. The name comes from the add-on identifier, a
     * version of -1 becomes "", and the folder is taken from the first component, so the add-on
     * needs at least one part.
     */
    public static Map transformAddOnToMap(AddOn addOn) {
        Map map = new Map();
        map.setDownloadSize(addOn.getTotalSize());
        map.setName(addOn.getIdentifier());
        map.setVersion(addOn.getVersion() != -1 ? "" + addOn.getVersion() : "");
        map.setFolder(addOn.getComponents().get(0).getCloudDir());
        map.setFiles(addOn.getComponents().stream().map(S3Item::getFileName).collect(Collectors.toList()));

        return map;
    }

    /**
     * Converts each add-on in list order; one without parts makes the call throw.
     */
    public static List<Map> transformAddOnToMap(List<AddOn> addOns) {
        return addOns.stream()
                .map(TransformationUtils::transformAddOnToMap)
                .collect(Collectors.toList());
    }

    /**
     * Builds an extra-type AddOn for a resource and places each of its files on the device. The
     * version is the highest of the resource's version code and the versions found in its file
     * names.
     */
    public static AddOn wrapInformationInAddon(Resource resource, String tempPrefix, String dataDirectory, String resourceBucketRoot) {
        AddOn addOn = new AddOn();

        FormatUtils.parseResourceName(addOn, resource.getName());
        addOn.setIdentifier(resource.getId());
        addOn.setDescription(resource.getDescription());
        int version = resource.getVersionCode();
        for(String file : resource.getFiles()) {
            // The ending is removed first, so the version is read from the bare file name. A
            // larger number found there raises the add-on version.
            int currentVersion = SimpleTextUtils.extractMapVersion(SimpleTextUtils.removeFileEnding(file));
            if(version < currentVersion) {
                version = currentVersion;
            }
        }
        addOn.setVersion(version);
        addOn.setTotalSize(resource.getDownloadSize());
        addOn.setType(AddOnType.ADD_ON_TYPE_EXTRA);

        for(String file : resource.getFiles()) {
            // The bucket root is prefixed only when the folder does not already start with it, so
            // the root is never doubled. With root "res/", the folder "x/" becomes "res/x/", and
            // "res/x/" stays as it is.
            String cloudPrefix = resource.getFolder().startsWith(resourceBucketRoot) ? resource.getFolder() : resourceBucketRoot + resource.getFolder();
            S3Item item = new S3Item(cloudPrefix, file);
            // Zip files are placed directly in tempPrefix; every other file gets a path derived
            // from its cloud directory.
            if(file.endsWith(".zip")) {
                item.setDeviceDir(tempPrefix);
            } else {
                String localFilePath = item.getCloudDir();
                // The local path is cut to start at the last "Extra/" and then has that prefix
                // removed. For example, "res/a/Extra/Sounds/" becomes "Sounds/". Without "Extra/",
                // the whole cloud directory is used.
                int extraIndex = localFilePath.lastIndexOf("Extra/");
                if(extraIndex > -1) {
                    localFilePath = localFilePath.substring(extraIndex);
                }
                if(localFilePath.startsWith("Extra/")) {
                    localFilePath = localFilePath.substring("Extra/".length());
                }
                // The result decides whether the file goes under dataDirectory or tempPrefix. Both
                // are joined to the relative path with no separator added, so each must end with
                // one.
                boolean addToData = DeviceUtils.isPathInPublicDirectoryAResourceDirectory(localFilePath);
                item.setDeviceDir((addToData ? dataDirectory : tempPrefix) + localFilePath);
            }

            addOn.addPart(item);
        }

        return addOn;
    }

    /**
     * Reverse of the resource add-on wrapper. The name is the title plus "_" plus the version
     * unless the version is -1, and the folder comes from the first component, so at least one
     * part is required.
     */
    public static Resource transformAddOnToResource(AddOn addOn) {
        Resource resource = new Resource();
        resource.setId(addOn.getIdentifier());
        resource.setDescription(addOn.getDescription());
        resource.setDownloadSize(addOn.getTotalSize());
        resource.setName(addOn.getVersion() != -1 ? addOn.getTitle() + "_" + addOn.getVersion() : addOn.getTitle());
        resource.setVersion(addOn.getVersion() != -1 ? "" + addOn.getVersion() : "");
        resource.setFolder(addOn.getComponents().get(0).getCloudDir());
        resource.setFiles(addOn.getComponents().stream().map(S3Item::getFileName).collect(Collectors.toList()));

        return resource;
    }

    /**
     * Converts each add-on in list order.
     */
    public static List<Resource> transformAddOnToResource(List<AddOn> addOns) {
        return addOns.stream()
                .map(TransformationUtils::transformAddOnToResource)
                .collect(Collectors.toList());
    }

    /**
     * Copies the legacy bundle's metadata and resource lists one to one; the input must be
     * non-null.
     */
    public static ResourceBundle wrapInResourceBundle(LegacyResourceBundle legacyResourceBundle) {
        ResourceBundle resourceBundle = new ResourceBundle();
        resourceBundle.setName(legacyResourceBundle.getBundleName());
        resourceBundle.setDescription(legacyResourceBundle.getBundleDescription());
        resourceBundle.setTitle(legacyResourceBundle.getBundleTitle());
        resourceBundle.setVersion(legacyResourceBundle.getBundleVersion());
        resourceBundle.setExcludedResources(legacyResourceBundle.getExcludedResources());
        resourceBundle.setIncludedBundles(legacyResourceBundle.getIncludedBundles());
        resourceBundle.setIncludedResources(legacyResourceBundle.getIncludedResources());
        resourceBundle.setToDeleteResources(legacyResourceBundle.getToDeleteResources());

        return resourceBundle;
    }

    /**
     * Copies the fetched bundle's metadata and resource lists; the input must be non-null because
     * it is read without a check.
     */
    public static ResourceBundle wrapInResourceBundle(GetGroupResourceInformationQuery.Bundle resourceBundle) {
        ResourceBundle resBundle = new ResourceBundle();
        resBundle.setName(resourceBundle.BundleName());
        resBundle.setDescription(resourceBundle.BundleDescription());
        resBundle.setTitle(resourceBundle.BundleTitle());
        resBundle.setVersion(resourceBundle.BundleVersion());
        resBundle.setExcludedResources(resourceBundle.ExcludedResources());
        resBundle.setIncludedBundles(resourceBundle.IncludedBundles());
        resBundle.setIncludedResources(resourceBundle.IncludedResources());
        resBundle.setToDeleteResources(resourceBundle.ToDeleteResources());

        return resBundle;
    }

    /**
     * Combines the bundle metadata with one add-on per resource in the bundle. Resources go
     * through wrapFetchedResourceBundleResponse first, so their names and descriptions are filled
     * before the add-ons are built.
     */
    public static ResourceBundleWrapper wrapInResourceBundleWrapper(GetGroupResourceInformationQuery.Bundle resourceBundle, String tempPrefix,
            String dataDirectory, String resourceBucketRoot, TranslationManager<?> translationManager) {
        ResourceBundle resBundle = wrapInResourceBundle(resourceBundle);

        ResourceBundleWrapper bundleWrapper = new ResourceBundleWrapper();
        bundleWrapper.setResourceBundle(resBundle);

        // Add-ons are added in the bundle's resource order; the resource form of
        // wrapInformationInAddon never returns null.
        wrapFetchedResourceBundleResponse(resourceBundle, translationManager).stream()
                .map(resource -> TransformationUtils.wrapInformationInAddon(resource, tempPrefix, dataDirectory, resourceBucketRoot))
                .forEach(bundleWrapper::addAddOn);

        return bundleWrapper;
    }

    /**
     * Collects the array's entries as strings. Entries that getString rejects are logged and
     * skipped, and a null array gives an empty list.
     */
    private static List<String> jsonArrayToStringArray(JSONArray array) {
        List<String> stringArray = new ArrayList<>();
        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    stringArray.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringArray;
    }

    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    public static List<MarketingCampaign> wrapFetchedMarketingCampaignsResponse(List<FetchMarketingsCampaignsQuery.GetMarketingCampaign> response) {
        return response.stream()
                .map(element -> {
                    try {
                        String actionTypeRaw = element.ActionType();
                        String actionData = element.ActionData();
                        String actionTextRaw = element.ActionText();

                        MarketingCampaign.Action action = null;
                        // An action is built only when type, data and text are all present and the
                        // type is exactly "Link", "Email" or "Phone". Any other type leaves the
                        // action null while keeping the campaign.
                        if(actionTypeRaw != null && actionData != null && actionTextRaw != null) {
                            switch (actionTypeRaw) {
                                case "Link":
                                    action = MarketingCampaign.Action.webLink(actionData, actionTextRaw);
                                    break;
                                case "Email":
                                    action = MarketingCampaign.Action.mail(actionData, actionTextRaw);
                                    break;
                                case "Phone":
                                    action = MarketingCampaign.Action.phone(actionData, actionTextRaw);
                                    break;
                            }
                        }

                        return new MarketingCampaign(UUID.fromString(element.Id()), element.Url(), element.ButtonText(), action, LocalDate.now());
                    } catch (final Exception e) {
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
