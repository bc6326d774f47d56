/*
 * Adds the settings of one list preference to the inherited list state of SimpleListEntry items:
 * an id, a tag, a title and a description, an enabled flag, a preference listener, a back-press
 * listener and an image generator. Each value is stored as given and read back unchanged, and no
 * setter validates its input.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.delegates.ListPreferenceDelegate;
import de.talvivio.navigator.interfaces.ImageGenerator;
import de.talvivio.navigator.objects.SimpleListEntry;

import javax.inject.Inject;

@ActivityScope
public class ListPreferenceDataProvider extends ListDataProvider<SimpleListEntry> {
    /**
     * Starts at -1 until setId is called.
     */
    private int id = -1;
    /**
     * The three text fields start as empty strings, so their getters return empty text rather than
     * null before being set.
     */
    private String settingTag = "";
    private String settingTitle = "";
    private String settingDescription = "";
    /**
     * True by default, so the preference counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * Both listeners and the image generator stay null until set, so callers must check them
     * before invoking. The inherited resetState clears neither these nor the text fields.
     */
    private ListPreferenceDelegate.ListPreference listPreferenceListener = null;
    private LBInterfaces.OnFinishedListener backPressListener = null;
    private ImageGenerator imageGenerator = null;

    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public ListPreferenceDataProvider() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSettingTag() {
        return settingTag;
    }

    public void setSettingTag(String settingTag) {
        this.settingTag = settingTag;
    }

    public String getSettingTitle() {
        return settingTitle;
    }

    public void setSettingTitle(String settingTitle) {
        this.settingTitle = settingTitle;
    }

    public String getSettingDescription() {
        return settingDescription;
    }

    public void setSettingDescription(String settingDescription) {
        this.settingDescription = settingDescription;
    }

    public ListPreferenceDelegate.ListPreference getListPreferenceListener() {
        return listPreferenceListener;
    }

    public void setListPreferenceListener(ListPreferenceDelegate.ListPreference listPreferenceListener) {
        this.listPreferenceListener = listPreferenceListener;
    }

    public LBInterfaces.OnFinishedListener getBackPressListener() {
        return backPressListener;
    }

    public void setBackPressListener(LBInterfaces.OnFinishedListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ImageGenerator getImageGenerator() {
        return this.imageGenerator;
    }

    public void setImageGenerator(ImageGenerator imageGenerator) {
        this.imageGenerator = imageGenerator;
    }
}
