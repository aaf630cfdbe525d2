/*
 * Decodes a thumbnail for an image-loader request by working out a MIME type from the request
 * key's file extension and branching on it. Video files get a frame from the platform thumbnail
 * utility, audio files a fixed audio icon, and other non-image files an icon picked per path, each
 * scaled into the target size. Image types are handed to the wrapped decoder with the original
 * request. The context supplies icon resources, and the resolver is used only by the video path
 * query.
 */
package com.ms.engage.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ms.engage.DrawableIds;
import com.ms.engage.utils.MediaFileUtils;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * Decodes thumbnails by MIME type. Images go to the wrapped decoder; video, audio and other files
 * get a frame or an icon scaled to the target size.
 */
public final class MediaThumbnailLoader implements ImageDecoder {
	private final BaseImageDecoder imageDecoder;
	private final ContentResolver resolver;
	private Context context;

	public MediaThumbnailLoader(Context context, ContentResolver resolver, BaseImageDecoder imageDecoder) {
		this.context = context;
		this.resolver = resolver;
		this.imageDecoder = imageDecoder;
	}

	@Override
	public final Bitmap decode(ImageDecodingInfo request) throws IOException {
		// An empty or null key yields no bitmap rather than an error.
		if (TextUtils.isEmpty(request.getImageKey()))
            return null;

        // A trailing size suffix is dropped first, e.g. "/sdcard/clip.mp4_120x90" becomes
        // "/sdcard/clip.mp4", so the extension reads "mp4".
        String path = stripSizeSuffix(request.getImageKey());
        String lookupPath = path;
        if (path.contains(" ")) {
            // Spaces are removed, not encoded, for the extension lookup only.
            lookupPath = path.replace(" ", "");
        }

        Uri.parse(path);

        // The URL-based lookup returns an empty string when it finds no extension, and then the
        // project helper tries; any dots left are stripped and the result is lowercased, so "MP4"
        // and ".mp4" both resolve.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(lookupPath);
        if (fileExtension.isEmpty()) {
            fileExtension = MediaFileUtils.getFileExtension(lookupPath);
        }
        if (fileExtension.contains(".")) {
            fileExtension = fileExtension.replace(".", "");
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        if (path.contains("file://")) {
            path = path.substring(7);
        }

        // Branches are tested in the order video, audio-like, image; a null MIME type from an
        // unknown extension skips all three and falls through to the generic file icon.
        if (mimeType != null && mimeType.startsWith("video/")) {
            int width = request.getTargetSize().getWidth();
            int height = request.getTargetSize().getHeight();
            return buildVideoThumbnail(width, height, path);
        }

        if (mimeType != null &&
                (mimeType.startsWith("audio/")
                        || mimeType.startsWith("application/ogg")
                        || mimeType.startsWith("application/oda"))) {
            int width = request.getTargetSize().getWidth();
            int height = request.getTargetSize().getHeight();
            return buildAudioThumbnail(width, height, path);
        }

        if (mimeType != null && mimeType.startsWith("image/")) {
            return imageDecoder.decode(request);
        }

        int width = request.getTargetSize().getWidth();
        int height = request.getTargetSize().getHeight();
        return buildFileThumbnail(width, height, path);
	}

    /**
     * Returns a scaled frame from the video, or the path's file icon scaled to the box when the
     * platform produces no frame; the icon resource must be a BitmapDrawable or the cast throws.
     */
    private Bitmap buildVideoThumbnail(int width, int height, String path) {
        if (path == null) return null;
        Bitmap thumbnail = android.media.ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbnail == null) {
            Bitmap src = ((BitmapDrawable) context.getResources().getDrawable(MediaFileUtils.getFileIconRes(path))).getBitmap();
            thumbnail = scaleBitmap(src, width, height);
        } else {
            Bitmap scaled = scaleBitmap(thumbnail, width, height);
            thumbnail.recycle();
            thumbnail = scaled;
        }
        return thumbnail;
    }

    /**
     * Beyond the null check the path is ignored: every audio file gets the same icon.
     */
    private Bitmap buildAudioThumbnail(int width, int height, String path) {
        if (path == null) return null;
        Bitmap src = ((BitmapDrawable) context.getResources().getDrawable(DrawableIds.audioIcon)).getBitmap();
        return scaleBitmap(src, width, height);
    }

    private Bitmap buildFileThumbnail(int width, int height, String path) {
        if (path == null) return null;
        Bitmap src = ((BitmapDrawable) context.getResources().getDrawable(MediaFileUtils.getFileIconRes(path))).getBitmap();
        return scaleBitmap(src, width, height);
    }

    private static boolean isVideoMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    private static boolean isImageMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    private static boolean isAudioMime(String mimeType) {
        return mimeType != null && (mimeType.startsWith("audio/") ||
                mimeType.startsWith("application/ogg") ||
                mimeType.startsWith("application/oda"));
    }

    /**
     * Returns the DATA column of the first row of the external video table, or null when the
     * column is absent or there are no rows; the finally block closes the cursor even on the early
     * null return.
     */
    private String queryVideoPath() {
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        try {
            int columnIndex;
            if (-1 == (columnIndex = cursor.getColumnIndex(
                    MediaStore.Video.Media.DATA)) ||
                    !cursor.moveToFirst())
                return null;
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Fits the bitmap inside the box while keeping its aspect ratio: a 200x100 bitmap in a 100x100
     * box gives scale min(0.5, 1.0) = 0.5 and a 100x50 result. Smaller bitmaps are enlarged the
     * same way, with filtering off.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int boxW, int boxH) {
        float scale = Math.min(
                (float) boxW / bitmap.getWidth(),
                (float) boxH / bitmap.getHeight());
        int w = (int) (bitmap.getWidth() * scale);
        int h = (int) (bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, w, h, false);
    }

    /**
     * Removes only an underscore-digits-x-digits run at the very end, so "a_64x64.png" is left as
     * it is.
     */
    private static String stripSizeSuffix(String url) {
        return url.replaceFirst("_\\d+x\\d+$", "");
    }
}
