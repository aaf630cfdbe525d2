/*
 * Annotation pairing an id with getter, setter, default-value and type strings, all defaulting to
 * SafeParcelable.NULL.
 */
package unnamed;

public @interface ParcelableElement {

    int id();

    String getter() default SafeParcelable.NULL;
    String setter() default SafeParcelable.NULL;

    String defaultValue() default SafeParcelable.NULL;
    String type() default SafeParcelable.NULL;

}
