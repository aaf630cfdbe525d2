package unnamed;

/** A single sign-on provider offered on the login screen. */
public class ProviderInfo {

    public String name;
    public String type;
    public String loginUrl;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
