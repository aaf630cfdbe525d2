package unnamed;

import android.graphics.drawable.Drawable;

import java.util.Vector;

/**
 * A colleague (user or contact) of the signed-in user. The id is also the node name, so lists keyed
 * by name (KeyedVector) find a colleague by its id; the second argument is the label shown.
 */
public class Colleague extends Contact {

    public String id;
    public String oi;
    public String pulseId;
    public String externalId;
    public String entityId;
    public String conversationId;
    public String employeeId;
    public String employeeIdValue;

    public String initial;
    public String nameDistinguisher;
    public String mention;
    public String humanMention;
    public String mentionName;
    public String uniqueMembers;
    public String chipText;
    public String text;
    public String displayTitle;
    public String extraLabel;
    public String headline;
    public String designation;
    public String deptName;
    public String memberType;
    public String relationCode;
    public String isUser;
    public String platform;
    public String sourceName;
    public String details;
    public String extraData;
    public String locations;
    public String reapAt;

    public String imageURL;
    public String imageKey;
    public String photoKey;
    public String profileKey;
    public String profileImage;
    public String profileImageUrl;
    public String pictureUrl;
    public String thumbnailUrl;
    public String iconId;
    public String iconUrl;
    public boolean isDefaultImage;
    public boolean isDefaultPhoto;
    public boolean hasDefaultImage;
    public boolean useDefaultImage;
    public boolean useDefaultPhoto;
    public boolean usesDefaultAvatar;
    public Drawable photoDrawable;
    public Drawable cachedImage;
    public Drawable localImage;
    public int avatarColor;
    public int initialsColor;
    public int colorResId;

    public byte presenceType;
    public byte presenceState;
    public byte statusType;
    public String presenceMessage;
    public String presenceString;
    public String statusLabel;
    public String statusCode;
    public String customStatus;
    public long statusUpdatedAt = -1L;
    public long activeAt;
    public long lastActive;
    public long lastActiveAt;
    public long lastSeen = -1L;

    public String followStatus;
    public String followers;
    public String followersText;
    public String followingText;
    public String followersLabel;
    public String followingLabel;

    /** The colleague's level in the points programme, shown on the profile (Node.level stays the node's kind). */
    public int level;
    public String currentLevel;
    public String currentLevelImage;
    public String currentLevelPoints;
    public String maxLevelPoints;
    public String totalPoints;
    public boolean maxLevelReached;
    public String secondaryInfo;
    public String furtherInfo;

    public boolean deleted;
    public boolean isOutOfNetwork;
    public boolean isComplete;
    public boolean isSelf;
    public int loadState;
    public int fetchState;
    public int contactType;
    public int sourceType;
    public ProfileListener profileListener;

    public Vector<Attribute> phones = new Vector<Attribute>();
    public Vector<EmailEntry> faxes = new Vector<EmailEntry>();
    public Vector<MenuNode> aliasesList = new Vector<MenuNode>();
    public Vector<MenuNode> groupNodes = new Vector<MenuNode>();
    public Vector<MenuNode> sectionNodes = new Vector<MenuNode>();
    public Vector<MenuNode> emailGroupNodes = new Vector<MenuNode>();
    public Vector<MenuNode> contactLabels = new Vector<MenuNode>();
    public Vector<MenuNode> contactDetails = new Vector<MenuNode>();
    public Vector<MenuNode> contactTitles = new Vector<MenuNode>();
    public Vector<MenuNode> secondaryContactDetails = new Vector<MenuNode>();
    public Vector<MenuNode> secondaryContactTitles = new Vector<MenuNode>();
    public Vector<MenuNode> basicInfoDetails = new Vector<MenuNode>();
    public Vector<MenuNode> basicInfoTitles = new Vector<MenuNode>();
    public Vector<MenuNode> otherInfoDetails = new Vector<MenuNode>();
    public Vector<MenuNode> otherInfoTitles = new Vector<MenuNode>();
    public Vector<MenuNode> additionalInfoDetails = new Vector<MenuNode>();
    public Vector<MenuNode> additionalInfoTitles = new Vector<MenuNode>();
    public Vector<MenuNode> customInfoDetails = new Vector<MenuNode>();
    public Vector<MenuNode> customInfoTitles = new Vector<MenuNode>();
    public Vector<MenuNode> threeFieldDetails = new Vector<MenuNode>();
    public Vector<MenuNode> threeFieldTitles = new Vector<MenuNode>();
    public Vector<MenuNode> fourFieldDetails = new Vector<MenuNode>();
    public Vector<MenuNode> fourFieldTitles = new Vector<MenuNode>();
    public Drawable profileDrawable;
    public Drawable imageDrawable;
    public String extension;
    public String branch;

    public Colleague(final String id, final String displayName) {
        super(id, displayName);
        this.id = id;
        this.felixId = id;
        // the id the composer, chats and lists match a colleague by (ShareScreen.joinItemKeys)
        this.jid = id;
        // the id a direct message names its recipients by (RequestUtility.postDirectMessage)
        this.userId = this.entityId = id;
        // no picture yet: MAChangePhotoScreen.refreshScreen reads it as text
        this.imageUrl = "";
        this.displayName = displayName;
        this.displayLabel = displayName; // the composer's header names a picked colleague by it
        this.shortName = displayName; // the name lists of people show it by (ReactionListAdapter)
    }

    public final void setStatus(final String status) {
        this.presenceText = status;
    }

    public final void setStatusCode(final byte statusCode) {
        this.presence = statusCode;
    }

    /**
     * Takes what a fresh parse of the same colleague brought: the values it set replace these,
     * the ones it left null stay.
     */
    public final void update(final Colleague parsed) {
        if (parsed.name != null) name = parsed.name;
        if (parsed.photoUrl != null) photoUrl = parsed.photoUrl;
        if (parsed.photoKey != null) photoKey = parsed.photoKey;
        if (parsed.email != null) email = parsed.email;
        if (parsed.userType != null) userType = parsed.userType;
        if (parsed.mention != null) mention = parsed.mention;
        if (parsed.humanMention != null) humanMention = parsed.humanMention;
        if (parsed.presenceText != null) presenceText = parsed.presenceText;
        if (parsed.memberType != null) memberType = parsed.memberType;
        presence = parsed.presence;
    }

    /**
     * Merges another copy of this colleague into the cached one: the contact fields as
     * Contact.copyFrom does, then the colleague's own non-null values.
     */
    public final void merge(final Colleague other) {
        copyFrom(other);
        update(other);
        if (other.displayName != null) displayName = other.displayName;
        if (other.displayLabel != null) displayLabel = other.displayLabel;
        if (other.felixId != null) felixId = other.felixId;
        if (other.jid != null) jid = other.jid;
        if (other.fullName != null) fullName = other.fullName;
        if (other.imageUrl != null) imageUrl = other.imageUrl;
        if (other.conversationId != null) conversationId = other.conversationId;
        if (other.statusMessage != null) statusMessage = other.statusMessage;
        if (other.designation != null) designation = other.designation;
        presenceType = other.presenceType;
        if (other.activeAt != 0) activeAt = other.activeAt;
    }

    /** The phone numbers of the profile, for the contact the user adds. */
    public java.util.ArrayList<MenuNode> getPhones() {
        return new java.util.ArrayList<MenuNode>(phoneNumbers);
    }

    /** The e-mail addresses of the profile. */
    public java.util.ArrayList<MenuNode> getEmails() {
        return new java.util.ArrayList<MenuNode>(emailAddresses);
    }
}
