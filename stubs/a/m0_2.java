// Stand-in for an obfuscated outside annotation (AndroidX's RequiresApi under the name a.m0_2)
// that the app's NotificationHelper uses.
package a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The element is only called on the given API level or higher (as androidx.annotation.RequiresApi).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface m0_2 {
    int api() default 1;
}
