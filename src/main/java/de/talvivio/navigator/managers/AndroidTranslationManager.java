/*
 * Turns navigation data, codes and exceptions into localized, user-facing text by looking up
 * Android string resources through the Context held by the shared manager. Nearly every method
 * first checks that a Context is present and otherwise returns an empty or fixed fallback string.
 * Route guidance text is built in layers: the instruction text adds the next street to the command
 * text, and the command text maps command types and turn angles to phrases. Add-on and resource
 * descriptions join a file-type label from getFileTypeDescription with a formatted version number.
 * The name-based getString variants resolve resource fields by reflection at run time.
 */
package de.talvivio.navigator.managers;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.roads.EdgeAttributes;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.R;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dbentries.LegacyResourceName;
import de.talvivio.navigator.models.Resource;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.utils.FormatUtils;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.logging.Level;

import javax.inject.Inject;

/**
 * Scoped per activity by Dagger. It keeps no fields of its own and reads everything through the
 * inherited shared manager.
 */
@ActivityScope
public class AndroidTranslationManager
        extends TranslationManager<AndroidManager> {

    /**
     * Injectable no-argument constructor, so Dagger can build the instance. All setup is left to
     * the superclass.
     */
    @Inject
    public AndroidTranslationManager() {
        super();
    }
    
    /**
     * Fetches the Context anew on each call instead of caching it, which is why methods call it
     * repeatedly. It can be null, and the guards throughout the class test exactly this value.
     */
    private Context getContext() {
        return getSharedManager().getContext();
    }

    /**
     * Returns the language part of the JVM's default locale, for example "de" on a German device.
     * This matches the two-letter codes that getLanguageNameForLanguageCode accepts.
     */
    @Override
    public String getOSLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Maps each AWS error value to its string resource, and NO_WLAN_CONNECTION shares the
     * server-connection text. A null error, a missing Context or an enum value without a case all
     * yield an empty string, so callers can test for emptiness instead of null.
     */
    @Override
    public String getTextForAwsError(AwsError error) {
        if (error != null && getContext() != null) {
            switch (error) {
                case NO_CONNECTION_CLIENT: {
                    return getContext().getString(R.string.lb_string_aws_error_no_connection_client);
                }
                case NO_CONNECTION_SERVER: {
                    return getContext().getString(R.string.lb_string_aws_error_no_connection_server);
                }
                case NO_WLAN_CONNECTION: {
                    return getContext().getString(R.string.lb_string_aws_error_no_connection_server);
                }
                case FILE_NOT_FOUND: {
                    return getContext().getString(R.string.lb_string_aws_error_file_not_found);
                }
                case FILE_TYPE_UNKNOWN: {
                    return getContext().getString(R.string.lb_string_aws_error_file_type_unknown);
                }
                case PROGRESS_ERROR: {
                    return getContext().getString(R.string.lb_string_aws_error_progress_error);
                }
                case EXCEED_SPACE_ERROR: {
                    return getContext().getString(R.string.lb_string_aws_error_exceed_space);
                }
                case IO_ERROR: {
                    return getContext().getString(R.string.lb_string_aws_error_i_o_error);
                }
                case MD5_TOO_SHORT: {
                    return getContext().getString(R.string.lb_string_aws_error_md5_too_short);
                }
                case MD5_EMPTY: {
                    return getContext().getString(R.string.lb_string_aws_error_md5_empty);
                }
                case MD5_DIFFERS: {
                    return getContext().getString(R.string.lb_string_aws_error_md5_differs);
                }
                case NOT_SIGNED_IN: {
                    return getContext().getString(R.string.lb_string_aws_error_not_signed_in);
                }
                default: {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Builds a message from the exception's type, checked in order. For invalid-parameter and
     * invalid-password exceptions, one extra line is added to the base text for each phrase found
     * in the lower-cased exception message, so several matches stack. For example, a message
     * mentioning both "username" and "password" yields the base text plus two lines. Other
     * recognized types give a single text, and an unrecognized exception or a missing Context
     * gives an empty string.
     */
    @Override
    public String getStringFromThrowable(Throwable exception) {
        String message = "";
        if (exception != null && getContext() != null) {
            if (exception instanceof InvalidParameterException ||
                    exception instanceof InvalidPasswordException) {
                message = getContext().getString(R.string.lb_string_aws_exc_invalidParam);
                // The phrase checks are independent ifs, not else-ifs, so each matching phrase
                // adds its own line. "length greater" and "not long enough" append the same
                // code-input hint.
                if (exception.getMessage().toLowerCase().contains("username")) {
                    message += "\n" + getContext().getString(R.string.username_text_invalid);
                }
                if (exception.getMessage().toLowerCase().contains("password")) {
                    message += "\n" + getContext().getString(R.string.sign_in_password_invalid);
                }
                if (exception.getMessage().toLowerCase().contains("no registered")) {
                    message += "\n" + getContext().getString(R.string.password_change_failed_text);
                }
                if (exception.getMessage().toLowerCase().contains("length greater")) {
                    message += "\n" + getContext().getString(R.string.forgot_password_input_code_exc);
                }

                if (exception.getMessage().toLowerCase().contains("not long enough")) {
                    message += "\n" + getContext().getString(R.string.forgot_password_input_code_exc);
                }

                if (exception.getMessage().toLowerCase().contains("conform to policy")) {
                    message += "\n" + getContext().getString(R.string.forgot_password_not_different);
                }
            } else if (exception instanceof NotAuthorizedException) {
                // An expired session is told apart from other authorization failures only by the
                // phrase "invalid session" in the message. Anything else becomes the generic
                // not-authorized text.
                if (exception.getMessage().toLowerCase().contains("invalid session")) {
                    message = getContext().getString(R.string.lb_string_aws_exc_session_outdated);
                } else {
                    message = getContext().getString(R.string.lb_string_aws_exc_notAuthorized);
                }
            } else if (exception instanceof UserNotFoundException) {
                message = getContext().getString(R.string.lb_string_aws_exc_userNotFound);
            } else if (exception instanceof LimitExceededException) {
                message = getContext().getString(R.string.lb_string_aws_attempt_limit_exceeded);
            } else if (exception instanceof CodeMismatchException) {
                // Returns directly instead of going through message, with the same effect as the
                // assignments in the other branches.
                return getContext().getString(R.string.lb_string_aws_code_invalid);
            } else if (exception instanceof AmazonClientException) {
                // This check must stay last. The Cognito service exceptions above derive, through
                // AmazonServiceException, from AmazonClientException, so testing it earlier would
                // turn every one of them into the no-network text.
                return getContext().getString(R.string.lb_string_aws_no_network_connection_message);
            }
        }
        return message;
    }


    /**
     * Starts from the command text and, when the step names a next street or road number, appends
     * a switch-onto phrase built by FormatUtils.getStreetText. The step must be non-null whenever
     * a Context exists: its fields are read directly here, even though getCommandText itself
     * returns "Error" for a null step.
     */
    @Override
    public String getInstructionText(RouteStep step) {
        String result = getCommandText(step);

        // command type 22: arrival at a via point
        if (getContext() != null &&
                (((step.nextStreetName != null
                        && !step.nextStreetName.isEmpty())
                        || (step.nextRoadNumber != null
                        && !step.nextRoadNumber.isEmpty()))
                        && step.commandType != 22)) {
            // Either a street name or a road number is enough. For example, a step with an empty
            // street name but road number "B27" still gets the suffix, and getStreetText receives
            // both values with an empty prefix.
            result += " " + getContext().getString(
                    R.string.lb_string_route_step_command_switch_onto,
                    FormatUtils.getStreetText("", step.nextStreetName, step.nextRoadNumber));
        }
        return result;
    }

    /**
     * Picks a phrase by command type, mostly formatted with the step's distance text. Types with
     * no case keep the no-command text, while a null step or a missing Context gives the literal
     * "Error".
     */
    @Override
    public String getCommandText(RouteStep step) {
        if (getContext() != null && step != null) {
            // Formatted once up front because nearly every branch needs it. Departure, type 0, is
            // the one case that ignores it.
            String distanceText = FormatUtils.getDistanceText(step.getDistance());
            // Default result, kept for any command type not listed in the switch.
            String result = getContext().getString(R.string.lb_string_route_step_command_no_command);
            switch (step.commandType) {
                case 16: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_keep_left,
                            distanceText);
                    break;
                }
                case 15: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_keep_right,
                            distanceText);
                    break;
                }
                case 11: {
                    // Type 11 is the only case that depends on the angle. Its text comes from the
                    // 45-degree sectors in getDirectionCommandText.
                    result = getDirectionCommandText(step.commandAngle, distanceText);
                    break;
                }
                case 12: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_turn_if_possible,
                            distanceText);
                    break;
                }
                case 3: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_slip_exit,
                            distanceText);
                    break;
                }
                case 2: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_ferry,
                            distanceText);
                    break;
                }
                case 17: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_car_train,
                            distanceText);
                    break;
                }
                case 0: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_departure);
                    break;
                }
                case 1: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_arrival,
                            distanceText);
                    break;
                }
                case 10: {
                    // The roundabout text takes two format arguments, the distance first and then
                    // the step's exit number. The resource must have matching placeholders in that
                    // order.
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_enter_circle,
                            distanceText,
                            step.commandExitNumber);
                    break;
                }
                case 22: {
                    result = getContext().getString(
                            R.string.lb_string_route_step_command_arrival_via,
                            distanceText);
                    break;
                }
            }
            return result;
        }
        return "Error";
    }

    // angle in radians; sectors of 45 degrees with bounds at 23, 68, 113, ... 338 degrees
    private String getDirectionCommandText(double commandAngle, String distanceText) {
        // Example: an angle of 1.5 rad is not below 1.1868 but is below 1.9722, so it gives the
        // right-turn text. An angle of 3.14 rad falls in the band around a half turn and gives the
        // turn-if-possible text. A NaN angle fails every comparison and, like a missing Context,
        // ends at "Error Direction".
        if (getContext() != null) {
            // The bounds are the sector edges in radians, for example 0.4014 rad ≈ 23°, 1.1868 rad
            // ≈ 68°, 1.9722 rad ≈ 113°. Each band is 45° (≈0.7854 rad) wide, and an angle below
            // the first bound or at or above the last bound counts as straight.
            if (commandAngle < 0.4014257279586958 || commandAngle >= 5.899212871740834) {
                return getContext().getString(R.string.lb_string_route_step_command_standard_straight, distanceText);
            } else if (commandAngle < 1.1868238913561442) {
                return getContext().getString(R.string.lb_string_route_step_command_standard_half_right, distanceText);
            } else if (commandAngle < 1.9722220547535925) {
                return getContext().getString(R.string.lb_string_route_step_command_standard_right, distanceText);
            } else if (commandAngle < 2.7576202181510405) {
                return getContext().getString(R.string.lb_string_route_step_command_standard_sharp_right, distanceText);
            } else if (commandAngle < 3.543018381548489) {
                return getContext().getString(R.string.lb_string_route_step_command_turn_if_possible, distanceText);
            } else if (commandAngle < 4.328416544945937) {
                return getContext().getString(R.string.lb_string_route_step_command_standard_sharp_left, distanceText);
            } else if (commandAngle < 5.113814708343385) {
                return getContext().getString(R.string.lb_string_route_step_command_standard_left, distanceText);
            } else if (commandAngle < 5.899212871740834) {
                return getContext().getString(R.string.lb_string_route_step_command_standard_half_left, distanceText);
            }
        }
        return "Error Direction";
    }

    /**
     * Maps a raw category name to its localized label by exact, case-sensitive match. Unknown
     * names come back unchanged, and so does every name when no Context exists. The category must
     * be non-null whenever a Context exists, because a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public String getPoiCategoryNameFor(String category) {
        if (getContext() != null) {
            switch (category) {
                case "Airport":
                    return getContext().getString(R.string.lb_string_poi_airport);
                case "Park_and_Recreation_Area":
                    return getContext().getString(R.string.lb_string_poi_park);
                case "Tourist_Attraction":
                    return getContext().getString(R.string.lb_string_poi_tourist_a);
                case "Shopping_Center":
                    return getContext().getString(R.string.lb_string_poi_shopping);
                case "Hotel_or_Motel":
                    return getContext().getString(R.string.lb_string_poi_hotel);
                case "Restaurant":
                    return getContext().getString(R.string.lb_string_poi_restaurant);
                case "Petrol_Station":
                    return getContext().getString(R.string.lb_string_poi_petrol);
                case "Bank":
                    return getContext().getString(R.string.lb_string_poi_bank);
                case "Post_Office":
                    return getContext().getString(R.string.lb_string_poi_post);
                case "Parking_Garage":
                    return getContext().getString(R.string.lb_string_poi_parking);
                case "Theater":
                    return getContext().getString(R.string.lb_string_poi_theater);
                case "Railway_Station":
                    return getContext().getString(R.string.lb_string_poi_railway);
                case "Hospital":
                    return getContext().getString(R.string.lb_string_poi_hospital);
                case "Camping_Ground":
                    return getContext().getString(R.string.lb_string_poi_camping);
                case "School":
                    return getContext().getString(R.string.lb_string_poi_school);
                case "Tourist_Information":
                    return getContext().getString(R.string.lb_string_poi_tourist_i);
                case "College_or_University":
                    return getContext().getString(R.string.lb_string_poi_college);
                case "Department_Store":
                    return getContext().getString(R.string.lb_string_poi_department);
                case "Police_Station":
                    return getContext().getString(R.string.lb_string_poi_police);
                case "Rest_Area":
                    return getContext().getString(R.string.lb_string_poi_rest);
                case "Museum":
                    return getContext().getString(R.string.lb_string_poi_museum);
                case "Rent_a_Car_Facility":
                    return getContext().getString(R.string.lb_string_poi_rent);
                case "Pharmacy":
                    return getContext().getString(R.string.lb_string_poi_pharmacy);
                case "Sports_Center":
                    return getContext().getString(R.string.lb_string_poi_sport);
                case "Repair_Facility":
                    return getContext().getString(R.string.lb_string_poi_repair);
                case "Embassy":
                    return getContext().getString(R.string.lb_string_poi_embassy);
                case "Community_Center":
                    return getContext().getString(R.string.lb_string_poi_community);
                case "Place_of_Worship":
                    return getContext().getString(R.string.lb_string_poi_worship);
                case "Exhibition_Centre":
                    return getContext().getString(R.string.lb_string_poi_exhibition);
                case "Frontier_Crossing":
                    return getContext().getString(R.string.lb_string_poi_frontier);
                case "Ferry_Terminal":
                    return getContext().getString(R.string.lb_string_poi_ferry);
                case "Open_Parking_Area":
                    return getContext().getString(R.string.lb_string_poi_open_parking);
                case "section_center":
                    return getContext().getString(R.string.lb_string_poi_section_centers);
                case "Forstl_Abteilungen":
                    return getContext().getString(R.string.lb_string_poi_sections);
                case "Wegerestriktionen":
                    return getContext().getString(R.string.lb_string_poi_forestry_restrictions);
                case "Rettungspunkte":
                    return getContext().getString(R.string.lb_string_poi_rescue_points);
            }
        }
        return category;
    }

    /**
     * Maps a three-letter country code to a country name, ignoring case, so "DEU" and "deu" both
     * give Germany. Codes outside the list and a missing Context both return the literal
     * "Unknown". The code must be non-null when a Context exists, since it is lower-cased before
     * the switch.
     */
    @Override
    public String getCountryNameFor(String countryCode) {
        if (getContext() != null) {
            switch (countryCode.toLowerCase()) {
                case "deu":
                    return getContext().getString(R.string.lb_string_country_germany);
                case "che":
                    return getContext().getString(R.string.lb_string_country_switzerland);
                case "lux":
                    return getContext().getString(R.string.lb_string_country_luxembourg);
                case "aut":
                    return getContext().getString(R.string.lb_string_country_austria);
                case "bel":
                    return getContext().getString(R.string.lb_string_country_belgium);
                case "nld":
                    return getContext().getString(R.string.lb_string_country_netherlands);
                case "fra":
                    return getContext().getString(R.string.lb_string_country_france);
                case "esp":
                    return getContext().getString(R.string.lb_string_country_spain);
                case "ita":
                    return getContext().getString(R.string.lb_string_country_italy);
                case "dnk":
                    return getContext().getString(R.string.lb_string_country_denmark);
                case "swe":
                    return getContext().getString(R.string.lb_string_country_sweden);
                case "nor":
                    return getContext().getString(R.string.lb_string_country_norway);
                case "bra":
                    return getContext().getString(R.string.lb_string_country_brazil);
                case "prt":
                    return getContext().getString(R.string.lb_string_country_portugal);
                case "fin":
                    return getContext().getString(R.string.lb_string_country_finland);
                case "irl":
                    return getContext().getString(R.string.lb_string_country_ireland);
                case "gbr":
                    return getContext().getString(R.string.lb_string_country_greatBritain);
                case "tur":
                    return getContext().getString(R.string.lb_string_country_turkey);
                case "pol":
                    return getContext().getString(R.string.lb_string_country_poland);
                case "mlt":
                    return getContext().getString(R.string.lb_string_country_malta);
                case "cze":
                    return getContext().getString(R.string.lb_string_country_czech);
            }
        }
        return "Unknown";
    }

    /**
     * Maps a numeric country ID to its name, using the same set of IDs as getCountyIconPath.
     * Unlike getCountryNameFor, an unlisted ID returns the localized unknown text when a Context
     * exists. It falls back to the literal "Unknown" only when there is no Context.
     */
    @Override
    public String getCountryName(int countryId) {

        if (getContext() != null) {
            switch (countryId) {
                case 0:
                    return getContext().getString(R.string.lb_string_country_germany);
                case 2:
                    return getContext().getString(R.string.lb_string_country_switzerland);
                case 3:
                    return getContext().getString(R.string.lb_string_country_luxembourg);
                case 1:
                    return getContext().getString(R.string.lb_string_country_austria);
                case 4:
                    return getContext().getString(R.string.lb_string_country_belgium);
                case 5:
                    return getContext().getString(R.string.lb_string_country_netherlands);
                case 6:
                    return getContext().getString(R.string.lb_string_country_france);
                case 7:
                    return getContext().getString(R.string.lb_string_country_spain);
                case 8:
                    return getContext().getString(R.string.lb_string_country_italy);
                case 9:
                    return getContext().getString(R.string.lb_string_country_denmark);
                case 13:
                    return getContext().getString(R.string.lb_string_country_portugal);
                case 14:
                    return getContext().getString(R.string.lb_string_country_sweden);
                case 15:
                    return getContext().getString(R.string.lb_string_country_norway);
                case 16:
                    return getContext().getString(R.string.lb_string_country_greatBritain);
                case 29:
                    return getContext().getString(R.string.lb_string_country_czech);
                case 32:
                    return getContext().getString(R.string.lb_string_country_finland);
                case 34:
                    return getContext().getString(R.string.lb_string_country_greece);
                case 37:
                    return getContext().getString(R.string.lb_string_country_ireland);
                case 41:
                    return getContext().getString(R.string.lb_string_country_malta);
                case 43:
                    return getContext().getString(R.string.lb_string_country_poland);
                case 45:
                    return getContext().getString(R.string.lb_string_country_russia);
                case 47:
                    return getContext().getString(R.string.lb_string_country_slovakia);
                case 49:
                    return getContext().getString(R.string.lb_string_country_turkey);
                case 76:
                    return getContext().getString(R.string.lb_string_country_brazil);
                case 237:
                    return getContext().getString(R.string.lb_string_country_usa);
                case 83:
                    return getContext().getString(R.string.lb_string_country_canada);
                default:
                    return getContext().getString(R.string.lb_string_unknown);
            }
        }
        return "Unknown";
    }

    /**
     * Builds the flag image path for a country ID by appending a per-country file name to the flag
     * folder; for example, ID 0 gives the folder plus "d.png". It needs no Context. An unlisted ID
     * returns the four-character text "null" rather than a null reference, so callers must compare
     * against that string.
     */
    @Override
    public String getCountyIconPath(int countryId) {
        switch (countryId) {
            case 0:
                return getCountryIconPath() + "d.png";
            case 1:
                return getCountryIconPath() + "a.png";
            case 2:
                return getCountryIconPath() + "ch.png";
            case 3:
                return getCountryIconPath() + "l.png";
            case 4:
                return getCountryIconPath() + "b.png";
            case 5:
                return getCountryIconPath() + "nl.png";
            case 6:
                return getCountryIconPath() + "f.png";
            case 7:
                return getCountryIconPath() + "e.png";
            case 8:
                return getCountryIconPath() + "i.png";
            case 9:
                return getCountryIconPath() + "dk.png";
            case 13:
                return getCountryIconPath() + "p.png";
            case 14:
                return getCountryIconPath() + "s.png";
            case 15:
                return getCountryIconPath() + "n.png";
            case 16:
                return getCountryIconPath() + "gb.png";
            case 32:
                return getCountryIconPath() + "fin.png";
            case 34:
                return getCountryIconPath() + "gr.png";
            case 37:
                return getCountryIconPath() + "irl.png";
            case 41:
                return getCountryIconPath() + "m.png";
            case 43:
                return getCountryIconPath() + "pl.png";
            case 29:
                return getCountryIconPath() + "cz.png";
            case 45:
                return getCountryIconPath() + "ru.png";
            case 47:
                return getCountryIconPath() + "sk.png";
            case 49:
                return getCountryIconPath() + "tr.png";
            case 76:
                return getCountryIconPath() + "bra.png";
            case 237:
                return getCountryIconPath() + "us.png";
            case 83:
                return getCountryIconPath() + "can.png";
            default:
                return "null";
        }
    }

    /**
     * Flag folder below the private data path. The trailing slash lets getCountyIconPath append a
     * bare file name.
     */
    private String getCountryIconPath() {
        return getPrivateDataPath() + "LocalionM/Graphics/640/SineGeo/flags/";
    }

    /**
     * Compares the mask for equality rather than testing bits, so only the four listed values
     * produce a label. A value that combines two of them, such as 4 | 64, matches no case and
     * returns an empty string. Each label carries a trailing newline.
     */
    @Override
    public String getDetailedDestinationInfo(int destinationInfoMask) {
        if (getContext() != null) {
            switch (destinationInfoMask) {
                case 524288: {
                    return getContext().getString(R.string.lb_string_bold_favorite) + "\n";
                }
                case 4: {
                    return getContext().getString(R.string.lb_string_bold_poi) + "\n";
                }
                case 64: {
                    return getContext().getString(R.string.lb_string_bold_coordinate) + "\n";
                }
                case 262144: {
                    return getContext().getString(R.string.lb_string_bold_roadblock) + "\n";
                }
            }
        }
        return "";
    }

    /**
     * Maps a vehicle class to its settings label, and any class without a case is shown as
     * passenger. The class must be non-null when a Context exists, because switching on a null
     * enum throws NullPointerException. Without a Context the result is empty.
     */
    @Override
    public String getVehicleClassDescription(VehicleProperties.VehicleClass vehicleClass) {
        if (getContext() != null) {
            switch (vehicleClass) {
                case PASSENGER: {
                    return getContext().getString(R.string.lb_string_settings_vehicle_passenger);
                }
                case EMERGENCY: {
                    return getContext().getString(R.string.lb_string_settings_vehicle_emergency);
                }
                case TRACTOR: {
                    return getContext().getString(R.string.lb_string_settings_vehicle_tractor);
                }
                case TRUCK: {
                    return getContext().getString(R.string.lb_string_settings_vehicle_truck);
                }
                case BICYCLE: {
                    return getContext().getString(R.string.lb_string_settings_vehicle_bicycle);
                }
                case PEDESTRIAN: {
                    return getContext().getString(R.string.lb_string_settings_vehicle_pedestrian);
                }
                default: {
                    return getContext().getString(R.string.lb_string_settings_vehicle_passenger);
                }
            }
        }
        return "";
    }

    /**
     * Maps an optimization mode to its label. It falls back to the enum constant's name when there
     * is no Context and for any mode without a case. The mode must be non-null, since both the
     * switch and name() dereference it.
     */
    @Override
    public String getOptimizationModeDescription(RouteOptions.OptimizationModes optimizationMode) {
        if (getContext() != null) {
            switch (optimizationMode) {
                case FAST: {
                    return getContext().getString(R.string.lb_string_vehicle_optimization_mode_fast);
                }
                case SHORT: {
                    return getContext().getString(R.string.lb_string_vehicle_optimization_mode_short);
                }
                case OPTIMAL: {
                    return getContext().getString(R.string.lb_string_vehicle_optimization_mode_optimal);
                }
            }
        }
        return optimizationMode.name();
    }

    /**
     * Maps a roadblock direction to its label, falling back to the constant's name or an empty
     * string. The null test in the fallback only helps when no Context exists; with a Context,
     * switching on a null direction throws NullPointerException first.
     */
    @Override
    public String getRoadblockDirectionDescription(RoadBlockItem.RoadBlockDirection direction) {
        if (getContext() != null) {
            switch (direction) {
                case BOTH_DIRECTIONS: {
                    return getContext().getString(R.string.lb_string_blockedBothDirections);
                }
                case FROM_A_TO_B: {
                    return getContext().getString(R.string.lb_string_blockedFromAtoB);
                }
                case FROM_B_TO_A: {
                    return getContext().getString(R.string.lb_string_blockedFromBtoA);
                }
            }
        }
        return (direction != null)?direction.name():"";
    }

    /**
     * Joins map details selected by single letters in mapInfos: p for provider, t for type, r for
     * release and s for size. The parts are always emitted in that order, whatever order the
     * letters appear in. Each part is a localized title, a colon with non-breaking space, and the
     * value, and parts are separated by ", ". For example, mapInfos "sr" on an add-on with a
     * release number and a non-zero size gives the version part followed by the size part.
     */
    @Override
    public String getMapDescription(AddOn addOn, String mapInfos) {
        String map = "";
        if (getContext() != null) {
            String provider = getContext().getString(R.string.lb_string_map_provider_title);
            String type = getContext().getString(R.string.lb_string_map_type_title);
            String version = getContext().getString(R.string.lb_string_map_version_title);
            String size = getContext().getString(R.string.lb_string_map_size_title);
            String colon = getContext().getString(R.string.lb_string_colon_with_non_breaking_space);

            // An empty metadata string suppresses its part even when the letter is requested. The
            // metadata getter must return a non-null value here, as isEmpty is called on it
            // directly.
            String mapProvider = addOn.getMetaDataString("MAP_PROVIDER");
            if (mapInfos.contains("p") && !mapProvider.isEmpty()) {
                map = provider + colon + mapProvider;
            }

            String mapType = addOn.getMetaDataString("MAP_TYPE");
            if (mapInfos.contains("t") && !mapType.isEmpty()) {
                if (map.length() > 0) {
                    map += ", ";
                }
                map += type + colon + mapType;
            }

            // A release number of -1 marks a missing value and suppresses the version part.
            // Otherwise the number is passed to getFormattedVersion as its decimal text.
            int releaseNumber = addOn.getMetaDataInt("RELEASE_NUMBER");
            if (mapInfos.contains("r") && releaseNumber != -1) {
                if (map.length() > 0) {
                    map += ", ";
                }
                map += version + colon + FormatUtils.getFormattedVersion("" + releaseNumber);
            }

            // The size part is left out when the total size is zero. The separator is only
            // inserted after an earlier part was written, so the result never starts with ", ".
            if (mapInfos.contains("s") && addOn.getTotalSize() != 0) {
                if (map.length() > 0) {
                    map += ", ";
                }
                map += size + colon + FormatUtils.getBytesString(addOn.getTotalSize());
            }
        }

        return map;
    }

    /**
     * Builds a file-type label followed by a version in parentheses taken from the add-on's
     * release metadata. It also stores the result on the add-on through setDescription. Without a
     * Context nothing is stored and an empty string is returned; with release -1 only the label
     * remains.
     */
    @Override
    public String getAddOnDescription(AddOn addOn, String folder, String resource) {
        String result = "";
        if (getContext() != null) {
            String typeVersion = "";
            typeVersion += getFileTypeDescription(folder, resource);
            int releaseNumber = addOn.getMetaDataInt("RELEASE_NUMBER");
            if (!typeVersion.isEmpty()) {
                result += typeVersion;
            }

            if (releaseNumber != -1) {
                result += " (" + FormatUtils.getFormattedVersion("" + releaseNumber) + ")";
            }
            addOn.setDescription(result);
        }
        return result;
    }

    /**
     * Same layout as the AddOn overload, but it takes the version code directly and stores
     * nothing. Passing -1 leaves only the file-type label.
     */
    @Override
    public String getAddOnDescription(String folderPath, String fileName, int versionCode) {
        String result = "";
        if (getContext() != null) {
            String typeVersion = "";
            typeVersion += getFileTypeDescription(fileName, folderPath);
            if (!typeVersion.isEmpty()) {
                result += typeVersion;
            }

            if (versionCode != -1) {
                result += " (" + FormatUtils.getFormattedVersion("" + versionCode) + ")";
            }
        }
        return result;
    }

    /**
     * Combines a legacy resource's description with the release number. A null extraName, or one
     * whose description is null, contributes nothing. When text was added, ", " follows it before
     * the version in parentheses. A missing Context yields an empty string.
     */
    @Override
    public String getExtraDescription(AddOn addOn, LegacyResourceName extraName) {
        String result = "";
        if (getContext() != null) {
            String extra = "";
            if (extraName != null) {
                extra = extraName.getResourceDescription();
            }
            int releaseNumber = addOn.getMetaDataInt("RELEASE_NUMBER");
            if (extra != null) {
                result += extra;
            }
            // Runs before the release check, so the separator is added whenever there is
            // description text, whether or not a version follows.
            if (result.length() > 0) {
                result += ", ";
            }

            if (releaseNumber != -1) {
                result += " (" + FormatUtils.getFormattedVersion("" + releaseNumber) + ")";
            }
        }
        return result;
    }

    /**
     * Describes a resource from its first file and its folder, followed by the version code in
     * parentheses unless that code is -1. Only the first file decides the type label. A null or
     * empty file list, or a missing Context, returns an empty string, and the resource itself must
     * be non-null when a Context exists.
     */
    @Override
    public String getResourcesDescription(Resource resource) {
        String result = "";
        if (getContext() != null && resource.getFiles() != null && resource.getFiles().size() > 0) {
            String typeVersion = "";
            typeVersion += getFileTypeDescription(resource.getFiles().get(0), resource.getFolder());
            int versionCode = resource.getVersionCode();
            if (!typeVersion.isEmpty()) {
                result += typeVersion;
            }

            if (versionCode != -1) {
                result += " (" + FormatUtils.getFormattedVersion("" + versionCode) + ")";
            }
        }
        return result;
    }

    /**
     * Derives the provider label from the first letter of the lower-cased map name: h, t, o and b
     * each select a provider, and anything else gets the unknown text. The name is lower-cased
     * before the Context check, so a null name throws even without a Context. An empty name gets
     * the unknown text.
     */
    @Override
    public String getProviderFor(String mapName) {
        mapName = mapName.toLowerCase();
        if (getContext() != null) {
            return mapName.startsWith("h") ? getContext().getString(R.string.lb_string_map_provider_here) :
                    mapName.startsWith("t") ? getContext().getString(R.string.lb_string_map_provider_tom_tom) :
                            mapName.startsWith("o") ? getContext().getString(R.string.lb_string_map_provider_osm) :
                                    mapName.startsWith("b") ? getContext().getString(R.string.lb_string_map_provider_bkg) :
                                            getContext().getString(R.string.lb_string_unknown);
        }
        return "";


    }

    /**
     * Derives the map type from the end of the lower-cased name, and the order of the checks
     * matters. "ap" is tested before "p", so a name ending in "ap" gets the address-points label
     * rather than plus. A name ending in "hu" reaches its own check because no earlier suffix ends
     * in "u".
     */
    @Override
    public String getMapTypeFor(String mapName) {
        mapName = mapName.toLowerCase();
        if (getContext() != null) {
            return mapName.endsWith("b") ? getContext().getString(R.string.lb_string_map_type_base) :
                    mapName.endsWith("ap") ? getContext().getString(R.string.lb_string_map_type_address_points) :
                            mapName.endsWith("p") ? getContext().getString(R.string.lb_string_map_type_plus) :
                                    mapName.endsWith("f") ? getContext().getString(R.string.lb_string_map_type_forestry) :
                                            mapName.endsWith("n") ? getContext().getString(R.string.lb_string_map_type_nlf) :
                                                    mapName.endsWith("a") ? getContext().getString(R.string.lb_string_map_type_agriculture) :
                                                            mapName.endsWith("hu") ? getContext().getString(R.string.lb_string_map_type_house_borders) :
                                                                    mapName.endsWith("w") ? getContext().getString(R.string.lb_string_map_type_world_map) :
                                                                            getContext().getString(R.string.lb_string_unknown);
        }
        return "";
    }

    /**
     * Maps an initialization error code to its message, and codes 0 and 9 share the unknown-error
     * text. Any other code, including 1 and 10, returns an empty string, as does a missing
     * Context.
     */
    @Override
    public String getSdkErrorMessageFor(int errorCode) {
        if (getContext() != null) {
            switch (errorCode) {
                case 0: {
                    return getContext().getString(R.string.lb_string_initialization_error_unknown);
                }
                case 2: {
                    return getContext().getString(R.string.lb_string_initialization_error_no_license);
                }
                case 3: {
                    return getContext().getString(R.string.lb_string_initialization_error_license_invalid);
                }
                case 4: {
                    return getContext().getString(R.string.lb_string_initialization_error_license_outdated);
                }
                case 5: {
                    return getContext().getString(R.string.lb_string_initialization_error_worldmap_missing);
                }
                case 6: {
                    return getContext().getString(R.string.lb_string_initialization_error_poi_categories_missing);
                }
                case 7: {
                    return getContext().getString(R.string.lb_string_initialization_error_shaders_missing);
                }
                case 8: {
                    return getContext().getString(R.string.lb_string_initialization_error_language_files_missing);
                }

                case 11: {
                    return getContext().getString(R.string.lb_string_initialization_error_pois_missing);
                }
                case 12: {
                    return getContext().getString(R.string.lb_string_initialization_error_db_count_mismatch);
                }
                case 13: {
                    return getContext().getString(R.string.lb_string_initialization_error_license_outdating);
                }

                case 9: {
                    return getContext().getString(R.string.lb_string_initialization_error_unknown);
                }
            }
        }
        return "";
    }

    /**
     * Phrases a routing warning by its type, using tour wording when partial is true and plain
     * route wording otherwise. Tour messages include the warning's location index. Restriction
     * warnings embed the name of the lifted restriction from getRestrictionMessageFor. Unknown
     * types, a null warning or a missing Context give an empty string.
     */
    @Override
    public String getRouterWarningMessageFor(Router.RoutingWarning routingWarning, boolean partial) {
        if (getContext() != null && routingWarning != null) {
            if (partial) {
                switch (routingWarning.getType()) {
                    case 1: {
                        String restriction = getRestrictionMessageFor(routingWarning.getRestriction());
                        // For a restriction lifted at the start of a later leg, the text names the
                        // leg start as the index minus one, so index 3 reports location 2. An
                        // index of 1 or less uses the single-route start wording instead.
                        if (routingWarning.getLocationIndex() > 1) {
                            return getContext().getString(
                                    R.string.lb_string_routing_warning_restriction_lifted_start_tour,
                                    routingWarning.getLocationIndex() - 1,
                                    restriction
                            );
                        }
                        return getContext().getString(
                                R.string.lb_string_routing_warning_restriction_lifted_start_route,
                                restriction
                        );
                    }
                    case 2: {
                        String restriction = getRestrictionMessageFor(routingWarning.getRestriction());
                        return getContext().getString(
                                R.string.lb_string_routing_warning_restriction_lifted_dest_tour,
                                routingWarning.getLocationIndex(),
                                restriction
                        );
                    }
                    case 3: {
                        return getContext().getString(
                                R.string.lb_string_routing_warning_limited_traffic_dest_tour,
                                routingWarning.getLocationIndex()
                        );
                    }
                    case 4: {
                        // The patches text names the pair of locations bounding the leg, the index
                        // minus one and the index, so index 4 reports locations 3 and 4. An index
                        // of 1 or less falls back to the tour-start wording with no numbers.
                        if (routingWarning.getLocationIndex() > 1) {
                            return getContext().getString(
                                    R.string.lb_string_routing_warning_limited_traffic_patches_tour,
                                    routingWarning.getLocationIndex() - 1,
                                    routingWarning.getLocationIndex()
                            );
                        }
                        return getContext().getString(
                                R.string.lb_string_routing_warning_limited_traffic_patches_tour_start
                        );
                    }
                    case 5: {
                        return getContext().getString(
                                R.string.lb_string_routing_warning_destination_moved_tour,
                                routingWarning.getLocationIndex()
                        );
                    }
                }
            } else {
                // Route wording passes no location index. Only types 1 and 2 take an argument
                // here, the restriction name.
                switch (routingWarning.getType()) {
                    case 1: {
                        return getContext().getString(
                                R.string.lb_string_routing_warning_restriction_lifted_start_route,
                                getRestrictionMessageFor(routingWarning.getRestriction())
                        );
                    }
                    case 2: {
                        return getContext().getString(
                                R.string.lb_string_routing_warning_restriction_lifted_dest_route,
                                getRestrictionMessageFor(routingWarning.getRestriction())
                        );
                    }
                    case 3: {
                        return getContext().getString(
                                R.string.lb_string_routing_warning_limited_traffic_dest_route
                        );
                    }
                    case 4: {
                        return getContext().getString(
                                R.string.lb_string_routing_warning_limited_traffic_patches_route
                        );
                    }
                    case 5: {
                        return getContext().getString(
                                R.string.lb_string_routing_warning_destination_moved_route
                        );
                    }
                }
            }
        }
        return "";
    }

    /**
     * Matches the restriction flag by exact value. A value with several bits set, or any unlisted
     * value such as 256, yields an empty string, which is then formatted into the warning text as
     * an empty placeholder.
     */
    private String getRestrictionMessageFor(int restrictionFlag) {
        if (getContext() != null) {
            if (restrictionFlag == 1) {
                return getContext().getString(R.string.lb_string_settings_width);
            } else if (restrictionFlag == 2) {
                return getContext().getString(R.string.lb_string_settings_height);
            } else if (restrictionFlag == 4) {
                return getContext().getString(R.string.lb_string_settings_length);
            } else if (restrictionFlag == 8) {
                return getContext().getString(R.string.lb_string_settings_weight);
            } else if (restrictionFlag == 16) {
                return getContext().getString(R.string.lb_string_settings_axle_load);
            } else if (restrictionFlag == 32) {
                return getContext().getString(R.string.lb_string_settings_dangerous_cargo);
            } else if (restrictionFlag == 64) {
                return getContext().getString(R.string.lb_string_settings_ground_water_pollutant);
            } else if (restrictionFlag == 128) {
                return getContext().getString(R.string.lb_string_settings_explosive_substances);
            } else if (restrictionFlag == 512) {
                return getContext().getString(R.string.lb_string_settings_uphill_grade);
            } else if (restrictionFlag == 1024) {
                return getContext().getString(R.string.lb_string_settings_downhill_grade);
            }
        }
        return "";
    }

    /**
     * Labels a file by its lower-cased name first and its folder second. The name must equal an
     * extension exactly, so ".LPD" matches but "roads.lpd" does not. With no name match, the
     * folder suffix picks tours, POIs or settings, and any other non-null folder gets the custom
     * label. A null folder with no name match, or a missing Context, gives an empty string.
     */
    public String getFileTypeDescription(String file, String folder) {
        String result = "";
        // Lower-casing happens before the Context check, so the file argument must be non-null in
        // every case.
        file = file.toLowerCase();

        if (getContext() != null) {

            switch (file) {
                case ".xmd": {
                    result = getContext().getString(R.string.lb_string_file_description_map_designs);
                    break;
                }
                case ".lpd": {
                    result = getContext().getString(R.string.lb_string_file_description_pois);
                    break;
                }
                case ".lpc": {
                    result = getContext().getString(R.string.lb_string_file_description_pois);
                    break;
                }
            }

            if (result.isEmpty() && folder != null) {
                // The suffixes include the trailing slash, so a folder given as "User/Tours"
                // without it falls through to the custom label.
                if (folder.endsWith("User/Tours/")) {
                    result = getContext().getString(R.string.lb_string_file_description_tours);
                } else if (folder.endsWith("GeoData/Custom/")) {
                    result = getContext().getString(R.string.lb_string_file_description_pois);
                } else if (folder.endsWith("User/Settings/")) {
                    result = getContext().getString(R.string.lb_string_file_description_settings);
                } else {
                    result = getContext().getString(R.string.lb_string_file_description_custom);
                }
            }
        }
        return result;
    }

    /**
     * Reports an add-on's installation progress against its total size, with the leading
     * installation text.
     */
    public String getProgressOfAddon(AddOn addOn) {
        return getProgressText(addOn.getInstallationProgress(getResourceManager()), addOn.getTotalSize());
    }

    /**
     * Convenience overload that always includes the leading installation text.
     */
    public String getProgressText(long currentBytes, long totalBytes) {
        return getProgressText(currentBytes, totalBytes, true);
    }

    /**
     * Formats bytes done, bytes total and a whole-number percentage; for example, 512 of 2048
     * bytes gives 0.25 and so 25%. The cast truncates, so 99.9% shows as 99. A total of zero makes
     * the floating-point division give infinity or NaN instead of throwing, and the cast turns
     * these into Integer.MAX_VALUE or 0. leadingText prepends the installation label.
     */
    public String getProgressText(long currentBytes, long totalBytes, boolean leadingText) {
        double percentage = (double) currentBytes / totalBytes;

        if (getContext() != null) {
            String progressText = FormatUtils.getBytesString(currentBytes) + " / " + FormatUtils.getBytesString(totalBytes)
                    + " (" + (int) (percentage * 100) + "%)";
            return leadingText ? getContext().getString(R.string.lb_string_aws_map_installation) + " " + progressText : progressText;
        }
        return "";
    }

    /**
     * Replaces each search marker with its localized text. The patterns are case-insensitive
     * regular expressions, so their dots match any single character. The localized texts are used
     * as replacement strings, where a dollar sign or backslash has special meaning. A Context must
     * be present, as it is read for every replacement.
     */
    @Override
    public String translateIterativeSearchMarks(String text) {
        return text.replaceAll("(?i)@tt:talvivio.bn.city_center", getContext().getString(R.string.lb_string_iterative_city_center))
                .replaceAll("(?i)@tt:talvivio.bn.crossing", getContext().getString(R.string.lb_string_iterative_crossing))
                .replaceAll("(?i)@tt:talvivio.bn.housenumberunknown", getContext().getString(R.string.lb_string_iterative_house_number_unknown))
                .replaceAll("(?i)@tt:talvivio.bn.Location", getContext().getString(R.string.lb_string_iterative_location))
                .replaceAll("(?i)@tt:talvivio.bn.Street", getContext().getString(R.string.lb_string_iterative_street))
                .replaceAll("(?i)@tt:talvivio.bn.Title_HouseNo", getContext().getString(R.string.lb_string_iterative_house_number));
    }

    /**
     * Maps a lowercase two-letter language code to its localized name by exact match, and returns
     * "UNKNOWN" for anything else. The code must be non-null and a Context must be present.
     */
    @Override
    public String getLanguageNameForLanguageCode(String countryCode) {
        switch(countryCode) {
            case "de": {
                return getContext().getString(R.string.lb_string_language_de);
            }
            case "en": {
                return getContext().getString(R.string.lb_string_language_en);
            }
            case "es": {
                return getContext().getString(R.string.lb_string_language_es);
            }
            case "fr": {
                return getContext().getString(R.string.lb_string_language_fr);
            }
            case "it": {
                return getContext().getString(R.string.lb_string_language_it);
            }
            case "nl": {
                return getContext().getString(R.string.lb_string_language_nl);
            }
        }
        return "UNKNOWN";
    }

    /**
     * Looks up the road edge under a location by its country, tile, node and edge IDs through the
     * geo database manager, then names its road class. When no attributes are found the result is
     * empty.
     */
    @Override
    public String getRoadClassTitle(Location location) {
        EdgeAttributes attributes = getSdkManager().getGeoDbManager().getEdgeAttributes(
                location.getCountryID(),
                location.getTileID(),
                location.getNodeID(),
                location.getEdgeID()
        );
        if (attributes != null) {
            return getRoadClassTitle(attributes.roadClass);
        }
        return "";
    }

    /**
     * Only classes 0 and 1 have titles, and every other class returns an empty string. Requires a
     * Context.
     */
    @Override
    public String getRoadClassTitle(int roadClass) {
        switch (roadClass) {
            case 0: {
               return getContext().getString(R.string.lb_string_road_class_title_highway);
            }
            case 1: {
                return getContext().getString(R.string.lb_string_road_class_title_major_road);
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Fills the two-location template with first and second, in that order. Requires a Context.
     */
    @Override
    public String createBetweenTwoLocationsText(String first, String second) {
        return getContext().getString(R.string.lb_string_between_two_locations_text, first, second);
    }
    
    /**
     * Resolves a string resource by its field name at run time; for example, "lb_string_unknown"
     * reads the static field R.string.lb_string_unknown and formats it with args. An unknown name
     * is logged and returned unchanged, so the key itself shows up. An inaccessible field is
     * logged and gives an empty string, and a missing Context also gives an empty string.
     */
    @Override
    public String getString(String stringId, Object... args) {
        if (getContext() != null) {
            try {
                String fieldName = stringId;
                Field field = R.string.class.getField(fieldName);
                // The field is static, so null is passed as the instance to getInt.
                int resourceIdentifier = field.getInt(null);
                String result = getContext().getString(resourceIdentifier, args);
                return result;
            } catch (IllegalAccessException e) {
                log(Level.WARNING.intValue(), "TRANSLATION", "failed to retrieve translation for stringId %s", stringId);
                return "";
            } catch (NoSuchFieldException nsf) {
                log(Level.WARNING.intValue(), "TRANSLATION", "failed to retrieve translation for stringId %s", stringId);
                return stringId;
            }
        }
        return "";
    }

    /**
     * Direct lookup by resource ID with format arguments. There is no Context check, so a Context
     * must be present.
     */
    @Override
    public String getString(int stringIdentifier, Object... args) {
        return getContext().getString(stringIdentifier, args);
    }

    /**
     * Works like the name-based getString, but reads from R.plurals and lets Android choose the
     * plural form for quantity. Here both an unknown name and an inaccessible field return an
     * empty string rather than the key.
     */
    @Override
    public String getQuantityString(String stringId, int quantity, Object... args) {
        if (getContext() != null) {
            try {
                String fieldName = stringId;
                Field field = R.plurals.class.getField(fieldName);
                int id = field.getInt(null);
                // quantity only selects the plural form, and args are the separate format
                // arguments, so a count shown in the text must also be passed in args.
                String quantityString = getContext().getResources().getQuantityString(id, quantity, args);
                return quantityString;
            } catch (IllegalAccessException | NoSuchFieldException e) {
                log(Level.WARNING.intValue(), "TRANSLATION", "failed to retrieve translation for stringId %s", stringId);
                return "";
            }
        }
        return "";
    }

    /**
     * The lifecycle callbacks have nothing to release or restore, since the class keeps no state
     * of its own.
     */
    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }


}
