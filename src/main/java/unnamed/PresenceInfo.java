package unnamed;

/**
 * The accessors are private, so code outside this class reads and writes the public fields
 * directly.
 */
public final class PresenceInfo {
    public boolean online;
    public String languageTag;
    public String mood;
    public String timezone;
    public String serviceCode;
    public String statusText;
    public String location;
    public String profileImageUrl;

    private String getServiceCode() {
        return this.serviceCode;
    }

    private void setServiceCode(String str) {
        this.serviceCode = str;
    }

    private String getStatusText() {
        return this.statusText;
    }

    private void setStatusText(String str) {
        this.statusText = str;
    }

    private String getMood() {
        return this.mood;
    }

    private void setMood(String str) {
        this.mood = str;
    }

    private boolean isOnline() {
        return this.online;
    }

    private void setOnline(boolean z) {
        this.online = z;
    }
}
