/*
 * Implements a theme editor screen: a form of color strings, day or night type, drawer style, six
 * text sizes and six spacings, each with a live preview. Every color, size and spacing field
 * reports to the single afterTextChanged, which works out which field changed and updates its
 * color swatch, sample text size or spacer margin. The generate, apply and day/night controls turn
 * the form into an LBDesign through getDesignFromGui and pass it, with the day flag and the name,
 * to the delegate. loadDesignToSetup writes a design back into the form, and those writes drive
 * the previews again. internalOnCreateView must run first, because every view field stays null
 * until it has.
 */
package de.talvivio.navigator.screens;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.SingleTextAdapter;
import de.talvivio.navigator.base.LBDesign;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.ThemeSettingsDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.ConvertUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment containing the ui elements for theme editing
 */

public class ThemeSettingsFragment extends LBFragment<ThemeSettingsDelegate> implements ThemeSettingsScreen, TextWatcher, View.OnClickListener {

    // Ui Views
    private View themeSettingsView;
    /**
     * Action buttons; each is wired to a lambda in internalOnCreateView rather than to onClick.
     */
    private Button generateThemeButton;
    private Button loadThemeButton;
    private Button showInfoButton;
    private Button applyThemeButton;
    /**
     * Day/night choose the design type, light/dark choose the drawer type; only the day and light
     * buttons are read when a design is built.
     */
    private RadioButton dayDesignButton;
    private RadioButton nightDesignButton;
    private RadioButton lightDrawerButton;
    private RadioButton darkDrawerButton;
    /**
     * Color inputs hold raw color strings; each has a matching swatch view below whose background
     * shows the parsed color.
     */
    private EditText themeName;
    private EditText primaryText;
    private EditText primaryDarkText;
    private EditText contrastText;
    private EditText textPrimaryColor;
    private EditText textInvertedColor;
    private EditText textAlternateColor;
    private EditText backgroundText;
    private EditText overlayText;
    private View primaryIcon;
    private View darkPrimaryIcon;
    private View contrastIcon;
    private View textPrimaryIcon;
    private View textInvertedIcon;
    private View textAlternateIcon;
    private View backgroundIcon;
    private View overlayIcon;
    /**
     * Text size inputs paired with sample texts whose size follows the input.
     */
    private EditText textSizeFieldVerySmall;
    private EditText textSizeFieldSmall;
    private EditText textSizeFieldMedium;
    private EditText textSizeFieldLarge;
    private EditText textSizeFieldVeryLarge;
    private EditText textSizeFieldEnormous;
    private TextView textSizeExampleVerySmall;
    private TextView textSizeExampleSmall;
    private TextView textSizeExampleMedium;
    private TextView textSizeExampleLarge;
    private TextView textSizeExampleVeryLarge;
    private TextView textSizeExampleEnormous;
    /**
     * Spacing inputs paired with marker views whose left margin follows the input, scaled by
     * screen density.
     */
    private EditText spaceFieldVerySmall;
    private EditText spaceFieldSmall;
    private EditText spaceFieldMedium;
    private EditText spaceFieldLarge;
    private EditText spaceFieldVeryLarge;
    private EditText spaceFieldEnormous;
    private View spaceIconVerySmall;
    private View spaceIconSmall;
    private View spaceIconMedium;
    private View spaceIconLarge;
    private View spaceIconVeryLarge;
    private View spaceIconEnormous;

    /**
     * Constructor
     * @param delegate Delegate for managing the data
     */
    @Inject
    public ThemeSettingsFragment(ThemeSettingsDelegate delegate) {
        // Injection supplies the delegate that receives every design built from this form.
        super(delegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(final LayoutInflater layoutInflater, ViewGroup container) {
        // Each time the view is created, the day and night designs held by the theme settings data
        // provider are set back to null before the form is built.
        getSharedManager().getDataProviderComponent().themeSettingsDataProvider().setDayDesign(null);
        getSharedManager().getDataProviderComponent().themeSettingsDataProvider().setNightDesign(null);
        // Inflated with attachToRoot false, so the returned view is attached by the caller, not
        // here.
        this.themeSettingsView = layoutInflater.inflate(R.layout.fragment_settings_theme, container, false);
        this.generateThemeButton = themeSettingsView.findViewById(R.id.settings_theme_generate_theme_button);
        this.loadThemeButton = themeSettingsView.findViewById(R.id.settings_theme_load_theme_button);
        this.showInfoButton = themeSettingsView.findViewById(R.id.settings_theme_show_info_button);
        this.applyThemeButton = themeSettingsView.findViewById(R.id.settings_theme_apply_theme_button);
        this.dayDesignButton = themeSettingsView.findViewById(R.id.settings_theme_type_day);
        this.nightDesignButton = themeSettingsView.findViewById(R.id.settings_theme_type_night);
        this.lightDrawerButton = themeSettingsView.findViewById(R.id.settings_theme_drawer_design_light);
        this.darkDrawerButton = themeSettingsView.findViewById(R.id.settings_theme_drawer_design_dark);
        this.themeName = themeSettingsView.findViewById(R.id.settings_theme_name_text);
        this.primaryText = themeSettingsView.findViewById(R.id.settings_theme_primary_color_text);
        this.primaryDarkText = themeSettingsView.findViewById(R.id.settings_theme_primary_dark_color_text);
        this.contrastText = themeSettingsView.findViewById(R.id.settings_theme_contrast_color_text);
        this.textPrimaryColor = themeSettingsView.findViewById(R.id.settings_theme_text_primary_color_text);
        this.textInvertedColor = themeSettingsView.findViewById(R.id.settings_theme_text_inverted_color_text);
        this.textAlternateColor = themeSettingsView.findViewById(R.id.settings_theme_text_alternate_color_text);
        this.backgroundText = themeSettingsView.findViewById(R.id.settings_theme_background_color_text);
        this.overlayText = themeSettingsView.findViewById(R.id.settings_theme_overlay_color_text);
        this.primaryIcon = themeSettingsView.findViewById(R.id.settings_theme_primary_color_icon);
        this.darkPrimaryIcon = themeSettingsView.findViewById(R.id.settings_theme_primary_dark_color_icon);
        this.contrastIcon = themeSettingsView.findViewById(R.id.settings_theme_contrast_color_icon);
        this.textPrimaryIcon = themeSettingsView.findViewById(R.id.settings_theme_text_primary_color_icon);
        this.textInvertedIcon = themeSettingsView.findViewById(R.id.settings_theme_text_inverted_color_icon);
        this.textAlternateIcon = themeSettingsView.findViewById(R.id.settings_theme_text_alternate_color_icon);
        this.backgroundIcon = themeSettingsView.findViewById(R.id.settings_theme_background_color_icon);
        this.overlayIcon = themeSettingsView.findViewById(R.id.settings_theme_overlay_color_icon);
        this.textSizeFieldVerySmall = themeSettingsView.findViewById(R.id.settings_theme_very_small_text_size);
        this.textSizeFieldSmall = themeSettingsView.findViewById(R.id.settings_theme_small_text_size);
        this.textSizeFieldMedium = themeSettingsView.findViewById(R.id.settings_theme_medium_text_size);
        this.textSizeFieldLarge = themeSettingsView.findViewById(R.id.settings_theme_large_text_size);
        this.textSizeFieldVeryLarge = themeSettingsView.findViewById(R.id.settings_theme_very_large_text_size);
        this.textSizeFieldEnormous = themeSettingsView.findViewById(R.id.settings_theme_enormous_text_size);
        this.textSizeExampleVerySmall = themeSettingsView.findViewById(R.id.settings_theme_very_small_text);
        this.textSizeExampleSmall = themeSettingsView.findViewById(R.id.settings_theme_small_text);
        this.textSizeExampleMedium = themeSettingsView.findViewById(R.id.settings_theme_medium_text);
        this.textSizeExampleLarge = themeSettingsView.findViewById(R.id.settings_theme_large_text);
        this.textSizeExampleVeryLarge = themeSettingsView.findViewById(R.id.settings_theme_very_large_text);
        this.textSizeExampleEnormous = themeSettingsView.findViewById(R.id.settings_theme_enormous_text);
        this.spaceFieldVerySmall = themeSettingsView.findViewById(R.id.settings_theme_very_small_space);
        this.spaceFieldSmall = themeSettingsView.findViewById(R.id.settings_theme_small_space);
        this.spaceFieldMedium = themeSettingsView.findViewById(R.id.settings_theme_medium_space);
        this.spaceFieldLarge = themeSettingsView.findViewById(R.id.settings_theme_large_space);
        this.spaceFieldVeryLarge = themeSettingsView.findViewById(R.id.settings_theme_very_large_space);
        this.spaceFieldEnormous = themeSettingsView.findViewById(R.id.settings_theme_enormous_space);
        this.spaceIconVerySmall = themeSettingsView.findViewById(R.id.settings_theme_very_small_right);
        this.spaceIconSmall = themeSettingsView.findViewById(R.id.settings_theme_small_right);
        this.spaceIconMedium = themeSettingsView.findViewById(R.id.settings_theme_medium_right);
        this.spaceIconLarge = themeSettingsView.findViewById(R.id.settings_theme_large_right);
        this.spaceIconVeryLarge = themeSettingsView.findViewById(R.id.settings_theme_very_large_right);
        this.spaceIconEnormous = themeSettingsView.findViewById(R.id.settings_theme_enormous_right);

        // Prepare the Views that allow input and the views that display the color
        this.primaryText.addTextChangedListener(this);
        this.primaryDarkText.addTextChangedListener(this);
        this.contrastText.addTextChangedListener(this);
        this.textPrimaryColor.addTextChangedListener(this);
        this.textInvertedColor.addTextChangedListener(this);
        this.textAlternateColor.addTextChangedListener(this);
        this.backgroundText.addTextChangedListener(this);
        this.overlayText.addTextChangedListener(this);
        this.textSizeFieldVerySmall.addTextChangedListener(this);
        this.textSizeFieldSmall.addTextChangedListener(this);
        this.textSizeFieldMedium.addTextChangedListener(this);
        this.textSizeFieldLarge.addTextChangedListener(this);
        this.textSizeFieldVeryLarge.addTextChangedListener(this);
        this.textSizeFieldEnormous.addTextChangedListener(this);
        this.spaceFieldVerySmall.addTextChangedListener(this);
        this.spaceFieldSmall.addTextChangedListener(this);
        this.spaceFieldMedium.addTextChangedListener(this);
        this.spaceFieldLarge.addTextChangedListener(this);
        this.spaceFieldVeryLarge.addTextChangedListener(this);
        this.spaceFieldEnormous.addTextChangedListener(this);

        // The eight color swatches share onClick, which opens the color selection dialog.
        this.primaryIcon.setOnClickListener(this);
        this.darkPrimaryIcon.setOnClickListener(this);
        this.contrastIcon.setOnClickListener(this);
        this.textPrimaryIcon.setOnClickListener(this);
        this.textInvertedIcon.setOnClickListener(this);
        this.textAlternateIcon.setOnClickListener(this);
        this.backgroundIcon.setOnClickListener(this);
        this.overlayIcon.setOnClickListener(this);

        // Generate and apply both read the day radio button for the first argument and also build
        // the design, whose designType is taken from the same button, so the two always agree.
        this.generateThemeButton.setOnClickListener(v -> getDelegate().createJsonDesignFile(this.dayDesignButton.isChecked(), getDesignFromGui(), getDesignName()));
        this.applyThemeButton.setOnClickListener(v -> getDelegate().applyTheme(this.dayDesignButton.isChecked(), getDesignFromGui(), getDesignName()));
        this.loadThemeButton.setOnClickListener(v -> showExistingDesignsDialog());
        this.showInfoButton.setOnClickListener(v -> showExplanationDialog());

        // If a button's checked state changes, its listener passes the whole form as it stands at
        // that moment to the delegate; this also happens when loadDesignToSetup checks the buttons
        // in code.
        this.dayDesignButton.setOnCheckedChangeListener((buttonView, isChecked) -> getDelegate().onDayToggled(isChecked, getDesignFromGui()));
        this.nightDesignButton.setOnCheckedChangeListener((buttonView, isChecked) -> getDelegate().onNightToggled(isChecked, getDesignFromGui()));

        return this.themeSettingsView;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_nav_design_settings));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Create an inverted color for a given input color
     * @param color Hex RGB input color
     * @return Hex RGB Color
     */
    public int getInvertedColor(int color) {
        // Converts to HSV and turns the hue half way round the color wheel, leaving saturation and
        // value as they were. Pure red (255,0,0) has hue 0, becomes hue 180 and comes back as cyan
        // (0,255,255); hue 300 gives (300 + 180) % 360 = 120. The input alpha is not read, and
        // HSVToColor with no alpha argument returns an opaque color.
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        hsv[0] = (hsv[0] + 180) % 360;
        return Color.HSVToColor(hsv);
    }

    @Override
    public void updateLanguage(String language) {

    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {

    }

    @Override
    public String getScreenTag() {
        return "THEME_SETTINGS_SCREEN";
    }

    /**
     * Get a design defined by the GUI contents
     * @return The design
     */
    public LBDesign getDesignFromGui() {
        // getDesignName substitutes "CustomDesign" when the name field is empty.
        String mDesignName = getDesignName();
        // 0 means day and 1 night; only the day button decides, so with neither checked the type
        // is night.
        int mDesignType = this.dayDesignButton.isChecked() ? 0 : 1;
        // Color strings are stored exactly as typed, without parsing, so text such as "#12" that
        // the preview rejects still ends up in the design.
        String mPrimary = this.primaryText.getText().toString();
        String mPrimaryDark = this.primaryDarkText.getText().toString();
        String mContrast = this.contrastText.getText().toString();
        String mTextPrimary = this.textPrimaryColor.getText().toString();
        String mTextInverse = this.textInvertedColor.getText().toString();
        String mTextAlternate = this.textAlternateColor.getText().toString();
        String mBackground = this.backgroundText.getText().toString();
        String mOverlay = this.overlayText.getText().toString();
        // drawerType is 0 only when the light button is checked; the dark button is not read, so
        // with neither checked the result is 1.
        int mDrawerType = !this.lightDrawerButton.isChecked() ? 1 : 0;
        String mVerySmallText = this.textSizeFieldVerySmall.getText().toString();
        String mSmallText = this.textSizeFieldSmall.getText().toString();
        String mMediumText = this.textSizeFieldMedium.getText().toString();
        String mLargeText = this.textSizeFieldLarge.getText().toString();
        String mVeryLargeText = this.textSizeFieldVeryLarge.getText().toString();
        String mEnormousText = this.textSizeFieldEnormous.getText().toString();
        String mVerySmallSpace = this.spaceFieldVerySmall.getText().toString();
        String mSmallSpace = this.spaceFieldSmall.getText().toString();
        String mMediumSpace = this.spaceFieldMedium.getText().toString();
        String mLargeSpace = this.spaceFieldLarge.getText().toString();
        String mVeryLargeSpace = this.spaceFieldVeryLarge.getText().toString();
        String mEnormousSpace = this.spaceFieldEnormous.getText().toString();

        LBDesign design = new LBDesign();
        design.name = mDesignName;
        design.designType = mDesignType;
        design.primaryColor = mPrimary;
        design.darkPrimaryColor = mPrimaryDark;
        design.contrastColor = mContrast;
        design.primaryTextColor = mTextPrimary;
        design.invertedTextColor = mTextInverse;
        design.alternateTextColor = mTextAlternate;
        design.backgroundColor = mBackground;
        design.overlayColor = mOverlay;
        design.drawerType = mDrawerType;
        // Each size falls back to a fixed value through ConvertUtils.stringToInt: text 10, 15, 20,
        // 25, 30, 40 and spacing 5, 10, 15, 20, 25, 30. afterTextChanged uses the same values per
        // field, so a change to one should be made in both places.
        design.verySmallTextSize = ConvertUtils.stringToInt(mVerySmallText, 10);
        design.smallTextSize = ConvertUtils.stringToInt(mSmallText, 15);
        design.mediumTextSize = ConvertUtils.stringToInt(mMediumText, 20);
        design.largeTextSize = ConvertUtils.stringToInt(mLargeText, 25);
        design.veryLargeTextSize = ConvertUtils.stringToInt(mVeryLargeText, 30);
        design.enormousTextSize = ConvertUtils.stringToInt(mEnormousText, 40);
        design.verySmallSpace = ConvertUtils.stringToInt(mVerySmallSpace, 5);
        design.smallSpace = ConvertUtils.stringToInt(mSmallSpace, 10);
        design.mediumSpace = ConvertUtils.stringToInt(mMediumSpace, 15);
        design.largeSpace = ConvertUtils.stringToInt(mLargeSpace, 20);
        design.veryLargeSpace = ConvertUtils.stringToInt(mVeryLargeSpace, 25);
        design.enormousSpace = ConvertUtils.stringToInt(mEnormousSpace, 30);

        return design;
    }

    /**
     * Load all design data to update the theme setup UI elements
     * @param design The design to be used
     */
    @Override
    public void loadDesignToSetup(LBDesign design) {
        // A null design leaves the form exactly as it was.
        if (design != null) {
            this.themeName.setText(design.name);
            // A designType other than 0 or 1 leaves both type buttons unchanged; setting a button
            // here can fire the toggle listeners, which then see color fields not yet overwritten
            // below.
            if (design.designType == 0) {
                this.dayDesignButton.setChecked(true);
            } else if (design.designType == 1) {
                this.nightDesignButton.setChecked(true);
            }

            // Every setText here fires afterTextChanged, so swatches, sample sizes and spacer
            // margins follow the loaded values without a separate refresh.
            this.primaryText.setText(design.primaryColor);
            this.primaryDarkText.setText(design.darkPrimaryColor);
            this.contrastText.setText(design.contrastColor);
            this.textPrimaryColor.setText(design.primaryTextColor);
            this.textInvertedColor.setText(design.invertedTextColor);
            this.textAlternateColor.setText(design.alternateTextColor);
            this.backgroundText.setText(design.backgroundColor);
            this.overlayText.setText(design.overlayColor);

            // Any drawerType other than 0 is shown as the dark drawer; both buttons are set
            // explicitly so the pair never ends up both checked.
            if (design.drawerType == 0) {
                this.lightDrawerButton.setChecked(true);
                this.darkDrawerButton.setChecked(false);
            } else {
                this.lightDrawerButton.setChecked(false);
                this.darkDrawerButton.setChecked(true);
            }

            // Concatenating with an empty string turns each int into decimal text, for example 20
            // into "20", which getDesignFromGui can read back.
            this.textSizeFieldVerySmall.setText(design.verySmallTextSize + "");
            this.textSizeFieldSmall.setText(design.smallTextSize + "");
            this.textSizeFieldMedium.setText(design.mediumTextSize + "");
            this.textSizeFieldLarge.setText(design.largeTextSize + "");
            this.textSizeFieldVeryLarge.setText(design.veryLargeTextSize + "");
            this.textSizeFieldEnormous.setText(design.enormousTextSize + "");

            this.spaceFieldVerySmall.setText(design.verySmallSpace + "");
            this.spaceFieldSmall.setText(design.smallSpace + "");
            this.spaceFieldMedium.setText(design.mediumSpace + "");
            this.spaceFieldLarge.setText(design.largeSpace + "");
            this.spaceFieldVeryLarge.setText(design.veryLargeSpace + "");
            this.spaceFieldEnormous.setText(design.enormousSpace + "");
        }
    }

    /**
     * Show a dialog with the newly created design
     * @param fileName The newly created file name
     */
    @Override
    public void showDesignCreatedDialog(String fileName) {
        // The file is looked up under the public data path in User/Styles with a .json suffix, so
        // fileName must be passed without its extension.
        String designPath = getPublicDataPath() + "User/Styles/" + fileName + ".json";
        String designText;
        File file = new File(designPath);

        // The file is read line by line and a newline is added after each one, so the dialog shows
        // the JSON with its line breaks and a final newline.
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            designText = text.toString();

            // The dialog is only built once the whole file has been read; on an IOException no
            // dialog appears and only the stack trace is printed.
            LBDialog dialog = new LBDialog(themeSettingsView.getContext(), getSharedManager());
            dialog.setTitle(getString(R.string.lb_string_theme_design_created));
            dialog.setMessage(designText);
            dialog.addButton(getString(R.string.lb_string_button_ok), (view, dialog1) -> dialog1.hide());
            dialog.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show a dialog with a list of all available designs
     */
    private void showExistingDesignsDialog() {
        LBDialog dialog = new LBDialog(themeSettingsView.getContext(), getSharedManager());
        dialog.setTitle(getString(R.string.lb_string_theme_design_explorer));

        // A null result from loadDesignStyles shows the "no designs found" message; an empty array
        // takes the list branch and shows an empty list.
        String[] designStyles = this.getDesignManager().loadDesignStyles();
        if (designStyles != null) {
            // The array is copied into a list that the click callback also captures, so a position
            // from the adapter maps straight to a style name.
            List<String> styleList = new ArrayList<>(Arrays.asList(designStyles));
            SingleTextAdapter adapter = new SingleTextAdapter(getSharedManager(), styleList, (position, text) -> {
                // Tapping an entry asks the delegate to load that style file and closes the
                // dialog; whatever the load produces comes back through the delegate.
                String designFile = styleList.get(position);
                getDelegate().loadJsonDesignFile(designFile);
                dialog.hide();
            });
            RecyclerView rv = new RecyclerView(themeSettingsView.getContext());
            rv.setAdapter(adapter);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            // SRC_IN keeps the divider's shape but paints it entirely in the design manager's list
            // separator color.
            itemDecoration.getDrawable().setColorFilter(this.getDesignManager().getListSeparatorColor(), PorterDuff.Mode.SRC_IN);
            rv.addItemDecoration(itemDecoration);
            // The message is set to an empty string so only the list appears in the dialog body.
            dialog.setMessage("");
            dialog.setCustomView(rv);
        } else {
            dialog.setMessage(themeSettingsView.getContext().getString(R.string.lb_string_theme_no_designs_found));
        }

        // Both branches get a cancel button that just hides the dialog.
        dialog.addButton(getString(R.string.lb_string_buttonCancel), (view, dialog1) -> dialog1.hide());
        dialog.show();
    }

    /**
     * Show a dialog about the theme editor
     */
    private void showExplanationDialog() {
        LBDialog dialog = new LBDialog(themeSettingsView.getContext(), getSharedManager());
        dialog.setTitle(getString(R.string.lb_string_theme_design_guide));
        dialog.setMessage(getString(R.string.lb_string_settings_theme_info));
        dialog.addButton(getString(R.string.lb_string_button_ok), (view, dialog1) -> dialog1.hide());
        dialog.show();
    }

    @Override
    public void beforeTextChanged (CharSequence charSequence,int i, int i1, int i2){

    }

    @Override
    public void onTextChanged (CharSequence charSequence,int i, int i1, int i2){

    }

    /**
     * Update views depending on the input possibilities
     * @param editable Editable that needs an update
     */
    @Override
    public void afterTextChanged(Editable editable){
        // Screen density converts spacing values to pixels in the spacing branches; it is read on
        // every change, even for color fields.
        float mScale = this.getDesignManager().getDensity();
        try {
            // The changed Editable is matched by comparing its hash code with each field's current
            // text hash code, in the fixed order below; only the first equal branch runs, and if
            // none matches nothing changes.
            if (editable.hashCode() == this.primaryText.getText().hashCode()) {
                // Color.parseColor accepts text such as "#FF0000" or a known color name; partial
                // input while typing, such as "#12", throws and the swatch keeps its last color.
                int color = Color.parseColor(editable.toString());
                this.primaryIcon.setBackgroundColor(color);
            } else if (editable.hashCode() == this.primaryDarkText.getText().hashCode()) {
                int color = Color.parseColor(editable.toString());
                this.darkPrimaryIcon.setBackgroundColor(color);
            } else if (editable.hashCode() == this.contrastText.getText().hashCode()) {
                int color = Color.parseColor(editable.toString());
                this.contrastIcon.setBackgroundColor(color);
            } else if (editable.hashCode() == this.textPrimaryColor.getText().hashCode()) {
                int color = Color.parseColor(editable.toString());
                this.textPrimaryIcon.setBackgroundColor(color);
                // A new primary text color also repaints the inverted swatch with the hue-rotated
                // color, but the inverted text field itself is not changed, so it and its swatch
                // can disagree until that field is edited.
                int inverted = this.getInvertedColor(color);
                this.textInvertedIcon.setBackgroundColor(inverted);
            } else if (editable.hashCode() == this.textInvertedColor.getText().hashCode()) {
                int color = Color.parseColor(editable.toString());
                this.textInvertedIcon.setBackgroundColor(color);
            } else if (editable.hashCode() == this.textAlternateColor.getText().hashCode()) {
                int color = Color.parseColor(editable.toString());
                this.textAlternateIcon.setBackgroundColor(color);
            } else if (editable.hashCode() == this.backgroundText.getText().hashCode()) {
                int color = Color.parseColor(editable.toString());
                this.backgroundIcon.setBackgroundColor(color);
            } else if (editable.hashCode() == this.overlayText.getText().hashCode()) {
                int color = Color.parseColor(editable.toString());
                this.overlayIcon.setBackgroundColor(color);
            } else if (editable.hashCode() == this.textSizeFieldVerySmall.getText().hashCode()) {
                // TextView.setTextSize with a single number uses scaled pixels, so the value 10
                // shows the sample at 10sp; unparsable text falls back to the same default as
                // getDesignFromGui.
                int mVerySmallText = ConvertUtils.stringToInt(editable.toString(), 10);
                this.textSizeExampleVerySmall.setTextSize(mVerySmallText);
            } else if (editable.hashCode() == this.textSizeFieldSmall.getText().hashCode()) {
                int mSmallText = ConvertUtils.stringToInt(editable.toString(), 15);
                this.textSizeExampleSmall.setTextSize(mSmallText);
            } else if (editable.hashCode() == this.textSizeFieldMedium.getText().hashCode()) {
                int mMediumText = ConvertUtils.stringToInt(editable.toString(), 20);
                this.textSizeExampleMedium.setTextSize(mMediumText);
            } else if (editable.hashCode() == this.textSizeFieldLarge.getText().hashCode()) {
                int mLargeText = ConvertUtils.stringToInt(editable.toString(), 25);
                this.textSizeExampleLarge.setTextSize(mLargeText);
            } else if (editable.hashCode() == this.textSizeFieldVeryLarge.getText().hashCode()) {
                int mVeryLargeText = ConvertUtils.stringToInt(editable.toString(), 30);
                this.textSizeExampleVeryLarge.setTextSize(mVeryLargeText);
            } else if (editable.hashCode() == this.textSizeFieldEnormous.getText().hashCode()) {
                int mEnormousText = ConvertUtils.stringToInt(editable.toString(), 40);
                this.textSizeExampleEnormous.setTextSize(mEnormousText);
            } else if (editable.hashCode() == this.spaceFieldVerySmall.getText().hashCode()) {
                // The value is multiplied by density and truncated to whole pixels: "12" at
                // density 2.0 gives 24px, and the default 5 at density 1.5 gives 7.5, stored as 7.
                int spaceSize = (int) (ConvertUtils.stringToInt(editable.toString(), 5) * mScale);
                // The cast requires the marker's parent to be a RelativeLayout; a
                // ClassCastException is not among the caught exceptions.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.spaceIconVerySmall.getLayoutParams();
                params.leftMargin = spaceSize;
                // Setting the params again is what makes the view lay itself out with the new
                // margin.
                this.spaceIconVerySmall.setLayoutParams(params);
            } else if (editable.hashCode() == this.spaceFieldSmall.getText().hashCode()) {
                int spaceSize = (int) (ConvertUtils.stringToInt(editable.toString(), 10) * mScale);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.spaceIconSmall.getLayoutParams();
                params.leftMargin = spaceSize;
                this.spaceIconSmall.setLayoutParams(params);
            } else if (editable.hashCode() == this.spaceFieldMedium.getText().hashCode()) {
                int spaceSize = (int) (ConvertUtils.stringToInt(editable.toString(), 15) * mScale);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.spaceIconMedium.getLayoutParams();
                params.leftMargin = spaceSize;
                this.spaceIconMedium.setLayoutParams(params);
            } else if (editable.hashCode() == this.spaceFieldLarge.getText().hashCode()) {
                int spaceSize = (int) (ConvertUtils.stringToInt(editable.toString(), 20) * mScale);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.spaceIconLarge.getLayoutParams();
                params.leftMargin = spaceSize;
                this.spaceIconLarge.setLayoutParams(params);
            } else if (editable.hashCode() == this.spaceFieldVeryLarge.getText().hashCode()) {
                int spaceSize = (int) (ConvertUtils.stringToInt(editable.toString(), 25) * mScale);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.spaceIconVeryLarge.getLayoutParams();
                params.leftMargin = spaceSize;
                this.spaceIconVeryLarge.setLayoutParams(params);
            } else if (editable.hashCode() == this.spaceFieldEnormous.getText().hashCode()) {
                int spaceSize = (int) (ConvertUtils.stringToInt(editable.toString(), 30) * mScale);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.spaceIconEnormous.getLayoutParams();
                params.leftMargin = spaceSize;
                this.spaceIconEnormous.setLayoutParams(params);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show a dialog for doing a color selection
     * @param view Clicked view
     */
    @Override
    public void onClick(View view) {
        // Every color swatch opens the same dialog, with a title, a fixed message and an OK button
        // that hides it.
        LBDialog dialog = new LBDialog(themeSettingsView.getContext(), getSharedManager());
        dialog.setTitle(getString(R.string.lb_string_theme_color_selection));
        dialog.setMessage("Color Picker Development almost finished... Remaining: Replace hardcoded strings and write java doc");
        dialog.addButton(getString(R.string.lb_string_button_ok), (view1, dialog1) -> {
            dialog1.hide();
            view.getId();
        });
        dialog.show();
    }

    /**
     * Get the name of the design
     * @return Name of the design or default: "CustomDesign"
     */
    private String getDesignName() {
        String mName;
        // The null check covers calls made before internalOnCreateView has assigned the field; an
        // empty name also falls back to the default.
        if (this.themeName != null && this.themeName.getText().toString().length() > 0) {
            mName = this.themeName.getText().toString();
        } else {
            mName = "CustomDesign";
        }
        return mName;
    }
}
