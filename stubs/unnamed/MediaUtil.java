// Stand-in for the media player library's utilities (Util, renamed
// `unnamed.MediaUtil` by the first commit; not served): the content type of a uri (0 DASH, 1 SmoothStreaming,
// 2 HLS, 3 other).
package unnamed;

import android.net.Uri;

public final class MediaUtil {

    private MediaUtil() {
    }

    public static int getContentType(Uri uri) {
        return PlaybackUtil.getContentType(uri);
    }
}
