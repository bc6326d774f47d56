/*
 * A draggable bottom panel for changing how the map looks, with a list of map designs, a grid of
 * map components and three buttons for dark mode always, never or by time. init inflates the
 * layout and caches each child view, and updateView then rebuilds the content from the data it is
 * given. updateTheme and updateDimensions restyle and resize what updateView built. User choices
 * leave the panel only through the injected handler, whose listeners allowClickProcessing attaches
 * or clears, and every view reference is null-checked so calls that reach a view init did not find
 * leave it untouched.
 */
package de.talvivio.navigator.panels;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.MapComponentToDisplay;
import de.talvivio.navigator.models.MapDesign;
import de.talvivio.navigator.views.MapComponentsGrid;
import de.talvivio.navigator.views.MapDesignView;

import java.util.List;

import javax.inject.Inject;

public class AdjustMapAppearanceBottomPanel
    extends DraggableLayout<AdjustMapAppearanceBottomPanel.Handler>
    implements AdjustMapAppearanceBottomOverlay {

  /**
   * nightModeToggled receives NIGHT, DAY or AUTO_TIME from the matching dark-mode button; design
   * picks and grid events come through the inherited handler types.
   */
  public interface Handler extends DraggableLayout.Handler, MapDesignView.Handler, MapComponentsGrid.Handler {

    void nightModeToggled(final ThemeUpdate nightModeToUse);
  }

  private ScrollView scrollView;

  private LinearLayout mapDesignList;

  private TextView mapComponentsTitle;

  private MapComponentsGrid mapComponentsGrid;

  private TextView darkModeTitle;

  private LinearLayout darkModeBackground;

  private Button alwaysDarkButton;
  private Button neverDarkButton;
  private Button automaticDarkButton;

  @Inject
  public AdjustMapAppearanceBottomPanel(Context context) {
    super(context);
  }

  @Override
  public void init(Context context, TypedArray attributeArray) {
    // Inflated with attachToRoot true so the layout's views become children of this panel and the
    // findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.panel_map_adjust_map_appearance_bottom, this, true);

    scrollView = findViewById(R.id.adjust_map_appearance_scroll_view);

    mapDesignList = findViewById(R.id.adjust_map_appearance_designs_list);

    mapComponentsTitle = findViewById(R.id.adjust_map_appearance_elements_title);

    mapComponentsGrid = findViewById(R.id.adjust_map_appearance_components_grid);

    darkModeTitle = findViewById(R.id.adjust_map_appearance_dark_title);

    darkModeBackground = findViewById(R.id.adjust_map_appearance_dark_toggle);

    alwaysDarkButton = findViewById(R.id.adjust_map_appearance_dark_always);
    neverDarkButton = findViewById(R.id.adjust_map_appearance_dark_never);
    automaticDarkButton = findViewById(R.id.adjust_map_appearance_dark_automatic);

    // Both calls come after every lookup, so the height is recalculated with the content in place
    // and the listeners are attached to buttons that are already set.
    panelHeightChanged();

    allowClickProcessing(true);
  }

  @Override
  public void updateView(AndroidManager androidManager, final List<MapDesign> designsToDisplay, final MapDesign currentDesign,
                         final List<MapComponentToDisplay> componentsToDisplay, ThemeUpdate darkThemeEnabled) {
    // All view changes run inside runOnOSThread, and the lists passed in are read when that block
    // runs.
    androidManager.runOnOSThread(() -> {

      if (mapDesignList != null && mapComponentsTitle != null) {

        // A picker is only shown when there is a choice: with two or more designs one
        // MapDesignView is built per design, and with one or zero designs the list and the
        // components title are both hidden.
        if (designsToDisplay.size() > 1) {
          mapDesignList.setVisibility(VISIBLE);

          // Old entries are cleared first so repeated updates do not stack duplicate design views.
          mapDesignList.removeAllViews();
          for (MapDesign design : designsToDisplay) {
            // The current design is matched by reference, so an equal but separate instance is not
            // marked as selected.
            MapDesignView newDesignView = new MapDesignView(getContext(), design, design == currentDesign);
            mapDesignList.addView(newDesignView);

            newDesignView.updateTheme(androidManager.getDesignManager());

            // The handler is read at click time, so a null handler makes the click do nothing.
            newDesignView.setOnClickListener(view -> {
              if (handler != null) {
                handler.mapDesignSelected(design);
              }
            });
          }

          mapComponentsTitle.setVisibility(VISIBLE);
        } else {
          // Hide design list, no need for single design

          mapDesignList.setVisibility(GONE);
          mapComponentsTitle.setVisibility(GONE);
        }
      }

      if (mapComponentsGrid != null) {
        mapComponentsGrid.updateView(androidManager, componentsToDisplay, handler);
      }

      // At most one button is highlighted: for DAY only neverDarkButton gets the rounded drawable
      // and the other two get a null background, and a value other than NIGHT, DAY or AUTO_TIME,
      // including null, leaves all three plain.
      if (alwaysDarkButton != null) {
        alwaysDarkButton.setBackground(
            darkThemeEnabled != ThemeUpdate.NIGHT ?
                null
                :
                androidManager.getDesignManager().generateRoundedShadowDrawable(
                    0,
                    androidManager.getDesignManager().getHintOnToolbarColor(),
                    0
                )
        );
      }
      if (neverDarkButton != null) {
        neverDarkButton.setBackground(
            darkThemeEnabled != ThemeUpdate.DAY ?
                null
                :
                androidManager.getDesignManager().generateRoundedShadowDrawable(
                    0,
                    androidManager.getDesignManager().getHintOnToolbarColor(),
                    0
                )
        );
      }
      if (automaticDarkButton != null) {
        automaticDarkButton.setBackground(
            darkThemeEnabled != ThemeUpdate.AUTO_TIME ?
                null
                :
                androidManager.getDesignManager().generateRoundedShadowDrawable(
                    0,
                    androidManager.getDesignManager().getHintOnToolbarColor(),
                    0
                )
        );
      }
    });
  }

  /**
   * Only children that are MapDesignView instances are resized, and the height is recalculated
   * afterwards because the children's sizes can change it.
   */
  @Override
  public void updateDimensions(boolean horizontally) {
    if (mapDesignList != null) {
      for (int index = 0; index < mapDesignList.getChildCount(); index++) {
        View childView = mapDesignList.getChildAt(index);

        if (childView instanceof MapDesignView) {
          ((MapDesignView) childView).updateDimensions(horizontally);
        }
      }
    }

    if (mapComponentsGrid != null) {
      mapComponentsGrid.updateDimensions(horizontally);
    }

    panelHeightChanged();
  }

  /**
   * The bold font is applied only when the manager is an AndroidDesignManager; design views in the
   * list are not restyled here, since updateView themes each one as it creates it.
   */
  @Override
  public void updateTheme(DesignManager<?> designManager) {
    if (darkModeTitle != null) {
      darkModeTitle.setTextColor(designManager.getOnBackgroundColor());
      darkModeTitle.setTextSize(designManager.getTextSizeMedium());

      if (designManager instanceof AndroidDesignManager) {
        darkModeTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
      }
    }

    if (darkModeBackground != null) {
      // The existing params are changed and set back so the new horizontal margins take effect;
      // the cast needs the row's params to be LinearLayout.LayoutParams.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) darkModeBackground.getLayoutParams();
      layoutParams.setMargins(designManager.getSmallSpace(), 0, designManager.getSmallSpace(), 0);
      darkModeBackground.setLayoutParams(layoutParams);
    }

    if (mapComponentsTitle != null) {
      mapComponentsTitle.setTextColor(designManager.getOnBackgroundColor());
      mapComponentsTitle.setTextSize(designManager.getTextSizeMedium());

      if (designManager instanceof AndroidDesignManager) {
        mapComponentsTitle.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
      }
    }

    if (mapComponentsGrid != null) {
      mapComponentsGrid.updateTheme(designManager);
    }
  }

  @Override
  public View getScrollableView() {
    return scrollView;
  }

  /**
   * When enabled, each design view gets a listener that reads its design back through getMapDesign
   * and each dark-mode button reports its ThemeUpdate; when disabled, those listeners are cleared,
   * and the grid is switched in both cases with the current handler.
   */
  @Override
  protected void allowClickProcessing(boolean touchEnabled) {
    if (touchEnabled) {
      if (mapDesignList != null) {
        for (int index = 0; index < mapDesignList.getChildCount(); index++) {
          if (mapDesignList.getChildAt(index) instanceof MapDesignView) {
            mapDesignList.getChildAt(index).setOnClickListener(v -> {
              if (handler != null) {
                handler.mapDesignSelected(((MapDesignView) v).getMapDesign());
              }
            });
          }
        }
      }

      if (alwaysDarkButton != null) {
        alwaysDarkButton.setOnClickListener(v -> handler.nightModeToggled(ThemeUpdate.NIGHT));
      }
      if (neverDarkButton != null) {
        neverDarkButton.setOnClickListener(v -> handler.nightModeToggled(ThemeUpdate.DAY));
      }
      if (automaticDarkButton != null) {
        automaticDarkButton.setOnClickListener(v -> handler.nightModeToggled(ThemeUpdate.AUTO_TIME));
      }
    } else {
      if (mapDesignList != null) {
        for (int index = 0; index < mapDesignList.getChildCount(); index++) {
          if (mapDesignList.getChildAt(index) instanceof MapDesignView) {
            mapDesignList.getChildAt(index).setOnClickListener(null);
          }
        }
      }

      if (alwaysDarkButton != null) {
        alwaysDarkButton.setOnClickListener(null);
      }
      if (neverDarkButton != null) {
        neverDarkButton.setOnClickListener(null);
      }
      if (automaticDarkButton != null) {
        automaticDarkButton.setOnClickListener(null);
      }
    }

    if (mapComponentsGrid != null) {
      mapComponentsGrid.allowClickProcessing(touchEnabled, handler);
    }
  }
}
