/*
 * Fetches the document behind a DocumentItem on an AsyncTask, either by streaming it from a URL
 * through HttpRequestThread or, when a stored copy already exists, by decrypting that copy into a
 * fresh temp file. The constructor unpacks a TypedRequest into the item, flags and folder paths,
 * and startDownload picks the URL and a "Y"/"N" marker. The worker waits for parse() to hand over
 * the response stream through the volatile isRunning flag, copies it while publishing percent
 * progress, and returns a numeric status. onPostExecute and onCancelled both pass that status to
 * handleResult2, which copies state back into the holder, may open the file or show a dialog,
 * writes the database, puts the holder into the response headers and signals the listener.
 * Progress views come from a row view given to setRootView, and they are updated only while that
 * row's tag still equals this task's list position.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.ui.AttachmentDownloadView;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DocsBaseActivity;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.utils.EncryptedFileHelper;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

// Downloads a document (or decrypts an already stored copy) and reports progress to the bound views.
public class FileDownloadTask extends AsyncTask implements ResponseHandler {
    private static final String TAG = "crz";
    /**
     * Shared by every task: maps a file's absolute path to the key returned by
     * MediaFileUtils.saveBitmapToCache. cacheThumbnail fills it, and the network branch reads it
     * so a cached thumbnail can skip the fetch.
     */
    public static Hashtable<String, String> thumbnailCache = new Hashtable<>();
    /**
     * Set by parse() on the HTTP thread and read by the worker only after isRunning turns false.
     */
    private InputStream inputStream;
    /**
     * Volatile because parse() clears it on the HTTP thread while the worker polls it every 500
     * ms. The volatile write also makes inputStream, totalSize and downloadStatus, written just
     * before it, visible to the worker.
     */
    private volatile boolean isRunning = true;
    /**
     * Denominator for the percent values; it comes from the source file length in the local branch
     * and from the response's streamLength in the network branch.
     */
    private long totalSize;
    /**
     * Result handed from the background work to handleResult2. This class assigns 1, 2, 3, 4, 5,
     * 1003, and 1003 plus an HTTP response code.
     */
    private int downloadStatus;
    private TextView statusText;
    private ProgressBar progressBar = null;
    /**
     * Final destination of a network download; after status 2, handleResult2 stores its path in
     * documentItem.filePath and documentItem.subtitle.
     */
    private File newFile = null;
    private FileOutputStream outputStream;
    /**
     * Path of the decrypted temp copy written by the local branch; cancelCleanup deletes it, and
     * for status 5 handleResult2 opens it.
     */
    private String savedFilePath;
    /**
     * Receives the downloaded bytes before MediaFileUtils.encryptFile writes them into newFile. It
     * stays null when a chat download goes straight to the temp folder.
     */
    private File tempFile = null;
    private SoftReference<Activity> activityRef;
    /**
     * Built once, when the task is constructed, from the current Engage.sessionId; startDownload
     * appends it only in some branches.
     */
    private String sessionSuffix = "?_felix_session_id=" + Engage.sessionId;
    public boolean fromEmail = false;
    public boolean fromChat = false;
    /**
     * View-only paths use customPathPrefix. Save paths use customPathSuffix, but only when
     * customPathPrefix is non-null, so setting the suffix alone changes nothing.
     */
    protected String customPathPrefix = null;
    protected String customPathSuffix = null;
    private HttpRequestThread communicationTask;
    /**
     * Row this task reports to. Progress is drawn only while the bound row view's tag equals it,
     * so a recycled row does not show another item's percentage.
     */
    private int listPosition = -1;
    private boolean renderThumbnail = false;
    private boolean newVersion = false;
    private boolean useTempDir = false;
    /**
     * Static, so all tasks share a single open-file dialog; showOpenDialog dismisses the previous
     * one before it builds a new one.
     */
    static Dialog dialog;
    Context context;
    ImageTarget listener;
    private HttpRequest request;
    /**
     * Request tag, either an Object[] whose first element is a ChatMessage or a DocumentItem. It
     * receives copies of documentItem's state and is the value put into the response headers. It
     * stays null for an Attachment tag.
     */
    private Object holder;
    private View rootView;
    /**
     * Compared as a Folder against the conversation open on screen, to decide between opening the
     * file directly and asking first.
     */
    private Object holder2;
    DocumentItem documentItem;
    private LoadCallback handler2;
    private boolean isViewOnly;

    /**
     * The params are the two-string array from startDownload: the URL and a "Y"/"N" marker. Only
     * the URL is read.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return downloadInBackground((String[]) objects);
    }

    @Override
    protected void onCancelled(Object results) {
        handleResult2((Integer) results);
    }

    @Override
    protected void onPostExecute(Object results) {
        Integer integer = (Integer) results;
        new StringBuilder("DownLoad Completed--").append(integer);
        handleResult2(integer);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Runs on the UI thread with the percent passed to publishProgress. The tag comparison
        // drops updates once the row view has been rebound to another position. The "n %" text is
        // shown only while fileExists is false; otherwise the text is hidden.
        Integer[] integerArr = (Integer[]) values;
        if (progressBar != null && rootView != null && listPosition == ((Integer)rootView.getTag()).intValue()) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(integerArr[0].intValue());
            if (!documentItem.fileExists) {
                if (statusText != null) {
                    statusText.setText(integerArr[0] + " %");
                    statusText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Context is read from the SoftReference once, here, and kept for the whole task.
     */
    public FileDownloadTask(TypedRequest argRequest, SoftReference<Context> argContext, ImageTarget argListener, int position, Object obj) {
        context = argContext.get();
        request = argRequest;
        holder2 = obj;
        listener = argListener;
        listPosition = position;
        // A chat row passes an array whose first element is a ChatMessage, and its attachment
        // becomes the item; a DocumentItem tag is used as it is.
        if (argRequest.tag instanceof Object[]) {
            holder = argRequest.tag;
            documentItem = ((ChatMessage) ((Object[]) holder)[0]).attachment;
        } else if (argRequest.tag instanceof DocumentItem) {
            holder = argRequest.tag;
            documentItem = (DocumentItem) argRequest.tag;
        } else if (argRequest.tag instanceof Attachment) {
            // an attachment opened on its own (AttachmentDownloadView): its file, from its url
            Attachment attachment = (Attachment) argRequest.tag;
            // The new item's description carries the attachment's description, which startDownload
            // uses as the URL.
            documentItem = new DocumentItem(attachment.attachmentId, attachment.fileName);
            documentItem.description = attachment.description;
        }
        handler2 = argRequest.handler;
        // booleans needs at least three entries (view-only, from email, from chat); the fourth to
        // sixth (new version, render thumbnail, temp folder) are optional and stay false when
        // absent. params needs at least two entries, prefix then suffix.
        boolean[] argflag = argRequest.booleans;
        String[] argStr = argRequest.params;
        isViewOnly = argflag[0];
        fromEmail = argflag[1];
        fromChat = argflag[2];
        if (argflag.length >= 4) {
            newVersion = argflag[3];
        }
        if (argflag.length >= 5) {
            renderThumbnail = argflag[4];
        }
        if (argflag.length >= 6) {
            useTempDir = argflag[5];
        }
        customPathPrefix = argStr[0];
        customPathSuffix = argStr[1];
        new StringBuilder("doc.documentUrl : ").append(documentItem.description);
    }

    /**
     * The "Y" marker with sessionSuffix is chosen when a deleted view-only item still has a
     * filePath, or when a saved item is on disk with a subtitle. Every other case gets "N". From
     * HONEYCOMB on, both "N" branches send the bare description, while older platforms append
     * sessionSuffix there as well. executeOnExecutor runs the task on the supplied pool instead of
     * the default serial executor.
     */
    public final void startDownload(ThreadPoolExecutor argPool) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isViewOnly && documentItem.isDeleted && documentItem.filePath != null) {
                executeOnExecutor(argPool, new String[] {documentItem.description + sessionSuffix, "Y"});
            } else if (!isViewOnly && documentItem.fileExists && documentItem.subtitle != null) {
                executeOnExecutor(argPool, new String[] {documentItem.description + sessionSuffix, "Y"});
            } else if (documentItem.description.contains("versionId")) {
                executeOnExecutor(argPool, new String[] {documentItem.description, "N"});
            } else {
                executeOnExecutor(argPool, new String[] {documentItem.description, "N"});
            }
        } else if (isViewOnly && documentItem.isDeleted && documentItem.filePath != null) {
            execute(new String[] {documentItem.description + sessionSuffix, "Y"});
        } else if (!isViewOnly && documentItem.fileExists && documentItem.subtitle != null) {
            execute(new String[] {documentItem.description + sessionSuffix, "Y"});
        } else {
            execute(new String[] {documentItem.description + sessionSuffix, "N"});
        }
    }
    /**
     * Resets the bar to 0 and indeterminate until the first percent arrives; chat rows start their
     * text at "0 %", other rows start it empty. rootView must be non-null, because findViewById is
     * called on it before the null check further down.
     */
    private void bindViews() {
        progressBar = (ProgressBar) rootView.findViewById(ViewIds2.downloadProgressBar);
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setIndeterminate(true);
        }
        statusText = (TextView) rootView.findViewById(ViewIds2.downloadProgressText);
        if (statusText != null) {
            if (!fromChat) {
                statusText.setText("");
            } else {
                statusText.setText("0 %");
            }
            statusText.setVisibility(View.VISIBLE);
        }
        if (rootView != null && rootView.findViewById(ViewIds2.downloadProgressLayout) != null) {
            rootView.findViewById(ViewIds2.downloadProgressLayout).setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Installs a fresh CookieManager as the process-wide default before each download, so
        // cookies held by the previous default handler are no longer used.
        CookieHandler.setDefault(new CookieManager());

        if (rootView != null) {
            bindViews();
        }
    }
    private Integer downloadInBackground(String... arr) {
        // Hands the worker thread to the listener before any work starts.
        listener.setThread(Thread.currentThread());
        new StringBuilder("New Version : ").append(newVersion);
        if (!fromChat && isViewOnly) {
            // View-only requests outside chat add an extra query parameter. It is joined with "&",
            // which fits URLs that already carry sessionSuffix's "?".
            arr[0] = arr[0] + "&is_mobile_viewer=Y";
        }
        new StringBuilder("doInBackground() : arr[0] ").append(arr[0]);
        boolean isfileexists = documentItem.fileExists;
        // The local branch runs when the item is already on disk and no new version was requested;
        // the else branch fetches over the network.
        if (!newVersion && isfileexists) {
            listener.onProgress(listener, 11);
            // A chat image already on disk needs no copy, so it reports 5 directly.
            if (documentItem.rating != null && documentItem.rating.startsWith("image") && fromChat) {
                downloadStatus = 5;
            } else if (documentItem.subtitle != null && !documentItem.subtitle.contains(context.getString(StringIds.viewerFolderPath)) && !documentItem.subtitle.contains(context.getString(StringIds.downloadFolderPath)) && documentItem.subtitle.equals(documentItem.filePath)) {
                savedFilePath = documentItem.subtitle;
                downloadStatus = 5;
            } else {
                File sourceFile;
                String saveToPath;
                String saveToFileName;
                new StringBuilder("doInBackground() : fromemail ").append(fromEmail).append(isViewOnly);
                if (isViewOnly) {
                    if (documentItem.fileExists) {
                        sourceFile = new File(documentItem.subtitle);
                    } else {
                        sourceFile = new File(documentItem.filePath);
                    }
                } else {
                    new StringBuilder("doInBackground() : path ").append(documentItem.subtitle);
                    sourceFile = new File(documentItem.subtitle);
                }
                String ext = MediaFileUtils.getExtensionWithDot(sourceFile.getName());
                // The temp name is the temp prefix, the current milliseconds and the source
                // extension, for example the prefix followed by "12345.pdf".
                saveToFileName = context.getString(StringIds.tempFilePrefix) + System.currentTimeMillis() + ext;
                if (isViewOnly) {
                    if (customPathPrefix == null) {
                        saveToPath = context.getString(StringIds.viewerFolderPath) + saveToFileName;
                    } else {
                        saveToPath = customPathPrefix + saveToFileName;
                    }
                } else {
                    if (customPathPrefix == null) {
                        saveToPath = context.getString(StringIds.downloadFolderPath) + saveToFileName;
                    } else {
                        saveToPath = customPathSuffix + saveToFileName;
                    }
                }
                savedFilePath = saveToPath;
                InputStream inputStream = null;
                OutputStream localFOS = null;
                try {
                    inputStream = new FileInputStream(sourceFile);
                    totalSize = sourceFile.length();
                    // Files longer than Integer.MAX_VALUE bytes are rejected with an IOException,
                    // which the generic catch below turns into status 3.
                    if (totalSize > Integer.MAX_VALUE) {
                        throw new IOException("Could not completely read file " + sourceFile.getName() + " as it is too long (" + totalSize + " bytes, max supported " + Integer.MAX_VALUE + ")");
                    }
                    byte[] arrayOfByte = new byte[2048];
                    KeyGenerator localKeyGenerator = KeyGenerator.getInstance("AES");
                    SecureRandom localSecureRandom = Utility.createSecureRandom();
                    localSecureRandom.setSeed(Utility.getFelixId(context).getBytes());
                    // A 128-bit AES key is generated from a SecureRandom whose seed is set from
                    // Utility.getFelixId.
                    localKeyGenerator.init(128, localSecureRandom);
                    byte[] arrayOfByte2 = localKeyGenerator.generateKey().getEncoded();
                    SecretKeySpec localSecretKeySpec = new SecretKeySpec(arrayOfByte2, "AES");
                    Cipher localCipher = Cipher.getInstance("AES");
                    // Mode 2 is Cipher.DECRYPT_MODE, so reading through the CipherInputStream
                    // yields the plain bytes of the stored copy.
                    localCipher.init(2, localSecretKeySpec);
                    // Earlier copies whose names start with the temp prefix are deleted from the
                    // target folder before the new copy is written.
                    if (isViewOnly) {
                        if (customPathPrefix == null) {
                            EncryptedFileHelper.deleteFileStartingWith(context.getString(StringIds.viewerFolderPath), context.getString(StringIds.tempFilePrefix));
                        } else {
                            EncryptedFileHelper.deleteFileStartingWith(customPathPrefix, context.getString(StringIds.tempFilePrefix));
                        }
                    } else {
                        if (customPathPrefix == null) {
                            EncryptedFileHelper.deleteFileStartingWith(context.getString(StringIds.downloadFolderPath), context.getString(StringIds.tempFilePrefix));
                        } else {
                            EncryptedFileHelper.deleteFileStartingWith(customPathSuffix, context.getString(StringIds.tempFilePrefix));
                        }
                    }
                    InputStream encryptedInput = new CipherInputStream(inputStream, localCipher);
                    File newFile = new File(saveToPath);
                    // MediaFileUtils.getOrCreateFile prepares the folder and file when the target
                    // path does not exist yet.
                    if (!newFile.exists()) {
                        if (customPathPrefix == null) {
                            MediaFileUtils.getOrCreateFile(context.getString(isViewOnly ? StringIds.viewerFolderPath : StringIds.downloadFolderPath), saveToFileName, fromChat);
                        } else {
                            MediaFileUtils.getOrCreateFile(customPathPrefix, saveToFileName, fromChat);
                        }
                    }
                    localFOS = new FileOutputStream(saveToPath);
                    long localLong2 = 0L;
                    int i;
                    // The percent is recomputed after each chunk read through the cipher. For
                    // example, a 4096-byte source read as two 2048-byte chunks publishes 50 and
                    // then 100.
                    while ((i = encryptedInput.read(arrayOfByte)) >= 0) {
                        localFOS.write(arrayOfByte, 0, i);
                        long total = localLong2 + i;
                        publishProgress(new Integer[]{Integer.valueOf((int) (100L * total / totalSize))});
                        localLong2 = total;
                    }
                    localFOS.close();
                    downloadStatus = 5;
                    inputStream.close();
                } catch (FileNotFoundException localFileNotFoundException) {
                    ErrorLogger.log(localFileNotFoundException);
                    // Any failure, including a missing source, marks the item as not on disk, so
                    // the next run takes the network branch; the status becomes 3.
                    documentItem.fileExists = false;
                    downloadStatus = 3;
                } catch (Exception localException1) {
                    ErrorLogger.log(localException1);
                    documentItem.fileExists = false;
                    downloadStatus = 3;
                } finally {
                    // The stream closes here also cover the exception paths; on success they
                    // repeat the closes done just above.
                    try {
                        if (localFOS != null) {
                            localFOS.close();
                        }
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        } else {
            new StringBuilder("Total size----").append(totalSize);
            new StringBuilder("isViewOnly----").append(isViewOnly);
            try {
                // newFile gets the last path segment of fileName, and tempFile gets a timestamped
                // name in a "temp/" subfolder or in the custom folder.
                if (isViewOnly) {
                    if (customPathPrefix == null) {
                        newFile = MediaFileUtils.getOrCreateFile(context.getResources().getString(StringIds.viewerFolderPath), localFileName(documentItem.fileName), fromChat);
                        String ext = MediaFileUtils.getExtensionWithDot(newFile.getName());
                        tempFile = MediaFileUtils.getOrCreateFile(context.getResources().getString(StringIds.viewerFolderPath) + "temp/", context.getString(StringIds.tempFilePrefix) +
                                System.currentTimeMillis() + ext, fromChat);
                    } else {
                        newFile = MediaFileUtils.getOrCreateFile(customPathPrefix, localFileName(documentItem.fileName), fromChat);
                        String ext = MediaFileUtils.getExtensionWithDot(newFile.getName());
                        tempFile = MediaFileUtils.getOrCreateFile(customPathPrefix, context.getString(StringIds.tempFilePrefix) + System.currentTimeMillis() + ext, fromChat);
                    }
                } else {
                    if (customPathPrefix == null) {
                        // A chat download with the temp-folder flag writes the plain bytes
                        // straight into newFile in "temp/", and tempFile stays null.
                        if (useTempDir && fromChat) {
                            newFile = MediaFileUtils.getOrCreateFile(context.getResources().getString(StringIds.downloadFolderPath) + "temp/", localFileName(documentItem.fileName), fromChat);
                        } else {
                            newFile = MediaFileUtils.getOrCreateFile(context.getResources().getString(StringIds.downloadFolderPath), localFileName(documentItem.fileName), fromChat);
                            String ext = MediaFileUtils.getExtensionWithDot(newFile.getName());
                            tempFile = MediaFileUtils.getOrCreateFile(context.getResources().getString(StringIds.downloadFolderPath) + "temp/", context.getString(StringIds.tempFilePrefix) + System.currentTimeMillis() + ext, fromChat);
                        }
                    } else {
                        newFile = MediaFileUtils.getOrCreateFile(customPathSuffix, localFileName(documentItem.fileName), fromChat);
                        String ext = MediaFileUtils.getExtensionWithDot(newFile.getName());
                        tempFile = MediaFileUtils.getOrCreateFile(customPathSuffix, context.getString(StringIds.tempFilePrefix) + System.currentTimeMillis() + ext, fromChat);
                    }
                }
                // If this path has a cached thumbnail key and the md5-named file exists in the
                // download folder, the cached image is decoded, center-cropped to thumbnailSize
                // and used as the icon. The task then returns 2 without any request.
                if (thumbnailCache != null && newFile.getAbsolutePath() != null && thumbnailCache.containsKey(newFile.getAbsolutePath())) {
                    String cachedDataKey = thumbnailCache.get(newFile.getAbsolutePath());
                    File f = new File(EngageApp.instance.get().getResources().getString(StringIds.downloadFolderPath) + MediaFileUtils.getMd5(newFile.getAbsolutePath()));
                    boolean ret = f.exists();
                    if (cachedDataKey != null && ret) {
                        Bitmap bmp = MediaFileUtils.decodeSampledFile(cachedDataKey, (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                        if (bmp != null) {
                            downloadStatus = 2;
                            Bitmap croppedBmp = MediaFileUtils.centerCropBitmap(bmp, (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                            documentItem.icon = new BitmapDrawable(context.getResources(), croppedBmp);
                            documentItem.icon = new BitmapDrawable(context.getResources(), croppedBmp);
                            bmp.recycle();
                            return downloadStatus;
                        }
                    }
                } else if (thumbnailCache != null && newFile.getAbsolutePath() != null && !thumbnailCache.containsKey(newFile.getAbsolutePath())) {
                    String cachedDataKey = thumbnailCache.get(newFile.getAbsolutePath());
                    File f = new File(EngageApp.instance.get().getResources().getString(StringIds.downloadFolderPath) + MediaFileUtils.getMd5(newFile.getAbsolutePath()));
                    boolean ret = f.exists();
                    if (cachedDataKey != null && ret) {
                        Bitmap bmp = MediaFileUtils.decodeSampledFile(cachedDataKey, (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                        if (bmp != null) {
                            downloadStatus = 2;
                            Bitmap croppedBmp = MediaFileUtils.centerCropBitmap(bmp, (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                            documentItem.icon = new BitmapDrawable(context.getResources(), croppedBmp);
                            bmp.recycle();
                            thumbnailCache.put(newFile.getAbsolutePath(), cachedDataKey);
                            return downloadStatus;
                        }
                    }
                }
                // With no network connection, the task returns 1003 at once without sending a
                // request.
                if (Utility.isNetworkConnected2(context)) {
                    communicationTask = new HttpRequestThread();
                    downloadStatus = 1;
                    // The request runs on its own thread with this task as the ResponseHandler;
                    // parse() later delivers the stream or an error status.
                    communicationTask.sendRequestAsync(arr[0], this);
                    listener.onProgress(listener, 11);
                    // wait until parse() hands over the response stream
                    while (isRunning) {
                        try {
                            if (isCancelled()) {
                                downloadStatus = 4;
                                cancelCleanup();
                                isRunning = false;
                                return downloadStatus;
                            }
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            new StringBuilder("InterruptedException ").append(e.getMessage());
                            break;
                        }
                    }
                    // inputStream stays null when parse() reported an error; downloadStatus
                    // already holds that error's status.
                    if (inputStream != null) {
                        File localFile = newFile;
                        new StringBuilder("newFile.getPath ").append(localFile.getPath());
                        localFile = tempFile;
                        new StringBuilder("tempFile ").append(localFile);
                        if (documentItem != null) {
                            if (documentItem.rating != null && documentItem.rating.startsWith("image") && fromChat) {
                                // Chat images overwrite newFile (append false). Other downloads
                                // append, either to newFile in the chat temp-folder case or to the
                                // new timestamped tempFile.
                                outputStream = new FileOutputStream(newFile, false);
                            } else {
                                if (useTempDir && fromChat) {
                                    outputStream = new FileOutputStream(newFile, true);
                                } else {
                                    outputStream = new FileOutputStream(tempFile, true);
                                }
                            }
                        } else {
                            outputStream = new FileOutputStream(tempFile, true);
                        }
                        byte[] arrayOfByte = new byte[1024];
                        long localLong = 0L;
                        // Copies in 1024-byte reads and checks cancellation before each write.
                        // With totalSize 3000, the first read publishes 34, the second 68, and the
                        // last one 100. Thread.interrupted clears the flag and throws, which ends
                        // as status 4.
                        while (true) {
                            int i = inputStream.read(arrayOfByte);
                            if (i == -1) {
                                downloadStatus = 2;
                                break;
                            }
                            localLong += i;
                            if (isCancelled()) {
                                downloadStatus = 4;
                                cancelCleanup();
                                return downloadStatus;
                            }
                            outputStream.write(arrayOfByte, 0, i);
                            publishProgress(new Integer[]{Integer.valueOf((int) (100L * localLong / totalSize))});
                            if (Thread.interrupted()) {
                                throw new InterruptedException();
                            }
                        }
                    }
                } else {
                    downloadStatus = 1003;
                    return downloadStatus;
                }
            } catch (SSLException e) {
                downloadStatus = 3;
                ErrorLogger.log(e);
            } catch (SocketTimeoutException e) {
                downloadStatus = 1003;
            } catch (InterruptedException e) {
                downloadStatus = 4;
                return downloadStatus;
            } catch (Exception e) {
                downloadStatus = 1003;
                ErrorLogger.log(e);
            } finally {
                // Runs on every exit from the try, including the early cancellation returns, so
                // both streams are closed and the output is flushed.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // After a finished network download, a chat image gets a thumbnail, and any other file
            // has tempFile encrypted into newFile. Chat temp-folder downloads are left as plain
            // bytes in newFile.
            if (downloadStatus == 2) {
                if (documentItem.rating != null && documentItem.rating.startsWith("image") && fromChat) {
                    if (newFile != null && newFile.getAbsolutePath() != null) {
                        // The first bitmap from loadImageWithRotation is preferred; if the list is
                        // empty, a sampled decode at thumbnailSize is used instead. Either one is
                        // then center-cropped to a thumbnailSize square.
                        ArrayList bmpArray = MediaFileUtils.loadImageWithRotation(newFile.getAbsolutePath());
                        BitmapDrawable d;
                        if (bmpArray.size() > 0) {
                            d = new BitmapDrawable(EngageApp.instance.get().getApplicationContext().getResources(), (Bitmap) bmpArray.get(0));
                        } else {
                            Bitmap bmp = MediaFileUtils.decodeSampledFile(newFile.getAbsolutePath(), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                            d = new BitmapDrawable(EngageApp.instance.get().getApplicationContext().getResources(), bmp);
                        }
                        Bitmap b = MediaFileUtils.centerCropBitmap(d.getBitmap(), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                        if (b != null) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), b);
                            documentItem.icon = drawable;
                            cacheThumbnail(newFile.getAbsolutePath(), drawable);
                        }
                    }
                } else {
                    if (!useTempDir || !fromChat) {
                        if (downloadStatus == 2) {
                            MediaFileUtils.encryptFile(tempFile, newFile, context);
                        }
                    }
                }
            }
        }
        new StringBuilder("downLoadStatus::").append(downloadStatus);
        return downloadStatus;
    }

    /**
     * Encrypts tempFile into newFile only when the background work ended with status 2.
     */
    private void saveFile() {
        if (downloadStatus == 2) {
            MediaFileUtils.encryptFile(tempFile, newFile, context);
        }
    }

    /**
     * Keeps only the last path segment, for example "docs/a/report.pdf" becomes "report.pdf"; a
     * null name returns null.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Reads the task's downloadStatus field, not a parameter, so the bitmap is stored only when
     * the background work ended with 2. The key from saveBitmapToCache is recorded under the
     * file's path.
     */
    private void cacheThumbnail(String path, BitmapDrawable image) {
        if (downloadStatus == 2) {
            Resources res = context.getResources();
            String folderPath = res.getString(StringIds.downloadFolderPath);
            String key = MediaFileUtils.saveBitmapToCache(folderPath, path, image);
            thumbnailCache.put(path, key);
        }
    }

    /**
     * Chooses one of three cleanups. A live network request is cancelled, its final file deleted,
     * the item's path cleared and the temp copies removed. An image that has a filePath is only
     * reported. A decrypted local copy at savedFilePath is deleted. Each of these sets status 4,
     * copies the item into the holder, records it and signals 13; otherwise nothing happens.
     */
    private void cancelCleanup() {
        String filePath;
        File file;
        // communicationTask is non-null only after a network request was sent, so this branch
        // covers downloads that are actually running.
        if (documentItem != null && !documentItem.isDeleted && communicationTask != null) {
            communicationTask.cancel();
            if (isViewOnly) {
                if (customPathPrefix == null) {
                    filePath = context.getResources().getString(StringIds.viewerFolderPath) + localFileName(documentItem.fileName);
                } else {
                    filePath = customPathPrefix + localFileName(documentItem.fileName);
                }
            } else {
                if (customPathPrefix == null) {
                    filePath = context.getResources().getString(StringIds.downloadFolderPath) + localFileName(documentItem.fileName);
                } else {
                    filePath = customPathSuffix + localFileName(documentItem.fileName);
                }
            }
            file = new File(filePath);
            if (file.exists()) {
                new File(filePath).delete();
            }
            if (isViewOnly) {
                // Clearing the path field that matches the mode (filePath for view-only, subtitle
                // for saved) stops this item from being treated as stored at the deleted file.
                documentItem.filePath = "";
            } else {
                documentItem.subtitle = "";
            }
            downloadStatus = 4;
            if (holder != null) {
                if (holder instanceof Object[]) {
                    ((ChatMessage) ((Object[]) holder)[0]).attachment.copyFrom(documentItem);
                } else if (holder instanceof DocumentItem) {
                    ((DocumentItem) holder).copyFrom(documentItem);
                }
            }
            request.response.headers.put("" + downloadStatus, holder);
            listener.onProgress(listener, 13);
            // Deletes files starting with the temp prefix from the mode's folder, so no partial
            // temp copies stay behind.
            if (isViewOnly) {
                if (customPathPrefix == null) {
                    EncryptedFileHelper.deleteFileStartingWith(context.getResources().getString(StringIds.viewerFolderPath), context.getString(StringIds.tempFilePrefix));
                } else {
                    EncryptedFileHelper.deleteFileStartingWith(customPathPrefix, context.getString(StringIds.tempFilePrefix));
                }
            } else {
                if (customPathPrefix == null) {
                    EncryptedFileHelper.deleteFileStartingWith(context.getResources().getString(StringIds.downloadFolderPath), context.getString(StringIds.tempFilePrefix));
                } else {
                    EncryptedFileHelper.deleteFileStartingWith(customPathSuffix, context.getString(StringIds.tempFilePrefix));
                }
            }
            return;
        } else if (documentItem.rating != null && documentItem.rating.startsWith("image") && documentItem.filePath != null) {
            downloadStatus = 4;
            if (holder != null) {
                if (holder instanceof Object[]) {
                    ((ChatMessage) ((Object[]) holder)[0]).attachment.copyFrom(documentItem);
                    request.response.headers.put("" + downloadStatus, holder);
                } else if (holder instanceof DocumentItem) {
                    ((DocumentItem) holder).copyFrom(documentItem);
                    request.response.headers.put("" + downloadStatus, holder);
                }
            }
            listener.onProgress(listener, 13);
            return;
        } else if (savedFilePath != null && savedFilePath.trim().length() > 0) {
            // This case covers the local branch, where savedFilePath names the decrypted copy made
            // for this run.
            file = new File(savedFilePath);
            if (file.exists()) {
                file.delete();
            }
            downloadStatus = 4;
            if (holder != null) {
                if (holder instanceof Object[]) {
                    ((ChatMessage) ((Object[]) holder)[0]).attachment.copyFrom(documentItem);
                    request.response.headers.put("" + downloadStatus, holder);
                } else if (holder instanceof DocumentItem) {
                    ((DocumentItem) holder).copyFrom(documentItem);
                    request.response.headers.put("" + downloadStatus, holder);
                }
            }
            listener.onProgress(listener, 13);
            return;
        } else {
            return;
        }
    }

    private void onResult(Integer result) {
        handleResult2(result);
    }

    /**
     * Callable from outside to abort; once the status is already 4 the cleanup is skipped, so
     * files are not deleted and listeners not notified a second time.
     */
    public final void stopIfNotDone() {
        if (downloadStatus != 4) {
            cancelCleanup();
        }
    }

    /**
     * Applies the same row check and text rules as onProgressUpdate to percent values passed in
     * directly.
     */
    private void updateProgress(Integer... values) {
        if (progressBar != null && rootView != null && listPosition == ((Integer)rootView.getTag()).intValue()) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(values[0].intValue());
            if (!documentItem.fileExists) {
                if (statusText != null) {
                    statusText.setText(values[0] + " %");
                    statusText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the view only when the stored "current_plan" is exactly "enterprise"; a missing value
     * reads as "" and hides it. A null view is ignored.
     */
    private void updatePlanVisibility(View view) {
        String userPlan = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("current_plan", "");
        if (userPlan.equals("enterprise")) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the same route as onPostExecute, straight into handleResult2.
     */
    private void onDownloadCompleted(Integer result) {
        new StringBuilder("DownLoad Completed--").append(result);
        handleResult2(result);
    }

    private void handleResult2(Integer downloadStatus) {
        // Read with a default of false; while it is true, no file is opened and no dialog is shown
        // in the chat paths.
        boolean isMinimized = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isMinimized", false);
        SQLiteDatabase realCacheDB = null;
        DocumentItem inHandler = null;
        // The holder gets documentItem's state before any branch runs; inHandler is set only for a
        // DocumentItem holder.
        if (holder != null) {
            if (holder instanceof Object[]) {
                ((ChatMessage) ((Object[]) holder)[0]).attachment.copyFrom(documentItem);
            } else if (holder instanceof DocumentItem) {
                inHandler = (DocumentItem) holder;
                inHandler.copyFrom(documentItem);
            }
        }
        if (downloadStatus.intValue() == 2) {
            // For chat files: when the conversation on screen matches holder2, a file that is
            // neither image nor audio opens directly. For another conversation, the dialog asks
            // first. When holder2 is not a Folder, only images and audio get the dialog. The path
            // prefers tempFile, except for images, which use newFile.
            if (fromChat) {
                if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null && UiUtils.isActivityAlive(BaseActivity.baseIntsance.get())) {
                    if (!isMinimized) {
                        if (holder2 instanceof Folder) {
                            if (BaseActivity.baseIntsance.get() instanceof MAComposeScreen && ((MAComposeScreen) BaseActivity.baseIntsance.get()).conversation != null && ((MAComposeScreen) BaseActivity.baseIntsance.get()).conversation.id != null && ((MAComposeScreen) BaseActivity.baseIntsance.get()).conversation.id.equals(((Folder) holder2).id)) {
                                if (documentItem.rating != null && !documentItem.rating.startsWith("image") && (documentItem == null || documentItem.rating == null || !documentItem.rating.contains("audio"))) {
                                    String filePath = (tempFile != null ? tempFile : newFile).getPath();
                                    MediaFileUtils.getFileExtension(documentItem.fileName);
                                    MediaFileUtils.openFileByPath(filePath, context, null);
                                }
                            } else if (documentItem.rating != null && !documentItem.rating.startsWith("image") && !documentItem.rating.contains("audio")) {
                                String path = (tempFile != null ? tempFile : newFile).getPath();
                                showOpenDialog(path);
                            }
                        } else {
                            if (documentItem.rating != null && (documentItem.rating.startsWith("image") || documentItem.rating.contains("audio"))) {
                                String path = documentItem.rating.startsWith("image") || tempFile == null ? newFile.getPath() : tempFile.getPath();
                                showOpenDialog(path);
                            }
                        }
                    }
                }

            } else if (!fromEmail && (BaseActivity.baseIntsance.get() instanceof DocsBaseActivity || BaseActivity.baseIntsance.get() instanceof AttachmentDownloadView)) {
                if (isViewOnly) {
                    String tempFilePath = tempFile.getPath();
                    MediaFileUtils.getFileExtension(documentItem.fileName);
                    MediaFileUtils.openFileByPath(tempFilePath, context, null);
                }
            }
            boolean saveToDB = true;
            if (inHandler != null && DocumentCache.pendingFiles.contains(inHandler)) {
                DocumentItem oldDoc = (DocumentItem) DocumentCache.pendingFiles.getById(inHandler.id);
                if (!oldDoc.version.equals(documentItem.version) && isViewOnly) {
                    saveToDB = false;
                }
            }
            // Both path fields point at newFile and fileExists becomes true, so the next
            // startDownload for this item takes a "Y" branch and the next run takes the local
            // branch.
            documentItem.fileExists = true;
            documentItem.filePath = newFile.getPath();
            documentItem.subtitle = newFile.getPath();
            if (holder != null) {
                if (holder instanceof Object[]) {
                    ((ChatMessage) ((Object[]) holder)[0]).attachment.copyFrom(documentItem);
                    ((ChatMessage) ((Object[]) holder)[0]).attachment.localPath = newFile.getPath(); // the file a chat row plays
                } else if (holder instanceof DocumentItem) {
                    ((DocumentItem) holder).copyFrom(documentItem);
                }
            }
            // Saved downloads, not view-only ones, join DocumentCache's pending files.
            if (saveToDB && !isViewOnly) {
                DocumentCache.getInstance().addPendingFile(documentItem, fromChat);
            }
            // Non-chat database writes run under ChatDataManager.lockS with a fresh writable
            // database, which is closed in finally. SavedDocumentsTable is written only for saved
            // downloads, while the download state is updated in both modes.
            if (!fromChat) {
                new StringBuilder("OnDownloadSuccess() ").append(documentItem.id);
                synchronized(ChatDataManager.lockS) {
                    try {
                        PulseDatabaseHelper dbHelper = new PulseDatabaseHelper(context);
                        realCacheDB = dbHelper.getWritableDatabase();
                        if (!isViewOnly) {
                            SavedDocumentsTable.insertDocument(documentItem, realCacheDB);
                        }
                        AdvancedDocumentsTable.updateDownloadState(realCacheDB, documentItem);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    } finally {
                        if (realCacheDB != null) {
                            realCacheDB.close();
                        }
                    }
                }
            }
            // The holder is recorded under the status text, for example "2", before the listener
            // receives 12.
            request.response.headers.put(String.valueOf(downloadStatus), holder);
            listener.onProgress(listener, 12);
            return;
        } else if (downloadStatus.intValue() == 3 || downloadStatus.intValue() == 1 || downloadStatus.intValue() == 1003 || downloadStatus.intValue() > 1003) {
            request.response.headers.put(String.valueOf(downloadStatus), holder);
            listener.onProgress(listener, 10);
            return;
        } else if (downloadStatus.intValue() == 5) {
            new StringBuilder("handleResult() fromChatDownload ").append(fromChat);
            if (fromChat) {
                new StringBuilder("handleResult() BaseActivity.baseIntsance ").append(BaseActivity.baseIntsance);
                if (renderThumbnail) {
                    if (documentItem.rating != null && documentItem.rating.startsWith("image") && fromChat) {
                        if (documentItem.subtitle != null && documentItem.subtitle.length() != 0) {
                            ArrayList<Bitmap> bmpArray = MediaFileUtils.loadImageWithRotation(documentItem.subtitle);
                            BitmapDrawable d;
                            if (bmpArray.size() > 0) {
                                d = new BitmapDrawable(EngageApp.instance.get().getApplicationContext().getResources(), bmpArray.get(0));
                            } else {
                                Bitmap bmp = MediaFileUtils.decodeSampledFile(documentItem.subtitle, (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                                d = new BitmapDrawable(EngageApp.instance.get().getApplicationContext().getResources(), bmp);
                            }
                            Bitmap b = MediaFileUtils.centerCropBitmap(d.getBitmap(), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                            if (b != null) {
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), b);
                                documentItem.icon = drawable;
                                // cacheThumbnail reads the field downloadStatus, which holds 5 on
                                // this path, so the drawable is set as the icon but not written to
                                // the cache.
                                cacheThumbnail(documentItem.subtitle, drawable);
                            }
                        }
                    }
                } else if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null && UiUtils.isActivityAlive(BaseActivity.baseIntsance.get()) && !isMinimized) {
                    new StringBuilder("handleResult() currentObj ").append(holder2);
                    if (holder2 instanceof Folder) {
                        if (BaseActivity.baseIntsance.get() instanceof MAComposeScreen) {
                            if (((MAComposeScreen) BaseActivity.baseIntsance.get()).conversation.id != null && ((MAComposeScreen) BaseActivity.baseIntsance.get()).conversation.id.equals(((Folder) holder2).id)) {
                                if (documentItem.rating != null && documentItem.rating.startsWith("image")) {
                                    String filePath = documentItem.filePath;
                                    MediaFileUtils.getFileExtension(documentItem.fileName);
                                    MediaFileUtils.openFileByPath(filePath, context, null);

                                } else {
                                    String path = savedFilePath;
                                    MediaFileUtils.getFileExtension(documentItem.fileName);
                                    MediaFileUtils.openFileByPath(path, context, null);
                                }
                            }
                        }
                    }
                }
            } else if (isViewOnly) {
                String path = savedFilePath;
                MediaFileUtils.getFileExtension(documentItem.fileName);
                MediaFileUtils.openFileByPath(path, context, null);
            }
            // A saved non-chat item that is not pending yet is added to the pending files and
            // inserted into SavedDocumentsTable under the same lock; an item already pending is
            // added again with true as the second argument.
            if (!isViewOnly && !fromChat) {
                new StringBuilder("OnOpenAfterDownloadSuccess() ").append(documentItem.id);
                if (DocumentCache.pendingFiles != null && !DocumentCache.pendingFiles.contains(documentItem)) {
                    synchronized(ChatDataManager.lockS) {
                        try {
                            PulseDatabaseHelper dbHelper = new PulseDatabaseHelper(context);
                            realCacheDB = dbHelper.getWritableDatabase();
                            DocumentCache.getInstance().addPendingFile(documentItem, fromChat);
                            SavedDocumentsTable.insertDocument(documentItem, realCacheDB);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        } finally {
                            if (realCacheDB != null) {
                                realCacheDB.close();
                            }
                        }
                    }
                } else {
                    DocumentCache.getInstance().addPendingFile(documentItem, true);
                }
            }
            // Stored under "5", then the listener receives 14.
            request.response.headers.put(String.valueOf(downloadStatus), holder);
            listener.onProgress(listener, 14);
            return;
        } else {
            return;
        }
    }

    /**
     * Replaces any dialog that is already showing, then builds one on the current BaseActivity.
     * Open passes the path to LinkClickListener2, and Cancel goes to CancelClickListener.
     * setCancelable(false) means back presses and outside taps do not close it, so one of the two
     * buttons must be used.
     */
    private void showOpenDialog(String path) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = UiUtils.createTextDialog((Activity) BaseActivity.baseIntsance.get(), null, context.getResources().getString(StringIds.downloadDialogTitle), "\"" + documentItem.fileName + "\" is downloaded. " + context.getString(StringIds.downloadDialogMessage));
        dialog.findViewById(ViewIds2.dialogOpenButton).setOnClickListener(new LinkClickListener2(this, path));
        dialog.findViewById(ViewIds2.dialogCancelButton).setOnClickListener(new CancelClickListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Static like the dialog field, so it closes whichever task's dialog is showing and clears the
     * reference.
     */
    private static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Called by HttpRequestThread with a result map. A present "inputstream" is stored together
     * with its "streamLength". A blank fileSize is filled from that length, for example "" becomes
     * "52341", while a null fileSize stays null. Without a stream, "sslException" (any case) gives
     * 3, a response code of 500 gives 1503, and anything else gives 1003. isRunning is cleared
     * last so the waiting worker sees everything written before it.
     */
    @Override
    public final Response2 parse(HashMap argJo) {
        new StringBuilder("gotResponse :: ").append(argJo);
        Response2 result = new Response2();
        InputStream stream = (InputStream) argJo.get("inputstream");
        if (stream != null) {
            inputStream = (InputStream) argJo.get("inputstream");
            totalSize = ((Long) argJo.get("streamLength")).longValue();
            if (documentItem.fileSize != null && documentItem.fileSize.trim().length() == 0) {
                documentItem.fileSize = "" + totalSize;
            }
        } else {
            if (argJo.containsKey("errorMessage") && ((String) argJo.get("errorMessage")).equalsIgnoreCase("sslException")) {
                new StringBuilder("gotResponse :: ").append((String) argJo.get("errorMessage"));
                downloadStatus = 3;
            } else {
                if (argJo.containsKey("response_code")) {
                    downloadStatus = 1003 + ((Integer) argJo.get("response_code")).intValue();
                } else {
                    downloadStatus = 1003;
                }
            }
        }
        isRunning = false;
        return result;
    }
    /**
     * Needs bindViews to have found the progress bar; it reads the bar's current value.
     */
    private int getProgressValue() {
        return progressBar.getProgress();
    }

    /**
     * Needs bindViews to have found the status text view; it returns the text currently shown.
     */
    private String getStatusText() {
        return statusText.getText().toString();
    }

    /**
     * Can be called again for a recycled row to rebind the progress views. Passing null keeps the
     * old views bound, but because rootView is then null, progress updates stop reaching them.
     */
    public final void setRootView(View rootView) {
        this.rootView = rootView;
        if (this.rootView != null) {
            bindViews();
        }
    }
}
