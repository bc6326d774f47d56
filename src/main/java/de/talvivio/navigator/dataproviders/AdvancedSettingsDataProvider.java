/*
 * Stores an array of design names and a list of LanguageInfo entries. It adds a count helper for
 * the designs and an index lookup for the languages.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.LanguageInfo;
import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class AdvancedSettingsDataProvider extends LBDataProvider {

    /** The designs or themes currently supported by the application. */
    private String[] designs;

    /** The languages currently supported by the application. */
    private List<LanguageInfo> languages;

    @Inject
    public AdvancedSettingsDataProvider () {

    }

    public String[] getDesigns() {
        return designs;
    }

    /**
     * Reports 0 while designs is still null, so a count is available before setDesigns has run.
     */
    public int getDesignCount() {
        return designs != null ? designs.length : 0;
    }

    public void setDesigns(String[] designs) {
        this.designs = designs;
    }

    public List<LanguageInfo> getLanguages() {
        return languages;
    }

    public void setLanguages(List<LanguageInfo> languages) {
        this.languages = languages;
    }

    public LanguageInfo getLanguage(int position) {
        // An out-of-range position gives null instead of throwing; with three languages, positions
        // -1 and 3 both return null. The list must already be set through setLanguages, because
        // size() is called on it.
        return (position >= 0 && position < languages.size()) ? languages.get(position) : null;
    }
}
