/*
 * Three mutable strings that start null because no constructor sets them; copyFrom copies another
 * triple's references.
 */
package unnamed;

public final class StringTriple
{
    public String first;
    public String second;
    public String third;

    private void copyFrom(StringTriple triple) {
        first = triple.first;
        second = triple.second;
        third = triple.third;
    }
}
