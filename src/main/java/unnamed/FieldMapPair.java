/*
 * Pairs a field name with its Field and writes them, with a version, as ids 1 to 3;
 * FieldMapPairCreator reads the same ids back through the annotated constructor.
 */
package unnamed;

@SafeParcelClass(creator = "FieldMapPairCreator")
public final class FieldMapPair extends AbstractSafeParcelable {
    public static final android.os.Parcelable.Creator<FieldMapPair> CREATOR = new FieldMapPairCreator();
    @SafeParcelVersionField(id = 1)
    private final int version;
    @SafeParcelField(id = 2)
    final String fieldName;
    @SafeParcelField(id = 3)
    final Field<?,?> field;

    @SafeParcelConstructor
    FieldMapPair(@SafeParcelParam(id = 1) int versionCode, @SafeParcelParam(id = 2) String name, @SafeParcelParam(id = 3) Field<?,?> value) {
        version = versionCode;
        fieldName = name;
        field = value;
    }

    /**
     * Used when building pairs from a live map; version is fixed at 1 here, while the parcel
     * constructor keeps whatever version was read.
     */
    FieldMapPair(String name, Field<?,?> value) {
        version = 1;
        fieldName = name;
        field = value;
    }

    @Override
    public final void writeToParcel(android.os.Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.writeString(parcel, 2, fieldName, false);
        SafeParcelWriter.writeParcelable(parcel, 3, field, flags);
        SafeParcelWriter.finishHeader(parcel, start);
    }
}
