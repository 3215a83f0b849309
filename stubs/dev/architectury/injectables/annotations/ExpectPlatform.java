// Stand-in for Architectury's ExpectPlatform annotation: a marker only.
package dev.architectury.injectables.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ExpectPlatform {
}
