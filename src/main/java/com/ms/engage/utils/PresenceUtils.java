package com.ms.engage.utils;

import unnamed.Colleague;

/**
 * The presence icon of a colleague in the feed lists, as UiUtils shows it.
 */
public final class PresenceUtils {

    private PresenceUtils() {
    }

    public static int getPresenceIconResFromUser(Colleague colleague) {
        return UiUtils.getPresenceIconResFromUser(colleague);
    }
}
