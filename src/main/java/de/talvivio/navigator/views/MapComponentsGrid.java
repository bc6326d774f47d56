/*
 * Lays out map component cards in a flexbox and passes theme and dimension changes through to
 * them. init inflates the grid layout and finds the flexbox. Until init has run, or if the layout
 * lacks it, the forwarding methods do nothing. updateView rebuilds all cards from a list on the OS
 * thread, themes each one and attaches a click listener that toggles the component's flag and
 * notifies a handler. allowClickProcessing later re-attaches those listeners or removes them, so
 * clicks can be switched off and on without rebuilding the cards.
 */
package de.talvivio.navigator.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBLinearLayout;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.MapComponentToDisplay;

import java.util.List;

public class MapComponentsGrid extends LBLinearLayout {
    private FlexboxLayout mapComponentList;

    public MapComponentsGrid(final Context context) {
        super(context);
    }

    public MapComponentsGrid(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MapComponentsGrid(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapComponentsGrid(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void updateDimensions(boolean forceUpdate) {
        if (this.mapComponentList == null) {
            return;
        }

        // Only MapComponentView children receive the call; any other child in the flexbox is
        // skipped.
        for (int i = 0; i < this.mapComponentList.getChildCount(); ++i) {
            View view = this.mapComponentList.getChildAt(i);

            if (view instanceof MapComponentView) {
                ((MapComponentView)view).updateDimensions(forceUpdate);
            }
        }
    }

    @Override
    public void updateTheme(final DesignManager<?> manager) {
        if (this.mapComponentList == null) {
            return;
        }

        for (int i = 0; i < this.mapComponentList.getChildCount(); ++i) {
            if (this.mapComponentList.getChildAt(i) instanceof MapComponentView) {
                ((MapComponentView)this.mapComponentList.getChildAt(i)).updateTheme(manager);
            }
        }
    }

    @Override
    protected void init(final Context context, final TypedArray typedArray) {
        // The superclass setup runs first; the grid layout is then inflated and attached as a
        // child of this view.
        super.init(context, typedArray);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_map_component_grid, this, true);

        this.mapComponentList = view.findViewById(R.id.adjust_map_appearance_elements_list);
    }

    public void updateView(final AndroidManager androidManager, final List<MapComponentToDisplay> items, final Handler handler) {
        // The rebuild touches views, so it is handed to runOnOSThread; items and handler are read
        // inside the task.
        androidManager.runOnOSThread(() -> {
            if (MapComponentsGrid.this.mapComponentList == null) {
                return;
            }

            // Existing cards are removed first, so each call replaces the grid; two calls with
            // three items leave three cards, not six.
            MapComponentsGrid.this.mapComponentList.removeAllViews();

            for (int i = 0; i < items.size(); ++i) {
                final MapComponentToDisplay mapComponent = items.get(i);
                MapComponentView mapComponentView = new MapComponentView(MapComponentsGrid.this.getContext(), mapComponent);

                MapComponentsGrid.this.mapComponentList.addView(mapComponentView);
                // Each card is themed right away with the manager's current design, so its
                // highlight matches the component's flag when the card is created.
                mapComponentView.updateTheme(androidManager.getDesignManager());

                // The listener sits on the card itself and uses the captured component. With a
                // null handler a click does nothing, and otherwise the flag is flipped before the
                // handler is notified.
                mapComponentView.setOnClickListener(view -> {
                    if (handler != null) {
                        mapComponent.updateVisibility(!mapComponent.shouldBeVisible());
                        handler.mapComponentUpdated(mapComponent);
                    }
                });
            }
        });
    }

    /**
     * Passing true attaches listeners to the cards already in the grid, and passing false removes
     * them. Cards created later by updateView get their own listeners again.
     */
    public void allowClickProcessing(final boolean activated, final Handler handler) {
        if (activated) {
            for (int i = 0; i < this.mapComponentList.getChildCount(); ++i) {
                if (this.mapComponentList.getChildAt(i) instanceof MapComponentView) {
                    this.mapComponentList.getChildAt(i).setOnClickListener(view -> {
                        if (handler != null) {
                            // The component comes from the clicked card rather than a captured
                            // variable, so one lambda shape serves every card present at the time
                            // of the call.
                            MapComponentToDisplay mapComponent = ((MapComponentView) view).getMapComponentToDisplay();
                            mapComponent.updateVisibility(!mapComponent.shouldBeVisible());
                            handler.mapComponentUpdated(mapComponent);
                        }
                    });
                }
            }
        } else {
            if (this.mapComponentList != null) {
                for (int i = 0; i < this.mapComponentList.getChildCount(); ++i) {
                    if (this.mapComponentList.getChildAt(i) instanceof MapComponentView) {
                        // A null listener removes click handling from the card.
                        this.mapComponentList.getChildAt(i).setOnClickListener(null);
                    }
                }
            }
        }
    }

    /**
     * Receives the component after its visibility flag has been flipped.
     */
    public interface Handler {
        void mapComponentUpdated(MapComponentToDisplay mapComponent);
    }
}
