/*
 * Handles the favorite dialog. It reads the location held by its data provider and, on
 * confirmation, either updates an existing favorite or adds a new one through the favorite
 * controller. The branch taken depends on isDrawableLocationFavorite, which checks the location's
 * type value. Back handling only hides the keyboard and returns false, and the pause, resume and
 * stop callbacks do nothing.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.FavoriteDialogDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.FavoriteDialogScreen;

import javax.inject.Inject;

/**
 * This is the {@link FavoriteDialogDelegate} to manage the {@link FavoriteDialogScreen}. It handles the user interaction.
 */
@ActivityScope
public class FavoriteDialogDelegate
    extends
    LBDelegate<FavoriteDialogScreen, FavoriteDialogDataProvider>
{
    @Inject
    public FavoriteDialogDelegate(FavoriteDialogDataProvider dataProvider)
    {
        super(dataProvider);
    }

    @Override
    public FavoriteDialogScreen getScreen()
    {
        return getScreenManager().getFavoriteDialogScreen();
    }

    public DrawableLocation getDrawableLocation()
    {
        return getDataProvider().getDrawableLocation();
    }

    /** returns true if the object {@link #getDrawableLocation()} is a favorite, false otherwise */
    public boolean isDrawableLocationFavorite()
    {
        // Returns false for a null location; otherwise the result depends only on the type value.
        return getDrawableLocation() != null && getDrawableLocation().getType() == 524288;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onBackPressed()
    {
        getScreenManager().showKeyboard(null, false);
        return false;
    }

    @Override
    public void onPause()
    {
        // do nothing in here
    }

    @Override
    public void onResume()
    {
        // do nothing in here
    }

    @Override
    public void onStop()
    {
        // do nothing in here
    }

    public void onConfirmation(String newName, String newDescription)
    {
        // A location without type 524288 goes to the add branch, even if it came from an existing
        // entry.
        if (isDrawableLocationFavorite())
        {
            // Edit the already existing favorite and store it
            String currentFavoriteName = getDrawableLocation().getTitle();
            DrawableLocation updatedLocation = new DrawableLocation(
                    newName, getDrawableLocation(), 524288, getSdkManager(),
                    getTranslationManager());
            updatedLocation.setDescription(newDescription);
            getFavoriteController().updateFavorite(currentFavoriteName, updatedLocation);
            // Hides the keyboard first; the shared manager's back handling then runs.
            onBackPressed();
            getSharedManager().onBackPressed();
        }
        else
        {
            // Create a new favorite from the location and add it
            DrawableLocation drawableLocation = new DrawableLocation(newName, getDataProvider().getDrawableLocation(),
                    524288, getSdkManager(), getTranslationManager());
            // The title addition is cleared before the favorite is added.
            drawableLocation.setTitleAddition("");
            drawableLocation.setDescription(newDescription);
            long newId = getFavoriteController().addFavorite(drawableLocation);
            // The id returned by addFavorite is linked before the map shows the favorite.
            drawableLocation.setLinkedFavoriteId(newId);
            getScreenManager().showFavoriteOnMap(drawableLocation);
            getNotificationManager().showToast(NotificationManager.ToastType.FAVORITE_ADDED);

            // Analytics is reported only when login is enabled and an analytics manager exists.
            // The favorite count is sent as a string, for example "3" when the controller holds
            // three favorites after the add.
            if (getConfigurationRepository().isLoginEnabled()
                    && getAnalyticsManager() != null)
            {
                getAnalyticsManager().onFavoriteAdded(
                        "" + getFavoriteController().getNumberOfFavorites());
            }
        }
    }
}
