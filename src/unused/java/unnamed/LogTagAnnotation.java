/*
 * Source-only annotation whose constant defines a typed key "android_log_tag" holding String
 * values.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogTagAnnotation {
    TypedKey LOG_TAG_KEY = new TypedKey("android_log_tag", String.class, false, false);
}
