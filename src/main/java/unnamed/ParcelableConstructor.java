/*
 * Annotation holding an id plus getter and setter names that default to SafeParcelable.NULL.
 */
package unnamed;

public @interface ParcelableConstructor {

    int id();

    String getter() default SafeParcelable.NULL;
    String setter() default SafeParcelable.NULL;

}
