/*
 * Annotation recording one required integer version number.
 */
package unnamed;

public @interface ParcelableVersion {

    int version();

}
