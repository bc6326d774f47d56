/*
 * Runtime-visible annotation for types, with an identifier string that callers may omit.
 */
package de.talvivio.navigator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface LBDynamoDBTable
{
    String identifier() default "";
}
