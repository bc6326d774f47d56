/*
 * Stand-in for the translation manager of the native engine LocalionMobile
 * (pelnotia.base.strings): "@tt:symbol|fallback" texts are looked up in the loaded translation
 * tables (JSON, nested objects joined with dots), then in the app's own strings (resource named
 * after the symbol, dots as underscores), and otherwise give the fallback text.
 */
package de.talvivio.engine;

import android.content.Context;
import android.content.res.Configuration;

import org.json.JSONObject;
import org.json.JSONTokener;

import pelnotia.base.system.AOSApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class EngineTranslations
{
    static final String SYMBOL_PREFIX = "@tt:";

    private EngineTranslations()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    static boolean load(String language, String file, String domain)
    {
        if (language == null || file == null)
        {
            return false;
        }
        try
        {
            Object json = new JSONTokener(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)).nextValue();
            if (!(json instanceof JSONObject))
            {
                return false;
            }
            Map<String, String> table = model().translations.computeIfAbsent(language, k -> new HashMap<>());
            flatten(domain == null || domain.isEmpty() ? "" : domain + ".", (JSONObject) json, table);
            return true;
        }
        catch (Exception e)
        {
            EngineModel.log("translation table not loaded: " + file + ": " + e);
            return false;
        }
    }

    private static void flatten(String prefix, JSONObject o, Map<String, String> table) throws Exception
    {
        Iterator<String> keys = o.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            Object v = o.get(key);
            if (v instanceof JSONObject)
            {
                flatten(prefix + key + ".", (JSONObject) v, table);
            }
            else
            {
                table.put(prefix + key, String.valueOf(v));
            }
        }
    }

    /** The languages of the loaded tables and of the app's strings. */
    static Set<String> languages()
    {
        Set<String> set = new LinkedHashSet<>(model().translations.keySet());
        for (Locale l : EngineServices.languages())
        {
            set.add(l.getLanguage());
        }
        return set;
    }

    static boolean select(String language)
    {
        if (language == null || !languages().contains(language))
        {
            return false;
        }
        model().selectedLanguage = language;
        return true;
    }

    static String selected()
    {
        if (!model().selectedLanguage.isEmpty())
        {
            return model().selectedLanguage;
        }
        return Locale.getDefault().getLanguage();
    }

    /** Translates a text; one without the symbol prefix is plain text and stays as it is. */
    static String translate(String domain, String language, String text)
    {
        if (text == null)
        {
            return "";
        }
        if (!text.startsWith(SYMBOL_PREFIX))
        {
            return text;
        }
        String body = text.substring(SYMBOL_PREFIX.length());
        int bar = body.indexOf('|');
        String symbol = bar >= 0 ? body.substring(0, bar) : body;
        String fallback = bar >= 0 ? body.substring(bar + 1) : symbol;
        String lang = language == null || language.isEmpty() ? selected() : language;
        String key = domain == null || domain.isEmpty() ? symbol : domain + "." + symbol;
        Map<String, String> table = model().translations.get(lang);
        if (table != null && table.containsKey(key))
        {
            return table.get(key);
        }
        String app = appString(key, lang);
        return app != null ? app : fallback;
    }

    static String appString(String symbol, String language)
    {
        Context context = AOSApplication.getAppContext();
        if (context == null)
        {
            return null;
        }
        String name = symbol.replace('.', '_').replace('-', '_');
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0)
        {
            return null;
        }
        Configuration c = new Configuration(context.getResources().getConfiguration());
        c.setLocale(new Locale(language));
        return context.createConfigurationContext(c).getResources().getString(id);
    }

    /** Fills {name} placeholders. */
    static String format(String text, Map<String, String> values)
    {
        String result = text == null ? "" : text;
        for (Map.Entry<String, String> e : values.entrySet())
        {
            result = result.replace("{" + e.getKey() + "}", e.getValue());
        }
        return result;
    }
}
