// Stand-in for the Kotlin compiler's class metadata annotation (kotlin.Metadata, renamed
// `unnamed.KotlinMetadata` by the first commit): the long (kind, metadataVersion, ...) and the short
// (k, mv, ...) element names both appear in the code.
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KotlinMetadata {
    int kind() default 1;

    int[] metadataVersion() default {};

    int[] bytecodeVersion() default {};

    String[] data1() default {};

    String[] data2() default {};

    int k() default 1;

    int[] mv() default {};

    int[] bv() default {};

    String[] d1() default {};

    String[] d2() default {};
}
