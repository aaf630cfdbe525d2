package com.ms.engage;

/**
 * Values of the "from" extra of the members list (LikeMembersListView): 0 lists those who liked a
 * comment; 1 lists members.
 */
public final class Constants {

    private Constants() {
    }

    public static final int FROM_COMMENT = 0;
}
