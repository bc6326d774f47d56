/*
 * Dialog that presents an alternative route with the time saved and the distance difference. Two
 * buttons report the choice to an optional decision retriever and then hide the dialog. updateInfo
 * fills the text and updateTheme styles it; both run their view work on the activity's UI thread
 * and then recompute the dialog dimensions. The setters check their views for null, because the
 * bound fields stay null until bindViewComponents has run.
 */
package de.talvivio.navigator.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.AlternativeRoute;
import de.talvivio.navigator.utils.SimpleTextUtils;

public class LBBypassDecisionDialog extends LBDialog implements View.OnClickListener {

	/** Choose bypass button of dialog. */
	private final Button chooseBypassButton;

	/** Stay on current route button of dialog. */
	private final Button stayOnRouteButton;

	/** Displays the arrival time information of the bypass. */
	private TextView arrivalView;

	/** Displays the distance difference of the bypass. */
	private TextView distanceView;

	private TextView arrivalTextView;

	private TextView distanceTextView;

	public LBBypassDecisionDialog(
			Context context,
			final AlternativeRoute alternativeRoute,
			final AndroidManager sharedManager,
			final NotificationManager.NotificationDecisionRetriever decisionRetriever) {
		super(context, sharedManager);
		// Marked non-cancelable; the two buttons below are the shown way out, each calling hide()
		// after reporting.
		setCancelable(false);
		// Runs before the buttons exist and returns without effect when there is no living
		// activity or the route is null.
		updateInfo(alternativeRoute);
		// Add buttons
		stayOnRouteButton = addButton(context.getString(R.string.lb_string_bypass_stayOnRoute), (button, dialog) -> {
			if (decisionRetriever != null) {
				decisionRetriever.onDecisionClicked(false);
			}
			hide();
		});
		chooseBypassButton = addButton(context.getString(R.string.lb_string_bypass_chooseBypass), (button, dialog) -> {
			if (decisionRetriever != null) {
				decisionRetriever.onDecisionClicked(true);
			}
			hide();
		});
		// The tag is the enum name of the dialog type, so the dialog can be found by that string.
		setTag(NotificationManager.DialogType.TRAFFIC_FASTER_ROUTE_AVAILABLE.name());
	}

	/**
	 * Find view components.
	 */
	@Override
	void bindViewComponents() {
		// The base views are bound first. The four fields then hold the arrival and distance value
		// and label views, or null if the layout lacks an id.
		super.bindViewComponents();

		// Get view components
		arrivalView = getDialogView().findViewById(R.id.choose_bypass_dialog_arrival);
		distanceView = getDialogView().findViewById(R.id.choose_bypass_dialog_distance);
		arrivalTextView = getDialogView().findViewById(R.id.choose_bypass_dialog_arrival_text);
		distanceTextView = getDialogView().findViewById(R.id.choose_bypass_dialog_distance_text);
	}

	protected void updateInfo(AlternativeRoute alternativeRoute) {
		Activity activity = sharedManager.getLivingInstance();
		if ((activity == null) || (alternativeRoute == null)) {
			return;
		}

		// runOnUiThread runs the block at once on the UI thread and otherwise posts it, so the
		// texts may be set after updateInfo returns.
		activity.runOnUiThread(() -> {
			int timeSaved = alternativeRoute.getTimeSaved();
			int distanceSaved = alternativeRoute.getDistanceSaved();

			// Initialize new estimated arrival spanned string
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// A zero-length span that is inclusive at both ends grows over text inserted at its
			// position, so the text appended to the empty builder ends up bold.
			builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			setMessage(activity.getString(R.string.lb_string_bypass_traffic_title));
			String timeText = SimpleTextUtils.getTimeText(timeSaved);
			builder.append(activity.getString(R.string.lb_string_bypass_arrivalValue, timeText));
			setArrivalText(false, activity, builder);

			// Initialize new distance spanned string
			SpannableStringBuilder builder2 = new SpannableStringBuilder();
			builder2.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// A negative value means the bypass is longer: -1500 is formatted as 1500 with the
			// longer text. 1500 uses the shorter text, and 0 also takes the shorter branch.
			if (distanceSaved < 0) {
				String distanceText = SimpleTextUtils.getDistanceRoundedText(-1 * distanceSaved);
				builder2.append(activity.getString(R.string.lb_string_bypass_distanceLongerValue, distanceText));
			} else {
				String distanceText = SimpleTextUtils.getDistanceRoundedText(distanceSaved);
				builder2.append(activity.getString(R.string.lb_string_bypass_distanceShorterValue, distanceText));
			}
			setDistanceText(builder2);
			// Dialog dimensions must be updated because the distance view is hidden if there is no text
			updateDimensions(sharedManager.getScreenManager().isPortraitMode());
		});
	}

	/**
	 * The roadblock flag only picks the label. updateInfo passes false, which gives the traffic
	 * arrival label, and each view is skipped while it is null.
	 */
	protected void setArrivalText(boolean roadblock, Activity activity, CharSequence arrivalText) {
		if ((arrivalTextView != null) && (activity != null)) {
			arrivalTextView.setText(roadblock
					? activity.getString(R.string.lb_string_bypass_roadblock_arrival)
					: activity.getString(R.string.lb_string_bypass_traffic_arrival));
		}

		if (arrivalView != null) {
			arrivalView.setText(arrivalText);
		}
	}

	protected void setDistanceText(CharSequence distanceText) {
		if (distanceView != null) {
			distanceView.setText(distanceText);
			// distanceText must be non-null. Empty text sets the view to GONE so it takes no
			// space, which is why updateInfo recomputes the dimensions afterwards.
			if (distanceText.length() > 0) {
				distanceView.setVisibility(TextView.VISIBLE);
			} else {
				distanceView.setVisibility(TextView.GONE);
			}
		}
	}

	@Override
	public boolean show() {
		sharedManager.log(LogTag.GENERAL_TAG, "Show dialog: BypassDecisionDialog, class: " + this.getClass().getSimpleName());
		// Hide keyboard
		sharedManager.getScreenManager().showKeyboard(null, false);

		// The keyboard is hidden before the dialog is placed in the root layout. The result of
		// showInArea is returned unchanged.
		return showInArea(getRootLayout());
	}

	@Override
	public void updateTheme(final DesignManager<?> designManager) {
		// Base theming runs first. The view changes are then posted only when a living activity
		// exists.
		super.updateTheme(designManager);
		Activity activity = sharedManager.getLivingInstance();
		if (activity != null) {
			// Text and label views and the message get the on-background color and medium size.
			// Both buttons get the highlight color, and then the dimensions are refreshed.
			activity.runOnUiThread(() -> {
				if (distanceTextView != null) {
					distanceTextView.setTextColor(designManager.getOnBackgroundColor());
					distanceTextView.setTextSize(designManager.getTextSizeMedium());
				}

				if (arrivalView != null) {
					arrivalView.setTextColor(designManager.getOnBackgroundColor());
					arrivalView.setTextSize(designManager.getTextSizeMedium());
				}

				if (arrivalTextView != null) {
					arrivalTextView.setTextColor(designManager.getOnBackgroundColor());
					arrivalTextView.setTextSize(designManager.getTextSizeMedium());
				}

				if (distanceView != null) {
					distanceView.setTextColor(designManager.getOnBackgroundColor());
					distanceView.setTextSize(designManager.getTextSizeMedium());
				}

				// Set message text color
				if (getMessageView() != null) {
					getMessageView().setTextColor(designManager.getOnBackgroundColor());
					getMessageView().setTextSize(designManager.getTextSizeMedium());
				}

				// Set choose bypass text color
				if (chooseBypassButton != null) {
					chooseBypassButton.setTextColor(designManager.getHighlightOnBackgroundColor());
					chooseBypassButton.setTextSize(designManager.getTextSizeMedium());
				}

				// Set stay on route text color
				if (stayOnRouteButton != null) {
					stayOnRouteButton.setTextColor(designManager.getHighlightOnBackgroundColor());
					stayOnRouteButton.setTextSize(designManager.getTextSizeMedium());
				}

				// Update dialog dimensions
				updateDimensions(sharedManager.getScreenManager().isPortraitMode(), true);
			});
		}
	}

	public Button getStayOnRouteButton() {
		return stayOnRouteButton;
	}

	public Button getChooseBypassButton() {
		return chooseBypassButton;
	}

	public TextView getArrivalView() {
		return arrivalView;
	}

	public TextView getDistanceView() {
		return distanceView;
	}

	@Override
	protected int getLayout() {
		// Layout resource that holds the choose_bypass_dialog views looked up in
		// bindViewComponents.
		return R.layout.panel_bypass_decision;
	}

}
