package com.ms.engage.ui;

/**
 * One member of an acknowledgement list in MessageAckMembersList: who they are, the label shown
 * beside them and when they acknowledged (0 while pending). jid is the member's id used for the
 * colleague cache, the same value as felixId.
 */
final class AckMember {
    final String felixId;
    final String jid;
    final String name;
    final String label;
    final String avatarUrl;
    final long time;

    AckMember(String felixId, String name, String label, String avatarUrl, long time) {
        this.felixId = felixId;
        this.jid = felixId;
        this.name = name;
        this.label = label;
        this.avatarUrl = avatarUrl;
        this.time = time;
    }
}
