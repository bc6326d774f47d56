/*
 * Shows a chosen map destination in a draggable top panel: title, description, coordinate, a route
 * button with a duration, and an optional traffic-event button with its time loss. init inflates
 * the layout and caches the child views in fields. The update methods null-check most of those
 * fields, so calls made before init mostly leave the view alone. updateView and updateTourStats
 * post their work to the hosting Activity's UI thread and finish by calling panelHeightChanged.
 * Taps and long presses go to the injected handler, through listeners that allowClickProcessing
 * installs or removes.
 */
package de.talvivio.navigator.panels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.CoordinateView;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.TourStats;

import javax.inject.Inject;

public class MapDestinationTopPanel extends DraggableLayout<MapDestinationTopPanel.Handler> implements MapDestinationTopOverlay {

    /**
     * Child views cached by init from the inflated layout. They stay null until init has run,
     * which is why the update and theme methods check them before use.
     */
    private ConstraintLayout rootLayout;
    private TextView title;
    private TextView description;
    private CoordinateView coordinate;
    private LBScaledVectorButton routeButton;
    private TextView routeDuration;
    private AppCompatImageButton destinationButton;
    private TextView destinationButtonDescription;
    private LinearLayout routeButtonLayout;
    private LinearLayout destinationButtonLayout;

    /**
     * Injection constructor. The factory sets the handler only after this returns.
     */
    @Inject
    public MapDestinationTopPanel(@NonNull Context context) {
        super(context);
    }

    /**
     * Attribute-taking constructors, used when the panel is inflated from an XML layout.
     */
    @SuppressWarnings("unused")
    public MapDestinationTopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public MapDestinationTopPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the panel layout with attachToRoot true, so its views become children of this
     * panel, then looks up each child by id.
     */
    @Override
    public void init(Context context, TypedArray typedArray) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.panel_map_destination_top, this,true);

        rootLayout = layoutView.findViewById(R.id.map_destination_panel_root_layout);
        title = layoutView.findViewById(R.id.map_destination_panel_title);
        description = layoutView.findViewById(R.id.map_destination_panel_description);
        coordinate = layoutView.findViewById(R.id.map_destination_panel_coordinate);
        routeButton = layoutView.findViewById(R.id.map_destination_panel_route_button);
        routeDuration = layoutView.findViewById(R.id.map_destination_panel_route_duration);
        routeButtonLayout = layoutView.findViewById(R.id.map_destination_start_layout);
        destinationButtonLayout = layoutView.findViewById(R.id.map_destination_button_layout);
        destinationButton = layoutView.findViewById(R.id.map_destination_button);
        destinationButtonDescription = layoutView.findViewById(R.id.map_destination_button_description);

        // The panel consumes clicks itself but does not take focus.
        setClickable(true);
        setFocusable(false);

        // Order matters here: both calls need the views found above, or their null checks would
        // skip the work. The duration starts as the "..." placeholder, and the click listeners are
        // enabled.
        updateTourStats(null);
        allowClickProcessing(true);
    }

    /**
     * On resume, asks the handler to refresh the shown info and re-enables clicks, undoing any
     * earlier allowClickProcessing(false).
     */
    @Override
    public void onResume() {
        super.onResume();

        handler.updateInfo();
        allowClickProcessing(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void updateLanguage(String language) {
        // nothing to translate
    }

    @Override
    public void updateDimensions(boolean fullScreen) {
        // nothing to do
    }

    /**
     * Fills the panel from the destination and toggles the route and traffic sections. It does
     * anything only when the context is an Activity and the design manager is an
     * AndroidDesignManager; otherwise the call is silently ignored. The work is posted with
     * runOnUiThread, which runs it at once on the UI thread and queues it from any other thread.
     */
    @Override
    public void updateView(DrawableLocation destinationLocation, boolean customDestination, boolean showRouteStartButton,
                           DesignManager<?> designManager, InternalCommunicationManager communicationManager,
                           SdkManager sdkManager) {
        Context context = getContext();
        if (context instanceof Activity && designManager instanceof AndroidDesignManager) {
            ((Activity)context).runOnUiThread(() -> {
                // The title, description and coordinate are set only for a non-null destination. A
                // null destination still updates the route and traffic sections below.
                if (destinationLocation != null && title != null) {
                    String fullTitle = destinationLocation.getFullTitle();
                    String roadNumber = destinationLocation.getLocation(sdkManager).getRoadNumber();
                    // With a road number, the design manager first tries a styled title for the
                    // location. If that returns false, the road number is prefixed as plain text:
                    // road number "12" and title "Main Street" give "12 Main Street", while a
                    // title equal to the road number is shown once.
                    if (roadNumber != null && !roadNumber.isEmpty()) {
                        // The styled title gets no margins. The padding alternates very-small and
                        // small spacing.
                        int[] margins = {0, 0, 0, 0};
                        int[] padding = {
                                designManager.getVerySmallSpace(), designManager.getSmallSpace(),
                                designManager.getVerySmallSpace(), designManager.getSmallSpace()
                        };
                        boolean result = ((AndroidDesignManager) designManager).setSpannableTitleForLocation(
                                title, destinationLocation.getLocation(sdkManager), fullTitle, margins, padding, 0);
                        if (!result) {
                            if (!roadNumber.equals(fullTitle)) {
                                title.setText(roadNumber + " " + fullTitle);
                            } else {
                                title.setText(fullTitle);
                            }
                            // The plain fallback clears any padding a styled title left behind.
                            // updateTheme likewise pads the title vertically only when its text is
                            // a SpannableString.
                            title.setPadding(0, 0, 0, 0);
                        }
                        // The colour is reapplied after either title path. The branch without a
                        // road number keeps whatever colour updateTheme last set.
                        title.setTextColor(designManager.getOnPrimaryMaterialColor());
                    } else {
                        title.setText(fullTitle);
                    }
                    description.setText(destinationLocation.getDescription());
                    coordinate.setCoordinate(destinationLocation.getCoordinate());
                }
                // The route section is removed from the layout (GONE) when not requested.
                // Otherwise its icon shows adding a destination for a custom destination and
                // routing to it for any other.
                if (routeButtonLayout != null) {
                    if (!showRouteStartButton) {
                        routeButtonLayout.setVisibility(View.GONE);
                    } else {
                        if (routeButton != null) {
                            if (customDestination) {
                                routeButton.setImageResourceId(R.drawable.lb_vector_add_destination);
                            } else {
                                routeButton.setImageResourceId(R.drawable.lb_vector_route_to_destination);
                            }
                        }
                        routeButtonLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (destinationButtonLayout != null) {
                    // An id of -1 marks a destination with no linked traffic event. In that case,
                    // or when the lookup returns null, the traffic button is hidden.
                    TrafficInfo trafficEvent = null;
                    if (destinationLocation != null && destinationLocation.getLinkedTrafficEventId() != -1) {
                        trafficEvent = communicationManager.Traffic_findTrafficEventById(destinationLocation.getLinkedTrafficEventId());
                    }
                    if (trafficEvent != null) {
                        destinationButtonLayout.setVisibility( VISIBLE );
                        // Fetched before the button checks because the description below needs it.
                        // It must be non-null, since isEmpty is called on it.
                        String lossOfTime = communicationManager.Traffic_getLossOfTime(trafficEvent);
                        if (destinationButton != null) {
                            int type;
                            // these two subtypes get their own icon, all others use the event type
                            if (trafficEvent.getSubType() == 65536
                                    || trafficEvent.getSubType() == 131072) {
                                type = trafficEvent.getSubType();
                            } else {
                                type = trafficEvent.getType();
                            }
                            // The icon resource is resolved by the design manager from the chosen
                            // subtype or type and set as the button background.
                            int iconResId = designManager.getDrawableResourceForTrafficType(type);
                            destinationButton.setBackgroundResource(iconResId);
                        }
                        if (destinationButtonDescription != null) {
                            // Empty loss-of-time text hides the label instead of leaving a blank
                            // gap beside the button.
                            if (!lossOfTime.isEmpty()) {
                                destinationButtonDescription.setVisibility(View.VISIBLE);
                                destinationButtonDescription.setText(lossOfTime);
                            } else {
                                destinationButtonDescription.setText("");
                                destinationButtonDescription.setVisibility(View.GONE);
                            }
                        }
                        // With the traffic button shown, the coordinate is re-anchored below the
                        // bottom barrier, spans the root's full width and is pinned to the root's
                        // bottom. Cloning the current constraints first means only the
                        // coordinate's edges change.
                        if (coordinate != null && rootLayout != null) {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(rootLayout);
                            constraintSet.connect(coordinate.getId(), ConstraintSet.BOTTOM, rootLayout.getId(), ConstraintSet.BOTTOM);
                            // align to bottom barrier
                            constraintSet.connect(coordinate.getId(), ConstraintSet.TOP, R.id.bottom_barrier, ConstraintSet.BOTTOM);
                            constraintSet.connect(coordinate.getId(), ConstraintSet.START, rootLayout.getId(), ConstraintSet.START);
                            constraintSet.connect(coordinate.getId(), ConstraintSet.END, rootLayout.getId(), ConstraintSet.END);
                            constraintSet.applyTo(rootLayout);
                        }
                    } else {
                        // Without a traffic event, the coordinate goes back under the description,
                        // between the left and right barriers. Its bottom constraint is cleared so
                        // it is no longer pinned to the root's bottom, reversing the branch above.
                        destinationButtonLayout.setVisibility(View.GONE);
                        if (coordinate != null && rootLayout != null && description != null) {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(rootLayout);
                            constraintSet.clear(coordinate.getId(), ConstraintSet.BOTTOM);
                            constraintSet.connect(coordinate.getId(), ConstraintSet.TOP, description.getId(), ConstraintSet.BOTTOM);
                            constraintSet.connect(coordinate.getId(), ConstraintSet.START, R.id.left_barrier, ConstraintSet.END);
                            constraintSet.connect(coordinate.getId(), ConstraintSet.END, R.id.right_barrier, ConstraintSet.START);
                            constraintSet.applyTo(rootLayout);
                        }
                    }
                }

                // Called after every pass, even when none of the sections above changed.
                panelHeightChanged();
            });
        }
    }

    /**
     * Shows the route duration as concatenated time and unit, or "..." while the stats are null.
     * Like updateView, it runs on the Activity's UI thread and does nothing for any other context.
     */
    @Override
    public void updateTourStats(TourStats tourStats) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(() -> {
                if (routeDuration != null) {
                    if (tourStats == null) {
                        routeDuration.setText("...");
                    } else {
                        routeDuration.setText(tourStats.getDurationTuple().getConcatenatedTimeWithUnit());
                    }
                    panelHeightChanged();
                }
            });
        }
    }

    /**
     * Only VISIBLE counts. INVISIBLE and GONE both report false.
     */
    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Applies colours, text sizes, the bold font, padding and button sizes from the design
     * manager. It runs directly on the caller's thread, unlike updateView. Title padding depends
     * on the title text present at that moment, so the result differs before and after updateView
     * replaces the title.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        int padding = designManager.getVerySmallSpace();

        if (rootLayout != null) {
            rootLayout.setPadding(0, 0, 0, 0);
        }

        if (title != null) {
            title.setTextColor(designManager.getOnPrimaryMaterialColor());
            title.setTextSize(designManager.getTextSizeLarge());
            if (designManager instanceof AndroidDesignManager) {
                title.setTypeface(((AndroidDesignManager)designManager).getBoldFont());
            }
            if (title.getText() instanceof SpannableString) {
                title.setPadding(padding, designManager.getMediumSpace(), padding, designManager.getMediumSpace());
            } else {
                title.setPadding(padding, 0, 0, 0);
            }
        }
        if (description != null) {
            description.setTextColor(designManager.getOnPrimaryMaterialColor());
            description.setTextSize(designManager.getTextSizeSmall());
            description.setPadding(padding, padding, padding, 0);
        }
        if (coordinate != null) {
            coordinate.setPadding(padding, padding, padding, padding);
            coordinate.updateTheme(designManager, true, true);
        }
        if (routeButton != null) {
            routeButton.setSize(designManager.getScaledButtonSize());
            routeButton.setBackgroundTint(designManager.getSecondaryMaterialColor());
            routeButton.updateTheme(designManager);
        }
        if (routeDuration != null) {
            routeDuration.setTextColor(designManager.getOnPrimaryMaterialColor());
            routeDuration.setTextSize(designManager.getTextSizeSmall());
        }
        if (destinationButtonLayout != null) {
            destinationButtonLayout.setPadding(0, 0, designManager.getVerySmallSpace(), 0);
        }
        if (destinationButton != null) {
            // Assumes the button's parent is a LinearLayout; with other layout params the cast
            // throws ClassCastException. Width and height are both set to the scaled button size,
            // keeping the button square.
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) destinationButton.getLayoutParams();
            imageLayoutParams.height = designManager.getScaledButtonSize();
            imageLayoutParams.width = designManager.getScaledButtonSize();
            destinationButton.setLayoutParams(imageLayoutParams);
        }
        if (routeDuration != null) {
            routeDuration.setTextColor(designManager.getOnPrimaryMaterialColor());
            routeDuration.setTextSize(designManager.getTextSizeSmall());
        }
    }

    /**
     * With false, the click listeners are cleared. The long-click listener stays installed and
     * still consumes the press, but without opening the route calculation dialog. Both listeners
     * call the handler, so it must be set before any click arrives.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void allowClickProcessing(boolean allowClicks) {
        if (routeButton != null) {
            routeButton.setOnClickListener(allowClicks ? v -> handler.routeButtonPressed() : null);
            routeButton.setOnLongClickListener(v -> {
                if (allowClicks) {
                    handler.showRouteCalculationDialog();
                }
                return true;
            });
        }
        if (rootLayout != null) {
            // Clicks on the panel body go to onPanelClick of the draggable base layout.
            rootLayout.setOnClickListener(allowClicks ? v -> onPanelClick() : null);
        }
    }

    /**
     * Callbacks the panel makes: refreshing the info on resume, a tap on the route button, and a
     * long press on the route button.
     */
    public interface Handler extends DraggableLayout.Handler {
        void updateInfo();

        void routeButtonPressed();

        void showRouteCalculationDialog();

    }
}
