// Stand-in for the media player library's utilities (Util, renamed
// `unnamed.PlayerUtil` by the first commit; not served): the content type of a uri (0 DASH, 1 SmoothStreaming,
// 2 HLS, 3 other).
package unnamed;

import android.net.Uri;

public final class PlayerUtil {

    private PlayerUtil() {
    }

    public static int inferContentType(Uri uri) {
        return PlaybackUtil.getContentType(uri);
    }
}
