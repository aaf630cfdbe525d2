package unnamed;

/**
 * Base of the classes written in the safe parcel format; none carries file descriptors.
 */
public abstract class AbstractSafeParcelable implements SafeParcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
