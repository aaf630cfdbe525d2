package com.ms.engage.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.Attachment;

/**
 * Keeps attachments' files in the app's cache folder, so a file opened again (a video played
 * again) is read from the device.
 */
public final class AttachmentCache {

    private AttachmentCache() {
    }

    /**
     * Downloads the attachment's file, with the session's cookie, into the cache folder under the
     * name given, on a background thread; a file already cached is kept. A failed download leaves
     * no file behind.
     */
    public static void cacheFile(Context context, final String fileName, final Attachment attachment) {
        final File target = new File(context.getCacheDir(), fileName);
        if (target.exists() || attachment.url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File partial = new File(target.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(attachment.url).openConnection();
                    connection.setRequestProperty("Cookie", Utility.getSessionCookie());
                    InputStream in = connection.getInputStream();
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(partial);
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        in.close();
                        connection.disconnect();
                    }
                    partial.renameTo(target);
                } catch (Exception e) {
                    partial.delete();
                }
            }
        }).start();
    }
}
