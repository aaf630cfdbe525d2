// Stand-in for the Kotlin compiler's class metadata annotation (kotlin.Metadata, renamed
// `unnamed.ClassMetadata` by the first commit).
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassMetadata {
    int kind() default 1;

    int[] metadataVersion() default {};

    int[] bytecodeVersion() default {};
}
