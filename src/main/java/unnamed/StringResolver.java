/*
 * A lazily created shared instance whose resolve returns null for any input.
 */
package unnamed;

public class StringResolver
{
    protected static StringResolver instance;

    private static StringResolver getInstance() {
        if (StringResolver.instance == null)
            StringResolver.instance = new StringResolver();
        return StringResolver.instance;
    }

    public String resolve(final int n, final String[] array) {
        return null;
    }
}
