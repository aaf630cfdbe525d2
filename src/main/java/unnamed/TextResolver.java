/*
 * A lazily created shared instance whose resolve returns an empty string for any input.
 */
package unnamed;

public class TextResolver
{
    protected static TextResolver instance;

    private static TextResolver getInstance() {
        if (TextResolver.instance == null)
            TextResolver.instance = new TextResolver();
        return TextResolver.instance;
    }

    public String resolve(final int n, final String[] array, final Object o) {
        return "";
    }
}
