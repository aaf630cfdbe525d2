/*
 * Plain holder of public fields: an endpoint and credential, connection and state flags, and
 * display text, with no behavior.
 */
package unnamed;

public final class AccountInfo {
    public String path;
    public String scheme;
    public String endpoint;
    public String credential;
    public boolean connected;
    public boolean dirty;
    public String title;
    public String description;
    public String moduleKey;
    public boolean enabled;
    public boolean hasSwitch;
}
