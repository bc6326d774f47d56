/*
 * Drives the invalid license screen. It picks a translated message from the current license mode
 * and, in token mode, from the kind of token validity error. On resume it removes any
 * DOWNLOAD_MINIMUM dialog. The back key ends the app when login is not configured and opens
 * sign-in when it is.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.models.LicenseToken;
import de.talvivio.navigator.objects.LicenseMode;
import de.talvivio.navigator.screens.InvalidLicenseScreen;

import javax.inject.Inject;

@ActivityScope
public class InvalidLicenseDelegate extends LBDelegate<InvalidLicenseScreen, LBDataProvider>
{
    @Inject
    public InvalidLicenseDelegate(LBDataProvider dataProvider)
    {
        super(dataProvider);
    }


    @Override
    public InvalidLicenseScreen getScreen()
    {
        return getScreenManager().getInvalidLicenseScreen();
    }


    @Override
    public void onResume()
    {
        // Runs on every resume, so a DOWNLOAD_MINIMUM dialog is removed each time the screen comes
        // back.
        getNotificationManager().removeDialogByType(NotificationManager.DialogType.DOWNLOAD_MINIMUM, true);
    }


    @Override
    public void onPause()
    {
        // empty
    }


    @Override
    public void onStop()
    {
        // empty
    }


    @Override
    public boolean onBackPressed()
    {
        // Both branches fall through to return true, so the back key is always reported as handled
        // here. The sign-in screen is shown with true as its argument.
        if(!getConfigurationRepository().isLoginEnabled())
            getSharedManager().terminateApplication();
        else
            getScreenManager().showSignInScreen(true);

        return true;
    }


    public void updateLicenseMessage()
    {
        LicenseMode licenseMode = getLicenseManager().getLicenseMode();

        // With no license mode, the screen keeps whatever message it already had.
        if(licenseMode == null)
            return;

        switch(licenseMode)
        {
            // A license file gets the support title and no specific error text.
            case LICENSE_FILE:
            {
                getScreen().updateLicenseMessage(getTranslationManager().getString("lb_string_support_title"));
                break;
            }

            case LICENSE_TOKEN:
            {
                LicenseToken.LicenseTokenValidity tokenValidity = getLicenseManager().getTokenValidity();
                // A validity value without a case here leaves the message unchanged. So does any
                // license mode other than the two handled above.
                switch(tokenValidity)
                {
                    case USER_ERROR:
                    {
                        getScreen().updateLicenseMessage(getTranslationManager().getString("lb_string_user_not_licensed"));
                        break;
                    }

                    case VALIDITY_ERROR:
                    {
                        getScreen().updateLicenseMessage(getTranslationManager().getString("lb_string_license_date_expired"));
                        break;
                    }

                    case EXPIRATION_ERROR:
                    {
                        getScreen().updateLicenseMessage(getTranslationManager().getString("lb_string_token_date_expired"));
                        break;
                    }

                    case PLATFORM_ERROR:
                    {
                        getScreen().updateLicenseMessage(getTranslationManager().getString("lb_string_platform_not_licensed"));
                        break;
                    }

                    // Device type and device id failures share one message.
                    case DEVICE_TYPE_ERROR:
                    case DEVICE_ID_ERROR:
                    {
                        getScreen().updateLicenseMessage(getTranslationManager().getString("lb_string_device_not_licensed"));
                        break;
                    }
                }

                break;
            }
        }
    }
}
