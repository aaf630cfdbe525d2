/*
 * Annotation carrying an array of integer indices, with no default, so it must be given.
 */
package unnamed;

public @interface ParcelableIndexes {

    int[] indices();

}
