/*
 * Decodes a FieldMappingDictionary from a Parcel by reading the object header's end and looping
 * over id-tagged values until that end. Id 1 is the version, id 2 a typed list of
 * FieldMappingDictionaryEntry built by its CREATOR, and id 3 the root class name.
 * parseFieldMappingDictionary and createFromParcel repeat the same loop. Unknown ids are skipped.
 */
package unnamed;

import java.util.ArrayList;

public final class FieldMappingDictionaryCreator implements android.os.Parcelable.Creator {

    public static final int UNSET = 0;

    private static FieldMappingDictionary parseFieldMappingDictionary(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList entries = null;
        String rootClassName = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                // The low 16 bits choose the id; a repeated id keeps the last value read.
                switch (0xffff & header) {
                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    // Each entry decodes its own FieldMapPairs, and each pair its Field, so this
                    // one call rebuilds the whole nested table.
                    entries = SafeParcelReader.createTypedList(parcel, header, FieldMappingDictionaryEntry.CREATOR);
                    break;

                case 3: // '\003'
                    rootClassName = SafeParcelReader.createString(parcel, header);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                // If id 2 never appeared, entries is null here and the dictionary constructor
                // throws NullPointerException on entries.size(). Building the dictionary also
                // links every Field to it.
                return new FieldMappingDictionary(versionCode, entries, rootClassName);
            }
        } while (true);
    }

    private static FieldMappingDictionary[] newNewArray(int i) {
        return new FieldMappingDictionary[i];
    }

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList entries = null;
        String rootClassName = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (0xffff & header) {
                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    entries = SafeParcelReader.createTypedList(parcel, header, FieldMappingDictionaryEntry.CREATOR);
                    break;

                case 3: // '\003'
                    rootClassName = SafeParcelReader.createString(parcel, header);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Same construction as parseFieldMappingDictionary, so the same null rule for
                // entries applies.
                return new FieldMappingDictionary(versionCode, entries, rootClassName);
            }
        } while (true);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FieldMappingDictionary[size];
    }
}
