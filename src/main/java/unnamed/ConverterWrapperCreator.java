package unnamed;

/**
 * Rebuilds a ConverterWrapper from id 1 (version); unknown ids are skipped.
 */
public final class ConverterWrapperCreator implements android.os.Parcelable.Creator<ConverterWrapper> {

    @Override
    public final ConverterWrapper createFromParcel(android.os.Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((0xffff & header) == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConverterWrapper(version);
    }

    @Override
    public final ConverterWrapper[] newArray(int size) {
        return new ConverterWrapper[size];
    }
}
