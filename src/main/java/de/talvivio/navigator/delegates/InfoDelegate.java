/*
 * Fills the info screen and handles taps on its icon and privacy link. updateInfo pushes five
 * independent values to the screen: app version, formatted device ids, license validity text, a
 * warning shown when Google services access is missing, and the user name. Taps on the info icon
 * are counted in the data provider to unlock a developer setting. That counter is only read while
 * neither the developer mode flag nor the unlock flag in the settings is set.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.InfoDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.screens.InfoScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

@ActivityScope
public class InfoDelegate extends LBDelegate<InfoScreen, InfoDataProvider>
{
    /**
     * Tap count that unlocks the developer setting. Together with TOAST_MIN_CLICK_COUNT of 3, taps
     * 3 to 7 show a countdown toast and tap 8 unlocks.
     */
    public static final int DEVELOPER_MIN_CLICK_COUNT = 8;
    public static final int TOAST_MIN_CLICK_COUNT = 3;


    @Inject
    public InfoDelegate(InfoDataProvider dataProvider)
    {
        super(dataProvider);
    }


    @Override
    public InfoScreen getScreen()
    {
        return getScreenManager().getInfoScreen();
    }


    @Override
    public void onResume()
    {
        // empty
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


    /**
     * The five steps share no state, and each one looks up the screen again through getScreen.
     */
    public void updateInfo()
    {
        updateAppVersion();
        updateDeviceId();
        updateValidity();
        updateWarning();
        updateUsername();
    }


    private void updateAppVersion()
    {
        getScreen().updateAppVersion();
    }


    private void updateDeviceId()
    {
        // The separator is added only once the builder already holds text. Ids a and b give "A, B"
        // in their formatted form, and no ids give the screen an empty string.
        StringBuilder deviceId = new StringBuilder();

        for(String talvivioDeviceId : getSdkManager().getTalvivioDeviceIds())
        {
            if(deviceId.length() > 0)
            {
                deviceId.append(", ");
            }

            deviceId.append(SimpleTextUtils.getFormattedDeviceId(talvivioDeviceId));
        }

        getScreen().updateDeviceId(deviceId.toString());
    }


    private void updateValidity()
    {
        getScreen().updateLicenseInformation(getLicenseManager().getLicenseValidityText());
    }


    private void updateWarning()
    {
        getScreen().updateWarningVisibility(!getDataProvider().getGoogleServicesAccess());
    }


    private void updateUsername()
    {
        // A backend name of exactly "unknown" is replaced by the last used username from system
        // settings, with "-" passed as the fallback.
        String userName = getBackendManager().getUserName();
        if("unknown".equals(userName))
            userName = getSystemSettings().getLastUsedUsername("-");

        getScreen().updateUsername(userName);
    }


    public void onInfoIconClicked()
    {
        if(getSettings().isDeveloperModeEnabled())
        {
            getNotificationManager().showToast(NotificationManager.ToastType.DEVELOPER_MODE_ALREADY_ENABLED);
        }
        else if(getSettings().isDevelopSettingAvailable())
        {
            getNotificationManager().showToast(NotificationManager.ToastType.DEVELOPER_SETTING_ALREADY_AVAILABLE);
        }
        else
        {
            // increaseIconHits returns the count including this tap. Taps 1 and 2 show nothing. At
            // tap 5 the toast gets 8 - 5 = 3 remaining taps. At 8 or more the setting is unlocked,
            // and from then on the second branch above answers every tap.
            int amountOfClicks = getDataProvider().increaseIconHits();
            if(amountOfClicks >= DEVELOPER_MIN_CLICK_COUNT)
            {
                getNotificationManager().showToast(NotificationManager.ToastType.DEVELOPER_SETTING_UNLOCKED);
                getSettings().setDevelopSettingAvailable(true);
            }
            else if(amountOfClicks >= TOAST_MIN_CLICK_COUNT)
            {
                int untilEnabled = DEVELOPER_MIN_CLICK_COUNT - amountOfClicks;
                getNotificationManager().showToast(NotificationManager.ToastType.DEVELOPER_SETTING_PROGRESS, String.valueOf(untilEnabled));
            }
        }
    }


    public void openPrivacyPolicy()
    {
        String url = getSystemSettings().getPrivacyPolicyUrl();
        getSharedManager().getLivingInstance().openWebLink(url);
    }
}
