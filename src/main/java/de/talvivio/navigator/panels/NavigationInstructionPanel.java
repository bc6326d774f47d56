/*
 * Shared base for the top navigation panel that shows the next maneuver icon, its distance, the
 * road sign and the street name. init runs a fixed sequence: the subclass inflates the layout and
 * the common views are bound. The subclass then binds its own views, sets them up and wires
 * clicks. Navigation code pushes data through the update methods and styling through updateTheme.
 * Icon and theme changes end in updatePanelHeight, which measures the root layout and reports a
 * changed height to the handler set through setHandler.
 */
package de.talvivio.navigator.panels;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelnotia.squared.ASQImage;

import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.utils.ViewUtils;

public abstract class NavigationInstructionPanel<H extends NavigationInstructionPanel.Handler> extends LBRelativeLayout implements MapNavigationTopOverlay {

    /**
     * Root whose height is measured into panelHeight and whose background is tinted by the theme;
     * subclasses reach it through getRootLayout.
     */
    private LinearLayout rootLayout;
    private LinearLayout statisticsLayout;
    /**
     * Host callbacks; null until setHandler is called, and while null the icon size falls back to
     * 0 and height changes are not reported.
     */
    protected H handler;
    /**
     * Last positive height measured for rootLayout; starts at 0, so the first positive measurement
     * always counts as a change.
     */
    private int panelHeight = 0;

    private LinearLayout instructionTextLayout;
    private ImageView instructionIcon;
    private TextView instructionDistance;
    private TextView instructionStreetSign;
    private TextView instructionStreetName;

    public NavigationInstructionPanel(Context context) {
        super(context);
    }

    public NavigationInstructionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationInstructionPanel(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(final Context context, final TypedArray attributes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflateLayout(inflater);
        // If the subclass returns null, all binding and setup is skipped; the shared fields then
        // stay null and the null-checking update methods do nothing.
        if (view != null) {
            // Shared views are bound first, so getRootLayout already returns the root when the
            // subclass hooks run.
            bindSuperMembers(view);
            bindCustomMembers(view);
            setupCustomViews();
            setupClickBehavior();
        }
        // Being clickable makes the panel consume touches on itself instead of passing them to
        // views below, and it stays out of focus traversal.
        setClickable(true);
        setFocusable(false);
    }

    private void bindSuperMembers(View view) {
        rootLayout = view.findViewById(R.id.top_navigation_root_layout);
        statisticsLayout = view.findViewById(R.id.top_navigation_statistics_layout);
        instructionTextLayout = view.findViewById(R.id.navigation_next_street_layout);
        instructionIcon = view.findViewById(R.id.img_navigation_next_move);
        instructionDistance = view.findViewById(R.id.txt_navigation_next_distance);
        instructionStreetSign = view.findViewById(R.id.txt_navigation_next_street_sign);
        instructionStreetName = view.findViewById(R.id.txt_navigation_next_street_name);
    }

    @Override
    public void applyStartInstruction(Router router) {
        applyStartInstruction(router, getInstructionIconSize());
    }

    protected int getInstructionIconSize() {
        // 0 while no handler is set.
        return handler != null ? handler.getInstructionIconSize() : 0;
    }

    @Override
    public void updateInstructionDistance(String distanceString, String distanceUnit) {
        // A missing or empty value or unit hides the distance view entirely instead of showing a
        // partial text.
        if (distanceUnit == null || distanceString == null || distanceString.isEmpty() || distanceUnit.isEmpty()) {
            instructionDistance.setVisibility(View.GONE);
            return;
        }

        // Example: "350" and "m" give "350 m" (length 5). The first span covers indices 0 to 4,
        // "350 " including the space, at normal size, and the second covers index 4 to 5, "m", at
        // half size.
        SpannableString nextDistanceWithUnit = new SpannableString(distanceString + " " + distanceUnit);
        nextDistanceWithUnit.setSpan(new RelativeSizeSpan(1f), 0, distanceString.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nextDistanceWithUnit.setSpan(new RelativeSizeSpan(0.5f), distanceString.length() + 1, distanceString.length() + distanceUnit.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        instructionDistance.setText(nextDistanceWithUnit);
        instructionDistance.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateInstructionStreetName(String nextStreetName) {
        if(instructionStreetName != null) {
            // The name goes through ViewUtils, which inserts a line break based on the view;
            // updateTheme allows up to two lines here.
            instructionStreetName.setText(ViewUtils.insertLineBreakAtCorrectPosition(instructionStreetName, nextStreetName));
        }
    }

    @Override
    public void updateInstructionStreetSign(RoadInformation roadInformation, DesignManager<?> designManager) {
        if (instructionStreetSign != null) {
            // Old spans are stripped first in every case, so a call with null road information or
            // a null manager just removes the previous spans.
            ViewUtils.removeSpannablesFrom(instructionStreetSign);
        }

        // Spacing values come from the design manager; the int cast truncates half the very small
        // space, e.g. 9 gives 4.5 and then 4.
        if (instructionStreetSign != null && roadInformation != null && designManager instanceof AndroidDesignManager) {
            ((AndroidDesignManager) designManager).setSpannableTitleForRoadInformation(instructionStreetSign,
                    roadInformation, roadInformation.getSign(), (int) (designManager.getVerySmallSpace() / 2f),
                    new int[]{0, 0, 0, 0}, new int[]{0, designManager.getMediumSpace(), designManager.getSmallSpace(), designManager.getSmallSpace()}, 0, false);
        }
    }

    @Override
    public void updateInstructionIcon(Router router) {
        updateInstructionIcon(router, getInstructionIconSize());
    }

    @Override
    public void showStreetLayout(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        if (instructionTextLayout != null)
            instructionTextLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateLanguage(String languageIsoCode) {
        // nothing to do
    }

    @Override
    public void updateGpsQuality(boolean availble) {
        // nothing to do
    }

    @Override
    public void updateAudioMuted(boolean muted) {
        // nothing to do
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (designManager != null) {
            int smallSpace = designManager.getSmallSpace();
            // Small padding on three sides, none at the bottom.
            setPadding(smallSpace, smallSpace, smallSpace, 0);
            if (rootLayout != null) {
                rootLayout.setBackgroundTintList(ColorStateList.valueOf(designManager.getPrimaryDarkMaterialColor()));
            }
            if (statisticsLayout != null) {
                instructionTextLayout.setPadding(smallSpace, 0, smallSpace, 0);
            }
            if (instructionTextLayout != null && designManager instanceof AndroidDesignManager) {
                // Background rounded on the bottom side only, in the secondary dark color; only an
                // AndroidDesignManager can generate it.
                instructionTextLayout.setBackground(((AndroidDesignManager) designManager).generateOneSideRoundedDrawable(designManager.getSecondaryDarkMaterialColor(), Gravity.BOTTOM));
            }
            if (instructionDistance != null) {
                // The distance gets the largest text size and, when available, the bold font.
                instructionDistance.setTextColor(designManager.getOnPrimaryMaterialColor());
                instructionDistance.setTextSize(designManager.getTextSizeEnormous());
                if (designManager instanceof AndroidDesignManager) {
                    instructionDistance.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
                instructionDistance.setPadding(designManager.getSmallSpace(), 0, designManager.getSmallSpace(), 0);
            }

            if (instructionStreetSign != null) {
                instructionStreetSign.setTextColor(designManager.getOnPrimaryMaterialColor());
                instructionStreetSign.setTextSize(designManager.getTextSizeLarge());
                if (designManager instanceof AndroidDesignManager) {
                    instructionStreetSign.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
                // The sign is kept to one line while the street name below may wrap to two.
                instructionStreetSign.setSingleLine(true);
                instructionStreetSign.setMaxLines(1);
            }
            if (instructionStreetName != null) {
                instructionStreetName.setTextColor(designManager.getOnPrimaryMaterialColor());
                instructionStreetName.setTextSize(designManager.getTextSizeLarge());
                if (designManager instanceof AndroidDesignManager) {
                    instructionStreetName.setTypeface(((AndroidDesignManager) designManager).getBoldFont());
                }
                instructionStreetName.setSingleLine(false);
                instructionStreetName.setMaxLines(2);
            }

            // Needs the handler set, since its router is used to redraw the icon; the redraw also
            // triggers a height update.
            updateInstructionIcon(handler.getNavigationRouter());
        }
        // Runs even with a null manager so the height is still refreshed.
        updatePanelHeight();
    }

    @Override
    public void updateLaneInstructions(Router router, DesignManager<?> designManager, SdkManager sdkManager) {
        // nothing to do
    }

    /**
     * Builds a square ARGB_8888 bitmap of iconSize pixels for the router to draw into and shows
     * the returned image's bitmap. A null image leaves the current icon. The work is posted to the
     * UI thread, so nothing happens without an Activity context.
     */
    private void applyStartInstruction(final Router router, final int iconSize) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                ASQImage image = router.getRouteStepImage(0, 1, 0,
                        bitmap.getWidth(), bitmap.getHeight(), bitmap);
                if (image != null) {
                    setInstructionBitmap(image.getBitmap());
                }
            });
        }
    }

    /**
     * Only when both an icon view and a router exist does it fetch the current navigation symbol
     * into a fresh square bitmap and cap the view to iconSize in both directions. The height is
     * refreshed in every case.
     */
    void updateInstructionIcon(Router router, int iconSize) {
        if (instructionIcon != null && router != null) {
            Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            ASQImage navigationSymbol = router.getNavigationSymbol(iconSize, iconSize, bitmap);
            if (navigationSymbol != null) {
                setInstructionBitmap(navigationSymbol.getBitmap());
            }
            instructionIcon.setMaxHeight(iconSize);
            instructionIcon.setMaxWidth(iconSize);
        }
        updatePanelHeight();
    }

    private void setInstructionBitmap(Bitmap bitmap) {
        if (instructionIcon != null) {
            instructionIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * Clears the sign, street name and distance text on the UI thread; the distance view's
     * visibility is left as it is.
     */
    public void navigationDestinationReached() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> {
                // Null arguments make updateInstructionStreetSign only strip the old spans.
                updateInstructionStreetSign(null, null);
                updateInstructionStreetName("");
                if (instructionDistance != null) {
                    instructionDistance.setText("");
                }
            });
        }
    }

    /**
     * Subclass hooks, called by init in the order inflateLayout, bindCustomMembers,
     * setupCustomViews, setupClickBehavior; the view from inflateLayout must hold the shared ids.
     */
    public abstract void bindCustomMembers(View view);

    public abstract View inflateLayout(LayoutInflater inflater);

    public abstract void setupCustomViews();

    public abstract void setupClickBehavior();

    protected LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Replaces the view that setInstructionBitmap and updateInstructionIcon draw into.
     */
    void setInstructionIcon(ImageView instructionIcon) {
        this.instructionIcon = instructionIcon;
    }

    /**
     * Measurement is handed to ViewUtils with a callback; only positive heights are taken, so a
     * measured 0 keeps the previous value.
     */
    public void updatePanelHeight() {
        if (rootLayout != null) {
            ViewUtils.determineViewHeight(rootLayout, layoutHeight -> {
                if (layoutHeight > 0) {
                    NavigationInstructionPanel.this.setPanelHeight(layoutHeight);
                }
            });
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int panelHeight) {
        // Notifies the handler only on a real change, e.g. 0 to 240 notifies, a second 240 does
        // not.
        if(panelHeight != this.panelHeight) {
            this.panelHeight = panelHeight;
            if(handler != null) {
                handler.onPanelHeightChanged();
            }
        }
    }

    public void setHandler(H handler) {
        this.handler = handler;
    }

    /**
     * Host side of the panel: supplies the icon size and router for drawing and receives height
     * changes.
     */
    public interface Handler {
        int getInstructionIconSize();
        Router getNavigationRouter();
        void onPanelHeightChanged();
    }
}
