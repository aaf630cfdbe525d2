package unnamed;

import android.os.Parcelable;

/**
 * Base interface for parcelables written in the safe parcel format.
 * @see SafeParcelWriter
 */
public interface SafeParcelable extends Parcelable {

    /** Special marker "null" string */
    String NULL = "SAFE_PARCELABLE_NULL_STRING";

}
