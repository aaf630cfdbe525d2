// Stand-in for the image-loading library's disk cache file name generator (Universal Image Loader's Md5FileNameGenerator, renamed
// `unnamed.ImageTransform` by the first commit; not served): names a cached file by
// the MD5 of its uri.
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageTransform {

    public ImageTransform() {
    }

    String generate(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes());
            return new BigInteger(1, digest).toString(36);
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(uri.hashCode());
        }
    }
}
