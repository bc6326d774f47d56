/*
 * Edits and saves a pair of day and night designs as one JSON style file under User/Styles/ in the
 * public data path. The designs held in the data provider are turned into nested JSON and written
 * out. The nesting is the name at the root, then a day object and a night object, each with a
 * color, text size and space group. Reading goes the other way and fills any missing entry with a
 * default. applyTheme chains the two: it writes the file, reads it back, hands both designs to the
 * design manager and refreshes the screens.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.base.LBDesign;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ThemeSettingsDataProvider;
import de.talvivio.navigator.screens.ThemeSettingsScreen;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DataUtils;

import java.io.File;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance lives per activity scope. The screen it drives comes from the screen manager, and
 * the designs being edited live in the injected data provider.
 */
@ActivityScope
public class ThemeSettingsDelegate extends LBDelegate<ThemeSettingsScreen, ThemeSettingsDataProvider> {

    /**
     * Names of the three groups inside each day or night object: colors are stored as strings,
     * text sizes and spacings as integers.
     */
    static final String THEME_COLOR_LIST_KEY = "THEME_COLOR";
    static final String THEME_TEXT_SIZE_LIST_KEY = "THEME_TEXT_SIZE";
    static final String THEME_SPACE_LIST_KEY = "THEME_SPACE";

    /**
     * Root keys are the day object, the night object and the theme name. The remaining keys name
     * the entries of the color group, including the drawer type, which is stored as LIGHT or DARK.
     */
    static final String THEME_TYPE_DAY_KEY = "THEME_TYPE_DAY";
    static final String THEME_TYPE_NIGHT_KEY = "THEME_TYPE_NIGHT";
    static final String THEME_NAME_KEY = "THEME_NAME";
    static final String THEME_PRIMARY_COLOR_KEY = "THEME_PRIMARY_COLOR";
    static final String THEME_DARK_PRIMARY_COLOR_KEY = "THEME_DARK_PRIMARY_COLOR";
    static final String THEME_CONTRAST_COLOR_KEY = "THEME_CONTRAST_COLOR";
    static final String THEME_PRIMARY_TEXT_COLOR_KEY = "THEME_PRIMARY_TEXT_COLOR";
    static final String THEME_INVERTED_TEXT_COLOR_KEY = "THEME_INVERTED_TEXT_COLOR";
    static final String THEME_ALTERNATE_TEXT_COLOR_KEY = "THEME_ALTERNATE_TEXT_COLOR";
    static final String THEME_BACKGROUND_COLOR_KEY = "THEME_BACKGROUND_COLOR";
    static final String THEME_OVERLAY_COLOR_KEY = "THEME_OVERLAY_COLOR";
    static final String THEME_DEFAULT_BUTTON_COLOR_KEY = "THEME_DEFAULT_BUTTON_COLOR";
    static final String THEME_CONTRAST_BUTTON_COLOR_KEY = "THEME_CONTRAST_BUTTON_COLOR";
    static final String THEME_DRAWER_TYPE_KEY = "THEME_DRAWER_TYPE";

    /**
     * Entries of the text size group; when parsed, missing ones default to 10, 15, 20, 25, 30 and
     * 40 in this order.
     */
    static final String THEME_TEXT_SIZE_VERY_SMALL_KEY = "THEME_TEXT_SIZE_VERY_SMALL";
    static final String THEME_TEXT_SIZE_SMALL_KEY = "THEME_TEXT_SIZE_SMALL";
    static final String THEME_TEXT_SIZE_MEDIUM_KEY = "THEME_TEXT_SIZE_MEDIUM";
    static final String THEME_TEXT_SIZE_LARGE_KEY = "THEME_TEXT_SIZE_LARGE";
    static final String THEME_TEXT_SIZE_VERY_LARGE_KEY = "THEME_TEXT_SIZE_VERY_LARGE";
    static final String THEME_TEXT_SIZE_ENORMOUS_KEY = "THEME_TEXT_SIZE_ENORMOUS";

    /**
     * Entries of the space group; when parsed, missing ones default to 5, 10, 15, 20, 25 and 30 in
     * this order.
     */
    static final String THEME_SPACE_VERY_SMALL_KEY = "THEME_SPACE_VERY_SMALL";
    static final String THEME_SPACE_SMALL_KEY = "THEME_SPACE_SMALL";
    static final String THEME_SPACE_MEDIUM_KEY = "THEME_SPACE_MEDIUM";
    static final String THEME_SPACE_LARGE_KEY = "THEME_SPACE_LARGE";
    static final String THEME_SPACE_VERY_LARGE_KEY = "THEME_SPACE_VERY_LARGE";
    static final String THEME_SPACE_ENORMOUS_KEY = "THEME_SPACE_ENORMOUS";

    /**
     * Only the data provider comes through the constructor. The shared manager used for logging is
     * injected after construction, so it is not available here.
     */
    @Inject
    public ThemeSettingsDelegate(ThemeSettingsDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public ThemeSettingsScreen getScreen() {
        return getScreenManager().getThemeSettingsScreen();
    }

    /**
     * Nothing to do on resume, pause or stop, since all edit state is kept in the data provider.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Returns true only when both halves of the named file were parsed and stored in the data
     * provider. A missing group or a value of the wrong type raises JSONException, which is logged
     * and reported as false.
     */
    public boolean loadDesignFromStorage(String themeName) {
        try {
            return loadDesignFromStorageInternal(themeName);
        } catch (JSONException e) {
            getSharedManager().logException(e);
            return false;
        }
    }

    /**
     * Parses both halves before touching the data provider, so a file with a broken night half
     * also leaves the current day design unchanged. A missing or empty file gives a null object
     * and ends at false.
     */
    private boolean loadDesignFromStorageInternal(String themeName) throws JSONException {
        JSONObject jsonObject = getDesignJsonForName(themeName);
        if (jsonObject != null) {
            LBDesign dayDesign = parseJsonInternal(jsonObject, 0);
            if (dayDesign != null) {
                // The parser does not set designType, so it is stamped here: 0 for day, 1 for
                // night.
                dayDesign.designType = 0;
            }
            LBDesign nightDesign = parseJsonInternal(jsonObject, 1);
            if (nightDesign != null) {
                nightDesign.designType = 1;
            }

            if (dayDesign != null && nightDesign != null) {
                getDataProvider().setDayDesign(dayDesign);
                getDataProvider().setNightDesign(nightDesign);
                return true;
            }
        }
        return false;
    }

    /**
     * A null object, such as when no file was found, or any JSONException yields null instead of
     * an exception.
     */
    LBDesign parseJson(JSONObject jsonObject, int type) {
        if (jsonObject == null) {
            return null;
        }
        try {
            return parseJsonInternal(jsonObject, type);
        } catch (JSONException e) {
            getSharedManager().logException(e);
        }
        return null;
    }

    /**
     * Reads the half selected by type from the root object and builds one LBDesign. Only the three
     * groups are required; every entry inside them falls back to a default, as does the theme
     * name.
     */
    private LBDesign parseJsonInternal(JSONObject jsonObject, int type) throws JSONException {
        JSONObject listObject = null;
        // 0 = day, 1 = night
        switch (type) {
            // getJSONObject throws JSONException when the key is absent, so a file lacking this
            // half fails here rather than returning null.
            case 0:
                listObject = jsonObject.getJSONObject(THEME_TYPE_DAY_KEY);
                break;
            case 1:
                listObject = jsonObject.getJSONObject(THEME_TYPE_NIGHT_KEY);
                break;
        }

        // listObject stays null only for a type other than 0 or 1, which is logged and gives null.
        if (listObject != null) {
            // The name is read from the root, so the day and night designs built from one file
            // share it.
            String name = jsonObject.has(THEME_NAME_KEY)
                    ? jsonObject.getString(THEME_NAME_KEY) : "CustomDesign";

            // These groups are mandatory: a missing one throws JSONException up to the caller.
            JSONObject colorList = listObject.getJSONObject(THEME_COLOR_LIST_KEY);
            JSONObject textSizeList = listObject.getJSONObject(THEME_TEXT_SIZE_LIST_KEY);
            JSONObject spaceList = listObject.getJSONObject(THEME_SPACE_LIST_KEY);

            // Each color is kept as the string found in the file; no format check is made here.
            String primaryColor = colorList.has(THEME_PRIMARY_COLOR_KEY)
                    ? colorList.getString(THEME_PRIMARY_COLOR_KEY) : "#c7101e";
            String darkPrimaryColor = colorList.has(THEME_DARK_PRIMARY_COLOR_KEY)
                    ? colorList.getString(THEME_DARK_PRIMARY_COLOR_KEY) : "#b30f1c";
            String contrastColor = colorList.has(THEME_CONTRAST_COLOR_KEY)
                    ? colorList.getString(THEME_CONTRAST_COLOR_KEY) : "#000000";
            String primaryTextColor = colorList.has(THEME_PRIMARY_TEXT_COLOR_KEY)
                    ? colorList.getString(THEME_PRIMARY_TEXT_COLOR_KEY) : "#000000";
            String invertedTextColor = colorList.has(THEME_INVERTED_TEXT_COLOR_KEY)
                    ? colorList.getString(THEME_INVERTED_TEXT_COLOR_KEY) : "#FFFFFF";
            String alternateTextColor = colorList.has(THEME_ALTERNATE_TEXT_COLOR_KEY)
                    ? colorList.getString(THEME_ALTERNATE_TEXT_COLOR_KEY) : "#6C6C6C";
            String backgroundColor = colorList.has(THEME_BACKGROUND_COLOR_KEY)
                    ? colorList.getString(THEME_BACKGROUND_COLOR_KEY) : "#FFFFFF";
            String overlayColor = colorList.has(THEME_OVERLAY_COLOR_KEY)
                    ? colorList.getString(THEME_OVERLAY_COLOR_KEY) : "#CCFFFFFF";
            String defaultButtonColor = colorList.has(THEME_DEFAULT_BUTTON_COLOR_KEY)
                    ? colorList.getString(THEME_DEFAULT_BUTTON_COLOR_KEY) : "#cccccc";
            String contrastButtonColor = colorList.has(THEME_CONTRAST_BUTTON_COLOR_KEY)
                    ? colorList.getString(THEME_CONTRAST_BUTTON_COLOR_KEY) : "#4E5FFF";
            String drawerType = colorList.has(THEME_DRAWER_TYPE_KEY)
                    ? colorList.getString(THEME_DRAWER_TYPE_KEY) : "LIGHT";

            // getInt throws JSONException for a value that cannot be read as a number. The int
            // result is widened to long here and narrowed back to int below without loss.
            long verySmallTextSize = textSizeList.has(THEME_TEXT_SIZE_VERY_SMALL_KEY)
                    ? textSizeList.getInt(THEME_TEXT_SIZE_VERY_SMALL_KEY) : 10;
            long smallTextSize = textSizeList.has(THEME_TEXT_SIZE_SMALL_KEY)
                    ? textSizeList.getInt(THEME_TEXT_SIZE_SMALL_KEY) : 15;
            long mediumTextSize = textSizeList.has(THEME_TEXT_SIZE_MEDIUM_KEY)
                    ? textSizeList.getInt(THEME_TEXT_SIZE_MEDIUM_KEY) : 20;
            long largeTextSize = textSizeList.has(THEME_TEXT_SIZE_LARGE_KEY)
                    ? textSizeList.getInt(THEME_TEXT_SIZE_LARGE_KEY) : 25;
            long veryLargeTextSize = textSizeList.has(THEME_TEXT_SIZE_VERY_LARGE_KEY)
                    ? textSizeList.getInt(THEME_TEXT_SIZE_VERY_LARGE_KEY) : 30;
            long enormousTextSize = textSizeList.has(THEME_TEXT_SIZE_ENORMOUS_KEY)
                    ? textSizeList.getInt(THEME_TEXT_SIZE_ENORMOUS_KEY) : 40;

            long verySmallSpace = spaceList.has(THEME_SPACE_VERY_SMALL_KEY)
                    ? spaceList.getInt(THEME_SPACE_VERY_SMALL_KEY) : 5;
            long smallSpace = spaceList.has(THEME_SPACE_SMALL_KEY)
                    ? spaceList.getInt(THEME_SPACE_SMALL_KEY) : 10;
            long mediumSpace = spaceList.has(THEME_SPACE_MEDIUM_KEY)
                    ? spaceList.getInt(THEME_SPACE_MEDIUM_KEY) : 15;
            long largeSpace = spaceList.has(THEME_SPACE_LARGE_KEY)
                    ? spaceList.getInt(THEME_SPACE_LARGE_KEY) : 20;
            long veryLargeSpace = spaceList.has(THEME_SPACE_VERY_LARGE_KEY)
                    ? spaceList.getInt(THEME_SPACE_VERY_LARGE_KEY) : 25;
            long enormousSpace = spaceList.has(THEME_SPACE_ENORMOUS_KEY)
                    ? spaceList.getInt(THEME_SPACE_ENORMOUS_KEY) : 30;

            LBDesign design = new LBDesign();
            design.name = name;
            design.primaryColor = primaryColor;
            design.darkPrimaryColor = darkPrimaryColor;
            design.contrastColor = contrastColor;
            design.primaryTextColor = primaryTextColor;
            design.invertedTextColor = invertedTextColor;
            design.alternateTextColor = alternateTextColor;
            design.backgroundColor = backgroundColor;
            design.overlayColor = overlayColor;
            design.defaultButtonColor = defaultButtonColor;
            design.contrastButtonColor = contrastButtonColor;
            // Only the exact string LIGHT maps to 0; any other value, such as DARK or light, maps
            // to 1. The writer emits LIGHT for 0 and DARK otherwise, so the value survives a save
            // and reload.
            design.drawerType = drawerType.equals("LIGHT") ? 0 : 1;
            design.verySmallTextSize = (int) verySmallTextSize;
            design.smallTextSize = (int) smallTextSize;
            design.mediumTextSize = (int) mediumTextSize;
            design.largeTextSize = (int) largeTextSize;
            design.veryLargeTextSize = (int) veryLargeTextSize;
            design.enormousTextSize = (int) enormousTextSize;
            design.verySmallSpace = (int) verySmallSpace;
            design.smallSpace = (int) smallSpace;
            design.mediumSpace = (int) mediumSpace;
            design.largeSpace = (int) largeSpace;
            design.veryLargeSpace = (int) veryLargeSpace;
            design.enormousSpace = (int) enormousSpace;
            return design;
        } else {
            log(LogTag.THEME_SETTINGS_DELEGATE, "Design parsing error occurred! Unknown json type detected: " + type);
        }
        return null;
    }

    /**
     * Serializes the provider's current day and night designs; a JSONException is logged and null
     * is returned.
     */
    private JSONObject parseDesigns(ThemeSettingsDataProvider dataProvider, String themeName) {
        JSONObject jsonObject = null;
        try {
            jsonObject = parseDesignsInternal(dataProvider.getDayDesign(),
                    dataProvider.getNightDesign(), themeName);
        } catch (JSONException e) {
            getSharedManager().logException(e);
        }
        return jsonObject;
    }

    /**
     * Both designs must be non-null. Every field is written under the same key that
     * parseJsonInternal reads, so a file written here can be read back by it.
     */
    private JSONObject parseDesignsInternal(LBDesign dayDesign, LBDesign nightDesign, String themeName) throws JSONException {
        //create the json object
        JSONObject jsonObject = new JSONObject();

        // Put the name
        jsonObject.put(THEME_NAME_KEY, themeName);

        // Put the theme into day or night list
        JSONObject dayListObject = new JSONObject();
        JSONObject nightListObject = new JSONObject();

        // Six group objects, one per group and half, are filled first and nested under the day and
        // night containers afterwards.
        JSONObject colorDayList = new JSONObject();
        JSONObject colorNightList = new JSONObject();
        JSONObject textSizeDayList = new JSONObject();
        JSONObject textSizeNightList = new JSONObject();
        JSONObject spaceDayList = new JSONObject();
        JSONObject spaceNightList = new JSONObject();

        colorDayList.put(THEME_PRIMARY_COLOR_KEY, dayDesign.primaryColor);
        colorDayList.put(THEME_DARK_PRIMARY_COLOR_KEY, dayDesign.darkPrimaryColor);
        colorDayList.put(THEME_CONTRAST_COLOR_KEY, dayDesign.contrastColor);
        colorDayList.put(THEME_PRIMARY_TEXT_COLOR_KEY, dayDesign.primaryTextColor);
        colorDayList.put(THEME_INVERTED_TEXT_COLOR_KEY, dayDesign.invertedTextColor);
        colorDayList.put(THEME_ALTERNATE_TEXT_COLOR_KEY, dayDesign.alternateTextColor);
        colorDayList.put(THEME_BACKGROUND_COLOR_KEY, dayDesign.backgroundColor);
        colorDayList.put(THEME_OVERLAY_COLOR_KEY, dayDesign.overlayColor);
        colorDayList.put(THEME_DEFAULT_BUTTON_COLOR_KEY, dayDesign.defaultButtonColor);
        colorDayList.put(THEME_CONTRAST_BUTTON_COLOR_KEY, dayDesign.contrastButtonColor);
        colorDayList.put(THEME_DRAWER_TYPE_KEY, dayDesign.drawerType == 0 ? "LIGHT" : "DARK");
        textSizeDayList.put(THEME_TEXT_SIZE_VERY_SMALL_KEY, dayDesign.verySmallTextSize);
        textSizeDayList.put(THEME_TEXT_SIZE_SMALL_KEY, dayDesign.smallTextSize);
        textSizeDayList.put(THEME_TEXT_SIZE_MEDIUM_KEY, dayDesign.mediumTextSize);
        textSizeDayList.put(THEME_TEXT_SIZE_LARGE_KEY, dayDesign.largeTextSize);
        textSizeDayList.put(THEME_TEXT_SIZE_VERY_LARGE_KEY, dayDesign.veryLargeTextSize);
        textSizeDayList.put(THEME_TEXT_SIZE_ENORMOUS_KEY, dayDesign.enormousTextSize);
        spaceDayList.put(THEME_SPACE_VERY_SMALL_KEY, dayDesign.verySmallSpace);
        spaceDayList.put(THEME_SPACE_SMALL_KEY, dayDesign.smallSpace);
        spaceDayList.put(THEME_SPACE_MEDIUM_KEY, dayDesign.mediumSpace);
        spaceDayList.put(THEME_SPACE_LARGE_KEY, dayDesign.largeSpace);
        spaceDayList.put(THEME_SPACE_VERY_LARGE_KEY, dayDesign.veryLargeSpace);
        spaceDayList.put(THEME_SPACE_ENORMOUS_KEY, dayDesign.enormousSpace);

        // The night half mirrors the day half key for key.
        colorNightList.put(THEME_PRIMARY_COLOR_KEY, nightDesign.primaryColor);
        colorNightList.put(THEME_DARK_PRIMARY_COLOR_KEY, nightDesign.darkPrimaryColor);
        colorNightList.put(THEME_CONTRAST_COLOR_KEY, nightDesign.contrastColor);
        colorNightList.put(THEME_PRIMARY_TEXT_COLOR_KEY, nightDesign.primaryTextColor);
        colorNightList.put(THEME_INVERTED_TEXT_COLOR_KEY, nightDesign.invertedTextColor);
        colorNightList.put(THEME_ALTERNATE_TEXT_COLOR_KEY, nightDesign.alternateTextColor);
        colorNightList.put(THEME_BACKGROUND_COLOR_KEY, nightDesign.backgroundColor);
        colorNightList.put(THEME_OVERLAY_COLOR_KEY, nightDesign.overlayColor);
        colorNightList.put(THEME_DEFAULT_BUTTON_COLOR_KEY, nightDesign.defaultButtonColor);
        colorNightList.put(THEME_CONTRAST_BUTTON_COLOR_KEY, nightDesign.contrastButtonColor);
        colorNightList.put(THEME_DRAWER_TYPE_KEY, nightDesign.drawerType == 0 ? "LIGHT" : "DARK");
        textSizeNightList.put(THEME_TEXT_SIZE_VERY_SMALL_KEY, nightDesign.verySmallTextSize);
        textSizeNightList.put(THEME_TEXT_SIZE_SMALL_KEY, nightDesign.smallTextSize);
        textSizeNightList.put(THEME_TEXT_SIZE_MEDIUM_KEY, nightDesign.mediumTextSize);
        textSizeNightList.put(THEME_TEXT_SIZE_LARGE_KEY, nightDesign.largeTextSize);
        textSizeNightList.put(THEME_TEXT_SIZE_VERY_LARGE_KEY, nightDesign.veryLargeTextSize);
        textSizeNightList.put(THEME_TEXT_SIZE_ENORMOUS_KEY, nightDesign.enormousTextSize);
        spaceNightList.put(THEME_SPACE_VERY_SMALL_KEY, nightDesign.verySmallSpace);
        spaceNightList.put(THEME_SPACE_SMALL_KEY, nightDesign.smallSpace);
        spaceNightList.put(THEME_SPACE_MEDIUM_KEY, nightDesign.mediumSpace);
        spaceNightList.put(THEME_SPACE_LARGE_KEY, nightDesign.largeSpace);
        spaceNightList.put(THEME_SPACE_VERY_LARGE_KEY, nightDesign.veryLargeSpace);
        spaceNightList.put(THEME_SPACE_ENORMOUS_KEY, nightDesign.enormousSpace);

        //place those objects in root json object
        jsonObject.put(THEME_TYPE_DAY_KEY, dayListObject);
        // The day and night containers are attached before they are filled. org.json keeps the
        // same instances, so the later puts still end up inside the root.
        jsonObject.put(THEME_TYPE_NIGHT_KEY, nightListObject);

        dayListObject.put(THEME_COLOR_LIST_KEY, colorDayList);
        nightListObject.put(THEME_COLOR_LIST_KEY, colorNightList);
        dayListObject.put(THEME_TEXT_SIZE_LIST_KEY, textSizeDayList);
        nightListObject.put(THEME_TEXT_SIZE_LIST_KEY, textSizeNightList);
        dayListObject.put(THEME_SPACE_LIST_KEY, spaceDayList);
        nightListObject.put(THEME_SPACE_LIST_KEY, spaceNightList);
        return jsonObject;
    }

    /**
     * Unlike loadDesignFromStorage, each half is stored on its own: if only the day half parses,
     * the previous night design stays. A missing file makes both parses return null and leaves the
     * provider as it was. The setup screen always receives the provider's day design afterwards.
     */
    public void loadJsonDesignFile(String themeName) {
        JSONObject jsonObject = getDesignJsonForName(themeName);
        LBDesign dayDesign = parseJson(jsonObject, 0);
        if (dayDesign != null) {
            dayDesign.designType = 0;
            getDataProvider().setDayDesign(dayDesign);
        }
        LBDesign nightDesign = parseJson(jsonObject, 1);
        if (nightDesign != null) {
            nightDesign.designType = 1;
            getDataProvider().setNightDesign(nightDesign);
        }
        getScreen().loadDesignToSetup(getDataProvider().getDayDesign());
    }

    /**
     * Stores newDesign as the day or night half and fills a missing half with the other one so
     * both exist. It then writes both to User/Styles/ under newDesignName plus .json.
     */
    public void createJsonDesignFile(boolean isNewDesignDay, LBDesign newDesign,
                                     String newDesignName) {
        // Set the newly created local design
        if (isNewDesignDay) {
            getDataProvider().setDayDesign(newDesign);
        } else {
            getDataProvider().setNightDesign(newDesign);
        }

        // Set the day and night if for some reason they weren't
        if (getDataProvider().getDayDesign() == null) {
            // For example, on the first save of a night-only design the day half is null, so the
            // night design is used for both halves.
            getDataProvider().setDayDesign(getDataProvider().getNightDesign());
        }
        if (getDataProvider().getNightDesign() == null) {
            getDataProvider().setNightDesign(getDataProvider().getDayDesign());
        }

        // create the json data object
        if (getDataProvider().getDayDesign() != null && getDataProvider().getNightDesign() != null) {
            // Create the theme jsonObject
            JSONObject jsonObject = parseDesigns(getDataProvider(), newDesignName);

            // Create file path
            String parentDir = getPublicDataPath() + "User/Styles/";
            // The name is used as the file name unchanged, so passing the same name to
            // getDesignJsonForName later finds this file.
            String filename = newDesignName + ".json";
            File file = new File(getPublicDataPath() + "User/Styles/");
            // Creates the style directory and its parents before storing. The boolean result is
            // not checked, so a failure here shows up only as a failed store.
            file.mkdirs();

            // Save the jsonObject to file
            if (DataUtils.storeJson(jsonObject, parentDir, filename)) {
                // The confirmation dialog appears only when storeJson reports success.
                getScreen().showDesignCreatedDialog(newDesignName);
            }
        }
    }

    /**
     * Order matters: the file is written first and then read back, so only designs that survive
     * the JSON round trip reach the design manager. If reading fails, nothing is applied.
     */
    public void applyTheme(boolean isNewDesignDay, LBDesign newDesign, String name) {
        // Serialize the current data to json file
        createJsonDesignFile(isNewDesignDay, newDesign, name);
        // Load design from storage and set it to main
        if (loadDesignFromStorage(name)) {
            // First save to the Design Manager
            getDesignManager().setDayDesign(getDataProvider().getDayDesign());
            getDesignManager().setNightDesign(getDataProvider().getNightDesign());

            // Select the current theme
            if (getSharedManager().getInternalCommunicationsManager().MapScreen_isNight()) {
                // Theme index 3 is selected when the map screen reports night, and 2 otherwise.
                getDesignManager().selectTheme(3);
            } else {
                getDesignManager().selectTheme(2);
            }
            // Finally update the using UI views
            getScreenManager().updateTheme();
        }
    }

    /**
     * When isDay is true, the passed design is stored as the night design and the day design is
     * loaded into the setup; with isDay false nothing happens.
     */
    public void onDayToggled(boolean isDay, LBDesign design) {
        if (isDay) {
            getDataProvider().setNightDesign(design);
            getScreen().loadDesignToSetup(getDataProvider().getDayDesign());
        }
    }

    /**
     * Mirror of onDayToggled: the passed design becomes the day design and the night design is
     * loaded into the setup.
     */
    public void onNightToggled(boolean isNight, LBDesign design) {
        if (isNight) {
            getDataProvider().setDayDesign(design);
            getScreen().loadDesignToSetup(getDataProvider().getNightDesign());
        }
    }

    /**
     * Resolves themeName to a file under User/Styles/, adding .json unless the name already ends
     * in .json in any letter case. For example, Ocean becomes User/Styles/Ocean.json, while
     * Ocean.JSON is kept as is. Returns null for a missing file, empty contents, or text that is
     * not a JSON object; the last case is logged.
     */
    private JSONObject getDesignJsonForName(String themeName) {
        String parentDir = getPublicDataPath();
        String subPath =
                themeName.toLowerCase().endsWith(".json")
                        ? "User/Styles/" + themeName : "User/Styles/" + themeName + ".json";

        File styleFile = new File(parentDir + subPath);

        if (styleFile.exists()) {
            String jsonDataString = ConvertUtils.getTextOfFile(styleFile);
            if (!jsonDataString.isEmpty()) {
                try {
                    return new JSONObject(jsonDataString);
                } catch (JSONException e) {
                    getSharedManager().logException(e);
                }
            }
        }
        return null;
    }
}
