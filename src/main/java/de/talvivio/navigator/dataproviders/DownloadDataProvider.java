/*
 * List provider for DownloadListItem entries, with two shared title items and a lookup of an entry
 * by add-on identifier.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.DownloadListItem;

import javax.inject.Inject;

@ActivityScope
public class DownloadDataProvider extends SwipeableListDataProvider<DownloadListItem> {

    /**
     * The shared title items carry no add-on and use the ids -1 and -2, which keeps the two apart
     * from each other.
     */
    public static final DownloadListItem INSTALLED_TITLE_ITEM = new DownloadListItem(null, -1L, DownloadListItem.ItemType.INSTALLED_TITLE);

    public static final DownloadListItem DOWNLOADABLE_TITLE_ITEM = new DownloadListItem(null, -2L, DownloadListItem.ItemType.DOWNLOADABLE_TITLE);

    @Inject
    public DownloadDataProvider() {

    }

    /**
     * Scans getEffectiveList in order and returns the first entry whose add-on identifier equals
     * the argument, or null when none matches.
     */
    public DownloadListItem getEffectiveEntry(String addonIdentifier) {

        for (DownloadListItem entry: getEffectiveList()) {

            if (entry.getAddOn().getIdentifier().equals(addonIdentifier))
                return entry;
        }

        return null;
    }
}
