/*
 * Downloads one document in the background, stores it encrypted, and then updates the
 * saved-documents table and the in-memory document caches. The constructor starts the task at
 * once. download sends the request through HttpRequestThread and polls every 500 ms until parse,
 * the response callback, hands over a stream or an error code. The stream is copied to a temporary
 * file while a percentage is published, then encrypted into the final file. onPostExecute turns
 * the integer result code into either the success updates or a failure callback, and onCancelled
 * resets the item and removes partial files.
 */
package unnamed;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.DocumentAdapter;
import com.ms.engage.utils.EncryptedFileHelper;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import javax.net.ssl.SSLException;

public final class InlineFileDownloadTask extends AsyncTask implements ResponseHandler
{
    private static final String DEFAULT_TAG_SHORT = "IDF";
    private static final String DEFAULT_TAG_LONG = "InlineDownloadFile";
    /**
     * Log tag. The static block sets the short form, and the constructor replaces it whenever the
     * push service instance exists.
     */
    private static String tag;
    private HttpRequestThread httpRequest;
    /**
     * Because this is a SoftReference, the Activity can be cleared, and get() then returns null.
     * Every resource lookup and the database helper go through it.
     */
    private SoftReference<Activity> activityRef;
    private ProgressBar progressBar;
    private TextView percentText;
    private View containerView;
    private FileOutputStream tempOutputStream;
    private InputStream responseStream;
    /**
     * Total byte count taken from the response map, used as the denominator of the progress
     * percentage.
     */
    private Long streamLength;
    /**
     * Destination of the encrypted copy; tempFile holds the plain bytes until encryption runs.
     */
    private File newFile;
    private DocumentItem fileItem;
    private File tempFile;
    private LoadCallback resultListener;
    /**
     * Result code shared by the callback and background threads: 1 initial, 2 success, 3 SSL or
     * other failure, 4 cancelled, 1003 timeout or no status, otherwise 1003 plus the HTTP status,
     * so 404 gives 1407.
     */
    private int resultCode;
    /**
     * Volatile, so the false written by parse on the callback thread is seen by the polling loop
     * in download.
     */
    private volatile boolean inProgress;
    /**
     * Query string appended to the request address, carrying the current session id.
     */
    private String sessionSuffix;
    
    @Override
    protected final Object doInBackground(final Object[] arr) {
        return this.download((String[])arr);
    }
    
    @Override
    protected final void onPostExecute(final Object arr) {
        // Runs on the UI thread with the code that download returned; code 4 matches neither
        // branch below.
        final Integer n = (Integer)arr;
        new StringBuilder("DownLoad Completed--").append(n);
        if (n == 2) {
            SQLiteDatabase writableDatabase = null;
            try {
                // On success the item points at the encrypted file and is marked as present
                // locally.
                this.fileItem.subtitle = this.newFile.getPath();
                this.fileItem.isDeleted = true;
                this.fileItem.fileExists = true;
                // Builds the file link from the configured domain and server host plus the Base64
                // of the item id; flag 0 is Base64.DEFAULT.
                this.fileItem.downloadUrl = "https://" + Engage.domain + "." + Engage.serverUrl + "/mlink/file/" + Base64.encodeToString(this.fileItem.id.getBytes(), 0);
                writableDatabase = new PulseDatabaseHelper(this.activityRef.get()).getWritableDatabase();
                // Deleting and then inserting replaces any earlier saved row for this id with the
                // updated item.
                SavedDocumentsTable.deleteDocument(writableDatabase, this.fileItem.id);
                SavedDocumentsTable.insertDocument(this.fileItem, writableDatabase);
                // The cached object is updated field by field so holders of that object see the
                // new path; any exception in this block is logged by the catch and the remaining
                // steps are skipped.
                final DocumentItem documentItem = (DocumentItem)DocumentCache.itemsById.get(this.fileItem.id);
                documentItem.copyFrom(this.fileItem);
                documentItem.subtitle = this.fileItem.subtitle;
                documentItem.filePath = this.fileItem.subtitle;
                documentItem.isDeleted = this.fileItem.isDeleted;
                documentItem.fileExists = this.fileItem.fileExists;
                // The pending-files copy is optional and, when present, gets the same fields.
                final DocumentItem documentItem2 = (DocumentItem)DocumentCache.pendingFiles.getById(this.fileItem.id);
                if (documentItem2 != null) {
                    documentItem2.copyFrom(this.fileItem);
                    documentItem2.subtitle = this.fileItem.subtitle;
                    documentItem2.filePath = this.fileItem.subtitle;
                    documentItem2.isDeleted = this.fileItem.isDeleted;
                    documentItem2.fileExists = this.fileItem.fileExists;
                }
                DocumentCache.staleFiles.remove(this.fileItem.id);
                DocumentAdapter.removeSelectedItem(this.fileItem);
                // Removing and re-adding at index 0 moves the pending entry to the front of the
                // list.
                if (documentItem2 != null) {
                    DocumentCache.pendingFiles.remove(documentItem2.id);
                    DocumentCache.pendingFiles.add(0, documentItem2);
                }
                // The listener is told of success only after the database and caches are updated.
                this.resultListener.onStart2();
            }
            catch (Exception ex) {
                Log.e(InlineFileDownloadTask.tag, "doInBackground:E");
                ErrorLogger.log(ex);
            }
            finally {
                // Closed in finally so the database is released whether or not the block threw.
                if (writableDatabase != null) {
                    writableDatabase.close();
                }
            }
        }
        else if (n == 3 || n == 1 || n == 1003 || n > 1003) {
            this.fileItem.fileExists = false;
            this.fileItem.isDeleted = false;
            DocumentAdapter.selectedItems.remove(this.fileItem);
            this.resultListener.onPlaybackAction(String.valueOf(n));
        }
        // The progress container is hidden after either outcome.
        if (this.containerView != null) {
            this.containerView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected final void onProgressUpdate(final Object[] array) {
        // Each value comes from publishProgress in download, one integer percentage per chunk
        // written.
        final Integer[] array2 = (Integer[])array;
        this.percentText.setText(array2[0] + "%");
        this.progressBar.setProgress(array2[0].intValue());
        // Leaves indeterminate mode once a real percentage is known.
        this.progressBar.setIndeterminate(false);
    }
    
    static {
        InlineFileDownloadTask.tag = "IDF";
    }
    
    /**
     * Creating the task starts it, because execute is called last, after every field is set; as
     * AsyncTask requires, construct it on the UI thread.
     */
    public InlineFileDownloadTask(final Activity activity, final LoadCallback resultListener, final DocumentItem fileItem, final View containerView) {
        this.progressBar = null;
        this.inProgress = true;
        this.tempFile = null;
        this.sessionSuffix = "?_felix_session_id=" + Engage.sessionId;
        this.activityRef = new SoftReference<Activity>(activity);
        this.containerView = containerView;
        this.fileItem = fileItem;
        this.resultListener = resultListener;
        if (PushService.getInstance() != null) {
            InlineFileDownloadTask.tag = Utility.valueIfDebuggable(PushService.getInstance().getApplicationContext(), "InlineDownloadFile", "IDF");
        }
        // The request address is the item's description with the session suffix appended.
        this.execute(new String[] { this.fileItem.description + this.sessionSuffix });
    }
    
    public final DocumentItem getFileItem() {
        return this.fileItem;
    }
    
    @Override
    protected final void onPreExecute() {
        // On the UI thread before the download begins, the bar is reset to 0 and the label to 0%.
        // containerView must contain both views.
        super.onPreExecute();
        (this.progressBar = (ProgressBar)this.containerView.findViewById(ViewIds2.download_progress)).setProgress(0);
        (this.percentText = (TextView)this.containerView.findViewById(ViewIds2.download_percent)).setText("0%");
    }
    
    /**
     * Performs the same view setup as onPreExecute.
     */
    private void initProgressViews() {
        (this.progressBar = (ProgressBar)this.containerView.findViewById(ViewIds2.download_progress)).setProgress(0);
        (this.percentText = (TextView)this.containerView.findViewById(ViewIds2.download_percent)).setText("0%");
    }
    
    private Integer download(final String... array) {
        new StringBuilder("arr ").append(array[0]);
        this.httpRequest = new HttpRequestThread();
        // Starts at 1, so if the wait is interrupted with no stream and no code from parse, the
        // download counts as a failure.
        this.resultCode = 1;
        // The response arrives asynchronously through parse on another thread.
        this.httpRequest.sendRequestAsync(array[0], this);
        // Wait until the response callback has delivered the stream or an error code
        while (this.inProgress) {
            try {
                if (this.isCancelled()) {
                    this.resultCode = 4;
                    this.inProgress = false;
                    closeQuietly(this.responseStream);
                    return this.resultCode;
                }
                // Polls every half second, so a cancel is noticed within about 500 ms.
                Thread.sleep(500L);
            }
            catch (InterruptedException e) {
                // An interrupt stops the waiting, and the method goes on with whatever stream
                // parse may already have stored.
                new StringBuilder("InterruptedException ").append(e.getMessage());
                break;
            }
        }
        try {
            new StringBuilder("dataStream ").append(this.responseStream);
            // Null when parse recorded an error or the wait was interrupted; the code from parse,
            // or the initial 1, is then returned unchanged.
            if (this.responseStream != null) {
                this.newFile = MediaFileUtils.getFreshFile(this.activityRef.get().getResources().getString(StringIds.download_folder), this.fileItem.fileName);
                // Leftover temporary files are removed first, then a new temp file named with the
                // current time in milliseconds is created.
                EncryptedFileHelper.deleteFileStartingWith(this.activityRef.get().getString(StringIds.download_folder), this.activityRef.get().getString(StringIds.temp_file_prefix));
                this.tempFile = MediaFileUtils.getFreshFile(this.activityRef.get().getResources().getString(StringIds.download_folder), this.activityRef.get().getString(StringIds.temp_file_prefix) + System.currentTimeMillis());
                new StringBuilder("tempFile ").append(this.tempFile.getPath());
                new StringBuilder("newFilFile ").append(this.newFile.getPath());
                this.tempOutputStream = new FileOutputStream(this.tempFile, true);
                // Copies the stream in 1 KB chunks.
                final byte[] buffer = new byte[1024];
                int total = 0;
                while (true) {
                    final int read = this.responseStream.read(buffer);
                    // Reaching end of stream is the only way to set success code 2.
                    if (read == -1) {
                        this.resultCode = 2;
                        break;
                    }
                    total += read;
                    // Cancellation is checked on every chunk. Returning here still runs finally,
                    // which closes both streams, and it skips encryption.
                    if (this.isCancelled()) {
                        this.resultCode = 4;
                        return this.resultCode;
                    }
                    this.tempOutputStream.write(buffer, 0, read);
                    // Computed in long to avoid int overflow: 512 of 2048 bytes gives 512 * 100 /
                    // 2048 = 25.
                    this.publishProgress(new Integer[] { (int)(total * 100L / this.streamLength) });
                }
            }
        }
        catch (SSLException ex) {
            Log.e(InlineFileDownloadTask.tag, "doInBackground:SSLE");
            this.resultCode = 3;
            ErrorLogger.log(ex);
        }
        catch (SocketTimeoutException ex3) {
            Log.e(InlineFileDownloadTask.tag, "doInBackground:STC");
            this.resultCode = 1003;
        }
        catch (Exception ex4) {
            Log.e(InlineFileDownloadTask.tag, "doInBackground:E");
            this.resultCode = 3;
            ErrorLogger.log(ex4);
        }
        finally {
            // Both streams are closed whatever happened; a close failure is only logged and does
            // not change the code.
            try {
                if (this.responseStream != null) {
                    this.responseStream.close();
                }
                if (this.tempOutputStream != null) {
                    this.tempOutputStream.flush();
                    this.tempOutputStream.close();
                }
            }
            catch (Exception ex5) {
                ErrorLogger.log(ex5);
            }
        }
        // Encryption runs only after the temp file has been fully written and closed.
        if (this.resultCode == 2) {
            MediaFileUtils.encryptFile(this.tempFile, this.newFile, this.activityRef.get());
        }
        return this.resultCode;
    }
    
    /**
     * A close failure is logged rather than thrown.
     */
    private static void closeQuietly(final InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Runs the same encryption step that download performs after a completed copy.
     */
    private void encryptIfDownloaded() {
        if (this.resultCode == 2) {
            MediaFileUtils.encryptFile(this.tempFile, this.newFile, this.activityRef.get());
        }
    }
    
    /**
     * Makes the same view updates as onProgressUpdate.
     */
    private void showProgress(final Integer... array) {
        this.percentText.setText(array[0] + "%");
        this.progressBar.setProgress(array[0].intValue());
        this.progressBar.setIndeterminate(false);
    }
    
    /**
     * Mirrors onPostExecute step for step.
     */
    private void handleResult(final Integer n) {
        new StringBuilder("DownLoad Completed--").append(n);
        if (n == 2) {
            SQLiteDatabase writableDatabase = null;
            try {
                this.fileItem.subtitle = this.newFile.getPath();
                this.fileItem.isDeleted = true;
                this.fileItem.fileExists = true;
                this.fileItem.downloadUrl = "https://" + Engage.domain + "." + Engage.serverUrl + "/mlink/file/" + Base64.encodeToString(this.fileItem.id.getBytes(), 0);
                writableDatabase = new PulseDatabaseHelper(this.activityRef.get()).getWritableDatabase();
                SavedDocumentsTable.deleteDocument(writableDatabase, this.fileItem.id);
                SavedDocumentsTable.insertDocument(this.fileItem, writableDatabase);
                final DocumentItem documentItem = (DocumentItem)DocumentCache.itemsById.get(this.fileItem.id);
                documentItem.copyFrom(this.fileItem);
                documentItem.subtitle = this.fileItem.subtitle;
                documentItem.filePath = this.fileItem.subtitle;
                documentItem.isDeleted = this.fileItem.isDeleted;
                documentItem.fileExists = this.fileItem.fileExists;
                final DocumentItem documentItem2 = (DocumentItem)DocumentCache.pendingFiles.getById(this.fileItem.id);
                if (documentItem2 != null) {
                    documentItem2.copyFrom(this.fileItem);
                    documentItem2.subtitle = this.fileItem.subtitle;
                    documentItem2.filePath = this.fileItem.subtitle;
                    documentItem2.isDeleted = this.fileItem.isDeleted;
                    documentItem2.fileExists = this.fileItem.fileExists;
                }
                DocumentCache.staleFiles.remove(this.fileItem.id);
                DocumentAdapter.removeSelectedItem(this.fileItem);
                if (documentItem2 != null) {
                    DocumentCache.pendingFiles.remove(documentItem2.id);
                    DocumentCache.pendingFiles.add(0, documentItem2);
                }
                this.resultListener.onStart2();
            }
            catch (Exception ex) {
                Log.e(InlineFileDownloadTask.tag, "doInBackground:E");
                ErrorLogger.log(ex);
            }
            finally {
                if (writableDatabase != null) {
                    writableDatabase.close();
                }
            }
        }
        else if (n == 3 || n == 1 || n == 1003 || n > 1003) {
            this.fileItem.fileExists = false;
            this.fileItem.isDeleted = false;
            DocumentAdapter.selectedItems.remove(this.fileItem);
            this.resultListener.onPlaybackAction(String.valueOf(n));
        }
        if (this.containerView != null) {
            this.containerView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected final void onCancelled() {
        this.fileItem.fileExists = false;
        this.fileItem.isDeleted = false;
        // Deletes the file at the download folder joined with the item's icon value, then clears
        // the path and notifies the listener.
        final String string = this.activityRef.get().getResources().getString(StringIds.download_folder) + this.fileItem.icon;
        if (new File(string).exists()) {
            new File(string).delete();
        }
        this.fileItem.subtitle = "";
        this.resultListener.onCancel2();
        // Removes any temporary download files left by the interrupted copy.
        EncryptedFileHelper.deleteFileStartingWith(this.activityRef.get().getResources().getString(StringIds.download_folder), this.activityRef.get().getString(StringIds.temp_file_prefix));
    }
    
    @Override
    public final Response2 parse(final HashMap hashMap) {
        new StringBuilder("gotResponse :: ").append(hashMap);
        final Response2 response2 = new Response2();
        final InputStream responseStream = (InputStream)hashMap.get("inputstream");
        if (responseStream != null) {
            this.responseStream = responseStream;
            this.streamLength = (Long)hashMap.get("streamLength");
        }
        else if (hashMap.containsKey("errorMessage") && ((String)hashMap.get("errorMessage")).equalsIgnoreCase("sslException")) {
            new StringBuilder("gotResponse :: ").append((String)hashMap.get("errorMessage"));
            this.resultCode = 3;
        }
        else if (hashMap.containsKey("response_code")) {
            // The HTTP status is offset by 1003, so 500 becomes 1503, which onPostExecute treats
            // as a failure.
            this.resultCode = ((Integer)hashMap.get("response_code")).intValue() + 1003;
        }
        else {
            // With neither a stream nor a status, the code is 1003, the same code a socket timeout
            // produces.
            this.resultCode = 1003;
        }
        this.inProgress = false;
        // If the task was cancelled in the meantime, the stream is closed here, because download
        // may already have returned.
        if (this.isCancelled()) {
            closeQuietly(responseStream);
        }
        new StringBuilder("dataStream :: ").append(this.responseStream);
        return response2;
    }
}
