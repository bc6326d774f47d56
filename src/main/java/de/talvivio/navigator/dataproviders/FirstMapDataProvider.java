/*
 * Keeps the state for offering a first map: the offered add-on, whether a download started, and
 * the identifiers of add-ons downloading. It also holds a fixed table from SupportedLanguage to
 * int arrays. The constructor builds that table once, and getMapsForLanguage reads it. A language
 * without an entry yields an empty array.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.constants.SupportedLanguage;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.AddOn;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

@ActivityScope
public class FirstMapDataProvider extends LBDataProvider {

    /**
     * Per-language int arrays; DUTCH_MAPS and FRENCH_MAPS both contain 4, so the same value can
     * appear for more than one language.
     */
    private static final int[] GERMAN_MAPS = {0, 1, 2};

    private static final int[] ENGLISH_MAPS = {16, 37};

    private static final int[] SPANISH_MAPS = {7};

    private static final int[] DUTCH_MAPS = {5, 4};

    private static final int[] ITALIAN_MAPS = {8};

    private static final int[] FRENCH_MAPS = {6, 4};

    private AddOn offeredMap;

    private boolean downloadStarted = false;

    /**
     * Starts as an empty set; setAddOnsDownloading replaces the whole set rather than merging into
     * it.
     */
    private Set<String> addOnsDownloading = new HashSet<>();

    private final Map<SupportedLanguage, int[]> languageToMaps;

    @Inject
    public FirstMapDataProvider() {

        Map<SupportedLanguage, int[]> map = new HashMap<>();
        map.put(SupportedLanguage.GERMAN, GERMAN_MAPS);
        map.put(SupportedLanguage.ENGLISH, ENGLISH_MAPS);
        map.put(SupportedLanguage.SPANISH, SPANISH_MAPS);
        map.put(SupportedLanguage.DUTCH, DUTCH_MAPS);
        map.put(SupportedLanguage.ITALIAN, ITALIAN_MAPS);
        map.put(SupportedLanguage.FRENCH, FRENCH_MAPS);

        // Wrapped as unmodifiable so the table cannot gain or lose entries after construction. The
        // arrays inside are the shared static arrays themselves.
        languageToMaps = Collections.unmodifiableMap(map);
    }

    public AddOn getOfferedMap() {
        return offeredMap;
    }

    public void setOfferedMap(AddOn offeredMap) {
        this.offeredMap = offeredMap;
    }

    /**
     * For example, GERMAN returns the array 0, 1, 2. A language missing from the table makes
     * requireNonNull throw, and the catch turns that into an empty array. The returned array is
     * the shared one, so writing into it changes every later result.
     */
    public int[] getMapsForLanguage(SupportedLanguage supportedLanguage) {
        try {
            return Objects.requireNonNull(languageToMaps.get(supportedLanguage));
        }
        catch (NullPointerException e) {
            return new int[0];
        }
    }

    public boolean isDownloadStarted() {
        return downloadStarted;
    }

    public void setDownloadStarted(boolean downloadStarted) {
        this.downloadStarted = downloadStarted;
    }

    public Set<String> getAddOnsDownloading() {
        return addOnsDownloading;
    }

    public void setAddOnsDownloading(Set<String> addOnsDownloading) {
        this.addOnsDownloading = addOnsDownloading;
    }
}
