/*
 * Buffer in which each row holds one Parcelable, stored as marshalled bytes in the single column
 * "data". a(l, item) writes the item into a parcel and adds its bytes as a row. a(int) and b(int)
 * read a row's bytes back and rebuild the item with the creator given at construction.
 */
package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelableData;

public final class j<T extends ParcelableData>
        extends a {
    public static final String b = "data";
    private static final String[] c = new String[]{b};
    private final Parcelable.Creator<T> d;

    @Override
    public final Object a(int position) {
        byte[] bytes = this.a.g(b, position, this.a.a(position));
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it must be set back to 0 before reading.
        parcel.setDataPosition(0);
        ParcelableData item = (ParcelableData) this.d.createFromParcel(parcel);
        // The parcel is recycled only after the item has been built from it.
        parcel.recycle();
        return item;
    }

    private j(DataHolder dataHolder,
              Parcelable.Creator<T> creator) {
        super(dataHolder);
        this.d = creator;
    }

    private static <T extends ParcelableData> void a(l builder,
                                                     T item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        ContentValues contentValues = new ContentValues();
        contentValues.put(b, parcel.marshall());
        builder.a(contentValues);
        parcel.recycle();
    }

    private T b(int position) {
        byte[] bytes = this.a.g(b, position, this.a.a(position));
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        ParcelableData item = (ParcelableData) this.d.createFromParcel(parcel);
        parcel.recycle();
        return (T) item;
    }

    private static l g() {
        return DataHolder.a(c);
    }

}
