/*
 * Scope marker: a scoped binding lives once per component instance.
 */
package de.talvivio.navigator.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
