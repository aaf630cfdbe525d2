// Stand-in for the Kotlin compiler's class metadata annotation (kotlin.Metadata under its
// obfuscated name `unnamed.fvi`, elements a = kind, b = metadata version, c = bytecode version,
// d = data1, e = data2).
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface fvi {
    int a() default 1;

    int[] b() default {};

    int[] c() default {};

    String[] d() default {};

    String[] e() default {};
}
