package de.talvivio.navigator.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.DesignManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of slotCount equal-width slots, each holding a button with a label below it, separated
 * by vertical guidelines. Views are built on the first layout. Button definitions map to slots by
 * list position.
 */
public class LBButtonRow extends LBConstraintLayout implements View.OnClickListener {

    private static final int DEFAULT_BUTTON_COUNT = 4;
    private static final int DEFAULT_BUTTON_SIZE = 50;
    private static final int DEFAULT_LABEL_SIZE = 20;

    /**
     * Buttons use BASE_ID + slot, labels BASE_ID + 10 + slot and guidelines BASE_ID + 20 + slot.
     * With 4 slots that gives 1200-1203, 1210-1213 and 1220-1222. The ranges stay apart only while
     * slotCount is at most 10.
     */
    private static final int BASE_ID = 1200;
    /**
     * Means both "no padding set" and "no button found", so setPadding(-1) restores the default
     * margin.
     */
    private static final int UNSET = -1;

    /** slots per row and number of columns */
    private final int slotCount;

    /** size of the button area in dp */
    private int buttonSize;
    /**
     * Label text size in sp, as passed to TextView.setTextSize.
     */
    private int labelSize;

    private ButtonClickListener clickListener;

    private final List<LBScaledVectorButton> buttons;
    private final List<TextView> labels;
    private final List<Guideline> guideLines;
    /**
     * Copied on each update, so later changes to the caller's list do not reach the row. Entry i
     * configures slot i, and entries past slotCount are never shown.
     */
    private List<ButtonDef> buttonDefs;

    /**
     * Margin in pixels around buttons and labels. It is read only while the views are created.
     */
    private int padding;

    /**
     * Every constructor chains through LBConstraintLayout, which calls init before the fields
     * below are assigned.
     */
    public LBButtonRow(Context context) {
        super(context);
        slotCount = DEFAULT_BUTTON_COUNT;
        buttonSize = DEFAULT_BUTTON_SIZE;
        labelSize = DEFAULT_LABEL_SIZE;

        buttonDefs = new ArrayList<>();
        buttons = new ArrayList<>();
        labels = new ArrayList<>();
        guideLines = new ArrayList<>();
        padding = UNSET;
    }

    public LBButtonRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        slotCount = DEFAULT_BUTTON_COUNT;
        buttonSize = DEFAULT_BUTTON_SIZE;
        labelSize = DEFAULT_LABEL_SIZE;

        buttonDefs = new ArrayList<>();
        buttons = new ArrayList<>();
        labels = new ArrayList<>();
        guideLines = new ArrayList<>();
        padding = UNSET;
    }

    public LBButtonRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slotCount = DEFAULT_BUTTON_COUNT;
        buttonSize = DEFAULT_BUTTON_SIZE;
        labelSize = DEFAULT_LABEL_SIZE;

        buttonDefs = new ArrayList<>();
        buttons = new ArrayList<>();
        labels = new ArrayList<>();
        guideLines = new ArrayList<>();
        padding = UNSET;
    }

    /**
     * Runs from the superclass constructor, before this class's fields are set, so it must not
     * touch the lists. updateSlots removes this inflated content again on the first layout.
     */
    @Override
    protected void init(Context context, TypedArray styledAttributes, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.panel_button_row, this, true);
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
    }

    @Override
    public void updateLanguage(String language) {

    }

    @Override
    public void updateDimensions(boolean isPortrait) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Build slots and buttons on the first layout pass
        if (buttons.isEmpty()) {
            // Deferred to layout because updateSlots needs the layout params assigned by the
            // parent. If the context is null, buttons stays empty and the build is retried on the
            // next pass.
            updateSlots();
            // Applies definitions that were stored before the views existed.
            updateButtons();
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onClick(View v) {
        int foundButtonId = UNSET;
        if (v != null) {
            // Only buttons get this listener, so the offset is the slot index. The definition is
            // picked by position, not by ButtonDef id.
            foundButtonId = v.getId() - BASE_ID;
        }
        // A click on a slot without a definition, or with no listener set, is dropped.
        if (foundButtonId >= 0 && foundButtonId < buttonDefs.size()) {
            ButtonDef buttonDef = buttonDefs.get(foundButtonId);
            if (this.clickListener != null) {
                this.clickListener.onClick(buttonDef);
            }
        }
    }

// Public interface ***************************************************************************************************

    /**
     * Replace all button definitions and refresh the buttons.
     */
    public void updateButtonDefs(List<ButtonDef> buttonDefs) {
        // If the slots are not built yet, updateButtons does nothing and the first layout applies
        // these definitions.
        this.buttonDefs = new ArrayList<>(buttonDefs);
        updateButtons();
    }

    /**
     * Set the listener for clicks on the button row.
     * @param listener Listener that receives click events on each button
     */
    public void setButtonClickListener(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Set the size of the button.
     * @param buttonSize size of all buttons in this row
     */
    public void setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
        // Existing buttons are resized here. Buttons created later read the field.
        for (LBScaledVectorButton button : buttons) {
            button.setSize(buttonSize);
        }
    }

    /**
     * Set the size of the label.
     * @param labelSize font size of labels in sp
     */
    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
        for (TextView label : labels) {
            label.setTextSize(labelSize);
        }
    }

    /**
     * Update the label of a single button.
     * @param callIndex Index used by the caller (0-based)
     * @param label Label (must already be translated)
     */
    public void updateSingleLabel(int callIndex, String label) {

        // Run on UI thread
        Context context = getContext();
        // Without an Activity context the update is silently dropped. runOnUiThread runs the block
        // at once when already on the UI thread and posts it otherwise.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> {
                    // The index is a slot position; getIndexOf turns a ButtonDef id into one.
                    // Out-of-range indexes are ignored. The definition is updated too, so the
                    // change survives when updateButtons reapplies all definitions.
                    if (callIndex >= 0  && callIndex < buttonDefs.size()) {
                        buttonDefs.get(callIndex).setLabel(label);
                    }
                    if (callIndex >= 0 && callIndex < labels.size()) {
                        labels.get(callIndex).setText(label);
                    }
                }
            );
        }
    }

    /**
     * Update the image of a single button.
     * @param callIndex Index used by the caller (0-based)
     * @param drawableResourceId of image to update
     */
    public void updateSingleImageResourceId(int callIndex, int drawableResourceId) {

        // Run on UI thread
        Context context = getContext();
        // Same threading and index rules as updateSingleLabel.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> {
                    if (callIndex >= 0  && callIndex < buttonDefs.size()) {
                        buttonDefs.get(callIndex).setImageDrawableId(drawableResourceId);
                    }
                    if (callIndex >= 0 && callIndex < buttons.size()) {
                        buttons.get(callIndex).setImageResourceId(drawableResourceId);
                    }
                }
            );
        }
    }


    /**
     * Update the image of a single button.
     * @param callIndex Index used by the caller (0-based)
     * @param drawable of image to update
     */
    public void updateSingleImageResource(int callIndex, Drawable drawable) {

        // Run on UI thread
        Context context = getContext();
        // Same threading and index rules as updateSingleLabel.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> {
                        if (callIndex >= 0  && callIndex < buttonDefs.size()) {
                            buttonDefs.get(callIndex).setImageDrawable(drawable);
                            buttonDefs.get(callIndex).setImageDrawableId(0);
                        }
                        if (callIndex >= 0 && callIndex < buttons.size()) {
                            buttons.get(callIndex).setImageResource(drawable);
                        }
                    }
            );
        }
    }

    /**
     * Update the image tint of a single button.
     * @param callIndex Index used by the caller (0-based)
     * @param imageTint color to use as tint
     */
    public void updateSingleImageColor(int callIndex, int imageTint) {

        // Run on UI thread
        Context context = getContext();
        // Same threading and index rules as updateSingleLabel.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> {
                        if (callIndex >= 0 && callIndex < buttonDefs.size()) {
                            buttonDefs.get(callIndex).setImageTint(imageTint);
                        }
                        if (callIndex >= 0 && callIndex < buttons.size()) {
                            buttons.get(callIndex).setImageTint(imageTint);
                        }
                    }
            );
        }
    }

    /**
     * Update the background tint of a single button.
     * @param callIndex Index used by the caller (0-based)
     * @param backGroundTint of background to be applied
     */
    public void updateSingleBackgroundColor(int callIndex, int backGroundTint) {

        // Run on UI thread
        Context context = getContext();
        // Same threading and index rules as updateSingleLabel.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> {
                        if (callIndex >= 0 && callIndex < buttonDefs.size()) {
                            buttonDefs.get(callIndex).setBackgroundTint(backGroundTint);
                        }
                        if (callIndex >= 0 && callIndex < buttons.size()) {
                            buttons.get(callIndex).setBackgroundTint(backGroundTint);
                        }
                    }
            );
        }
    }

    /**
     * Find the index set for button-ID button Id
     * @param buttonId ID to search for
     * @return index position or UNSET (-1) if not found
     */
    public int getIndexOf(int buttonId) {
        // ButtonDef equality compares only the id, so a bare ButtonDef(buttonId) finds the first
        // definition with that id.
        return buttonDefs.indexOf(new ButtonDef(buttonId));
    }

    /**
     * Is the provided button-ID part of this row
     * @param buttonId ID to search for
     * @return true if found, else false
     */
    public boolean containsButton(int buttonId) {
        return buttonDefs.contains(new ButtonDef(buttonId));
    }

// Private interface **************************************************************************************************

    private synchronized void updateSlots() {

        Context context = getContext();
        // A null context leaves the lists empty, so onLayout tries again later.
        if (context == null) {
            return;
        }

        // Reset all views
        removeAllViews();
        // removeAllViews also drops the inflated panel layout. The lists are cleared to match.
        buttons.clear();
        labels.clear();
        guideLines.clear();

        // Needs layout params already assigned by the parent. Forces full width and content
        // height.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);

        // Calculate guideline percentages and add guidelines
        List<Guideline> newGuidelines = new ArrayList<>();
        // Builds slotCount - 1 inner guidelines at (slot + 1) / slotCount. For 4 slots they sit at
        // 25%, 50% and 75%.
        for (int slot = 0; slot < slotCount - 1; slot++) {
            newGuidelines.add(createGuideline(context, slot));
        }
        guideLines.addAll(newGuidelines);

        // Add buttons and labels per row and column
        for (int slot = 0; slot < slotCount; slot++) {
            // Slot i lies between guideline i - 1 and guideline i. The first slot starts at the
            // parent edge and the last slot ends there.
            Guideline guidelineStart = null;
            if (slot - 1 >= 0) {
                guidelineStart = newGuidelines.get(slot - 1);
            }
            Guideline guidelineEnd = null;
            if (slot < newGuidelines.size()) {
                guidelineEnd = newGuidelines.get(slot);
            }

            // The label is created after its button because its top is constrained to the button's
            // id.
            LBScaledVectorButton button = createButton(context, slot, guidelineStart, guidelineEnd);
            buttons.add(button);

            TextView label = createLabel(context, slot, guidelineStart, guidelineEnd, button);
            labels.add(label);
        }
    }

    /**
     * Create a single button and add it to the current constraint layout.
     * @param context Android context
     * @param slot Slot count
     * @param guidelineStart Reference to start guideline
     * @param guidelineEnd Reference to end guideline
     * @return the created button
     */
    private LBScaledVectorButton createButton(Context context, int slot, Guideline guidelineStart, Guideline guidelineEnd) {
        LBScaledVectorButton button = new LBScaledVectorButton(context);
        button.setId(slot + BASE_ID);
        button.setOnClickListener(this);
        button.setSize(buttonSize);

        ConstraintLayout.LayoutParams buttonParams = new ConstraintLayout.LayoutParams(buttonSize, buttonSize);

        // Set button margins
        buttonParams.leftMargin = getPadding();
        buttonParams.rightMargin = getPadding();
        buttonParams.horizontalBias = 0.5f;
        buttonParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
        buttonParams.horizontalWeight = 1;
        buttonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        buttonParams.startToStart = (guidelineStart != null) ? guidelineStart.getId() : ConstraintLayout.LayoutParams.PARENT_ID;
        buttonParams.endToEnd = (guidelineEnd != null) ? guidelineEnd.getId() : ConstraintLayout.LayoutParams.PARENT_ID;
        buttonParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        buttonParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        this.addView(button, buttonParams);
        return button;
    }

    /**
     * Create a single label for a button and add it to the current constraint layout.
     * A label is a TextView
     *
     * @param context Android context
     * @param slot Slot count
     * @param guidelineStart Reference to start guideline
     * @param guidelineEnd Reference to end guideline
     * @param button Button the label is placed below
     * @return the created label
     */
    private TextView createLabel(Context context, int slot, Guideline guidelineStart, Guideline guidelineEnd, LBScaledVectorButton button) {
        TextView label = new TextView(context);
        // The +10 offset keeps label ids apart from button ids.
        label.setId(slot + BASE_ID + 10);
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setSingleLine(true);
        label.setMaxLines(1);
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        label.setTextSize(labelSize);
        // Width 0 means match constraints: the label spans its slot between the guidelines, minus
        // margins, and longer text is cut with an ellipsis.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);

        // Set label margins (same as button, but vertical)
        layoutParams.topMargin = getPadding();
        layoutParams.bottomMargin = getPadding();
        layoutParams.leftMargin = getPadding();
        layoutParams.rightMargin = getPadding();

        layoutParams.horizontalBias = 0.5f;
        layoutParams.horizontalWeight = 1;
        layoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
        layoutParams.startToStart = (guidelineStart != null) ? guidelineStart.getId() : ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = (guidelineEnd != null) ? guidelineEnd.getId() : ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToBottom = button.getId();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        this.addView(label, layoutParams);
        return label;
    }

    /**
     * Create a single guideline and add it to the current constraint layout.
     * @param context Android context
     * @param slot Guideline index (0-based)
     * @return the created guideline
     */
    private Guideline createGuideline(Context context, int slot) {
        Guideline guideline = new Guideline(context);
        guideline.setId(BASE_ID + 20 + slot);
        ConstraintLayout.LayoutParams guidelineParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        guidelineParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
        guidelineParams.guidePercent = (((float)slot + 1f) / slotCount);
        this.addView(guideline, guidelineParams);
        return guideline;
    }

    /**
     * Update the complete array of buttons with image, tint, background and label
     */
    private void updateButtons() {
        Context context = getContext();
        if (context != null) {
            for (int slot = 0; slot < slotCount; slot++) {
                // Slots with a definition are shown and filled, and slots beyond the definitions
                // are hidden with GONE. Before updateSlots has run, the size checks skip
                // everything.
                if (slot < buttonDefs.size()) {
                    ButtonDef buttonDef = buttonDefs.get(slot);
                    if (buttonDef != null && slot < buttons.size() && slot < labels.size()) {
                        LBScaledVectorButton button = buttons.get(slot);
                        if (button != null) {
                            button.setContentDescription(buttonDef.getLabel());
                            button.setVisibility(View.VISIBLE);
                            // A non-zero resource id wins over imageDrawable. Only an id of 0
                            // falls back to the drawable.
                            if (buttonDef.getImageDrawableId() != 0) {
                                button.setImageResourceId(buttonDef.getImageDrawableId());
                            } else {
                                button.setImageResource(buttonDef.getImageDrawable());
                            }
                            button.setImageTintList(ColorStateList.valueOf(buttonDef.imageTint));
                            button.setBackgroundResource(buttonDef.getBackgroundDrawableId());
                            button.setBackgroundTintList(ColorStateList.valueOf(buttonDef.backgroundTint));
                        }
                        TextView label = labels.get(slot);
                        if (label != null) {
                            label.setVisibility(View.VISIBLE);
                            label.setText(buttonDef.getLabel());
                            label.setTextColor(buttonDef.getLabelColor());
                            label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }
                    }
                } else if (slot < buttons.size() && slot < labels.size()) {
                    LBScaledVectorButton button = buttons.get(slot);
                    if (button != null) {
                        button.setVisibility(View.GONE);
                    }
                    TextView label = labels.get(slot);
                    if (label != null) {
                        label.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * An overload, not View.setPadding: it sets the margin for buttons and labels. It affects only
     * views created afterwards, that is, before the first layout.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

// Private interface **************************************************************************************************

    private int getPadding() {
        if (padding != UNSET) {
            return padding;
        }
        // Default margin of 5 pixels.
        return 5;
    }

// Helper classes *****************************************************************************************************

    public static class ButtonDef{
        private final int id;
        private String label;
        private int labelColor;

        private Drawable imageDrawable;
        private int imageDrawableId;
        private int imageTint;

        private int backgroundDrawableId;
        private int backgroundTint;

        /**
         * Image given by resource id; imageDrawable stays null.
         */
        public ButtonDef(int id, String label, int labelColor, int backgroundDrawableId, int backgroundTint, int imageDrawableId, int imageTint) {
            this.id = id;
            this.label = label;
            this.labelColor = labelColor;
            this.backgroundDrawableId = backgroundDrawableId;
            this.backgroundTint = backgroundTint;
            this.imageDrawableId = imageDrawableId;
            this.imageTint = imageTint;
        }

        /**
         * Image given as a drawable; imageDrawableId stays 0, so updateButtons uses the drawable.
         */
        public ButtonDef(int id, String label, int labelColor, int backgroundDrawableId, int backgroundTint, Drawable imageDrawable, int imageTint) {
            this.id = id;
            this.label = label;
            this.labelColor = labelColor;
            this.backgroundDrawableId = backgroundDrawableId;
            this.backgroundTint = backgroundTint;
            this.imageDrawable = imageDrawable;
            this.imageTint = imageTint;
        }

        // Used to get a default button for search purpose
        public ButtonDef(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public int getLabelColor() {
            return labelColor;
        }

        public int getBackgroundDrawableId() {
            return backgroundDrawableId;
        }

        public int getBackgroundTint() {
            return backgroundTint;
        }

        public int getImageDrawableId() {
            return imageDrawableId;
        }

        public Drawable getImageDrawable() {
            return imageDrawable;
        }

        public int getImageTint() {
            return imageTint;
        }

        public void setImageDrawableId(int imageDrawableId) {
            this.imageDrawableId = imageDrawableId;
        }

        public void setImageDrawable(Drawable imageDrawable) {
            this.imageDrawable = imageDrawable;
        }

        public void setImageTint(int imageTint) {
            this.imageTint = imageTint;
        }

        public void setBackgroundTint(int backgroundTint) {
            this.backgroundTint = backgroundTint;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Only consider the button id as unique identifier
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Because the classes must match exactly, a subclass instance never equals a plain
            // ButtonDef.
            if (getClass() != obj.getClass()) {
                return false;
            }
            if (this == obj)
                return true;
            final ButtonDef other = (ButtonDef) obj;
            if (other.id == this.id) {
                return true;
            }
            return false;
        }
    }

    /**
     * Receives the ButtonDef of the clicked slot, chosen by position.
     */
    public interface ButtonClickListener {
        void onClick(ButtonDef buttonDef);
    }
}
