/*
 * Holds the active size and color theme for Android and turns it into drawables, color state lists
 * and styled views. selectTheme fills the `theme` and `colorTheme` objects, from app resources or
 * from `nightDesign`. The size and color getters only read those two objects, so their values
 * follow the latest selectTheme call. Resources are looked up through the activity that the shared
 * manager reports as living. Without one, the helpers fall back to zero, empty text, transparent
 * or null. The view methods recolor toolbars, tabs and lists in place. The title methods draw a
 * street-sign span over the road part of a text and shorten it to fit a width.
 */
package de.talvivio.navigator.managers;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import pelnotia.base.AColor;

import com.google.android.material.tabs.TabLayout;
import com.woxthebox.draglistview.DragListView;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.Location;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBAdapter;
import de.talvivio.navigator.base.LBColorTheme;
import de.talvivio.navigator.base.LBTheme;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.BadgeDrawable;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.objects.StreetSignBackground;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.TrafficUtils;
import de.talvivio.navigator.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class AndroidDesignManager extends DesignManager<AndroidManager> {

    /**
     * Corner radius in dp. Every use in this class passes it through convertDipToPx first, so at
     * density 2.0 it becomes 20 px.
     */
    public static final int DEFAULT_PANEL_CORNER_RADIUS = 10;
    public static final float STREET_SIGN_TEXT_PERCENTAGE = 0.85f;

    /**
     * Four-by-five matrix for ColorMatrixColorFilter. Each color channel becomes 255 minus its
     * value and alpha passes unchanged, so a red of 200 turns into 55 and a white icon turns
     * black.
     */
    private static final float[] NEGATIVE = {
            -1.0f, 0, 0, 0, 255, // red
            0, -1.0f, 0, 0, 255, // green
            0, 0, -1.0f, 0, 255, // blue
            0, 0, 0, 1.0f, 0 // alpha
    };

    /**
     * Relative folder that loadDesignStyles appends to getPublicDataPath() when it looks for style
     * files.
     */
    public static final String USER_STYLE_DIR = "User/Styles/";

    /**
     * Ids of menu items whose icons themeToolbar leaves untinted. addMenuThemingException keeps
     * the list free of duplicates.
     */
    private List<Integer> menuThemingExceptions = new ArrayList<>();

    /**
     * Last theme id accepted by selectTheme. isNight reads it, and it stays 0 until a theme is
     * accepted.
     */
    private int themeId = 0;
    /**
     * The typefaces are created once, together with the manager, and the font getters hand out
     * these same instances.
     */
    private Typeface defaultFont = Typeface.create("sans-serif", Typeface.NORMAL);
    private Typeface boldFont = Typeface.create("sans-serif-", Typeface.BOLD);
    private Typeface thinFont = Typeface.create("sans-serif-thin", Typeface.NORMAL);
    /**
     * selectTheme fills this object in place. The space, text and button size getters read from
     * it, so before the first selectTheme call they return whatever a fresh LBTheme holds.
     */
    protected LBTheme theme = new LBTheme();
    /**
     * Color counterpart of `theme`. Only selectTheme fills it, and each color getter in this class
     * reads one of its fields.
     */
    protected LBColorTheme colorTheme = new LBColorTheme();

    /**
     * Created by dependency injection. The theme state is set afterwards by selectTheme, not here.
     */
    public @Inject
    AndroidDesignManager() {
        super();
    }

    /**
     * A pressed button shows the overlay color. In any other state it shows the secondary color.
     */
    public ColorStateList getButtonStateList() {
        return getButtonStateList(getOverlayColor(), getSecondaryMaterialColor());
    }

    /**
     * For buttons inside list rows: transparent unless pressed, when the secondary color shows.
     */
    public ColorStateList getButtonInListStateList() {
        return getButtonStateList(getSecondaryMaterialColor(), getTransparentColor());
    }

    /**
     * ColorStateList uses the first state set that matches, and the empty set matches every state.
     * The default entry therefore has to stay last, or it would hide the pressed color.
     */
    public ColorStateList getButtonStateList(@ColorInt int pressedColor, @ColorInt int defaultColor) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},  // pressed
                        new int[]{}  // default
                },
                new int[]{
                        pressedColor, // overlay
                        defaultColor // main color

                });
    }

    /**
     * Mapping by position: pressed gives the background color, focused gives the highlighted block
     * color, and any other state gives the overlay color.
     */
    public ColorStateList getOverlayStateList() {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},  // pressed
                        new int[]{android.R.attr.state_focused},  // focused
                        new int[]{}  // default

                },
                new int[]{
                        getBackgroundColor(), // default background
                        getHighlightedBlockColor(), // highlighted textblock
                        getOverlayColor(), // overlay

                });
    }

    /**
     * The underline color defaults to the primary color; the other overload lets the caller choose
     * it.
     */
    public Drawable getEditTextDrawable(int baseColor) {
        return generateEditTextBackground(baseColor, getPrimaryMaterialColor());
    }

    public Drawable getEditTextDrawable(int baseColor, int lineColor) {
        return generateEditTextBackground(baseColor, lineColor);
    }

    public Drawable getProgressDrawable() {
        return generateProgressDrawable();
    }

    /**
     * Builds a brightness ramp of the secondary color from 0.55 to 0.85, repeated eight times. It
     * returns null unless numberOfSegments is at least 2 and position is below 2 ×
     * numberOfSegments − 2, so a caller animating position has to wrap it within that range.
     */
    public Drawable getAnimatedProgressBackground(int position, int numberOfSegments) {
        return generateAnimatedProgressDrawable(getSecondaryMaterialColor(), 0.55f, 0.85f, position, numberOfSegments, 8);
    }

    public Drawable getSelectorDrawable() {
        return generateSelectorDrawable();
    }


    // ============================================================================ //
    // ============================= Space Sizes ================================== //
    // ============================================================================ //



    @Override
    public int getOriginalButtonSize() {
        // Unscaled button size in pixels, as read through getSpace.
        return getTheme().buttonSize;
    }

    @Override
    public int getScaledButtonSize() {
        // Scaled, then truncated. A button size of 48 gives 60 at scale 1.25, and 62 at scale 1.3
        // (62.4 truncated).
        return (int) (getTheme().buttonSize * getButtonSizeScale());
    }

    @Override
    public int getVerySmallSpace() {
        return getTheme().verySmallSpace;
    }

    @Override
    public int getSmallSpace() {
        return getTheme().smallSpace;
    }

    @Override
    public int getMediumSpace() {
        return getTheme().mediumSpace;
    }

    @Override
    public int getLargeSpace() {
        return getTheme().largeSpace;
    }

    @Override
    public int getVeryLargeSpace() {
        return getTheme().veryLargeSpace;
    }

    @Override
    public int getEnormousSpace() {
        return getTheme().enormousSpace;
    }


    // ============================================================================ //
    // ============================ Text sizes ==================================== //
    // ============================================================================ //



    @Override
    public int getTextSizeVerySmall() {
        // Each text size getter multiplies the theme size by the font size scale and truncates.
        // For example, 14 × 1.15 = 16.1 becomes 16.
        return (int) (getFontSizeScale() * getTheme().verySmallTextSize);
    }

    @Override
    public int getTextSizeSmall() {
        return (int) (getFontSizeScale() * getTheme().smallTextSize);
    }

    @Override
    public int getTextSizeMedium() {
        return (int) (getFontSizeScale() * getTheme().mediumTextSize);
    }

    @Override
    public int getTextSizeLarge() {
        return (int) (getFontSizeScale() * getTheme().largeTextSize);
    }

    @Override
    public int getTextSizeVeryLarge() {
        return (int) (getFontSizeScale() * getTheme().veryLargeTextSize);
    }

    @Override
    public int getTextSizeEnormous() {
        return (int) (getFontSizeScale() * getTheme().enormousTextSize);
    }

    @Override
    public int getSeparatorHeight() {
        // Separator height in pixels; it comes from a resource in every theme branch of
        // selectTheme.
        return getTheme().separatorHeight;
    }


    // ============================================================================ //
    // ========================= Themes and Colors ================================ //
    // ============================================================================ //


    public LBTheme getTheme() {
        return theme;
    }

    public int getThemeId() {
        return themeId;
    }

    public Typeface getDefaultFont() {
        return defaultFont;
    }

    public Typeface getBoldFont() {
        return boldFont;
    }

    public Typeface getThinFont() {
        return thinFont;
    }

    @Override
    public int getPrimaryMaterialColor() {
        return colorTheme.primaryColor;

    }

    @Override
    public int getPrimaryDarkMaterialColor() {
        return colorTheme.primaryColorDark;
    }

    @Override
    public int getPrimaryLightMaterialColor() {
        return colorTheme.primaryColorLight;
    }

    @Override
    public int getOnPrimaryMaterialColor() {
        return colorTheme.onPrimaryColor;
    }

    @Override
    public int getOnPrimaryAlternateMaterialColor() {
        return colorTheme.onPrimaryAlternateColor;
    }

    @Override
    public int getSecondaryMaterialColor() {
        return colorTheme.secondaryColor;
    }

    @Override
    public int getSecondaryDarkMaterialColor() {
        return colorTheme.secondaryColorDark;
    }

    @Override
    public int getSecondaryLightMaterialColor() {
        return colorTheme.secondaryColorLight;
    }

    @Override
    public int getTertiaryColor() {
        return colorTheme.tertiaryColor;
    }

    @Override
    public int getOnSecondaryMaterialColor() {
        return colorTheme.onSecondaryColor;
    }

    @Override
    public int getLightWarningMaterialColor() {
        return colorTheme.warningColorLight;
    }

    @Override
    public int getDarkWarningMaterialColor() {
        return colorTheme.warningColorDark;
    }

    @Override
    public int getOnLightWarningMaterialColor() {
        return colorTheme.onWarningColorLight;
    }

    @Override
    public int getOnDarkWarningMaterialColor() {
        return colorTheme.onWarningColorDark;
    }

    @Override
    public int getButtonColor() {
        return colorTheme.buttonBackground;
    }

    @Override
    public int getOnButtonColor() {
        return colorTheme.onButtonColor;
    }

    @Override
    public int getTalvivioColor() {
        return colorTheme.talvivioColor;
    }

    @Override
    public int getBackgroundColor() {
        return colorTheme.backgroundColor;
    }

    @Override
    public int getOnBackgroundColor() {
        return colorTheme.onBackgroundColor;
    }

    @Override
    public int getOnBackgroundAlternateColor() {
        return colorTheme.onBackgroundAlternateColor;
    }

    @Override
    public int getHighlightOnBackgroundColor() {
        return colorTheme.highlightOnBackgroundColor;
    }

    @Override
    public int getHighlightedBlockColor() {
        return colorTheme.highlightedBlockColor;
    }

    @Override
    public int getOnHighlightedBlockColor() {
        return colorTheme.onHighlightedBlockColor;
    }

    @Override
    public int getHighlightOnHighlightedBlockColor() {
        return colorTheme.highlightOnHighlightedBlockColor;
    }

    @Override
    public int getToolbarColor() {
        return colorTheme.toolbarColor;
    }

    @Override
    public int getOnToolbarColor() {
        return colorTheme.onToolbarColor;
    }

    @Override
    public int getHighlightOnToolbarColor() {
        return colorTheme.highlightOnToolbarColor;
    }

    @Override
    public int getListSeparatorColor() {
        return colorTheme.listSeparatorColor;
    }

    @Override
    public int getOnListSeparatorColor() {
        return colorTheme.onListSeparatorColor;
    }

    @Override
    public int getHighlightOnListSeparatorColor() {
        return colorTheme.highlightOnListSeparatorColor;
    }

    @Override
    public int getHighlightedListSeparatorColor() {
        return colorTheme.highlightedListSeparatorColor;
    }

    @Override
    public int getOnHighlightedListSeparatorColor() {
        return colorTheme.onHighlightedListSeparatorColor;
    }

    @Override
    public int getHintOnBackgroundColor() {
        return colorTheme.hintOnBackgroundColor;
    }

    @Override
    public int getHintOnToolbarColor() {
        return colorTheme.hintOnToolbarColor;
    }

    @Override
    public int getDrawerColor() {
        return colorTheme.drawerColor;
    }

    @Override
    public int getOnDrawerColor() {
        return colorTheme.onDrawerColor;
    }

    @Override
    public int getOnDrawerAlternateColor() {
        return colorTheme.onDrawerAlternateColor;
    }

    @Override
    public int getSeparatorColor() {
        return colorTheme.separatorColor;
    }

    @Override
    public int getHeaderColor() {
        // The header color is the tertiary grouped background field of the color theme.
        return colorTheme.tertiarySystemGroupedBackgroundColor;
    }

    @Override
    public int getOverlayColor() {
        return colorTheme.overlayColor;
    }

    /**
     * Loads sizes and colors for a theme id into `theme` and `colorTheme`. Ids 0 and 1 read their
     * sizes and colors from app resources, with drawer type fixed at 1. Ids 2 and 3 are accepted
     * only when a custom design is active. They take title, text sizes, spaces and drawer type
     * from `nightDesign`, but button size, separator height and colors still come from resources.
     * Any other id only sets `theme.identifier` and leaves the rest as it was. Without a living
     * activity, the resource helpers give 0 and an empty title.
     */
    @Override
    public void selectTheme(final int themeId) {
        // Custom themes 2 and 3 fall back to 0 without a custom design; the stored id is then kept
        int overrideId = themeId;
        if ((themeId != 2 && themeId != 3) || isCustomDesignActive()) {
            this.themeId = themeId;
        } else {
            overrideId = 0;
        }
        // The identifier records the id actually loaded, which can differ from `themeId`.
        // Requesting 3 without a custom design loads 0 here, while `themeId` keeps its previous
        // value.
        theme.identifier = overrideId;
        if (overrideId == 0 || overrideId == 1) {
            theme.title = getString(R.string.lb_string_theme_grey_red);
            theme.verySmallTextSize = getInt(R.integer.text_size_very_small_value);
            theme.smallTextSize = getInt(R.integer.text_size_small_value);
            theme.mediumTextSize = getInt(R.integer.text_size_medium_value);
            theme.largeTextSize = getInt(R.integer.text_size_large_value);
            theme.veryLargeTextSize = getInt(R.integer.text_size_very_large_value);
            theme.enormousTextSize = getInt(R.integer.text_size_enormous_value);
            theme.verySmallSpace = getSpace(R.dimen.space_very_small);
            theme.smallSpace = getSpace(R.dimen.space_small);
            theme.mediumSpace = getSpace(R.dimen.space_medium);
            theme.largeSpace = getSpace(R.dimen.space_large);
            theme.veryLargeSpace = getSpace(R.dimen.space_very_large);
            theme.enormousSpace = getSpace(R.dimen.space_enormous);
            theme.buttonSize = getSpace(R.dimen.button_size);
            // Drawer type 1 makes isLightType false. These themes therefore invert drawables in
            // getThemedDrawable(Drawable) and give the toolbar the dark popup style.
            theme.drawerType = 1;
            theme.separatorHeight = getSpace(R.dimen.separator_height);
            // Colors
            colorTheme.talvivioColor = getColor(R.color.talvivioColor);
            colorTheme.primaryColor = getColor(R.color.primaryColor);
            colorTheme.primaryColorLight = getColor(R.color.primaryLightColor);
            colorTheme.primaryColorDark = getColor(R.color.primaryDarkColor);
            colorTheme.onPrimaryColor = getColor(R.color.onPrimaryColor);
            colorTheme.onPrimaryAlternateColor = getColor(R.color.onPrimaryAlternateColor);
            colorTheme.secondaryColor = getColor(R.color.secondaryColor);
            colorTheme.secondaryColorLight = getColor(R.color.secondaryLightColor);
            colorTheme.secondaryColorDark = getColor(R.color.secondaryDarkColor);
            colorTheme.onSecondaryColor = getColor(R.color.onSecondaryColor);
            colorTheme.tertiaryColor = getColor(R.color.tertiaryColor);
            colorTheme.buttonBackground = getColor(R.color.dark_mapButtonBackground);
            colorTheme.onButtonColor = getColor(R.color.dark_onMapButtonColor);
            colorTheme.warningColorLight = getColor(R.color.warningLightColor);
            colorTheme.warningColorDark = getColor(R.color.warningDarkColor);
            colorTheme.onWarningColorLight = getColor(R.color.onWarningLightColor);
            colorTheme.onWarningColorDark = getColor(R.color.onWarningDarkColor);
            colorTheme.backgroundColor = getColor(R.color.dark_background);
            colorTheme.onBackgroundColor = getColor(R.color.dark_onBackground);
            colorTheme.onBackgroundAlternateColor = getColor(R.color.dark_onBackgroundAlternate);
            colorTheme.highlightOnBackgroundColor = getColor(R.color.dark_highlightOnBackground);
            colorTheme.highlightedBlockColor = getColor(R.color.dark_highlightedTextBlock);
            colorTheme.onHighlightedBlockColor = getColor(R.color.dark_onHighlightedTextBlock);
            colorTheme.highlightOnHighlightedBlockColor = getColor(R.color.dark_highlightOnHighlightedTextBlock);
            colorTheme.toolbarColor = getColor(R.color.dark_toolbar);
            colorTheme.onToolbarColor = getColor(R.color.dark_onToolbar);
            colorTheme.highlightOnToolbarColor = getColor(R.color.dark_highlightOnToolbar);
            colorTheme.listSeparatorColor = getColor(R.color.dark_listSeparator);
            colorTheme.onListSeparatorColor = getColor(R.color.dark_onListSeparator);
            colorTheme.highlightedListSeparatorColor = getColor(R.color.dark_highlightedListSeparator);
            colorTheme.onHighlightedListSeparatorColor = getColor(R.color.dark_onHighlightedListSeparator);
            colorTheme.hintOnBackgroundColor = getColor(R.color.dark_hintOnBackground);
            colorTheme.hintOnToolbarColor = getColor(R.color.dark_hintOnToolbar);
            colorTheme.highlightOnListSeparatorColor = getColor(R.color.dark_highlightOnListSeparator);
            colorTheme.overlayColor = getColor(R.color.dark_overlay);
            colorTheme.drawerColor = getColor(R.color.dark_drawer);
            colorTheme.onDrawerColor = getColor(R.color.dark_onDrawer);
            colorTheme.onDrawerAlternateColor = getColor(R.color.dark_onDrawerAlternate);
            colorTheme.separatorColor = getColor(R.color.separator_color);
            colorTheme.tertiarySystemGroupedBackgroundColor = getColor(R.color.dark_tertiarySystemGroupedBackground);
        } else if (overrideId == 2 || overrideId == 3) {
            // Theme values
            theme.title = nightDesign.name;
            // Text sizes and spaces are copied straight from the design object, without going
            // through getSpace or any unit conversion.
            theme.verySmallTextSize = nightDesign.verySmallTextSize;
            theme.smallTextSize = nightDesign.smallTextSize;
            theme.mediumTextSize = nightDesign.mediumTextSize;
            theme.largeTextSize = nightDesign.largeTextSize;
            theme.veryLargeTextSize = nightDesign.veryLargeTextSize;
            theme.enormousTextSize = nightDesign.enormousTextSize;
            theme.verySmallSpace = nightDesign.verySmallSpace;
            theme.smallSpace = nightDesign.smallSpace;
            theme.mediumSpace = nightDesign.mediumSpace;
            theme.largeSpace = nightDesign.largeSpace;
            theme.veryLargeSpace = nightDesign.veryLargeSpace;
            theme.enormousSpace = nightDesign.enormousSpace;
            // Button size and separator height still come from resources, even when a custom
            // design is loaded.
            theme.buttonSize = getSpace(R.dimen.button_size);
            theme.drawerType = nightDesign.drawerType;
            theme.separatorHeight = getSpace(R.dimen.separator_height);
            // Colors
            colorTheme.talvivioColor = getColor(R.color.talvivioColor);
            colorTheme.primaryColor = getColor(R.color.primaryColor);
            colorTheme.primaryColorLight = getColor(R.color.primaryLightColor);
            colorTheme.primaryColorDark = getColor(R.color.primaryDarkColor);
            colorTheme.onPrimaryColor = getColor(R.color.onPrimaryColor);
            colorTheme.onPrimaryAlternateColor = getColor(R.color.onPrimaryAlternateColor);
            colorTheme.secondaryColor = getColor(R.color.secondaryColor);
            colorTheme.secondaryColorLight = getColor(R.color.secondaryLightColor);
            colorTheme.secondaryColorDark = getColor(R.color.secondaryDarkColor);
            colorTheme.onSecondaryColor = getColor(R.color.onSecondaryColor);
            colorTheme.tertiaryColor = getColor(R.color.tertiaryColor);
            colorTheme.buttonBackground = getColor(R.color.dark_mapButtonBackground);
            colorTheme.onButtonColor = getColor(R.color.dark_onMapButtonColor);
            colorTheme.warningColorLight = getColor(R.color.warningLightColor);
            colorTheme.warningColorDark = getColor(R.color.warningDarkColor);
            colorTheme.onWarningColorLight = getColor(R.color.onWarningLightColor);
            colorTheme.onWarningColorDark = getColor(R.color.onWarningDarkColor);
            colorTheme.backgroundColor = getColor(R.color.dark_background);
            colorTheme.onBackgroundColor = getColor(R.color.dark_onBackground);
            colorTheme.onBackgroundAlternateColor = getColor(R.color.dark_onBackgroundAlternate);
            colorTheme.highlightOnBackgroundColor = getColor(R.color.dark_highlightOnBackground);
            colorTheme.highlightedBlockColor = getColor(R.color.dark_highlightedTextBlock);
            colorTheme.onHighlightedBlockColor = getColor(R.color.dark_onHighlightedTextBlock);
            colorTheme.highlightOnHighlightedBlockColor = getColor(R.color.dark_highlightOnHighlightedTextBlock);
            colorTheme.toolbarColor = getColor(R.color.dark_toolbar);
            colorTheme.onToolbarColor = getColor(R.color.dark_onToolbar);
            colorTheme.highlightOnToolbarColor = getColor(R.color.dark_highlightOnToolbar);
            colorTheme.listSeparatorColor = getColor(R.color.dark_listSeparator);
            colorTheme.onListSeparatorColor = getColor(R.color.dark_onListSeparator);
            colorTheme.hintOnBackgroundColor = getColor(R.color.dark_hintOnBackground);
            colorTheme.hintOnToolbarColor = getColor(R.color.dark_hintOnToolbar);
            colorTheme.highlightOnListSeparatorColor = getColor(R.color.dark_highlightOnListSeparator);
            colorTheme.overlayColor = getColor(R.color.dark_overlay);
            colorTheme.drawerColor = getColor(R.color.dark_drawer);
            colorTheme.onDrawerColor = getColor(R.color.dark_onDrawer);
            colorTheme.onDrawerAlternateColor = getColor(R.color.dark_onDrawerAlternate);
            colorTheme.separatorColor = getColor(R.color.separator_color);
            colorTheme.tertiarySystemGroupedBackgroundColor = getColor(R.color.dark_tertiarySystemGroupedBackground);
        }
    }

    /**
     * GradientDrawable takes corner radii in the order top-left, top-right, bottom-right,
     * bottom-left, two values each, so TOP rounds the two upper corners. A direction not listed,
     * such as CENTER, leaves all four corners square.
     */
    public Drawable generateOneSideRoundedDrawable(@ColorInt int color, int direction) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);

        int rounded = convertDipToPx(DEFAULT_PANEL_CORNER_RADIUS);

        switch (direction) {
            case Gravity.TOP:
                drawable.setCornerRadii(new float[]{rounded, rounded, rounded, rounded, 0, 0, 0, 0});
                break;
            case Gravity.BOTTOM:
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, rounded, rounded, rounded, rounded});
                break;
            // LEFT and START are different Gravity constants, so both are listed. START is treated
            // like LEFT, without checking the layout direction.
            case Gravity.LEFT:
            case Gravity.START:
                drawable.setCornerRadii(new float[]{rounded, rounded, 0, 0, 0, 0, rounded, rounded});
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                drawable.setCornerRadii(new float[]{0, 0, rounded, rounded, rounded, rounded, 0, 0});
                break;
        }

        return drawable;
    }

    /**
     * Rounds one side like generateOneSideRoundedDrawable. The shape is drawn over a full, square
     * rectangle of backgroundColor, so the areas cut away by the rounded corners show that color
     * instead of whatever lies behind the view.
     */
    public Drawable generateOneSideRoundedDrawableWithBackground(@ColorInt int color, @ColorInt int backgroundColor, int direction) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);

        int rounded = convertDipToPx(DEFAULT_PANEL_CORNER_RADIUS);

        switch (direction) {
            case Gravity.TOP:
                drawable.setCornerRadii(new float[]{rounded, rounded, rounded, rounded, 0, 0, 0, 0});
                break;
            case Gravity.BOTTOM:
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, rounded, rounded, rounded, rounded});
                break;
            case Gravity.LEFT:
            case Gravity.START:
                drawable.setCornerRadii(new float[]{rounded, rounded, 0, 0, 0, 0, rounded, rounded});
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                drawable.setCornerRadii(new float[]{0, 0, rounded, rounded, rounded, rounded, 0, 0});
                break;
        }

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);

        Drawable[] layers = {backgroundDrawable, drawable};
        LayerDrawable result = new LayerDrawable(layers);
        // Zero insets make both layers cover the full bounds.
        result.setLayerInset(0, 0, 0, 0, 0);
        result.setLayerInset(1, 0, 0, 0, 0);
        return result;
    }

    /**
     * The color layer fills the bounds, and the background layer sits on top of it, inset by
     * shadowSize pixels on every side. The color therefore shows only as a rim shadowSize wide.
     * Both layers use the same converted corner radius, so the rim follows the curve.
     */
    public Drawable generateRoundedShadowDrawable(@ColorInt int color, @ColorInt int backgroundColor, int shadowSize) {
        int rounded = convertDipToPx(DEFAULT_PANEL_CORNER_RADIUS);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(rounded);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(rounded);

        Drawable[] layers = {drawable, backgroundDrawable};
        LayerDrawable result = new LayerDrawable(layers);
        result.setLayerInset(0, 0, 0, 0, 0);
        result.setLayerInset(1, shadowSize, shadowSize, shadowSize, shadowSize);
        return result;
    }

    /**
     * Converts the dp radius to pixels, then calls the float overload, which takes its radius as
     * pixels already.
     */
    public Drawable generateRoundedShadowDrawable(@ColorInt int color, int radius) {
        return generateRoundedShadowDrawable(color, convertDipToPx((float) radius));
    }

    /**
     * A plain rounded rectangle with a radius in pixels and no shadow layer.
     */
    public Drawable generateRoundedShadowDrawable(@ColorInt int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * The line layer is inset 1 px left, right and bottom, and the background layer stops 5 px
     * above the bottom. lineColor therefore shows only as a 4 px strip between 5 px and 1 px above
     * the bottom edge. The insets are raw pixels, not dp.
     */
    private Drawable generateEditTextBackground(int baseColor, int lineColor) {
        ShapeDrawable lineDrawable = new ShapeDrawable();
        lineDrawable.getPaint().setColor(lineColor);

        ShapeDrawable backgroundDrawable = new ShapeDrawable();
        backgroundDrawable.getPaint().setColor(baseColor);


        Drawable[] layers = {lineDrawable, backgroundDrawable};
        LayerDrawable result = new LayerDrawable(layers);
        result.setLayerInset(0, 1, 0, 1, 1);
        result.setLayerInset(1, 0, 0, 0, 5);
        return result;
    }


    /**
     * Badge text in this overload uses sp units.
     */
    public Drawable generateDrawableWithNotificationBadge(Drawable icon, int number, int badgeColor, @ColorInt int textColor, boolean uppercase) {
        return generateDrawableWithNotificationBadge(icon, number, badgeColor, textColor, TypedValue.COMPLEX_UNIT_SP, uppercase);
    }

    /**
     * Loads the layer list from a resource. If its badge layer is already a BadgeDrawable, that
     * one is kept and number, badgeColor, textColor, units and uppercase are not applied.
     * Otherwise a new BadgeDrawable is built from them. A null icon keeps the main icon defined in
     * the resource.
     */
    public Drawable generateDrawableWithNotificationBadge(Drawable icon, int number, int badgeColor, @ColorInt int textColor, int units, boolean uppercase) {
        LayerDrawable drawable = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.ic_notification_badge_drawable);
        Drawable badge = drawable.findDrawableByLayerId(R.id.ic_notification_badge_icon);
        BadgeDrawable badgeDrawable;
        if (badge instanceof BadgeDrawable) {
            badgeDrawable = (BadgeDrawable)badge;
        } else {
            badgeDrawable = new BadgeDrawable(number, badgeColor, textColor, units, uppercase);
        }
        // mutate gives this LayerDrawable its own state before its layers are replaced, so other
        // drawables loaded from the same resource keep their original layers.
        drawable.mutate();
        drawable.setDrawableByLayerId(R.id.ic_notification_badge_icon, badgeDrawable);

        if (icon != null) {
            drawable.setDrawableByLayerId(R.id.ic_notification_main_icon, icon);
        }

        return drawable;
    }

    /**
     * A transparent square of `size` pixels serves as the main icon, so the badge lays out at that
     * size. Badge text uses dp units here.
     */
    public Drawable generateNotificationBadge(int number, @ColorInt int badgeColor, @ColorInt int textColor, int size, boolean lowerCase) {
        ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
        mDrawable.setIntrinsicWidth(size);
        mDrawable.setIntrinsicHeight(size);
        mDrawable.getPaint().setColor(Color.TRANSPARENT);

        return generateDrawableWithNotificationBadge(mDrawable, number, badgeColor, textColor, TypedValue.COMPLEX_UNIT_DIP, lowerCase);
    }

    /**
     * The ClipDrawable shows a share of the rounded bar from the left that follows its level.
     * Level 0 shows nothing and 10000 shows the full bar, which is the range ProgressBar sets.
     */
    private Drawable generateProgressDrawable() {
        int rounded = convertDipToPx(DEFAULT_PANEL_CORNER_RADIUS);
        float[] outerRadii = new float[]{rounded, rounded, rounded, rounded, rounded, rounded, rounded, rounded};

        ShapeDrawable mProgressDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        mProgressDrawable.getPaint().setColor(getSecondaryMaterialColor());

        return new ClipDrawable(mProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }

    /**
     * Builds an up-and-down brightness ramp with numberOfColors = 2 × numberOfSegments − 2
     * entries. The ramp is repeated across the bar and offset by position, so stepping position
     * moves the stripes.
     */
    private Drawable generateAnimatedProgressDrawable(@ColorInt int highlightColor, float low, float high, int position, int numberOfSegments, int repetitions) {
        // With 4 segments this gives 6 colors, indices 0 to 5.
        int numberOfColors = (numberOfSegments * 2) - 2;
        if (numberOfSegments >= 2 && position < numberOfColors) {
            int[] segmentColors = new int[numberOfColors];
            float steps = (high - low);
            for (int i = 0; i < segmentColors.length; i++) {
                // In the first half, alpha rises in equal steps from low. With low 0.55, high 0.85
                // and 4 segments the steps are 0.55, 0.625, 0.70 and 0.775, so high itself is
                // never reached.
                if (i < numberOfSegments) {
                    float alpha = ((steps * i) / numberOfSegments) + low;
                    segmentColors[i] = lightenColor(highlightColor, alpha);
                } else {
                    // The second half mirrors the first without repeating its ends. With 6 colors,
                    // index 4 copies 2 and index 5 copies 1, giving the order 0, 1, 2, 3, 2, 1.
                    segmentColors[i] = segmentColors[numberOfColors - i];
                }
            }

            int[] progressColors = new int[repetitions * numberOfSegments];
            for (int i = 0; i < progressColors.length; i++) {
                // The modulo wraps the ramp. With position 2 the sequence starts 2, 3, 2, 1, 0, 1.
                // Eight repetitions of 4 segments give 32 gradient stops.
                progressColors[i] = segmentColors[(position + i) % numberOfColors];
            }

            int rounded = convertDipToPx(DEFAULT_PANEL_CORNER_RADIUS);
            float[] outerRadii = new float[]{rounded, rounded, rounded, rounded, rounded, rounded, rounded, rounded};

            ShapeDrawable progressBackground = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
            // The progress part is the highlight color at full strength, clipped from the left
            // like in generateProgressDrawable.
            progressBackground.getPaint().setColor(highlightColor);
            ClipDrawable progressDrawable = new ClipDrawable(progressBackground, Gravity.LEFT, ClipDrawable.HORIZONTAL);

            // The stops are spread evenly from left to right, and the gradient gets the same
            // rounded corners as the progress shape.
            GradientDrawable progressGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, progressColors);
            progressGradient.setShape(GradientDrawable.RECTANGLE);
            progressGradient.setCornerRadii(outerRadii);

            Drawable[] drawables = {progressGradient, progressDrawable};
            LayerDrawable progressLayerDrawable = new LayerDrawable(drawables);
            // ProgressBar looks up its layers by these ids: the moving gradient becomes the
            // background and the clipped solid shape becomes the progress.
            progressLayerDrawable.setId(0, android.R.id.background);
            progressLayerDrawable.setId(1, android.R.id.progress);

            return progressLayerDrawable;
        } else {
            return null;
        }
    }

    /**
     * The on-background layer is inset 1, 0, 1, 1 and the background layer 8 on every side. The
     * on-background color therefore shows as a frame 8 px wide at the top and 7 px on the other
     * sides. These insets are raw pixels.
     */
    private Drawable generateSelectorDrawable() {
        ShapeDrawable selectorDrawable = new ShapeDrawable();
        selectorDrawable.getPaint().setColor(getOnBackgroundColor());

        ShapeDrawable backDrawable = new ShapeDrawable();
        backDrawable.getPaint().setColor(getBackgroundColor());

        Drawable[] layers = {selectorDrawable, backDrawable};
        LayerDrawable result = new LayerDrawable(layers);
        result.setLayerInset(0, 1, 0, 1, 1);
        result.setLayerInset(1, 8, 8, 8, 8);
        return result;
    }

    /**
     * With no outer radii the outer corners are square. The shape cuts an inner hole inset 8 px
     * with 90 px rounded corners, which leaves a frame. The SRC_IN filter replaces the paint's own
     * color, so only `color` shows.
     */
    public Drawable generateRoundedFrameDrawable(@ColorInt int color) {
        RoundRectShape drawableShape = new RoundRectShape(
                null,
                new RectF(8,8,8,8),
                new float[] {90,90,90,90,90,90,90,90});

        ShapeDrawable drawable = new ShapeDrawable(drawableShape);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    /**
     * Returns defaultColor when Color.parseColor rejects the string, after printing the stack
     * trace.
     */
    private int parseColor(String colorString, int defaultColor) {
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    /**
     * An alpha outside 0 to 1 returns the color unchanged. Otherwise the alpha byte is replaced by
     * round((1 − alpha) × 255). An alpha of 0.25 gives 191 (0xBF), so 0 comes out fully opaque and
     * 1 fully transparent.
     */
    public static int applyAlphaComponent(float alpha, int color) {
        if ((alpha < 0f) || (alpha > 1f)) {
            return color;
        }
        int alphaValue = Math.round((1.0f - alpha) * 255f) << 24;
        return alphaValue | (color & 0xFFFFFF);
    }


    // ____________________________________________________________________________________________________________________

    public Drawable getThemedDrawable(int resource, int color) {
        // Returns null when no activity is living, when it is finishing, or when the resource
        // yields no drawable. Otherwise it tints with setTint and returns the drawable.
        LBActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Drawable d = ContextCompat.getDrawable(activity, resource);
            if (d != null) {
                d.setTint(color);
                return d;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Tints with the on-background color of the current theme.
     */
    public Drawable getThemedDrawable(int resource) {
        return getThemedDrawable(resource, getOnBackgroundColor());
    }

    /**
     * Inverts the colors through the NEGATIVE matrix instead of tinting. A missing resource is
     * caught, logged, and gives null.
     */
    public Drawable getInvertedDrawable(int resource) {
        LBActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            try {
                Drawable d = ContextCompat.getDrawable(activity, resource);
                if (d != null) {
                    d.setColorFilter(new ColorMatrixColorFilter(NEGATIVE));
                }
                return d;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads the stored `themeId`, not the id actually loaded. A refused request for theme 3
     * therefore leaves the earlier answer.
     */
    public boolean isNight() {
        return themeId == 1 || themeId == 3;
    }

    /**
     * The light drawer type removes any filter; any other type applies the inverting NEGATIVE
     * matrix. The same drawable instance is changed and returned.
     */
    public Drawable getThemedDrawable(Drawable d) {
        if (d != null) {
            if (isLightType()) {
                d.clearColorFilter();
            } else {
                d.setColorFilter(new ColorMatrixColorFilter(NEGATIVE));
            }
            return d;
        } else {
            return null;
        }
    }

    /**
     * Tints the given drawable in place; a null drawable gives null.
     */
    public Drawable getThemedDrawable(Drawable d, int color) {
        if (d != null) {
            d.setTint(color);
            return d;
        } else {
            return null;
        }
    }

    /**
     * Rebinds only the rows on screen by passing each visible child to adapter.getView as its
     * convert view. `i` is a list position that counts header rows. The header count is subtracted
     * to get the adapter position, and the first visible position to get the child index. With one
     * header and first visible 0, i = 0 gives position −1 and that row is skipped.
     */
    public void themeList(LBAdapter<?, ?> adapter, ListView lv) {
        if (adapter != null && lv != null) {
            for (int i = lv.getFirstVisiblePosition(); i <= lv.getLastVisiblePosition(); i++) {
                int position = i - lv.getHeaderViewsCount();
                int listIndex = i - lv.getFirstVisiblePosition();
                // Skips header and footer rows, whose positions fall outside the adapter range,
                // and children not laid out yet.
                if (position >= 0 && position < adapter.getCount() && lv.getChildAt(listIndex) != null) {
                    adapter.getView(position, lv.getChildAt(listIndex), lv);
                }
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every item, so each one picks up the current colors. The
     * vertical scroll bar is then turned on.
     */
    public void themeDragList(DragListView list) {
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
            list.getRecyclerView().setVerticalScrollBarEnabled(true);
        }
    }

    /**
     * Recolors the drawable of every DividerItemDecoration with the list separator color through
     * SRC_IN, then rebinds all items. Decorations of other types are left alone.
     */
    public void themeRecyclerView(RecyclerView rv) {
        if (rv != null && rv.getAdapter() != null) {
            // Set the separator line accordingly
            for (int i = 0; i < rv.getItemDecorationCount(); i++) {
                RecyclerView.ItemDecoration decoration = rv.getItemDecorationAt(i);
                if (decoration instanceof DividerItemDecoration) {
                    Drawable drawable = ((DividerItemDecoration)decoration).getDrawable();
                    if (drawable != null) {
                        drawable.setColorFilter(getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
                    }
                }
            }
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sets the height to the content height reported by ViewUtils, but never below a twentieth of
     * the screen height. With a 2000 px screen and 60 px of content, the height becomes 100.
     */
    public void configureRecyclerViewHeight(RecyclerView rv) {
        Runnable configureRunnable = () -> {
                // The same runnable is used for both runs, and each run recomputes the height from
                // what the RecyclerView reports at that moment.
                int newHeight = Math.max(ViewUtils.getRecyclerViewHeight(rv), getScreenManager().getScreenHeight() / 20);
                ViewGroup.LayoutParams params = rv.getLayoutParams();
                params.height = newHeight;
                rv.setLayoutParams(params);
        };

        // Run once now and once more after 300 ms
        getSharedManager().runOnOSThread(configureRunnable);
        getSharedManager().runOnOSThread(configureRunnable, 300);
    }

    /** @noinspection deprecation*/
    public void themeTabLayout(TabLayout tabLayout) {
        // The selected tab indicator and selected tab text use the secondary dark color, and other
        // tab text uses the on-toolbar color, all over the toolbar color. GRAVITY_FILL stretches
        // the tabs across the full width.
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(getSecondaryDarkMaterialColor());
            tabLayout.setTabTextColors(getOnToolbarColor(), getSecondaryDarkMaterialColor());
            tabLayout.setBackgroundColor(getToolbarColor());
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View child = tabLayout.getChildAt(0);
                if (child instanceof LinearLayout) {
                    LinearLayout tabStrip = (LinearLayout)child;
                    tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(getOnToolbarColor());
                    drawable.setSize(2, 1);
                    tabStrip.setDividerPadding(getSmallSpace());
                    tabStrip.setDividerDrawable(drawable);
                } else if (child instanceof TextView) {
                    TextView textView = (TextView)child;
                    textView.setTextColor(getOnToolbarColor());
                    textView.setTextSize(getTextSizeMedium());
                    textView.setGravity(Gravity.CENTER);
                }
            }

        }
    }


    /**
     * The shorter overloads fill in the toolbar colors, the back arrow as up icon and the overflow
     * icon. Passing null as upResource removes the navigation icon.
     */
    public void themeToolbar(Toolbar toolbar) {
        themeToolbar(toolbar, getToolbarColor(), getOnToolbarColor());
    }

    public void themeToolbar(Toolbar toolbar, Integer upResource) {
        themeToolbar(toolbar, getToolbarColor(), getOnToolbarColor(), upResource);
    }

    public void themeToolbar(Toolbar toolbar, int backgroundColor, int textColor) {
        themeToolbar(toolbar, backgroundColor, textColor, R.drawable.lb_vector_back_arrow);
    }

    public void themeToolbar(Toolbar toolbar, int backgroundColor, int textColor, Integer upResource) {
        themeToolbar(toolbar, backgroundColor, textColor, upResource, R.drawable.lb_icon_overflow);
    }

    /**
     * Null toolbars are ignored. Icons are tinted with textColor through getThemedDrawable, so
     * with no living activity the navigation and overflow icons become null.
     */
    public void themeToolbar(Toolbar toolbar, int backgroundColor, int textColor, Integer upResource, int overflowResource) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(backgroundColor);
            toolbar.setTitleTextColor(textColor);

            if (upResource != null) {
                toolbar.setNavigationIcon(getThemedDrawable(upResource, textColor));
            } else {
                toolbar.setNavigationIcon(null);
            }

            // The light drawer type picks the light popup overlay style; every other type picks
            // the dark one.
            if (isLightType()) {
                toolbar.setPopupTheme(R.style.AppTheme_Light_AppBarOverlay);
            } else {
                toolbar.setPopupTheme(R.style.AppTheme_Dark_AppBarOverlay);
            }

            toolbar.setOverflowIcon(getThemedDrawable(overflowResource, textColor));

            // The title TextView is found by comparing each direct child's text with the toolbar
            // title, ignoring case, so any child showing the same text is styled too.
            // setTextSize(float) takes sp, so the medium text size is applied as sp.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    if (toolbar.getTitle() != null && textView.getText().toString().equalsIgnoreCase(toolbar.getTitle().toString())) {
                        textView.setTextColor(textColor);
                        textView.setTextSize(getTextSizeMedium());
                    }
                }
            }

            // ImageViews inside the toolbar, nested ones too, are tinted with textColor.
            themeImagesIn(toolbar, textColor);

            // Each menu item that has an icon gets a single-state tint list of textColor, unless
            // its id is in menuThemingExceptions. Items without icons are skipped.
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem current = menu.getItem(i);
                    if (current != null && current.getIcon() != null) {
                        if (!menuThemingExceptions.contains(current.getItemId())) {
                            ColorStateList csl = new ColorStateList(
                                    new int[][]{
                                            new int[]{}  // default
                                    },
                                    new int[]{
                                            textColor // default

                                    });
                            MenuItemCompat.setIconTintList(current, csl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the view tree depth first and applies the light or dark handling of
     * getThemedDrawable(Drawable) to every ImageView, including ones nested inside child groups.
     */
    private void themeImagesIn(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageDrawable(getThemedDrawable(((ImageView) child).getDrawable()));
                } else if (child instanceof ViewGroup) {
                    themeImagesIn((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Same walk, but each ImageView drawable is tinted with `color` instead.
     */
    private void themeImagesIn(ViewGroup parent, int color) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageDrawable(getThemedDrawable(((ImageView) child).getDrawable(), color));
                } else if (child instanceof ViewGroup) {
                    themeImagesIn((ViewGroup) child, color);
                }
            }
        }
    }

    /**
     * Adding an id twice has no effect. Nothing in this class removes ids, so an exception lasts
     * as long as the manager.
     */
    public void addMenuThemingException(Integer resourceId) {
        if (!menuThemingExceptions.contains(resourceId)) {
            menuThemingExceptions.add(resourceId);
        }
    }

    public int getDrawerType() {
        return getTheme().drawerType;
    }

    /**
     * Only drawer type 0 counts as light; the resource-based themes set 1.
     */
    public boolean isLightType() {
        return getDrawerType() == 0;
    }

    /**
     * Loads the drawable for the resource and clears its color filter. A missing resource is
     * caught and logged.
     */
    public void clearColorFilterFor(int resource) {
        try {
            Drawable d = ContextCompat.getDrawable(getActivity(), resource);
            if (d != null) {
                d.clearColorFilter();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTransparentColor() {
        LBActivity activity = getActivity();
        // Without a living activity this falls back to Color.TRANSPARENT instead of the `trans`
        // resource.
        return activity != null ? ContextCompat.getColor(activity, R.color.trans) : Color.TRANSPARENT;
    }

    /**
     * The resource helpers return 0, or an empty string, when no activity is living. A theme
     * selected at such a moment therefore ends up with zero sizes and colors.
     */
    private int getInt(int id) {
        LBActivity activity = getActivity();
        int result = 0;
        if (activity != null) {
            result = activity.getResources().getInteger(id);
        }
        return result;
    }

    /**
     * getDimension already returns pixels, and the cast truncates, so 12.6 px becomes 12.
     */
    private int getSpace(int id) {
        LBActivity activity = getActivity();
        int result = 0;
        if (activity != null) {
            result = (int) activity.getResources().getDimension(id);
        }
        return result;
    }

    private int getColor(int id) {
        LBActivity activity = getActivity();
        int result = 0;
        if (activity != null) {
            result = ContextCompat.getColor(activity, id);
        }
        return result;
    }

    private String getString(int id) {
        LBActivity activity = getActivity();
        String result = "";
        if (activity != null) {
            result = activity.getString(id);
        }
        return result;
    }

    /**
     * Returns 0 without an activity or display metrics, so callers dividing by the density have to
     * check for it.
     */
    public float getDensity() {
        LBActivity activity = getActivity();

        float result = 0.0f;
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            if (metrics != null) {
                result = metrics.density;
            }
        }
        return result;
    }

    /**
     * densityDpi returned as a float, with 0 as the fallback.
     */
    @Override
    public float getDpi() {
        LBActivity activity = getActivity();

        float result = 0.0f;
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            if (metrics != null) {
                result = metrics.densityDpi;
            }
        }
        return result;
    }

    /**
     * Blends each channel toward 255 by alpha: c becomes c × (1 − alpha) + 255 × alpha, truncated.
     * With alpha 0.5 a channel of 100 becomes 177 (50 + 127.5), and the color's own alpha moves
     * toward opaque the same way.
     */
    private int lightenColor(int color, float alpha) {
        float selectedAlpha = (float) Color.alpha(color);
        float basePercent = 1.0f - alpha;

        return Color.argb((int) (255f * (((selectedAlpha * basePercent) / 255f) + alpha)),
                (int) (255f * (((Color.red(color) * basePercent) / 255f) + alpha)),
                (int) (255f * (((Color.green(color) * basePercent) / 255f) + alpha)),
                (int) (255f * (((Color.blue(color) * basePercent) / 255f) + alpha)));
    }

    /**
     * Returns true only when road information was found with start not −1 and end after start. The
     * rendering method also requires end to lie within the text. The TextView is updated either
     * way.
     */
    public boolean setSpannableTitleForLocation(TextView textView, Location location, String text, int[] padding, int[] signPadding, int maxWidth) {
        boolean result = false;
        if (textView != null && location != null && text != null) {
            RoadInformation info = FormatUtils.getRoadInformation(text, location, getSdkManager().getGeoDbManager(), this);
            // The very small space is passed as the corner radius of the sign.
            setSpannableTitleForRoadInformation(textView, info, text, getVerySmallSpace(), padding, signPadding, maxWidth, false);
            result = info != null && info.getStart() != -1 && info.getEnd() > info.getStart();

        }
        return result;
    }


    /**
     * Null views or traffic info are ignored. Signs get small-space padding above and below and a
     * corner radius of half the very small space. With no text given, the title comes from the
     * road information or, failing that, from the location text of the traffic info.
     */
    public void setSpannableTitleForTraffic(TextView textView, TrafficInfo info, String text, int[] padding, int maxWidth, boolean noEllipsize) {
        if (textView != null && info != null) {
            int[] signPadding = new int[] {0, getSmallSpace(), 0, getSmallSpace()};

            if (text == null) {
                RoadInformation roadInformation = FormatUtils.getRoadInformation(info, this, getTranslationManager(), true);
                setSpannableTitleForRoadInformation(textView, roadInformation, roadInformation != null ? roadInformation.getTitle() : TrafficUtils.getLocationOfInfo(info, getTranslationManager()), getVerySmallSpace() / 2f, padding, signPadding, maxWidth, noEllipsize);
            } else {
                // When text is given, the road information is built from that text plus the first
                // street number, the ordinal of its number type and the country of the info.
                RoadInformation roadInformation = FormatUtils.getRoadInformation(text, FormatUtils.getFirstStreetNumber(info.getStreetNumber()), FormatUtils.getOrdinalOfStreetNumberType(info.getStreetNumberType()), info.getCountryId(), this);
                setSpannableTitleForRoadInformation(textView, roadInformation, text, getVerySmallSpace() / 2f, padding, signPadding, maxWidth, noEllipsize);
            }

        }
    }

    /**
     * Old spans are removed first, so a reused TextView does not keep a previous sign. The sign
     * span is used only when start and end are both non-negative, start < end and end ≤ text
     * length. Otherwise, or without road information, the view shows plain text in the
     * on-background color, with `padding` or zeros.
     */
    public void setSpannableTitleForRoadInformation(TextView textView, RoadInformation roadInformation, String text, float radius, int[] padding, int[] signPadding, int maxWidth, boolean noEllipsize) {
        ViewUtils.removeSpannablesFrom(textView);

        int[] textPadding = padding != null ? padding : new int[] {0,0,0,0};

        if (roadInformation != null) {
            int[] signInsets = signPadding != null ? signPadding : new int[] {0,0,0,0};

            SpannableString headlineString = new SpannableString(text);

            int clipSize = text.length();
            int start = roadInformation.getStart();
            int end = roadInformation.getEnd();
            if (start > -1 && end > -1 && start < end && end <= clipSize) {
                StreetSignBackground streetSignBackground = new StreetSignBackground(roadInformation, getVerySmallSpace(), radius, radius, getVerySmallSpace(), getVerySmallSpace());

                headlineString.setSpan(streetSignBackground, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(headlineString, TextView.BufferType.SPANNABLE);
                // With a sign, the view gets the sign insets as padding, not `padding`.
                textView.setPadding(signInsets[0], signInsets[1], signInsets[2], signInsets[3]);

                // A maxWidth above 0 shortens the text right away against that width. A value of
                // −1 turns shortening off. 0 or any other negative value waits for ViewUtils to
                // measure the view and then uses its width.
                if (!noEllipsize) {
                    if (maxWidth > 0) {
                        ellipsizeLocationSpannable(textView, roadInformation, radius, signInsets, maxWidth, streetSignBackground);
                    } else if (maxWidth != -1) {
                        ViewUtils.determineViewWidth(textView, (viewWidth) -> ellipsizeLocationSpannable(textView, roadInformation, radius, signInsets, viewWidth, streetSignBackground));
                    }
                }

                // Returning here keeps the plain-text fallback below from overwriting the span.
                return;
            }
        }

        textView.setText(text);
        textView.setTextColor(getOnBackgroundColor());
        textView.setPadding(textPadding[0], textPadding[1], textPadding[2], textPadding[3]);
    }

    /**
     * Measures the whole text as the span reports its size, and does nothing when it fits
     * maxWidth. Otherwise the cut point is found from the laid-out first line and the text is
     * rebuilt in one of three ways, depending on where that point falls relative to the sign.
     */
    private void ellipsizeLocationSpannable(TextView textView, RoadInformation roadInformation, float radius, int[] padding, int maxWidth, StreetSignBackground streetSignBackground) {
        roadInformation.getTitle();

        float size = streetSignBackground.getSize(textView.getPaint(), textView.getText(), 0, textView.getText().length(), null);

        if (maxWidth < size) {

            String ellipsizedText = roadInformation.getTitle();
            // Without a layout, the full title length is taken as the visible end.
            int index = textView.getLayout() != null ? textView.getLayout().getLineVisibleEnd(0) : ellipsizedText.length();
            // When the first line is cut, three characters are dropped to make room for the
            // ellipsis.
            if (index < ellipsizedText.length()) {
                index -= 3;
            }

            // The text check also matters for the width callback, which can arrive after the view
            // has been given different text.
            if (textView.getText().toString().equals(ellipsizedText)) { // Only ellipsize while the view still shows the title
                ViewUtils.removeSpannablesFrom(textView);

                int streetSignStart = roadInformation.getStart();
                int streetSignEnd = roadInformation.getEnd();

                // Example: the title "Turn onto A7 north" (18 characters) with the sign on 10 to
                // 12. A visible end of 15 gives index 12, which falls inside the sign, so the
                // result is "Turn onto …" without a sign. A visible end of 17 gives 14, past the
                // sign, so the next branch yields "Turn onto A7 n…" and keeps the sign.
                if (index >= streetSignStart && index <= streetSignEnd) {
                    // Cut before the street sign as it would be cut otherwise
                    textView.setText(ellipsizedText.substring(0, streetSignStart) + "\u2026", TextView.BufferType.NORMAL);
                    textView.setTextColor(getOnBackgroundColor());
                    textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
                } else if (index <= ellipsizedText.length() && index >= streetSignEnd) {
                    // Cut the text and add EllipsizeEnd to the end
                    String ellipsizedString = ellipsizedText.substring(0, index) + "\u2026";

                    // The shortened title is written back into roadInformation, so later readers
                    // of the same object see the shortened text.
                    roadInformation.setTitle(ellipsizedString);
                    SpannableString ellipsizedSpannableString = new SpannableString(ellipsizedString);

                    StreetSignBackground sss = new StreetSignBackground(roadInformation, getVerySmallSpace(), radius, radius, getVerySmallSpace(), getVerySmallSpace());
                    ellipsizedSpannableString.setSpan(sss, streetSignStart, streetSignEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(ellipsizedSpannableString, TextView.BufferType.SPANNABLE);
                } else {
                    // In any other case, cut before the street sign so nothing on it is cut.
                    textView.setText(ellipsizedText.substring(0, streetSignStart) + "\u2026", TextView.BufferType.NORMAL);
                    textView.setTextColor(getOnBackgroundColor());
                    textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
                }
            }
        }
    }

    // Always fetch the currently living activity
    private LBActivity getActivity() {
        // Returns whatever the shared manager reports as living, which can be null; this is why
        // the resource helpers check for null.
        return getSharedManager().getLivingInstance();
    }

    /**
     * Lists readable, non-directory files whose names end in "json", in any letter case. Each name
     * is returned with its last five characters removed, so "Night.json" becomes "Night". Returns
     * null when the folder does not exist.
     */
    @Override
    public String[] loadDesignStyles() {
        String path = getPublicDataPath() + USER_STYLE_DIR;
        File stylesDir = new File(path);

        if (stylesDir.exists()) {
            File[] jsonFiles = stylesDir.listFiles((dir, name) -> {
                File file = new File(dir, name);
                return !file.isDirectory() && file.canRead() && name.toLowerCase().endsWith("json");
            });

            // The names keep the order listFiles returns, which the File API does not guarantee.
            String[] result = new String[jsonFiles.length];
            int i = 0;
            for (File file : jsonFiles) {
                String fileName = file.getName();
                result[i] = fileName.substring(0, fileName.length() - 5);
                i++;
            }

            return result;
        }
        return null;
    }

    /**
     * Sends constant colors to the SDK for lane info and for the guidance symbol; none of them
     * depends on `night`.
     */
    @Override
    void updateNativeDesign(boolean night) {
        AColor overviewBackgroundColor = AColor.aclClear;
        AColor textColor = AColor.aclWhite;
        AColor highlightColor = AColor.aclGray;

        getSdkManager().setColorsLaneInfo(overviewBackgroundColor, textColor, textColor, highlightColor, textColor);

        AColor myPositionGroundColor = AColor.aclClear;
        AColor myPositionHeadColor = AColor.aclWhite;
        AColor navigationSymbolColor = AColor.aclWhite;
        AColor navigationSymbolNightColor = AColor.aclGray;

        getSdkManager().setColorsGuidanceSymbol(myPositionGroundColor, myPositionHeadColor, navigationSymbolColor, navigationSymbolNightColor);
    }

    public int getInstructionIconSize() {
        // Tablets get the tablet dimension and every other device type gets the phone one,
        // truncated to int. Unlike most helpers here, there is no check for a missing activity.
        return (int) (getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? getSharedManager().getLivingInstance().getResources().getDimension(R.dimen.navigation_instruction_icon_size_tablet) : getSharedManager().getLivingInstance().getResources().getDimension(R.dimen.navigation_instruction_icon_size_phone));
    }

    /**
     * Rounds the float result. With a scaled density of 2.625, 10 sp gives 26.25, which becomes
     * 26.
     */
    public int convertSpToPx(int dp) {
        return Math.round(convertSpToPx((float) dp));
    }

    public float convertSpToPx(float px) {
        // Unlike convertDipToPx, there is no check for a missing activity here.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px, getActivity().getResources().getDisplayMetrics());
    }

    public int convertDipToPx(int dp) {
        return Math.round(convertDipToPx((float) dp));
    }

    /**
     * 10 dp at density 2.0 gives 20 px. Without a living activity the value comes back unchanged,
     * as if the density were 1.
     */
    public float convertDipToPx(float dp) {
        return getActivity() != null ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources().getDisplayMetrics()) : dp;
    }

    /**
     * Types 1 and 7 map to the danger icon, 2 to roadworks, 4 to road blocked, 5 to weather, and
     * 65536 and 131072 to the blocked exit icon. Any other value, including 0, 3 and 6, falls back
     * to the jam icon.
     */
    @Override
    public int getDrawableResourceForTrafficType(int trafficType) {
        int resource;
        switch (trafficType) {
            case 1:
            case 7:
                resource = R.drawable.lb_icon_danger;
                break;
            case 2:
                resource = R.drawable.lb_icon_roadworks;
                break;
            case 4:
                resource = R.drawable.lb_icon_roadblocked;
                break;
            case 5:
                resource = R.drawable.lb_icon_weatherfactor;
                break;
            case 65536:
            case 131072:
                resource = R.drawable.lb_icon_exit_blocked;
                break;
            default:
                resource = R.drawable.lb_icon_jam;
                break;
        }
        return resource;
    }

    /**
     * The lifecycle callbacks do no work here; the theme state does not depend on them.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }
}
