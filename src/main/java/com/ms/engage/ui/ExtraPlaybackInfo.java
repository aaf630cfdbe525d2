/*
 * Carries the states of several nested players in one parcelable value.
 * VideoViewHolder.getPlaybackState builds it, and VideoViewHolder.initialize reads it back.
 */
package com.ms.engage.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import im.ene.toro.media.PlaybackInfo;

/**
 * Parcelable playback state that adds a SparseArray of nested states, keyed by player order, to
 * the fields of PlaybackInfo.
 */
public final class ExtraPlaybackInfo extends PlaybackInfo {
    public static final Parcelable.Creator<ExtraPlaybackInfo> CREATOR = new ExtraPlaybackInfoCreator();
    /**
     * Maps player order to PlaybackInfo. The constructor keeps the given array itself, so entries
     * put into it later still appear here.
     */
    final SparseArray actualInfo;

    public ExtraPlaybackInfo(SparseArray<PlaybackInfo> sparsearray) {
        actualInfo = sparsearray;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("ExtraPlaybackInfo{actualInfo=")).append(actualInfo).append('}').toString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Parent fields are written first and the array last. The Parcel constructor must read
        // them in this same order.
        super.writeToParcel(parcel, i);
        parcel.writeSparseArray(actualInfo);
    }

    protected ExtraPlaybackInfo(Parcel parcel) {
        super(parcel);
        actualInfo = parcel.readSparseArray(PlaybackInfo.class.getClassLoader());
    }
}
