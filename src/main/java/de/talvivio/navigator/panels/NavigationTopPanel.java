/*
 * Top navigation panel that adds GPS-quality and mute icons, a speed-limit sign and a
 * lane-guidance image to the instruction panel it extends. bindCustomMembers looks up these child
 * views, and setupCustomViews and setupClickBehavior act only on the ones it found, sizing the
 * speed sign and forwarding icon taps to the Handler. Later update calls switch each child's
 * visibility and re-measure the panel height. Lane guidance is drawn by the router into a bitmap
 * whose size comes from the root layout's width and the design's button size.
 */
package de.talvivio.navigator.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pelnotia.squared.ASQImage;

import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.SpeedLimit;
import de.talvivio.navigator.utils.ViewUtils;

public class NavigationTopPanel extends NavigationInstructionPanel<NavigationTopPanel.Handler> {

    /**
     * Receives taps on the two icons and supplies the portrait width that updateDimensions
     * applies.
     */
    public interface Handler extends NavigationInstructionPanel.Handler {
        void onMuteButtonPressed();
        void onGpsQualityIconPressed();
        int getPanelWidth();
    }

    private ImageView gpsQualityIcon;
    private ImageView muteButton;
    /**
     * Speed-limit sign; findViewById gives null when the layout lacks the id, so every use checks
     * it.
     */
    private SpeedLimit speedLimit;
    private ImageView laneInstructionImage;

    public NavigationTopPanel(Context context) {
        super(context);
    }

    public NavigationTopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationTopPanel(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        // The layout is attached to this view (attachToRoot true), so the returned view is this
        // panel; a null inflater yields null.
        if (inflater != null) {
            return inflater.inflate(R.layout.panel_navigation_top, this, true);
        }
        return null;
    }

    @Override
    public void bindCustomMembers(View rootView) {
        gpsQualityIcon = rootView.findViewById(R.id.top_navigation_gps_quality_icon);
        muteButton = rootView.findViewById(R.id.top_navigation_mute_button);
        speedLimit = rootView.findViewById(R.id.navigation_speed_limit);
        laneInstructionImage = rootView.findViewById(R.id.top_navigation_lane_instruction_portrait);
        // Re-measures the panel now that the child views, including the lane image, are bound.
        updatePanelHeight();
    }

    @Override
    public void setupCustomViews() {
        if (speedLimit != null) {
            // The speed sign takes the same size as the turn instruction icon.
            speedLimit.updateSize(getInstructionIconSize());
        }
    }

    @Override
    public void setupClickBehavior() {
        if (muteButton != null) {
            // The listener reads the handler field only when tapped, so the handler must be set by
            // then.
            muteButton.setOnClickListener(v -> handler.onMuteButtonPressed());
        }
        if (gpsQualityIcon != null) {
            gpsQualityIcon.setOnClickListener(v -> handler.onGpsQualityIconPressed());
        }
    }

    @Override
    public void updateGpsQuality(boolean visible) {
        if (gpsQualityIcon != null) {
            if (visible) {
                gpsQualityIcon.setVisibility(View.VISIBLE);
            } else {
                gpsQualityIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateAudioMuted(boolean isMuted) {
        if (muteButton != null) {
            if (isMuted) {
                // The mute button is shown only while audio is muted and is removed from layout
                // (GONE) otherwise.
                muteButton.setVisibility(VISIBLE);
            } else {
                muteButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void updateLaneInstructions(Router router, DesignManager<?> designManager, SdkManager sdkManager) {
        if (laneInstructionImage != null) {
            // The lane image is built only when the router reports at least one lane entry;
            // otherwise it is removed from the layout.
            if (router != null && router.getLaneInfoList() != null && router.getLaneInfoList().getListCount() != 0) {
                // INVISIBLE keeps the image's space but hides any earlier bitmap until the new one
                // is set.
                laneInstructionImage.setVisibility(View.INVISIBLE);
                ViewUtils.determineViewWidth(getRootLayout(), (width) -> {
                    // The entry count is halved by the shift: 5 entries give 2, so the factor is
                    // 0.5 + 2 × 0.25 = 1.0, while 3 entries give 1 and a factor of 0.75.
                    int imageCount = router.getLaneInfoList().getListCount() >> 1;
                    // share of the available width grows with the lane count, capped at the full width
                    double widthFactor = 0.5 + imageCount * 0.25;
                    if (widthFactor > 1) {
                        widthFactor = 1;
                    }
                    // With a measured width of 800 and a factor of 0.75, the image is 600 pixels
                    // wide.
                    int upViewWidth = (int) (width * widthFactor);
                    // The height unit comes from the button size: 0.6 × 100 = 60. The SDK receives
                    // the width divided by it, here 600 / 60 = 10.
                    double dividerWidth = 0.6 * designManager.getScaledButtonSize();
                    sdkManager.setDesignLaneInfo(upViewWidth / dividerWidth, 1.8, true);
                    int upViewHeight = (int) dividerWidth;
                    // The router draws into a new ARGB bitmap of the computed size; a null result
                    // leaves the image invisible.
                    ASQImage asq = router.getLaneInfoSymbol(upViewWidth, upViewHeight, Bitmap.createBitmap(upViewWidth, upViewHeight, Bitmap.Config.ARGB_8888));
                    if (asq != null) {
                        laneInstructionImage.setImageBitmap(asq.getBitmap());
                        laneInstructionImage.setMaxHeight(upViewHeight);
                        laneInstructionImage.setMaxWidth(upViewWidth);
                        laneInstructionImage.setVisibility(View.VISIBLE);
                        // The panel is re-measured here as well, because the image becomes visible
                        // only inside this callback.
                        updatePanelHeight();
                        laneInstructionImage.setPadding(designManager.getSmallSpace(), 0, designManager.getSmallSpace(), designManager.getSmallSpace());
                    }
                });
            } else {
                laneInstructionImage.setVisibility(View.GONE);
            }
        }
        // Runs on every path, which covers the GONE case and a null router.
        updatePanelHeight();
    }

    public void showSpeedLimit(boolean visible, int speedLimit) {
        final Context context = getContext();
        // Without an Activity context the request is dropped, because the change is posted through
        // runOnUiThread.
        if (this.speedLimit != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                // A zero or negative speed keeps the value already shown and changes only the
                // visibility.
                if (speedLimit > 0) {
                    this.speedLimit.updateSpeed(speedLimit);
                }
                if (visible) {
                    this.speedLimit.updateSize(getInstructionIconSize());
                    this.speedLimit.setVisibility(VISIBLE);
                } else {
                    this.speedLimit.setVisibility(GONE);
                }
            });
        }
    }

    public boolean isSpeedLimitVisible() {
        return speedLimit != null && speedLimit.isVisible();
    }

    @Override
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        // Redraws the turn icon in the new theme, using the router the handler supplies.
        updateInstructionIcon(handler.getNavigationRouter());
    }

    @Override
    public void updateDimensions(boolean isLandscapeMode) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Landscape stretches to the parent and portrait takes the handler's width; nothing
            // changes until the view has layout params.
            layoutParams.width = isLandscapeMode ? ViewGroup.LayoutParams.MATCH_PARENT : handler.getPanelWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
        updateInstructionIcon(handler.getNavigationRouter());
    }

}
