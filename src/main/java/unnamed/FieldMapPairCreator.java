/*
 * Decodes a FieldMapPair from a Parcel by reading the object header's end and looping over
 * id-tagged values until that end. Id 1 is the version, id 2 the name, and id 3 a nested Field
 * decoded by Field.CREATOR. parseFieldMapPair and createFromParcel run identical loops. Unknown
 * ids are skipped, and absent ones leave 0 or null.
 */
package unnamed;

public final class FieldMapPairCreator implements android.os.Parcelable.Creator {

    public static final int UNSET = 0;

    private static FieldMapPair parseFieldMapPair(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String fieldName = null;
        Field field = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                // The low 16 bits of the header are the id; a header whose low bits are 3 sends
                // its value to Field.CREATOR. A repeated id overwrites the earlier value.
                switch (0xffff & header) {
                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    fieldName = SafeParcelReader.createString(parcel, header);
                    break;

                case 3: // '\003'
                    field = SafeParcelReader.createParcelable(parcel, header, Field.CREATOR);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                // A parcel with no id 2 gives a pair whose fieldName is null, which becomes a null
                // key when FieldMappingDictionary builds its map from the pairs.
                return new FieldMapPair(versionCode, fieldName, field);
            }
        } while (true);
    }

    private static FieldMapPair[] newNewArray(int i) {
        return new FieldMapPair[i];
    }

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String fieldName = null;
        Field field = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (0xffff & header) {
                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    fieldName = SafeParcelReader.createString(parcel, header);
                    break;

                case 3: // '\003'
                    field = SafeParcelReader.createParcelable(parcel, header, Field.CREATOR);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Same result as parseFieldMapPair: absent ids arrive as version 0, a null name or
                // a null Field.
                return new FieldMapPair(versionCode, fieldName, field);
            }
        } while (true);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FieldMapPair[size];
    }
}
