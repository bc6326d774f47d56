/*
 * Stand-in for the native translation manager of the engine LocalionMobile
 * (pelnotia.base.strings.ATranslationManager): tables, language selection and look-ups through
 * the stand-in's translations (EngineTranslations).
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.strings.ATranslationManager;

import java.util.ArrayList;
import java.util.List;

@Implements(value = ATranslationManager.class, isInAndroidSdk = false)
public class ShadowATranslationManager
{
    @Implementation
    protected static long nativeLock()
    {
        return ++EngineModel.get().translationLocks;
    }

    @Implementation
    protected static boolean nativeUnlock()
    {
        return true;
    }

    @Implementation
    protected boolean loadTranslationTableForLanguage(String language, String file, String domain)
    {
        return EngineTranslations.load(language, file, domain);
    }

    @Implementation
    protected boolean selectLanguage(String language)
    {
        return EngineTranslations.select(language);
    }

    @Implementation
    protected String getSelectedLanguage()
    {
        return EngineTranslations.selected();
    }

    @Implementation
    protected int getLanguageCount()
    {
        return EngineTranslations.languages().size();
    }

    @Implementation
    protected String getLanguageName(int index)
    {
        List<String> list = new ArrayList<>(EngineTranslations.languages());
        return index >= 0 && index < list.size() ? list.get(index) : "";
    }

    @Implementation
    protected String translateSymbolUsingDomain(String domain, String language, String symbol)
    {
        return EngineTranslations.translate(domain, language, symbol);
    }

    @Implementation
    protected String translateSymbolUsingLanguage(String language, String symbol)
    {
        return EngineTranslations.translate("", language, symbol);
    }

    @Implementation
    protected String translateSymbol(String symbol)
    {
        return EngineTranslations.translate("", "", symbol);
    }
}
