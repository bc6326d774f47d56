/*
 * Shows a draggable panel with four radio buttons that set a road block's direction or remove the
 * block, and passes button clicks to an injected Handler. init inflates the layout and looks up
 * the views, so the view fields stay null until it runs; that is why every update method checks
 * them. updateView uses the RoadBlockWrapper to choose which buttons are visible and which one is
 * checked. updateTheme applies colours and text size from the DesignManager, and onResume
 * reattaches the click listeners.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatRadioButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockWrapper;

import javax.inject.Inject;

public class MapRoadBlockPanel extends DraggableLayout implements MapRoadblockOverlay {

    /**
     * Radio buttons for blocking A to B, B to A and both directions, and for removing the block.
     * After updateSelectedDirection runs, at most one of them is checked and bold.
     */
    private AppCompatRadioButton blockAbButton, blockBaButton, blockBothButton, unblockButton;
    private LinearLayout contentLayout;
    /**
     * Receives the click callbacks. setHandler assigns it through injection, and it is read only
     * when a button is clicked, so it must be set before the first click.
     */
    private MapRoadBlockPanel.Handler handler;
    /**
     * Returned by getScrollableView; it is null until init runs.
     */
    private ScrollView scrollView;

    /**
     * Used for injection. The two- and three-argument constructors serve inflation from layout
     * XML, with attributes and a default style.
     */
    @Inject
    public MapRoadBlockPanel(Context context) {
        super(context);
    }

    public MapRoadBlockPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapRoadBlockPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With true, each button calls its matching Handler method when clicked; with false, all four
     * listeners are cleared and clicks do nothing. This must run after init, because the button
     * fields are assigned there.
     */
    @Override
    protected void allowClickProcessing(boolean allowProcessing) {
        if(allowProcessing) {
            blockAbButton.setOnClickListener(v -> handler.block_a_b_button_pressed());
            blockBaButton.setOnClickListener(v -> handler.block_b_a_button_pressed());
            blockBothButton.setOnClickListener(v -> handler.block_both_directions_button_pressed());
            unblockButton.setOnClickListener(v -> handler.deleteRoadBlockButtonPressed());
        } else {
            blockAbButton.setOnClickListener(null);
            blockBaButton.setOnClickListener(null);
            blockBothButton.setOnClickListener(null);
            unblockButton.setOnClickListener(null);
        }
    }

    @Override
    public void init(Context context, TypedArray attributes) {
        // Attaches the inflated layout directly to this panel, since attachToRoot is true, so the
        // findViewById calls below search its children.
        LayoutInflater.from(context).inflate(R.layout.panel_map_road_block, this, true);

        this.contentLayout = findViewById(R.id.roadblock_panel_content_layout);
        this.blockAbButton = findViewById(R.id.roadblock_block_a_b_button);
        this.blockBaButton = findViewById(R.id.roadblock_block_b_a_button);
        this.blockBothButton = findViewById(R.id.roadblock_block_both_button);
        this.unblockButton = findViewById(R.id.roadblock_unblock_button);
        this.scrollView = findViewById(R.id.roadblock_panel_scroll_view);

        // Listeners are attached only once all four buttons have been looked up.
        allowClickProcessing(true);
    }

    @Override
    public View getScrollableView() {
        return this.scrollView;
    }

    @Override
    public void updateView(DesignManager<?> designManager, RoadBlockWrapper roadBlockWrapper) {
        // With a null wrapper, all four buttons are shown. Through updateSelectedDirection with
        // null, only the unblock button ends up checked and bold.
        if(roadBlockWrapper == null) {
            if(blockAbButton != null) {
                blockAbButton.setVisibility(View.VISIBLE);
            }

            if(blockBaButton != null) {
                blockBaButton.setVisibility(View.VISIBLE);
            }

            if(blockBothButton != null) {
                blockBothButton.setVisibility(View.VISIBLE);
            }

            if(unblockButton != null) {
                unblockButton.setVisibility(View.VISIBLE);
            }

            if(designManager instanceof AndroidDesignManager) {
                this.updateSelectedDirection((AndroidDesignManager) designManager, null);
            }
        } else {
            // With a non-null wrapper, the three block buttons are shown only when it holds a
            // blocked edge. Otherwise they are GONE and take no space, which leaves unblock as the
            // only visible choice. Example: isBlockedEdge false gives GONE for A-B, B-A and both.
            boolean roadBlockChangeAllowed = roadBlockWrapper.isBlockedEdge();

            int visibility = roadBlockChangeAllowed ? View.VISIBLE : View.GONE;
            if(unblockButton != null) {
                unblockButton.setVisibility(View.VISIBLE);
            }

            if(blockAbButton != null) {
                blockAbButton.setVisibility(visibility);
            }

            if(blockBaButton != null) {
                blockBaButton.setVisibility(visibility);
            }

            if(blockBothButton != null) {
                blockBothButton.setVisibility(visibility);
            }

            // Selection styling needs the Android design manager for its fonts. With any other
            // DesignManager type, visibility still changes, but the checked state and fonts keep
            // their earlier values.
            if(designManager instanceof AndroidDesignManager) {
                if(roadBlockWrapper.isBlockedEdge()) {
                    // A blocked edge checks the button for its direction. A wrapper without one
                    // leaves all four buttons unchecked.
                    this.updateSelectedDirection((AndroidDesignManager) designManager, roadBlockWrapper.getBlockedEdge().getDirection());
                } else {
                    this.deselectDirection((AndroidDesignManager) designManager);
                }
            }
        }
    }

    /**
     * Puts all four buttons back to the default font and unchecked. This is the common starting
     * state for every selection.
     */
    private void deselectDirection(AndroidDesignManager androidDesignManager) {
        if(this.unblockButton != null) {
            unblockButton.setTypeface(androidDesignManager.getDefaultFont());
            unblockButton.setChecked(false);
        }

        if(this.blockBothButton != null) {
            blockBothButton.setTypeface(androidDesignManager.getDefaultFont());
            blockBothButton.setChecked(false);
        }

        if(this.blockAbButton != null) {
            blockAbButton.setTypeface(androidDesignManager.getDefaultFont());
            blockAbButton.setChecked(false);
        }

        if(this.blockBaButton != null) {
            blockBaButton.setTypeface(androidDesignManager.getDefaultFont());
            blockBaButton.setChecked(false);
        }
    }

    private void updateSelectedDirection(AndroidDesignManager androidDesignManager, RoadBlockItem.RoadBlockDirection direction) {
        // Clearing first ensures that only the button chosen below ends up checked and bold.
        this.deselectDirection(androidDesignManager);
        if(direction != null) {
            // There is no default case, so a direction that matches none of the cases leaves all
            // four buttons unchecked.
            switch(direction) {
                case BOTH_DIRECTIONS:
                    if(this.blockBothButton != null) {
                        blockBothButton.setTypeface(androidDesignManager.getBoldFont());
                        blockBothButton.setChecked(true);
                    }
                    break;
                case FROM_A_TO_B:
                    if(this.blockAbButton != null) {
                        blockAbButton.setTypeface(androidDesignManager.getBoldFont());
                        blockAbButton.setChecked(true);
                    }
                    break;
                case FROM_B_TO_A:
                    if(this.blockBaButton != null) {
                        blockBaButton.setTypeface(androidDesignManager.getBoldFont());
                        blockBaButton.setChecked(true);
                    }
                    break;
            }
        } else {
            // A null direction means there is no block, so the unblock button is the one marked.
            if(this.unblockButton != null) {
                unblockButton.setTypeface(androidDesignManager.getBoldFont());
                unblockButton.setChecked(true);
            }
        }
    }

    @Override
    public boolean isVisible() {
        // INVISIBLE and GONE both count as not visible.
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // Tints the existing background drawable with the overlay colour instead of replacing it,
        // so the drawable's shape is kept.
        if(contentLayout != null) {
            this.contentLayout.setBackgroundTintList(ColorStateList.valueOf(designManager.getOverlayColor()));
        }

        // Each button gets the on-primary colour for both its label and its radio circle, the
        // medium text size in scaled pixels, and zero padding. The four blocks differ only in
        // which button they change.
        if(blockAbButton != null) {
            this.blockAbButton.setTextColor(designManager.getOnPrimaryMaterialColor());
            this.blockAbButton.setButtonTintList(ColorStateList.valueOf(designManager.getOnPrimaryMaterialColor()));
            this.blockAbButton.setTextSize(designManager.getTextSizeMedium());
            this.blockAbButton.setPadding(0, 0, 0, 0);
        }

        if(blockBaButton != null) {
            this.blockBaButton.setTextColor(designManager.getOnPrimaryMaterialColor());
            this.blockBaButton.setButtonTintList(ColorStateList.valueOf(designManager.getOnPrimaryMaterialColor()));
            this.blockBaButton.setTextSize(designManager.getTextSizeMedium());
            this.blockBaButton.setPadding(0, 0, 0, 0);
        }

        if(blockBothButton != null) {
            this.blockBothButton.setTextColor(designManager.getOnPrimaryMaterialColor());
            this.blockBothButton.setButtonTintList(ColorStateList.valueOf(designManager.getOnPrimaryMaterialColor()));
            this.blockBothButton.setTextSize(designManager.getTextSizeMedium());
            this.blockBothButton.setPadding(0, 0, 0, 0);
        }

        if(unblockButton != null) {
            this.unblockButton.setTextColor(designManager.getOnPrimaryMaterialColor());
            this.unblockButton.setButtonTintList(ColorStateList.valueOf(designManager.getOnPrimaryMaterialColor()));
            this.unblockButton.setTextSize(designManager.getTextSizeMedium());
            this.unblockButton.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void updateDimensions(boolean isLandscape) {
        // do nothing here
    }

    @Override
    public void updateLanguage(String language) {
        // do nothing here
    }

    @Override
    public void onResume() {
        // The base class resumes first. The listeners are then reattached, so the buttons respond
        // again even if allowClickProcessing(false) cleared them earlier.
        super.onResume();

        this.allowClickProcessing(true);
    }

    /**
     * Method injection: the factory and the members injector call this after construction, and it
     * replaces any earlier handler.
     */
    @Inject
    public void setHandler(MapRoadBlockPanel.Handler handler) {
        this.handler = handler;
    }

    /**
     * Of these callbacks, this panel calls only the three block methods and
     * deleteRoadBlockButtonPressed.
     */
    public interface Handler {
        /*
         * Handler which is needed for the road block panel
         */

        // basic handler
        void cancelButtonPressed();

        // enable / disable handler
        void enableButtonPressed();
        void disableButtonPressed();

        // delete road block
        void deleteRoadBlockButtonPressed();

        // block direction handler
        void block_a_b_button_pressed();
        void block_b_a_button_pressed();
        void block_both_directions_button_pressed();

        // getter
        boolean isRoadBlockSelected();
        int getLeftMargin();
        int getPanelWidth();

        // road block getter
        String getRoadblockName();
        RoadBlockItem.RoadBlockDirection getRoadblockDirection();
    }
}
