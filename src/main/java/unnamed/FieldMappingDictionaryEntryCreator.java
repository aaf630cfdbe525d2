/*
 * Decodes a FieldMappingDictionaryEntry from a Parcel. After the object header gives an end
 * position, it reads id-tagged values until that end. Id 1 is the version, id 2 the class name,
 * and id 3 a typed list of FieldMapPairs built by FieldMapPair.CREATOR.
 * parseFieldMappingDictionaryEntry and createFromParcel hold the same loop, so both must change
 * together.
 */
package unnamed;

import java.util.ArrayList;

public final class FieldMappingDictionaryEntryCreator implements android.os.Parcelable.Creator {

    public static final int UNSET = 0;

    private static FieldMappingDictionaryEntry parseFieldMappingDictionaryEntry(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String className = null;
        ArrayList pairs = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                // A header's low 16 bits are the id; extra ids are skipped so they do not stop the
                // read, and a repeated id keeps the last value.
                switch (0xffff & header) {
                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    className = SafeParcelReader.createString(parcel, header);
                    break;

                case 3: // '\003'
                    pairs = SafeParcelReader.createTypedList(parcel, header, FieldMapPair.CREATOR);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                // A missing id 3 leaves pairs null, which FieldMappingDictionary's constructor
                // cannot accept because it calls size() on each entry's fields.
                return new FieldMappingDictionaryEntry(versionCode, className, pairs);
            }
        } while (true);
    }

    private static FieldMappingDictionaryEntry[] newNewArray(int i) {
        return new FieldMappingDictionaryEntry[i];
    }

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String className = null;
        ArrayList pairs = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (0xffff & header) {
                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    className = SafeParcelReader.createString(parcel, header);
                    break;

                case 3: // '\003'
                    pairs = SafeParcelReader.createTypedList(parcel, header, FieldMapPair.CREATOR);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Ids absent from the parcel come out as version 0 and a null name or list.
                return new FieldMappingDictionaryEntry(versionCode, className, pairs);
            }
        } while (true);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FieldMappingDictionaryEntry[size];
    }
}
