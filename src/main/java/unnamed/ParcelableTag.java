/*
 * Annotation with a single string value that defaults to SafeParcelable.NULL.
 */
package unnamed;

public @interface ParcelableTag {

    String value() default SafeParcelable.NULL;

}
