/*
 * Holds the drawable resource id used as the image placeholder.
 */
package unnamed;

import com.ms.engage.R;

/**
 * Image resource ids.
 */
public final class ImageResources {
    public static final int PLACEHOLDER_RES_ID = R.drawable.ic_placeholder_160;
}
