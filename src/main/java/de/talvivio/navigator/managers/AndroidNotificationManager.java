/*
 * Builds and shows the app's user-facing messages: LBDialog pop-ups chosen by a DialogType, an
 * AwsError or ad-hoc content, plus toasts, snackbars and the navigation notification service. Most
 * show methods fetch the living activity from the shared manager and return quietly when there is
 * none. They then fill a dialog from the dialog factory with localized strings and with buttons
 * that hide the dialog and report a boolean to the caller's handler, tag it and show it, often
 * posted to the UI thread. The currentlyVisible list, fed by addCurrentlyVisibleDialog and
 * removeCurrentlyVisibleDialog and kept sorted by priority, is what the remove, back-press, theme
 * and keyboard methods work on. Dialogs parked with addRetainedDialog are retried by
 * tryShowingRetainedDialogs. Navigation updates start and bind a service once, guarded by an
 * atomic flag, and then pass state on through the returned binder.
 */
package de.talvivio.navigator.managers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonServiceException;
import com.google.android.material.snackbar.Snackbar;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.AwsToastType;
import de.talvivio.navigator.NavigationNotificationService;
import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.RadioTextAdapter;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBEditText;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.constants.AppState;
import de.talvivio.navigator.constants.ErrorCode;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dialog.LBBypassDecisionDialog;
import de.talvivio.navigator.dialog.LBContactSupportDialog;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.dialog.LBProgressDialog;
import de.talvivio.navigator.dialog.LBTrafficInformationDetailsDialog;
import de.talvivio.navigator.dialog.TourStationDetailsDialog;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.objects.AlternativeRoute;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.SimpleListEntry;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Injectable implementation of the NotificationManager contract with AndroidManager as the shared
 * manager. Activity, screen and design lookups all go through getSharedManager(), so an instance
 * holds only its own state: the visible and retained dialog lists, the notification service
 * connection and binder, the launch flag and the toast-alignment flag. Because that state is per
 * instance, the ActivityScope annotation decides how far the dialog bookkeeping is shared between
 * callers.
 */
@ActivityScope
public class AndroidNotificationManager extends NotificationManager<AndroidManager> {

    /**
     * Tag given to the name field that showFavoriteCreationDialog places in its dialog. It is
     * public so that code handed the dialog through the decision handler can find the field by
     * this tag and read what the user typed.
     */
    public static final String ADD_FAVORITE_EDIT_TEXT_TAG = "EditText";
    /**
     * Dialogs currently on screen. updateOrder sorts the list by ascending priority on each add,
     * so the last element is the highest-priority dialog (the one onBackPressed cancels) and index
     * 0 is the lowest. It is a plain ArrayList, so most methods iterate over a toArray snapshot
     * and do not walk the live list while hide() or other calls may change it.
     */
    private final List<LBDialog> currentlyVisible = new ArrayList<>();
    /**
     * Connection built by getNewNotificationServiceConnection when a bind is attempted. A non-null
     * value is the signal onNavigationStopped uses to unbind and stop the service, after which the
     * field is cleared again.
     */
    private ServiceConnection notificationServiceConnection = null;
    /**
     * Binder of the running NavigationNotificationService. It is set in onServiceConnected and
     * cleared on disconnect, on binding death or on navigation stop. While it is null,
     * updateNavigationNotification starts and binds a new service instead of forwarding the state.
     */
    private NavigationNotificationService.Binder notificationServiceBinder = null;

    /**
     * True while a service start and bind is in flight, from the moment
     * updateNavigationNotification decides to create one until onServiceConnected receives the
     * binder or the start or bind fails. The same object also serves as the monitor for the
     * check-and-set in updateNavigationNotification.
     */
    private final AtomicBoolean launchingNotificationService = new AtomicBoolean(false);

    /**
     * Exception codes for which showUilessSignInFailureDialog stays silent unless the activity
     * reports it was started via the drawer. Each entry is the numeric code of an ErrorCode
     * constant, compared against the int the caller passes.
     */
    private final List<Integer> signInErrorCodesToSkip = new ArrayList<>(Arrays.asList(
            ErrorCode.VOLUME_LICENSE_SESSION_EXPIRED.getCode(),
            ErrorCode.VOLUME_LICENSE_LOG_IN_WRONG.getCode(),
            ErrorCode.VOLUME_LICENSE_TIMEOUT.getCode()
    ));

    /**
     * Dialogs waiting to be shown later. addRetainedDialog adds each one at most once (contains
     * uses equals), and tryShowingRetainedDialogs removes an entry once its show() returns true.
     */
    private final List<LBDialog> retainedDialogs = new ArrayList<>();

    /**
     * Switched by alignMessagesInVisibleArea. When true, makeTextToast shows a Snackbar inside the
     * activity's container view instead of a system Toast.
     */
    private boolean alignMessagesInVisibleArea = false;

    /**
     * Empty constructor so the injector can create the manager. Everything it needs is reached
     * later through getSharedManager(), and the two factory fields near the end already hold
     * default constructor references.
     */
    @Inject
    public AndroidNotificationManager() {
        // Dependency Injection
    }

    /**
     * Shows an information dialog for a type that needs no arguments and no answer. A null
     * activity or a null type returns without effect. A type without a case here throws
     * IllegalArgumentException, so a new DialogType shown through this overload needs its own
     * case.
     */
    @Override
    public void showDialog(DialogType type) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (type == null) {
            return;
        }

        // The dialog comes from dialogFactory, not from a direct constructor call, so replacing
        // the factory field changes what every factory-based method in this class builds.
        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
        // The enum name is the tag that removeDialogByType, isDialogVisible and
        // addCurrentlyVisibleDialog's duplicate check compare against, and the tag isDialogAllowed
        // hands to the screen manager.
        dialog.setTag(type.name());

        // Default button is singular:
        dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> d.hide());

        // Every case keeps the OK button added above. The three coordinate-error cases and
        // NO_COORDINATE_INPUTS add a Help button as well, so those dialogs show two buttons and
        // the rest show one.
        switch (type) {
            case NO_VALID_FORMAT:
            case OUT_OF_RANGE:
            case NO_VALID_COORDINATES:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_invalid_input_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_coordinate_invalid_input));
                // Help hides this dialog first and then opens the coordinate help screen, so the
                // dialog does not stay over the help screen.
                dialog.addButton(activity.getString(R.string.lb_string_action_help), (v, d) -> {
                    d.hide();
                    getScreenManager().showCoordinateHelpScreen();
                });
                break;
            case NO_COORDINATE_INPUTS:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_invalid_input_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_coordinate_empty));
                dialog.addButton(activity.getString(R.string.lb_string_action_help), (v, d) -> {
                    d.hide();
                    getScreenManager().showCoordinateHelpScreen();
                });
                break;
            case NO_VALID_LOCATION:
            case NO_VALID_DESTINATION:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_destination_invalid_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_destination_invalid));
                break;
            // NO_ACTIVITY and NO_ADDRESS_FOUND share one title and message, just as the cases
            // grouped above share theirs. A new type grouped with an existing case gets exactly
            // that text.
            case NO_ACTIVITY:
            case NO_ADDRESS_FOUND:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_data_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_data));
                break;
            // Several cases from here on set only a message and no title, so they keep whatever
            // title a new LBDialog starts with.
            case NO_CONNECTION:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_no_network_connection));
                break;
            case GPX_FAILURE:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_gpx));
                break;
            case VEHICLE_PROFILE_REQUIRED:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_vehicle_profile_required));
                break;
            case DOWNLOAD_MINIMUM:
                dialog.setMessage(activity.getString(R.string.lb_string_aws_first_map_downloads));
                break;
            case AWS_PRE_PASSWORD_RESET:
                dialog.setMessage(activity.getString(R.string.lb_string_aws_pre_reset_dialog));
                break;
            case TOUR_TOO_SMALL:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_tour_empty));
                break;
            case INCONSISTENT_DATA_SET_FAVORITE:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_inconsistent_data_favorite_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_inconsistent_data_favorite_message));
                break;
            case INCONSISTENT_DATA_SET_SHARING:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_inconsistent_data_sharing_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_inconsistent_data_sharing_message));
                break;
            case ROADBLOCK_CREATION_FAILED:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_roadblock_invalid_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_roadblock_invalid_message));
                break;
            case REPLACE_DOWNLOAD_REMOVE_FAILURE:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_map_update_failure_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_map_update_failure_message));
                break;
            case NO_NETWORK_NOT_AWS:
                dialog.setTitle(activity.getString(R.string.lb_string_aws_offer_connection_title));
                dialog.setMessage(activity.getString(R.string.lb_string_aws_offer_connection_message_short));
                break;
            case NO_MAP_INSTALLED:
                dialog.setTitle(activity.getString(R.string.lb_string_download_no_maps_title));
                dialog.setMessage(activity.getString(R.string.lb_string_no_countries_installed_support_dialog_message));
                break;
            case NO_EXTRAS_INSTALLED:
                dialog.setTitle(activity.getString(R.string.lb_string_download_no_extras_title));
                dialog.setMessage(activity.getString(R.string.lb_string_download_no_extras_message));
                break;
            case INVALID_INTENT_DATA:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_invalid_intent_data_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_invalid_intent_data_message));
                // INVALID_INTENT_DATA cannot be dismissed without the OK button. Its priority of 9
                // sorts it above lower-priority dialogs in updateOrder, so it ends up in front of,
                // for example, an INVALID_NAME dialog at priority 2.
                dialog.setCancelable(false);
                dialog.setPriority(9);
                break;
            case NAVIGATION_STOPPED_BY_OTHER_APP:
                dialog.setTitle(activity.getString(R.string.lb_string_nav_stopped_intent_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_nav_stopped_intent_dialog_text_without_calling_app_name));
                break;
            case NO_VALID_COORDINATES_TO_PASTE:
                dialog.setTitle(activity.getString(R.string.lb_string_coordinate_dialog_invalid_clipboard_data_title));
                dialog.setMessage(activity.getString(R.string.lb_string_coordinate_dialog_invalid_clipboard_data_message));
                break;
            case ROUTE_CALCULATION_FAILED_MAP_MISSING:
                dialog.setTitle(getActivity().getString(R.string.lb_string_notify_invalid_input_title));
                dialog.setMessage(getActivity().getString(R.string.lb_string_route_calc_failed_map_missing_message));
                break;
            case DELETION_NOT_ALLOWED_CONFIG:
                dialog.setTitle(getActivity().getString(R.string.lb_string_notify_deletion_not_allowed_title));
                dialog.setMessage(getActivity().getString(R.string.lb_string_notify_deletion_not_allowed_message_config));
                break;
            case ROADBLOCK_COUNTRY_UNAVAILABLE:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_roadblock_country_unavailable));
                break;
            // Local and backend tour-clear failures show the same text; only their tag and error
            // code differ, since both come from the type.
            case TOUR_CLEAR_FAILED_LOCAL:
            case TOUR_CLEAR_FAILED_BACKEND:
                dialog.setTitle(getActivity().getString(R.string.lb_string_tour_delete_failed_dialog_title));
                dialog.setMessage(getActivity().getString(R.string.lb_string_tour_clear_failed_dialog_description));
                break;
            case TOUR_SHARE_FAILED_BACKEND:
            case TOUR_SHARE_FAILED_LOCAL_QR:
                dialog.setTitle(getActivity().getString(R.string.lb_string_share_tour_failed_title));
                dialog.setMessage(getActivity().getString(R.string.lb_string_share_tour_failed_description));
                break;
            case TOUR_SHARE_DELETE_FAILED_BACKEND:
                dialog.setTitle(getActivity().getString(R.string.lb_string_delete_share_tour_failed_title));
                dialog.setMessage(getActivity().getString(R.string.lb_string_delete_share_tour_failed_description));
                break;
            default:
                // Reached for any DialogType not listed above, including types that other
                // showDialog overloads do support. The exception is thrown before anything is
                // shown.
                throw new IllegalArgumentException(type.name() + " is not supported in this showDialog version");
        }

        // The error code comes from the type. isDialogAllowed treats a dialog that is not
        // save-flagged and has a real error code as allowed on any screen.
        dialog.setErrorCode(type.getErrorCode());

        // Every typed showDialog overload calls the keyboard controller with no view and false
        // just before showing, so a new overload should do the same to behave like the others.
        getSharedManager().getKeyboardController().showKeyboard(null, false);
        // Only the show is posted to the UI thread; building the dialog and loading strings happen
        // on the caller's thread. That lets background code call this method.
        activity.runOnUiThread(dialog::show);
    }

    /**
     * Variant whose cases format the caller's strings into the message. args must hold as many
     * entries as the chosen case reads: one for most cases, two for
     * ADDITIONAL_LOCATION_INFORMATION and three for ADDITIONAL_POI_INFORMATION, otherwise indexing
     * throws. A null activity or type returns without effect.
     */
    @Override
    public void showDialog(DialogType type, String... args) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (type == null) {
            return;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());

        // Default button is singular:
        dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> d.hide());

        switch (type) {
            case ROUTE_WARNING:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_route_warning));
                // The caller's first argument becomes the whole message, unformatted.
                dialog.setMessage(args[0]);
                break;
            case TOUR_TOO_LARGE:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_tour_too_large, args[0]));
                break;
            case OPTIMIZATION_TOO_LARGE:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_too_large, args[0]));
                break;
            case OPTIMIZATION_TOO_SMALL:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_too_small, args[0]));
                break;
            case LICENSE_EXPIRE:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_license, args[0]));
                // The save flag makes isDialogAllowed ignore the error code and depend only on
                // whether the current screen allows this tag. TOKEN_EXPIRE below sets the same
                // flag.
                dialog.setSaveIfNotAllowed(true);
                break;
            case TOKEN_EXPIRE:
                dialog.setMessage(activity.getString(R.string.lb_string_token_expiring, args[0]));
                dialog.setSaveIfNotAllowed(true);
                break;
            case ADDITIONAL_POI_INFORMATION:
                dialog.setTitle(activity.getString(R.string.lb_string_additional_information_title));
                // interpretAsHtml turns the formatted string's line breaks into HTML breaks and
                // parses the markup, so the three arguments may carry inline formatting that shows
                // as styled text.
                dialog.setMessage(interpretAsHtml(activity.getString(
                        R.string.lb_string_poi_details_text, args[0], args[1], args[2]))
                );
                break;
            case ADDITIONAL_LOCATION_INFORMATION:
                dialog.setTitle(activity.getString(R.string.lb_string_additional_information_title));
                dialog.setMessage(interpretAsHtml(activity.getString(
                        R.string.lb_string_traffic_station_details_text, args[0], args[1])));
                break;
            case TOUR_DELETION_FAILED_LOCAL:
            case TOUR_DELETION_FAILED_BACKEND:
                dialog.setTitle(getActivity().getString(R.string.lb_string_tour_delete_failed_dialog_title));
                dialog.setMessage(getActivity().getString(
                        R.string.lb_string_tour_delete_failed_dialog_description, args[0]));
                break;
            case TOUR_SHARE_FAILED_NAME_EXISTS:
                dialog.setTitle(getActivity().getString(R.string.lb_string_share_tour_failed_title));

                // The tour name is looked up in the formatted text to bold it. indexOf gives its
                // first occurrence: with the text "The tour Depot already exists" and the name
                // "Depot", nameIndex is 9 and the bold span covers 9 to 14. The formatted string
                // must contain the name.
                String tourName = args[0];
                String textToShow = getActivity().getString(R.string.lb_string_tour_share_name_already_exists, tourName);

                SpannableStringBuilder displayString = new SpannableStringBuilder(textToShow);
                int nameIndex = textToShow.indexOf(tourName);
                displayString.setSpan(new StyleSpan(Typeface.BOLD), nameIndex, nameIndex + tourName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                dialog.setMessage(displayString);
                break;
            case MINIMUM_VERSION_NOT_REACHED:
                dialog.setTitle(activity.getString(R.string.lb_string_app_update_minimum_version_not_reached_title));
                dialog.setMessage(activity.getString(R.string.lb_string_app_update_minimum_version_not_reached_message, args[0]));
                break;
            default:
                throw new IllegalArgumentException(type.name() + " is not supported in this showDialog version");
        }

        // Unlike the no-argument overload, the tag is set after the switch. The unsupported-type
        // path throws before the dialog is shown either way, so the result is the same.
        dialog.setTag(type.name());
        dialog.setErrorCode(type.getErrorCode());

        getSharedManager().getKeyboardController().showKeyboard(null, false);
        activity.runOnUiThread(dialog::show);
    }

    /**
     * Variant whose handler receives the dialog itself together with the decision. No default
     * button is added here, so each case installs its own pair. A null handler is allowed: the
     * buttons then only hide the dialog.
     */
    @Override
    public void showDialog(DialogType type, final NotificationDecisionHandler handler) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (type == null) {
            return;
        }

        final LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
        dialog.setTag(type.name());

        switch (type) {
            case ACTIVATE_GPS:

                // ACTIVATE_GPS reports false for Cancel and true for Activate. The save flag set
                // below routes it through the screen check in isDialogAllowed.
                dialog.setMessage(activity.getString(R.string.lb_string_no_gps_dialog));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(d, false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_no_gps_activate),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(d, true);
                            }
                        });

                dialog.setSaveIfNotAllowed(true);
                break;

            case DOWNLOAD_REQUIRES_SIGN_IN:
                // DOWNLOAD_REQUIRES_SIGN_IN clears buttons first, cannot be dismissed otherwise
                // and has priority 7. OK reports false and Sign in reports true, both with the
                // dialog captured here, which is the same one the button belongs to.
                dialog.clearButtons();
                dialog.setPriority(7);
                dialog.setCancelable(false);
                dialog.setTitle(activity.getString(R.string.lb_string_aws_sign_in_sign_in));
                dialog.setMessage(activity.getString(R.string.lb_string_aws_sign_in_required_for_first_map_downloads));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(dialog, false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_aws_sign_in_sign_in), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(dialog, true);
                    }
                });
                break;

            // POI_DATA_UPDATED and LICENSE_UPDATED both map Later to false and Restart now to
            // true. Only LICENSE_UPDATED is non-cancelable with priority 7, so only it forces an
            // explicit choice.
            case POI_DATA_UPDATED:
                dialog.setMessage(activity.getString(R.string.lb_string_new_poi_data_dialog));
                dialog.addButton(activity.getString(R.string.lb_string_button_later),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(d, false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_restart_now),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(d, true);
                            }
                        });
                break;

            case LICENSE_UPDATED:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_license_updated_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_license_updated_message));
                dialog.setPriority(7);
                dialog.setCancelable(false);
                dialog.addButton(activity.getString(R.string.lb_string_button_later),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(d, false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_restart_now),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(d, true);
                            }
                        });
                break;

            default:
                throw new IllegalArgumentException(type.name() + " is not supported in this showDialog version");
        }

        dialog.setErrorCode(type.getErrorCode());

        getSharedManager().getKeyboardController().showKeyboard(null, false);
        activity.runOnUiThread(dialog::show);
    }

    // Method for dialogs that ask for a yes/no like decision.
    @Override
    public void showDialog(DialogType type, final NotificationDecisionRetriever handler) {
        // Yes/no variant with a boolean-only handler. Each case adds its own buttons, with true
        // for the affirmative one, and a null handler makes the buttons only hide. A null activity
        // or type returns without effect, and unsupported types throw IllegalArgumentException.
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (type == null) {
            return;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
        dialog.setTag(type.name());

        switch (type) {
            // Unlike the same type shown through the no-handler overload, this one gets a single
            // OK button that reports true, so the caller learns that the user acknowledged it.
            case NO_NETWORK_NOT_AWS:
                dialog.setTitle(activity.getString(R.string.lb_string_aws_offer_connection_title));
                dialog.setMessage(activity.getString(R.string.lb_string_aws_offer_connection_message_short));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;
            // ACTIVATE_APP_LINKS reports true for the enable button and false for Cancel. Being
            // non-cancelable, it can only close through one of the two buttons.
            case ACTIVATE_APP_LINKS:
                dialog.setTitle(activity.getString(R.string.lb_string_activate_app_links));
                dialog.setMessage(activity.getString(R.string.lb_string_activate_app_links_explanation));
                dialog.addButton(activity.getString(R.string.lb_string_notify_overlay_permission_enable),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        }
                );
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        }
                );
                dialog.setCancelable(false);
                break;
            // CHOOSE_DESTINATION has no cancel answer: true means the next tour station and false
            // means the last one.
            case CHOOSE_DESTINATION:
                dialog.setMessage(activity.getString(R.string.lb_string_navigation_destination_tour_msg));
                dialog.addButton(activity.getString(R.string.lb_string_navigation_destination_tour_next),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_navigation_destination_tour_last),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                break;
            // QUIT_TOUR_CONFIGURATION shows the same exit text as EXIT_APP but without the cancel
            // listener, so dismissing it without a button produces no callback.
            case QUIT_TOUR_CONFIGURATION:
                dialog.clearButtons();
                dialog.setMessage(activity.getString(R.string.lb_string_exitDialog));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_quitApp),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;
            case EXIT_APP_PERMISSION_REQUIRED:
            case EXIT_APP:
                dialog.clearButtons();

                String appQuitMsg = activity.getString(R.string.lb_string_exitDialog);
                // The permission variant puts the permission notice on its own line above the quit
                // question, giving "notice\nquit question".
                if (type == DialogType.EXIT_APP_PERMISSION_REQUIRED) {
                    appQuitMsg = activity.getString(R.string.lb_string_permission_required_exiting_text)
                            + "\n" + appQuitMsg;
                }

                dialog.setMessage(appQuitMsg);
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_quitApp),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                // Cancelling through back or an outside tap reports false, so for both exit types
                // the handler gets an answer whichever way the dialog closes. No other case of
                // this overload registers a cancel listener.
                dialog.addOnCancelListener((d) -> {
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                break;

            case CANCEL_NAVIGATION:
                dialog.clearButtons();
                dialog.setMessage(activity.getString(R.string.lb_string_dialogQuestionQuit));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        }
                );
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        }
                );
                break;

            case RESUME_NAVIGATION:
                // RESUME_NAVIGATION needs the last recent location. When there is none the method
                // returns before showing anything and the handler is never called, so callers must
                // not wait for an answer in that case.
                DrawableLocation location = getInternalCommunicationsManager().RecentLocation_getLastElement();
                if (location == null) {
                    return;
                }

                String address = location.getFullTitle();
                // The message is the resume text, one space and the location's full title.
                dialog.setMessage(activity.getString(R.string.lb_string_resume_navigation) + " " + address);
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_resume), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case EXPLAIN_OVERLAY_PERMISSION:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_overlay_permission_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_overlay_permission_description));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_notify_overlay_permission_enable), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            // ASK_TO_LOG_OUT orders its buttons as log out (true) then stay (false), the reverse
            // of most cases here, where the false button comes first.
            case ASK_TO_LOG_OUT:
                dialog.clearButtons();
                dialog.setMessage(activity.getString(R.string.lb_string_aws_sign_out_confirmation));
                dialog.addButton(activity.getString(R.string.lb_string_aws_logout),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_aws_stay),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                break;

            case INVALID_NAME:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_invalid_name_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_invalid_name_message));
                // INVALID_NAME has a single OK reporting true. Priority 2 sorts it below dialogs
                // with higher priority when several are visible.
                dialog.setPriority(2);
                dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            // TOUR_EXISTS, FAVORITE_EXISTS and ROADBLOCK_EXISTS share one shape: clear buttons,
            // then Cancel (false) and Overwrite (true). They differ only in message and tag.
            case TOUR_EXISTS:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_tour_exists));
                dialog.clearButtons();
                dialog.addButton(activity.getString(R.string.lb_string_screen_manager_search_category_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_notify_overwrite),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case FAVORITE_EXISTS:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_favorite_exists));
                dialog.clearButtons();
                dialog.addButton(activity.getString(R.string.lb_string_screen_manager_search_category_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_notify_overwrite),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case ROADBLOCK_EXISTS:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_roadblock_exists));
                dialog.clearButtons();
                dialog.addButton(activity.getString(R.string.lb_string_screen_manager_search_category_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_notify_overwrite),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // VEHICLE_PROFILE_EXISTS only acknowledges: its single OK reports true and there is no
            // way to answer false.
            case VEHICLE_PROFILE_EXISTS:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_vehicle_profile_exists));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case GPX_TRACK_EXISTS:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_replace_track_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_notify_replace_track_title),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // Both permission-denied variants are non-cancelable with priority 10, the highest
            // value set in this class, so updateOrder places them on top of every other dialog it
            // sorts. Finish reports false; reload or open settings reports true.
            case PERMISSION_DENIED:
                dialog.setTitle(activity.getString(R.string.lb_string_permissions_denied_title));
                dialog.setMessage(activity.getString(R.string.lb_string_permissions_denied_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_finsih),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_permissions_reload),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                dialog.setCancelable(false);
                dialog.setPriority(10);
                break;

            case PERMISSION_ALWAYS_DENIED:
                dialog.setTitle(activity.getString(R.string.lb_string_permissions_denied_title));
                dialog.setMessage(activity.getString(R.string.lb_string_permissions_always_denied_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_finsih),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_permissions_open_permissions_settings),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                dialog.setCancelable(false);
                dialog.setPriority(10);
                break;

            // MAP_UPDATE_AVAILABLE reports true for show details and false for Cancel. It is
            // save-flagged with priority 3, so it is allowed only where the screen permits and
            // sorts low among visible dialogs.
            case MAP_UPDATE_AVAILABLE:
                dialog.setTitle(activity.getString(R.string.lb_string_show_map_updates_title));
                dialog.setMessage(activity.getString(R.string.lb_string_show_map_updates_message));
                dialog.addButton(activity.getString(R.string.lb_string_resource_bundle_show_details), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.setSaveIfNotAllowed(true);
                dialog.setPriority(3);
                break;

            // The four restart prompts from here on (dev environment, backup copied, position
            // source, language) map Later to false and Restart now to true. None sets a priority
            // or cancel flag.
            case AWS_ENVIRONMENT_RESTART:
                dialog.setTitle(activity.getString(R.string.lb_string_use_aws_dev_environment_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_use_aws_dev_environment_dialog_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_later),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_restart_now),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case BACKUP_COPIED_RESTART:
                dialog.setTitle(activity.getString(R.string.lb_string_backup_copied_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_backup_copied_dialog_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_later),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_restart_now),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case ANDROID_POSITION_RESTART:
                dialog.setTitle(activity.getString(R.string.lb_string_gps_source_updated_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_gps_source_updated_dialog_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_later),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_restart_now),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case LANGUAGE_RESTART:
                dialog.setTitle(activity.getString(R.string.lb_string_language_updated_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_language_updated_dialog_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_later),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_restart_now),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // Each reset type comes as a confirmation and a final variant with different message
            // strings but the same Cancel (false) and action (true) buttons, so a caller can chain
            // the two prompts through the handler.
            case RESET_DOWNLOADS_RESTART_CONFIRMATION:
                dialog.setTitle(activity.getString(R.string.lb_string_reset_downloads_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_reset_downloads_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_reset_downloads_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case RESET_DOWNLOADS_RESTART:
                dialog.setTitle(activity.getString(R.string.lb_string_reset_downloads_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_reset_downloads_confirmation_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_reset_downloads_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case RESET_SETTINGS_RESTART_CONFIRMATION:
                dialog.setTitle(activity.getString(R.string.lb_string_reset_settings_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_reset_settings_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_reset_settings_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case RESET_SETTINGS_RESTART:
                dialog.setTitle(activity.getString(R.string.lb_string_reset_settings_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_reset_settings_confirmation_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_reset_settings_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case RESET_USER_DATA_RESTART_CONFIRMATION:
                dialog.setTitle(activity.getString(R.string.lb_string_reset_user_data_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_reset_user_data_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_reset_user_data_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case RESET_USER_DATA_RESTART:
                dialog.setTitle(activity.getString(R.string.lb_string_reset_user_data_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_reset_user_data_confirmation_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_reset_user_data_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case FACTORY_RESET:
                dialog.setTitle(activity.getString(R.string.lb_string_factory_reset_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_factory_reset_confirmation_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_factory_reset_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case FACTORY_RESET_CONFIRMATION:
                dialog.setTitle(activity.getString(R.string.lb_string_factory_reset_title_button));
                dialog.setMessage(activity.getString(R.string.lb_string_factory_reset_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_factory_reset_title_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case REMOVE_ALL_ENTRIES:
                dialog.setTitle(activity.getString(R.string.lb_string_delete_all_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_delete_all_dialog_message));
                dialog.addButton(activity.getString(R.string.lb_string_buttonCancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_delete_all_dialog_confirm_text),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // Both SEARCH_MINIMUM types report false for OK and true for the second button (map
            // download or sign-up), so true always means the user wants to act on the missing
            // maps.
            case SEARCH_MINIMUM_BACKEND:
                dialog.setTitle(activity.getString(R.string.lb_string_no_countries_installed_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_no_countries_installed_backend_dialog_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_nav_map_download),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case SEARCH_MINIMUM_SUPPORT:
                dialog.setTitle(activity.getString(R.string.lb_string_no_countries_installed_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_no_countries_installed_support_dialog_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.title_activity_sign_up),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // ROUTE_TOO_FEW_STATIONS maps resume navigation to false and stop navigation to true.
            case ROUTE_TOO_FEW_STATIONS:
                dialog.setTitle(activity.getString(R.string.lb_string_route_delete_last_title));
                dialog.setMessage(activity.getString(R.string.lb_string_route_delete_last_message));
                dialog.addButton(activity.getString(R.string.lb_string_resume_navigation),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_stop_navigation_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // ROUTE_CALCULATION_FAILED reports false for the settings button and true for OK, so a
            // false answer here means the user wants the settings, not a refusal.
            case ROUTE_CALCULATION_FAILED:
                dialog.setTitle(activity.getString(R.string.lb_string_notify_route_calculation_failed_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_route_calculation_failed));
                dialog.addButton(activity.getString(R.string.lb_string_nav_settings),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case CREATE_DUMP:
                dialog.setTitle(activity.getString(R.string.lb_string_dump_configs_title));
                dialog.setMessage(activity.getString(R.string.lb_string_notify_upload_configs_description));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_submit), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case CONFIRM_DELETE_ROADBLOCK:
                dialog.setTitle(activity.getString(R.string.lb_string_delete_roadblocks_title));
                dialog.setMessage(activity.getString(R.string.lb_string_delete_one_roadblock_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_delete_all), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case CONFIRM_ENABLE_ROADBLOCK:
                dialog.setTitle(activity.getString(R.string.lb_string_enable_roadblocks_title));
                dialog.setMessage(activity.getString(R.string.lb_string_enable_one_roadblock_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_notify_overlay_permission_enable),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case CONFIRM_DISABLE_ROADBLOCK:
                dialog.setTitle(activity.getString(R.string.lb_string_disable_roadblocks_title));
                dialog.setMessage(activity.getString(R.string.lb_string_disable_one_roadblock_message));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_disable),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case SHOW_POIS_DURING_NAVIGATION:
                dialog.setTitle(activity.getString(R.string.lb_string_navigation_in_progress));
                dialog.setMessage(activity.getString(R.string.lb_string_cancel_navigation_and_show_pois));
                dialog.addButton(activity.getString(R.string.lb_string_buttonCancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_switch),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case CONFIRM_AUTOMATIC_DOWNLOADS_CANCEL:
                dialog.setTitle(activity.getString(R.string.lb_string_auto_downloads_cancel_download_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_auto_downloads_cancel_download_dialog_description));
                dialog.addButton(activity.getString(R.string.lb_string_auto_downloads_cancel_do_not_stop_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_auto_downloads_cancel_stop_downloads_button),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // Both volume-license types have one OK reporting true.
            // handleSignInWithVolumeLicenseFailedDialog reacts to that true by terminating the
            // activity.
            case VOLUME_LICENSE_NO_NETWORK:
                dialog.setTitle(activity.getString(R.string.lb_string_aws_offer_connection_title));
                dialog.setMessage(activity.getString(R.string.lb_string_volume_license_no_network));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case VOLUME_LICENSE_INVALID_CREDENTIALS:
                dialog.setTitle(activity.getString(R.string.lb_string_dialog_configuration_error_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_volume_license_invalid_credentials));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case TOUR_LOAD_NO_LONGER_EXISTS:
                dialog.setTitle(activity.getString(R.string.lb_string_load_tour_failed_title));
                dialog.setMessage(activity.getString(R.string.lb_string_load_tour_does_not_exist_description));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            case TOUR_LOAD_NEED_TO_SIGN_IN:
                // TOUR_LOAD_NEED_TO_SIGN_IN cannot be dismissed without a button: OK reports false
                // and Sign in reports true.
                dialog.setCancelable(false);
                dialog.setTitle(activity.getString(R.string.lb_string_aws_sign_in_sign_in));
                dialog.setMessage(activity.getString(R.string.lb_string_load_tour_need_to_sign_in));
                dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_aws_sign_in_sign_in),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                break;

            // TOUR_LOAD_INVALID_CODE_SCANNED lists Retry (true) before Cancel (false).
            case TOUR_LOAD_INVALID_CODE_SCANNED:
                dialog.setTitle(getActivity().getString(R.string.lb_string_load_tour_failed_title));
                dialog.setMessage(getActivity().getString(R.string.lb_string_load_tour_invalid_code_scanned_description));
                dialog.addButton(activity.getString(R.string.lb_string_button_retry),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        });
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        });
                break;

            default:
                throw new IllegalArgumentException(type.name() + " is not supported in this showDialog version");
        }

        dialog.setErrorCode(type.getErrorCode());

        getSharedManager().getKeyboardController().showKeyboard(null, false);
        activity.runOnUiThread(dialog::show);
    }

    @Override
    public void showDialog(DialogType type, NotificationDecisionRetriever handler, String... args) {
        // Variant combining caller strings with a boolean handler. This overload sets no tag, so
        // removeDialogByType and isDialogVisible cannot find its dialogs. args must cover every
        // index the chosen case reads, five for UPDATE_DOWNLOADED_ITEM and one for the rest.
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());

        switch (type) {
            case UPDATE_DOWNLOADED_ITEM:
                dialog.setTitle(activity.getString(R.string.lb_string_update_item_dialog_title));
                // The five arguments are formatted into the update message in the given order.
                dialog.setMessage(activity.getString(R.string.lb_string_update_item_dialog_message, args[0], args[1], args[2], args[3], args[4]));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_update_item_dialog_button), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;
            case DOWNLOAD_UPDATE_ALL_ITEMS:
                dialog.setTitle(activity.getString(R.string.lb_string_update_download_all_extras_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_update_download_all_extras_dialog_message, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_download), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;
            case UPDATE_ALL_MAPS:
                dialog.setTitle(activity.getString(R.string.lb_string_update_item_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_update_all_maps_dialog_message, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_update_item_dialog_button), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case DOWNLOAD_HARD_FAILURE:
                dialog.setTitle(activity.getString(R.string.lb_string_download_hard_failure_title));
                // The message is built in two steps: the caller's text, then that text read back
                // with a blank line and the fixed hint appended. "Server error" becomes "Server
                // error\n\n" followed by the hint. Cancel reports false and Support reports true.
                dialog.setMessage(args[0]);
                dialog.setMessage(dialog.getMessage() + "\n\n"
                        + activity.getString(R.string.lb_string_download_hard_failure_message));
                dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_support), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case REPLACE_DOWNLOAD:
                // REPLACE_DOWNLOAD hides through the captured dialog rather than the lambda's
                // argument. Confirm reports true and cancel false, with confirm listed first.
                dialog.setMessage(interpretAsHtml(
                        activity.getString(R.string.lb_string_download_replace_addOn_text, args[0])));
                dialog.addButton(activity.getString(R.string.lb_string_download_replace_addOn_confirm), (v, d) -> {
                    dialog.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_download_replace_addOn_cancel), (v, d) -> {
                    dialog.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                break;

            // REMOVE_FAVORITE clears buttons first and then adds Cancel (false) and Delete (true).
            case REMOVE_FAVORITE:
                dialog.setMessage(activity.getString(R.string.lb_string_remove_favorite, args[0]));
                dialog.clearButtons();
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_delete), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case ROUTE_DELETE_STATION:
                dialog.setTitle(activity.getString(R.string.lb_string_tours_delete_station));
                dialog.setMessage(activity.getString(R.string.lb_string_tours_confirm_station_deletion, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, d) -> {
                    dialog.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_delete), (v, d) -> {
                    dialog.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case INSTALL_ALL_MAPS:
                dialog.setTitle(activity.getString(R.string.lb_string_install_all_maps_dialog_title));
                dialog.setMessage(activity.getString(R.string.lb_string_install_all_maps_dialog_text, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_download), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case CONFIRM_DELETE_ROADBLOCKS:
                dialog.setTitle(activity.getString(R.string.lb_string_delete_roadblocks_title));
                dialog.setMessage(activity.getString(R.string.lb_string_delete_all_roadblocks_message, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_delete_all), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case CONFIRM_ENABLE_ROADBLOCKS:
                dialog.setTitle(activity.getString(R.string.lb_string_enable_roadblocks_title));
                dialog.setMessage(activity.getString(R.string.lb_string_enable_all_roadblocks_message, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_notify_overlay_permission_enable), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            case CONFIRM_DISABLE_ROADBLOCKS:
                dialog.setTitle(activity.getString(R.string.lb_string_disable_roadblocks_title));
                dialog.setMessage(activity.getString(R.string.lb_string_disable_all_roadblocks_message, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_disable), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                break;

            // START_NAVIGATION lists Start (true) before Cancel (false) and formats the single
            // target into its message.
            case START_NAVIGATION:
                dialog.setMessage(activity.getString(R.string.lb_string_tour_intent_user_acceptance_single, args[0]));
                dialog.addButton(activity.getString(R.string.lb_string_start_navigation), (v, d) -> {
                    dialog.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    dialog.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                break;

            case EXTRA_UPDATE_AVAILABLE:
                dialog.setTitle(activity.getString(R.string.lb_string_show_extra_updates_title));
                dialog.setMessage(activity.getString(R.string.lb_string_show_extra_updates_message));
                // The download button's label itself is formatted with the first argument. The
                // save flag and priority 4 mirror the map-update variant at priority 3, so an
                // extra-update dialog sorts above a map-update dialog.
                dialog.addButton(activity.getString(R.string.lb_string_customer_data_download, args[0]), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                });
                dialog.setSaveIfNotAllowed(true);
                dialog.setPriority(4);
                break;

            default:
                throw new IllegalArgumentException(type.name() + " is not supported in this showDialog version");
        }

        dialog.setErrorCode(type.getErrorCode());

        getSharedManager().getKeyboardController().showKeyboard(null, false);
        activity.runOnUiThread(dialog::show);
    }

    @Override
    public void showPermissionDialog(DialogType type, String permissionName, boolean permissionPermanentlyDenied, NotificationDecisionRetriever handler) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Starts empty and is replaced by each case; setMessage runs only after the switch so that
        // the permanently denied note can be appended first.
        String message = "";

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());

        switch (type) {
            case DENIED_FOREGROUND_LOCATION:
                dialog.setTitle(activity.getString(R.string.lb_string_permissions_denied_title));
                message = activity.getString(R.string.lb_string_denied_foreground_permission);
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        }
                );

                dialog.addButton(activity.getString(R.string.lb_string_allow),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        }
                );
                break;
            case DENIED_FOREGROUND_LOCATION_PRECISE:
                dialog.setTitle(activity.getString(R.string.lb_string_permissions_denied_title));
                message = activity.getString(R.string.lb_string_denied_foreground_permission_precise);
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        }
                );

                dialog.addButton(activity.getString(R.string.lb_string_allow),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        }
                );
                break;
            case FOREGROUND_LOCATION_REQUIRES_PRECISE:
                dialog.setTitle(activity.getString(R.string.lb_string_permissions_denied_title));
                message = activity.getString(R.string.lb_string_precise_foreground_required);
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        }
                );

                dialog.addButton(activity.getString(R.string.lb_string_allow),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        }
                );
                break;
            case DENIED_PHONE_STATE:
                dialog.setTitle(activity.getString(R.string.lb_string_permissions_denied_title));
                message = activity.getString(R.string.lb_string_denied_license_phone_permission);
                dialog.addButton(activity.getString(R.string.lb_string_button_cancel),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(false);
                            }
                        }
                );

                dialog.addButton(activity.getString(R.string.lb_string_allow),
                        (v, d) -> {
                            d.hide();
                            if (handler != null) {
                                handler.onDecisionClicked(true);
                            }
                        }
                );
                break;
            default:
                throw new IllegalArgumentException(type.name() + " is not supported in this showDialog version");
        }

        // Appends the note on its own line, for example "base text\nnote". When the flag is false
        // the base text is shown alone.
        if (permissionPermanentlyDenied) {
            message += "\n" + activity.getString(R.string.lb_string_permission_always_denied);
        }

        dialog.setMessage(message);
        dialog.setErrorCode(type.getErrorCode());

        dialog.setTag(type.name());

        // Dismissal by back or outside tap reports false, the same as pressing Cancel, so callers
        // need only one negative path.
        dialog.addOnCancelListener((d) -> {
            if (handler != null) {
                handler.onDecisionClicked(false);
            }
        });

        getSharedManager().getKeyboardController().showKeyboard(null, false);
        activity.runOnUiThread(dialog::show);
    }

    @Override
    public void showToast(ToastType type) {
        log(LogTag.GENERAL_TAG, "Show toast: %s", type);

        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            switch (type) {
                case INSERT_COORDINATE_SUCCESSFUL:
                    makeTextToast(activity.getString(R.string.lb_string_notify_insert_coordinate_successful), Toast.LENGTH_SHORT);
                    break;
                case COPY_TO_CLIPBOARD_FAILURE:
                    makeTextToast(activity.getString(R.string.lb_string_notify_copy_to_clip_failure), Toast.LENGTH_SHORT);
                    break;
                case COPY_TO_CLIPBOARD_SUCCESS:
                    makeTextToast(activity.getString(R.string.lb_string_notify_copy_to_clip_success), Toast.LENGTH_SHORT);
                    break;
                case START_LOCAL_LOGGING:
                    makeTextToast(activity.getString(R.string.lb_string_notify_start_local_logging), Toast.LENGTH_SHORT);
                    break;
                case GPS_QUALITY_ICON_EXPLANATION:
                    makeTextToast(activity.getString(R.string.lb_string_notify_gps_quality), Toast.LENGTH_SHORT);
                    break;
                case BATTERY_STATE_ICON_EXPLANATION:
                    makeTextToast(activity.getString(R.string.lb_string_notify_battery_state), Toast.LENGTH_SHORT);
                    break;
                case MUTE_BUTTON_EXPLANATION:
                    makeTextToast(activity.getString(R.string.lb_string_notify_unmuted), Toast.LENGTH_SHORT);
                    break;
                case TOUR_CONFIGURATION_NO_STATIONS:
                    makeTextToast(activity.getString(R.string.lb_string_tour_config_no_stations), Toast.LENGTH_SHORT);
                    break;
                case DEVELOPER_SETTING_UNLOCKED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_developer_setting_unlocked), Toast.LENGTH_SHORT);
                    break;
                case DEVELOPER_MODE_ALREADY_ENABLED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_developer_mode_enabled), Toast.LENGTH_SHORT);
                    break;
                case DEVELOPER_SETTING_ALREADY_AVAILABLE:
                    makeTextToast(activity.getString(R.string.lb_string_notify_developer_setting_available), Toast.LENGTH_SHORT);
                    break;
                case BYPASSING_TRAFFIC_CLOSURE:
                    // Only BYPASSING_TRAFFIC_CLOSURE and the two missing-tour-station messages use
                    // the long duration; every other type here uses the short one.
                    makeTextToast(activity.getString(R.string.lb_string_nav_bypassing_traffic_closure), Toast.LENGTH_LONG);
                    break;
                case BYPASSING_TRAFFIC:
                    makeTextToast(activity.getString(R.string.lb_string_nav_bypassing_traffic), Toast.LENGTH_SHORT);
                    break;
                case DELETION_DURING_NAVIGATION:
                    makeTextToast(activity.getString(R.string.lb_string_notify_deletion_during_navigation), Toast.LENGTH_SHORT);
                    break;
                case GPS_ACTIVATED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_gps_active), Toast.LENGTH_SHORT);
                    break;
                case GPS_DEACTIVATED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_gps_deactive), Toast.LENGTH_SHORT);
                    break;
                case FAVORITE_ADDED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_fave_added), Toast.LENGTH_SHORT);
                    break;
                case TOUR_OPTIMIZED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_tour_optimized), Toast.LENGTH_SHORT);
                    break;
                case ROADBLOCK_DELETED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_roadblock_delete), Toast.LENGTH_SHORT);
                    break;
                case ROADBLOCK_ADDED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_roadblock_added), Toast.LENGTH_SHORT);
                    break;
                case ROADBLOCK_DIRECTION_CHANGED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_roadblock_updated), Toast.LENGTH_SHORT);
                    break;
                case ROADBLOCK_ENABLED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_activation_succeeded), Toast.LENGTH_SHORT);
                    break;
                case ROADBLOCK_DISABLED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_deactivation_succeeded), Toast.LENGTH_SHORT);
                    break;
                case NO_MAIL_CLIENT_INSTALLED:
                    makeTextToast(activity.getString(R.string.lb_string_support_contact_no_mail_client), Toast.LENGTH_SHORT);
                    break;
                case NO_NEXT_TOUR_STATION:
                    makeTextToast(activity.getString(R.string.lb_string_navigation_destination_tour_next_error), Toast.LENGTH_LONG);
                    break;
                case NO_LAST_TOUR_STATION:
                    makeTextToast(activity.getString(R.string.lb_string_navigation_destination_tour_last_error), Toast.LENGTH_LONG);
                    break;
                case PASSWORD_RESET_REQUESTED:
                    makeTextToast(getActivity().getString(R.string.lb_string_toast_reset_code_sent), Toast.LENGTH_SHORT);
                    break;
                case CALCULATE_WITH_CURRENT:
                    makeTextToast(activity.getString(R.string.lb_string_tour_stats_with_current_position), Toast.LENGTH_SHORT);
                    break;
                case CALCULATE_WITHOUT_CURRENT:
                    makeTextToast(activity.getString(R.string.lb_string_tour_stats_without_current_position), Toast.LENGTH_SHORT);
                    break;
                case TUTORIALS_RESET:
                    makeTextToast(activity.getString(R.string.lb_string_tutorials_reset_toast_text), Toast.LENGTH_SHORT);
                    break;
                case NEW_LICENSE_LOADED:
                    makeTextToast(activity.getString(R.string.lb_string_new_license_loaded), Toast.LENGTH_SHORT);
                    break;
                default:
                    throw new IllegalArgumentException(type.name() + " is not supported in this showToast version");
            }
        });
    }

    @Override
    public void showToast(ToastType type, String content) {
        LBActivity activity = getActivity();
        if (activity != null) {
            log(LogTag.GENERAL_TAG, "Show toast: %s", type);
            activity.runOnUiThread(() -> {
                switch (type) {
                    case MAP_DOWNLOAD_COMPLETED:
                        // An empty content string selects the general text without a map name;
                        // otherwise the name is formatted in. DOWNLOAD_INSTALLED below follows the
                        // same rule.
                        if (content.isEmpty()) {
                            makeTextToast(activity.getString(R.string.lb_string_map_downloaded_general_toast_text), Toast.LENGTH_SHORT);
                        } else {
                            makeTextToast(activity.getString(R.string.lb_string_map_downloaded_toast_text, content), Toast.LENGTH_SHORT);
                        }
                        break;
                    case DOWNLOAD_INSTALLED:
                        if (content.isEmpty()) {
                            makeTextToast(activity.getString(R.string.lb_string_download_installed_map_without_name), Toast.LENGTH_SHORT);
                        } else {
                            makeTextToast(activity.getString(R.string.lb_string_download_installed_map, content), Toast.LENGTH_SHORT);
                        }
                        break;
                    case TOUR_STATION_ADDED:
                        makeTextToast(activity.getString(R.string.lb_string_notify_tour_station_added, content), Toast.LENGTH_SHORT);
                        break;
                    case INSTALLATION_DURING_NAVIGATION:
                        makeTextToast(activity.getString(R.string.lb_string_notify_installation_during_navigation, content), Toast.LENGTH_SHORT);
                        break;
                    case TOUR_IMPORTED:
                        // Content is a count given as a string. Exactly "1" selects the singular
                        // text, and any other value, such as "3", is formatted into the plural
                        // text. The developer-setting progress below uses the same test.
                        if (content.equals("1")) {
                            makeTextToast(activity.getString(R.string.lb_string_notify_tour_import_succeeded), Toast.LENGTH_SHORT);
                        } else {
                            makeTextToast(activity.getString(R.string.lb_string_notify_tour_import_succeeded_plural, content), Toast.LENGTH_SHORT);
                        }
                        break;
                    case DEVELOPER_SETTING_PROGRESS:
                        if (content.equals("1")) {
                            makeTextToast(activity.getString(R.string.lb_string_notify_developer_setting_remaining_click), Toast.LENGTH_SHORT);
                        } else {
                            makeTextToast(activity.getString(R.string.lb_string_notify_developer_setting_remaining_clicks, content), Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        throw new IllegalArgumentException(type.name() + " is not supported in this showToast version");
                }
            });
        }
    }

    @Override
    public void showAwsToast(AwsToastType toastType) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        log(LogTag.GENERAL_TAG, "Show toast: %s", toastType);
        activity.runOnUiThread(() -> {
            switch (toastType) {
                case PASSWORD_UPDATE_SUCCEEDED:
                    makeTextToast(activity.getString(R.string.password_refresh_succeeded), Toast.LENGTH_SHORT);
                    break;
                case SIGNED_IN_SUCCEEDED:
                    // The sign-in success text is followed by a space and the user name from the
                    // backend manager.
                    makeTextToast(activity.getString(R.string.login_success) + " " + getBackendManager().getUserName(), Toast.LENGTH_SHORT);
                    break;
                case SIGNED_UP_SUCCEEDED:
                    makeTextToast(activity.getString(R.string.sign_up_success), Toast.LENGTH_SHORT);
                    break;
                case SIGNED_OUT_SUCCEEDED:
                    makeTextToast(activity.getString(R.string.logout_success), Toast.LENGTH_SHORT);
                    break;
                case LICENSE_UPDATE_STARTED:
                    makeTextToast(activity.getString(R.string.lb_string_aws_license_update_started), Toast.LENGTH_SHORT);
                    break;
                case NO_LICENSE_UPDATE_FOUND:
                    makeTextToast(activity.getString(R.string.lb_string_aws_license_update_not_found), Toast.LENGTH_SHORT);
                    break;
                case CONNECTING:
                    makeTextToast(activity.getString(R.string.lb_string_aws_connecting), Toast.LENGTH_SHORT);
                    break;
                case REFRESHING_TRAFFIC:
                    makeTextToast(activity.getString(R.string.lb_string_aws_starting_traffic_update), Toast.LENGTH_SHORT);
                    break;
                case RE_AUTHENTICATING:
                    makeTextToast(activity.getString(R.string.lb_string_aws_toast_re_authenticating), Toast.LENGTH_LONG);
                    break;
            }
        });
    }

    /**
     * Shared display path for all toasts here, called from inside runOnUiThread runnables. With
     * alignment on, it shows a Snackbar styled with the design manager's background, text colour
     * and medium text size. Otherwise a plain Toast with the given length is shown.
     */
    protected void makeTextToast(String text, int length) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (alignMessagesInVisibleArea) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.container), text, length);
            snackbar.setTextColor(getDesignManager().getOnBackgroundColor());
            snackbar.setBackgroundTint(getDesignManager().getBackgroundColor());
            // The text view is found by the Material Snackbar layout's snackbar_text id, since
            // Snackbar exposes no direct text-size setter.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextSize(getDesignManager().getTextSizeMedium());
            snackbar.show();
        } else {
            Toast.makeText(activity, text, length).show();
        }
    }

    @Override
    public void showAwsDialog(String errorDetails, AwsError errorType, final NotificationDecisionRetriever handler) {
        LBActivity activity = getActivity();
        if (activity == null || errorType == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            // Defaults to the caller's details. A case that does not overwrite it, such as
            // SESSION_EXPIRED, shows those details as the message.
            String messageText = errorDetails;
            LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());

            dialog.setTag(errorType.name());

            // Stays empty unless a case appends to it. A non-empty builder wins over messageText
            // when the message is set after the switch.
            SpannableStringBuilder errorDetailsText = new SpannableStringBuilder();

            switch (errorType) {
                // PASSWORD_RESET_REQUIRED cannot be dismissed and has priority 9. Its only button
                // reports true, so the handler never receives false.
                case PASSWORD_RESET_REQUIRED:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_new_password));
                    messageText = activity.getString(R.string.lb_string_reset_required_message);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });

                    dialog.setCancelable(false);
                    dialog.setPriority(9);
                    break;

                case PASSWORD_INVALID:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_password_change_failed_title));
                    messageText = activity.getString(R.string.lb_string_aws_password_invalid);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                            (v, d) -> d.hide());
                    break;

                case CODE_INVALID:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_password_change_failed_title));
                    messageText = activity.getString(R.string.lb_string_aws_code_invalid);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                            (v, d) -> d.hide());
                    break;

                case NO_CONNECTION_APP:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_offer_connection_title));
                    messageText = activity.getString(R.string.lb_string_aws_offer_connection_message);
                    // With a null handler this case adds no buttons at all. With a handler, OK
                    // reports false and sign-up reports true.
                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                                (v, d) -> {
                                    d.hide();
                                    handler.onDecisionClicked(false);
                                });
                        dialog.addButton(activity.getString(R.string.title_activity_sign_up),
                                (v, d) -> {
                                    d.hide();
                                    handler.onDecisionClicked(true);
                                });
                    }
                    break;

                case NO_USERNAME_ENTERED:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_no_username_title));
                    messageText = activity.getString(R.string.lb_string_aws_no_username_message);
                    // NO_USERNAME_ENTERED can be closed by an outside tap. Its OK button opens the
                    // sign-in screen and only then hides the dialog, and the handler is not
                    // called.
                    dialog.setCancelableOnOutside(true);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                        getScreenManager().showSignInScreen(true);
                        d.hide();
                    });
                    break;

                case PASSWORDS_EQUAL:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_new_password));
                    messageText = activity.getString(R.string.lb_string_aws_passwords_equal);
                    dialog.setCancelableOnOutside(false);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                            (v, d) -> d.hide());
                    break;

                case PASSWORDS_NOT_EQUAL:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_new_password));
                    messageText = activity.getString(R.string.lb_string_aws_passwords_not_equal);
                    dialog.setCancelableOnOutside(false);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                            (v, d) -> d.hide());
                    break;

                case NO_NETWORK_CONNECTION:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_offer_connection_title));
                    messageText = activity.getString(R.string.lb_string_aws_no_network_connection_message);
                    dialog.setCancelableOnOutside(false);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok),
                            (v, d) -> d.hide());
                    break;

                case NOT_SIGNED_IN:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_not_signed_in_title));
                    messageText = activity.getString(R.string.lb_string_aws_not_signed_in_message);
                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(false);
                        });
                        dialog.addButton(activity.getString(R.string.title_activity_sign_up),
                                (v, d) -> {
                                    d.hide();
                                    handler.onDecisionClicked(true);
                                });
                    }
                    break;

                case RESOURCES_MODIFIED:
                    messageText = activity.getString(R.string.lb_string_aws_resources_modified_message);
                    // The fixed text, a blank line, then the caller's details at 80 percent size
                    // through RelativeSizeSpan(0.8f). Clearing messageText afterwards has no
                    // visible effect because the non-empty builder is what gets shown.
                    errorDetailsText.append(messageText);
                    errorDetailsText.append("\n\n");
                    errorDetailsText.append(errorDetails, new RelativeSizeSpan(0.8f), 0);
                    messageText = "";

                    dialog.setCancelableOnOutside(false);
                    // Priority 9 and no outside cancel. Cancel reports false and download reports
                    // true, but only with a handler; without one no buttons are added.
                    dialog.setPriority(9);
                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(false);
                        });
                        dialog.addButton(activity.getString(R.string.lb_string_aws_update_found_download), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(true);
                        });
                    }
                    break;

                case RESOURCES_REQUIRED:
                    messageText = activity.getString(R.string.lb_string_aws_resources_required_message);
                    errorDetailsText.append(messageText);
                    errorDetailsText.append("\n\n");
                    errorDetailsText.append(errorDetails, new RelativeSizeSpan(0.8f), 0);
                    messageText = "";

                    dialog.setCancelableOnOutside(false);
                    dialog.setPriority(9);
                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(false);
                        });
                        dialog.addButton(activity.getString(R.string.lb_string_aws_update_found_download), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(true);
                        });
                    }
                    break;

                case NO_WLAN_CONNECTION:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_no_wlan_connection_title));
                    messageText = activity.getString(R.string.lb_string_aws_no_wlan_connection_message);
                    dialog.setCancelableOnOutside(false);
                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_button_not_download), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(false);
                        });
                        dialog.addButton(activity.getString(R.string.lb_string_button_download), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(true);
                        });
                    }
                    break;

                case SIGN_IN_NOT_POSSIBLE:
                    dialog.setTitle(activity.getString(R.string.sign_in_failure_dialog_title));
                    // SIGN_IN_NOT_POSSIBLE adds the separator and small-print details only when
                    // the details are non-null and non-empty, so an empty detail string leaves
                    // just the retry request. Its OK only hides.
                    errorDetailsText.append(activity.getString(R.string.lb_string_aws_retry_later_request));
                    if (errorDetails != null && !errorDetails.isEmpty()) {
                        errorDetailsText.append("\n\n");
                        errorDetailsText.append(errorDetails, new RelativeSizeSpan(0.8f), 0);
                    }
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> d.hide());
                    break;

                case APP_UPDATE_FAILED_DOWNLOAD:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_app_update_failed_title));
                    messageText = activity.getString(R.string.lb_string_aws_no_network_connection_message);
                    dialog.setPriority(10);  // This dialog should have highest priority
                    dialog.setCancelableOnOutside(false);
                    // Both app-update failures sit at priority 10 and ignore outside taps. Retry
                    // or settings reports true, and close or OK reports false.
                    dialog.addButton(activity.getString(R.string.lb_string_button_retry_update), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });
                    dialog.addButton(activity.getString(R.string.lb_string_button_close), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(false);
                        }
                    });
                    break;

                case APP_UPDATE_FAILED_PERMISSION:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_app_update_failed_title));
                    messageText = activity.getString(R.string.lb_string_aws_app_update_failed_permission_message);
                    dialog.setPriority(10);  // This dialog should have highest priority
                    dialog.setCancelableOnOutside(false);
                    dialog.addButton(activity.getString(R.string.lb_string_nav_settings), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(false);
                        }
                    });
                    break;

                // CODE_EXPIRED cannot be dismissed and has priority 9. The negative button reports
                // false and the positive one true.
                case CODE_EXPIRED:
                    dialog.setTitle(activity.getString(R.string.lb_string_code_expired_title));
                    messageText = activity.getString(R.string.lb_string_code_expired_message);
                    dialog.addButton(activity.getString(R.string.lb_string_code_expired_negative_button), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(false);
                        }
                    });
                    dialog.addButton(activity.getString(R.string.lb_string_code_expired_positive_button), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setPriority(9);
                    break;

                case PASSWORD_RESET_FAILED:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_password_change_failed_title));
                    messageText = activity.getString(R.string.lb_string_aws_retry_later_request);
                    // OK only hides without calling the handler, so the handler of
                    // PASSWORD_RESET_FAILED hears only the true from the support button.
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> d.hide());
                    dialog.addButton(activity.getString(R.string.lb_string_button_support), (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });
                    break;

                case NO_LICENSE:
                    messageText = activity.getString(R.string.lb_string_aws_no_license_found_message);
                    dialog.setCancelableOnOutside(false);
                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(true);
                        });
                    }
                    break;

                case EXCEED_SPACE_ERROR:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_app_update_failed_title));
                    // EXCEED_SPACE_ERROR formats the caller's details into the update-failed text
                    // instead of showing them raw.
                    messageText = activity.getString(R.string.lb_string_aws_update_failed_message, errorDetails);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                        dialog.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });
                    break;

                case SIGN_IN_NOT_AUTHORIZED_USERNAME:
                case SIGN_IN_NOT_AUTHORIZED_PASSWORD:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_sign_in_failed_title));
                    messageText = activity.getString(R.string.lb_string_dialog_sign_in_not_authorized_message);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                        dialog.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });
                    break;
                case AWS_CONFIGURATION_ERRONEOUS:
                    dialog.setTitle(activity.getString(R.string.lb_string_dialog_configuration_error_dialog_title));
                    messageText = activity.getString(R.string.lb_string_dialog_aws_config_failure_message);
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                        dialog.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });
                    break;

                case SESSION_EXPIRED:
                    dialog.setTitle(activity.getString(R.string.sign_in_failure_dialog_title));
                    // SESSION_EXPIRED keeps the caller's details as its message. Its OK opens the
                    // sign-in screen before hiding and does not call the handler.
                    dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> {
                        getScreenManager().showSignInScreen(true);
                        d.hide();
                    });
                    break;

                case SIGN_IN_NOT_AUTHORIZED_ANDROID_NOT_LICENSED:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_sign_in_failed_title));
                    messageText = activity.getString(R.string.lb_string_aws_sign_in_platform_not_licensed);
                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(false);
                        });
                        dialog.addButton(activity.getString(R.string.lb_string_support_contact_support), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(true);
                        });
                    }
                    break;

                case SIGN_IN_FAILED:
                    dialog.setTitle(activity.getString(R.string.lb_string_aws_sign_in_failed_title));
                    errorDetailsText.append(activity.getString(R.string.lb_string_aws_sign_in_failed_message));
                    errorDetailsText.append("\n\n");

                    // SIGN_IN_FAILED always appends the details after the fixed text, at 80
                    // percent size. Cancel reports false and contact support reports true when a
                    // handler is given.
                    errorDetailsText.append(errorDetails, new RelativeSizeSpan(0.8f), 0);
                    messageText = "";

                    if (handler != null) {
                        dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(false);
                        });
                        dialog.addButton(activity.getString(R.string.lb_string_support_contact_support), (v, d) -> {
                            d.hide();
                            handler.onDecisionClicked(true);
                        });
                    }
                    break;

                default:
                    // Error types without a case get the details, a line break and the translation
                    // manager's text for the type, for example "Timeout\n" followed by that text.
                    // No buttons are added for them.
                    messageText = errorDetails + "\n" + getTranslationManager().getTextForAwsError(errorType);
                    break;
            }

            // A non-empty styled builder wins; otherwise the plain messageText is used.
            dialog.setMessage(errorDetailsText.length() > 0 ? errorDetailsText : messageText);
            dialog.setErrorCode(errorType.getErrorCode());

            getSharedManager().getKeyboardController().showKeyboard(null, false);
            // Called directly because this code already runs inside runOnUiThread.
            dialog.show();
        });
    }

    /**
     * Outcomes of a log submission that showSnackBar can report.
     */
    public enum SnackBarType {
        SUBMIT_LOG_SUCCESS,
        SUBMIT_LOG_FAILURE
    }

    /**
     * Shows a themed snackbar over the activity's container. Success uses the short duration and
     * failure the long default. The action button, labelled OK or Retry, is added only when
     * buttonRunnable is non-null and runs it when tapped.
     */
    public void showSnackBar(SnackBarType snackBarType, Runnable buttonRunnable) {

        View viewToShowSnackbarOn = getActivity().findViewById(R.id.container);

        // Both ids start at 0 and each SnackBarType case sets them, so a new enum constant needs
        // its own case to get text.
        int textToShowId = 0;
        int buttonTextToShowId = 0;
        int snackBarLength = Snackbar.LENGTH_LONG;

        switch (snackBarType) {
            case SUBMIT_LOG_SUCCESS:
                textToShowId = R.string.lb_string_notify_settings_delivery_succeeded;
                buttonTextToShowId = R.string.lb_string_button_ok;
                snackBarLength = Snackbar.LENGTH_SHORT;
                break;
            case SUBMIT_LOG_FAILURE:
                textToShowId = R.string.lb_string_notify_settings_delivery_failed;
                buttonTextToShowId = R.string.lb_string_button_retry;
                break;
        }

        Snackbar snackbar = Snackbar.make(viewToShowSnackbarOn, textToShowId, snackBarLength);
        snackbar.setTextColor(getDesignManager().getOnBackgroundColor());
        snackbar.setBackgroundTint(getDesignManager().getBackgroundColor());

        View snackBarView = snackbar.getView();
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);

        if (buttonRunnable != null) {
            snackbar.setAction(buttonTextToShowId, (v) -> buttonRunnable.run());
            snackbar.setActionTextColor(getDesignManager().getHighlightOnBackgroundColor());
            // The inline action may be at most six times the small text size converted to pixels;
            // if that conversion gives 42, the limit is 252 pixels.
            snackbar.setMaxInlineActionWidth(6 * getDesignManager().convertSpToPx(getDesignManager().getTextSizeSmall()));

            TextView buttonTextView = snackBarView.findViewById(R.id.snackbar_action);
            buttonTextView.setTextSize(getDesignManager().getTextSizeSmall());
        }

        textView.setTextSize(getDesignManager().getTextSizeMedium());
        snackbar.show();
    }

    @Override
    public boolean showAddDestinationDialog(String destinationName, final NotificationDecisionRetriever handler) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
        dialog.setMessage(activity.getString(R.string.lb_string_route_add_message, destinationName));
        dialog.addButton(activity.getString(R.string.lb_string_route_add_next), (v, d) -> {
            d.hide();
            if (handler != null) {
                handler.onDecisionClicked(true);
            }
        });
        dialog.addButton(activity.getString(R.string.lb_string_route_add_last), (v, d) -> {
            d.hide();
            if (handler != null) {
                handler.onDecisionClicked(false);
            }
        });
        dialog.show();

        return true;
    }

    @Override
    public boolean showAcceptTargetInsertionDialog(String location, boolean insertNext, final NotificationDecisionRetriever handler) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
        if (insertNext) {
            dialog.setMessage(activity.getString(R.string.lb_string_tour_intent_user_acceptance_next, location));
        } else {
            dialog.setMessage(activity.getString(R.string.lb_string_tour_intent_user_acceptance_last, location));
        }

        dialog.addButton(activity.getString(R.string.lb_string_tour_intent_user_acceptance_accept),
                (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(true);
                    }
                }
        );
        dialog.addButton(activity.getString(R.string.lb_string_tour_intent_user_acceptance_decline),
                (v, d) -> {
                    d.hide();
                    if (handler != null) {
                        handler.onDecisionClicked(false);
                    }
                }
        );

        return dialog.show();
    }

    @Override
    public boolean showRouteDestinationDialog(DrawableLocation newRouteDestination, String firmName) {
        LBActivity activity = getActivity();
        if (newRouteDestination == null || activity == null) {
            return false;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());

        // The message is the header line, the firm name, the full title and the description, each
        // on its own line.
        String address = newRouteDestination.getFullTitle() + "\n" + newRouteDestination.getDescription();
        String labelHeader = activity.getString(R.string.lb_string_context_destinationName);
        String msg = labelHeader + "\n" + firmName + "\n" + address;

        SpannableStringBuilder msgBuilder = new SpannableStringBuilder(msg);
        // The bold span starts right after the header and runs to the end, so only the header
        // stays regular. With the header "Destination" (11 characters), characters 11 through the
        // end are bold.
        msgBuilder.setSpan(new StyleSpan(Typeface.BOLD), labelHeader.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgBuilder.setSpan(new RelativeSizeSpan(1.5f), labelHeader.length(), labelHeader.length(), 0);
        dialog.setMessage(msgBuilder);

        dialog.addButton(activity.getString(R.string.lb_string_context_showDestination), (v, d) -> {
            d.hide();
            // Hides first, then asks the map screen through the internal communications manager to
            // show the destination.
            getInternalCommunicationsManager().MapScreen_showDestinationLocation(newRouteDestination);
        });
        dialog.addButton(activity.getString(R.string.lb_string_context_backToNavigation), (v, d) -> d.hide());
        dialog.show();

        return true;
    }

    @Override
    public boolean showTourStationDialog(DrawableLocation tourStationToShow, String tourStationFirmName) {
        LBActivity activity = getActivity();
        if (tourStationToShow == null || activity == null) {
            return false;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());

        String address = tourStationToShow.getFullTitle() + "\n" + tourStationToShow.getDescription();
        String labelHeader = activity.getString(R.string.lb_string_context_destinationName);
        String msg = labelHeader + "\n" + tourStationFirmName + "\n" + address;

        SpannableStringBuilder msgBuilder = new SpannableStringBuilder(msg);
        msgBuilder.setSpan(new StyleSpan(Typeface.BOLD), labelHeader.length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgBuilder.setSpan(new RelativeSizeSpan(1.5f), labelHeader.length(), labelHeader.length(), 0);
        dialog.setMessage(msgBuilder);

        dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (v, d) -> {
            d.hide();
        });

        dialog.addButton(activity.getString(R.string.lb_string_context_showDestination), (v, d) -> {
            d.hide();
            getScreenManager().returnToMapScreen();
            getInternalCommunicationsManager().MapScreen_showDestinationLocation(tourStationToShow);
        });

        dialog.show();

        return true;
    }

    @Override
    public boolean showDetailedTrafficInformationDialog(TrafficInfo information) {
        LBActivity activity = getActivity();
        if (information == null || activity == null) {
            return false;
        }

        LBTrafficInformationDetailsDialog dialog = new LBTrafficInformationDetailsDialog(activity,
                information, getSharedManager());
        dialog.show();
        return true;
    }

    @Override
    public boolean showDetailedTrafficInformationDialog(TrafficInfo information, boolean includeDeleteButton) {
        LBActivity activity = getActivity();
        if (information == null || activity == null) {
            return false;
        }

        LBTrafficInformationDetailsDialog dialog = new LBTrafficInformationDetailsDialog(activity,
                information, includeDeleteButton, getSharedManager());
        dialog.show();
        return true;
    }

    @Override
    public boolean showBypassDecisionDialog(AlternativeRoute alternativeRoute, NotificationDecisionRetriever handler) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // If a new dialog is opened, instantly remove all bypass decision dialogs:
        removeDialogByType(DialogType.TRAFFIC_FASTER_ROUTE_AVAILABLE, true);

        LBBypassDecisionDialog dialog = new LBBypassDecisionDialog(activity,
                alternativeRoute, getSharedManager(), handler);

        return dialog.show();
    }

    @Override
    public boolean showContactSupportDialog() {
        // Defaults to no custom message, no dismiss callback and lowPriority false, which makes
        // the dialog non-cancelable.
        return showContactSupportDialog(null, null);
    }

    @Override
    public void showOptimizationDialog(TourOptimizationListener.OptimizationError error, String info) {
        LBActivity activity = getActivity();
        if (activity == null || error == null) {
            return;
        }

        LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());

        switch (error) {
            case MISSING_API_INFORMATION:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_api_information_not_found));
                break;

            case LICENSE_MISSING:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_not_licensed));
                break;

            case STATION_COUNT_BELOW_MINIMUM:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_too_small, info));
                break;

            case STATION_COUNT_EXCEEDED:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_too_large, info));
                break;

            case DISTANCE_EXCEEDED:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_too_long, info));
                break;

            case API_UNAVAILABLE:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_api_unavailable));
                break;

            case TIME_OUT:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_time_out_exceeded));
                break;

            case INVALID_TOUR_PARAMS:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_params_invalid));
                break;

            case OPTIMIZATION_FAILURE:
                dialog.setMessage(activity.getString(R.string.lb_string_notify_optimization_not_possible));
                break;

            case NO_NETWORK:
                // Non-empty info is prefixed with a space, so "Station 3" gives "Station 3 "
                // followed by the network text. Empty info yields the network text alone.
                dialog.setMessage((info.isEmpty() ? "": info + " ") +
                        activity.getString(R.string.lb_string_aws_no_network_connection_message));
        }

        dialog.addButton(activity.getString(R.string.lb_string_button_ok), (v, d) -> d.hide());

        getSharedManager().getKeyboardController().showKeyboard(null, false);
        activity.runOnUiThread(dialog::show);
    }

    @Override
    public boolean showContactSupportDialog(String customMessage, Runnable onDismiss) {
        return showContactSupportDialog(customMessage, onDismiss, false);
    }

    @Override
    public boolean showContactSupportDialog(String customMessage, Runnable onDismiss, boolean lowPriority) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        LBContactSupportDialog dialog = new LBContactSupportDialog(activity, customMessage, onDismiss, getSharedManager());
        dialog.setCancelable(lowPriority);
        dialog.setErrorCode(ErrorCode.PRIORITY_NO_ERROR_CODE);
        return dialog.show();
    }

    @Override
    public boolean showFavoriteCreationDialog(String type, NotificationDecisionHandler handler) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        LBDialog dlg = dialogFactory.createNewDialog(activity, getSharedManager());

        EditText edittext = editTextFactory.createNewLBEditText(activity, type, getDesignManager());
        edittext.setTag(ADD_FAVORITE_EDIT_TEXT_TAG);
        dlg.setMessage(activity.getString(R.string.lb_string_enterLocation));
        // The four numbers are the left, top, right and bottom margins passed with the field,
        // giving it side margins and no vertical ones.
        dlg.setCustomView(edittext, 20, 0, 20, 0);
        dlg.setCancelableOnOutside(true);

        dlg.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, d) -> {
            handler.onDecisionClicked(dlg, false);
            dlg.hide();
        });

        dlg.addButton(activity.getString(R.string.lb_string_addFavorite), (v, d) -> {
            handler.onDecisionClicked(dlg, true);
            dlg.hide();
        });

        // The keyboard is opened for the field only in portrait mode; in landscape the user must
        // tap the field.
        if (getScreenManager().isPortraitMode()) {
            getScreenManager().showKeyboard(edittext, true);
        }

        return dlg.show();
    }

    @Override
    public void showImportsAlreadyExistingDialog(List<File> importsDuplicates, NotificationDecisionRetriever handler) {
        LBActivity activity = getActivity();
        if (activity == null || importsDuplicates.isEmpty()) {
            return;
        }

        activity.runOnUiThread(() -> {
            LBDialog lbDialog = new LBDialog(activity, getSharedManager());
            lbDialog.setCancelable(false);
            lbDialog.setSaveIfNotAllowed(true);
            lbDialog.setPriority(7);
            lbDialog.setTitle("");

            SpannableStringBuilder text = new SpannableStringBuilder();
            int start;

            // Several duplicates give the plural header and a comma-separated list. Each name
            // first passes through SimpleTextUtils.removeFileEndings; the trailing two characters
            // are then deleted, so "A, B, " becomes "A, B".
            if (importsDuplicates.size() > 1) {
                text.append(activity.getString(R.string.lb_string_notify_tour_exists_plural));
                text.append("\n");

                start = text.length();
                for (File importFile : importsDuplicates) {
                    text.append(SimpleTextUtils.removeFileEndings(importFile.getName())).append(", ");
                }
                text.delete(text.length() - 2, text.length());
            } else {
                text.append(activity.getString(R.string.lb_string_notify_tour_exists));
                text.append("\n");

                // A single duplicate uses the singular header. In both branches, start marks where
                // the names begin so only they get the bold span.
                start = text.length();
                text.append(SimpleTextUtils.removeFileEndings(importsDuplicates.get(0).getName()));
            }

            text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            lbDialog.setMessage(text);
            lbDialog.addButton(activity.getString(R.string.lb_string_notify_keep_old), (v, d) -> {
                lbDialog.hide();
                if (handler != null) {
                    handler.onDecisionClicked(false);
                }
            });
            lbDialog.addButton(activity.getString(R.string.lb_string_notify_overwrite), (v, d) -> {
                lbDialog.hide();
                if (handler != null) {
                    handler.onDecisionClicked(true);
                }
            });

            lbDialog.show();
        });
    }

    /**
     * Shows a message with no buttons. It closes when tapped inside or after the given hiding
     * delay, has priority 4, and is save-flagged so it depends on the current screen allowing it.
     */
    public void showIntentMessageDialog(String message, int delay) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        LBDialog lbDialog = new LBDialog(activity, getSharedManager());
        lbDialog.setMessage(message);
        lbDialog.setCancelableOnInside(true);
        lbDialog.setPriority(4);
        lbDialog.setHidingDelay(delay);
        lbDialog.setSaveIfNotAllowed(true);
        lbDialog.show();
    }

    @Override
    public boolean showLicenseProgressDialog(boolean show, NotificationDecisionRetriever handler) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        if (show) {
            LBProgressDialog dialog = new LBProgressDialog(activity, false, getSharedManager());

            String message = activity.getString(R.string.lb_string_aws_loading_license);
            dialog.setMessage(message);

            dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (b, d) -> {
                d.hide();
                if (handler != null) {
                    handler.onDecisionClicked(true);
                }
            });

            dialog.setTag(DialogType.LICENSE_PROGRESS.name());
            dialog.setErrorCode(ErrorCode.NO_ERROR_CODE);
            return dialog.show();
        } else {
            String message = activity.getString(R.string.lb_string_aws_loading_license);
            return removeDialogWithMessage(message);
        }
    }

    @Override
    public void showOptimizationProgressDialog(boolean show, Runnable cancellationCallback) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (show) {
                LBProgressDialog dialog = new LBProgressDialog(activity, false, getSharedManager());
                dialog.setTag("OptimizationProgressDialog");
                dialog.setTitle(activity.getString(R.string.lb_string_optimiziation_in_progress));
                dialog.setCancelable(false);
                if (cancellationCallback == null) {
                    dialog.addButton(activity.getString(R.string.lb_string_button_hide), (b, d) -> d.hide());
                } else {
                    dialog.addButton(activity.getString(R.string.lb_string_button_cancel), (b, d) -> {
                        d.hide();
                        cancellationCallback.run();
                    });
                }
                dialog.show();
            } else {
                removeDialogByTag("OptimizationProgressDialog", true);
            }
        });
    }

    @Override
    public void showTourStationInformationDialog(int tourStationIndex, Location location, boolean showIntermediateTargets) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new TourStationDetailsDialog(activity, tourStationIndex, location,
                showIntermediateTargets, getSharedManager()).show();
    }

    @Override
    public void showTourStationInformationDialog(int tourStationIndex, Location tourStartLocation, Location currentLocation) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new TourStationDetailsDialog(activity, tourStationIndex, tourStartLocation,
                currentLocation, false, getSharedManager()).show();
    }

    @Override
    public void showUilessSignInFailureDialog(int exceptionCode) {
        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (!signInErrorCodesToSkip.contains(exceptionCode) || activity.wasAppStartedViaDrawer()) {
                LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
                dialog.setTag("UilessFailure" + exceptionCode);

                dialog.setMessage(activity.getString(R.string.lb_string_aws_exc_companion_failure, exceptionCode));
                dialog.setCancelableOnOutside(false);
                dialog.setPriority(7);
                dialog.addButton(activity.getString(R.string.lb_string_button_ok), (b, d) -> d.hide());
                dialog.show();
            }
        });
    }

    @Override
    public void showStopNavigationDialog(Tour tourToCancel, NotificationDecisionRetriever handler) {
        StringBuilder sb = new StringBuilder(tourToCancel.name);

        if (sb.length() == 0) {
            sb = new StringBuilder("Tour:");
            for (int i = 0; i < tourToCancel.getLocationCount(); i++) {
                sb.append("\n").append(i + 1).append(". ")
                        .append(SimpleTextUtils.getNameOf(tourToCancel.getLocation(i)));
            }
        }

        showStopNavigationDialog(sb.toString(), handler);
    }

    @Override
    public void showStopNavigationDialog(DrawableLocation locationToCancel, NotificationDecisionRetriever handler) {
        String address = SimpleTextUtils.getAddressOf(locationToCancel.getLocation(getSdkManager()), true);
        showStopNavigationDialog(address, handler);
    }

    @Override
    public void showStopNavigationDialog(String locationToCancel, NotificationDecisionRetriever handler) {
        Activity activity = getActivity();
        if (activity == null || getSharedManager() == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
            String text = activity.getString(R.string.lb_string_notify_cancel_navigation, locationToCancel);
            dialog.setTitle(activity.getString(R.string.lb_string_navigation_in_progress));
            dialog.setMessage(interpretAsHtml(text));
            dialog.addButton(activity.getString(R.string.lb_string_notify_resume_navigation_button),
                    (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(false);
                        }
                    });
            dialog.addButton(activity.getString(R.string.lb_string_notify_cancel_navigation_button),
                    (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });

            dialog.setTag(DialogType.STOPPING_NAVIGATION_REQUIRED.name());
            dialog.setErrorCode(DialogType.STOPPING_NAVIGATION_REQUIRED.getErrorCode());

            dialog.show();
        });
    }

    @Override
    public void showStopNavigationForTourDialog(NotificationDecisionRetriever handler) {
        Activity activity = getActivity();
        if (activity == null || getSharedManager() == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            LBDialog dialog = dialogFactory.createNewDialog(activity, getSharedManager());
            String text = activity.getString(R.string.lb_string_notify_cancel_navigation_tour);
            dialog.setTitle(activity.getString(R.string.lb_string_navigation_in_progress));
            dialog.setMessage(interpretAsHtml(text));
            dialog.addButton(activity.getString(R.string.lb_string_notify_resume_navigation_button),
                    (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(false);
                        }
                    });
            dialog.addButton(activity.getString(R.string.lb_string_notify_cancel_navigation_tour_button),
                    (v, d) -> {
                        d.hide();
                        if (handler != null) {
                            handler.onDecisionClicked(true);
                        }
                    });

            dialog.setTag(DialogType.STOPPING_NAVIGATION_FOR_TOUR_REQUIRED.name());
            dialog.setErrorCode(DialogType.STOPPING_NAVIGATION_FOR_TOUR_REQUIRED.getErrorCode());

            dialog.show();
        });
    }

    @Override
    public void showDirectionChangedToast(Perspective perspective, String noNextTargetMessage) {
        log(LogTag.GENERAL_TAG, "Show perspective toast: %s", perspective);

        LBActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            switch (perspective) {
                case MODE_3D:
                    makeTextToast(activity.getString(R.string.lb_string_notify_perspective_3d_mode), Toast.LENGTH_SHORT);
                    break;
                case NORTH_ALIGNED:
                    // fallthrough
                case NORTH_FIXED:
                    makeTextToast(activity.getString(R.string.lb_string_notify_perspective_north_aligned), Toast.LENGTH_SHORT);
                    break;
                case DIRECTION_OF_TRAVEL:
                    makeTextToast(activity.getString(R.string.lb_string_notify_perspective_direction_of_travel), Toast.LENGTH_SHORT);
                    break;
                case FIXED_DEGREES:
                    makeTextToast(noNextTargetMessage, Toast.LENGTH_SHORT);
                    break;
            }
        });
    }

    @Override
    public void addCurrentlyVisibleDialog(Object dialog) {
        if (dialog instanceof LBDialog) {
            try {
                // Iterates over a snapshot, so hide() calls made inside the loop cannot disturb
                // it.
                for (LBDialog compareDialog : currentlyVisible.toArray(new LBDialog[0])) {
                    if (compareDialog != null && compareDialog.getMessage() != null &&
                            ((LBDialog) dialog).getMessage() != null &&
                            compareDialog.getMessage().equals(((LBDialog) dialog).getMessage()) &&
                            compareDialog.getTag().equals(((LBDialog) dialog).getTag())) {
                        compareDialog.hide();
                    }
                }

                // Added after the duplicates are hidden, and updateOrder runs at once so the list
                // and the on-screen stacking follow the new priority order.
                currentlyVisible.add((LBDialog) dialog);
                updateOrder();
            } catch (ConcurrentModificationException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void removeCurrentlyVisibleDialog(Object dialog) {
        if (dialog instanceof LBDialog) {
            currentlyVisible.remove(dialog);
        }
    }

    @Override
    public boolean removeDialogWithMessage(String message) {
        boolean hidden = false;

        if (message == null || message.isEmpty()) {
            return hidden;
        }

        try {
            for (LBDialog dialog : currentlyVisible.toArray(new LBDialog[0])) {
                if (dialog != null && dialog.getMessage() != null &&
                        dialog.getMessage().equals(message)) {
                    dialog.hide();
                    hidden = true;
                }
            }
        } catch (ConcurrentModificationException ignore) {
            ignore.printStackTrace();
        }
        return hidden;
    }

    @Override
    public boolean removeAllDialogs() {
        boolean hidden = false;
        try {
            for (LBDialog dialog : currentlyVisible.toArray(new LBDialog[0])) {
                if (dialog != null) {
                    dialog.hide();
                    hidden = true;
                }
            }
        } catch (ConcurrentModificationException ignore) {
            ignore.printStackTrace();
        }
        return hidden;
    }

    @Override
    public boolean removeDialogByTag(String tag, boolean includeCancelable) {
        Boolean hidden = false;

        LBDialog[] currentlyVisibleDialogs = currentlyVisible.toArray(new LBDialog[0]);
        if (tag == null || tag.isEmpty() || currentlyVisibleDialogs.length < 1) {
            return hidden;
        }

        try {
            // Stays null while no dialog with the tag was found; a skipped dialog resets it to false
            Boolean result = null;
            for (LBDialog dialog : currentlyVisibleDialogs) {
                if (dialog != null && dialog.getTag() != null && dialog.getTag().equals(tag)) {
                    if (!dialog.isCancelableOnOutside() && !includeCancelable) {
                        result = false;
                    } else {
                        dialog.hide();
                        // With two matches where the first is skipped, result becomes false and
                        // stays false after the second is hidden, because false || false is false.
                        // The second dialog is hidden even though the method returns false.
                        result = result == null || result;
                    }
                }
            }
            hidden = result;
        } catch (ConcurrentModificationException ignore) {
            ignore.printStackTrace();
        }
        return hidden != null && hidden;
    }

    @Override
    public boolean removeDialogByType(DialogType type, boolean includeCancelable) {
        // Types are matched through their enum name, the tag that the typed showDialog overloads
        // set.
        return removeDialogByTag(type.name(), includeCancelable);
    }

    @Override
    public boolean isDialogVisible(DialogType type) {
        LBDialog[] currentlyVisibleDialogs = currentlyVisible.toArray(new LBDialog[0]);
        if (type == null || currentlyVisibleDialogs.length < 1) {
            return false;
        }

        for (LBDialog dialog : currentlyVisibleDialogs) {
            if (dialog != null && type.name().equals(dialog.getTag())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (!currentlyVisible.isEmpty()) {
            LBDialog dialog = currentlyVisible.get(currentlyVisible.size() - 1);
            if (dialog != null && dialog.isCancelableOnOutside()) {
                dialog.cancel();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyBoardHeightChanged(int keyboardHeight) {
        if (!currentlyVisible.isEmpty()) {
            // Only the first entry is told about keyboard height; after updateOrder that is the
            // lowest-priority visible dialog. Its answer becomes the result.
            LBDialog dialog = currentlyVisible.get(0);
            if (dialog != null) {
                return dialog.onKeyBoardHeightChanged(keyboardHeight);
            }
        }

        return false;
    }

    @Override
    public boolean isVisible() {
        return !currentlyVisible.isEmpty();
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        try {
            for (LBDialog dialog : currentlyVisible.toArray(new LBDialog[0])) {
                if (dialog != null) {
                    dialog.updateTheme();
                }
            }
        } catch (ConcurrentModificationException ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void updateDimensions(boolean dimensionsChanged) {
        try {
            for (LBDialog dialog : currentlyVisible.toArray(new LBDialog[0])) {
                if (dialog != null) {
                    dialog.updateDimensions(dimensionsChanged);
                }
            }
        } catch (ConcurrentModificationException ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Creates the service connection and stores it in notificationServiceConnection in the same
     * expression, which also returns it for bindService. Only a binder of the expected type is
     * accepted. The service then gets the shared manager, the binder is kept, and the launch flag
     * is cleared so later updates go straight to the binder.
     */
    private ServiceConnection getNewNotificationServiceConnection() {
        return notificationServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                if (binder instanceof NavigationNotificationService.Binder) {
                    getSharedManager().log(LogTag.GENERAL_TAG, "Established connection to %s", className.getClassName());
                    NavigationNotificationService.Binder serviceBinder = (NavigationNotificationService.Binder) binder;
                    serviceBinder.getService().setSharedManager(getSharedManager());
                    notificationServiceBinder = serviceBinder;
                    launchingNotificationService.set(false);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Dropping the binder makes the next update start and bind a fresh service.
                notificationServiceBinder = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                notificationServiceBinder = null;
            }
        };
    }

    @Override
    public void updateNavigationNotification(NavigationState state) {
        // Defaults showNotification to false.
        updateNavigationNotification(state, false);
    }

    @Override
    public void updateNavigationNotification(NavigationState state, boolean showNotification) {
        // Uses the current living activity; the three-argument form lets callers pass a specific
        // activity.
        updateNavigationNotification(state, showNotification, getActivity());
    }

    /**
     * Sends navigation state to the notification service, starting it first if needed. The check
     * of the launch flag and the decision to create run under one lock, so concurrent calls start
     * at most one service. Calls that arrive during a launch return without sending their state,
     * and the first state after connection comes from the next call.
     */
    public void updateNavigationNotification(NavigationState state, boolean showNotification, LBActivity activity) {
        log(LogTag.GENERAL_TAG, "Update the navigation notification");

        if (activity == null) {
            return;
        }

        try {
            boolean createNew;
            synchronized (launchingNotificationService) {
                if (launchingNotificationService.get()) {
                    return;
                }
                // With no binder, createNew is true and the flag is set, so a second caller
                // entering now hits the early return above.
                createNew = notificationServiceBinder == null;
                launchingNotificationService.set(createNew);
            }

            if (createNew) {
                log(LogTag.GENERAL_TAG, "Create service");
                Intent serviceIntent = activity.createNewIntent(activity, NavigationNotificationService.class);
                // From Android 8 (O) on, a foreground start is required. When
                // allowedToStartForegroundService says no, the flag is cleared and nothing starts,
                // so a later call can try again.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if (allowedToStartForegroundService()) {
                        activity.startForegroundService(serviceIntent);
                    } else {
                        launchingNotificationService.set(false);
                        return;
                    }
                } else {
                    activity.startService(serviceIntent);
                }
                // Bind flags are 0, which does not create the service itself; it was already
                // started just above. A failed bind clears the flag so the next update retries.
                if (!activity.bindService(serviceIntent, getNewNotificationServiceConnection(), 0)) {
                    launchingNotificationService.set(false);
                }
            } else {
                // An existing binder gets the state and the show flag directly; no service is
                // started.
                notificationServiceBinder.updateNavigationData(state, showNotification);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Foreground starts are attempted while the app state is RUNNING, and on any state below
     * Android 12 (S), where the stricter background-start rules do not apply.
     */
    private boolean allowedToStartForegroundService() {
       return getSharedManager().getState() == AppState.RUNNING || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    @Override
    public void onPause() {
        // Nothing to do here
    }

    @Override
    public void onResume() {
        // Nothing to do here
    }

    @Override
    public void onStop() {
        // Nothing to do here
    }

    @Override
    public void updateLanguage(String language) {
        // Nothing to do here
    }

    @Override
    public void onNavigationStopped() {
        LBActivity activity = getActivity();
        onNavigationStopped(activity);
    }

    public void onNavigationStopped(LBActivity activity) {
        // Only acts after a connection was created. It unbinds, stops the service and clears both
        // handles, so the next navigation update starts a new service.
        if (activity == null) {
            return;
        }

        if (notificationServiceConnection != null) {
            activity.unbindService(notificationServiceConnection);
            activity.stopService(activity.createNewIntent(activity, NavigationNotificationService.class));
            notificationServiceBinder = null;
            notificationServiceConnection = null;
        }
    }

    @Override
    public void showInitializingProgressDialogIndeterminate(boolean show) {
        getSharedManager().runOnOSThread(() -> {
            if (show) {
                LBProgressDialog dialog = new LBProgressDialog(getActivity(), false,
                        getSharedManager());
                dialog.setTitle(getActivity().getString(R.string.lb_string_initializing_dialog_title));
                dialog.setIndeterminate(true);
                dialog.setTag("init_progress_dialog_indeterminate");
                dialog.show();
            } else {
                removeDialogByTag("init_progress_dialog_indeterminate", true);
            }
        });
    }

    @Override
    public void showChoiceDialog(List<String> items, int selectedIndex, LBRecyclerAdapter.OnItemClickListener<String> onItemClickListener) {
        getSharedManager().runOnOSThread(() -> {
            LBActivity activity = getActivity();
            LBDialog dialog = new LBDialog(activity, getSharedManager());

            RecyclerView recyclerView = new RecyclerView(activity);
            RadioTextAdapter adapter = new RadioTextAdapter(getSharedManager(),
                    items.stream()
                            .map(s -> new SimpleListEntry(s, ""))
                            .collect(Collectors.toList()),
                    selectedIndex,
                    (pos, value) -> {
                        dialog.hide();
                        onItemClickListener.onItemClick(pos, value.getTitle());
                    });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            dialog.setCustomView(recyclerView);
            dialog.show();
        });


    }

    @Override
    public void handleSignInWithVolumeLicenseFailedDialog(Exception e) {
        if (!getDeviceManager().isNetworkAvailable()) {
            showDialog(DialogType.VOLUME_LICENSE_NO_NETWORK, (acceptedPositive) -> {
                if (acceptedPositive) {
                    getActivity().terminate();
                }
            });
        } else if (e instanceof AmazonServiceException) {
            logException(e);
            showDialog(DialogType.VOLUME_LICENSE_INVALID_CREDENTIALS, (acceptedPositive) -> {
                if (acceptedPositive) {
                    getActivity().terminate();
                }
            });
        }
    }

    @FunctionalInterface
    public interface LBDialogFactory {
        LBDialog createNewDialog(Activity activity, AndroidManager sharedManager);
    }

    /**
     * Package-private and defaults to LBDialog's constructor; assigning another factory changes
     * every dialog built through dialogFactory.
     */
    LBDialogFactory dialogFactory = LBDialog::new;

    public interface LBEditTextFactory {
        /**
         * Creates the name field for showFavoriteCreationDialog from a context, a type string and
         * the design manager.
         */
        LBEditText createNewLBEditText(Context context, String type, AndroidDesignManager designManager);
    }

    /**
     * Package-private default pointing at LBEditText's constructor, used only by
     * showFavoriteCreationDialog.
     */
    LBEditTextFactory editTextFactory = LBEditText::new;

    protected Spanned interpretAsHtml(String text) {
        String htmlText = text.replace("\n", "<br />");
        //noinspection deprecation
        return Html.fromHtml(htmlText);
    }

    // Sorts the visible dialogs by priority so that the highest priority ends up on top

    private void updateOrder() {
        // Collections.sort is stable, so dialogs of equal priority keep their order of arrival.
        // Bringing each dialog to front from lowest to highest leaves the highest-priority one on
        // top with focus.
        Collections.sort(currentlyVisible, new DialogPriorityComparator());
        try {
            for (LBDialog dialog : currentlyVisible.toArray(new LBDialog[0])) {
                dialog.bringToFront();
                dialog.requestFocus();
            }
        } catch (ConcurrentModificationException ignored) {
            // Nothing to do here
            ignored.printStackTrace();
        }
    }

    // Static comparator helper class

    public static class DialogPriorityComparator implements Comparator<LBDialog> {
        /**
         * Returns only the sign of the priority difference: priorities 9 and 2 give 7, reported as
         * 1, so the 9 sorts after the 2 and ends up in front.
         */
        @Override
        public int compare(LBDialog dialog1, LBDialog dialog2) {
            int result = dialog1.getPriority() - dialog2.getPriority();
            return Integer.compare(result, 0);
        }
    }

    // Non-retained dialogs with an error code are always allowed, others only where the current screen allows them

    public boolean isDialogAllowed(LBDialog dialog) {
        // A LICENSE_EXPIRE dialog, save-flagged, passes only through the screen check. A non-saved
        // dialog whose error code is neither null nor NO_ERROR_CODE passes on any screen without
        // asking the screen manager.
        return (!dialog.isSaveIfNotAllowed() && dialog.getErrorCode() != null &&
                dialog.getErrorCode() != ErrorCode.NO_ERROR_CODE) ||
                getScreenManager().isDialogAllowedOnCurrentScreen(dialog.getTag());
    }

    public void addRetainedDialog(LBDialog dialog) {
        // A dialog equal to one already parked is not added again, so repeated attempts do not
        // queue duplicates.
        if (!retainedDialogs.contains(dialog)) {
            retainedDialogs.add(dialog);
        }
    }

    @Override
    public void tryShowingRetainedDialogs() {
        // Each parked dialog gets one show() attempt. Successful ones are removed through the
        // iterator, which removes safely during the loop, and the rest stay for the next call.
        Iterator<LBDialog> it = retainedDialogs.iterator();
        while (it.hasNext()) {
            LBDialog retainedDialog = it.next();
            if (retainedDialog.show()) {
                it.remove();
            }
        }
    }

    @Override
    public void alignMessagesInVisibleArea(boolean alignTextsInVisibleAreaOnly) {
        // Stores the flag read by makeTextToast; it affects only toasts shown after this call.
        alignMessagesInVisibleArea = alignTextsInVisibleAreaOnly;
    }

    private LBActivity getActivity() {
        // The living activity comes from the shared manager and can be null, which is why most
        // show methods check it first.
        return getSharedManager().getLivingInstance();
    }

    // Util methods using Shared Manager

    @Override
    protected AndroidDesignManager getDesignManager() {
        // Design values such as colours and text sizes come from the shared manager's design
        // manager, so they follow theme changes.
        return getSharedManager().getDesignManager();
    }

    @Override
    protected AndroidScreenManager getScreenManager() {
        return getSharedManager().getScreenManager();
    }

    /**
     * Sets the binder directly without a bind, so updateNavigationNotification forwards to it
     * instead of starting a service.
     */
    void setNotificationServiceBinder(NavigationNotificationService.Binder notificationServiceBinder) {
        this.notificationServiceBinder = notificationServiceBinder;
    }

    /**
     * Sets the connection directly; a non-null value is what onNavigationStopped needs before it
     * unbinds and stops the service.
     */
    void setNotificationServiceConnection(ServiceConnection notificationServiceConnection) {
        this.notificationServiceConnection = notificationServiceConnection;
    }
}
