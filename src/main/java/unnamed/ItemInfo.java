/*
 * Describes one entry by a title, which is copied into shortTitle and longTitle, with an optional
 * request code and target Class. active starts false.
 */
package unnamed;

public class ItemInfo
{
    public String shortTitle;
    public int requestCode;
    public Class targetClass;
    public String longTitle;
    public int position;
    public String title;
    public String summary;
    public boolean active;

    public ItemInfo(final String s) {
        this.active = false;
        this.title = s;
        this.shortTitle = s;
        this.longTitle = s;
    }

    /**
     * Same as the one-argument form, and also records requestCode and targetClass.
     */
    public ItemInfo(final String s, final int requestCode, final Class targetClass) {
        this.active = false;
        this.title = s;
        this.shortTitle = s;
        this.longTitle = s;
        this.requestCode = requestCode;
        this.targetClass = targetClass;
    }
}
