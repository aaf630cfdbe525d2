package unnamed;

import android.os.Parcel;

/**
 * The converter of a Field as it travels in a parcel; only its version (id 1) is carried.
 */
@SafeParcelClass(creator = "ConverterWrapperCreator")
public final class ConverterWrapper extends AbstractSafeParcelable {
    public static final android.os.Parcelable.Creator<ConverterWrapper> CREATOR = new ConverterWrapperCreator();
    final int version;

    ConverterWrapper(int version) {
        this.version = version;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.finishHeader(parcel, start);
    }
}
