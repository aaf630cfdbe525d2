package unnamed;

import android.os.Parcel;

/**
 * One field of a FastJsonResponse: its input and output types (each maybe an array), the name it
 * is written under, its safe parcel id, the class name of a nested response and an optional
 * converter. Written with ids 1 to 9, the ids FieldCreator reads.
 */
@SafeParcelClass(creator = "FieldCreator")
public class Field<I, O> extends AbstractSafeParcelable {
    public static final android.os.Parcelable.Creator<Field> CREATOR = new FieldCreator();
    private final int versionCode;
    protected final int typeIn;
    protected final boolean typeInArray;
    protected final int typeOut;
    protected final boolean typeOutArray;
    protected final String outputFieldName;
    protected final int safeParcelableFieldId;
    protected final String concreteTypeName;
    private final ConverterWrapper converter;
    /** The dictionary holding the field maps of concreteTypeName, once linked. */
    private FieldMappingDictionary dictionary;

    Field(int versionCode, int typeIn, boolean typeInArray, int typeOut, boolean typeOutArray, String outputFieldName,
          int safeParcelableFieldId, String concreteTypeName, ConverterWrapper converter) {
        this.versionCode = versionCode;
        this.typeIn = typeIn;
        this.typeInArray = typeInArray;
        this.typeOut = typeOut;
        this.typeOutArray = typeOutArray;
        this.outputFieldName = outputFieldName;
        this.safeParcelableFieldId = safeParcelableFieldId;
        this.concreteTypeName = concreteTypeName;
        this.converter = converter;
    }

    /**
     * Links the field to the dictionary that holds the field maps of its nested type.
     */
    public final void setFieldMappingDictionary(FieldMappingDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * A copy of this field, not linked to any dictionary.
     */
    public final Field<I, O> copyUnlinked() {
        return new Field<>(versionCode, typeIn, typeInArray, typeOut, typeOutArray, outputFieldName,
                safeParcelableFieldId, concreteTypeName, converter);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeInt(parcel, 2, typeIn);
        SafeParcelWriter.writeBoolean(parcel, 3, typeInArray);
        SafeParcelWriter.writeInt(parcel, 4, typeOut);
        SafeParcelWriter.writeBoolean(parcel, 5, typeOutArray);
        SafeParcelWriter.writeString(parcel, 6, outputFieldName, false);
        SafeParcelWriter.writeInt(parcel, 7, safeParcelableFieldId);
        SafeParcelWriter.writeString(parcel, 8, concreteTypeName, false);
        SafeParcelWriter.writeParcelable(parcel, 9, converter, flags);
        SafeParcelWriter.finishHeader(parcel, start);
    }
}
