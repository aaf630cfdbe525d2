package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import unnamed.SafeParcelWriter;
import unnamed.SafeParcelable;

/**
 * Carries a bitmap across processes through a file descriptor; b reads it back.
 */
public final class BitmapTeleporter implements SafeParcelable {
    public static final android.os.Parcelable.Creator CREATOR = new b();

    final int a;
    final ParcelFileDescriptor b;
    final int c;

    BitmapTeleporter(int versionCode, ParcelFileDescriptor parcelFileDescriptor, int type) {
        this.a = versionCode;
        this.b = parcelFileDescriptor;
        this.c = type;
    }

    @Override
    public int describeContents() {
        return CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, a);
        SafeParcelWriter.writeParcelable(parcel, 2, b, flags | PARCELABLE_WRITE_RETURN_VALUE);
        SafeParcelWriter.writeInt(parcel, 3, c);
        SafeParcelWriter.finishHeader(parcel, header);
    }
}
