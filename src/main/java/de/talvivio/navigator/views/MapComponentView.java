/*
 * Shows one map component as a card with an icon and a title, and lets a click flip whether that
 * component should be visible. The constructor inflates the card layout and keeps the component,
 * which is the state shared by the click listener and the theming code. setHandler wires the click
 * on the inner root layout: the listener toggles the component's flag and then reports it to the
 * handler. updateTheme fills in the icon and title and draws the card background from the flag,
 * and updateDimensions sizes the icon from a dimension resource. A click changes the flag without
 * redrawing the card, so the highlight only changes on the next updateTheme.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBLinearLayout;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.MapComponentToDisplay;

public class MapComponentView extends LBLinearLayout {
    private MapComponentToDisplay mapComponentToDisplay;
    private FrameLayout cardLayout;
    private CardView cardView;
    private ConstraintLayout rootLayout;
    /**
     * Read when a click happens, not when the listener is built, so a later setHandler call
     * redirects clicks without registering a new listener.
     */
    private Handler handler;
    private TextView componentTitle;
    private ImageView componentImage;

    public MapComponentView(final Context context, final MapComponentToDisplay mapComponentToDisplay) {
        super(context);

        this.init(context, mapComponentToDisplay);
    }

    /**
     * View init function.
     *
     * @param context               Application context used for obtaining the views
     * @param mapComponentToDisplay Map component shown by this view
     */
    private void init(final Context context, final MapComponentToDisplay mapComponentToDisplay) {
        this.mapComponentToDisplay = mapComponentToDisplay;

        final LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the returned view is this layout, so the lookups below search
        // the freshly inflated children.
        final View view = inflater.inflate(R.layout.item_list_map_component, this, true);

        this.rootLayout = view.findViewById(R.id.item_list_root_layout);
        this.cardLayout = view.findViewById(R.id.item_card_layout);
        this.cardView = view.findViewById(R.id.item_list_card);
        this.componentTitle = view.findViewById(R.id.item_list_label);
        this.componentImage = view.findViewById(R.id.item_list_icon);
    }

    public MapComponentToDisplay getMapComponentToDisplay() {
        return this.mapComponentToDisplay;
    }

    public void setHandler(final Handler handler) {
        this.handler = handler;

        if (this.rootLayout != null) {
            // The listener goes on the inner root layout, so it is separate from any listener set
            // on this view itself.
            this.rootLayout.setOnClickListener(item -> {
                if (MapComponentView.this.handler != null) {
                    // The flag is flipped before the handler is called, so the handler sees the
                    // new state; for example, true becomes false.
                    mapComponentToDisplay.updateVisibility(!mapComponentToDisplay.shouldBeVisible());
                    MapComponentView.this.handler.mapComponentUpdated(mapComponentToDisplay);
                }
            });
        }
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        if (manager == null) {
            return;
        }

        // Title colour and size are applied before the guard below, so they still take effect when
        // the component or another child view is missing.
        if (this.componentTitle != null) {
            this.componentTitle.setTextColor(manager.getOnBackgroundColor());
            this.componentTitle.setTextSize(manager.getTextSizeVerySmall());
        }

        if (this.mapComponentToDisplay == null || this.componentImage == null || this.componentTitle == null || this.cardView == null || this.cardLayout == null) {
            return;
        }

        boolean selected = this.mapComponentToDisplay.shouldBeVisible();

        this.componentImage.setImageResource(this.mapComponentToDisplay.getResourceId());
        this.componentTitle.setText(this.mapComponentToDisplay.getStringId());

        ViewGroup.LayoutParams layoutParams = this.cardView.getLayoutParams();
        // The shadow background is drawn only for an Android design manager with FrameLayout
        // parameters on the card; otherwise the card layout keeps its current background.
        if (manager instanceof AndroidDesignManager && layoutParams instanceof FrameLayout.LayoutParams) {
            // The outer corner radius is the card's left margin plus its own corner radius, so the
            // shadow follows the card's outline; for example, a margin of 8 px and a radius of 12
            // px give 20 px.
            float radius = ((FrameLayout.LayoutParams) layoutParams).leftMargin + this.cardView.getRadius();
            // An unselected card passes colour 0, which is a fully transparent ARGB value.
            this.cardLayout.setBackground(((AndroidDesignManager) manager).generateRoundedShadowDrawable(selected ? manager.getPrimaryMaterialColor() : 0, radius));
        }
    }

    @Override
    public void updateDimensions(boolean forceUpdate) {
        if (this.componentImage != null) {
            // getDimension returns pixels as a float, and the cast truncates, so 47.6 becomes 47.
            int imageSize = (int)getContext().getResources().getDimension(R.dimen.map_component_item_image_size);

            ViewGroup.LayoutParams layoutParams = this.componentImage.getLayoutParams();

            // Width and height both take the same size, which keeps the icon square.
            layoutParams.height = imageSize;
            layoutParams.width = imageSize;

            this.componentImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives the component after its visibility flag has already been flipped.
     */
    public interface Handler {
        void mapComponentUpdated(MapComponentToDisplay mapComponentToDisplay);
    }
}
