package unnamed;

import android.os.Parcelable;

/**
 * An item that a data buffer keeps as the bytes of its parcel.
 */
public interface ParcelableData extends Parcelable {
}
