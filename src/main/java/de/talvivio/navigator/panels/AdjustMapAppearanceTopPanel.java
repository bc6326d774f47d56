/*
 * A draggable top panel that shows one of two headings, chosen by how many map designs exist. init
 * inflates the layout and caches both titles, updateView switches their visibility on the OS
 * thread, and updateTheme styles them. The panel has nothing clickable or resizable, so click
 * processing and dimension updates do nothing.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.MapDesign;
import de.talvivio.navigator.views.MapComponentsGrid;

import java.util.List;

import javax.inject.Inject;

public class AdjustMapAppearanceTopPanel
    extends DraggableLayout<AdjustMapAppearanceTopPanel.Handler>
    implements AdjustMapAppearanceTopOverlay {

  /**
   * Adds no methods of its own and only joins the drag and component-grid callback types.
   */
  public interface Handler extends DraggableLayout.Handler, MapComponentsGrid.Handler {

  }

  private TextView designsTitle;

  private TextView mapComponentsTitle;

  @Inject
  public AdjustMapAppearanceTopPanel(Context context) {
    super(context);
  }

  /**
   * Constructors that take an AttributeSet let the panel be created from XML layouts as well as
   * through the injected constructor.
   */
  public AdjustMapAppearanceTopPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdjustMapAppearanceTopPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void init(Context context, TypedArray attributeArray) {
    LayoutInflater.from(context).inflate(R.layout.panel_map_adjust_map_appearance_top, this, true);

    designsTitle = findViewById(R.id.adjust_map_appearance_designs_title);

    mapComponentsTitle = findViewById(R.id.adjust_map_appearance_elements_title);

    panelHeightChanged();

    allowClickProcessing(true);
  }

  @Override
  protected void allowClickProcessing(boolean touchEnabled) {
    // No click processing on this panel
  }

  /**
   * Both titles get the same colour and medium text size, and the bold font is applied only when
   * the manager is an AndroidDesignManager.
   */
  @Override
  public void updateTheme(DesignManager<?> designManager) {
    if (designsTitle != null) {
      designsTitle.setTextColor(designManager.getOnBackgroundColor());
      designsTitle.setTextSize(designManager.getTextSizeMedium());

      if (designManager instanceof AndroidDesignManager) {
        designsTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
      }
    }

    if (mapComponentsTitle != null) {
      mapComponentsTitle.setTextColor(designManager.getOnBackgroundColor());
      mapComponentsTitle.setTextSize(designManager.getTextSizeMedium());

      if (designManager instanceof AndroidDesignManager) {
        mapComponentsTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
      }
    }
  }

  @Override
  public void updateView(AndroidManager androidManager, final List<MapDesign> designsToDisplay) {
    androidManager.runOnOSThread(() -> {

      if (designsTitle != null && mapComponentsTitle != null) {
        // One title is shown at a time: a list of three designs shows designsTitle and hides
        // mapComponentsTitle, while one or zero designs show only mapComponentsTitle. Nothing
        // changes if either view is missing.
        if (designsToDisplay.size() > 1) {
          designsTitle.setVisibility(VISIBLE);
          mapComponentsTitle.setVisibility(GONE);
        } else {
          // Hide design list, no need for single design

          designsTitle.setVisibility(GONE);
          mapComponentsTitle.setVisibility(VISIBLE);
        }
      }

    });
  }

  @Override
  public void updateDimensions(boolean horizontally) {
    // Nothing to update in this panel
  }
}
