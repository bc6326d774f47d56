/*
 * Hosts a bottom sheet driven by the Material BottomSheetBehavior, with a header slot and a body
 * slot filled by DraggableLayout views, back and close buttons and a cancel strip above the sheet.
 * init binds the inflated child views and the behavior; before it runs, most other methods do
 * nothing. The shared manager supplies design, screen and logging services, and styling steps skip
 * themselves when it is absent. State requests go through setPanelState, which records a pending
 * target, while header layout changes feed setPanelHeight, which sets the peek height and
 * re-applies that target. Behavior callbacks pass through onPanelStateChanged, which toggles the
 * sheet's visibility and forwards resume, collapse and expand events to the header and body views.
 */
package de.talvivio.navigator.panels;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.managers.AndroidAnalyticsManager;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.AndroidResourceManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.AwsManager;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

public class DraggablePanel extends CoordinatorLayout implements DraggableOverlay {
    /**
     * Share of the design manager's scaled button size used for the back and close buttons, e.g. a
     * button size of 100 px gives 70 px.
     */
    private final static float BUTTON_SIZE_FACTOR = 0.7f;
    /**
     * Initial header height in pixels, kept until the header's first layout reports its real
     * height.
     */
    private final static int DEFAULT_PANEL_HEIGHT = 100;
    /* shared manager */
    private AndroidManager sharedManager;
    /* layout view references */
    private RelativeLayout slidingLayout;
    /**
     * Stays null until init; the listener helpers and state calls check for that.
     */
    private BottomSheetBehavior<RelativeLayout> bottomSheetBehavior = null;
    private LinearLayout slidingPanel;
    private View separator;
    private LinearLayout headerContainer;
    /**
     * Last header height seen; each new header layout is compared against it so the peek height
     * changes only on a real difference.
     */
    private int headerHeight = DEFAULT_PANEL_HEIGHT;
    private LinearLayout bodyLayout;
    private RelativeLayout topExtensionLayout;
    private RelativeLayout cancelExtension;
    private LBScaledVectorButton backButton;
    private LBScaledVectorButton closeButton;
    private RelativeLayout dragExtension;
    private View dragIndicator;
    /**
     * Set by showCancelExtension; the strip appears only when this is true and the expanded sheet
     * also covers the free screen area.
     */
    private boolean showCancelExtension = false;
    private DraggableLayout<?> headerView;
    private DraggableLayout<?> bodyView;
    /* 0 means no pending target state */
    private int targetPanelState = 0;
    /**
     * Height of the sliding layout from its latest layout pass, kept current by the listener added
     * in init.
     */
    private int totalSlidingHeight = 0;
    /**
     * Screen height minus room for one button row, computed in updateDimensions; zero until then,
     * so before that any laid-out sheet counts as covering the screen.
     */
    private int freeScreenHeight = 0;
    /**
     * Forwards each behavior state change, and the synthetic ones setPanelState sends, to
     * onPanelStateChanged together with the state recorded before it.
     */
    private final BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            onPanelStateChanged(currentState, newState);
            // Must run after the handler call so the handler still sees the old value as
            // previousState.
            currentState = newState;
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // not needed
        }
    };
    /**
     * Last state delivered through the callback; 0 until the first one.
     */
    private int currentState = 0;

    public DraggablePanel(Context context) {
        this(context, null);
    }

    public DraggablePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only builds the view; the shared manager arrives separately through setSharedManager.
     */
    @Inject
    public DraggablePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Inject
    public void setSharedManager(AndroidManager sharedManager) {
        this.sharedManager = sharedManager;
        setupBasicCustomization();
    }

    private void setupBasicCustomization() {
        // Uses the design manager's very small spacing as elevation, or 5 when no design manager
        // is reachable yet.
        ViewCompat.setElevation(this, getDesignManager() != null ? getDesignManager().getVerySmallSpace() : 5);
    }

    /**
     * initializes the drawer, has to be called once after inflation (for initializing UI references)
     */
    public void init(AndroidManager sharedManager) {
        // A panel created without injection gets its manager and elevation here before the child
        // views are styled.
        setSharedManager(sharedManager);

        slidingLayout = findViewById(R.id.drag_panel_drag_view);
        bottomSheetBehavior = BottomSheetBehavior.from(slidingLayout);
        // Keeps totalSlidingHeight equal to the sheet's laid-out height, which
        // doesCoverScreenWhenExpanded compares against the free screen height.
        slidingLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> totalSlidingHeight = Math.abs(top - bottom));
        slidingPanel = findViewById(R.id.drag_panel_drag_child);
        dragIndicator = findViewById(R.id.drag_panel_drag_indicator);
        separator = findViewById(R.id.drag_panel_separator);
        headerContainer = findViewById(R.id.drag_panel_header_view_container);
        LinearLayout headerLayout = findViewById(R.id.drag_panel_header_view);
        // Each header layout whose height differs from headerHeight becomes the new peek height;
        // e.g. a header growing from 100 to 140 px calls setPanelHeight(140).
        headerLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int newHeight = Math.abs(top - bottom);
            if (newHeight != this.headerHeight) {
                setPanelHeight(newHeight);
            }
        });
        bodyLayout = findViewById(R.id.drag_panel_body_view);
        topExtensionLayout = findViewById(R.id.drag_panel_top_extension);
        cancelExtension = findViewById(R.id.drag_panel_cancel_extension);
        backButton = findViewById(R.id.drag_panel_back_button);
        backButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
        backButton.setImageResourceId(R.drawable.lb_vector_arrow_back);
        closeButton = findViewById(R.id.drag_panel_close_button);
        closeButton.setBackgroundResourceId(R.drawable.lb_vector_scaling_circle);
        closeButton.setImageResourceId(R.drawable.lb_vector_close);
        dragExtension = findViewById(R.id.drag_panel_drag_container);
        dragIndicator = findViewById(R.id.drag_panel_drag_indicator);

        // The cancel strip starts hidden; updateCancelExtensionVisibility decides later whether it
        // appears.
        cancelExtension.setVisibility(View.GONE);
        // Without a design manager the buttons keep their default tint and size.
        if (getDesignManager() != null) {
            backButton.setBackgroundTint(getDesignManager().getPrimaryDarkMaterialColor());
            backButton.setImageTint(getDesignManager().getOnPrimaryMaterialColor());
            closeButton.setBackgroundTint(getDesignManager().getPrimaryDarkMaterialColor());
            closeButton.setImageTint(getDesignManager().getOnPrimaryMaterialColor());
            dragIndicator.setBackgroundColor(getDesignManager().getSeparatorColor());

            backButton.setSize((int) (getDesignManager().getScaledButtonSize() * BUTTON_SIZE_FACTOR));
            closeButton.setSize((int) (getDesignManager().getScaledButtonSize() * BUTTON_SIZE_FACTOR));
        }

        // Registers the state callback and the tap listeners, which needs the behavior and layouts
        // found above.
        setupClickProcessing(true);
    }

    /**
     * Only enables nested scrolling on the given view; null is ignored, and the view is neither
     * stored nor added here.
     */
    public void setScrollableView(View scrollableView) {
        if (scrollableView != null) {
            scrollableView.setNestedScrollingEnabled(true);
        }
    }

    public void setupClickProcessing(boolean active) {
        // Removing first keeps the callback from being registered twice when this is called
        // repeatedly with true, and leaves it unregistered for false.
        removePanelSlideListener(callback);
        if (active) {
            addPanelSlideListener(callback);
            // Taps on the sheet, its top extension or the inner panel all toggle between expanded
            // and collapsed through onClick.
            slidingLayout.setOnClickListener(view -> onClick());
            topExtensionLayout.setOnClickListener(view -> onClick());
            slidingPanel.setOnClickListener(view -> onClick());
        } else {
            // With processing off the sheet ignores taps and, since the callback was removed, no
            // longer reports state changes.
            slidingLayout.setOnClickListener(null);
            topExtensionLayout.setOnClickListener(null);
            slidingPanel.setOnClickListener(null);
        }
    }

    /**
     * Adds a panel slide listener
     */
    private void addPanelSlideListener(BottomSheetBehavior.BottomSheetCallback listener) {
        // Does nothing before init has obtained the behavior.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.addBottomSheetCallback(listener);
        }
    }

    /**
     * Removes a panel slide listener
     */
    private void removePanelSlideListener(BottomSheetBehavior.BottomSheetCallback listener) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(listener);
        }
    }

    @Override
    public void onClick() {
        // Any state other than expanded, including collapsed, hidden or mid-drag, leads to expand.
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * previousState is the state the callback recorded before this change, or whatever
     * setPanelState fed it directly.
     */
    public void onPanelStateChanged(int previousState, int newState) {
        if (getSharedManager() != null) {
            getSharedManager().log(LogTag.MAP_TAG, "PanelState changed from " + previousState + " to " + newState + ", targetState is " + targetPanelState);
        }
        switch (newState) {
            case BottomSheetBehavior.STATE_HIDDEN:
                if (slidingLayout != null) {
                    // This visibility is what getPanelState and isHidden read later, independent
                    // of the behavior's own state.
                    slidingLayout.setVisibility(GONE);
                }
                break;

            case BottomSheetBehavior.STATE_COLLAPSED:
                // Only a transition into collapsed notifies the header, so a repeated collapsed
                // event does not call onPanelCollapsed twice.
                if (previousState != BottomSheetBehavior.STATE_COLLAPSED && getHeaderHandler() != null) {
                    getHeaderHandler().onPanelCollapsed();
                }
                break;

            case BottomSheetBehavior.STATE_EXPANDED:
                // Unlike collapse, every expanded event notifies the header, even a repeated one.
                if (getHeaderHandler() != null) {
                    getHeaderHandler().onPanelExpanded();
                }
                break;

            case BottomSheetBehavior.STATE_HALF_EXPANDED:
            case BottomSheetBehavior.STATE_SETTLING:
            case BottomSheetBehavior.STATE_DRAGGING:
                // Only leaving hidden makes the sheet visible again and resumes header and body;
                // ordinary drags between collapsed and expanded skip this.
                if (previousState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (slidingLayout != null) {
                        slidingLayout.setVisibility(VISIBLE);
                    }

                    if (headerView != null) {
                        headerView.onResume();
                    }
                    if (bodyView != null) {
                        bodyView.onResume();
                    }
                }
                break;

            default:
                // Unknown or not available
                break;
        }
    }

    /**
     * Stores the request and re-evaluates at once; the strip still needs the expanded, covering
     * state to appear.
     */
    public void showCancelExtension(boolean cancelExtension) {
        this.showCancelExtension = cancelExtension;
        updateCancelExtensionVisibility();
    }

    /**
     * updates the visibility and theming of cancel extension
     */
    public void updateCancelExtensionVisibility() {
        // Does nothing until init has run, a header view is set and a design manager is reachable;
        // a missing body view is tolerated.
        if (cancelExtension != null && topExtensionLayout != null && slidingPanel != null && dragIndicator != null
                && headerView != null && bodyLayout != null && getDesignManager() != null) {
            // Spacing is re-applied on each call so theme or dimension changes reach the paddings
            // and the indicator margin.
            slidingPanel.setPadding(0, 0, 0, getDesignManager().getVerySmallSpace());
            headerView.setPadding(getDesignManager().getSmallSpace(), getDesignManager().getSmallSpace(), getDesignManager().getSmallSpace(), 0);
            if (bodyView != null) {
                bodyView.setPadding(getDesignManager().getSmallSpace(), 0, getDesignManager().getSmallSpace(), 0);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragIndicator.getLayoutParams();
            params.setMargins(0, getDesignManager().getVerySmallSpace(), 0, 0);
            dragIndicator.setLayoutParams(params);

            cancelExtension.setBackgroundColor(getDesignManager().getHeaderColor());
            backButton.setSize((int) (getDesignManager().getScaledButtonSize() * BUTTON_SIZE_FACTOR));
            closeButton.setSize((int) (getDesignManager().getScaledButtonSize() * BUTTON_SIZE_FACTOR));

            slidingLayout.setContentDescription("SlidingLayout");
            bodyLayout.setContentDescription("BodyLayout");
            headerContainer.setContentDescription("HeaderContainer");
            slidingPanel.setContentDescription("SlidingPanel");
            topExtensionLayout.setContentDescription("TopExtensionLayout");
            cancelExtension.setContentDescription("CancelExtension");
            dragExtension.setContentDescription("DragExtension");

            // Example: screen 2000 px, button size 150 and small space 16 give freeScreenHeight
            // 1818; an expanded sheet laid out at 1900 px covers it, so the rounded strip appears
            // if requested.
            if (showCancelExtension && getPanelState() == BottomSheetBehavior.STATE_EXPANDED && doesCoverScreenWhenExpanded()) {
                dragExtension.setBackground(getDesignManager().generateOneSideRoundedDrawableWithBackground(getDesignManager().getPrimaryDarkMaterialColor(), getDesignManager().getHeaderColor(), Gravity.TOP));
                cancelExtension.setVisibility(VISIBLE);
            } else {
                // In every other case the drag area's background is cleared and the strip hidden.
                dragExtension.setBackground(null);
                cancelExtension.setVisibility(GONE);
            }
        }
    }

    /**
     * @return the current state of the drawer
     */
    public int getPanelState() {
        // 0 is returned only when neither the layout nor the behavior is available.
        int state = 0;
        // A sheet that is not visible counts as hidden, whatever state the behavior still holds.
        if (slidingLayout != null && slidingLayout.getVisibility() != VISIBLE) {
            state = BottomSheetBehavior.STATE_HIDDEN;
        } else if (bottomSheetBehavior != null) {
            state = bottomSheetBehavior.getState();
        }
        return state;
    }

    /**
     * sets the action for the back button
     */
    public void setBackAction(Runnable backAction) {
        // A null action leaves any earlier listener in place rather than clearing it.
        if (backButton != null && backAction != null) {
            backButton.setOnClickListener(view -> backAction.run());
        }
    }

    /**
     * sets the action for the close button
     */
    public void setCloseAction(Runnable closeAction) {
        if (closeButton != null && closeAction != null) {
            closeButton.setOnClickListener(view -> closeAction.run());
        }
    }

    /**
     * Called from the header layout listener with the measured height.
     */
    public void setPanelHeight(final int panelHeight) {
        setHeaderHeight(panelHeight);
        // A zero height, as after setHeaderView resets headerHeight, updates the stored height but
        // not the peek height.
        if (panelHeight > 0 && getSharedManager() != null) {
            // The peek height is set before the pending target state is re-applied, so the target
            // state uses the new height.
            getSharedManager().runOnOSThread(() -> {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setPeekHeight(panelHeight);
                }

                // apply a pending target state
                if (targetPanelState != 0) {
                    setPanelState(targetPanelState);
                    // Cleared after the call because setPanelState stores its argument as the
                    // target again; clearing marks the target as reached for
                    // isTargetPanelStateReached.
                    targetPanelState = 0;
                }
            });
        }
    }

    /**
     * Null when no header view is set or it has no handler.
     */
    public DraggableLayout.Handler getHeaderHandler() {
        return headerView != null ? headerView.getDraggableHandler() : null;
    }

    /**
     * sets the view in the drawer's header section (replaces the old view)
     *
     * @param headerView the view
     */
    public void setHeaderView(DraggableLayout<?> headerView) {
        // Forces the next header layout to count as a change, so even a new header as tall as the
        // old one resets the peek height and re-applies the pending state; onPanelHeightChanged is
        // not called for this reset.
        headerHeight = 0; // temporary for layout change

        if (headerContainer != null) {
            headerContainer.removeAllViews();
            headerContainer.addView(headerView);
        }
        this.headerView = headerView;
        // A new header always shows the separator again, undoing an earlier showDivider(false).
        showDivider(true);
    }

    /**
     * sets the view in the drawer's body section (replaces the old view)
     *
     * @param bodyView the view
     */
    public void setBodyView(DraggableLayout<?> bodyView) {
        // Before init the view is only remembered, not added to the layout.
        if (bodyLayout != null) {
            bodyLayout.removeAllViews();
            bodyLayout.addView(bodyView);
        }
        this.bodyView = bodyView;
    }

    /**
     * toggles visibility of the separator below the header
     */
    public void showDivider(boolean show) {
        if (separator != null) {
            separator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        // The header handler is notified only on an actual change.
        if (this.headerHeight != headerHeight) {
            this.headerHeight = headerHeight;

            if (getHeaderHandler() != null) {
                getHeaderHandler().onPanelHeightChanged();
            }
        }
    }

    @Override
    public void collapse() {
        setPanelState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void expand() {
        setPanelState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * @return true if the panel has been completed its transition to the current target state, false if it is still
     * in transition
     */
    public boolean isTargetPanelStateReached() {
        // The target is cleared only by setPanelHeight's posted task, so this stays false after
        // setPanelState until the header next reports a nonzero height.
        return targetPanelState == 0;
    }

    /**
     * Sets the panel state and remembers it as target state
     */
    public void setPanelState(int panelState) {
        if (getSharedManager() != null) {
            getSharedManager().log(LogTag.MAP_TAG, "Set drag panel state " + panelState);
        }
        // Remembered so a later header height change can re-apply it.
        targetPanelState = panelState;
        // Hidden is handled locally: header and body are stopped and the callback is fed HIDDEN
        // directly, which sets the sheet to GONE while the behavior's own state stays as it was.
        if (panelState == BottomSheetBehavior.STATE_HIDDEN) {
            if (headerView != null) {
                headerView.onStop();
            }
            if (bodyView != null) {
                bodyView.onStop();
            }

            callback.onStateChanged(slidingLayout, panelState);
        } else {
            // A hidden sheet is GONE, so any other request first makes this container and the
            // sheet visible.
            setVisibility(VISIBLE);
            if (slidingLayout != null) {
                slidingLayout.setVisibility(VISIBLE);
                // Setting the same layout params again requests a new layout of the now visible
                // sheet.
                ViewGroup.LayoutParams lp = slidingLayout.getLayoutParams();
                slidingLayout.setLayoutParams(lp);
            }
            if (bottomSheetBehavior != null) {
                // After a local hide the behavior may still hold the requested state, e.g.
                // collapsed. The two synthetic events replay leaving hidden: HIDDEN to SETTLING
                // makes the sheet visible and resumes header and body, then SETTLING to COLLAPSED
                // calls onPanelCollapsed.
                if (currentState == BottomSheetBehavior.STATE_HIDDEN && bottomSheetBehavior.getState() == panelState) {
                    callback.onStateChanged(slidingLayout, BottomSheetBehavior.STATE_SETTLING);
                    callback.onStateChanged(slidingLayout, panelState);
                }
                // In the other cases the behavior moves to the state and reports each step through
                // the callback.
                bottomSheetBehavior.setState(panelState);
            }
        }
    }

    @Override
    public boolean isCollapsed() {
        return getPanelState() == BottomSheetBehavior.STATE_COLLAPSED;
    }

    @Override
    public boolean isExpanded() {
        return getPanelState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * @return true, if the expanded panel takes more space than the available space without header and footer
     */
    public boolean doesCoverScreenWhenExpanded() {
        // Both heights are in pixels; equal heights do not count as covering.
        return totalSlidingHeight > freeScreenHeight;
    }

    @Override
    public boolean isHidden() {
        // Reads slidingLayout, so init must have run.
        return slidingLayout.getVisibility() == GONE;
    }

    @Override
    public boolean isVisible() {
        // Also requires this container itself to be visible.
        return !isHidden() && getVisibility() == VISIBLE;
    }

    /**
     * The panel's own lifecycle hooks are empty; header and body are resumed and stopped through
     * state changes instead.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void updateDimensions(boolean fullscreen) {
        if (slidingLayout != null && getDesignManager() != null && getScreenManager() != null) {
            // Keeps room for one scaled button plus small spacing above and below it.
            freeScreenHeight = getScreenManager().getScreenHeight() - getDesignManager().getScaledButtonSize() - getDesignManager().getSmallSpace() * 2;

            ViewGroup.LayoutParams lp = slidingLayout.getLayoutParams();
            // Fullscreen stretches the sheet to the parent's width; otherwise it takes the screen
            // manager's horizontal panel width.
            if (fullscreen) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = getScreenManager().getHorizontalPanelWidth();
            }
            slidingLayout.setLayoutParams(lp);
            slidingLayout.setPadding(getDesignManager().getSmallSpace(), 0, getDesignManager().getSmallSpace(), 0);

            // The new free height may change whether the cancel strip is shown.
            updateCancelExtensionVisibility();
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // The instanceof test guards the casts used for the rounded drawables below.
        if (designManager != null && getScreenManager() != null && designManager instanceof AndroidDesignManager) {
            this.setBackgroundColor(designManager.getTransparentColor());
            {
                if (slidingLayout != null) {
                    slidingLayout.setBackgroundColor(designManager.getTransparentColor());
                    ViewGroup.LayoutParams lp = slidingLayout.getLayoutParams();
                    // Portrait uses the full width and landscape the horizontal panel width,
                    // regardless of the fullscreen flag that updateDimensions uses.
                    lp.width = getScreenManager().isPortraitMode() ? ViewGroup.LayoutParams.MATCH_PARENT : getScreenManager().getHorizontalPanelWidth();
                    slidingLayout.setLayoutParams(lp);
                    slidingLayout.setPadding(designManager.getSmallSpace(), 0, designManager.getSmallSpace(), 0);
                }
                if (slidingPanel != null) {
                    // The rounded background and the strip update happen only once both header and
                    // body are set.
                    if (headerView != null && bodyView != null) {
                        slidingPanel.setBackground(((AndroidDesignManager) designManager).generateOneSideRoundedDrawable(designManager.getPrimaryDarkMaterialColor(), Gravity.TOP));
                        updateCancelExtensionVisibility();
                    }
                }
                if (this.separator != null) {
                    separator.setBackgroundColor(designManager.getSeparatorColor());

                    ViewGroup.LayoutParams lp = this.separator.getLayoutParams();
                    // Height and margins are applied only when the separator sits in a
                    // LinearLayout.
                    if (lp instanceof LinearLayout.LayoutParams) {
                        lp.height = designManager.getSeparatorHeight();
                        ((LinearLayout.LayoutParams) lp).setMargins(designManager.getMediumSpace(), 0, designManager.getMediumSpace(), designManager.getVerySmallSpace());
                        this.separator.setLayoutParams(lp);
                    }
                }
                if (cancelExtension != null) {
                    // Runs after updateCancelExtensionVisibility above, so this rounded
                    // header-colored background replaces the flat color that method sets, until a
                    // later dimension update sets the flat color again.
                    cancelExtension.setBackground(((AndroidDesignManager) designManager).generateOneSideRoundedDrawable(designManager.getHeaderColor(), Gravity.TOP));
                }
            }
        }
    }

    @Override
    public void updateLanguage(String language) {
    }

    /**
     * Each manager getter returns null when no shared manager is set.
     */
    protected AndroidAnalyticsManager getAnalyticsManager() {
        return getSharedManager() != null ? getSharedManager().getAnalyticsManager() : null;
    }

    protected AwsManager getBackendManager() {
        return getSharedManager() != null ? getSharedManager().getBackendManager() : null;
    }

    protected AndroidDesignManager getDesignManager() {
        return getSharedManager() != null ? getSharedManager().getDesignManager() : null;
    }

    protected AndroidNotificationManager getNotificationManager() {
        return getSharedManager() != null ? getSharedManager().getNotificationManager() : null;
    }

    protected AndroidResourceManager getResourceManager() {
        return getSharedManager() != null ? getSharedManager().getResourceManager() : null;
    }

    protected AndroidScreenManager getScreenManager() {
        return getSharedManager() != null ? getSharedManager().getScreenManager() : null;
    }

    public AndroidManager getSharedManager() {
        return sharedManager;
    }

    /**
     * Null without a shared manager.
     */
    public Activity getValidActivity() {
        return getSharedManager() != null ? getSharedManager().getLivingInstance() : null;
    }

    /**
     * Stops header and body and sets the sheet GONE through setPanelState.
     */
    public void hide() {
        setPanelState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
