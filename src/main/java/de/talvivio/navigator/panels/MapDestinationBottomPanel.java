/*
 * Shows a destination's details in a draggable bottom panel: an optional bold spoiler line, a
 * titled text block, a separator and a row of action buttons. After init inflates the layout and
 * caches its views, callers push state through updateInformation, which edits the buttonDefs list,
 * mirrors it into the button row and rearranges the layout with constraints. Button taps arrive in
 * onClick and go to the Handler, while onResume asks the Handler to refresh through updateInfo.
 * View accesses are null-guarded, so calls made before init skip the missing views.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBButtonRow;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Listens to its own button row through LBButtonRow.ButtonClickListener, so onClick receives the
 * ButtonDef that was tapped.
 */
public class MapDestinationBottomPanel extends DraggableLayout<MapDestinationBottomPanel.Handler> implements MapDestinationBottomOverlay, LBButtonRow.ButtonClickListener {
	/**
	 * The only constructor marked for injection; the injection factory builds panels through it
	 * and sets the handler afterwards.
	 */
	@Inject
	public MapDestinationBottomPanel(Context context) {
		super(context);
	}

	public MapDestinationBottomPanel(Context context, AttributeSet attrs) {super(context, attrs);}

	public MapDestinationBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

	/**
	 * Callbacks the panel forwards to: one per action button from onClick, plus updateInfo, which
	 * onResume calls to request fresh data.
	 */
	public interface Handler extends DraggableLayout.Handler {
		void updateInfo();

		void favoriteButtonClicked();

		void roadblockButtonClicked();

		void shareButtonClicked();

		void addToRouteButtonPressed();

		void calculateRouteButtonPressed();

		void trafficButtonClicked();
	}

	private LBButtonRow buttonRow;
	private LinearLayout informationLayout;
	private ConstraintLayout scrollLayout;
	private TextView informationSpoiler;
	private TextView informationTitle;
	private TextView informationText;
	private View separator;
	/**
	 * Working copy of the row's buttons in display order. It starts empty so the first
	 * updateInformation builds the default set. Every edit is followed by updateButtonDefs, so
	 * containsButton and getIndexOf on the row see the same state.
	 */
	private List<LBButtonRow.ButtonDef> buttonDefs = new ArrayList<>();
	private ScrollView scrollView;

	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this panel and are
	 * looked up through it. A field stays null if its id is absent, which the later null checks
	 * tolerate. Clicks are enabled last, once buttonRow exists for allowClickProcessing to wire.
	 */
	@Override
	public void init(Context context, TypedArray attrs) {
		View inflatedView = LayoutInflater.from(context).inflate(R.layout.panel_map_destination_bottom, this, true);
		buttonRow = inflatedView.findViewById(R.id.destination_panel_bottom_button_stack);
		informationLayout = inflatedView.findViewById(R.id.destination_panel_bottom_information_layout);
		scrollLayout = inflatedView.findViewById(R.id.destination_panel_bottom_scroll_layout);
		informationSpoiler = inflatedView.findViewById(R.id.destination_panel_bottom_information_spoiler);
		informationTitle = inflatedView.findViewById(R.id.destination_panel_bottom_information_title);
		informationText = inflatedView.findViewById(R.id.destination_panel_bottom_information_text);
		separator = inflatedView.findViewById(R.id.destination_panel_bottom_separator);
		scrollView = inflatedView.findViewById(R.id.destination_panel_scroll_view);
		panelHeightChanged();
		allowClickProcessing(true);
	}

	/**
	 * Requests fresh data from the handler, then re-enables button clicks in case
	 * allowClickProcessing(false) turned them off.
	 */
	@Override
	public void onResume() {
		handler.updateInfo();
		allowClickProcessing(true);
	}

	/**
	 * With allow false only the button listener is cleared, so taps on single buttons stop
	 * reaching onClick. The row-level click listener is set either way and still reports panel
	 * clicks when a handler is set. Does nothing before init, while buttonRow is null.
	 */
	@Override
	protected void allowClickProcessing(boolean allow) {
		if (buttonRow != null) {
			buttonRow.setButtonClickListener(allow ? this : null);
			buttonRow.setOnClickListener((v) -> {
				if (handler != null) {
					handler.onPanelClick();
				}
			});
		}
	}

	/**
	 * The landscape flag is ignored; only panelHeightChanged is called.
	 */
	@Override
	public void updateDimensions(boolean landscape) {
		panelHeightChanged();
	}

	/**
	 * A null designManager leaves the theme unchanged. Title and spoiler are set bold and text is
	 * not; all three share the small text size and on-primary color.
	 */
	@Override
	public void updateTheme(DesignManager<?> designManager) {
		if (designManager != null) {
			if (informationTitle != null) {
				informationTitle.setTextColor(designManager.getOnPrimaryMaterialColor());
				informationTitle.setTextSize(designManager.getTextSizeSmall());
				informationTitle.setTypeface(Typeface.DEFAULT_BOLD);
			}
			if (informationSpoiler != null) {
				informationSpoiler.setTextColor(designManager.getOnPrimaryMaterialColor());
				informationSpoiler.setTextSize(designManager.getTextSizeSmall());
				informationSpoiler.setTypeface(Typeface.DEFAULT_BOLD);
			}
			if (informationText != null) {
				informationText.setTextColor(designManager.getOnPrimaryMaterialColor());
				informationText.setTextSize(designManager.getTextSizeSmall());
			}
			if (separator != null) {
				separator.setBackgroundColor(designManager.getSeparatorColor());
			}
			if (buttonRow != null) {
				buttonRow.updateTheme(designManager);
				buttonRow.setLabelSize(designManager.getTextSizeSmall());
				buttonRow.setButtonSize(designManager.getScaledButtonSize());
			}
		}
	}

	/**
	 * getIndexOf returns -1 when the traffic button is not in the row, which happens whenever the
	 * last state was not ready, and then the label is left alone.
	 */
	@Override
	public void updateTrafficInformation(String info) {
		if (buttonRow != null) {
			int trafficIndex = buttonRow.getIndexOf(R.id.destination_panel_bottom_traffic_button);
			if (trafficIndex != -1) {
				buttonRow.updateSingleLabel(trafficIndex, info);
			}
		}
	}

	/**
	 * Applies one destination state: fills or hides the text views, adjusts which buttons the row
	 * shows, colors favorite and roadblock, then places the buttons above or below the
	 * information. Once the row exists designManager is dereferenced without a check, so it must
	 * be non-null then.
	 */
	@Override
	public void updateInformation(String spoiler, String text, boolean inRoute, boolean blockedRoute, boolean favorite, boolean ready, DesignManager<?> designManager) {
		if (informationSpoiler != null) {
			// Null and empty spoilers are treated alike: the view is cleared and taken out of
			// layout with GONE. The bold font from an AndroidDesignManager replaces the
			// DEFAULT_BOLD set in updateTheme.
			if (spoiler != null && !spoiler.isEmpty()) {
				informationSpoiler.setText(spoiler);
				informationSpoiler.setVisibility(View.VISIBLE);
				if (designManager instanceof AndroidDesignManager) {
					informationSpoiler.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
				}
			} else {
				informationSpoiler.setText("");
				informationSpoiler.setVisibility(View.GONE);
			}
		}
		// The title gets no text here and only follows the text's visibility, so an empty text
		// hides both.
		if (informationText != null && informationTitle != null && separator != null) {
			if (text != null && !text.isEmpty()) {
				informationText.setText(text);
				informationText.setVisibility(View.VISIBLE);
				informationTitle.setVisibility(View.VISIBLE);
			} else {
				informationText.setText("");
				informationText.setVisibility(View.GONE);
				informationTitle.setVisibility(View.GONE);
			}
		}
		// The list is built only when empty. Roadblock and share are never removed below, so after
		// the first build this runs again only if buttonRow was missing. The traffic button is
		// re-added below whenever the state is ready.
		if (buttonDefs == null || buttonDefs.isEmpty()) {
			initializeButtonRow(getContext(), designManager);
		}
		// Not in route drops add, and when also not ready drops route and appends favorite. In
		// route and ready drops favorite and inserts add at index 1; in route and not ready only
		// drops add. Example from the default list, not in route and not ready: removing add and
		// route leaves traffic, favorite, roadblock, share, and the traffic removal below leaves
		// favorite, roadblock, share.
		if (buttonRow != null) {
			if (!inRoute) {
				if (buttonRow.containsButton(R.id.destination_panel_bottom_add_to_route_button)) {
					buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_add_to_route_button));
					buttonRow.updateButtonDefs(buttonDefs);
				}
				if (!ready) {
					if (buttonRow.containsButton(R.id.destination_panel_bottom_route_button)) {
						buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_route_button));
						buttonRow.updateButtonDefs(buttonDefs);
					}
					if (!buttonRow.containsButton(R.id.destination_panel_bottom_favorite_button)) {
						// Appended at the end, so the position depends on history: from route,
						// traffic, roadblock, share this yields roadblock, share, favorite once
						// traffic is removed below.
						buttonDefs.add(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_favorite_button, getContext().getString(R.string.lb_string_destination_favorite),
								designManager.getOnPrimaryMaterialColor(),
								R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_favorite_destination, designManager.getOnPrimaryMaterialColor()));
						buttonRow.updateButtonDefs(buttonDefs);
					}
				}
			} else if (ready) {
				if (buttonRow.containsButton(R.id.destination_panel_bottom_favorite_button)) {
					buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_favorite_button));
					buttonRow.updateButtonDefs(buttonDefs);
				}
				// Index 1 is always valid because roadblock and share are never removed. From
				// route, traffic, roadblock, share this gives route, add, traffic, roadblock,
				// share.
				if (!buttonRow.containsButton(R.id.destination_panel_bottom_add_to_route_button)) {
					buttonDefs.add(1, new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_add_to_route_button, getContext().getString(R.string.lb_string_button_add),
							designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_add_destination,
							designManager.getOnPrimaryMaterialColor()));
					buttonRow.updateButtonDefs(buttonDefs);
				}
			} else {
				// In route but not ready, add is dropped while route stays.
				if (buttonRow.containsButton(R.id.destination_panel_bottom_add_to_route_button)) {
					buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_add_to_route_button));
					buttonRow.updateButtonDefs(buttonDefs);
				}
			}
			// Ready (a traffic message is selected) means no favorite button, the traffic button
			// kept, and route placed at index 1. Example: the default route, add, traffic,
			// favorite, roadblock, share becomes route, add, traffic, roadblock, share when ready
			// and in route.
			if (ready) {
				if (buttonRow.containsButton(R.id.destination_panel_bottom_favorite_button)) {
					buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_favorite_button));
					buttonRow.updateButtonDefs(buttonDefs);
				}
				// Traffic is appended and route inserted at index 1 only when missing. From
				// roadblock, share, favorite: favorite goes, traffic appended gives roadblock,
				// share, traffic, and route at index 1 gives roadblock, route, share, traffic.
				if (!buttonRow.containsButton(R.id.destination_panel_bottom_traffic_button)) {
					buttonDefs.add(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_traffic_button, getContext().getString(R.string.lb_string_nav_traffic), designManager.getOnPrimaryMaterialColor(),
							R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_traffic, designManager.getOnPrimaryMaterialColor()));
					buttonRow.updateButtonDefs(buttonDefs);
				}
				if (!buttonRow.containsButton(R.id.destination_panel_bottom_route_button)) {
					buttonDefs.add(1, new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_route_button, getContext().getString(R.string.lb_string_context_showRoute),
							designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_route_to_destination,
							designManager.getOnPrimaryMaterialColor()));
					buttonRow.updateButtonDefs(buttonDefs);
				}
			} else {
				// Outside the ready state traffic is removed in every route state.
				if (buttonRow.containsButton(R.id.destination_panel_bottom_traffic_button)) {
					buttonDefs.remove(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_traffic_button));
					buttonRow.updateButtonDefs(buttonDefs);
				}
			}
			// Indexes are looked up after all edits because insertions at index 1 shift positions.
			// A favorite or blocked destination gets the light warning color on both image and
			// background, otherwise on-primary; roadblock's label also switches between block and
			// unblock.
			int favoriteIndex = buttonRow.getIndexOf(R.id.destination_panel_bottom_favorite_button);
			if (favoriteIndex != -1) {
				int favoriteColor = favorite ? designManager.getLightWarningMaterialColor() : designManager.getOnPrimaryMaterialColor();
				buttonRow.updateSingleImageColor(favoriteIndex, favoriteColor);
				buttonRow.updateSingleBackgroundColor(favoriteIndex, favoriteColor);
			}
			int roadBlockIndex = buttonRow.getIndexOf(R.id.destination_panel_bottom_roadblock_button);
			if (roadBlockIndex != -1) {
				int blockedColor = blockedRoute ? designManager.getLightWarningMaterialColor() : designManager.getOnPrimaryMaterialColor();
				String blockLabel = getContext().getString(blockedRoute ? R.string.lb_string_destination_unblock : R.string.lb_string_destination_block);
				buttonRow.updateSingleImageColor(roadBlockIndex, blockedColor);
				buttonRow.updateSingleBackgroundColor(roadBlockIndex, blockedColor);
				buttonRow.updateSingleLabel(roadBlockIndex, blockLabel);
			}
		}
		// When ready the buttons sit below the information, otherwise above it
		if (scrollLayout != null && buttonRow != null && separator != null && informationLayout != null) {
			if (ready) {
				// clone copies the layout's current constraints so only the links set here change.
				// Each neighbour pair is linked in both directions, stacking information,
				// separator and buttons from top to bottom.
				ConstraintSet constraintSet = new ConstraintSet();
				constraintSet.clone(scrollLayout);
				constraintSet.connect(buttonRow.getId(), ConstraintSet.BOTTOM, scrollLayout.getId(), ConstraintSet.BOTTOM);
				constraintSet.connect(buttonRow.getId(), ConstraintSet.TOP, separator.getId(), ConstraintSet.BOTTOM);
				constraintSet.connect(separator.getId(), ConstraintSet.BOTTOM, buttonRow.getId(), ConstraintSet.TOP);
				constraintSet.connect(separator.getId(), ConstraintSet.TOP, informationLayout.getId(), ConstraintSet.BOTTOM);
				constraintSet.connect(informationLayout.getId(), ConstraintSet.BOTTOM, separator.getId(), ConstraintSet.TOP);
				constraintSet.connect(informationLayout.getId(), ConstraintSet.TOP, scrollLayout.getId(), ConstraintSet.TOP);
				constraintSet.applyTo(scrollLayout);
				// The cast holds only while separator is a direct child of a ConstraintLayout.
				// Margins differ between the branches only at the top: small space here, very
				// small space in the other branch.
				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) separator.getLayoutParams();
				params.setMargins(designManager.getVerySmallSpace(), designManager.getSmallSpace(), designManager.getVerySmallSpace(), designManager.getSmallSpace());
				separator.setLayoutParams(params);
			} else {
				// The same links in reverse: buttons pinned to the top, information to the bottom.
				ConstraintSet constraintSet = new ConstraintSet();
				constraintSet.clone(scrollLayout);
				constraintSet.connect(buttonRow.getId(), ConstraintSet.TOP, scrollLayout.getId(), ConstraintSet.TOP);
				constraintSet.connect(buttonRow.getId(), ConstraintSet.BOTTOM, separator.getId(), ConstraintSet.TOP);
				constraintSet.connect(separator.getId(), ConstraintSet.TOP, buttonRow.getId(), ConstraintSet.BOTTOM);
				constraintSet.connect(separator.getId(), ConstraintSet.BOTTOM, informationLayout.getId(), ConstraintSet.TOP);
				constraintSet.connect(informationLayout.getId(), ConstraintSet.TOP, separator.getId(), ConstraintSet.BOTTOM);
				constraintSet.connect(informationLayout.getId(), ConstraintSet.BOTTOM, scrollLayout.getId(), ConstraintSet.BOTTOM);
				constraintSet.applyTo(scrollLayout);
				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) separator.getLayoutParams();
				params.setMargins(designManager.getVerySmallSpace(), designManager.getVerySmallSpace(), designManager.getVerySmallSpace(), designManager.getSmallSpace());
				separator.setLayoutParams(params);
			}
		}
		// The separator shows when either spoiler or text has content, whatever the button row
		// holds.
		if (separator != null) {
			if ((spoiler != null && !spoiler.isEmpty()) || (text != null && !text.isEmpty())) {
				separator.setVisibility(View.VISIBLE);
			} else {
				separator.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(LBButtonRow.ButtonDef buttonDef) {
		if (buttonDef != null) {
			switch (buttonDef.getId()) {
				case R.id.destination_panel_bottom_add_to_route_button:
					handler.addToRouteButtonPressed();
					break;
				case R.id.destination_panel_bottom_favorite_button:
					handler.favoriteButtonClicked();
					break;
				case R.id.destination_panel_bottom_roadblock_button:
					handler.roadblockButtonClicked();
					break;
				case R.id.destination_panel_bottom_route_button:
					handler.calculateRouteButtonPressed();
					break;
				case R.id.destination_panel_bottom_share_button:
					handler.shareButtonClicked();
					break;
				case R.id.destination_panel_bottom_traffic_button:
					handler.trafficButtonClicked();
					break;
			}
		}
	}

	@Override
	public View getScrollableView() {
		return scrollView;
	}

	/**
	 * Builds the default order route, add, traffic, favorite, roadblock, share; add is inserted at
	 * index 1 right after route, the same place appending would give. A new list replaces the
	 * field and the row gets one update at the end. Without a buttonRow nothing is built and
	 * buttonDefs stays empty.
	 */
	private void initializeButtonRow(Context context, DesignManager<?> designManager) {
		if (buttonRow != null) {
			buttonRow.setButtonSize(designManager.getScaledButtonSize());
			buttonRow.setLabelSize(designManager.getTextSizeSmall());
			buttonDefs = new ArrayList<>();
			buttonDefs.add(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_route_button, context.getString(R.string.lb_string_context_showRoute),
					designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_route_to_destination,
					designManager.getOnPrimaryMaterialColor()));
			buttonDefs.add(1, new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_add_to_route_button, getContext().getString(R.string.lb_string_button_add),
					designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_add_destination,
					designManager.getOnPrimaryMaterialColor()));
			buttonDefs.add(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_traffic_button, getContext().getString(R.string.lb_string_nav_traffic), designManager.getOnPrimaryMaterialColor(),
					R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_traffic, designManager.getOnPrimaryMaterialColor()));
			buttonDefs.add(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_favorite_button, context.getString(R.string.lb_string_destination_favorite),
					designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_favorite_destination,
					designManager.getOnPrimaryMaterialColor()));
			buttonDefs.add(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_roadblock_button, context.getString(R.string.lb_string_destination_block),
					designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_block_destination,
					designManager.getOnPrimaryMaterialColor()));
			buttonDefs.add(new LBButtonRow.ButtonDef(R.id.destination_panel_bottom_share_button, context.getString(R.string.lb_string_destination_share),
					designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_scaling_ring, designManager.getOnPrimaryMaterialColor(), R.drawable.lb_vector_share_destination,
					designManager.getOnPrimaryMaterialColor()));
			buttonRow.updateButtonDefs(buttonDefs);
		}
	}
}
