/*
 * Holds the list of image-and-text items shown as quick settings for an activity scope.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.ImageTextItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class QuickSettingsDataProvider extends LBDataProvider
{
    /**
     * Starts as an empty mutable list. The setter replaces the reference, and the getter returns
     * the stored list itself.
     */
    private List<ImageTextItem> quickSettingsList = new ArrayList<>();

    @Inject
    public QuickSettingsDataProvider()
    {

    }

    public List<ImageTextItem> getQuickSettingsList()
    {
        return quickSettingsList;
    }

    public void setQuickSettingsList(List<ImageTextItem> quickSettingsList)
    {
        this.quickSettingsList = quickSettingsList;
    }
}
