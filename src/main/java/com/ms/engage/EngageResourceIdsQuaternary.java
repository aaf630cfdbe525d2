package com.ms.engage;

/**
 * Resource ids, each pointing at the resource of its name.
 */
public final class EngageResourceIdsQuaternary {
    public static final int default_notification_sound = R.raw.default_notification_sound;
}
