/*
 * Contract for anything that can report a title and a subtitle string.
 */
package unnamed;

public interface Labeled {
    String getTitle();

    String getSubtitle();
}
