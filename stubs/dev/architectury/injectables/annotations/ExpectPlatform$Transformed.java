// Stand-in for the marker that Architectury's transformer leaves on a platform method.
package dev.architectury.injectables.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ExpectPlatform$Transformed {
}
