/*
 * Downloads an image for an ImageTarget, unless the target already holds raw bytes, then decodes
 * it into a Bitmap scaled down by a power of two and hands it back to the target. The running
 * thread is registered on the target at the start and cleared at the end. Interruption is checked
 * between stages so a cancelled load stops early. Once inside the main try, the outcome is
 * reported through the target's onProgress with a numeric code in the finally block, so the target
 * hears of success, a failed decode or a failed download even when the body exits by return or
 * exception.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ProfileImageDownloader implements Runnable {
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_LOADED = 2;
    static final int STATE_DECODING = 3;
    static final int STATE_DONE = 4;
    final ImageTarget request;
    private static final int BUFFER_SIZE = 2048;
    private static final int MAX_DECODE_ATTEMPTS = 2;
    private static final long RETRY_DELAY_MS = 250;
    private static final String TAG = "DownloadProfileRunnable";

    public ProfileImageDownloader(ImageTarget request) {
        this.request = request;
    }

    @Override
    public final void run() {
        Bitmap resultImage = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        byte[] buffer;

        // Cleared to null in the finally block, so the target refers to this thread only while the
        // load runs.
        this.request.setThread(Thread.currentThread());

        // Moves the current Thread into the background
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Bytes already on the target skip the whole network stage and go straight to decoding.
        buffer = this.request.getData();
        try {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (null == buffer) {
                this.request.onProgress(this.request, 11);
                try {
                    // For URLs containing "/media" the session cookie is sent as a Cookie header
                    // on the connection opened from the target's URL.
                    URL myfileurl = (this.request.getUrl());
                    connection = (HttpURLConnection) myfileurl.openConnection();
                      String url = (this.request.getUrl()).toString();
                    if(url.contains("/media")) {
                    	String cookie = "_felix_session_id="+Engage.sessionId;
                    	if(!url.contains("_felix_session_id")) {
                        	if(url.contains("?"))
                        		url+="&"+cookie;
                        	else
                        		url+="?"+cookie;
                        }
                    	connection.setRequestProperty("Cookie",cookie);
                    }
                    connection.setRequestProperty("User-Agent",Constants.USER_AGENT);
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    in = connection.getInputStream();

                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }

                    connection.getContentLength();

                    // Reads the whole body into a buffer that grows by BUFFER_SIZE whenever it
                    // fills; bytesRead is the write position and bytesToRead the free space left.
                    // For a 5000-byte body the buffer goes 2048, 4096, 6144, and the loop ends
                    // when read returns -1.
                    int bytesRead = 0;
                    int bytesToRead = BUFFER_SIZE;
                    byte[] readBuffer = new byte[BUFFER_SIZE];
                    while (true) {
                        if (bytesToRead <= 0) {
                            byte[] expandedBuffer = new byte[readBuffer.length + BUFFER_SIZE];
                            System.arraycopy(readBuffer, 0, expandedBuffer, 0, readBuffer.length);
                            readBuffer = expandedBuffer;
                            bytesToRead = BUFFER_SIZE;
                        } else {
                            int bytes = in.read(readBuffer, bytesRead, bytesToRead);
                            if (bytes < 0) {
                                break;
                            }
                            bytesRead += bytes;
                            bytesToRead -= bytes;

                            if (Thread.interrupted()) {
                                throw new InterruptedException();
                            }
                       }
                    }

                    // Trims to the exact byte count, because decodeByteArray below is given
                    // buffer.length.
                    buffer = new byte[bytesRead];
                    System.arraycopy(readBuffer, 0, buffer, 0, bytesRead);
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }

                } catch (IOException e) {
                    // An I/O failure happens before buffer is assigned, so it stays null and the
                    // finally block reports code 10 after this return.
                    ErrorLogger.log(e);
                    return;
                } finally {
                    // Closes the stream and disconnects on every exit from the download, whether
                    // it succeeded, failed or was interrupted.
                    if (null != in) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                    if (null != connection) {
                        connection.disconnect();
                    }
                }
            }
            // From here on buffer is non-null, which the finally block uses to tell a failed
            // decode from a failed download.
            this.request.setData(buffer);
            this.request.onProgress(this.request, 5);

            int width = this.request.getWidth();
            int height = this.request.getHeight();
            // The requested size is capped at 300 by 300; it only steers the sample size below and
            // is not an exact output size.
            if (width > 300) {
                width = 300;
            }
            if (height > 300) {
                height = 300;
            }
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            // This preliminary pass just decodes the bounds so we can calculate the sample size
            android.graphics.BitmapFactory.Options ditheredOptions = new android.graphics.BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without decoding pixels.
            ditheredOptions.inJustDecodeBounds = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ditheredOptions.inMutable = true;

            }
            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, ditheredOptions);
            int actualHeight = ditheredOptions.outHeight;
            int actualWidth = ditheredOptions.outWidth;

            // Doubles the sample size while halving again would still cover the target in both
            // directions. For a 1200x900 image and a 300x300 target: at 1, 600 and 450 both reach
            // 300, so it becomes 2. At 2, 300 passes but 225 does not, so decoding uses 2 and
            // yields about 600x450.
            int sampleSize = 1;
            while ((ditheredOptions.outWidth / sampleSize / 2 >= width) &&
                    (ditheredOptions.outHeight / sampleSize / 2 >= height)) {
                sampleSize *= 2;
            }
            if (sampleSize > 1) {
                ditheredOptions.inSampleSize = sampleSize;
            }

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // The same options object is reused, so inSampleSize and inMutable carry into the real
            // decode.
            ditheredOptions.inJustDecodeBounds = false;
            // Up to MAX_DECODE_ATTEMPTS tries. Any Throwable, such as running out of memory,
            // triggers a garbage collection and a RETRY_DELAY_MS pause before the next try. An
            // interrupt during the pause returns, and the finally block still reports. If every
            // attempt fails, resultImage stays null.
            for (int i = 0; i < MAX_DECODE_ATTEMPTS; i++) {
                try {
                    resultImage = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, ditheredOptions);
                    break;
                } catch (Throwable memory_error) {
                    Log.e(TAG, "Out of memory in decode stage. Throttling.");
                    System.gc();
                    if(Thread.interrupted()) {
                        return;
                    }
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Interrupted or failed; the outcome is reported in the finally block
        } finally {

            /*
             * Reports the decoded image, or the failure, to the request.
             */
            if (null != buffer) {
                // A buffer without a bitmap means decoding failed (code 6). A bitmap is set on the
                // target before code 7 is sent. No buffer means the download never completed (code
                // 10).
                if (null == resultImage) {
                    // didn't get image
                    this.request.onProgress(this.request, 6);
                } else {
                    this.request.setBitmap(resultImage);
                    this.request.onProgress(this.request, 7);
                }
            } else {
                this.request.onProgress(this.request, 10);
            }

            this.request.setThread(null);
            // Clears any pending interrupt flag so it does not carry over into whatever this
            // thread runs next.
            Thread.interrupted();
        }
    }
}
