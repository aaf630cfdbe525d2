/*
 * Recreates TabHostSavedState objects from a Parcel and supplies typed arrays, as the Parcelable
 * framework requires of a CREATOR.
 */
package com.ms.engage.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class TabHostSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new TabHostSavedState(in, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TabHostSavedState[size];
    }
}
