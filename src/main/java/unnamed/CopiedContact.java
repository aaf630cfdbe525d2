/*
 * A colleague copy whose kind2 is "3". It is built either from another colleague's name, display
 * name and fields, or from a name and display name.
 */
package unnamed;

public final class CopiedContact extends Colleague {

    public String kind2;

    private CopiedContact(Colleague colleague) {
        super(colleague.name, colleague.displayName);
        kind2 = "3";
        copyFrom(colleague);
        kind2 = "3";
    }

    private CopiedContact(String name, String displayName) {
        super(name, displayName);
        kind2 = "3";
    }
}
