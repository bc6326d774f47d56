/*
 * Shows six quick-setting buttons, each with a caption, and forwards taps on them to a Handler.
 * init inflates the layout and binds the twelve views. updateQuickSettings reads the current state
 * from the handler: the design manager, the tour flag, the dark mode and the mute flag. It then
 * restyles each item from that state. A click maps the button's view id to a QuickSetting value
 * and passes it to handler.onItemClicked, and allowClickProcessing attaches or detaches the click
 * listeners.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.constants.QuickSetting;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

public class QuickSettingsPanel extends DraggableLayout<QuickSettingsPanel.Handler> implements QuickSettingsOverlay,
	View.OnClickListener
{
	/**
	 * Each button is paired with the caption field that follows it. All twelve stay null until
	 * init finds them in the inflated layout, and every method that touches them checks for null
	 * first.
	 */
	private LBScaledVectorButton showDestinationButton;
	private TextView showDestinationText;
	private LBScaledVectorButton showRouteButton;
	private TextView showRouteText;
	private LBScaledVectorButton addDestinationButton;
	private TextView addDestinationText;
	private LBScaledVectorButton darkModeButton;
	private TextView darkModeText;
	private LBScaledVectorButton guidanceButton;
	private TextView guidanceText;
	private LBScaledVectorButton stopNavigationButton;
	private TextView stopNavigationText;

	/**
	 * Source of the state the panel renders and receiver of its clicks. updateQuickSettings
	 * queries the four getters on every refresh, so a handler must be set before any refresh runs.
	 */
	public interface Handler extends DraggableLayout.Handler
	{
		DesignManager<?> getDesignManger();
		boolean isTourNavigation();
		ThemeUpdate getDarkMode();
		boolean isAudioMuted();
		void onItemClicked(QuickSetting item);
	}

	/**
	 * Constructor used for dependency injection: QuickSettingsPanel_Factory calls it and sets the
	 * handler only after construction.
	 */
	@Inject
	public QuickSettingsPanel(Context context)
	{
		super(context);
	}

	public QuickSettingsPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public QuickSettingsPanel(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * When allowing, this panel becomes the click listener of each button that exists; otherwise
	 * all listeners are removed. Each update method below sets the listener again, so blocking
	 * lasts only until the next updateQuickSettings.
	 */
	@Override
	protected void allowClickProcessing(boolean allowing)
	{
		if (showDestinationButton != null)
			showDestinationButton.setOnClickListener(allowing ? this : null);
		if (showRouteButton != null)
			showRouteButton.setOnClickListener(allowing ? this : null);
		if (addDestinationButton != null)
			addDestinationButton.setOnClickListener(allowing ? this : null);
		if (darkModeButton != null)
			darkModeButton.setOnClickListener(allowing ? this : null);
		if (guidanceButton != null)
			guidanceButton.setOnClickListener(allowing ? this : null);
		if (stopNavigationButton != null)
			stopNavigationButton.setOnClickListener(allowing ? this : null);
	}

	@Override
	public void init(Context context, TypedArray attributeValues)
	{
		// Inflating with attachToRoot true adds the layout's children to this panel and returns
		// this panel, so the lookups below search its own subtree. An id absent from the layout
		// leaves its field null.
		View parentView = LayoutInflater.from(context).inflate(R.layout.panel_map_quick_settings, this, true);
		if (null != parentView) {
			// Inject views
			showDestinationButton = parentView.findViewById(R.id.quick_settings_button_destination);
			showRouteButton = parentView.findViewById(R.id.quick_settings_button_route);
			addDestinationButton = parentView.findViewById(R.id.quick_settings_button_add_destination);
			darkModeButton = parentView.findViewById(R.id.quick_settings_button_dark_mode);
			guidanceButton = parentView.findViewById(R.id.quick_settings_button_guidance);
			stopNavigationButton = parentView.findViewById(R.id.quick_settings_button_stop_navigation);
			showDestinationText = parentView.findViewById(R.id.quick_settings_text_destination);
			showRouteText = parentView.findViewById(R.id.quick_settings_text_route);
			addDestinationText = parentView.findViewById(R.id.quick_settings_text_add_destination);
			darkModeText = parentView.findViewById(R.id.quick_settings_text_dark_mode);
			guidanceText = parentView.findViewById(R.id.quick_settings_text_guidance);
			stopNavigationText = parentView.findViewById(R.id.quick_settings_text_stop_navigation);
		}
	}

	/**
	 * A size change just restyles every item; persist is not used.
	 */
	@Override
	public void updateDimensions(boolean persist)
	{
		updateQuickSettings();
	}

	/**
	 * The passed design manager is not used; the refresh takes colors and sizes from
	 * handler.getDesignManger() instead.
	 */
	@Override
	public void updateTheme(DesignManager<?> designManager)
	{
		updateQuickSettings();
	}

	/**
	 * Reads all state from the handler once and then restyles the six items in a fixed order. An
	 * item is skipped when the design manager, the context or its views are null. handler itself
	 * must be non-null here.
	 */
	@Override
	public void updateQuickSettings()
	{
		DesignManager<?> designManager = handler.getDesignManger();
		boolean isTourNavigation = handler.isTourNavigation();
		ThemeUpdate darkMode = handler.getDarkMode();
		boolean isAudioMuted = handler.isAudioMuted();
		updateShowDestinationSetting(designManager, isTourNavigation);
		updateShowRouteSetting(designManager);
		updateAddDestinationSetting(designManager);
		updateDarkModeSetting(designManager, darkMode);
		updateGuidanceSetting(designManager, isAudioMuted);
		updateStopNavigationSetting(designManager);
	}

	/**
	 * In tour navigation the item shows the station list icon with the tours-stations caption;
	 * otherwise it shows the location icon with the destination caption. Both cases report
	 * QuickSetting.DESTINATION when clicked.
	 */
	private void updateShowDestinationSetting(DesignManager<?> designManager, boolean isTourNavigation)
	{
		if ((designManager != null) && (getContext() != null) && (showDestinationButton != null) && (showDestinationText != null)) {
			// Show destination button and text
			int buttonIconDrawableResId;
			if (isTourNavigation) {
				buttonIconDrawableResId = R.drawable.lb_vector_station_list;
				showDestinationText.setText(getContext().getString(R.string.lb_string_tours_stations));
			} else {
				buttonIconDrawableResId = R.drawable.lb_vector_location;
				showDestinationText.setText(getContext().getString(R.string.lb_string_context_destination));
			}
			showDestinationButton.setOnClickListener(this);
			showDestinationButton.setImageResourceId(buttonIconDrawableResId);
			showDestinationButton.setBackgroundResource(R.drawable.lb_vector_scaling_circle);
			showDestinationButton.setBackgroundTint(designManager.getSecondaryMaterialColor());
			showDestinationButton.setPadding(0);
			showDestinationButton.setSize(ViewGroup.LayoutParams.MATCH_PARENT);
			// Content descriptions are fixed, untranslated strings, so they stay the same whatever
			// the app language.
			showDestinationButton.setContentDescription("ShowDestinationButton");
			showDestinationText.setTextSize(designManager.getTextSizeSmall());
			showDestinationText.setTextColor(designManager.getOnPrimaryMaterialColor());
		}
	}

	/**
	 * Fixed icon and caption; only the secondary color and small text size come from the design
	 * manager.
	 */
	private void updateShowRouteSetting(DesignManager<?> designManager)
	{
		if ((designManager != null) && (getContext() != null) && (showRouteButton != null) && (showRouteText != null)) {
			// Show route button and text
			showRouteButton.setOnClickListener(this);
			showRouteButton.setImageResourceId(R.drawable.lb_vector_time_line);
			showRouteButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
			showRouteButton.setBackgroundTint(designManager.getSecondaryMaterialColor());
			showRouteButton.setPadding(0);
			showRouteButton.setSize(ViewGroup.LayoutParams.MATCH_PARENT);
			showRouteButton.setContentDescription("ShowRouteButton");
			showRouteText.setText(getContext().getString(R.string.lb_string_context_showRoute));
			showRouteText.setTextSize(designManager.getTextSizeSmall());
			showRouteText.setTextColor(designManager.getOnPrimaryMaterialColor());
		}
	}

	private void updateAddDestinationSetting(DesignManager<?> designManager)
	{
		if ((designManager != null) && (getContext() != null) && (addDestinationButton != null) && (addDestinationText != null)) {
			// Add destination button and text
			addDestinationButton.setOnClickListener(this);
			addDestinationButton.setImageResourceId(R.drawable.lb_vector_add_destination);
			addDestinationButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
			addDestinationButton.setBackgroundTint(designManager.getSecondaryMaterialColor());
			addDestinationButton.setPadding(0);
			addDestinationButton.setSize(ViewGroup.LayoutParams.MATCH_PARENT);
			addDestinationButton.setContentDescription("AddDestinationButton");
			addDestinationText.setText(getContext().getString(R.string.lb_string_button_add));
			addDestinationText.setTextSize(designManager.getTextSizeSmall());
			addDestinationText.setTextColor(designManager.getOnPrimaryMaterialColor());
		}
	}

	/**
	 * Maps darkMode to an icon and caption. DAY gives the disabled icon with the day text, NIGHT
	 * gives the enabled icon with the night text, and any other value gives the auto icon with the
	 * automatic caption. darkMode must be non-null, because switching on a null enum throws
	 * NullPointerException.
	 */
	private void updateDarkModeSetting(DesignManager<?> designManager, ThemeUpdate darkMode)
	{
		if ((designManager != null) && (getContext() != null)) {
			// Dark mode button and text
			int buttonIconDrawableResId, buttonDescriptionResId;
			switch (darkMode) {
				case DAY:
					// Disable dark mode
					buttonIconDrawableResId = R.drawable.lb_vector_dark_mode_disabled;
					buttonDescriptionResId = R.string.lb_string_context_day;
					break;
				case NIGHT:
					// Enable dark mode
					buttonIconDrawableResId = R.drawable.lb_vector_dark_mode_enabled;
					buttonDescriptionResId = R.string.lb_string_context_night;
					break;
				default:
					// Auto dark mode
					buttonIconDrawableResId = R.drawable.lb_vector_dark_mode_auto;
					buttonDescriptionResId = R.string.lb_string_context_dayNight_auto;
					break;
			}
			// Here the icon is chosen before the view check, and this item uses the primary rather
			// than the secondary color as its background tint.
			if ((darkModeButton != null) && (darkModeText != null)) {
				darkModeButton.setOnClickListener(this);
				darkModeButton.setImageResourceId(buttonIconDrawableResId);
				darkModeButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
				darkModeButton.setBackgroundTint(designManager.getPrimaryMaterialColor());
				darkModeButton.setPadding(0);
				darkModeButton.setSize(ViewGroup.LayoutParams.MATCH_PARENT);
				darkModeButton.setContentDescription("DarkModeButton");
				darkModeText.setText(getContext().getString(buttonDescriptionResId));
				darkModeText.setTextSize(designManager.getTextSizeSmall());
				darkModeText.setTextColor(designManager.getOnPrimaryMaterialColor());
			}
		}
	}

	/**
	 * Only the icon follows isAudioMuted: true gives the muted icon and false the unmuted one. The
	 * caption is the same string in both cases.
	 */
	private void updateGuidanceSetting(DesignManager<?> designManager, boolean isAudioMuted)
	{
		if ((designManager != null) && (getContext() != null) && (guidanceButton != null) && (guidanceText != null)) {
			// Mute / unmute button and text
			int buttonIconId = isAudioMuted ? R.drawable.lb_vector_muted : R.drawable.lb_vector_unmuted;
			guidanceButton.setOnClickListener(this);
			guidanceButton.setImageResourceId(buttonIconId);
			guidanceButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
			guidanceButton.setBackgroundTint(designManager.getPrimaryMaterialColor());
			guidanceButton.setPadding(0);
			guidanceButton.setSize(ViewGroup.LayoutParams.MATCH_PARENT);
			guidanceButton.setContentDescription("GuidanceButton");
			guidanceText.setText(getContext().getString(R.string.lb_string_unmuted));
			guidanceText.setTextSize(designManager.getTextSizeSmall());
			guidanceText.setTextColor(designManager.getOnPrimaryMaterialColor());
		}
	}

	/**
	 * The only item that also tints its icon. It uses the dark warning color as background and the
	 * matching on-color for both the icon and the caption.
	 */
	private void updateStopNavigationSetting(DesignManager<?> designManager)
	{
		if ((designManager != null) && (getContext() != null) && (stopNavigationButton != null) && (stopNavigationText != null)) {
			// Stop navigation button and text
			stopNavigationButton.setOnClickListener(this);
			stopNavigationButton.setImageResourceId(R.drawable.lb_vector_stop_nav);
			stopNavigationButton.setImageTint(designManager.getOnDarkWarningMaterialColor());
			stopNavigationButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
			stopNavigationButton.setBackgroundTint(designManager.getDarkWarningMaterialColor());
			stopNavigationButton.setPadding(0);
			stopNavigationButton.setSize(ViewGroup.LayoutParams.MATCH_PARENT);
			stopNavigationButton.setContentDescription("StopNavigationButton");
			stopNavigationText.setText(getContext().getString(R.string.lb_string_context_stopNavigation));
			stopNavigationText.setTextSize(designManager.getTextSizeSmall());
			stopNavigationText.setTextColor(designManager.getOnDarkWarningMaterialColor());
		}
	}

	/**
	 * Converts the clicked button's id to a QuickSetting: add destination gives ADD_STATION, dark
	 * mode gives THEME, guidance gives MUTE, and the other buttons give same-named values. A null
	 * view or any other id does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null) {
			int viewId = v.getId();
			// Handle click events
			switch (viewId) {
				case R.id.quick_settings_button_add_destination:
					handler.onItemClicked(QuickSetting.ADD_STATION);
					break;
				case R.id.quick_settings_button_dark_mode:
					handler.onItemClicked(QuickSetting.THEME);
					break;
				case R.id.quick_settings_button_destination:
					handler.onItemClicked(QuickSetting.DESTINATION);
					break;
				case R.id.quick_settings_button_guidance:
					handler.onItemClicked(QuickSetting.MUTE);
					break;
				case R.id.quick_settings_button_route:
					handler.onItemClicked(QuickSetting.ROUTE);
					break;
				case R.id.quick_settings_button_stop_navigation:
					handler.onItemClicked(QuickSetting.STOP);
					break;
			}
		}
	}
}
