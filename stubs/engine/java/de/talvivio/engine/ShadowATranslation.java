/*
 * Stand-in for the native translated texts of the engine LocalionMobile
 * (pelnotia.base.strings.ATranslation): a text with {name} parameters filled in on reading.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import pelnotia.base.strings.ATranslation;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@Implements(value = ATranslation.class, isInAndroidSdk = false)
public class ShadowATranslation
{
    @RealObject
    private ATranslation realTranslation;

    private String text = "";
    private final Map<String, String> values = new LinkedHashMap<>();

    @Implementation
    protected void createHandle()
    {
        ReflectionHelpers.setField(realTranslation, "text", EngineModel.get().newHandle());
    }

    @Implementation
    protected void destroyHandle()
    {
        text = "";
        values.clear();
    }

    @Implementation
    protected void setText(String text)
    {
        this.text = text == null ? "" : text;
    }

    @Implementation
    protected String getText()
    {
        return EngineTranslations.format(text, values);
    }

    @Implementation
    protected void setInt(String name, long value)
    {
        values.put(name, Long.toString(value));
    }

    @Implementation
    protected void setString(String name, String value)
    {
        values.put(name, value == null ? "" : value);
    }

    @Implementation
    protected void setFloat(String name, double value)
    {
        values.put(name, value == Math.rint(value) ? Long.toString((long) value) : String.format(Locale.ROOT, "%s", value));
    }
}
