/*
 * Shows the upper routing panel with travel time and status, the destination address and a
 * start-navigation button. init inflates the layout and caches its views. updateView writes the
 * texts and then reports a height change, and updateTheme applies colours and sizes from the
 * design manager. While click processing is on, taps on the panel and taps or long presses on the
 * start button go to the injected Handler.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBScaledVectorButton;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.FormatUtils;

import javax.inject.Inject;

public class MapRoutingTopPanel extends DraggableLayout<MapRoutingTopPanel.Handler> implements MapRoutingTopOverlay {

    private ConstraintLayout rootLayout;
    private TextView stats;
    private TextView destinationTitle;
    private TextView destinationAddress;
    private TextView startText;
    private LBScaledVectorButton startButton;

    @Inject
    public MapRoutingTopPanel(Context context) {
        super(context);
    }

    public MapRoutingTopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapRoutingTopPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context mContext, TypedArray typedArray) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.panel_map_routing_top, this, true);

        rootLayout = rootView.findViewById(R.id.route_panel_top_root_layout);

        stats = rootView.findViewById(R.id.route_panel_top_stats);
        destinationTitle = rootView.findViewById(R.id.route_panel_top_destination_title);
        destinationAddress = rootView.findViewById(R.id.route_panel_top_destination_value);
        startText = rootView.findViewById(R.id.route_panel_top_start_text);
        startButton = rootView.findViewById(R.id.route_panel_top_start_button);

        // A clickable view consumes its touches, so they do not reach views beneath the panel.
        setClickable(true);
        setFocusable(false);

        allowClickProcessing(true);
    }

    /**
     * The handler refreshes the content before the click listeners are reattached.
     */
    @Override
    public void onResume() {
        handler.updateView();
        allowClickProcessing(true);
    }

    @Override
    public void updateView(String statusText, FormatUtils.TimeTuple timeTuple, String destinationAddress) {

        if (stats != null) {
            // Builds "<time> <unit> (<status>)" with only the time part bold. A tuple giving "25"
            // and "min" with status "3 km" yields "25 min (3 km)". Without a tuple, the text is
            // just " (3 km)".
            SpannableStringBuilder statsBuilder = new SpannableStringBuilder();
            String timeView = "";
            if (timeTuple != null) {
                timeView = timeTuple.getConcatenatedTime() + " " + timeTuple.getMaxUnit();
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold style off the text appended after it.
            statsBuilder.append(timeView, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append("(").append(statusText).append(")");
            stats.setText(statsBuilder);
        }

        // The parameter shadows the field, so this. selects the TextView.
        if (this.destinationAddress != null) {
            this.destinationAddress.setText(destinationAddress);
        }

        // Called after every content update so the base layout learns of a possibly changed
        // height.
        panelHeightChanged();
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void updateLanguage(String language) {

    }

    /**
     * designManager must be non-null; it is dereferenced as soon as any view is present.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (stats != null) {
            stats.setTextColor(designManager.getOnPrimaryMaterialColor());
            stats.setTextSize(designManager.getTextSizeLarge());
        }

        if (destinationTitle != null) {
            destinationTitle.setTextColor(designManager.getOnPrimaryMaterialColor());
            destinationTitle.setTextSize(designManager.getTextSizeSmall());
        }

        if (destinationAddress != null) {
            destinationAddress.setTextColor(designManager.getOnPrimaryMaterialColor());
            destinationAddress.setTextSize(designManager.getTextSizeMedium());
        }

        if (startButton != null) {
            startButton.setSize(designManager.getScaledButtonSize());
            startButton.setBackgroundTint(designManager.getSecondaryMaterialColor());
            startButton.setImageTint(designManager.getOnSecondaryMaterialColor());
        }

        if (startText != null) {
            startText.setTextColor(designManager.getOnPrimaryMaterialColor());
            startText.setTextSize(designManager.getTextSizeSmall());
        }
    }

    /**
     * Each visibility change is applied first and then reported as a height change.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        panelHeightChanged();
    }

    /**
     * true installs the panel tap (onPanelClick) and the start button's tap and long press; false
     * removes all three.
     */
    @Override
    protected void allowClickProcessing(boolean allowProcessing) {
        if (rootLayout != null) {
            rootLayout.setOnClickListener(allowProcessing ? (v) -> onPanelClick() : null);
        }

        if (startButton != null) {
            startButton.setOnClickListener(allowProcessing ? (v) -> handler.startNavigationButtonClicked() : null);
            // Returning true consumes the long press, so no ordinary click follows it.
            startButton.setOnLongClickListener(allowProcessing ? (v) -> {
                handler.showRouteActionDialog();
                return true;
            } : null);
        }
    }

    @Override
    public void updateDimensions(boolean isSmall) {

    }

    /**
     * Callbacks for the start button's tap and long press and for refreshing on resume.
     */
    public interface Handler extends DraggableLayout.Handler {
        void startNavigationButtonClicked();
        void updateView();
        void showRouteActionDialog();
    }
}
