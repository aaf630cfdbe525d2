/*
 * Serializes values into an Android Parcel as tagged fields, each led by a header int whose low 16
 * bits hold the caller's field id and whose high 16 bits hold the payload size in bytes. For sizes
 * too large for 16 bits or not known in advance, the high half is 0xFFFF and a second int carries
 * the length. Variable-length writers reserve that int with beginVariableLength, write the
 * payload, then call writeBlockLength to patch in the real size. beginHeader and finishHeader wrap
 * a whole object the same way, so its fields nest inside one sized block.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Writes safe version-agnostic parcels
 * @see SafeParcelable
 */
public final class SafeParcelWriter {

    /**
     * Private, so the class cannot be instantiated from outside; all of its members are static.
     */
    private SafeParcelWriter() {
    }

    /**
     * Begins a header in the specified parcel by writing the header id at the current position
     * followed by a 0x00000000 length (i.e. will be overwritten).
     * @return the position in the parcel right after the length field
     */
    public static int beginHeader(Parcel parcel) {
        // The block header becomes 0x4F45 | 0xFFFF0000 = 0xFFFF4F45, the same extended form any
        // variable-length field uses, so a reader sees the whole object as one sized block.
        return beginVariableLength(parcel, 0x4F45);
    }

    /**
     * Overwrites the length field after a header with the correct length
     * @param header the position in the parcel from right after the length field was reserved
     */
    public static void finishHeader(Parcel parcel, int header) {
        // Pass the exact value beginHeader returned, after every field of the object is written;
        // the patched length then counts all nested fields, including their own headers.
        writeBlockLength(parcel, header);
    }

    private static void writeByte(Parcel parcel, int id, byte value) {
        // A byte is widened and written with writeInt, so its header declares size 4, the same as
        // for char and short.
        writeSizedHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    /**
     * A char is written as its UTF-16 code unit in a full int, so 'A' is stored as 65.
     */
    private static void writeChar(Parcel parcel, int id, char value) {
        writeSizedHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeDouble(Parcel parcel, int id, double value) {
        writeSizedHeader(parcel, id, 8);
        parcel.writeDouble(value);
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        writeSizedHeader(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeSizedHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        // Header example: id 7 gives 7 | (8 << 16) = 0x00080007, followed by the 8-byte value.
        writeSizedHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle fragment, boolean appendNull) {
        // With appendNull true a null bundle still leaves a zero-size header for its id; with
        // false the field is omitted entirely. Many writers below repeat this pattern.
        if (fragment == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        // The bundle's size is not known before writing, so the extended header is reserved and
        // patched afterward.
        int position = beginVariableLength(parcel, id);
        parcel.writeBundle(fragment);
        writeBlockLength(parcel, position);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder binder) {
        // A null binder writes nothing at all, not even a header, so the field is simply absent.
        if (binder == null) {
            return;
        }
        int position = beginVariableLength(parcel, id);
        parcel.writeStrongBinder(binder);
        writeBlockLength(parcel, position);
    }

    public static void writeParcel(Parcel parcel, int id, Parcel source, boolean appendNull) {
        if (source == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // Copies the whole source, from offset 0 to its dataSize, regardless of the source's
        // current position.
        parcel.appendFrom(source, 0, source.dataSize());
        writeBlockLength(parcel, position);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable fragment, int flags) {
        if (fragment == null) {
            return;
        }
        int position = beginVariableLength(parcel, id);
        // The fragment writes itself in place with the caller's flags; its size is only known
        // afterward, hence the extended header.
        fragment.writeToParcel(parcel, flags);
        writeBlockLength(parcel, position);
    }

    private static void writeSparseDoubleArray(Parcel parcel, int id, SparseArray<Double> array,
                                               boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // Layout: count, then key and double for each entry in index order; for keys 3 and 9 that
        // is 2, 3, value, 9, value.
        int amount = array.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            parcel.writeDouble(array.valueAt(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeSparseBooleanArray(Parcel parcel, int id, SparseBooleanArray array,
                                                boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // The SparseBooleanArray layout comes from Parcel.writeSparseBooleanArray; only the block
        // framing is added here.
        parcel.writeSparseBooleanArray(array);
        writeBlockLength(parcel, position);
    }

    private static void writeSparseIntArray(Parcel parcel, int id, SparseIntArray array,
                                            boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // Same count-then-pairs layout as the double variant, with 4-byte int values; an empty
        // array writes just the count 0.
        int amount = array.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            parcel.writeInt(array.valueAt(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeSparseLongArray(Parcel parcel, int id, SparseLongArray array,
                                             boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.size();
        parcel.writeInt(amount);
        // Keys are 4-byte ints and values 8-byte longs, so each entry takes 12 bytes after the
        // count.
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            parcel.writeLong(array.valueAt(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeBooleanObject(Parcel parcel, int id, Boolean bool, boolean appendNull) {
        // appendNull chooses between omitting the field and writing a size-0 header, which stays
        // distinct from false, whose header has size 4.
        if (bool == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        // Uses the same 4-byte 1/0 encoding as writeBoolean; only null is handled differently.
        writeSizedHeader(parcel, id, 4);
        parcel.writeInt(bool ? 1 : 0);
    }

    private static void writeDoubleObject(Parcel parcel, int id, Double value, boolean appendNull) {
        if (value == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        writeSizedHeader(parcel, id, 8);
        parcel.writeDouble(value);
    }

    private static void writeFloatObject(Parcel parcel, int id, Float value, boolean appendNull) {
        if (value == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        writeSizedHeader(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void writeIntegerObject(Parcel parcel, int id, Integer value) {
        // Unlike the other boxed writers there is no appendNull flag: a null Integer always leaves
        // the field out.
        if (value == null) {
            return;
        }
        // Once non-null it is written like writeInt: a size-4 header and the unboxed value.
        writeSizedHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    private static void writeLongObject(Parcel parcel, int id, Long value, boolean appendNull) {
        if (value == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        writeSizedHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeString(Parcel parcel, int id, String fragment, boolean userApp) {
        if (fragment == null) {
            // userApp plays the role appendNull has elsewhere: when true a null string still gets
            // a zero-size header.
            if (!userApp) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        // A string's encoded length varies, so the extended header is used even for short strings.
        int position = beginVariableLength(parcel, id);
        parcel.writeString(fragment);
        writeBlockLength(parcel, position);
    }

    public static void writeBigDecimal(Parcel parcel, int id, BigDecimal fragment) {
        // A null BigDecimal always writes a zero-size header; there is no option to omit it.
        if (fragment == null) {
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // Stored as the unscaled value's two's-complement bytes, then the scale: 12.34 becomes the
        // bytes of 1234 followed by scale 2.
        parcel.writeByteArray(fragment.unscaledValue().toByteArray());
        parcel.writeInt(fragment.scale());
        writeBlockLength(parcel, position);
    }

    public static void writeBigInteger(Parcel parcel, int id, BigInteger fragment) {
        if (fragment == null) {
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // Bytes are the big-endian two's-complement form from toByteArray, so 255 is written as
        // two bytes, 0x00 0xFF.
        parcel.writeByteArray(fragment.toByteArray());
        writeBlockLength(parcel, position);
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int id, List<T> elements) {
        if (elements == null) {
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = elements.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            Parcelable parcelable = elements.get(i);
            // Each element gets a size int first: 0 for null, or the byte count that
            // writeParcelableInternal patches in, so a reader can skip entries.
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableInternal(parcel, parcelable, 0);
            }
        }
        writeBlockLength(parcel, position);
    }

    private static void writeBooleanList(Parcel parcel, int id, List<Boolean> list, boolean appendNull) {
        if (list == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = list.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            // Each element is unboxed to pick 1 or 0, so the list must hold no nulls.
            parcel.writeInt(list.get(i) ? 1 : 0);
        }
        writeBlockLength(parcel, position);
    }

    private static void writeShort(Parcel parcel, int id, short value) {
        writeSizedHeader(parcel, id, 4);
        // A short is sign-extended to an int, so -1 is stored as 0xFFFFFFFF under a size-4 header.
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeSizedHeader(parcel, id, 4);
        // Booleans take a full int, 1 for true and 0 for false, under a size-4 header.
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] array) {
        // A null byte array always gets a zero-size header; there is no flag to omit it.
        if (array == null) {
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        parcel.writeByteArray(array);
        writeBlockLength(parcel, position);
    }

    private static void writeCharArray(Parcel parcel, int id, char[] fragment, boolean userApp) {
        if (fragment == null) {
            // Follows writeString's convention: userApp true keeps a zero-size header for a null
            // array.
            if (!userApp) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        parcel.writeCharArray(fragment);
        writeBlockLength(parcel, position);
    }

    public static void writeDoubleArray(Parcel parcel, int id, double[] array) {
        // The array's own count and elements come from Parcel.writeDoubleArray; this method only
        // wraps them in a sized block.
        int position = beginVariableLength(parcel, id);
        parcel.writeDoubleArray(array);
        writeBlockLength(parcel, position);
    }

    public static void writeFloatArray(Parcel fragment, int id, float[] array) {
        int position = beginVariableLength(fragment, id);
        fragment.writeFloatArray(array);
        writeBlockLength(fragment, position);
    }

    public static void writeIntArray(Parcel parcel, int id, int[] array) {
        int position = beginVariableLength(parcel, id);
        parcel.writeIntArray(array);
        writeBlockLength(parcel, position);
    }

    public static void writeLongArray(Parcel parcel, int id, long[] array) {
        int position = beginVariableLength(parcel, id);
        parcel.writeLongArray(array);
        writeBlockLength(parcel, position);
    }

    private static void writeBinderArray(Parcel parcel, int id, IBinder[] array, boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        parcel.writeBinderArray(array);
        writeBlockLength(parcel, position);
    }

    private static void writeParcelArray(Parcel parcel, int id, Parcel[] array, boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // Each entry is its byte size then its raw data, or a lone 0 for null; a 12-byte parcel
        // adds a size int of 12 and its 12 bytes.
        int amount = array.length;
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            Parcel source = array[i];
            if (source != null) {
                parcel.writeInt(source.dataSize());
                parcel.appendFrom(source, 0, source.dataSize());
            } else {
                parcel.writeInt(0);
            }
        }
        writeBlockLength(parcel, position);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] array, int flags) {
        if (array == null) {
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.length;
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            Parcelable parcelable = array[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Forwards the caller's flags to each element, whereas the list and sparse-array
                // variants pass 0.
                writeParcelableInternal(parcel, parcelable, flags);
            }
        }
        writeBlockLength(parcel, position);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] array,
                                        boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        parcel.writeStringArray(array);
        writeBlockLength(parcel, position);
    }

    public static void writeBigDecimalArray(Parcel parcel, int id, BigDecimal[] array) {
        int position = beginVariableLength(parcel, id);
        // Each element is written as its unscaled bytes then its scale, as in writeBigDecimal but
        // with no per-element header; elements must be non-null.
        int amount = array.length;
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeByteArray(array[i].unscaledValue().toByteArray());
            parcel.writeInt(array[i].scale());
        }
        writeBlockLength(parcel, position);
    }

    public static void writeBigIntegerArray(Parcel parcel, int id, BigInteger[] array) {
        int position = beginVariableLength(parcel, id);
        int amount = array.length;
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            // Written directly with Parcel.writeByteArray, without the zero-size null case
            // writeBigInteger has; elements must be non-null.
            parcel.writeByteArray(array[i].toByteArray());
        }
        writeBlockLength(parcel, position);
    }

    public static void writeBooleanArray(Parcel parcel, int id, boolean[] array) {
        int position = beginVariableLength(parcel, id);
        parcel.writeBooleanArray(array);
        writeBlockLength(parcel, position);
    }

    private static void writeByteArrayArray(Parcel parcel, int id, byte[][] array, boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.length;
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            // Each inner array goes through Parcel.writeByteArray with no extra size prefix,
            // relying on the length that call stores for each.
            parcel.writeByteArray(array[i]);
        }
        writeBlockLength(parcel, position);
    }

    /**
     * Writes a size-prefixed element: the 1 is a provisional non-zero marker, overwritten with the
     * element's byte count once writeToParcel returns. Example: start at 200, element written from
     * 204 to 240, so 36 is stored at 200 and writing resumes at 240.
     */
    private static <T extends Parcelable> void writeParcelableInternal(Parcel parcel, T element, int flags) {
        int position = parcel.dataPosition();
        parcel.writeInt(1);
        int parcelablePosition = parcel.dataPosition();
        element.writeToParcel(parcel, flags);
        int finalPosition = parcel.dataPosition();
        // Seeking back overwrites only the marker; restoring finalPosition keeps later writes from
        // landing on top of the element.
        parcel.setDataPosition(position);
        parcel.writeInt(finalPosition - parcelablePosition);
        parcel.setDataPosition(finalPosition);
    }

    public static void writeStringList(Parcel parcel, List<String> strings) {
        if (strings == null) {
            return;
        }
        // Written under id 6 on every call, since the method takes no id.
        int position = beginVariableLength(parcel, 6);
        parcel.writeStringList(strings);
        writeBlockLength(parcel, position);
    }

    private static int beginVariableLength(Parcel parcel, int id) {
        // Ors in 0xFFFF0000 to mark the extended form; id 5 becomes 0xFFFF0005. The id must fit in
        // 16 bits, or it would overlap the size half.
        parcel.writeInt(id | 0xFFFF0000);
        // Reserves the length int; writeBlockLength later overwrites it using the position
        // returned below.
        parcel.writeInt(0);
        // The returned position is where the payload starts: a header begun at 100 returns 108.
        return parcel.dataPosition();
    }

    private static void writeSizedHeader(Parcel parcel, int id, int length) {
        // 65535 itself takes the two-int form, because 0xFFFF in the high half is the extended
        // marker; id 3 with length 70000 writes 0xFFFF0003 then 70000.
        if (length >= 65535) {
            parcel.writeInt(id | 0xFFFF0000);
            parcel.writeInt(length);
            return;
        }
        // Short form: id 3 with length 4 packs into one int, 3 | (4 << 16) = 0x00040003.
        parcel.writeInt(id | (length << 16));
    }

    private static void writeSparseFloatArray(Parcel parcel, int id, SparseArray<Float> array,
                                              boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.size();
        // Float values take 4 bytes each, so every entry is two ints after the count.
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            parcel.writeFloat(array.valueAt(i));
        }
        writeBlockLength(parcel, position);
    }

    public static void writeParcelList(Parcel parcel, int id, List<Parcel> list) {
        // Entries use the same size-then-data layout as writeParcelArray, with 0 for a null
        // Parcel.
        int position = beginVariableLength(parcel, id);
        int amount = list.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            Parcel source = list.get(i);
            if (source != null) {
                parcel.writeInt(source.dataSize());
                parcel.appendFrom(source, 0, source.dataSize());
            } else {
                parcel.writeInt(0);
            }
        }
        writeBlockLength(parcel, position);
    }

    private static void writeIntegerList(Parcel parcel, int id, List<Integer> list, boolean appendNull) {
        if (list == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = list.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            // Each Integer is unboxed, so the list must contain no null.
            parcel.writeInt(list.get(i));
        }
        writeBlockLength(parcel, position);
    }

    /**
     * position is the payload start from beginVariableLength, and the parcel must sit at the
     * payload's end. With payload from 108 to 140 it seeks to 104, writes 32, and returns to 140
     * so writing continues after the block.
     */
    private static void writeBlockLength(Parcel parcel, int position) {
        int truePosition = parcel.dataPosition();
        parcel.setDataPosition(position - 4);
        parcel.writeInt(truePosition - position);
        parcel.setDataPosition(truePosition);
    }

    private static void writeSparseStringArray(Parcel parcel, int id, SparseArray<String> array,
                                               boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            parcel.writeString(array.valueAt(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeLongList(Parcel parcel, int id, List<Long> list, boolean appendNull) {
        if (list == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = list.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            // Each Long takes 8 bytes with no per-element header, after the count int.
            parcel.writeLong(list.get(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeSparseParcelArray(Parcel parcel, int id, SparseArray<Parcel> array, boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            // Each entry is its key, then size-prefixed parcel data, or 0 when the value is null.
            Parcel source = array.valueAt(i);
            if (source != null) {
                parcel.writeInt(source.dataSize());
                parcel.appendFrom(source, 0, source.dataSize());
            } else {
                parcel.writeInt(0);
            }
        }
        writeBlockLength(parcel, position);
    }

    private static void writeFloatList(Parcel parcel, int id, List<Float> list, boolean appendNull) {
        if (list == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = list.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            // Floats are unboxed one by one with no per-element header; entries must be non-null.
            parcel.writeFloat(list.get(i));
        }
        writeBlockLength(parcel, position);
    }

    private static <T extends Parcelable> void writeSparseParcelableArray(Parcel parcel, int id, SparseArray<T> array, boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            Parcelable parcelable = array.valueAt(i);
            // Entries are the key followed by the size-prefixed element from
            // writeParcelableInternal, or the key then 0 when the value is null.
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableInternal(parcel, parcelable, 0);
            }
        }
        writeBlockLength(parcel, position);
    }

    private static void writeDoubleList(Parcel parcel, int id, List<Double> list, boolean appendNull) {
        if (list == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = list.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeDouble(list.get(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeSparseBinderArray(Parcel parcel, int id, SparseArray<IBinder> array, boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            // Each entry is its key followed by the binder written with writeStrongBinder.
            parcel.writeInt(array.keyAt(i));
            parcel.writeStrongBinder(array.valueAt(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeBinderList(Parcel parcel, int id, List<IBinder> list, boolean appendNull) {
        if (list == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        parcel.writeBinderList(list);
        writeBlockLength(parcel, position);
    }

    private static void writeSparseByteArrayArray(Parcel parcel, int id, SparseArray<byte[]> array,
                                                  boolean appendNull) {
        if (array == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        int amount = array.size();
        parcel.writeInt(amount);
        for (int i = 0; i < amount; ++i) {
            parcel.writeInt(array.keyAt(i));
            // Values go through Parcel.writeByteArray, which stores each array's own length after
            // the key.
            parcel.writeByteArray(array.valueAt(i));
        }
        writeBlockLength(parcel, position);
    }

    private static void writeList(Parcel parcel, int id, List list, boolean appendNull) {
        if (list == null) {
            if (!appendNull) {
                return;
            }
            writeSizedHeader(parcel, id, 0);
            return;
        }
        int position = beginVariableLength(parcel, id);
        // Parcel.writeList picks each element's encoding itself; this method only frames the
        // result in a sized block.
        parcel.writeList(list);
        writeBlockLength(parcel, position);
    }
}
