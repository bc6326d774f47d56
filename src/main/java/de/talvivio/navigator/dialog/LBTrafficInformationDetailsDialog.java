/*
 * Shows the details of one traffic event: title, location with its distance from the user, length,
 * loss of time, long message and last update time. Its content comes from the panel_traffic_detail
 * layout. The constructor stores the event and fills the views on the UI thread of the living
 * activity, then adds a cancel button and a button that shows the event on the map. The second
 * constructor can replace the map button with one that opens the traffic list. The stored event is
 * read again by the map button and by each theme update, which redraws the location and message.
 */
package de.talvivio.navigator.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TrafficUtils;

public class LBTrafficInformationDetailsDialog extends LBDialog implements View.OnClickListener {
	/**
	 * Bound in bindViewComponents from the dialog view. Any of them can be null, so every use
	 * checks for null.
	 */
	private TextView reportedView, locationView, lengthView, lossView, locationTextView, lengthTextView, messageTextView, lossTextView;
	private Button toMapButton;
	/**
	 * The last event passed to updateTrafficInfo, read when the map button is clicked and on each
	 * theme update.
	 */
	private TrafficInfo currentTrafficInfo;
	private LinearLayout lossLayout;


	/**
	 * The standard constructor for this dialog
	 *
	 * @param context The context to use to create this view
	 */
	public LBTrafficInformationDetailsDialog(Context context, final TrafficInfo trafficInfo, final AndroidManager sharedManager) {
		super(context, sharedManager);

		setAllowLandscapeExpansion(true);
		setCancelableOnInside(false);
		setCancelableOnOutside(true);
		updateTrafficInfo(trafficInfo);

		// Cancel only hides the dialog.
		addButton(context.getString(R.string.lb_string_button_traffic_cancle), (button, dialog) -> hide());
		toMapButton = addButton(context.getString(R.string.lb_string_button_traffic_toMap), (button, dialog) -> {
			// Uses the event stored when the button is clicked, not the constructor argument.
			getScreenManager().showSelectedTrafficEventOnMap(currentTrafficInfo);
			hide();
		});
	}
	/**
	 * When addToLst is true, the map button is removed and replaced by a list button that resets
	 * the traffic delegate state, opens the traffic screen and hides the dialog. When false, the
	 * dialog is the same as with the three-argument constructor.
	 */
	public LBTrafficInformationDetailsDialog(Context context, final TrafficInfo trafficInfo, boolean addToLst, final AndroidManager sharedManager) {
		this(context, trafficInfo, sharedManager);

		if(addToLst){
			removeButton(toMapButton);
			toMapButton = null;

			addButton(context.getString(R.string.lb_string_button_traffic_toList), (button, dialog) -> {
				sharedManager.getInternalCommunicationsManager().TrafficDelegate_resetState();
				getScreenManager().showTrafficScreen();
				hide();
			});
		}
	}

	protected AndroidScreenManager getScreenManager() {
		return sharedManager.getScreenManager();
	}

	@Override
	void bindViewComponents() {
		// The base class binds its own views first, then this class looks up the traffic-specific
		// ids in the same dialog view.
		super.bindViewComponents();

		reportedView = getDialogView().findViewById(R.id.dialog_title_reported);

		lengthView = getDialogView().findViewById(R.id.traffic_dialog_length);
		locationView = getDialogView().findViewById(R.id.traffic_dialog_location);
		lossView = getDialogView().findViewById(R.id.traffic_dialog_loss);

		messageTextView = getDialogView().findViewById(R.id.traffic_dialog_message_text);
		lengthTextView = getDialogView().findViewById(R.id.traffic_dialog_length_text);
		locationTextView = getDialogView().findViewById(R.id.traffic_dialog_location_text);
		lossTextView = getDialogView().findViewById(R.id.traffic_dialog_loss_text);
		lossLayout = getDialogView().findViewById(R.id.traffic_dialog_loss_layout);
	}

	protected void updateTrafficInfo(final TrafficInfo info) {
		// The event is stored even when it is null or no activity is alive, so the buttons and
		// theme updates always use the latest value.
		currentTrafficInfo = info;

		Activity curActivity = sharedManager.getLivingInstance();
		// With no living activity or a null event, none of the texts are updated.
		if (curActivity != null && info != null)
			curActivity.runOnUiThread(() -> {
				setTitle(TrafficUtils.getTitleOfInfo(info, false));
				updateLocation(info);
				setLengthText(SimpleTextUtils.getDistanceRoundedText(info.getLength()));
				updateMessage(info);

				// A positive loss of time fills the loss text. Zero or less hides the whole loss
				// row, label included.
				if (info.getLossOfTime() > 0)
					setLossOfTimeText(getContext().getString(R.string.lb_string_traffic_loss_text, info.getLossOfTime()));
				else
					lossLayout.setVisibility(View.GONE);

				// The last update time is formatted as day.month.year hours:minutes and inserted
				// into the refresh string.
				setReportedText(getContext().getString(R.string.lb_string_date_of_refresh, DateUtils.getDate("dd.MM.yyyy HH:mm", info.getLastUpdateTime())));
			});
	}

	private void updateLocation(final TrafficInfo info) {
		GeoCoord currentLocation = getCurrentLocation();

		RoadInformation information = FormatUtils.getRoadInformation(info, sharedManager.getDesignManager(), sharedManager.getTranslationManager(), true);
		String locationStr;
		// The road information title is used when one is found, otherwise the event's own location
		// text.
		String locationOfInfo = Objects.nonNull(information) ? information.getTitle() : TrafficUtils.getLocationOfInfo(info, sharedManager.getTranslationManager());

		// The distance from the current location to the event's start point is formatted into the
		// same string as the location name.
		locationStr = getContext().getString(R.string.lb_string_traffic_location_text, locationOfInfo, SimpleTextUtils.getDistanceBetween(currentLocation, info.getStartPoint()));

		// Without a current location, everything from the first opening parenthesis on is dropped,
		// which removes the distance part; the trim below then removes any space left before it.
		if (currentLocation == null)
			locationStr = locationStr.split("\\(")[0];

		locationStr = locationStr.trim();
		setLocationText(locationStr, info);
	}

	private void updateMessage(final TrafficInfo info) {
		setMessage(info.getLongText().trim());
	}

	protected void setReportedText(String text) {
		if (reportedView != null) {
			reportedView.setText(text);
			// Visibility follows the text: empty text hides the view, anything else shows it.
			if (reportedView.length() > 0)
				reportedView.setVisibility(View.VISIBLE);
			else
				reportedView.setVisibility(View.GONE);
		}
	}

	protected void setLengthText(String text) {
		if (lengthView != null) {
			lengthView.setText(text);
			if (lengthView.length() > 0)
				lengthView.setVisibility(View.VISIBLE);
			else
				lengthView.setVisibility(View.GONE);
		}
	}

	protected void setLocationText(String text, TrafficInfo info) {
		if (locationView != null) {
			// The design manager builds the styled location text with zero values in the int
			// array, and visibility is then decided from the resulting length.
			sharedManager.getDesignManager().setSpannableTitleForTraffic(locationView, info, text, new int[]{0, 0, 0, 0}, 0, true);

			if (locationView.length() > 0)
				locationView.setVisibility(View.VISIBLE);
			else
				locationView.setVisibility(View.GONE);
		}
	}

	protected void setLossOfTimeText(String text) {
		if (lossView != null) {
			lossView.setText(text);
			if (lossView.length() > 0)
				lossView.setVisibility(View.VISIBLE);
			else
				lossView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMessage(String message) {
		TextView messageView;

		messageView = getMessageView();
		if (messageView != null) {
			messageView.setText(message);

			// A message of fewer than two lines is centered. The gravity is never set back, so it
			// stays centered after a later, longer message.
			if (messageView.getLineCount() < 2)
				messageView.setGravity(Gravity.CENTER);

			if (message.length() > 0)
				messageView.setVisibility(View.VISIBLE);
			else
				messageView.setVisibility(View.GONE);

			// The custom view's height is recalculated because a change in the message can change
			// the space it takes.
			updateCustomViewHeight();
		}
	}

	@Override
	public boolean show() {
		boolean wasShown = super.show();

		// Any open soft keyboard is dismissed once the dialog has been shown.
		getScreenManager().showKeyboard(null, false);
		return wasShown;
	}

	@Override
	public void updateTheme(DesignManager<?> manager) {
		// The reported time uses the small text size and every other view the medium size. After
		// restyling, the location and message are rebuilt so the styled location text picks up the
		// new design.
		super.updateTheme(manager);

		if (locationTextView != null) {
			locationTextView.setTextColor(manager.getOnBackgroundColor());
			locationTextView.setTextSize(manager.getTextSizeMedium());
		}

		if (reportedView != null) {
			reportedView.setTextColor(manager.getOnBackgroundColor());
			reportedView.setTextSize(manager.getTextSizeSmall());
		}

		if (messageTextView != null) {
			messageTextView.setTextColor(manager.getOnBackgroundColor());
			messageTextView.setTextSize(manager.getTextSizeMedium());
		}

		if (lengthTextView != null) {
			lengthTextView.setTextColor(manager.getOnBackgroundColor());
			lengthTextView.setTextSize(manager.getTextSizeMedium());
		}

		if (locationView != null) {
			locationView.setTextColor(manager.getOnBackgroundColor());
			locationView.setTextSize(manager.getTextSizeMedium());
		}

		if (lengthView != null) {
			lengthView.setTextColor(manager.getOnBackgroundColor());
			lengthView.setTextSize(manager.getTextSizeMedium());
		}

		if (lossView != null) {
			lossView.setTextColor(manager.getOnBackgroundColor());
			lossView.setTextSize(manager.getTextSizeMedium());
		}

		if (lossTextView != null){
			lossTextView.setTextColor(manager.getOnBackgroundColor());
			lossTextView.setTextSize(manager.getTextSizeMedium());
		}

		if (currentTrafficInfo != null) {
			updateLocation(currentTrafficInfo);
			updateMessage(currentTrafficInfo);
		}
	}

	protected GeoCoord getCurrentLocation() {
		// May be null, in which case updateLocation leaves out the distance.
		return sharedManager.getLocationManager().getLastKnownCoordinates();
	}

	@Override
	protected int getLayout() {
		return R.layout.panel_traffic_detail;
	}
}
