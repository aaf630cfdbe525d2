/*
 * Uploads files one after another as multipart/form-data POSTs, each to the URL at the same index,
 * reporting byte progress to a progress bar and status text. The constructor calls execute, so
 * onPreExecute binds the views, doInBackground runs uploadFile for each file, and, on a 200 reply,
 * parseResponse. Result codes and parsed attachments are gathered in two lists kept in the same
 * order. onPostExecute turns each code into the matching item's attachment status and notifies the
 * listener. The listener is called from both the background loop and onPostExecute, so it has to
 * be set before those run.
 */
package com.ms.engage.communication;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.ConnectivityHelper;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.NumberProgressBar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.Attachment;
import unnamed.DocumentItem;
import unnamed.FeedItem;
import unnamed.UpdateCallback;

public class FileUploadTask2 extends AsyncTask<String, Integer, ArrayList<Integer>> {
    private static final String logTag = "bw";
    /**
     * Both arrays are indexed in parallel with the URL list passed to execute.
     */
    private String[] filePaths, fileNames;
    /**
     * Used in the Content-Type header, in the body delimiters and in computeBodyLength, so all
     * three always see the same value.
     */
    private String boundary;
    private Context context;
    private UpdateCallback listener;
    private URL uploadUrl;
    /**
     * One entry per URL: the parsed Attachment, or null when the upload or parsing failed.
     */
    ArrayList<Attachment> resultObjects;
    private Object[] items;
    /**
     * Replaced at the start of each uploadFile call, so after a call it describes only that file;
     * doInBackground reads it right after each upload.
     */
    Hashtable<String, String> hash;

    /**
     * Shared by the body writer and the length calculation; both must use the same strings for
     * Content-Length to match the bytes sent.
     */
    String crlf = "\r\n";
    String twoHyphens = "--";

    private int progress = 0;
    /**
     * Written by the background thread and shown on the UI thread in onProgressUpdate.
     */
    private String progressText = "";
    private NumberProgressBar progressBar = null;
    private TextView statusView = null;
    View view;
    private SoftReference<Activity> activityRef;

    ArrayList<Integer> resultCodes;
    int totalCount;

    /**
     * Creates the task and starts uploading right away.
     *
     * @param urls       Upload URL for each file.
     * @param filePaths  Local path of each file.
     * @param boundary   Multipart boundary.
     * @param fileNames  Name of each file.
     * @param context    Environment.
     * @param items      Items whose attachment state is updated after the upload.
     * @param view       View holding the progress bar and the status text.
     * @param activity   Calling activity.
     */
    public FileUploadTask2(String[] urls, String[] filePaths, String boundary, String[] fileNames, Context context,
                            Object[] items, View view, Activity activity) {
        this.filePaths = filePaths;
        this.boundary = boundary;
        this.context = context;
        this.items = items;
        this.fileNames = fileNames;
        this.view = view;
        // Without items the status text starts as a percentage; with items it starts as the queued
        // message.
        if (items == null) {
            progressText = "0 %";
        } else {
            progressText = context.getString(StringIds.upload_queued);
        }
        activityRef = new SoftReference<>(activity);
        // execute is the last step because AsyncTask runs onPreExecute synchronously inside it,
        // and that method needs view, progress and progressText to be set already.
        execute(urls);
    }

    /**
     * Uploads each file to the URL at the same index of params.
     *
     * @param params
     *            Upload URL for each file.
     * @return resultCodes
     */
    @Override
    protected ArrayList<Integer> doInBackground(String... params) {

        totalCount = params.length;
        resultCodes = new ArrayList<>();
        resultObjects = new ArrayList<>();

        for (int i = 0; i < params.length; i++) {
            // resultCodes.size() + 1 equals i + 1, so the second of three files shows "Uploading
            // 2/3" followed by a blank line and its name.
            progressText = "Uploading " + (resultCodes.size() + 1) + "/" + totalCount + "\n\n" + fileNames[i];
            Object[] out = uploadFile(params[i], filePaths[i], fileNames[i]);
            int returnCode = (Integer) out[0];
            Attachment file = null;

            // Only an HTTP 200 reply is parsed; parseResponse can still downgrade it to 3 when the
            // server's own status is not "200".
            if (returnCode == 2) {
                // Uses the hash field, which the uploadFile call just above replaced.
                SparseArray<Object> metaInfo = parseResponse(hash, fileNames[i]);
                if ((Boolean) metaInfo.get(2)) {
                    // true = error
                    returnCode = 3;
                    listener.onStatus((String) metaInfo.get(0));
                }

                file = (Attachment) metaInfo.get(1);
            } else {
                // Every code other than 2, including cancellations 1 and 4, is reported as a
                // failure for this file.
                listener.onStatus(context.getString(StringIds.upload_failed) + " "+fileNames[i] + ".");
            }

            resultCodes.add(returnCode);
            resultObjects.add(file);
        }

        return resultCodes; // execution continues in onPostExecute
    }

    @Override
    protected void onPostExecute(ArrayList<Integer> result) {
        new StringBuilder("Upload Completed::").append(result);
        for (int i = 0; i < result.size(); i++) {
            int resultCode = result.get(i);
            // Mapping: 2 sets attachment status 1, while 3, 1 and 1003 set status 2. Code 4 leaves
            // the status unchanged, and without items nothing is changed.
            if (items == null) {
                // no items to update
            } else if (resultCode == 2) {
                ((FeedItem) items[i]).attachment.status = 1;
            } else if (resultCode == 3 || resultCode == 1 || resultCode == 1003) {
                ((FeedItem) items[i]).attachment.status = 2;
            }
            // The listener receives the item, or null when there are no items, together with the
            // parsed attachment, which may be null.
            listener.onChange(items == null ? null : items[i], resultObjects.get(i));
        }
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        // Values below 0, or from 81 to 99, are ignored, so the bar stops at 80 until 100 arrives.
        // For example, 85 is dropped and 100 is shown.
        if (values[0] < 0 || (values[0] > 80 && values[0] != 100)) {
            return;
        }
        FileUploadTask2.this.progress = values[0];
        // progressBar and statusView are bound together in onPreExecute and stay null when no view
        // was given.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            statusView.setText(progressText);
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Installs a new process-wide default CookieManager each time a task starts, replacing any
        // earlier default handler.
        CookieHandler.setDefault(new CookieManager());
        if (view != null) {
            progressBar = (NumberProgressBar) view.findViewById(ViewIds2.upload_progress_bar);
            progressBar.setProgress(progress);
            statusView = (TextView) view.findViewById(ViewIds2.upload_progress_text);
            statusView.setText(progressText);
        }
    }

    /**
     * Upload multiple files.
     *
     * @param params
     *            Upload URL for each file.
     * @return resultCodes
     */
    private ArrayList<Integer> uploadFiles(String... params) {
        totalCount = params.length;
        resultCodes = new ArrayList<>();
        resultObjects = new ArrayList<>();

        for (int i = 0; i < params.length; i++) {
            progressText = "Uploading " + (resultCodes.size() + 1) + "/" + totalCount + "\n\n" + fileNames[i];

            Object[] out = uploadFile(params[i], filePaths[i], fileNames[i]);
            int resultCode = (Integer) out[0];
            Attachment file = null;

            if (resultCode == 2) {
                // Reads the table returned in out[1], which at this point is the same object as
                // the hash field.
                Hashtable<String, String> hash = (Hashtable<String, String>) out[1];
                SparseArray<Object> metaInfo = parseResponse(hash, fileNames[i]);
                if ((Boolean) metaInfo.get(2)) {
                    // true = error
                    resultCode = 3;
                    listener.onStatus((String) metaInfo.get(0));
                }

                file = (Attachment) metaInfo.get(1);
            } else {
                listener.onStatus(context.getString(StringIds.upload_failed) + " "+fileNames[i] + ".");
            }

            resultCodes.add(resultCode);
            resultObjects.add(file);
        }

        return resultCodes;
    }

    /**
     * Upload a single file.
     *
     * @param urlPath
     *      URL to upload the file to
     *
     * @param filePath
     *      Local path of the file
     *
     * @param fileName
     *      Name of file to upload
     *
     * @return An object array, first element is the upload return code, second element is the table of response details.
     */
    private Object[] uploadFile(final String urlPath, final String filePath, final String fileName) {
        int responseCode;
        HttpURLConnection fileUploadConnection = null;
        FileInputStream fileInputStream = null;
        DataOutputStream dos = null;
        // A fresh table for every file, so keys from an earlier upload never leak into this
        // result.
        hash = new Hashtable<>();

        try {
            // When offline the call returns 3 with response "1000" before any file or connection
            // is opened. Calling onCancelled directly does not mark the task cancelled, so the
            // loop goes on to the next file.
            if (!ConnectivityHelper.isConnected(context)) {
                onCancelled();

                hash.put("response", "1000");
                hash.put("file_path", filePath);
                return new Object[]{3, hash};
            }

            long fileLength = 0;
            int bytesAvailable;
            int bytesRead;
            int bufferSize;
            byte[] buffer;

            File sourceFile;
            // With a null path fileInputStream stays null, the available() call below throws, and
            // the Throwable branch returns 3.
            if (null != filePath) {
                sourceFile = new File(filePath);
                new StringBuilder().append("run() : upload file length ").append(sourceFile.length());

                fileInputStream = new FileInputStream(sourceFile);
                fileLength = sourceFile.length();
            }

            // Spaces in the URL become '+' before it is parsed.
            String urlStr = urlPath.replaceAll(" ", "+");
            uploadUrl = new URL(urlStr);

            fileUploadConnection = (HttpURLConnection) uploadUrl.openConnection();

            if (Utility.getSessionCookie() != null) {
                fileUploadConnection.setRequestProperty("Cookie", Utility.getSessionCookie());
            }

            fileUploadConnection.setDoInput(true);
            fileUploadConnection.setDoOutput(true);
            fileUploadConnection.setUseCaches(false);
            fileUploadConnection.setRequestMethod("POST");
            fileUploadConnection.setRequestProperty("Connection", "Keep-Alive");
            fileUploadConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            bytesAvailable = fileInputStream.available();
            // Content-Length is the header part from computeBodyLength, plus the available file
            // bytes, plus the closing CRLF and "--boundary--" CRLF. For boundary XyZ, name "a
            // b.txt" and 1000 bytes, the header part is 118, the tail is 2+2+3+2+2=11, and the
            // total is 1129. writeBytes sends one byte per char, so character counts equal byte
            // counts.
            int body_length = bytesAvailable + crlf.length() + twoHyphens.length() + boundary.length() + twoHyphens.length()  + crlf.length();
            body_length += computeBodyLength(fileName);

            fileUploadConnection.setRequestProperty("Content-Length", String.valueOf(body_length));
            // Fixed-length streaming sends the body without buffering the whole file, but the
            // connection then expects exactly body_length bytes.
            fileUploadConnection.setFixedLengthStreamingMode(body_length);

            dos = new DataOutputStream(fileUploadConnection.getOutputStream());

            dos.writeBytes(twoHyphens + boundary + crlf);
            // Spaces in the name become underscores here and in computeBodyLength alike, so the
            // declared length stays equal to what is written.
            dos.writeBytes("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName.replaceAll(" ", "_") + "\"" + crlf);
            dos.writeBytes("Content-Type: application/octet-stream" + crlf);
            dos.writeBytes(crlf);

            // Cancellation before any file bytes are sent returns code 4.
            if (isCancelled()) {
                onCancelled();
                return new Object[]{4, hash};
            }

            // A zero-length file gives a 0-byte buffer, the first read returns 0, and the loop is
            // skipped.
            bufferSize = Math.min(fileInputStream.available(), 1024);
            buffer = new byte[bufferSize];

            // Read file
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            int total = 0;
            while (bytesRead > 0) {

                if (isCancelled()) {
                    onCancelled();
                    // Cancellation during the transfer returns code 1. The finally block still
                    // closes the streams and disconnects.
                    return new Object[]{1, hash}; // cancelled
                }

                dos.write(buffer, 0, bytesRead);
                total += bytesRead;
                // total * 1.0 avoids integer division: 512 of 2048 bytes gives 25.
                publishProgress((int) (((total * 1.0) / fileLength) * 100));

                // Tracking the remainder makes the last read request exactly what is left. For
                // 2500 bytes the reads are 1024, 1024 and 452; the next request is 0 bytes, read
                // returns 0, and the loop ends.
                bytesAvailable -= bytesRead;
                bufferSize = Math.min(bytesAvailable, 1024);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            dos.writeBytes(crlf);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
            dos.flush();

            fileInputStream.close();

            // Any status other than 200 yields code 3 without reading the body.
            int httpStatus = fileUploadConnection.getResponseCode();
            if (httpStatus == 200) {

                InputStream responseStream = fileUploadConnection.getInputStream();
                new StringBuilder().append("upload file response length ").append(responseStream.available());

                BufferedReader r = new BufferedReader(new InputStreamReader(responseStream));
                StringBuffer response = new StringBuffer(2048);
                String line;

                // readLine drops line breaks, so a multi-line reply is joined into one string.
                while ((line = r.readLine()) != null) {
                    response.append(line);
                }

                // parseResponse later reads this raw reply under extra_info.
                hash.put("extra_info", response.toString());
                new StringBuilder().append("upload file response  ").append(response.toString());

                responseStream.close();
                r.close();

                responseCode = 2;
            } else {
                responseCode = 3;
            }

            // Holds the HTTP status, whereas the failure paths store "1000" for a local or network
            // error.
            hash.put("response", String.valueOf(httpStatus));
            hash.put("file_path", filePath);

        } catch (MalformedURLException mue) {
            Log.e(logTag, "run() : error: " + mue.getMessage(), mue);
            responseCode = 3;
            hash.put("response", "1000");
            hash.put("file_path", filePath);

        } catch (IOException ioe) {
            Log.e(logTag, "run() : error: " + ioe.getMessage(), ioe);
            responseCode = 3;
            hash.put("response", "1000");
            hash.put("file_path", filePath);

        } catch (Throwable t) {
            Log.e(logTag, "run() : error: " + t.getMessage(), t);
            responseCode = 3;
            hash.put("response", "1000");
            hash.put("file_path", filePath);

        } finally {
            // Also runs on the early cancellation returns, so each exit path releases the file,
            // the stream and the connection.
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    // Nothing to do
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    // Nothing to do
                }
            }
            if (fileUploadConnection != null) {
                fileUploadConnection.disconnect();
            }
        }

        return new Object[]{responseCode, hash};
    }

    /**
     * Update the UI with the progress update.
     *
     * @param progress
     */
    private void updateProgress(final Integer... progress) {
        // Applies the same 0–80-or-100 filter as onProgressUpdate, but with no null check, so
        // progressBar and statusView must already be bound.
        if (progress[0] < 0 || (progress[0] > 80 && progress[0] != 100)) {
            return;
        }

        FileUploadTask2.this.progress = progress[0];
        progressBar.setProgress(FileUploadTask2.this.progress);
        statusView.setText(progressText);
    }

    /**
     * Interpret the upload results.
     *
     * @param result
     *            Number code of the results of the uploads.
     */
    private void handleResults(final ArrayList<Integer> result) {
        new StringBuilder().append("Upload Completed::").append(result);
        for (int i = 0; i < result.size(); i++) {
            int resultCode = result.get(i);
            // Same mapping as onPostExecute, except that items must not be null here.
            if (resultCode == 2) {
                ((FeedItem) items[i]).attachment.status = 1;
            } else if (resultCode == 3 || resultCode == 1) {
                ((FeedItem) items[i]).attachment.status = 2;
            } else if (resultCode == 1003) {
                ((FeedItem) items[i]).attachment.status = 2;
            }

            listener.onChange(items[i], resultObjects.get(i));
        }
    }

    /**
     * Check network availability.
     *
     * @param telephonyManager
     *            Phone manager.
     * @param context
     *            Environment.
     * @return True if network connection is available, false otherwise.
     */
    private static boolean isNetworkAvailable(final TelephonyManager telephonyManager, final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        boolean isConnectable = false;

        try {
            new StringBuilder().append("getCurrentLocation() : Device model name :: ").append(android.os.Build.MODEL);
            String androidVersion = Build.VERSION.RELEASE.trim();
            // Reads at most the first three characters of the release string: "4.4.2" gives 4.4,
            // "10" gives 10.0 and "12.1" gives "12." or 12.0. A non-numeric release throws and
            // ends in false.
            float version = androidVersion.length() > 3 ? Float.parseFloat(androidVersion.substring(0, 3)) : Float.parseFloat(androidVersion);

            // Releases below 2.0 use the CDMA/Wi-Fi rules below; all others return true for the
            // first connected or connecting network.
            if (version < 2.0) {
                boolean isCDMA = telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A || 
                    telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_1xRTT;
                boolean isWIFI = false;

                for (NetworkInfo networkInfo : networkInfoArray) {
                    new StringBuilder().append(" NetworkInfo :: type name :: ").append(networkInfo.getTypeName());
                    new StringBuilder().append(" NetworkInfo :: sub-type name :: ").append(networkInfo.getSubtypeName());
                    new StringBuilder().append(" NetworkInfo :: state :: ").append(networkInfo.getState());
                    new StringBuilder().append(" NetworkInfo :: deatiled state :: ").append(networkInfo.getDetailedState());
                    new StringBuilder().append(" NetworkInfo :: info.isConnectedOrConnecting() :: ").append(networkInfo.isConnectedOrConnecting());

                    if (networkInfo.getSubtypeName().contains("CDMA")) {
                        isCDMA = true;
                    }

                    if (networkInfo.getTypeName().contains("WIFI")) {
                        isWIFI = true;
                    }

                    // A network whose subtype contains CDMA never counts as connected. Scanning
                    // stops at the first other connected network unless CDMA has been seen.
                    if (networkInfo.isConnectedOrConnecting() && !networkInfo.getSubtypeName().contains("CDMA")) {
                        new StringBuilder().append(" NetworkInfo :: connection detected for ").append(networkInfo.getTypeName());

                        isConnectable = true;

                        if (!isCDMA) {
                            break;
                        }
                    }
                }

                new StringBuilder().append(" NetworkInfo :: isCDMA : ").append(isCDMA).append(" isWIFI : ").append(isWIFI).append(" isConnectable : ").append(isConnectable);

                // With CDMA and Wi-Fi both seen the answer is isConnectable; CDMA without Wi-Fi
                // always gives false; otherwise it is isConnectable.
                if (isCDMA && isWIFI && isConnectable) {
                    return true;
                } else if (isCDMA && isWIFI && !isConnectable) {
                    return false;
                } else if (isCDMA && !isWIFI) {
                    return false;
                } else if (isConnectable) {
                    return true;
                }

                return false;
            }

            // Computed for the log text only; the result depends only on isConnectable.
            boolean isCDMA = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;

            for (NetworkInfo networkInfo : networkInfoArray) {
                new StringBuilder().append(" NetworkInfo :: type name :: ").append(networkInfo.getTypeName());
                new StringBuilder().append(" NetworkInfo :: sub-type name :: ").append(networkInfo.getSubtypeName());
                new StringBuilder().append(" NetworkInfo :: state :: ").append(networkInfo.getState());
                new StringBuilder().append(" NetworkInfo :: detailed state :: ").append(networkInfo.getDetailedState());
                new StringBuilder().append(" NetworkInfo :: info.isConnectedOrConnecting() :: ").append(networkInfo.isConnectedOrConnecting());

                if (networkInfo.isConnectedOrConnecting()) {
                    new StringBuilder().append(" NetworkInfo :: connection detected for ").append(networkInfo.getTypeName());

                    isConnectable = true;
                    break;
                }
            }

            new StringBuilder().append(" NetworkInfo :: isCDMA : ").append(isCDMA).append(" isConnectable : ").append(isConnectable);

            return isConnectable;

        } catch (Exception e) {
            // Any exception during the checks, such as a null subtype name, reports no network.
            return false;
        }
    }

    private int computeBodyLength(String fileName) {
        // Must mirror the four header writes in uploadFile character for character, or the
        // declared Content-Length will not match the bytes sent.
        int body_length = twoHyphens.length() + boundary.length() + crlf.length();
        body_length += ("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName.replaceAll(" ", "_") + "\"" + crlf).length();
        body_length += ("Content-Type: application/octet-stream" + crlf).length();
        body_length += crlf.length();

        return body_length;
    }

    /**
     * Set the callback which handle any action when upload complete.
     *
     * @param listener
     *            The listener.
     */
    public void setListener(final UpdateCallback listener) {
        this.listener = listener;
    }

    /**
     * Define the progress bar and text view.
     */
    private void bindViews() {
        progressBar = (NumberProgressBar) view.findViewById(ViewIds2.upload_progress_bar);
        progressBar.setProgress(progress);
        statusView = (TextView) view.findViewById(ViewIds2.upload_progress_text);
        statusView.setText(progressText);
    }

    /**
     * Parse response from server.
     *
     * @param hash
     *            Result.
     * @param fileName
     *            Name of the file which uploaded.
     * @return the SparseArray
     */
    private SparseArray<Object> parseResponse(Hashtable<String, String> hash, final String fileName) {
        String errorMsg = "";
        boolean hasError = false;
        Attachment file = null;
        // Present only after an HTTP 200, holding the joined reply text.
        String extraInfo = hash.get("extra_info");

        // A missing or blank reply counts as an error with the generic upload message.
        if (extraInfo != null && extraInfo.trim().length() > 0) {
            String status = MediaFileUtils.getUploadStatus(extraInfo);

            if (status.equals("200")) {
                // successfully uploaded
                int pos = fileName.indexOf(".");
                String ext = "";
                if(pos >= 0){
                    ext = fileName.substring(pos+1);
                }
                file = MediaFileUtils.parseUploadInfo(extraInfo, "N", "1", "", ext);
            } else {
                hasError = true;
                // The server's "info" value becomes the message, with the generic upload error
                // used when it is missing or blank.
                errorMsg = MediaFileUtils.getJsonValue(extraInfo, "info");
                if(errorMsg == null || errorMsg.trim().length() == 0) {
                    errorMsg = context.getString(StringIds.upload_error);
                }
            }
        } else {
            // general error code
            hasError = true;
            errorMsg = context.getString(StringIds.upload_error);
        }

        // storing information in sparse array
        final SparseArray<Object> metaInfo = new SparseArray<>();
        // Callers read key 0 as the message, key 1 as the Attachment or null, and key 2 as the
        // Boolean error flag.
        metaInfo.put(0, errorMsg);
        metaInfo.put(1, file);
        metaInfo.put(2, hasError);

        return metaInfo;
    }
}
