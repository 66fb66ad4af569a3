/*
 * Marker annotation for fields and types, kept at runtime so reflection can detect it while the
 * program runs.
 */
package br.com.brirerix.android.welnolia.common.model.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface GsonExclude {
}
