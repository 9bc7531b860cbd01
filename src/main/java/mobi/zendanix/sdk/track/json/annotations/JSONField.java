/*
 * Field-only annotation holding one required string, retained at runtime so code can read it
 * through reflection.
 */
package mobi.zendanix.sdk.track.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JSONField {
    public String value();
}
