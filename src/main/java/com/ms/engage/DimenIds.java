package com.ms.engage;

/**
 * Dimension resource ids, each pointing at the resource of its name.
 */
public final class DimenIds {
    public static final int avatarSize = R.dimen.avatarSize;
    public static final int reaction_dialog_height = R.dimen.reaction_dialog_height;
}
