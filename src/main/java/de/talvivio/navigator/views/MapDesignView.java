/*
 * Shows one map design as a card with a preview image and a title, highlighted when it is the
 * selected design. The design and the selection state are fixed at construction, when the card
 * layout is inflated. updateTheme does all the drawing: title colours and text, a rounded shadow
 * background whose colour depends on the selection, and a preview decoded from the design's icon
 * file, with a default drawable when decoding fails. updateDimensions sets the preview's width and
 * height from dimension resources.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBLinearLayout;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.MapDesign;

public class MapDesignView extends LBLinearLayout {
    private MapDesign mapDesign;
    private FrameLayout rootLayout;
    private CardView cardView;
    private TextView designTitle;
    private ImageView designImage;
    /**
     * Set only through the constructor, so showing a different selection needs a new view.
     */
    private boolean selected = false;

    public MapDesignView(final Context context, final MapDesign mapDesign, final boolean selected) {
        super(context);

        this.init(context, mapDesign, selected);
    }

    private void init(final Context context, final MapDesign mapDesign, final boolean selected) {
        this.mapDesign = mapDesign;
        this.selected = selected;

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_list_map_design, this, true);

        this.rootLayout = view.findViewById(R.id.item_list_layout);
        this.cardView = view.findViewById(R.id.item_list_card);
        this.designTitle = view.findViewById(R.id.item_list_label);
        this.designImage = view.findViewById(R.id.item_list_icon);
    }

    @Override
    public void updateTheme(DesignManager<?> manager) {
        // Only an AndroidDesignManager can build the shadow drawable, so any other manager leaves
        // the whole view untouched, title included.
        if (manager == null || !(manager instanceof AndroidDesignManager)) {
            return;
        }

        if (this.designTitle != null) {
            this.designTitle.setTextColor(manager.getOnBackgroundColor());
            this.designTitle.setTextSize(manager.getTextSizeVerySmall());
            this.designTitle.setBackgroundColor(manager.getHeaderColor());
        }

        if (this.mapDesign != null) {
            if (this.rootLayout != null && this.cardView != null) {
                // The outer radius is the root's left padding plus the card's corner radius; for
                // example, 6 px plus 10 px gives 16 px, so the shadow follows the card's corners.
                float radius = this.rootLayout.getPaddingLeft() + this.cardView.getRadius();
                // A selected card uses the primary material colour; otherwise it uses the plain
                // background colour.
                this.rootLayout.setBackground(((AndroidDesignManager) manager).generateRoundedShadowDrawable(selected ? manager.getPrimaryMaterialColor() : manager.getBackgroundColor(), radius));
            }

            if (this.designTitle != null) {
                this.designTitle.setText(this.mapDesign.getDesignTitle());
                this.designTitle.setBackgroundColor(manager.getHeaderColor());
            }

            if (this.designImage != null) {
                // decodeFile returns null when the file is missing or cannot be decoded, which
                // selects the default preview below.
                final Bitmap bitmap = BitmapFactory.decodeFile(this.mapDesign.getDesignIconPath());

                if (bitmap != null) {
                    // The bitmap is scaled to 256 × 256 whatever its aspect ratio, so a 512 × 256
                    // source is squeezed horizontally. The file is decoded again on every
                    // updateTheme call.
                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
                    this.designImage.setImageBitmap(scaledBitmap);
                } else {
                    this.designImage.setImageResource(R.drawable.lb_icon_default_map_design_preview);
                }
            }
        }
    }

    public MapDesign getMapDesign() {
        return this.mapDesign;
    }

    @Override
    public void updateDimensions(boolean forceUpdate) {
        if (this.designImage != null) {
            // Both values are pixels truncated to int, and they are taken from separate resources,
            // so the preview need not be square.
            int desiredWidth = (int)getContext().getResources().getDimension(R.dimen.map_design_item_image_width);
            int desiredHeight = (int)getContext().getResources().getDimension(R.dimen.map_design_item_image_height);

            ViewGroup.LayoutParams layoutParams = this.designImage.getLayoutParams();

            layoutParams.width = desiredWidth;
            layoutParams.height = desiredHeight;

            this.designImage.setLayoutParams(layoutParams);
        }
    }

    public interface Handler {
        void mapDesignSelected(MapDesign mapDesign);
    }
}
