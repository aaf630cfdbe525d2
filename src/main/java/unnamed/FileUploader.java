/*
 * Uploads one file as a multipart/form-data POST on a background thread, which each constructor
 * starts as its last step after setting every field. run checks connectivity and opens the file
 * from a local path or a content URI. It then writes the boundary, part headers, file bytes and
 * closing boundary under a precomputed fixed length, and reads the reply. On every path the
 * finally block closes the streams and disconnects. It then passes the listener a table holding
 * "response", which is the HTTP code or 1000 for no network or any error, and, for HTTP 200, the
 * body under "extra_info".
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public final class FileUploader implements Runnable {
    // Multipart line end and boundary prefix
    String LINE_END = "\r\n";
    String BOUNDARY_PREFIX = "--";
    /**
     * Upload name sent as the filename parameter; run turns its spaces into underscores before
     * use.
     */
    String fileName;
    private String boundary;
    private Uri fileUri;
    private String filePath;
    private String requestUrl;
    private ResultCallback listener;
    private String callbackTag;
    private Context context;
    private URL url;

    private FileUploader(String requestUrl, Uri uri, String indicator, String filePath,
                         String callbackTag, ResultCallback listener, Context con) {
        this.requestUrl = requestUrl;
        this.fileUri = uri;
        this.boundary = indicator;
        this.listener = listener;
        this.callbackTag = callbackTag;
        this.context = con;
        // URI variant: filePath stays null, so run opens fileUri through the content resolver; the
        // parameter called filePath here becomes the upload name.
        this.filePath = null;
        this.fileName = filePath;
        (new Thread(this)).start();
    }

    private FileUploader(String requestUrl, String path, String indicator, String filePath,
                         String callbackTag, ResultCallback listener, Context con) {
        this.requestUrl = requestUrl;
        this.filePath = path;
        this.boundary = indicator;
        this.listener = listener;
        this.callbackTag = callbackTag;
        this.context = con;
        // Path variant: fileUri is null and run opens filePath as a local file.
        this.fileUri = null;
        this.fileName = filePath;
        (new Thread(this)).start();
    }

    private static boolean isNetworkAvailable(TelephonyManager telephoneMgr, Context context) {
        boolean isNetworkAvail = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        try {
            String versionStr = Build.VERSION.RELEASE.trim();
            // Only the first three characters of the release are parsed, so "4.4.2" gives 4.4 and
            // "10" gives 10.0; a release that does not parse throws, and the method returns false.
            float verionedRel = Float.parseFloat(versionStr.length() > 3 ? versionStr.substring(0, 3) : versionStr);
            boolean isCDMA;
            boolean hasWifi = false;
            boolean bflag = false; // Connectable flag


            // Releases below 2.0 take this branch, which also weighs CDMA networks and the
            // presence of WiFi.
            if (verionedRel < 2.0) {
                if (telephoneMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || telephoneMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    isCDMA = true;
                } else {
                    isCDMA = false;
                }

                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getSubtypeName().contains("CDMA")) {
                        isCDMA = true;
                    }

                    if (networkInfo.getTypeName().contains("WIFI")) {
                        hasWifi = true;
                    }

                    // A connected CDMA subtype does not count. Any other connected network sets
                    // bflag, and the scan stops there unless CDMA was seen, in which case it keeps
                    // scanning for WiFi.
                    if (networkInfo.isConnectedOrConnecting()) {
                        if (networkInfo.getSubtypeName().contains("CDMA"))
                            continue;

                        bflag = true;

                        if (isCDMA)
                            continue;

                        break;
                    }
                } // end for loop
                // The chain reduces to false when CDMA was seen without any WiFi network, and to
                // bflag otherwise.
                return isCDMA && hasWifi && bflag ? true
                        : isCDMA && hasWifi && !bflag ? false
                        : isCDMA && !hasWifi ? false
                        : bflag ? true
                        : false;

            } else {
                isCDMA = telephoneMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;

                // Later releases report a network when any network is connected or connecting.
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.isConnectedOrConnecting()) {
                        bflag = true;
                        break;
                    }
                }
            } // end else

            isNetworkAvail = bflag;
        } catch (Exception ex) {
            // Any exception in the check, such as an unparsable release string, counts as no
            // network.
            isNetworkAvail = false;
        }
        return isNetworkAvail;
    }

    public final void run() {
        Hashtable<String, String> result = new Hashtable<>();


        DataOutputStream out = null;
        FileInputStream fileInputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without a network the method returns early, and the finally block still delivers
            // response 1000 to the listener.
            if (!isNetworkAvailable(telephonyManager, context)) {
                result.put("response", String.valueOf(1000));
                return;
            }

            if (filePath != null) {
                File file = new File(filePath);
                fileInputStream = new FileInputStream(file);
            } else {
                // The resolver's stream is cast to FileInputStream; any other stream type throws
                // ClassCastException, which the Throwable handler reports as 1000.
                fileInputStream = (FileInputStream) context.getContentResolver().openInputStream(fileUri);
            }

            requestUrl = requestUrl.replaceAll(" ", "+");
            url = new URL(requestUrl);

            // Only a URL starting with lowercase "https" goes through SslConnections, which also
            // replaces the default socket factory; other URLs get a plain connection.
            if (requestUrl.startsWith("https")) {
                urlConnection = SslConnections.openConnection(requestUrl);
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();

            }
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");

            String content_type = "multipart/form-data; boundary=" + boundary;
            urlConnection.setRequestProperty("Content-Type", content_type);

            // The size comes from available(), and both the Content-Length and the copy loop rely
            // on it as the file length.
            int bytesAvailable = fileInputStream.available();

            // Content-Length is summed piece by piece to match exactly what is written below:
            // opening boundary line, disposition line, content-type line, blank line, file bytes,
            // CRLF, and closing boundary with its trailing "--". writeBytes emits one byte per
            // char, so String lengths equal bytes sent. With boundary "abc" and a 100-byte file
            // "a.txt", the total is 111 + 7 + 67 + 40 + 2 = 227.
            int contentLength = LINE_END.length() + bytesAvailable + BOUNDARY_PREFIX.length()
                    + boundary.length() + BOUNDARY_PREFIX.length() + LINE_END.length();

            String secondContentDispositionString = BOUNDARY_PREFIX + boundary + LINE_END;
            String contentType = "application/octet-stream";
            contentLength = contentLength
                    + secondContentDispositionString.length();

            fileName = fileName.replaceAll(" ", "_");
            String thirdContentDisposition = "Content-Disposition: form-data; name=\"" + "userfile" + "\"; filename=\"" + fileName + "\"" + LINE_END;

            contentLength = contentLength + thirdContentDisposition.length();

            String fourthContentDispositionString = "Content-Type: " + contentType + LINE_END;
            contentLength = contentLength + fourthContentDispositionString.length();

            contentLength = contentLength + LINE_END.length();

            String fileContentString = String.valueOf(contentLength);
            urlConnection.setRequestProperty("Content-Length", fileContentString);
            // Fixed-length streaming sends the body without buffering it, and the connection
            // expects exactly contentLength bytes.
            urlConnection.setFixedLengthStreamingMode(contentLength);

            out = new DataOutputStream(urlConnection.getOutputStream());
            out.writeBytes(BOUNDARY_PREFIX + boundary + LINE_END);
            fileName = fileName.replaceAll(" ", "_");

            String ss = "Content-Disposition: form-data; name=\"" + "userfile" + "\"; filename=\"" + fileName + "\"" + LINE_END;
            out.writeBytes(ss);
            out.writeBytes("Content-Type: " + contentType + LINE_END);

            out.writeBytes(LINE_END);

            // Copies in chunks of at most 1024 bytes, capped by the remaining count. A 2500-byte
            // file is read as 1024, 1024 and 452; the cap then drops to 0, read returns 0 and the
            // loop ends. An empty file gives a zero-length buffer and skips the loop.
            int bufferSize = Math.min(fileInputStream.available(), 1024);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                out.write(buffer, 0, bytesRead);
                bytesAvailable -= bytesRead;
                bufferSize = Math.min(bytesAvailable, 1024);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            out.writeBytes(LINE_END);
            out.writeBytes(BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + LINE_END);

            out.flush();
            fileInputStream.close();


            int responseCode = urlConnection.getResponseCode();

            // Only a 200 reply has its body read, and the lines are joined without their line
            // breaks.
            if (responseCode == 200) {
                InputStream is = urlConnection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer(2048);
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();
                result.put("extra_info", response.toString());

            }


            result.put("response", String.valueOf(responseCode));


        } catch (MalformedURLException ex) {
            Log.e("UploadFile", "run() : error: " + ex.getMessage(), ex);
            result.put("response", String.valueOf(1000));
        } catch (IOException ioe) {
            Log.e("UploadFile", "run() : error: " + ioe.getMessage(), ioe);
            result.put("response", String.valueOf(1000));
        } catch (Throwable e) {
            Log.e("UploadFile", "run() : error: " + e.getMessage(), e);
            result.put("response", String.valueOf(1000));
        } finally {
            // Cleanup runs on every path, including the early no-network return, and close
            // failures are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            // The listener is called last, on the upload thread, with whichever entries were set.
            if (listener != null) {
                listener.onResult(result, callbackTag);

            }
        }
    }

    private int computeContentLength() {
        int contentLength = BOUNDARY_PREFIX.length() + boundary.length() + LINE_END.length();

        fileName = fileName.replaceAll(" ", "_");

        String contentDisposition = "Content-Disposition: form-data; name=\"" + "userfile" + "\"; filename=\"" + fileName + "\"" + LINE_END;
        contentLength = contentLength + contentDisposition.length();

        String contentType = "Content-Type: " + "application/octet-stream" + LINE_END;
        contentLength = contentLength + contentType.length();

        contentLength = contentLength + LINE_END.length();
        return contentLength;
    }
}
