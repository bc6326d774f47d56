/*
 * Mirrors navigation, audio, map and routing-obstacle settings from SettingsManager into public
 * fields, and offers setters and cyclic toggles that change them. getSettings loads the fields and
 * rebuilds the language lists. toggleLanguage and setLanguage(int) index into those lists, so they
 * do nothing until getSettings has filled them. Each set method writes the new value into its
 * field and then into SettingsManager, which keeps the two in step while changes go through these
 * methods. The obstacle and rotation-sensor methods keep no field: they read and flip the
 * SettingsManager value on every call.
 */
package de.talvivio.localion.tests;

import de.talvivio.localion.LanguageInfo;
import de.talvivio.localion.SettingsManager;

import java.util.ArrayList;

public class SettingsTests
{
    // ***************************************************************
    //      Get information about possible navigation preferences
    // ***************************************************************

    private SettingsManager settingsManager = new SettingsManager();

    // available audio preferences
    public Integer nAvailableLanguages = 0;
    public ArrayList<String> availableLanguages = new ArrayList<>();        // language ShortCuts, eg. "en" for English
    public ArrayList<String> availableLanguageNames = new ArrayList<>();    // language Names, eg. "English" for 'en'-ShortCut
    /**
     * Short cut of the active language. toggleLanguage compares it with each entry of
     * availableLanguages, so it must not be null.
     */
    public String strCurLanguage = "";
    /**
     * These starting values hold only until getSettings reads the stored settings.
     * magneticFieldSensor is not read there and changes only through setMagneticFieldSensor.
     */
    public SettingsManager.DistanceUnitSystem distanceUnits = SettingsManager.DistanceUnitSystem.METRIC;
    public Boolean time24 = true;
    public Boolean audioMute = true;
    public Boolean audioSpeedVol = true;
    public Float audioVol = 0.75f;

    // map preferences
    public SettingsManager.MapAutozoomMode autozoomMode = SettingsManager.MapAutozoomMode.STANDARD;
    public Integer autozoomPauseTime = 12;
    public char cSeparator = ',';
    public Double joinDistance = 140.0;
    /**
     * -1 means the warning is switched off. toggleSpeedlimitWarning steps through -1, 0, 5, 10 and
     * 20.
     */
    public Integer speedLimitWarning = 5;
    public Boolean magneticFieldSensor = false;

    /**
     * Reads each stored setting shown below into its field and rebuilds both language lists from
     * scratch, so calling it again refreshes everything.
     */
    public void getSettings()
    {
        audioMute = SettingsManager.getAudioMute();
        audioSpeedVol = SettingsManager.getAudioSpeedVolume();
        // Audio volume is read through the instance, while the other getters are static.
        audioVol = settingsManager.getAudioVolume();
        autozoomMode = SettingsManager.getAutozoomMode();
        autozoomPauseTime = SettingsManager.getAutozoomPauseTime();

        // initialize all strings for the available languages
        nAvailableLanguages = SettingsManager.getAvailableLanguagesCount();
        // Clearing first keeps repeated calls from appending the same languages twice.
        availableLanguages.clear();
        availableLanguageNames.clear();
        // fill the list of available languages with the right .ShortCut information
        for (int i = 0; i < nAvailableLanguages; i++)
        {
            LanguageInfo lInfo = SettingsManager.getAvailableLanguageInfo(i);
            // Entries without info are skipped, so the lists may hold fewer than
            // nAvailableLanguages items. Both lists are filled together, so they always stay the
            // same length and index-aligned.
            if (lInfo != null)
            {
                availableLanguages.add(lInfo.shortCut);
                availableLanguageNames.add(lInfo.name);
            }
        }

        strCurLanguage = SettingsManager.getLanguage();
        cSeparator = SettingsManager.getDecimalSeparator();
        distanceUnits = SettingsManager.getDistanceUnitSystem();
        joinDistance = SettingsManager.getGuidanceJoinDistance();
        speedLimitWarning = SettingsManager.getSpeedLimitWarning();
        time24 = SettingsManager.getTimeFormat24();
    }

    // ***************************************************************
    //      Toggle navigation preferences
    // ***************************************************************

    // switch to the next available language, wrapping around at the end
    public void toggleLanguage()                                                // toggle
    {
        // Changing of language only possible when languages are available
        if (availableLanguages.size() == 0)
            return;

        // find current index
        int newlangIdx = 0;
        // -1 marks that strCurLanguage was not found in the list.
        int curLangIdx = -1;
        for (int i = 0; i < availableLanguages.size(); i++)
        {
            // compareTo returns 0 only for an exact, case-sensitive match.
            int check = strCurLanguage.compareTo(availableLanguages.get(i));
            if (check == 0)
            {
                curLangIdx = i;
                break;
            }
        }
        if (curLangIdx >= 0)
        {
            newlangIdx = curLangIdx + 1;
            // Wraps to the first language after the last: with de, en and fr and fr current, index
            // 3 becomes 0.
            if (newlangIdx >= availableLanguages.size())
            {
                newlangIdx = 0;
            }
        }
        else newlangIdx = curLangIdx;

        // When the current language was not found the index is -1, which setLanguage(int) rejects,
        // so nothing changes.
        setLanguage(newlangIdx);
    }

    public void setLanguage(int languageIndex)
    {
        // Out-of-range indexes are ignored without any change or error.
        if ((languageIndex < 0) || (languageIndex >= availableLanguages.size()))
            return;

        setLanguage(availableLanguages.get(languageIndex));
    }

    public void setLanguage(String newLanguageString)
    {
        // The field is updated too, so the next toggle starts from the new language.
        strCurLanguage = newLanguageString;
        SettingsManager.setLanguage(newLanguageString);
        // Asks SettingsManager to speak the prompt with id 1 plus NUMBER_OFFSET, the same prompt
        // setAudioMute uses.
        SettingsManager.speakAudioOutputPrompt(1 + SettingsManager.AudioPrompt.NUMBER_OFFSET);
    }

    public void toggleDistanceUnits()
    {
        // Any value other than METRIC, including null, switches to METRIC.
        if (distanceUnits == SettingsManager.DistanceUnitSystem.METRIC)
            setDistanceUnits(SettingsManager.DistanceUnitSystem.MILES);
        else
            setDistanceUnits(SettingsManager.DistanceUnitSystem.METRIC);
    }

    public void setDistanceUnits(SettingsManager.DistanceUnitSystem newSystem)
    {
        distanceUnits = newSystem;
        SettingsManager.setDistanceUnitSystem(newSystem);
    }

    public void toggleTime24()
    {
        // Flips the cached field, not the stored value, so it relies on getSettings having loaded
        // time24 first.
        setTime24(!time24);
    }

    public void setTime24(boolean newSetting)
    {
        time24 = newSetting;
        SettingsManager.setTimeFormat24(time24);
    }

    public void toggleAudioMute()
    {
        // Like toggleTime24, this negates the cached field rather than rereading SettingsManager.
        setAudioMute(!audioMute);
    }

    public void setAudioMute(boolean newSetting)
    {
        audioMute = newSetting;
        SettingsManager.setAudioMute(audioMute);

        // Speaks the same prompt as setLanguage, right after the mute state is stored.
        SettingsManager.speakAudioOutputPrompt(1 + SettingsManager.AudioPrompt.NUMBER_OFFSET);
    }

    public void toggleAutozoomMode()
    {
        SettingsManager.MapAutozoomMode newMode = SettingsManager.MapAutozoomMode.STANDARD;
        // Cycles STANDARD to FAR to OFF to NEAR and back to STANDARD. Any other mode falls back to
        // OFF.
        switch (autozoomMode)
        {
            case STANDARD:
                newMode = SettingsManager.MapAutozoomMode.FAR;
                break;
            case FAR:
                newMode = SettingsManager.MapAutozoomMode.OFF;
                break;
            case NEAR:
                newMode = SettingsManager.MapAutozoomMode.STANDARD;
                break;
            case OFF:
                newMode = SettingsManager.MapAutozoomMode.NEAR;
                break;
            default:
                newMode = SettingsManager.MapAutozoomMode.OFF;
        }
        setAutozoomMode(newMode);
    }

    public void setAutozoomMode(SettingsManager.MapAutozoomMode newMode)
    {
        autozoomMode = newMode;
        SettingsManager.setAutozoomMode(newMode);
    }

    public void toggleSpeedlimitWarning()
    {
        Integer newWarning = -1;
        // Cycles off (-1) to 0, 5, 10, 20 and back to off. Values in between jump to the next
        // step: 7 passes the >= 5 test and becomes 10. Anything below -1 becomes 0.
        if (speedLimitWarning >= 20)
            newWarning = -1;
        else if (speedLimitWarning >= 10)
            newWarning = 20;
        else if (speedLimitWarning >= 5)
            newWarning = 10;
        else if (speedLimitWarning >= 0)
            newWarning = 5;
        else newWarning = 0;

        setSpeedlimitWarning(newWarning);
    }

    public void setSpeedlimitWarning(int newWarning)
    {
        speedLimitWarning = newWarning;
        // The first argument enables the warning for every value except -1, so 0 still counts as
        // enabled.
        SettingsManager.setSpeedLimitWarning(speedLimitWarning != -1, speedLimitWarning);
    }

    public void setMagneticFieldSensor(boolean newSetting)
    {
        magneticFieldSensor = newSetting;
        SettingsManager.setupMagneticFieldSensor(magneticFieldSensor);
    }

    // ***************************************************************
    //      Get possible routing obstacle preferences
    // ***************************************************************
    public Boolean isObstacleWater() { return SettingsManager.getObstacleWater(); }
    public Boolean isObstacleForest() { return SettingsManager.getObstacleForest(); }
    public Boolean isObstacleRailway() { return SettingsManager.getObstacleRailway(); }
    public Boolean isObstacleHighway() { return SettingsManager.getObstacleHighway(); }
    public Boolean isObstacleBuiltup() { return SettingsManager.getObstacleBuiltup(); }
    public Boolean isObstacleMarsh() { return SettingsManager.getObstacleMarsh(); }

    /**
     * Each toggle reads the stored value and writes its negation, so two calls in a row restore
     * the original setting.
     */
    public void toggleObstacleWater() { SettingsManager.setObstacleWater(!SettingsManager.getObstacleWater());}
    public void toggleObstacleForest() { SettingsManager.setObstacleForest(!SettingsManager.getObstacleForest());}
    public void toggleObstacleRailway() { SettingsManager.setObstacleRailway(!SettingsManager.getObstacleRailway());}
    public void toggleObstacleHighway() { SettingsManager.setObstacleHighway(!SettingsManager.getObstacleHighway());}
    public void toggleObstacleBuiltup() { SettingsManager.setObstacleBuiltup(!SettingsManager.getObstacleBuiltup());}
    public void toggleObstacleMarsh() { SettingsManager.setObstacleMarsh(!SettingsManager.getObstacleMarsh());}

    public boolean getUseRotationSensorForNavigation()
    {
        return SettingsManager.getMagneticFieldDataUsageForNavigation();
    }
    public void toggleUseRotationSensorForNavigation()
    {
        SettingsManager.setMagneticFieldDataUsageForNavigation(!SettingsManager.getMagneticFieldDataUsageForNavigation());
    }
}
