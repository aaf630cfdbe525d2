/*
 * Four mutable strings, each starting empty rather than null; copyFrom copies the other quad's
 * four references into this one.
 */
package unnamed;

public final class StringQuad
{
    public String first;
    public String second;
    public String third;
    public String fourth;

    public StringQuad()
    {
        first = "";
        second = "";
        third = "";
        fourth = "";
    }

    private void copyFrom(StringQuad quad) {
        first = quad.first;
        second = quad.second;
        third = quad.third;
        fourth = quad.fourth;
    }
}
