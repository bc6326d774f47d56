/*
 * Stand-in for the native variant values of the engine LocalionMobile
 * (pelnotia.base.variant.AVariant): the type of a value and freeing a root.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import pelnotia.base.variant.AVariant;

@Implements(value = AVariant.class, isInAndroidSdk = false)
public class ShadowAVariant
{
    @RealObject
    private AVariant realVariant;

    @Implementation
    protected static void nativeClose(long target)
    {
        EngineVariants.close(target);
    }

    @Implementation
    protected long nativeGetType()
    {
        long target = ReflectionHelpers.getField(realVariant, "target");
        return EngineVariants.type(target);
    }
}
