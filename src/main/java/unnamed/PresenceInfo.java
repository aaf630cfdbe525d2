/*
 * Holder of one user's presence details in public fields. Its getters and setters for serviceCode,
 * statusText, mood and online are private, so other classes read and write those fields directly;
 * the remaining fields have no accessors.
 */
package unnamed;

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

    private void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    private String getStatusText() {
        return this.statusText;
    }

    private void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    private String getMood() {
        return this.mood;
    }

    private void setMood(String mood) {
        this.mood = mood;
    }

    private boolean isOnline() {
        return this.online;
    }

    private void setOnline(boolean online) {
        this.online = online;
    }
}
