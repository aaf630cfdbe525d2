/*
 * Rebuilds BitmapTeleporter objects from a Parcel by walking its fields until the recorded end.
 * Fields 1 and 3 are ints, field 2 is a ParcelFileDescriptor, and any other field is skipped. A
 * field missing from the parcel keeps 0 or null. The private a(Parcel) repeats createFromParcel
 * with a typed result, and a(int) repeats newArray.
 */
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import unnamed.ParcelReader;

public final class b
        implements android.os.Parcelable.Creator {
    public static final int a = 0;

    private static BitmapTeleporter a(Parcel parcel) {
        int end = ParcelReader.readHeaderEnd(parcel);
        int firstField = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int thirdField = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xFFFF & header) {
                case 1: {
                    firstField = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    parcelFileDescriptor = ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    continue;
                }
                case 3: {
                    thirdField = ParcelReader.readInt(parcel, header);
                    continue;
                }
                default: {
                    ParcelReader.skipField(parcel, header);
                    continue;
                }
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new BitmapTeleporter(firstField, parcelFileDescriptor, thirdField);
    }



    /**
     * Returns a sized BitmapTeleporter array, as Parcelable.Creator requires.
     */
    @Override
    public final Object[] newArray(int size) {
        return new BitmapTeleporter[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeaderEnd(parcel);
        int firstField = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int thirdField = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of the header int, and the whole header goes to each
            // read.
            switch (0xFFFF & header) {
                case 1: {
                    firstField = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    // A later field with the same id overwrites an earlier one; the int fields
                    // behave the same way.
                    parcelFileDescriptor = ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    continue;
                }
                case 3: {
                    thirdField = ParcelReader.readInt(parcel, header);
                    continue;
                }
                // Skipping unknown ids lets parcels that carry extra fields still be read.
                default: {
                    ParcelReader.skipField(parcel, header);
                    continue;
                }
            }
        }
        // Checked only after the loop, which stops once the position reaches end.
        ParcelReader.checkEnd(parcel, end);
        return new BitmapTeleporter(firstField, parcelFileDescriptor, thirdField);
    }

    private static BitmapTeleporter[] a(int size) {
        return new BitmapTeleporter[size];
    }

}
