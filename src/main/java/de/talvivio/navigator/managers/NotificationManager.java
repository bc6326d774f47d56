package de.talvivio.navigator.managers;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.AwsToastType;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBRecyclerAdapter;
import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.constants.ErrorCode;
import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.objects.AlternativeRoute;
import de.talvivio.navigator.objects.DrawableLocation;

import java.io.File;
import java.util.List;

/**
 * Base for the overlay that shows dialogs and toasts. It implements the convenience overloads by
 * delegating to abstract methods that subclasses implement.
 */
public abstract class NotificationManager<M extends AppManager> extends LBManager<M> implements LBScreenOverlay {

	/**
	 * Interface responsible for handling decisions of alert dialogs
	 * with an ok and cancel option
	 */
	public interface NotificationDecisionHandler {

		/**
		 *
		 * Method called when the user clicks a button responsible for decisions in dialogs. <br />
		 * @param dialog the dialog in which the decision was made
		 * @param decision boolean storing the decision of the user. True is positive, false is negative
		 *
		 */
		void onDecisionClicked(LBDialog dialog, boolean decision);
	}

	/**
	 * Interface responsible for handling decisions of notifications with an ok and cancel option
	 */
	public interface NotificationDecisionRetriever {

		/**
		 *
		 * Method called when the user clicks a button responsible for decisions in dialogs.
		 * @param decision boolean storing the decision of the user. True is positive, false is negative
		 *
		 */
		void onDecisionClicked(boolean decision);
	}

	/**
	 * The constructor is package-private, so every subclass must live in
	 * de.talvivio.navigator.managers.
	 */
	NotificationManager() {

	}

	/**
	 * Removes every open dialog. The boolean result is left to the implementation to define.
	 */
	public abstract boolean removeAllDialogs();

	/**
	 * Re-themes the overlay with the design manager currently held by this manager.
	 */
	public void updateTheme() {
		updateTheme(getDesignManager());
	}

	/**
	 * Shows a dialog originated from the AWS module with the
	 * given type and message information.
	 *
	 * @param message	message to describe the occurred event (may be null)
	 * @param error		type of the event (may be null)
	 */
	public void showAwsDialog(String message, AwsError error) {
		// Passes a null retriever, so every implementation of the three-argument variant must
		// accept null and treat the buttons as having no extra action.
		showAwsDialog(message, error, null);
	}

	/**
	 * Shows a dialog originated from the AWS module with the
	 * given type and message information. The decision retriever is responsible for
	 * adding functionality while pressing the cancel or positive button.
	 *
	 * @param message	message to describe the occurred event (may be null)
	 * @param error		type of the event (may be null)
	 * @param decisionRetriever	retriever storing the corresponding action
	 */
	public abstract void showAwsDialog(String message, AwsError error, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Shows a Toast originated from the AWS module with
	 * the given type of information
	 *
	 * @param type	type with the informational content of the toast to display
	 */
	public abstract void showAwsToast(AwsToastType type);

	/**
	 * Shows the dialog asking whether a target shall be inserted.
	 *
	 * @return true if the dialog was actually shown
	 */
	public abstract boolean showAcceptTargetInsertionDialog(String name, boolean insert, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Method showing the add destination dialog.
	 *
	 * @param amount number of entries
	 * @param decisionRetriever handler to react on the interaction with action buttons.
	 * @return true if the dialog was actually added
	 */
	public abstract boolean showAddDestinationDialog(String amount, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Shows the contact support dialog
	 *
	 * @param detailedDescription	description of the error
	 * @param indicator	action associated with the dialog
	 * @return true if dialog was shown
	 */
	public abstract boolean showContactSupportDialog(String detailedDescription, Runnable indicator);

	/**
	 * Method showing a dialog with detailed information concerning the given traffic information.
	 *
	 * @param trafficInfo	associated traffic information object
	 * @return true if dialog was shown
	 */
	public abstract boolean showDetailedTrafficInformationDialog(TrafficInfo trafficInfo);

	/**
	 * Method showing a dialog with detailed information concerning the given traffic information.
	 *
	 * @param trafficInfo	associated traffic information object
	 * @param ignoreTraffic	true if traffic shall be ignored or not
	 * @return true if dialog was shown
	 */
	public abstract boolean showDetailedTrafficInformationDialog(TrafficInfo trafficInfo, boolean ignoreTraffic);


	/**
	 * Reports whether a dialog of the given type is currently visible. Callers can use it to avoid
	 * showing the same type twice.
	 */
	public abstract boolean isDialogVisible(DialogType type);


	/**
	 * Shows the dialog of the given type.
	 *
	 * @param dialogType	type of the dialog to display
	 */
	public abstract void showDialog(DialogType dialogType);

	/**
	 * Method showing the dialog with the given type
	 *
	 * @param dialogType	type of dialog to display
	 * @param data	additional data inserted into the dialog text
	 */
	public abstract void showDialog(DialogType dialogType, String... data);


	/**
	 * Method showing the dialog of the given type.
	 *
	 * @param dialogType	type of the dialog to display
	 * @param decisionHandler	dialog handler handling the decision of the user
	 */
	public abstract void showDialog(DialogType dialogType, NotificationDecisionHandler decisionHandler);

	/**
	 * Shows the dialog of the given type.
	 *
	 * @param dialogType	type of the dialog to display
	 * @param decisionRetriever	retriever storing the action to execute
	 */
	public abstract void showDialog(DialogType dialogType, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Shows the dialog of the given type.
	 *
	 * @param dialogType	type of the dialog to display
	 * @param decisionRetriever	retriever storing the action to execute
	 * @param data	additional data inserted into the dialog text
	 */
	public abstract void showDialog(DialogType dialogType, NotificationDecisionRetriever decisionRetriever, String... data);

	/**
	 * Shows the toast indicating a direction change
	 *
	 * @param perspective	perspective of the direction change
	 * @param directionName	name of the direction
	 */
	public abstract void showDirectionChangedToast(Perspective perspective, String directionName);

	/**
	 * Shows the dialog concerning the creation of a favorite
	 *
	 * @param name name with which the favorite shall be created
	 * @param decisionHandler handler to react upon clicks of negative and positive button
	 * @return true if the dialog can actually be shown
	 */
	public abstract boolean showFavoriteCreationDialog(String name,
													   NotificationDecisionHandler decisionHandler);

	/**
	 * Shows a dialog listing the given files which already exist
	 *
	 * @param onlineList	list of already existing files
	 * @param decisionRetriever	retriever responsible for handling the decision
	 */
	public abstract void showImportsAlreadyExistingDialog(List<File> onlineList, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Method showing the progress dialog containing the spinner
	 */
	public abstract void showInitializingProgressDialogIndeterminate(final boolean show);

	/**
	 * Shows a choice dialog with the given choices, and an indicator which element is the current element
	 * in the choices and an object responsible for handling the click on a choice.
	 *
	 * @param choices               List of choice entries
	 * @param currentSelectedIdx    index representing the current selected choice
	 * @param clickHandler              object responsible for handling the click on a choice
	 */
	public abstract void showChoiceDialog(List<String> choices, int currentSelectedIdx, LBRecyclerAdapter.OnItemClickListener<String> clickHandler);

	/**
	 * Shows the license progress dialog
	 *
	 * @param isCancelable	true if the dialog can be dismissed
	 * @return boolean indicating whether the dialog can be displayed
	 */
	public abstract boolean showLicenseProgressDialog(final boolean isCancelable, final NotificationDecisionRetriever decisionRetriever);

	/**
	 * Method showing the optimization progress dialog.
	 *
	 * @param isCancelable	true if the dialog can be dismissed
	 * @param cancelClick	method invoked when the dialog has been cancelled
	 */
	public abstract void showOptimizationProgressDialog(final boolean isCancelable, final Runnable cancelClick);

	/**
	 * Shows the dialog informing the user about an error during the tour optimization
	 *
	 * @param type	attribute indicating the type of error to display
	 */
	public abstract void showOptimizationDialog(TourOptimizationListener.OptimizationError type, String optionalArgument);

	/**
	 * Method showing a dialog concerning a certain permission
	 *
	 * @param permission type of the permission dialog which shall be displayed
	 * @param requestPermissionCallback retriever handling the decision of the user
	 */
	public abstract void showPermissionDialog(DialogType permission, String type, boolean gpsRequired, NotificationDecisionRetriever requestPermissionCallback);

	/**
	 * Shows the route destination dialog for the given location
	 *
	 * @param lbLocation location describing the new route destination
	 * @param name name of the destination to show
	 */
	public abstract boolean showRouteDestinationDialog(DrawableLocation lbLocation, String name);

	/**
	 * Shows a dialog concerning the given tour station
	 *
	 * @param tourStation	tour station
	 * @param position	position of the tour station inside of the tour
	 */
	public abstract boolean showTourStationDialog(DrawableLocation tourStation, String position);

	/**
	 * Shows a dialog with information concerning a tour station
	 *
	 * @param tourStation	index of the tour station
	 */
	public abstract void showTourStationInformationDialog(int tourStation, Location currentLocation, boolean startYourDay);

	/**
	 * Overload that takes the following location directly instead of the start-your-day flag.
	 */
	public abstract void showTourStationInformationDialog(int tourStation, Location currentLocation, Location nextLocation);

	/**
	 * Shows a toast of the given type
	 *
	 * @param type	type of the toast which shall be displayed
	 */
	public abstract void showToast(ToastType type);

	/**
	 * Shows a toast of the given type with the given description
	 *
	 * @param type Type of the notification
	 */
	public abstract void showToast(ToastType type, String description);

	/**
	 * Shows a dialog concerning the failed uiless sign in
	 *
	 * @param responseCode	the response code provided by the http request
	 */
	public abstract void showUilessSignInFailureDialog(int responseCode);

	/**
	 * Method invoked when back is pressed
	 *
	 * @return boolean  true if the back press was handled
	 */
	public abstract boolean onBackPressed();

	/**
	 * Method invoked when the height of the keyboard changes.
	 *
	 * @param keyboardVisibilityChange how the keyboard height changed
	 */
	public abstract boolean onKeyBoardHeightChanged(final int keyboardVisibilityChange);

	/**
	 * Method aligning the messages in the visible area
	 */
	public abstract void alignMessagesInVisibleArea(final boolean keyBoardShown);

	/**
	 * Method updating the navigation notification with the given navigation state
	 *
	 * @param state	current navigation state
	 */
	public abstract void updateNavigationNotification(NavigationState state);

	/**
	 * Method showing the dialog asking to stop the navigation for a tour
	 */
	public abstract void showStopNavigationForTourDialog(NotificationDecisionRetriever decisionRetriever);

	/**
	 * Method showing the dialog asking to stop the current navigation
	 *
	 * @param tour	tour that is selected to replace the current navigation
	 * @param decisionRetriever    Handler containing functionality for interaction
	 *
	 */
	public abstract void showStopNavigationDialog(Tour tour, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Variant that identifies the tour only by its name, for callers that hold no Tour object.
	 */
	public abstract void showStopNavigationDialog(String tourName, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Variant for replacing the current navigation with a single location instead of a tour.
	 */
	public abstract void showStopNavigationDialog(DrawableLocation location, NotificationDecisionRetriever decisionRetriever);

	/**
	 * Like updateNavigationNotification(NavigationState), with a flag telling whether the update
	 * comes from a route recalculation.
	 */
	public abstract void updateNavigationNotification(NavigationState state, boolean routeRecalculation);

	/**
	 * The forceDismiss flag lets the implementation close a dialog it would otherwise keep. The
	 * two shorter overloads below always pass false.
	 */
	public abstract boolean removeDialogByTag(String tag, boolean forceDismiss);

	/**
	 * Removes by tag without forcing. The result is whatever the two-argument variant returns.
	 */
	public boolean removeDialogByTag(String tag) {
		return removeDialogByTag(tag, false);
	}

	public abstract boolean removeDialogByType(DialogType dialogType, boolean forceDismiss);

	/**
	 * Removes by type without forcing the dismissal.
	 */
	public boolean removeDialogByType(DialogType dialogType) {
		return removeDialogByType(dialogType, false);
	}

	/**
	 * The parameter is named tag, but the method name says the dialog is matched by its message.
	 */
	public abstract boolean removeDialogWithMessage(String tag);

	/**
	 * Shows the bypass route dialogs for the given alternative route
	 *
	 * @param alternativeRoute	route to use as a bypass
	 * @param decisionRetriever	handler reacting to decisions of the user
	 * @return	boolean true, if the dialog could be shown
	 */
	public abstract boolean showBypassDecisionDialog(final AlternativeRoute alternativeRoute,
															final NotificationDecisionRetriever decisionRetriever);

	/**
	 * Shows the contact support dialog
	 *
	 * @param cDetailedDescription        detailed description of the error
	 * @param indicator                   action associated with the dialog
	 * @param showOverlayWhenGpsNotValid  additional display flag
	 * @return true if dialog was shown
	 */
	public abstract boolean showContactSupportDialog(final String cDetailedDescription,
													 final Runnable indicator,
													 final boolean showOverlayWhenGpsNotValid);

	/**
	 * Shows the contact support dialog
	 * @return true if dialog was shown
	 */
	public abstract boolean showContactSupportDialog();


	/**
	 * Method invoked as soon as navigation is stopped
	 */
	public abstract void onNavigationStopped();

	/**
	 * Takes Object, so any dialog representation can be tracked. It must be the same instance that
	 * was passed to addCurrentlyVisibleDialog.
	 */
	public abstract void removeCurrentlyVisibleDialog(Object dialog);

	/**
	 * Registers a dialog as visible. Pair each call with removeCurrentlyVisibleDialog so the
	 * tracked set does not keep closed dialogs.
	 */
	public abstract void addCurrentlyVisibleDialog(Object dialog);

	/**
	 * Gives retained dialogs another chance to be shown, for example once the overlay can display
	 * them again.
	 */
	public abstract void tryShowingRetainedDialogs();

	/**
	 * Turns the exception from a failed volume-license sign-in into the matching dialog.
	 */
	public abstract void handleSignInWithVolumeLicenseFailedDialog(Exception e);

	/**
	 * Toast kinds accepted by showToast. Unlike DialogType, these carry no error code.
	 */
	public enum ToastType {
		GPS_DEACTIVATED,
		GPS_ACTIVATED,
		FAVORITE_ADDED,
		TOUR_STATION_ADDED,
		TOUR_IMPORTED,
		TOUR_OPTIMIZED,
		ROADBLOCK_DELETED,
		ROADBLOCK_ENABLED,
		ROADBLOCK_DISABLED,
		ROADBLOCK_ADDED,
		ROADBLOCK_DIRECTION_CHANGED,
		MAP_DOWNLOAD_COMPLETED,
		DOWNLOAD_INSTALLED,
		NO_MAIL_CLIENT_INSTALLED,
		NO_NEXT_TOUR_STATION,
		NO_LAST_TOUR_STATION,
		INSTALLATION_DURING_NAVIGATION,
		DELETION_DURING_NAVIGATION,
		BYPASSING_TRAFFIC,
		DEVELOPER_SETTING_ALREADY_AVAILABLE,
		DEVELOPER_MODE_ALREADY_ENABLED,
		DEVELOPER_SETTING_PROGRESS,
		DEVELOPER_SETTING_UNLOCKED,
		TOUR_CONFIGURATION_NO_STATIONS,
		MUTE_BUTTON_EXPLANATION,
		GPS_QUALITY_ICON_EXPLANATION,
		BATTERY_STATE_ICON_EXPLANATION,
		START_LOCAL_LOGGING,
		PASSWORD_RESET_REQUESTED,
		COPY_TO_CLIPBOARD_SUCCESS,
		COPY_TO_CLIPBOARD_FAILURE,
		INSERT_COORDINATE_SUCCESSFUL,
		CALCULATE_WITH_CURRENT,
		CALCULATE_WITHOUT_CURRENT,
		TUTORIALS_RESET,
		NEW_LICENSE_LOADED,
		BYPASSING_TRAFFIC_CLOSURE,
	}

	/**
	 * Types of dialogs, each with an associated error code
	 */
	public enum DialogType {
		/**
		 * Constants without an argument use the no-argument constructor and get
		 * ErrorCode.NO_ERROR_CODE.
		 */
		LICENSE_UPDATED,
		NO_VALID_COORDINATES(ErrorCode.NO_VALID_COORDINATES),
		NO_VALID_FORMAT(ErrorCode.NO_VALID_FORMAT),
		OUT_OF_RANGE(ErrorCode.OUT_OF_RANGE),
		NO_VALID_COORDINATES_TO_PASTE(ErrorCode.PASTING_COORDINATE_FAILURE),
		NO_ADDRESS_FOUND(ErrorCode.NO_ADDRESS_FOUND),
		NO_VALID_DESTINATION(ErrorCode.NO_VALID_DESTINATION),
		/**
		 * Shares its error code with NO_VALID_DESTINATION. An error code therefore does not
		 * identify a single dialog type, and mapping a code back to a type is ambiguous.
		 */
		NO_VALID_LOCATION(ErrorCode.NO_VALID_DESTINATION),
		NO_CONNECTION(ErrorCode.NO_CONNECTION),
		INCONSISTENT_DATA_SET_FAVORITE(ErrorCode.INCONSISTENT_DATA_SET_FAVORITE),
		INCONSISTENT_DATA_SET_SHARING(ErrorCode.INCONSISTENT_DATA_SET_SHARING),
		PERMISSION_DENIED(ErrorCode.PERMISSION_DENIED),
		PERMISSION_ALWAYS_DENIED(ErrorCode.PERMISSION_ALWAYS_DENIED),
		TOUR_TOO_LARGE(ErrorCode.TOUR_TOO_LARGE),
		TOUR_TOO_SMALL(ErrorCode.TOUR_TOO_SMALL),
		OPTIMIZATION_TOO_LARGE(ErrorCode.OPTIMIZATION_TOO_LARGE),
		OPTIMIZATION_TOO_SMALL(ErrorCode.OPTIMIZATION_TOO_SMALL),
		ROUTE_WARNING(ErrorCode.ROUTE_WARNING),
		ROUTE_CALCULATION_FAILED(ErrorCode.ROUTE_CALCULATION_FAILED),
		ROUTE_CALCULATION_FAILED_MAP_MISSING(ErrorCode.ROUTE_CALCULATION_FAILED_MAP_MISSING),
		NO_COORDINATE_INPUTS(ErrorCode.NO_COORDINATE_INPUTS),
		NO_SDK_LOADABLE(ErrorCode.NO_SDK_LOADABLE),
		NO_ACTIVITY(ErrorCode.NO_ACTIVITY),
		INVALID_INTENT_DATA(ErrorCode.INVALID_INTENT_DATA),
		INVALID_NAME(ErrorCode.INVALID_NAME),
		/**
		 * Five "exists" types share ELEMENT_WITH_NAME_EXISTS. Only the dialog type tells which
		 * kind of element already has the name.
		 */
		FAVORITE_EXISTS(ErrorCode.ELEMENT_WITH_NAME_EXISTS),
		REMOVE_FAVORITE,
		ROADBLOCK_EXISTS(ErrorCode.ELEMENT_WITH_NAME_EXISTS),
		TOUR_EXISTS(ErrorCode.ELEMENT_WITH_NAME_EXISTS),
		GPX_TRACK_EXISTS(ErrorCode.ELEMENT_WITH_NAME_EXISTS),
		VEHICLE_PROFILE_EXISTS(ErrorCode.ELEMENT_WITH_NAME_EXISTS),
		LICENSE_EXPIRE(ErrorCode.LICENSE_EXPIRE),
		TOKEN_EXPIRE(ErrorCode.TOKEN_EXPIRE),
		GPX_FAILURE(ErrorCode.GPX_FAILURE),
		/**
		 * Both denied-foreground variants report DENIED_FOREGROUND_PERMISSION. The precise and
		 * coarse cases differ only by type.
		 */
		DENIED_FOREGROUND_LOCATION(ErrorCode.DENIED_FOREGROUND_PERMISSION),
		DENIED_FOREGROUND_LOCATION_PRECISE(ErrorCode.DENIED_FOREGROUND_PERMISSION),
		FOREGROUND_LOCATION_REQUIRES_PRECISE(ErrorCode.FOREGROUND_LOCATION_REQUIRES_PRECISE),
		DENIED_PHONE_STATE(ErrorCode.DENIED_PHONE_STATE),
		EXIT_APP,
		EXIT_APP_PERMISSION_REQUIRED,
		QUIT_TOUR_CONFIGURATION,
		CHOOSE_DESTINATION,
		CANCEL_NAVIGATION,
		RESUME_NAVIGATION,
		/**
		 * Uses PRIORITY_NO_ERROR_CODE rather than the default NO_ERROR_CODE. Code that tests for
		 * the default will treat this type differently from those without an argument.
		 */
		START_NAVIGATION(ErrorCode.PRIORITY_NO_ERROR_CODE),
		VEHICLE_PROFILE_REQUIRED(ErrorCode.VEHICLE_PROFILE_REQUIRED),
		EXPLAIN_OVERLAY_PERMISSION,
		ASK_TO_LOG_OUT,
		DOWNLOAD_MINIMUM(ErrorCode.DOWNLOAD_MINIMUM),
		SEARCH_MINIMUM_BACKEND(ErrorCode.SEARCH_MINIMUM_BACKEND),
		SEARCH_MINIMUM_SUPPORT(ErrorCode.SEARCH_MINIMUM_SUPPORT),
		DOWNLOAD_REQUIRES_SIGN_IN(ErrorCode.DOWNLOAD_REQUIRES_SIGN_IN),
		AWS_PRE_PASSWORD_RESET,
		ACTIVATE_GPS(ErrorCode.ACTIVATE_GPS),
		LANGUAGE_RESTART,
		ANDROID_POSITION_RESTART,
		RESET_SETTINGS_RESTART,
		RESET_SETTINGS_RESTART_CONFIRMATION,
		RESET_USER_DATA_RESTART,
		RESET_USER_DATA_RESTART_CONFIRMATION,
		RESET_DOWNLOADS_RESTART,
		RESET_DOWNLOADS_RESTART_CONFIRMATION,
		POI_DATA_UPDATED,
		ADDITIONAL_POI_INFORMATION,
		ADDITIONAL_LOCATION_INFORMATION,
		REMOVE_ALL_ENTRIES,
		ROADBLOCK_CREATION_FAILED(ErrorCode.ROADBLOCK_CREATION_FAILED),
		REPLACE_DOWNLOAD,
		REPLACE_DOWNLOAD_REMOVE_FAILURE(ErrorCode.REPLACE_DOWNLOAD_REMOVE_FAILURE),
		DOWNLOAD_HARD_FAILURE(ErrorCode.DOWNLOAD_HARD_FAILURE),
		NO_NETWORK_NOT_AWS(ErrorCode.NO_NETWORK_NOT_AWS),
		VOLUME_LICENSE_NO_NETWORK(ErrorCode.VOLUME_LICENSE_NO_NETWORK),
		VOLUME_LICENSE_INVALID_CREDENTIALS(ErrorCode.VOLUME_LICENSE_USER_CREDENTIALS_WRONG),
		NO_MAP_INSTALLED(ErrorCode.NO_MAP_INSTALLED),
		NO_EXTRAS_INSTALLED(ErrorCode.NO_EXTRAS_INSTALLED),
		ROUTE_DELETE_STATION,
		ROUTE_TOO_FEW_STATIONS,
		NAVIGATION_STOPPED_BY_OTHER_APP,
		BACKUP_COPIED_RESTART,
		CREATE_DUMP,
		STOPPING_NAVIGATION_REQUIRED,
		STOPPING_NAVIGATION_FOR_TOUR_REQUIRED,
		UPDATE_DOWNLOADED_ITEM,
		DOWNLOAD_UPDATE_ALL_ITEMS,
		UPDATE_ALL_MAPS,
		INSTALL_ALL_MAPS,
		MAP_UPDATE_AVAILABLE,
		EXTRA_UPDATE_AVAILABLE,
		DELETION_NOT_ALLOWED_CONFIG(ErrorCode.DELETION_NOT_ALLOWED_CONFIG),
		ROADBLOCK_COUNTRY_UNAVAILABLE(ErrorCode.ROADBLOCK_COUNTRY_UNAVAILABLE),
		AWS_ENVIRONMENT_RESTART,
		LICENSE_PROGRESS,
		LICENSE_INFORMATION,
		CONFIRM_DELETE_ROADBLOCKS,
		CONFIRM_DELETE_ROADBLOCK,
		CONFIRM_ENABLE_ROADBLOCKS,
		CONFIRM_ENABLE_ROADBLOCK,
		CONFIRM_DISABLE_ROADBLOCKS,
		CONFIRM_DISABLE_ROADBLOCK,
		FACTORY_RESET,
		FACTORY_RESET_CONFIRMATION,
		SHOW_POIS_DURING_NAVIGATION,
		CONFIRM_AUTOMATIC_DOWNLOADS_CANCEL,
		TOUR_DELETION_FAILED_LOCAL(ErrorCode.TOUR_DELETION_FAILED_LOCAL),
		TOUR_DELETION_FAILED_BACKEND(ErrorCode.TOUR_DELETION_FAILED_BACKEND),
		/**
		 * The tour-clear failures reuse the tour-deletion codes, so a clear failure and a deletion
		 * failure report the same code.
		 */
		TOUR_CLEAR_FAILED_LOCAL(ErrorCode.TOUR_DELETION_FAILED_LOCAL),
		TOUR_CLEAR_FAILED_BACKEND(ErrorCode.TOUR_DELETION_FAILED_BACKEND),
		TOUR_SHARE_FAILED_BACKEND(ErrorCode.TOUR_SHARE_FAILED_BACKEND),
		TOUR_SHARE_FAILED_LOCAL_QR(ErrorCode.TOUR_SHARE_FAILED_LOCAL_QR),
		TOUR_SHARE_DELETE_FAILED_BACKEND(ErrorCode.TOUR_SHARE_DELETE_FAILED),
		TOUR_LOAD_NO_LONGER_EXISTS(ErrorCode.TOUR_LOAD_NO_LONGER_EXISTS),
		TOUR_LOAD_NEED_TO_SIGN_IN(ErrorCode.TOUR_LOAD_NEED_TO_SIGN_IN),
		TOUR_LOAD_INVALID_CODE_SCANNED(ErrorCode.TOUR_LOAD_INVALID_CODE_SCANNED),
		TOUR_SHARE_FAILED_NAME_EXISTS(ErrorCode.TOUR_SHARE_FAILED_NAME_EXISTS),
		TRAFFIC_FASTER_ROUTE_AVAILABLE,
		ACTIVATE_APP_LINKS(ErrorCode.APP_LINKS_NOT_ACTIVATED),
		MINIMUM_VERSION_NOT_REACHED(ErrorCode.MINIMUM_VERSION_NOT_REACHED),
		/**
		 * This semicolon ends the constant list. The comma before it is allowed in Java, so new
		 * constants can be appended above without touching it.
		 */
		;

		/**
		 * Set once per constant at class initialization. It is never null for types built without
		 * an argument.
		 */
		private final ErrorCode errorCode;

		/**
		 * Stores the given code as passed. Constants that name a code rely on this.
		 */
		DialogType(ErrorCode errorCode) {
			this.errorCode = errorCode;
		}

		/**
		 * Default for dialogs that report no error, such as confirmations and restarts.
		 */
		DialogType() {
			this.errorCode = ErrorCode.NO_ERROR_CODE;
		}

		/**
		 * Returns the code fixed when the constant was declared. It stays the same for the whole
		 * run.
		 */
		public ErrorCode getErrorCode() {
			return errorCode;
		}
	}

}
