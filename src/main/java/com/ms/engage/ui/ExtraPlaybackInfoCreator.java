/*
 * Parcelable creator behind ExtraPlaybackInfo.CREATOR. Every creation path, with or without a
 * class loader, goes through the protected Parcel constructor, which reads the parent fields and
 * then the nested array.
 */
package com.ms.engage.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraPlaybackInfoCreator
        implements Parcelable.ClassLoaderCreator {

    private static ExtraPlaybackInfo createFromParcelDirect(Parcel parcel) {
        return new ExtraPlaybackInfo(parcel);
    }

    private static ExtraPlaybackInfo createFromParcelCopy(Parcel parcel) {
        return new ExtraPlaybackInfo(parcel);
    }

    private static ExtraPlaybackInfo[] newArrayOf(int i) {
        return new ExtraPlaybackInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ExtraPlaybackInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a typed array of length i with every slot null.
        return new ExtraPlaybackInfo[i];
    }

    /**
     * The supplied classloader is ignored; the array is read with PlaybackInfo's loader.
     */
    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classloader) {
        return new ExtraPlaybackInfo(parcel);
    }

    ExtraPlaybackInfoCreator() {
    }
}
