// Stand-in for the image-loading library's default image decoder (Universal Image Loader's BaseImageDecoder, renamed
// `unnamed.ImageRequestOptions` by the first commit; not served): reads the image of a
// decode request (a file, a cached download, or over HTTP with OkHttp), scales it down to the target
// size as its scale type says, and turns it upright when the options consider EXIF.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageRequestOptions implements BitmapDecoder {

    private static final String TAG = "ImageRequestOptions";
    private static OkHttpClient client;

    private final boolean loggingEnabled;

    public ImageRequestOptions(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    @Override
    public Bitmap decode(DecodeRequest request) {
        try {
            File file = localFile(request);
            if (file == null || !file.exists()) {
                if (loggingEnabled) Log.d(TAG, "No image for " + request.getKey());
                return null;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, request);
            decode.inPreferredConfig = request.options.bitmapConfig;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decode);
            if (bitmap == null) return null;
            return request.options.considerExif ? upright(bitmap, file) : bitmap;
        } catch (IOException e) {
            if (loggingEnabled) Log.e(TAG, "Could not decode " + request.getKey(), e);
            return null;
        }
    }

    private static File localFile(DecodeRequest request) throws IOException {
        String uri = request.uri;
        if (uri.startsWith("file://")) return new File(uri.substring(7));
        if (uri.startsWith("/")) return new File(uri);
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) return null;
        File cached = request.cacheFile;
        if (cached.exists()) return cached;
        synchronized (ImageRequestOptions.class) {
            if (client == null) client = new OkHttpClient();
        }
        Response response = client.newCall(new Request.Builder().url(uri).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) return null;
            File partial = new File(cached.getPath() + ".part");
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            } finally {
                out.close();
            }
            if (!partial.renameTo(cached)) return partial;
            return cached;
        } finally {
            response.close();
        }
    }

    private static int sampleSize(int width, int height, DecodeRequest request) {
        int targetWidth = request.getTargetSize().getWidth();
        int targetHeight = request.getTargetSize().getHeight();
        if (width <= 0 || height <= 0 || targetWidth <= 0 || targetHeight <= 0) return 1;
        switch (request.options.scaleType) {
            case FIT_EXACTLY:
                return Math.max(1, Math.min(width / targetWidth, height / targetHeight));
            case THUMBNAIL:
                return Math.max(1, Math.max(width / targetWidth, height / targetHeight));
            default:
                int sample = 1;
                while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) sample *= 2;
                return sample;
        }
    }

    private static Bitmap upright(Bitmap bitmap, File file) throws IOException {
        int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }
}
