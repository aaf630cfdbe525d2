/*
 * Uploads one file to a server as a multipart/form-data POST on a background AsyncTask and reports
 * the outcome to whatever object sits in the request's tag. The constructor takes the URL, file
 * path, boundary and file name from the request's params. startOnExecutor launches the task,
 * onPreExecute binds optional progress views, and uploadFile streams the body while publishing
 * percentages that onProgressUpdate draws on the anchor view. uploadFile returns a status code (2
 * after an HTTP 200 reply, 3 for failed requests, 4 once cancelled, interrupted or already
 * reported), which onPostExecute or onCancelled hands to handleResult. handleResult then either
 * updates a ChatMessage from the parsed JSON, applies a FeedItem's new attachment and document
 * data to the shared DocumentCache, or stores the raw results map in the request's response
 * headers, and finally signals the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ViewIds2;
import com.ms.engage.utils.ConnectivityHelper;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import id.zelory.compressor.Compressor;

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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw AsyncTask type, so params, progress values and the result are plain Objects:
 * progress arrives as an Integer[] and the result as an Integer status code.
 */
public class UploadTask extends AsyncTask {

    private final String logTag=UploadTask.class.getSimpleName();
    /**
     * Status codes as this class uses them: 1 once the body starts, 2 after a 200 reply, 3 on
     * failure, 4 once cancelled or interrupted or reported through reportFinished. reportFinished
     * and finishIfPending treat 4 as the already-reported marker.
     */
    private int uploadStatus;
    /**
     * uploadFile and computeContentLength must build their delimiters from these same strings,
     * because the declared Content-Length is the sum of every piece written.
     */
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    /**
     * Each uploadFile run creates a new table. It holds "response" (the HTTP status, or 1000 when
     * no reply was obtained), "file_path" and, after a 200, "extra_info" with the response body.
     */
    Hashtable<String,String> results;
    /**
     * Last accepted percentage, kept so a view bound later by bindProgressViews can show it at
     * once.
     */
    private int progress=0;
    private String progressText="";
    private ProgressBar progressBar=null;
    private TextView progressLabel=null;
    private Context context;
    private HttpRequest transaction;
    /**
     * The request's tag. Its runtime type (ChatMessage, FeedItem, Attachment or null) selects how
     * progress is drawn and how the result is reported.
     */
    private Object extraInfo;
    private URL url;
    private UpdateCallback uploadMode;
    private int requestType;
    /**
     * Compared with the anchor view's tag so that a reused row view shows this upload's number
     * only while it still belongs to this upload.
     */
    private int viewTag=-1;
    private String boundary;
    private String baseUrl;
    private String filePath;
    private Uri fileUri;
    ImageTarget listener;
    String fileName;

    /**
     * Optional row view set through setAnchorView; while it is null no progress is drawn.
     */
    View anchorView;
    private SoftReference<Activity> activityRef;
    /**
     * The String array passed by startOnExecutor is ignored here; uploadFile reads the fields
     * filled in by the constructor.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return uploadFile();
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task has been cancelled; a null
     * result, from a run that returned nothing, is treated as status 4.
     */
    @Override
    protected void onCancelled(Object o) {
        Integer resultCode=(Integer)o;
        if(resultCode==null) {
            resultCode= 4;
        }
        reportResult(resultCode);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Integer) o);
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        Integer[] percent=(Integer[])progress;
        // Only 0 to 80 and exactly 100 pass this filter. For example, 45 is drawn, 90 is dropped
        // and 100 is drawn, so the bar holds at 80 until a final 100 is published.
        if (percent[0] < 0 || (!(percent[0] <= 80 || percent[0]==100))) {
            return;
        }
        this.progress = ((Integer) percent[0]).intValue();
        this.progressText = this.progress + "%";
        if (progressBar != null && anchorView != null && extraInfo != null) {
            // A different tag means the view now shows another item, so the bar switches to
            // indeterminate instead of showing this upload's number.
            if (viewTag == (Integer) anchorView.getTag()) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(percent[0]);
                if (progressLabel != null) {
                    progressLabel.setText(progressText);
                }
            } else {
                progressBar.setIndeterminate(true);
            }
        }
    }

    /**
     * The params array must be laid out as [0] URL, [1] file path, [2] multipart boundary, [3]
     * file name. The request must also be a ListRequest, because its listener is read through that
     * cast. The context is taken from the soft reference once, here, and is null if that reference
     * was already cleared.
     */
    public UploadTask(HttpRequest httpRequest, SoftReference<Context> contextRef, ImageTarget listener, int tag) {
        this.transaction = httpRequest;
        this.context = (Context) contextRef.get();
        this.listener = listener;
        this.requestType = httpRequest.requestType;
        this.extraInfo = httpRequest.tag;
        this.uploadMode = ((ListRequest) httpRequest).listener;
        this.viewTag = tag;
        String[] param = httpRequest.params;
        this.baseUrl = param[0];
        this.filePath = param[1];
        this.boundary = param[2];
        this.fileName = param[3];
        this.anchorView = null;
        this.progressText = "0%";

    }

    /**
     * On API 16 and later the task runs on the given pool; on older releases execute() is used and
     * the pool is not involved.
     */
    public final void startOnExecutor(ThreadPoolExecutor threadPoolExecutor) {
        if(Build.VERSION.SDK_INT >= 16) {
            this.executeOnExecutor(threadPoolExecutor,new String[]{this.baseUrl, this.filePath, this.boundary});
        } else {
            this.execute(new String[]{this.baseUrl, this.filePath, this.boundary});
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Installs a fresh CookieManager as the process-wide default each time a task starts. The
        // session cookie itself is added per request in uploadFile.
        CookieManager cookieManager=new CookieManager();
        CookieHandler.setDefault(cookieManager);


        // Binds views only if setAnchorView was called before execution. A chat message gets a
        // determinate bar and an Attachment gets a spinning one.
        if(anchorView!=null) {
            bindProgressViews();
            if (progressBar != null && this.extraInfo != null) {
                if (this.extraInfo instanceof ChatMessage) {
                   this.progressBar.setIndeterminate(false);
                } else if (this.extraInfo instanceof Attachment) {
                    this.progressBar.setIndeterminate(true);
                }
            }
        }
    }


    /**
     * Runs on the worker thread. It checks connectivity, opens the source (compressing large
     * images first), sends headers, body and trailer with a fixed Content-Length, then reads the
     * reply. Every path fills results and returns a status code.
     */
    private Integer uploadFile()
    {
        // Hands the worker thread to the listener. The Thread.interrupted checks below turn an
        // interrupt on this thread into status 4.
        listener.setThread(Thread.currentThread());

        FileInputStream inputFile = null;
        DataOutputStream outputFile = null;
        results=new Hashtable<String,String>();
        try {
            // Thread.interrupted also clears the flag, so each check consumes the interrupt that
            // triggered it.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (!ConnectivityHelper.isConnected(context)) {
                // reportFinished replaces this 3 with 4 before reporting, so an offline attempt
                // returns 4, with response 1000 recorded afterwards.
                uploadStatus = 3;
                reportFinished();
                results.put("response","1000");

                results.put("file_path", this.filePath);

                return uploadStatus;
            }

            long fileLength;
            // With no file path the data comes from fileUri through the content resolver. Its
            // length is unknown, so fileLength stays 0.
            if(filePath==null) {
                inputFile = (FileInputStream) context.getContentResolver().openInputStream(fileUri);
                fileLength = 0;
            }
            else {
                File file = new File(filePath);

                // Large non-GIF images are compressed before upload
                Log.d("UploadTask","run() : Upload file length --"+file.length());

                // Non-GIF images over 1 MB are compressed into a new file, and that file's bytes
                // and length are what gets sent. results still reports the original filePath.
                if(MediaFileUtils.isNonGifImageFile(filePath) && MediaFileUtils.isFileLargerThanMb(file.length()+"",1))
                {
                    Log.d("UploadTask","run() : upload file length b4 compress "+file.length());

                    file = new Compressor(context).compressToFile(file, file.getName());

                    Log.d("UploadTask","run() : upload file length after compress "+file.length());

                }

                inputFile = new FileInputStream(file);
                fileLength = file.length();
            }

                //upload started ... set upload status to started
                uploadStatus=1;
                 this.listener.onProgress(this.listener, 11);

                // Spaces in the URL become '+'. For the dfu attachment endpoint the byte count is
                // appended to the file_size query, e.g. a 2048-byte file gives
                // "...file_size=2048".
                baseUrl=baseUrl.replaceAll(" ", "+");
                if(baseUrl.contains("/dfu?attachment_type=FA&file_size="))
                    baseUrl=baseUrl+fileLength;
                Log.d("UploadTask", "run() : url "+baseUrl);
                url = new URL(baseUrl);

                HttpURLConnection urlConnection;
                urlConnection=(HttpURLConnection)url.openConnection();
                if(Utility.getSessionCookie()!=null) {
                    urlConnection.setRequestProperty("Cookie", Utility.getSessionCookie());
                }
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                // Waits up to 120 seconds to connect; the read timeout is left at its default.
                urlConnection.setConnectTimeout(120000);
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);

                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                //compute content length
                int available;
                // FileInputStream.available() serves as the number of bytes to send. The loop
                // below sends exactly this many, so the declared length holds.
                if(inputFile!=null){
                    available = inputFile.available();
                }else{
                    available = 0;
                }
                // This covers the file bytes plus the trailer CRLF, "--", boundary, "--", CRLF.
                // With boundary "abc" that is available + 2 + 2 + 3 + 2 + 2, i.e. available + 11.
                int contentLength=lineEnd.length() + available + twoHyphens.length() + boundary.length() + twoHyphens.length() + lineEnd.length();
                contentLength=contentLength+computeContentLength();
                urlConnection.setRequestProperty("Content-Length", String.valueOf(contentLength));
                // In fixed-length streaming mode the connection fails if the bytes written differ
                // from contentLength. The header text written below must therefore match
                // computeContentLength character for character.
                urlConnection.setFixedLengthStreamingMode(contentLength);
                    outputFile = new DataOutputStream(urlConnection.getOutputStream());
            outputFile.writeBytes(twoHyphens + boundary + lineEnd);
            // Spaces in the file name become underscores, the same replacement
            // computeContentLength applies, so both see the same name length.
            fileName=fileName.replaceAll(" ", "_");
            Log.d(this.logTag, "run() : fileName: " + fileName);
            outputFile.writeBytes("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName + "\"" + lineEnd);
            outputFile.writeBytes("Content-Type: application/octet-stream" + lineEnd);
            outputFile.writeBytes(lineEnd);

            // A cancel before the body starts returns status 4 without sending any file bytes.
            if (this.isCancelled()) {
                uploadStatus = 4;
                this.reportFinished();
                return uploadStatus;
            }
            // Reads in chunks of at most 1024 bytes. An empty file gives a zero-size buffer, read
            // returns 0 and the loop is skipped.
            int bufferSize = Math.min(inputFile.available(), 1024);
            byte[] buffer = new byte[bufferSize];
            int currentBytesRead = inputFile.read(buffer, 0, bufferSize);
            long totalBytesRead = 0;
            while (currentBytesRead > 0) {

                if (!this.isCancelled()) {
                    outputFile.write(buffer, 0, currentBytesRead);
                    totalBytesRead += currentBytesRead;
                    // Percent of the known length, e.g. 1024 of 4096 bytes gives 25. With
                    // fileLength 0 the quotient is infinite and the cast yields Integer.MAX_VALUE,
                    // which onProgressUpdate drops.
                    this.publishProgress(new Integer[]{(int) (totalBytesRead * 1.0 / fileLength * 100.0)});
                    available -= currentBytesRead;
                    // The next read is capped by the bytes still counted as available. When that
                    // count reaches 0 a zero-length read returns 0 and ends the loop.
                    currentBytesRead = inputFile.read(buffer, 0, Math.min(available, 1024));
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                } else {
                    // Cancel mid-stream: reportFinished reports and sets status 4, which is then
                    // returned.
                    this.reportFinished();
                    return this.uploadStatus;
                }
            }
                // Ends the file part and writes the closing "--boundary--" line counted in the
                // trailer above.
                outputFile.writeBytes(lineEnd);
                outputFile.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                    // Completes the request and blocks until the server's status line arrives.
                    int status = urlConnection.getResponseCode();
                    // Only a 200 reply is read. Its lines are joined without separators and stored
                    // as extra_info, which handleResult later parses.
                    if (status == 200) { // Read the response
                        InputStream responseStream = urlConnection.getInputStream();
                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(responseStream));
                        try {
                        StringBuilder stringBuilder = new StringBuilder(2048);
                        String line;
                        while ((line = responseReader.readLine()) != null) {

                            stringBuilder.append(line);
                        }
                        results.put("extra_info",stringBuilder.toString());
                        Log.d("run()", "Upload file response  " +stringBuilder.toString());

                        uploadStatus = 2;
                        } finally {
                        responseStream.close();
                        responseReader.close();
                        }
                    } else {

                        // Any other status counts as failure, though the actual code is still
                        // stored under "response".
                        uploadStatus = 3;
                    }

                results.put("response",String.valueOf(status));

                results.put("file_path",this.filePath);

        } catch (MalformedURLException e) {
            // Failures without a server reply (bad URL, I/O errors, any other throwable) give
            // status 3 with response 1000; an interrupt gives 4.
            uploadStatus = 3;
            results.put("response","1000");

            results.put("file_path",this.filePath);
        } catch (IOException e) {
            uploadStatus = 3;
            results.put("response","1000");

            results.put("file_path",this.filePath);
        }
        catch (InterruptedException ex) {
            uploadStatus = 4;
            results.put("response","1000");
            results.put("file_path",this.filePath);
        } catch (Throwable throwable) {
            uploadStatus = 3;
            results.put("response","1000");

            results.put("file_path",this.filePath);
        } finally {
            try
            {
                // Closes both streams whatever happened. Errors while closing are only logged and
                // do not change the status.
                if (inputFile!=null)
                    inputFile.close();

                if(outputFile!=null)
                {
                    outputFile.flush();
                    outputFile.close();
                }

            }
            catch (Exception e)
            {
                Log.d("UploadTask","run() : error: "+e.getMessage());
            }
        }
        Log.d("UploadTask","Upload file status"+uploadStatus);
        return  uploadStatus;
    }



    /**
     * Reports the final state at most once: status is set to 4 first, so later calls, including
     * finishIfPending, skip the block. A chat message is stored under the response text. A
     * FeedItem is marked failed (attachment status 2, document uploadState 3) and stored under
     * "4". With no tag the results table is stored under "hashtable". Listener code 13 follows, on
     * whichever thread called this.
     */
    private void reportFinished() {
        if (uploadStatus != 4) {
            uploadStatus = 4;
            if (extraInfo != null) {
                if (extraInfo instanceof ChatMessage) {
                    ChatMessage chatmessage = (ChatMessage) extraInfo;
                    transaction.response.headers.put(results.get("extra_info"), chatmessage);//update chat message..
                } else if (extraInfo instanceof FeedItem) {
                    // extraInfo was taken from transaction.tag in the constructor, so this cast
                    // reads the same FeedItem.
                    FeedItem post = (FeedItem)transaction.tag;
                    post.attachment.status = 2;
                    if(post.document!=null)
                    {
                        post.document.uploadState=3;
                    }
                    transaction.response.headers.put(""+uploadStatus, transaction.tag);
                }
            }else{
                transaction.response.headers.put("hashtable",results);
            }
            this.listener.onProgress(this.listener, 13);


        }
    }

    /**
     * Same null-to-4 rule as onCancelled before delegating to handleResult.
     */
    private void reportResult(Integer resultCode) {
        if (resultCode == null) {
            resultCode = 4;
        }
        handleResult(resultCode);

    }
    /**
     * Lets callers force the finished report if the task has not already produced one.
     */
    public final void finishIfPending() {
        if (uploadStatus != 4) {
            reportFinished();
        }
    }
    /**
     * Applies the server's JSON reply to a chat message. Non-ChatMessage objects are ignored, and
     * the message is stored and signalled with code 12 whatever the parse outcome.
     */
    private void parseMessageResponse(Object passobj, String result){
        ChatMessage chatmessage = null;
        if(passobj instanceof ChatMessage) {
            chatmessage = (ChatMessage) passobj;
                try {
                    JSONObject resp = new JSONObject(result);
                    HashMap<String,Object> jData = new HashMap<>();
                    jsonToMap(jData,resp);
                    // Only CONV_003 is acted on: the chat listener receives the message under
                    // "data", the attachment is marked failed (3), and the message status becomes
                    // 1 only when no other attachments are pending. Other error codes leave the
                    // message as it was.
                    if(jData.containsKey("errorCode")){
                        String errorCode = (String)jData.get("errorCode");
                        if(errorCode.equalsIgnoreCase("CONV_003")){
                            if(ChatDataManager.chatListener!=null){
                                HashMap<String, Object> hData = new HashMap<String, Object>();
                                hData.put("data",chatmessage);
                                ChatDataManager.chatListener.onUpdate(hData);
                            }
                            chatmessage.attachment.uploadState = 3;
                            if(chatmessage.pendingAttachments == null || chatmessage.pendingAttachments.isEmpty()){
                                chatmessage.status=1;
                            }
                        }
                    }else{
                        // jsonToMap turns missing or "null" values into Java null, and ""+null
                        // yields "null", which is why the IMG_URL check compares against that
                        // text.
                        String contentID = ""+jData.get("CONTENT_ID");
                        chatmessage.attachment.id=contentID;
                        String IMG_URL = ""+jData.get("IMG_URL");
                        if(!(IMG_URL.equalsIgnoreCase("null") || (IMG_URL.length()==0))){
                            chatmessage.attachment.url = ""+jData.get("IMG_URL");
                        }
                        if(jData.get("msgID")!=null){
                            chatmessage.id =  ""+jData.get("msgID");
                        }

                        // Only the first entry of "info" is used. An empty list marks the
                        // attachment failed; a missing "info" key changes nothing beyond id, url
                        // and msgID.
                        if(jData.get("info")!=null) {
                            ArrayList<Object> infoList = (ArrayList<Object>) jData.get("info");
                            if (infoList != null && infoList.size()!=0) {
                                HashMap<String, Object> info = (HashMap<String, Object>) infoList.get(0);
                                chatmessage.mobileLink = "" + info.get("mlink");
                                chatmessage.attachment.fileName = "" + info.get("fileName");
                                chatmessage.attachment.contentType = "" + info.get("contentType");

                                String preview = "" + info.get("previewURL2");
                                if (!(preview == null || preview.length() == 0 || preview.equalsIgnoreCase("null"))) {
                                    chatmessage.attachment.previewUrl = preview;
                                }

                                if(info.containsKey("videoURLMobile")){
                                    String vURLMobile = "" + info.get("videoURLMobile");
                                    if(!(vURLMobile.length()==0 || vURLMobile.equalsIgnoreCase("null"))){
                                        chatmessage.attachment.videoUrlMobile = vURLMobile;
                                    }
                                }

                                // Success sets uploadState 2, sets message status 2 only when no
                                // other attachments are pending, and caches the attachment under
                                // its new server id.
                                chatmessage.attachment.uploadState=2;
                                if(chatmessage.pendingAttachments == null || chatmessage.pendingAttachments.isEmpty()){
                                    chatmessage.status=2;
                                }
                                DocumentCache.itemsById.put(chatmessage.attachment.id, chatmessage.attachment);
                            }else{
                                chatmessage.attachment.uploadState=3;
                                if(chatmessage.pendingAttachments == null || chatmessage.pendingAttachments.isEmpty()){
                                    chatmessage.status=1;
                                }
                            }
                        }

                    }
                }catch (Exception e){
                    // Any parse or cast error marks the attachment failed but leaves the message
                    // status untouched.
                    chatmessage.attachment.uploadState=3;
                    ErrorLogger.log(e);
                }
            // Keyed by the raw response text, the same key used by reportFinished and handleResult
            // for chat messages.
            transaction.response.headers.put(results.get("extra_info"), chatmessage);//update chat message..
            this.listener.onProgress(this.listener, 12);
        }
    }

    /**
     * Recursively converts a JSONObject into nested HashMaps and ArrayLists. Both JSONObject.NULL
     * and the string "null" become Java null, e.g. {"a":"null","b":[{"c":1}]} becomes {a=null,
     * b=[{c=1}]}.
     */
    private static void jsonToMap(HashMap<String, Object> jData,JSONObject jObj) throws JSONException {
        Iterator<String> keysItr = jObj.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = jObj.get(key);
            if(value instanceof JSONArray) {
                ArrayList<Object> jsonList = new ArrayList<>();
                jsonArrayToList(jsonList,(JSONArray)value);
                jData.put(key, jsonList);
            } else if(value instanceof JSONObject) {
                HashMap<String, Object> jsonHash = new HashMap<>();
                jsonToMap(jsonHash,(JSONObject) value);
                jData.put(key,jsonHash);
            }
            else{
                if(value!=null &&(value.equals("null")||value.equals(null))) {
                    value=null;
                }

                jData.put(key, value);
            }
        }
    }
    /**
     * Objects inside the array become HashMaps. Every other element, including nested arrays and
     * JSONObject.NULL, is added unchanged.
     */
    private static void jsonArrayToList(ArrayList<Object> msgList,JSONArray jArr) throws JSONException {
        for (int i = 0; i < jArr.length(); i++) {
            Object value = jArr.get(i);
            HashMap<String, Object> jsonHash = new HashMap<>();
            if (value instanceof JSONObject) {
                jsonToMap(jsonHash,(JSONObject)value);
                msgList.add(jsonHash);
            }
            else {
                msgList.add(value);
            }
        }
    }

    /**
     * Same filter and view logic as onProgressUpdate, callable directly with a percentage.
     */
    private void updateProgress(Integer... updatedProgress) {
        if(updatedProgress[0]<0 || (!(updatedProgress[0]<=80 || updatedProgress[0]==100))){
            return;
        }
        progress = updatedProgress[0];
        progressText=progress+"%";
        if(progressBar!=null && anchorView!=null && (this.extraInfo!=null)) {
            if (viewTag == (Integer) anchorView.getTag()) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(updatedProgress[0]);
                if(progressLabel!=null)
                    progressLabel.setText(progressText);
            } else {
                progressBar.setIndeterminate(true);
            }
        }
    }
    private void dispatchResult(Integer resultCode){
        handleResult(resultCode);
    }


    /**
     * Runs on the UI thread from onPostExecute or onCancelled. Status 2 is handled according to
     * the tag's type. Statuses 1, 3, 4 and 1003 take the failure path. Any other code does
     * nothing.
     */
    private void handleResult(Integer resultCode){

        Log.d("UploadTask","Upload Completed::"+resultCode);
        FeedItem posts = null;
        if (resultCode == 2) {

            Log.d("UploadTask","Upload Completed::extraInfo "+extraInfo);
            if(this.extraInfo==null) {
                // With no tag the caller gets the whole results table (response, file_path,
                // extra_info) under "hashtable".
                transaction.response.headers.put("hashtable", this.results);
                this.listener.onProgress(this.listener, 12);

            }else if(this.extraInfo!=null && this.extraInfo instanceof ChatMessage){
                parseMessageResponse(this.extraInfo, this.results.get("extra_info"));
                // Publishes 100, the only value above 80 that the progress filter accepts.
                publishProgress(new Integer[]{100});
            }else if(this.extraInfo instanceof FeedItem){
                applyUploadResult(resultCode, this.results);


            }
        } else if((resultCode == 3)||(resultCode == 1) || (resultCode== 1003)
            ||(resultCode == 4)){
            if(this.extraInfo!=null) {
                if (this.extraInfo instanceof ChatMessage) {
                    ChatMessage chatmessage = (ChatMessage) extraInfo;
                    transaction.response.headers.put(results.get("extra_info"), chatmessage);
                } else if (this.extraInfo instanceof FeedItem) {
                    // Marks the post's attachment (status 2) and document (uploadState 3) as
                    // failed and stores the post under the status code's text.
                    posts = (FeedItem) this.transaction.tag;
                    posts.attachment.status = 2;
                    if (posts.document != null) {
                        posts.document.uploadState = 3;
                    }
                    transaction.response.headers.put(String.valueOf(resultCode), this.transaction.tag);
                }
            } else{
                transaction.response.headers.put("hashtable", this.results);
            }
            // Cancellation is signalled with code 13; the other failures use code 10.
            if( resultCode == 4){
                this.listener.onProgress(this.listener, 13);
            }else {
                this.listener.onProgress(this.listener, 10);
            }

        }

    }
    /**
     * Counts the header bytes written before the file data: the opening boundary line, the
     * Content-Disposition line, the Content-Type line and the blank line. With boundary "abc" and
     * name "a b.jpg" (becoming "a_b.jpg") this gives 7 + 69 + 40 + 2 = 118. Since writeBytes emits
     * one byte per char, String lengths equal byte counts.
     */
    private int computeContentLength() {

        int contentLength =twoHyphens.length() + boundary.length() + lineEnd.length();
        fileName=fileName.replaceAll(" ", "_");
        contentLength=contentLength+("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName + "\"" + lineEnd).length();
        contentLength=contentLength+ ("Content-Type: application/octet-stream" + lineEnd).length();
        contentLength=contentLength+lineEnd.length();
        return  contentLength;
    }



    private int getProgress() {
        return progress;
    }
    private String getProgressText(){
        return progressText;
    }
    private  int getUploadStatus(){
        return uploadStatus;
    }
    private void setStatus(int status){
        this.uploadStatus=status;
    }
    private void setUploadMode(UpdateCallback mode){
        this.uploadMode=mode;
    }
    /**
     * May be called before or after the task starts and binds the views at once. Passing null
     * stops further drawing, because onProgressUpdate requires a non-null anchor.
     */
    public final void setAnchorView(View view) {
        anchorView = view;
        if(anchorView!=null){
            bindProgressViews();
        }
    }
    /**
     * Looks up the bar and label inside the anchor view and restores the last known percentage and
     * text. The upload layout and label are made visible only when a tag is present.
     */
    private void bindProgressViews(){
        if(anchorView!=null){
            progressBar =(ProgressBar) anchorView.findViewById(ViewIds2.uploadProgressBar);
            progressBar.setProgress(progress);
            progressBar.setIndeterminate(false);
            progressLabel=(TextView)anchorView.findViewById(ViewIds2.uploadProgressText);
            if(extraInfo!=null) {
                if(anchorView.findViewById(ViewIds2.uploadProgressLayout)!=null)
                    anchorView.findViewById(ViewIds2.uploadProgressLayout).setVisibility(View.VISIBLE);
                if (progressLabel != null) {
                    progressLabel.setVisibility(View.VISIBLE);
                    progressLabel.setText(progressText);
                }
            }
        }
    }
    /**
     * Clearing the anchor and bar stops all further progress drawing; the label reference is kept.
     */
    private void unbindViews() {
        anchorView=null;
        progressBar=null;
    }
    /**
     * extraData must be the results Hashtable. The local results and filePath shadow the fields of
     * the same name.
     */
    private void applyUploadResult(Integer resultCode, Object extraData) {
        Hashtable<String, String> results=(Hashtable)extraData;

        if(results!=null) {
            String response=(String)results.get("extra_info");
            String filePath=(String)results.get("file_path");
            if(response!=null && response.trim().length()>0) {
                //Updating Uploaded data information
                String respCode = MediaFileUtils.getUploadStatus(response);
                // The code compared here is the one MediaFileUtils.getUploadStatus extracts from
                // the response body, not the HTTP status.
                if (respCode.equals("200")) {
                  if(this.transaction != null && this.transaction.tag != null) {
                      FeedItem post = (FeedItem) this.transaction.tag;
                      Attachment attach = post.attachment;
                      HashMap uploadDetails = MediaFileUtils.parseInfoMap(response);
                      attach.status = 1;
                      attach.localPath = filePath;
                      if (!(uploadDetails == null || uploadDetails.size() == 0)) {
                          attach.id = "" + uploadDetails.get("id");
                          attach.name = "" + uploadDetails.get("fileName");
                      }
                      if (post.document != null) {
                          post.document.uploadState = 2;
                          // The document is dropped from the cache under its old id before the id
                          // changes. It is re-added under the new id only when the reply carried
                          // details.
                          DocumentCache.itemsById.remove(post.document.id);

                          // For a placeholder with a parent, the parent document is removed from
                          // its folder, the cache and the database.
                          if(post.document.isPlaceholder)
                          {
                              if(post.document.parentDocId!= null && !post.document.parentDocId.isEmpty()){
                                  DocumentItem linkedFileItem = (DocumentItem) DocumentCache.itemsById.get(post.document.parentDocId);
                                  deleteCachedEntry(linkedFileItem);
                              }
                          }

                          // The old key lets updateDocumentReferences redirect references from the
                          // temporary id to the server id.
                          String oldKey = post.document.id;
                          post.document.id = attach.id;
                          if (!(uploadDetails == null || uploadDetails.size() == 0)) {

                              post.document.mlinkUrl = "" + uploadDetails.get("mlink");
                              post.document.contentType = "" + uploadDetails.get("contentType");
                              String imgPreviewURL = "" + uploadDetails.get("previewURL2");
                              if (!(imgPreviewURL == null || imgPreviewURL.length() == 0)) {
                                  post.document.previewUrl = Utility.normalizeImageUrl(imgPreviewURL);

                              } else {
                                  post.document.previewUrl = "";
                              }
                              post.document.url = "" + uploadDetails.get("shortURL");
                              post.document.isUploaded = true;
                              post.document.hasServerCopy = true;
                              post.document.fileName = "" + uploadDetails.get("fileName");
                              Utility.updateDocumentReferences(post.document, oldKey);
                              DocumentCache.itemsById.put(post.document.id, post.document);
                          }

                      }

                      transaction.response.headers.put("" + resultCode, this.transaction.tag);
                      this.listener.onProgress(this.listener, 12);
                  }
                } else {
                    // A non-200 body code marks the post failed and removes a placeholder
                    // document. Any server "info" text, after HTML unescaping, is shown as a
                    // toast.
                    if(this.transaction != null && this.transaction.tag != null) {
                        FeedItem posts = (FeedItem) this.transaction.tag;
                        posts.attachment.status = 2;
                        if (posts.document != null) {
                            posts.document.uploadState = 3;
                            if (posts.document.isPlaceholder)// delete the temporary document from cache
                            {
                                deleteCachedEntry(posts.document);
                            }
                            HashMap responseInfo = MediaFileUtils.parseInfoMap(response);
                            if (!(responseInfo == null || responseInfo.size() == 0)) {
                                if (responseInfo.get("info") != null) {
                                    String infostr = Utility.unescapeHtml2("" + responseInfo.get("info"));
                                    if (!infostr.isEmpty()) {
                                        Toast.makeText(context, infostr, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                        this.transaction.response.headers.put("" + resultCode, this.transaction.tag);
                        this.listener.onProgress(this.listener, 12);
                    }
                }
            }else{
                // An empty or missing response body takes the same failure path but shows no
                // message.
                if(this.transaction != null && this.transaction.tag != null) {
                    FeedItem posts = (FeedItem) this.transaction.tag;
                    posts.attachment.status = 2;
                    if (posts.document != null) {
                        posts.document.uploadState = 3;
                        if (posts.document.isPlaceholder)// delete the temporary document from cache
                        {
                            deleteCachedEntry(posts.document);
                        }
                    }
                    this.transaction.response.headers.put("" + resultCode, this.transaction.tag);
                    this.listener.onProgress(this.listener, 12);
                }
            }
        }

    }

    @Override
    public String toString(){
        String str="trans: "+transaction+"currentTransaction.extraInfo "+transaction.tag;
        return str;
    }

    /**
     * Expects the document's folderId to map to a FolderItem in the cache. Only the first item
     * with a matching id is removed, from the folder list, the cache and the database, and the
     * method returns right after. If the folder or the id is not found, nothing changes.
     */
    private void deleteCachedEntry(DocumentItem newDocItem)
    {

        if (newDocItem != null) {
            BaseItem folderItem = DocumentCache.itemsById.get(newDocItem.folderId);

            if (folderItem != null) {
                FolderItem f = (FolderItem)folderItem;
                int len = f.items.size();

                for(int i = 0; i < len; i++) {
                    if (f.items.get(i).id.equals(newDocItem.id)) {
                        f.items.remove(i);
                        DocumentCache.itemsById.remove(newDocItem.id);

                        //delete from db
                        SQLiteDatabase db = null;
                        // All access to the database under ChatDataManager.dbLock is serialized. A
                        // helper is opened and its database closed on every deletion.
                        synchronized(ChatDataManager.dbLock) {
                            try {
                                db = (new PulseDatabaseHelper(context)).getWritableDatabase();
                                AdvancedDocumentsTable.deleteDocument(db, newDocItem.id);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            } finally {
                                if (db != null) {
                                    db.close();
                                }

                            }

                        }
                        return;
                    }
                }

            }
        }
    }
}
