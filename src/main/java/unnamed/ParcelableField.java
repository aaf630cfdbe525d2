/*
 * Annotation naming a field and marking whether it is optional, false unless set.
 */
package unnamed;

public @interface ParcelableField {

    String name();

    boolean optional() default false;

}
