/*
 * Rebuilds a Field from a Parcel written by SafeParcelWriter: the object header yields an end
 * position, and each value after it carries an int header whose low 16 bits give its id.
 * parseField and createFromParcel run the same loop. They read headers until the position reaches
 * that end and store each value in a local by id. Then they pass all nine values to the Field
 * constructor. Unknown ids are skipped, so a parcel carrying extra ids still decodes.
 */
package unnamed;

public final class FieldCreator implements android.os.Parcelable.Creator {

    public static final int UNSET = 0;

    private static Field parseField(android.os.Parcel parcel) {
        // validateObjectHeader returns the position where this object's data stops; the loop reads
        // values only while dataPosition() is below it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A local keeps its default when its id never appears, so a parcel without id 7 yields
        // fieldId 0 and one without id 6 yields a null outputName.
        int outputType = 0;
        int versionCode = 0;
        boolean outputIsArray = false;
        int inputType = 0;
        boolean inputIsArray = false;
        int fieldId = 0;
        String outputName = null;
        String typeName = null;
        ConverterWrapper converter = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                // Only the low 16 bits pick the case: a header of 0x00040007 masks to 7 and is
                // read as fieldId, while the whole header is still passed to the reader call. A
                // repeated id overwrites the earlier value, and the order of the cases does not
                // matter.
                switch (0xffff & header) {
                case 5: // '\005'
                    outputIsArray = SafeParcelReader.readBoolean(parcel, header);
                    break;

                case 6: // '\006'
                    outputName = SafeParcelReader.createString(parcel, header);
                    break;

                case 7: // '\007'
                    fieldId = SafeParcelReader.readInt(parcel, header);
                    break;

                case 8: // '\b'
                    typeName = SafeParcelReader.createString(parcel, header);
                    break;

                case 9: // '\t'
                    converter = SafeParcelReader.createParcelable(parcel, header, ConverterWrapper.CREATOR);
                    break;

                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    inputType = SafeParcelReader.readInt(parcel, header);
                    break;

                case 3: // '\003'
                    inputIsArray = SafeParcelReader.readBoolean(parcel, header);
                    break;

                case 4: // '\004'
                    outputType = SafeParcelReader.readInt(parcel, header);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                // Arguments follow id order 1 to 9, so swapping two of the same type, such as
                // inputType and outputType, would compile and silently exchange values.
                return new Field(versionCode, inputType, inputIsArray, outputType, outputIsArray, outputName, fieldId, typeName, converter);
            }
        } while (true);
    }

    private static Field[] newNewArray(int i) {
        return new Field[i];
    }

    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int outputType = 0;
        int versionCode = 0;
        boolean outputIsArray = false;
        int inputType = 0;
        boolean inputIsArray = false;
        int fieldId = 0;
        String outputName = null;
        String typeName = null;
        ConverterWrapper converter = null;
        do {
            if (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch (0xffff & header) {
                case 5: // '\005'
                    outputIsArray = SafeParcelReader.readBoolean(parcel, header);
                    break;

                case 6: // '\006'
                    outputName = SafeParcelReader.createString(parcel, header);
                    break;

                case 7: // '\007'
                    fieldId = SafeParcelReader.readInt(parcel, header);
                    break;

                case 8: // '\b'
                    typeName = SafeParcelReader.createString(parcel, header);
                    break;

                case 9: // '\t'
                    // Id 9 holds a nested parcelable decoded by ConverterWrapper.CREATOR; without
                    // it converter stays null.
                    converter = SafeParcelReader.createParcelable(parcel, header, ConverterWrapper.CREATOR);
                    break;

                case 1: // '\001'
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;

                case 2: // '\002'
                    inputType = SafeParcelReader.readInt(parcel, header);
                    break;

                case 3: // '\003'
                    inputIsArray = SafeParcelReader.readBoolean(parcel, header);
                    break;

                case 4: // '\004'
                    outputType = SafeParcelReader.readInt(parcel, header);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            } else {
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new Field(versionCode, inputType, inputIsArray, outputType, outputIsArray, outputName, fieldId, typeName, converter);
            }
        } while (true);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Field[size];
    }
}
