/*
 * Converts SafeParcelable objects to and from byte arrays through an Android Parcel, with intent
 * extras, bundle entries and encoded strings layered on top. Packing runs through toBytes, which
 * lets the element write itself into a fresh Parcel and marshals it. Unpacking runs through
 * unpackFromBytes, which unmarshals into a Parcel and has the given Creator rebuild the object.
 * Lists are stored as an ArrayList of per-element byte arrays, and every method is private and
 * static with no shared state.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.by;
import com.google.android.gms.common.util.as;
import com.google.android.gms.common.util.d;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility functions for packing or unpacking {@link SafeParcelable} instances into and
 * out of intents, bundles and strings.
 */
@as
public final class SafeParcelIntents {

    private static <T extends SafeParcelable> T unpackFromIntent(Intent intent, String field, Parcelable.Creator<T> creator) {
        byte[] bytes = intent.getByteArrayExtra(field);
        // A missing extra returns null before any unmarshalling is attempted.
        if (bytes == null) {
            return null;
        }
        return unpackFromBytes(bytes, creator);
    }

    private static <T extends SafeParcelable> T unpackFromString(String string, Parcelable.Creator<T> creator) {
        // Strings produced by toEncodedString, which applies d.b to toBytes output, are the
        // expected input here.
        byte[] bytes = d.a(string);
        return unpackFromBytes(bytes, creator);
    }

    private static <T extends SafeParcelable> T unpackFromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        by.a(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Rewinds so the Creator starts reading at the first unmarshalled byte.
        parcel.setDataPosition(0);
        T element = creator.createFromParcel(parcel);
        // Recycled only after createFromParcel returns, because the Creator reads straight from
        // this parcel.
        parcel.recycle();
        return element;
    }

    private static <T extends SafeParcelable> ArrayList<T> unpackListFromBundle(Bundle bundle, String key, Parcelable.Creator<T> creator) {
        ArrayList<T> converted = null;
        // Unchecked cast: the entry is expected to be the ArrayList<byte[]> from
        // packListIntoBundle, one marshalled element per item.
        ArrayList<byte[]> bytes = (ArrayList<byte[]>) bundle.getSerializable(key);
        if (bytes == null) {
            return null;
        }
        // Presized to the stored count; elements keep their stored order.
        converted = new ArrayList<>(bytes.size());
        Iterator<byte[]> iterator = bytes.iterator();
        while (iterator.hasNext()) {
            converted.add(unpackFromBytes(iterator.next(), creator));
        }
        return converted;
    }

    private static <T extends SafeParcelable> void packIntoIntent(T element, Intent intent, String field) {
        byte[] bytes = toBytes(element);
        intent.putExtra(field, bytes);
    }

    private static <T extends SafeParcelable> void packListIntoIntent(Iterable<T> list, Intent intent, String field) {
        Iterator<T> iterator = list.iterator();
        ArrayList<byte[]> bytes = new ArrayList<>();
        while (iterator.hasNext()) {
            bytes.add(toBytes(iterator.next()));
        }
        // Stored as a Serializable ArrayList<byte[]>, the shape unpackListFromIntent reads back
        // with getSerializableExtra.
        intent.putExtra(field, bytes);
    }

    private static <T extends SafeParcelable> void packListIntoBundle(Iterable<T> list, Bundle bundle, String key) {
        Iterator<T> iterator = list.iterator();
        ArrayList<byte[]> bytes = new ArrayList<>();
        while (iterator.hasNext()) {
            bytes.add(toBytes(iterator.next()));
        }
        // Same layout as packListIntoIntent, so unpackListFromBundle can read it back.
        bundle.putSerializable(key, bytes);
    }

    private static <T extends SafeParcelable> byte[] toBytes(T element) {
        Parcel parcel = Parcel.obtain();
        // Flags 0 passes no write flags to the element.
        element.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static <T extends SafeParcelable> String toEncodedString(T element) {
        byte[] bytes = toBytes(element);
        return d.b(bytes);
    }

    /**
     * Unpacks and returns an {@link ArrayList} of {@link SafeParcelable} instances of the
     * specified type from the specified intent.<br>
     * If the intent has no data for the field, null is returned instead.
     * @return an ArrayList of SafeParcelable instances of the specified type, or null
     */
    private static <T extends SafeParcelable> ArrayList<T> unpackListFromIntent(Intent intent, String field, Parcelable.Creator<T> creator) {
        ArrayList<T> converted = null;
        // Expects the ArrayList<byte[]> written by packListIntoIntent; an extra that is not an
        // ArrayList throws ClassCastException at this cast.
        ArrayList<byte[]> bytes = (ArrayList<byte[]>) intent.getSerializableExtra(field);
        if (bytes == null) {
            return null;
        }
        converted = new ArrayList<>(bytes.size());
        Iterator<byte[]> iterator = bytes.iterator();
        while (iterator.hasNext()) {
            converted.add(unpackFromBytes(iterator.next(), creator));
        }
        return converted;
    }
}
