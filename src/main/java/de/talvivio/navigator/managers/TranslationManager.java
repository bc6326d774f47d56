/*
 * Declares the text and localization operations a manager subclass must supply: formatted and
 * plural strings, route instruction text, country, vehicle, road and map names, and messages for
 * router, SDK and backend errors. Every operation returns a String and is left abstract here. The
 * only implemented member is the static translate helper, which works on an id string alone
 * without any manager state.
 */
package de.talvivio.navigator.managers;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.dbentries.LegacyResourceName;
import de.talvivio.navigator.models.Resource;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.RoadBlockItem;

/**
 * M is bounded by AppManager and passed on to LBManager, so a subclass is tied to one app manager
 * type.
 */
public abstract class TranslationManager<M extends AppManager> extends LBManager<M> {

    public static final String UNKNOWN = "Unknown";

    /**
     * The overloads take either an int resource id or a text key. formatArgs is varargs, so
     * callers may pass no arguments.
     */
    public abstract String getString(int resId, Object... formatArgs);

    public abstract String getString(String text, Object... formatArgs);

    /**
     * The quantity is given separately from formatArgs, so the plural form can be chosen apart
     * from the values substituted into the text.
     */
    public abstract String getQuantityString(String text, int quantity, Object... formatArgs);

    public abstract String getInstructionText(RouteStep routeStep);

    public abstract String getCommandText(RouteStep routeStep);

    public abstract String getCountryName(int geoRegionId);

    public abstract String getCountyIconPath(int geoRegionId);

    public abstract String getOptimizationModeDescription(RouteOptions.OptimizationModes optimizationModes);

    public abstract String getVehicleClassDescription(VehicleProperties.VehicleClass vehicleClass);

    public abstract String getRouterWarningMessageFor(Router.RoutingWarning routingWarning, boolean withDetails);

    public abstract String getSdkErrorMessageFor(int error);

    public abstract String getTextForAwsError(AwsError awsError);

    public abstract String getCountryNameFor(String type);

    public abstract String getMapTypeFor(String type);

    public abstract String getPoiCategoryNameFor(String poiCategory);

    public abstract String getAddOnDescription(AddOn addOn, String countryId, String mapType);

    public abstract String getMapDescription(AddOn addOn, String countryId);

    public abstract String getResourcesDescription(Resource resource);

    public abstract String getExtraDescription(AddOn addOn, LegacyResourceName resourcePackage);

    /**
     * This overload takes plain ids plus an int description id instead of an AddOn object.
     */
    public abstract String getAddOnDescription(String countryId, String mapType, int outdatedDescriptionId);

    public abstract String translateIterativeSearchMarks(String markedText);

    public abstract String getProviderFor(String providerId);

    /**
     * Road class titles come either from a Location or directly from a numeric road class id.
     */
    public abstract String getRoadClassTitle(Location location);

    public abstract String getRoadClassTitle(int roadClassId);

    public abstract String getStringFromThrowable(Throwable throwable);

    public abstract String getLanguageNameForLanguageCode(String languageCode);

    public abstract String getOSLanguage();

    public abstract String getRoadblockDirectionDescription(RoadBlockItem.RoadBlockDirection roadBlockDirection);

    public abstract String getDetailedDestinationInfo(int distanceToDestination);

    public abstract String createBetweenTwoLocationsText(String startLocation, String endLocation);

    /**
     * Static and independent of any instance. A null id throws NullPointerException at the length
     * check.
     */
    public static String translate(String id) {

        // Ids of four characters or fewer skip the header check and reach the final return, which
        // yields an empty string.
        if (id.length() > 4) {
            String header = id.substring(0, 4);

            switch (header) {

                case "@en:":
                case "@de:":
                    // These two headers leave the switch and also end at the final return of an
                    // empty string.
                    break;

                default:
                    // Any other id of five or more characters loses its first five characters. For
                    // example, "@fr: Bonjour" has header "@fr:" and returns "Bonjour", and a
                    // five-character id returns an empty string.
                    return id.substring(5, id.length());
            }
        }

        return "";
    }
}
