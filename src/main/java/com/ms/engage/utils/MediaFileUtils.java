/*
 * Collects static helpers for the app's files and media. They classify files by extension or MIME
 * type, pick icons, open files in external viewers, and build upload and download URLs. They also
 * parse upload responses into Attachment objects, copy imported documents into local storage,
 * encrypt and decrypt stored files with AES, and decode, downsample, rotate, crop and cache
 * bitmaps. Most helpers build on getFileExtension, getMimeTypeFromPath and the isXxxExtension
 * tables, and a long run of thin aliases near the end forwards to them. State shared across calls
 * lives outside the class: SharedPreferences keys for the document import flow,
 * BaseActivity.currentActivity, and RoundedPhotoView.photoPathCache.
 */
package com.ms.engage.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ui.AttachmentDownloadView;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.TeamFiles;
import com.ms.engage.widget.RoundedPhotoView;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.Attachment;
import unnamed.FolderItem;

public final class MediaFileUtils {

    /**
     * Incremented each time saveBitmapToCache writes a new file; a cache hit returns before the
     * increment.
     */
    private static long saveCounter = 0;

    /**
     * Turns a byte count held as a decimal string into "KB" or "MB" text; null or blank input
     * gives null, and non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public static String formatFileSize(String str) {
        if(str != null && str.trim().length() > 0){
            long b = Long.parseLong(str);
            // Anything under one kilobyte, including "0", is shown as "1 KB" rather than a
            // fraction.
            if(b <1024){
                return "1" + " KB";

            } else if((b/1024) < 1024){
                double a1 = (double) b/1024;
                return Utility.formatTwoDecimals(a1) + " KB";

            } else {
                // From 1048576 bytes (1024 KB) up the size is shown in megabytes, so "1048576"
                // becomes 1.0 before formatting and "3145728" becomes 3.0.
                double d = ((double) b/1024)/1024;
                return Utility.formatTwoDecimals(d) + " MB";
            }
        } else {
            return null;
        }

    }

    /**
     * Returns the extension with its leading dot, taken from the last dot when there are several
     * and from the only dot otherwise; text with no dot gives "". Because the whole string is
     * scanned, callers may pass a bare name or a full path.
     */
    public static String getFileExtension(String s) {
        String fileExt = "";
        int dotCount = 0;
        for(int j = 0 ; j < s.length();j++){
            if(s.charAt(j) == '.'){
                dotCount ++;
            }
        }
        // With several dots the last dot's index is kept, so "report.final.pdf" yields ".pdf".
        if(dotCount > 1){
            int iArray[] = new int[dotCount];
            int b = 0;
            for(int a = 0 ; a < s.length();a++){
                if(s.charAt(a) == '.'){
                    iArray[b] = a;
                    b ++;
                }
            }
            s = s.substring(iArray[iArray.length - 1]);
            fileExt = s;
        } else {
            // With exactly one dot, "photo.JPG" yields ".JPG"; case is kept, and callers compare
            // with equalsIgnoreCase.
            int i = s.indexOf(".", 0);
            if (i != -1) {
                fileExt = s.substring(i);
            }
        }
        return fileExt;
    }

    /**
     * @param filePath
     * Opens the file in a viewer chosen by the MIME type of its extension,
     * falling back to any type when none is known.
     */
    public static void openFile(String filePath, Context context, Handler handler) {
        // Nothing happens when the path is null or the file does not exist, and the caller gets no
        // signal either way.
        if(filePath != null){
            final File file = new File(filePath);
            String strMIMEType = getMimeTypeFromPath(file.getAbsolutePath());
            if(strMIMEType == null){
                strMIMEType = "*/*";
            }
            try {
                if (file.exists()) {
                    startViewIntent(file, strMIMEType, context, handler);
                }
            } catch (ActivityNotFoundException anfe) {
                startViewIntent(file, "*/*", context, handler);
            }
        }
    }

    /**
     * Uses the text after the last dot as the extension, lowercased, and asks Android's
     * MimeTypeMap for the type; an unknown extension returns null.
     */
    public static String getMimeTypeFromPath(String pFilePath) {
        String[] strArr = pFilePath.split("\\.");
        String extension = null;
        // A name with no dot splits into one element, so the whole name is looked up as an
        // extension. A string made only of dots splits into an empty array, and that gives null.
        if(strArr.length != 0){
            extension = strArr[strArr.length - 1];
        }
        return extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null;
    }

    public static void openFileWithMimeType(String filePath, String mimeType, Context context, Handler handler) {
        if(filePath != null){
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    // mimeType must not be null here, since equals is called on it directly.
                    if(mimeType.equals("*/*")){
                        mimeType = getMimeTypeFromPath(file.getAbsolutePath());
                        if(mimeType == null){
                            mimeType = "*/*";
                        }
                    }
                    startViewIntent(file, mimeType, context, handler);
                }
            } catch (ActivityNotFoundException anfe) {
                startViewIntent(file, "*/*", context, handler);
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the file and starts it. If no app can handle it, the error
     * is logged and a toast is posted through handler instead of throwing to the caller.
     */
    private static void startViewIntent(File file, String mimeType, Context context, Handler handler){
        Intent viewFileIntent = new Intent();
        viewFileIntent.setAction(Intent.ACTION_VIEW);
        try {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                Uri photoURI = FileProvider.getUriForFile(context, context.getString(StringIds.file_provider_authority), file);
                viewFileIntent.setDataAndType(photoURI,mimeType);
            }else{
                Uri uri = Uri.fromFile(file);
                viewFileIntent.setDataAndType(uri, mimeType);
            }
            viewFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // NEW_TASK is required when startActivity is called from a Context that is not an
            // Activity; setFlags replaces the flags set on the line before.
            viewFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The read grant lets the receiving app open the FileProvider content URI it is given.
            viewFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Before launching, the current screen is marked as having opened an external app.
            // TeamFiles is additionally flagged as back-navigating, and AttachmentDownloadView is
            // finished so it is gone when the user returns.
            if(BaseActivity.currentActivity!=null&&BaseActivity.currentActivity.get()!=null){
                BaseActivity.currentActivity.get().launchedExternalApp = true;
                if(BaseActivity.currentActivity.get() instanceof TeamFiles){
                    ((TeamFiles)BaseActivity.currentActivity.get()).isBackNavigating = true;
                }
                if(BaseActivity.currentActivity.get() instanceof AttachmentDownloadView){
                    BaseActivity.currentActivity.get().finish();
                }
            }
            context.startActivity(viewFileIntent);
        } catch (ActivityNotFoundException anfe) {
            // Only ActivityNotFoundException is handled; the toast is skipped when no handler is
            // supplied.
            ErrorLogger.log(anfe);
            if(handler != null){
                handler.post(new ToastRunnable(context));
            }
        }

    }

    private static String resolveMimeType(String ext, String fileTypeNumber) {
        String mimeType;
        if (ext.equalsIgnoreCase(".mp3") || (fileTypeNumber != null && (fileTypeNumber.contains("audio") || fileTypeNumber.equals("5")))) {
            mimeType = "audio/*";
        } else if (isVideoExtension(ext)) {
            mimeType = "video/*";
        } else if (ext.equalsIgnoreCase(".pdf")) {
            mimeType = "application/pdf";
        } else if (isWordExtension(ext)) {
            mimeType = "application/msword";
        } else if (isExcelExtension(ext)) {
            mimeType = "application/vnd.ms-excel";
        } else if (isPowerPointExtension(ext)) {
            mimeType = "application/vnd.ms-powerpoint";
        } else if (isTextExtension(ext)) {
            mimeType = "text/*";
        } else if (isImageExtension(ext)) {
            mimeType = "image/*";
        } else {
            mimeType = "*/*";
        }
        return mimeType;
    }

    /**
     * Exact, case-insensitive match of a dotted extension against the five text types; the loop
     * bound equals the array length.
     */
    private static boolean isTextExtension(String ext){
        String strArr[] = {".htm",".html",".txt",".rtx",".xml"};
        for(int a = 0 ; a <5;a++){
            if(strArr[a].equalsIgnoreCase(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * @param ext : string(.png/.jpeg)
     * It matches extension of file with image type extension(<b>.ico/.gif/.jpeg/.jpg/.png/.bmp</b>)
     */
    public static boolean isImageExtension(String ext){
        // Unlike isImageFile, this list also accepts ".ico". The argument must be the extension
        // with its dot, not a whole file name.
        String strArr[] = {".ico",".gif",".jpeg",".jpg",".png",".bmp"};
        for(int a = 0 ; a <6;a++){
            if(strArr[a].equalsIgnoreCase(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only ".gif", ignoring case.
     */
    private static boolean isGifExtension(String ext){
        String strArr[] = {".gif"};
        for(int a = 0 ; a <1;a++){
            if(strArr[a].equalsIgnoreCase(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether an attachment is a video and may write to it. An empty, but not null,
     * mimeType is replaced by the type looked up from fileName. When no type starting with "video"
     * is found, the extension table decides, and a match stores "video" into mimeType.
     */
    public static boolean isVideoMedia(Attachment feedItem){
        String feedType = feedItem.mimeType;
        // A null mimeType skips this lookup and goes straight to the extension check below.
        if(feedItem.mimeType != null&&feedItem.mimeType.isEmpty()){
            feedType = getMimeTypeFromPath(feedItem.fileName);
            feedItem.mimeType = feedType;
        }
        if(feedType != null&&feedType.startsWith("video")){
            return feedType.startsWith("video");
        } else {
            // The extension comes from fileName, so a null fileName here would fail in
            // getFileExtension.
            String ext = getFileExtension(feedItem.fileName);
            if(isVideoExtension(ext)){
                feedItem.mimeType = "video";
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Follows the same steps as isVideoMedia, but reads and writes the attachment's rating field
     * instead of mimeType, filling it from the file name when it is empty and setting it to
     * "video" on an extension match.
     */
    public static boolean isVideoAttachment(Attachment feedItem){
        String feedType = feedItem.rating;
        if(feedItem.rating != null&&feedItem.rating.isEmpty()){
            feedType = getMimeTypeFromPath(feedItem.fileName);
            feedItem.rating = feedType;
        }
        if(feedType != null&&feedType.startsWith("video")){
            return feedType.startsWith("video");
        } else {
            String ext = getFileExtension(feedItem.fileName);
            if(isVideoExtension(ext)){
                feedItem.rating = "video";
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Exact, case-insensitive match against ".doc" and ".docx".
     */
    private static boolean isWordExtension(String ext){
        String strArr[] = {".doc",".docx"};
        for(int a = 0 ; a <2;a++){
            if(strArr[a].equalsIgnoreCase(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * @param ext : string(.xls/.xlsx)
     * It matches extension of file with spreadsheet(<b>.xls/.xlsx</b>) extension type
     */
    private static boolean isExcelExtension(String ext){
        // The loop bound of 2 matches the two entries.
        String strArr[] = {".xls",".xlsx"};
        for(int a = 0 ; a <2;a++){
            if(strArr[a].equalsIgnoreCase(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * @param ext : string(.ppt/.pptx)
     * It matches extension of file with powerpoint presentation(<b>.ppt/.pptx</b>) extension type
     */
    private static boolean isPowerPointExtension(String ext){
        // The loop bound of 2 matches the two entries.
        String strArr[] = {".ppt",".pptx"};
        for(int a = 0 ; a <2;a++){
            if(strArr[a].equalsIgnoreCase(ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * @param ext : string(.mp4/.avi/.mkv)
     * It matches extension of file with video type extension(<b>.mp4/.3gp/.avi/.mov</b>)
     */

    public static boolean isVideoExtension(String ext) {

        // Eleven dotted video extensions, matched exactly and ignoring case; the loop bound has to
        // change together with the array.
        String strArr[] = {".mp4", ".3gp", ".avi", ".m4v", ".flv", ".mpg", ".mpeg", ".3gpp",".mov",".wmv",".mkv"};
        for (int a = 0; a < 11; a++) {
            if (strArr[a].equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param ext : string(.amr/.mp3)
     * It checks whether the name contains an audio type extension(<b>.m4a/.mp3/.wav/.amr</b>)
     */
    public static boolean isAudioFile(String ext){
        // Uses contains rather than equality, and is case-sensitive. It works for a bare extension
        // or a full name: "clip.mp3" and ".mp3" both match, while ".MP3" does not.
        String strArr[] = {".m4a", ".mp3", ".wav", ".amr", ".ogg", ".aac", ".au", ".wma"};
        for(int a = 0 ; a <8;a++){
            if(ext.contains(strArr[a])){
                return true;
            }
        }
        return false;
    }

    /**
     * creates attachment object of <p>responseString</p> received from server
     * @param responseString
     */
    public static Attachment parseUploadedAttachment(String responseString, String folderPermissions, String fileComment, String contentAccessType, String expiryDate) {
        // Reads the first element of the response's "info" array after converting it to HashMaps
        // with toList. The result is an Attachment whose timestamp is now, with the account id and
        // display name taken from Engage.
        Attachment attachment = null;
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            JSONArray attachmentArray = (JSONArray) jsonObj.get("info");
            HashMap<String,Object> attachmentResultMap_0 = new HashMap<>();
            ArrayList<Object> arrayList = new ArrayList<>();
            toList(arrayList, attachmentArray);
            attachmentResultMap_0.put("info", arrayList);
            // Only element 0 of "info" is used. An empty array throws IndexOutOfBoundsException,
            // which is not caught here.
            HashMap<String, Object> attachmentMap = (HashMap<String, Object>)((ArrayList<Object>) attachmentResultMap_0.get("info")).get(0);
            String name = (String) attachmentMap.get("fileName");
            // id, size and versionNo are cast to Integer. Only JSONException is caught below, so a
            // missing or non-integer value throws a ClassCastException or NullPointerException out
            // of this method.
            int id = (Integer) attachmentMap.get("id");
            String url = (String) attachmentMap.get("previewURL1");
            // The preview URL is normalised only when present and non-empty; otherwise it is
            // passed on as null or "".
            if (url != null && !url.isEmpty()) {
                url = Utility.normalizeImageUrl(url);
            }
            String shortURL = (String) attachmentMap.get("shortURL");
            int size = (Integer) attachmentMap.get("size");
            int versionNo = (Integer) attachmentMap.get("versionNo");
            // A versionNo of 0 is stored as version 1.
            if (versionNo == 0) {
                versionNo = 1;
            }
            attachment = new Attachment(String.valueOf(id),name,""+System.currentTimeMillis(),shortURL,
                    url,"",String.valueOf(size),fileComment,Engage.accountId,expiryDate,
                    Engage.pendingIntentData.displayName,"",String.valueOf(versionNo),"","N","",
                    folderPermissions,contentAccessType,"");
        } catch (JSONException e) {
            // Malformed JSON or a missing "info" key ends here, and the method returns null.
            ErrorLogger.log(e);

        }
        return attachment;
    }



    /**
     * It fills <p>arrayList</p> with the values of <p>jArray</p>, turning JSON objects into hashmaps.
     * @param arrayList
     * @param jArray
     * @throws JSONException
     */
    public static void toList(ArrayList arrayList, JSONArray jArray) throws JSONException {
        // Appends each element of jArray to arrayList in order. JSON objects become HashMaps
        // through toMap, and everything else, including nested arrays, is added as it is.
        for (int i = 0; i < jArray.length(); i++) {
            Object value = jArray.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (value instanceof JSONObject) {
                toMap(map, (JSONObject) value);
                arrayList.add(map);
            } else {
                arrayList.add(value);
            }
        }
    }

    /**
     * It creates's mapping values hashmap with <p>jObject</p> keyValue pair and stores in it.
     * @param map
     * @param jObject
     * @throws JSONException
     */
    private static void toMap(HashMap<String, Object> map, JSONObject jObject) throws JSONException {
        // Copies every key of jObject into map, recursing so that nested arrays become ArrayLists
        // and nested objects become HashMaps.
        Iterator<String> keys = jObject.keys();
        while (keys.hasNext()) {
            String keyValue = keys.next();
            Object value = jObject.get(keyValue);
            if (value instanceof JSONArray) {
                ArrayList<Object> list = new ArrayList<Object>();
                toList(list, (JSONArray) value);
                map.put(keyValue, list);
            } else {
                if (value instanceof JSONObject) {
                    HashMap<String, Object> childMap = new HashMap<String, Object>();
                    toMap(childMap, (JSONObject) value);
                    map.put(keyValue, childMap);
                } else {
                    // Both the JSON null marker (org.json's JSONObject.NULL equals null) and the
                    // literal string "null" are stored as Java null.
                    if ((value == null) || value.equals("null") || value.equals(null)) {
                        value = null;
                    }

                    map.put(keyValue, value);
                }
            }
        }
    }

    /**
     * @param key: key to be parsed in json string
     * @param jsonString: json string to be parsed
     *
     * returns the value of key passed inside json string(key value doesn't have json objects)
     */

    private static String extractJsonValue(String key, String jsonString)
    {
        // Finds a value by plain text search rather than by parsing JSON. Trace with key
        // "\"status\"" on {"status":"ok","id":5}: the text after the key's first quote is
        // status":"ok","id":5}. Cutting at the first comma leaves status":"ok". The part after the
        // first colon is "ok", and the text between its quotes is ok. A missing key returns "".
        String Value2 = "";
        int a1 = jsonString.indexOf(key);
        if (a1 >= 0)
        {
            // Only the key's opening quote is dropped, so the rest of the key is still present
            // until the colon split below.
            jsonString = jsonString.substring(a1 + 1);
        }
        else
        {
            return Value2;
        }
        if (jsonString.trim().length() > 0)
        {
            // The value ends at the first comma after the key, so a comma inside a quoted value
            // cuts it short.
            int b1 = jsonString.indexOf(",");
            if (b1 >= 0)
            {
                jsonString = jsonString.substring(0, b1);
            }
            String Value = jsonString.substring(jsonString.indexOf(":") + 1);
            // Drops everything up to and including the first quote, then keeps the text before the
            // next quote. An unquoted value such as a number has no quotes and is returned as it
            // stands after the colon.
            int c1 = Value.indexOf("\"");
            if ((c1 >= 0) && (c1 != Value.length()))
            {
                Value = Value.substring(c1 + 1);
            }
            c1 = Value.indexOf("\"");
            if (c1 >= 0)
            {
                Value2 = Value.substring(0, c1);
                return Value2;
            }
            Value2 = Value;
        }
        return Value2;
    }

    /**
     * Reads the "status" value and, when it is blank, falls back to a "SUCCESS" key.
     */
    public static String getStatus(String s) {
        String success = extractJsonValue("\"status\"",s);
        if (success.trim().length()==0) {
            success = extractJsonValue("\"SUCCESS\"",s);
        }
        return success;
    }

    /**
     * The tag is wrapped in quotes so it matches a JSON key rather than the same text inside a
     * value.
     */
    public static String getJsonValue(String s, String tag) {
        return extractJsonValue("\""+tag+"\"",s);
    }


    /*
    * returns mediaUploadUrl
    * */
    public static String getUploadUrl() {
        // Built from the domain prefix, server host and session id held in Engage, so those must
        // be set before calling; the session id is sent as a query parameter.
        return "https://" + Engage.domainPrefix + "." +
                Engage.serverHost + "/fu?attachment_type=FA&_felix_session_id=" +
                Engage.sessionId;
    }

    public static String getDownloadUrl() {
        // Ends with "file_size=" so the caller appends the byte count.
        return "https://" + Engage.domainPrefix + "." +
                Engage.serverHost + "/dfu?attachment_type=FA&file_size=";
    }

    /**
     * It returns the requesting image resource <b>id</b> of given <b>extension</b>
     *
     * @param filenames : retrieves an resource <b>id</b> of corresponding extension of requested filename(eg:- Java.pdf)
     *                  if doesn't have resource returns the generic file icon
     */
    public static int getFileIconResource(String filenames) {
        // Looks up the icon by the name's dotted extension, starting from the generic icon.
        // Extensions that are not listed, and names with no dot, keep that default; the common
        // image types also map to the generic icon.
        int d = -1;
        String ext = getFileExtension(filenames);
        d = ViewIds.ic_file_generic;
        if (ext != null) {
            ext = ext.trim();
            if (ext.equalsIgnoreCase(".gif")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".png")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".jpg")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".jpeg")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".avi")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".bmp")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".doc")) {
                d = ViewIds.ic_file_document;
            } else if (ext.equalsIgnoreCase(".docx")) {
                d = ViewIds.ic_file_document;
            } else if (ext.equalsIgnoreCase(".xls")) {
                d = ViewIds.ic_file_spreadsheet;
            } else if (ext.equalsIgnoreCase(".xlsx")) {
                d = ViewIds.ic_file_spreadsheet;
            } else if (ext.equalsIgnoreCase(".ppt")) {
                d = ViewIds.ic_file_presentation;
            } else if (ext.equalsIgnoreCase(".ppts")) {
                d = ViewIds.ic_file_presentation;
            } else if (ext.equalsIgnoreCase(".pptx")) {
                d = ViewIds.ic_file_presentation;
            } else if (ext.equalsIgnoreCase(".xml")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".html")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".htm")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".file")) {
                d = ViewIds.ic_file_generic;
            } else if (ext.equalsIgnoreCase(".flv")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".mp3")) {
                d = ViewIds.ic_file_audio;
            } else if (ext.equalsIgnoreCase(".mp4")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".m4a")) {
                d = ViewIds.ic_file_audio;
            } else if (ext.equalsIgnoreCase(".caf")) {
                d = ViewIds.ic_file_audio;
            } else if (ext.equalsIgnoreCase(".3gp")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".mov")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".mpeg")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".mpg")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".pdf")) {
                d = ViewIds.ic_file_pdf;
            } else if (ext.equalsIgnoreCase(".rar")) {
                d = ViewIds.ic_file_archive;
            } else if (ext.equalsIgnoreCase(".zip")) {
                d = ViewIds.ic_file_archive;
            } else if (ext.equalsIgnoreCase(".rtf")) {
                d = ViewIds.ic_file_document;
            } else if (ext.equalsIgnoreCase(".swf")) {
                d = ViewIds.ic_file_swf;
            } else if (ext.equalsIgnoreCase(".txt")) {
                d = ViewIds.ic_file_document;
            } else if (ext.equalsIgnoreCase(".wav")) {
                d = ViewIds.ic_file_audio;
            } else if (ext.equalsIgnoreCase(".wma")) {
                d = ViewIds.ic_file_audio;
            } else if (ext.equalsIgnoreCase(".wmv")) {
                d = ViewIds.ic_file_video;
            } else if (ext.equalsIgnoreCase(".ogg")) {
                d = ViewIds.ic_file_audio;
            } else if (ext.equalsIgnoreCase(".ai")) {
                d = ViewIds.ic_file_swf;
            } else if (ext.equalsIgnoreCase(".psd")) {
                d = ViewIds.ic_file_psd;
            }

        }
        return d;
    }

    private static int getIconForExtension(String ext) {
        // Uses the same table as getFileIconResource, but takes an extension that has already been
        // extracted and returns the generic icon for null.
        int d = ViewIds.ic_file_generic;
        if (ext == null) {
            return d;
        }
        ext = ext.trim();
        if (ext.equalsIgnoreCase(".gif")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".png")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".jpg")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".jpeg")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".avi")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".bmp")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".doc")) {
            d = ViewIds.ic_file_document;
        } else if (ext.equalsIgnoreCase(".docx")) {
            d = ViewIds.ic_file_document;
        } else if (ext.equalsIgnoreCase(".xls")) {
            d = ViewIds.ic_file_spreadsheet;
        } else if (ext.equalsIgnoreCase(".xlsx")) {
            d = ViewIds.ic_file_spreadsheet;
        } else if (ext.equalsIgnoreCase(".ppt")) {
            d = ViewIds.ic_file_presentation;
        } else if (ext.equalsIgnoreCase(".ppts")) {
            d = ViewIds.ic_file_presentation;
        } else if (ext.equalsIgnoreCase(".pptx")) {
            d = ViewIds.ic_file_presentation;
        } else if (ext.equalsIgnoreCase(".xml")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".html")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".htm")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".file")) {
            d = ViewIds.ic_file_generic;
        } else if (ext.equalsIgnoreCase(".flv")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".mp3")) {
            d = ViewIds.ic_file_audio;
        } else if (ext.equalsIgnoreCase(".mp4")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".m4a")) {
            d = ViewIds.ic_file_audio;
        } else if (ext.equalsIgnoreCase(".caf")) {
            d = ViewIds.ic_file_audio;
        } else if (ext.equalsIgnoreCase(".3gp")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".mov")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".mpeg")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".mpg")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".pdf")) {
            d = ViewIds.ic_file_pdf;
        } else if (ext.equalsIgnoreCase(".rar")) {
            d = ViewIds.ic_file_archive;
        } else if (ext.equalsIgnoreCase(".zip")) {
            d = ViewIds.ic_file_archive;
        } else if (ext.equalsIgnoreCase(".rtf")) {
            d = ViewIds.ic_file_document;
        } else if (ext.equalsIgnoreCase(".swf")) {
            d = ViewIds.ic_file_swf;
        } else if (ext.equalsIgnoreCase(".txt")) {
            d = ViewIds.ic_file_document;
        } else if (ext.equalsIgnoreCase(".wav")) {
            d = ViewIds.ic_file_audio;
        } else if (ext.equalsIgnoreCase(".wma")) {
            d = ViewIds.ic_file_audio;
        } else if (ext.equalsIgnoreCase(".wmv")) {
            d = ViewIds.ic_file_video;
        } else if (ext.equalsIgnoreCase(".ogg")) {
            d = ViewIds.ic_file_audio;
        } else if (ext.equalsIgnoreCase(".ai")) {
            d = ViewIds.ic_file_swf;
        } else if (ext.equalsIgnoreCase(".psd")) {
            d = ViewIds.ic_file_psd;
        }
        return d;
    }

    /**
     * It returns the gallery icon resource <b>id</b> for the <b>extension</b> of the file,
     * or the generic gallery file icon when the extension is not known.
     *
     * @param filename
     * @return
     */
    public static int getGalleryIconResource(String filename) {
        // Same lookup idea with the gallery icon set. Extensions missing from this table, such as
        // ".3gp", ".caf", ".ogg", ".psd" and ".ai", keep ic_gallery_file even though
        // getFileIconResource gives them specific icons.
        int d = -1;
        String ext = getFileExtension(filename);
        d = ViewIds.ic_gallery_file;
        if (ext == null)
            return d;

        ext = ext.trim();

        if (ext.equalsIgnoreCase(".gif")) {
            d = ViewIds.ic_gallery_gif;
        } else if (ext.equalsIgnoreCase(".png")) {
            d = ViewIds.ic_gallery_png;
        } else if (ext.equalsIgnoreCase(".jpg")) {
            d = ViewIds.ic_gallery_jpg;
        } else if (ext.equalsIgnoreCase(".jpeg")) {
            d = ViewIds.ic_gallery_jpg;
        } else if (ext.equalsIgnoreCase(".avi")) {
            d = ViewIds.ic_gallery_avi;
        } else if (ext.equalsIgnoreCase(".bmp")) {
            d = ViewIds.ic_gallery_bmp;
        } else if (ext.equalsIgnoreCase(".doc")) {
            d = ViewIds.ic_gallery_doc;
        } else if (ext.equalsIgnoreCase(".docx")) {
            d = ViewIds.ic_gallery_doc;
        } else if (ext.equalsIgnoreCase(".xls")) {
            d = ViewIds.ic_gallery_xls;
        } else if (ext.equalsIgnoreCase(".xlsx")) {
            d = ViewIds.ic_gallery_xls;
        } else if (ext.equalsIgnoreCase(".ppt")) {
            d = ViewIds.ic_gallery_ppt;
        } else if (ext.equalsIgnoreCase(".ppts")) {
            d = ViewIds.ic_gallery_ppt;
        } else if (ext.equalsIgnoreCase(".pptx")) {
            d = ViewIds.ic_gallery_ppt;
        } else if (ext.equalsIgnoreCase(".zip")) {
            d = ViewIds.ic_gallery_zip;
        } else if (ext.equalsIgnoreCase(".xml")) {
            d = ViewIds.ic_gallery_xml;
        } else if (ext.equalsIgnoreCase(".html")) {
            d = ViewIds.ic_gallery_htm;
        } else if (ext.equalsIgnoreCase(".htm")) {
            d = ViewIds.ic_gallery_htm;
        } else if (ext.equalsIgnoreCase(".file")) {
            d = ViewIds.ic_gallery_file;
        } else if (ext.equalsIgnoreCase(".flv")) {
            d = ViewIds.ic_gallery_flv;
        } else if (ext.equalsIgnoreCase(".mp3")) {
            d = ViewIds.ic_gallery_mp3;
        } else if (ext.equalsIgnoreCase(".mp4")) {
            d = ViewIds.ic_gallery_mp4;
        } else if (ext.equalsIgnoreCase(".m4a")) {
            d = ViewIds.ic_gallery_m4a;
        } else if (ext.equalsIgnoreCase(".mov")) {
            d = ViewIds.ic_gallery_mov;
        } else if (ext.equalsIgnoreCase(".mpeg")) {
            d = ViewIds.ic_gallery_mpeg;
        } else if (ext.equalsIgnoreCase(".mpg")) {
            d = ViewIds.ic_gallery_mpeg;
        } else if (ext.equalsIgnoreCase(".pdf")) {
            d = ViewIds.ic_gallery_pdf;
        } else if (ext.equalsIgnoreCase(".rar")) {
            d = ViewIds.ic_gallery_zip;
        } else if (ext.equalsIgnoreCase(".zip")) {
            d = ViewIds.ic_gallery_zip;
        } else if (ext.equalsIgnoreCase(".rtf")) {
            d = ViewIds.ic_gallery_doc;
        } else if (ext.equalsIgnoreCase(".swf")) {
            d = ViewIds.ic_gallery_swf;
        } else if (ext.equalsIgnoreCase(".txt")) {
            d = ViewIds.ic_gallery_txt;
        } else if (ext.equalsIgnoreCase(".wav")) {
            d = ViewIds.ic_gallery_wav;
        } else if (ext.equalsIgnoreCase(".wma")) {
            d = ViewIds.ic_gallery_wma;
        } else if (ext.equalsIgnoreCase(".wmv")) {
            d = ViewIds.ic_gallery_wmv;
        }

        return d;
    }

    /**
     * creates a new empty file <b>name</b> inside <b>dirPath</b>, replacing an existing one
     * @param dirPath
     * @param name
     * @return <b>dirPath</b> created file object
     * @throws IOException
     */
    public static File getFile(String dirPath, String name) throws IOException {
        // Uses cacheFlag false, so an existing file of that name is deleted and replaced by a new
        // empty one.
        return getOrCreateFile(dirPath, name, false);
    }

    public static File getOrCreateFile(String dirPath, String name, boolean cacheFlag) throws IOException {
        // Makes sure the parent directory exists, and throws IOException when it still cannot be
        // created.
        File destFile = new File(dirPath, name);
        File parent = destFile.getParentFile();

        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!parent.exists()) {
            throw new IOException("Could not create directory " + parent.toString());
        }

        String st = destFile.getPath();
        File dFile = new File(st);
        if (dFile != null && destFile != null) {
            // With cacheFlag true an existing file is returned untouched; with false it is deleted
            // so the caller gets an empty file.
            if (dFile.exists()) {
                if (cacheFlag) {
                    return new File(st);
                } else {
                    new File(st).delete();
                }
            }
        }
        File file = new File(st);
        try {
            // createNewFile only creates a file when none exists, so the delete above is what
            // makes the result empty; any failure is rethrown as IOException with the cause
            // attached.
            file.createNewFile();
        } catch (Exception e) {
            throw new IOException("Could not create file " + file.toString(), e);
        }
        return file;
    }

    public static String saveImportedDocument(String type, String path, Context context) {
        // Copies a content URI into the imported-documents directory on external storage and
        // records the import in SharedPreferences. It returns the destination path, or null when
        // the copy fails before the path is built.
        String finalToPath = null;
        FileOutputStream fOutputStream = null;
        InputStream inputStream = null;
        try {
            String toPath = path.substring(path.lastIndexOf("/") + 1);
            if(toPath.indexOf(".") == -1){
                toPath = toPath+"."+type.substring(type.indexOf("/")+1);
            }
            // getOrCreateFile replaces any earlier file of the same name before the copy starts.
            String dirName = Environment.getExternalStorageDirectory()+ context.getString(StringIds.imported_documents_dir);
            File toFile = getOrCreateFile(dirName, toPath, false);
            fOutputStream = new FileOutputStream(toFile);
            inputStream =  context.getContentResolver().openInputStream(Uri.parse(path));

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1.
            while ((length = inputStream.read(buffer)) != -1) {
                fOutputStream.write(buffer, 0, length);
            }
            inputStream.close();

            // The result joins dirName and toPath by plain string concatenation with no separator
            // added.
            if (dirName != null && dirName.trim().length() > 0 && toPath != null && toPath.trim().length() > 0) {
                finalToPath = dirName + toPath;
            }
            String fileMIMEType = getMimeTypeFromPath(toFile.getAbsolutePath());
            // These three keys are the state that clearImportedDocument later reads and resets;
            // commit writes them synchronously before the path is returned.
            SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putString("temp_import_doc_path", finalToPath);
            editor2.putBoolean("isImportDocumentFlow", true);
            editor2.putString("temp_import_doc_mime_type", fileMIMEType);
            editor2.commit();
        } catch (Exception e) {
            // the path determined so far is returned
            ErrorLogger.log(e);
        } finally {
            if (fOutputStream != null) {
                try {
                    fOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // On an exception the path built so far, often null, is returned and the preference keys
        // stay as they were.
        return finalToPath;
    }

    private static String buildFileName(String path, String name) {
        // Applies the same naming rule as saveImportedDocument: keep the last path segment and,
        // when it has no dot, add the subtype after the slash in name, so "a/b/123" with
        // "image/png" gives "123.png".
        path = path.substring(path.lastIndexOf("/") + 1);
        if(path.indexOf(".") == -1){
            path = path+"."+name.substring(name.indexOf("/")+1);
        }
        return path;
    }

    public static void clearImportedDocument(String path, Context context) {
        // The file is deleted only while the import flag is set, but the three preference keys are
        // reset in every case.
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        if(path != null){
            if( prefs.getBoolean("isImportDocumentFlow", false)){
                new File(path).delete();
            }
        }
        SharedPreferences.Editor editor2 = prefs.edit();
        editor2.putString("temp_import_doc_path", null);
        editor2.putBoolean("isImportDocumentFlow", false);
        editor2.putString("temp_import_doc_mime_type", null);
        editor2.commit();
    }

    /**
     * @param filePath : path of the file
     * @return value of <b>filesize , last modifieddate , filename</b> of corresponding file
     */
    private static String[] getFileInfo(String filePath) {
        // Returns length, last-modified time and name as strings; for a missing file File reports
        // 0 for both numbers.
        final File file = new File(filePath); // Declare File Object with file path.
        String[] info = {"" + file.length(), "" + file.lastModified(), file.getName()};
        return info;
    }

    /**
     * It returns hidden <b>temp</b> file path by using <p>context</p> and <p>fileName</p>
     * @param context
     * @param fileName
     * @return <b>str</b> hidden <b>temp</b> file path
     */
    private static String getTempDirPath(Context context, String fileName) {
        // getDir creates the private directory when needed. The file itself is not created; only
        // its path is returned.
        final String dirName = context.getString(StringIds.temp_dir_name);
        return context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath() + "/" + fileName;
    }

    public static boolean deleteFile(String path) {
        // Returns true only when the file existed and was deleted; errors are logged and give
        // false.
        boolean b = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                b = f.delete();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return b;
    }

    public static boolean isValidFileName(String fName) {
        // Rejects a name containing any of these fifteen characters; the loop bound has to match
        // the array length.
        String strArr[] = new String[]{"|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "~", "%", "#"};
        int i = 0;
        while (i < 15) {
            if (fName.indexOf(strArr[i]) != -1) {
                return false;
            }
            i++;
        }
        return true;
    }

    private static String decryptFileToTemp(String oldPath, boolean encryption, Activity context, String fileName) {
        // Decrypts oldPath into the secure or the decrypted files directory, depending on the
        // encryption flag, and returns the output path even when decryption fails.
        File file = new File(oldPath);

        // Get file Extension
        String ext = getFileExtension(fileName);
        // The name is rebuilt with an underscore before the extension, so "photo.jpg" becomes
        // "photo" and then "photo_.jpg". replace removes every occurrence of the extension text,
        // not only the last.
        fileName = fileName.replace(ext, "");

        fileName = fileName + "_" + ext;
        String newPath = null;
        if (encryption) {
            newPath = context.getResources().getString(StringIds.secure_files_dir) + fileName;
        } else {
            newPath = context.getResources().getString(StringIds.decrypted_files_dir) + fileName;
        }

        FileInputStream fi = null;
        try
        {
            fi = new FileInputStream(file);
            long length = file.length();
            // Files longer than Integer.MAX_VALUE bytes are refused with an IOException, which is
            // caught and logged below.
            if (length > Integer.MAX_VALUE)
            {
                throw new IOException("Could not completely read file "
                        + file.getName() + " as it is too long (" + length
                        + " bytes, " + "max supported " + Integer.MAX_VALUE
                        + ")");
            }

            int i;

            byte[] buffer = new byte[2048];
            byte[] key = null;
            SecretKeySpec sk = null;
            Cipher cipher = null;
            SecureRandom rand = null;
            // The AES key comes from a 128-bit KeyGenerator driven by a random source from
            // Utility.createSecureRandom seeded with the account id. Decryption yields the
            // original bytes only when this produces the key used for encryption. Unlike
            // decryptFile, this method seeds with Engage.accountId.
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            rand = Utility.createSecureRandom();
            // The key is derived from a generator seeded with the account id
            rand.setSeed(Engage.accountId.getBytes());

            int i64 = 128;
            kgen.init(i64, rand);

            SecretKey encryptionKey = null;
            encryptionKey = kgen.generateKey();
            key = encryptionKey.getEncoded();

            sk = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sk);
            // The stream decrypts as it is read, and the loop copies plaintext to newPath in
            // 2048-byte chunks.
            CipherInputStream cipherInputStream  = new CipherInputStream(fi, cipher);
            FileOutputStream fo = new FileOutputStream(newPath);

            while ((i = cipherInputStream.read(buffer)) >= 0) {
                fo.write(buffer, 0, i);
            }
            fo.close();
        } catch (FileNotFoundException e1) {
            ErrorLogger.log(e1);
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException ie1) {
                }
            }
        }
        return newPath;
    }

    private static void logToWhatsNewFile(String comment){
        // Appends one entry to the whats_new_log.txt file, creating the file first when it is
        // missing.
        File file = new File("sdcard" + "/whats_new_log.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
        FileWriter fileWritter = null;
        BufferedWriter bufferWritter = null;
        try {
            fileWritter = new FileWriter(file, true);
            bufferWritter = new BufferedWriter(fileWritter);
            // Each entry is the comment followed directly by a dashed separator on the same line,
            // then a newline.
            bufferWritter.append(comment);
            comment = "-------------------------";
            bufferWritter.append(comment);
            bufferWritter.newLine();
            bufferWritter.close();

        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally{
            if(fileWritter != null){
                try {
                    fileWritter.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * copies file from <b>src</b> to <b>dest</b> with encryption with aes algorithm
     * @param src
     * @param dest
     * @param context
     */
    public static void encryptFile(File src, File dest, Context context) {
        // Encrypts src into dest with AES, using a key derived as in decryptFile from
        // Utility.getFelixId; a file written here is meant to be read back by decryptFile. Errors
        // are logged, not thrown.
        java.io.File z1 = new java.io.File(src.getPath());
        InputStream fi = null;
        OutputStream os = null;
        try {
            fi = new FileInputStream(z1);
            long length = z1.length();
            if (length > Integer.MAX_VALUE) {
                throw new IOException("Could not completely read file "
                        + z1.getName() + " as it is too long (" + length
                        + " bytes, " + "max supported " + Integer.MAX_VALUE
                        + ")");
            }
            int i;

            byte[] buffer = new byte[2048];
            byte[] key = null;
            SecretKeySpec sk = null;
            Cipher cipher = null;
            SecureRandom rand = null;
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            rand = Utility.createSecureRandom();
            // The seed must match the one decryptFile uses, or the file cannot be read back.
            rand.setSeed(Utility.getFelixId(context).getBytes());
            int i64 = 128;
            kgen.init(i64, rand);

            SecretKey encryptionKey = null;
            encryptionKey = kgen.generateKey();
            key = encryptionKey.getEncoded();

            sk = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            // Closing the CipherOutputStream writes the cipher's final block, so dest is complete
            // only after os.close().
            os = new CipherOutputStream(new FileOutputStream(dest.getPath()), cipher);
            while ((i = fi.read(buffer)) >= 0) {
                os.write(buffer, 0, i);
            }
            os.close();
            // already closed, so it is not closed again below
            os = null;
        } catch (FileNotFoundException e1) {
            ErrorLogger.log(e1);
        } catch (IOException e1) {
            ErrorLogger.log(e1);
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ie1) {
                    ErrorLogger.log(ie1);
                }
            }
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException ie1) {
                    ErrorLogger.log(ie1);
                }
            }
        }
    }

    public static boolean openSecureFile(String name, Context context, Handler handler) {
        // Decrypts the named file from the secure files directory and opens it. If the stream has
        // no bytes available a "file not available" toast is shown instead, and a missing file is
        // only logged.
        String sdFile = context.getResources().getString(StringIds.secure_files_dir) + name;
        InputStream fi = null;
        getFileExtension(name);
        try {
            fi = new FileInputStream(sdFile);
            if(fi.available() > 0) {
                openFile(decryptFile(new File(sdFile), context), context, handler);
            } else {
                Toast.makeText(context, context.getResources().getString(StringIds.file_not_available), Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (IOException ie1) {
            ErrorLogger.log(ie1);
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
            } catch (IOException ie1) {
            }
        }
        // The result is true on every path, so it does not report whether opening worked.
        return true;
    }

    /**
     * @param type : 1 image, 2 video, 3 audio
     * @return time stamped file name for the media type, empty otherwise
     */
    public static String createMediaFileName(int type) {
        // Type 1 gives "Image", 2 "Video" and 3 "Audio", each followed by a DateTimeUtils
        // timestamp and .jpg, .mp4 or .mp3. Any other type gives "".
        String fileName = "";
        switch (type) {
            case 1:
                fileName = "Image" + DateTimeUtils.formatUnderscoreTime24(System.currentTimeMillis()) + ".jpg";
                break;
            case 2:
                fileName = "Video" + DateTimeUtils.formatUnderscoreTime24(System.currentTimeMillis()) + ".mp4";
                break;
            case 3:
                fileName = "Audio" + DateTimeUtils.formatUnderscoreTime24(System.currentTimeMillis()) + ".mp3";
                break;
        }
        return fileName;
    }

    private static Drawable createScaledDrawable(String path, Activity mContext){
        // Decodes the image downsampled and scales it to a fixed 400x300 or 300x400 size. Returns
        // null when decoding fails.
        Drawable drawable = null;
        Bitmap bitmap = Utility.decodeSampledBitmap(path);
        int scaledHeight = 0;
        int scaledWidth = 0;

        if(bitmap != null){
            // Only a strictly wider image gets the landscape size; square images get 300x400.
            if(bitmap.getHeight() < bitmap.getWidth()){
                scaledWidth = 400;
                scaledHeight = 300;
            } else {
                scaledWidth = 300;
                scaledHeight = 400;
            }

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            drawable = new BitmapDrawable(mContext.getResources(), scaled);

            bitmap.recycle();
        }

        return drawable;
    }

    public static File getDownloadDir(Activity context) {
        // The directory comes from the image_cache_dir resource and is created when missing.
        File destDir = new File(context.getResources().getString(StringIds.image_cache_dir));

        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return destDir;
    }

    /**
     * deletes the file, or the directory with its content
     * @param fileOrDirectory
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // Children are removed first because File.delete fails on a directory that still has
        // entries; any exception is logged and stops the walk.
        try {
            if (fileOrDirectory.isDirectory()
                    && fileOrDirectory != null) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);
            }

            fileOrDirectory.delete();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * deletes the last image of the external media store
     * @param context
     */
    public static void deleteLastImage(Activity context) {

        // Deletes the last row of an unsorted query over all external images, so which image goes
        // depends on the provider's default row order.
        Cursor c = null;
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                BaseColumns._ID,
        };
        // content:// style URI for the "primary" external storage volume
        Uri images = null;

        images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Make the query.

        if (images != null) {
            c = context.getContentResolver().query(images,
                    projection, // Which columns to return
                    null,       // Which rows to return (all rows)
                    null,       // Selection arguments (none)
                    null        // Ordering
            );
        }

        if (c != null && c.moveToLast()) {
            String id = c.getString(c.getColumnIndex(BaseColumns._ID));
            // The row is removed by its _ID, which deletes the media store entry and not only the
            // cursor row.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID + "=" + id, null);
        }
        if (c != null) {
            c.close();
        }
    }

    public static String getLastVideoPath(Activity context){
        // Returns the DATA path of the last row from an unsorted video query, or "" when there are
        // no rows or the query fails.
        String[] projection = {MediaStore.Video.Media.DATA};
        String filePath = "";
        Uri images = null;

        images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Make the query.
        Cursor cursor = null;
        try{
            if(images != null){
                cursor = context.getContentResolver().query(images, projection, null, null, null);
            }

            if(cursor != null && cursor.moveToLast()) {
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            }

        } catch (Exception e){
            ErrorLogger.log(e);
        } finally {
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Exception e){
                    ErrorLogger.log(e);
                }
            }
        }
        return filePath;
    }

    public static String getLastExtension(String path){
        // Returns the text from the last dot to the end, dot included, so "archive.tar.gz" gives
        // ".gz" and a name with no dot gives "".
        String temp = "";
        try {
            int pos = path.lastIndexOf(".");
            if(pos != -1){
                temp = path.substring(pos, path.length());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return temp;
    }

    /**
     *
     * @param str size in bytes
     * @return true incase the size is bigger than 30mb otherwise false
     */

    public static boolean isLargerThan30Mb(String str) {
        // The string holds a byte count, and the check is strictly greater than 30 MB: "31457280"
        // (exactly 30 MB) gives false, one byte more gives true. Null or blank gives false.
        if(str != null && str.trim().length() > 0){
            long b = Long.parseLong(str);
            double aa = (((double)b/1024)/1024);
            if (aa > 30) {
                return true;
            }
        }

        return false;

    }

    public static boolean exceedsSize(String path,int maxAllowedfileSize) {
        // Despite the parameter name, path holds a byte count as text. Example: "5242881" with a
        // limit of 5 gives about 5.000001 MB and returns true.
        if(path != null && path.trim().length() > 0){
            long b = Long.parseLong(path);
            double aa = (((double)b/1024)/1024);
            if (aa > maxAllowedfileSize) {
                return true;
            }
        }

        return false;

    }
    public static boolean isTooLargeToLoad(String path, int width, int height) {

        // The first argument is a byte count as text. Anything above 2 MB is too large; smaller
        // files are still too large when either dimension exceeds the GPU's maximum texture size.
        if(path != null && path.trim().length() > 0){
            long b = Long.parseLong(path);
            double aa = (((double)b/1024)/1024);
            if (aa > 2) {
                return true;
            } else {
                // Compare against the largest texture size supported by the GPU
                final int[] maxSize = new int[1];
                // The query needs a current OpenGL context. Without one maxSize stays 0 and the
                // guard below treats the image as loadable.
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE,maxSize,0);

                if (maxSize[0] > 0 && (width > maxSize[0] || height > maxSize[0])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * converts view to drawable object
     * @param resources
     * @param v
     * @return drawable object of <b>v</b>
     */
    public static Object viewToDrawable(Resources resources, View v) {
        // Measures the view with no size limits, lays it out at its measured size and renders it.
        // Returns a BitmapDrawable built from a copy of the drawing cache, typed as Object.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, widthSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        v.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = v.getDrawingCache();
        // The cache bitmap is copied before destroyDrawingCache, so the returned drawable does not
        // depend on the cache.
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        v.destroyDrawingCache();
        BitmapDrawable ob = new BitmapDrawable(resources, viewBmp);
        return (Object) ob;
    }

    /**
     * Returns a list of the bitmap followed by the rotation angle applied, as an Integer. The list
     * is empty only when decoding fails, and callers must read both entries by position.
     */
    public static ArrayList loadImageWithRotation(String path) {
        // Bitmap that will hold the loaded image
        Bitmap bitmap = null;
        // Array to return the load image and the orientation
        ArrayList arrayList = new ArrayList();
        // Load the image
        bitmap = Utility.decodeSampledBitmap(path);

        // Return if the image couldn't be loaded
        if (bitmap == null) {
            return arrayList;
        }

        // Read orientation
        ExifInterface exif;
        int angle = 0;
        // If the exif data can't be read
        try {
            // When EXIF cannot be read, the unrotated bitmap is returned with angle 0.
            exif = new ExifInterface(path);
        } catch (Exception e) {
            arrayList.add(bitmap);
            arrayList.add(Integer.valueOf(angle));
            return  arrayList;

        }

        // EXIF orientation values 6, 8 and 3 are the standard rotations of 90, 270 and 180
        // degrees; any other value leaves the bitmap as it is.
        try {
            // Rotate the image based on the exif orientation
            if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                angle = 90;
                bitmap = rotateBitmap(bitmap,90);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equalsIgnoreCase("8"))
            {
                angle = 270;
                bitmap = rotateBitmap(bitmap,270);
            } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
                    .equalsIgnoreCase("3"))
            {
                angle = 180;
                bitmap = rotateBitmap(bitmap,180);
            }
            arrayList.add(bitmap);
            arrayList.add(Integer.valueOf(angle));
        } catch (Throwable e) {
            arrayList.add(bitmap);
            arrayList.add(Integer.valueOf(angle));
        }
        return arrayList;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int angle){
        // Returns a new rotated bitmap; the source is left for the caller to manage.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);
        return bitmap;
    }

    private static int getMediaTypeCode(final String ext) {
        // Returns 0 for the five listed image extensions, 1 for the listed video extensions
        // (".ogg" included), and -1 for anything else or null.
        if (ext != null) {
            if (ext.equalsIgnoreCase(".gif")
                    || ext.equalsIgnoreCase(".png")
                    || ext.equalsIgnoreCase(".jpg")
                    || ext.equalsIgnoreCase(".jpeg")
                    || ext.equalsIgnoreCase(".bmp")) {
                return 0;

            } else if (ext.equalsIgnoreCase(".avi")
                    || ext.equalsIgnoreCase(".mp4")
                    || ext.equalsIgnoreCase(".mov")
                    || ext.equalsIgnoreCase(".mpeg")
                    || ext.equalsIgnoreCase(".mpg")
                    || ext.equalsIgnoreCase(".3gp")
                    || ext.equalsIgnoreCase(".ogg")) {
                return 1;
            }
        }


        return -1;
    }

    private static Bitmap loadThumbnail(ContentResolver cr, String path, int mediaType, Context context)
    {

        Bitmap bitmap = null;

        // Builds a small thumbnail bitmap by media type. Only the two listed codes get special
        // handling; every other value shows the file-type icon.
        switch (mediaType) {
            case 10001:////image
            {
                // Looks the path up in the media store by its DATA column to get the row id and
                // the stored orientation.
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID,MediaStore.Images.ImageColumns.ORIENTATION}, MediaStore.Images.Media.DATA + "=?",
                        new String[]{path}, null);
                if (cur != null && cur.moveToFirst()) {

                    int id = cur.getInt(
                            cur.getColumnIndex(MediaStore.Images.Media._ID));
                    String orientation = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                            cr, id,
                            MediaStore.Images.Thumbnails.MICRO_KIND, null);

                    if(orientation != null) {
                        // The stored orientation is in degrees and is applied directly as the
                        // rotation angle.
                        bitmap = rotateBitmap(bitmap, Integer.valueOf(orientation));
                    }
                } else {
                    if(cur!=null && !cur.isClosed()) {
                        cur.close();
                    }

                    // A file unknown to the media store is decoded downsampled and cut to a
                    // 60-density-pixel square.
                    bitmap = Utility.decodeSampledBitmap(path);

                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, Utility.scaleToDensity(context, 60), Utility.scaleToDensity(context, 60));
                }
                break;
            }

            case 10002:{
                // This branch shows a fixed placeholder instead of reading the file.
                bitmap = BitmapFactory.decodeResource(context.getResources(), ViewIds.video_thumbnail_placeholder);
                break;
            }
            default:
                // The icon is chosen from path's extension through getFileIconResource.
                bitmap = BitmapFactory.decodeResource(context.getResources(), getFileIconResource(path));
        }

        return bitmap;
    }

    private static FolderItem parseFolderInfo(HashMap<String, Object> folderMap) {

        // Each flag is true unless its value reads exactly "false", so a missing key, which reads
        // "null", counts as true. Example: show_in_upload false gives showInUpload false.
        boolean showInUpload = !("" + folderMap.get("show_in_upload")).equals("false");
        boolean showPermission = !("" + folderMap.get("show_permission_options")).equals("false");
        boolean showApplyParent = !("" + folderMap.get("show_apply_parent_option")).equals("false");
        String folderRel = (String) folderMap.get("folder_rel");

        // id and name are concatenated into strings, so a missing value becomes the text "null";
        // the third argument is always "Y".
        return new FolderItem("" + folderMap.get("id"), "" + folderMap.get("name"), "Y", showInUpload, showPermission, showApplyParent, folderRel, null);
    }

    private static String getFirstInfoId(String jsonResult) {
        // Returns the first "info" element's id as a string, or "-1" when the id is absent or the
        // JSON cannot be parsed.
        int id = -1;

        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            JSONArray attachmentArray = (JSONArray) jsonObj.get("info");
            HashMap<String,Object> attachmentResultMap_0 = new HashMap<String,Object>();
            ArrayList<Object> arrayList = new ArrayList<Object>();
            toList(arrayList, attachmentArray);
            attachmentResultMap_0.put("info", arrayList);

            HashMap<String, Object> attachmentMap = (HashMap<String, Object>)((ArrayList<Object>) attachmentResultMap_0.get("info")).get(0);
            if(attachmentMap.get("id") != null) {
                id = (Integer) attachmentMap.get("id");
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

        return String.valueOf(id);
    }

    public static HashMap parseInfoMap(String jsonResult) {
        // Converts the response's "info" value: an array gives its first element as a HashMap, a
        // string gives a map holding that string under "info", and anything else gives an empty
        // map.
        HashMap<String,Object> fileMap = new HashMap<String,Object>();
        try {
            JSONObject jsonObj = new JSONObject(jsonResult);
            if(jsonObj.get("info") instanceof JSONArray) {
                JSONArray fileArray = (JSONArray) jsonObj.get("info");
                ArrayList<Object> arrayList = new ArrayList<Object>();
                toList(arrayList, fileArray);
                fileMap.put("info", arrayList);
                // An empty "info" array throws from get(0), and that is not caught here.
                return (HashMap<String, Object>) ((ArrayList<Object>) fileMap.get("info")).get(0);
            }else if(jsonObj.get("info") instanceof String) {
                fileMap.put("info",jsonObj.get("info")+"");
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return fileMap;
    }

    /**
     * Deletes files where media is stored
     * @param context
     */
    public static void clearMediaFiles(Context context) {
        // Removes only files whose names start with the temp file prefix in each of the three
        // media directories, leaving other files in place.
        EncryptedFileHelper.deleteFilesStartingWith(context.getString(StringIds.secure_files_dir), context.getString(StringIds.temp_file_prefix));
        EncryptedFileHelper.deleteFilesStartingWith(context.getString(StringIds.media_cache_dir), context.getString(StringIds.temp_file_prefix));
        EncryptedFileHelper.deleteFilesStartingWith(context.getString(StringIds.decrypted_files_dir), context.getString(StringIds.temp_file_prefix));
        // The secure directory's temp subfolder is removed in full, whatever its file names.
        File file = new File(context.getResources().getString(StringIds.secure_files_dir) + "/temp");
        deleteRecursively(file);
    }

    /** Decodes the stream and then attempts to close. */
    private static Bitmap decodeStreamSafely(InputStream inputStream) {
        // The stream is closed even when decoding throws; a failed close is only logged.
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Retrieves the actual path from google photos.
     *
     * First checks if <b>filePath</b> already contains a path.
     *
     * Then creates a compressed copy of the same in the image cache directory
     *
     * Finally returns the path of the copied file, or null if copying failed
     * @param filePath
     * @param uploadedUri
     * @param context
     * @return
     */

    private static String resolveGooglePhotosPath(String filePath, Uri uploadedUri, Context context){
        // Acts only when no local path is known and the URI comes from the photos content
        // provider. The image is then re-encoded into the image cache and that new path is
        // returned; otherwise filePath is returned unchanged.
        if (filePath == null && uploadedUri.toString()
                .startsWith("content://com.google.android.apps.photos.content")) {
            Bitmap bitmap = null;
            InputStream is;
            try {
                is = context.getContentResolver().openInputStream(
                        Uri.parse(uploadedUri.toString()));

                bitmap = decodeStreamSafely(is);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // For PNG output the quality argument is ignored, because PNG compression is
                // lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                byte[] byteArray = stream.toByteArray();
                filePath = context.getResources().getString(StringIds.image_cache_dir)+ System.currentTimeMillis()+".jpg";

                File file = new File(filePath);
                FileOutputStream out = new FileOutputStream(file);
                out.write(byteArray);
                out.flush();
                out.close();
            } catch (Exception e) {
                ErrorLogger.log(e);
                // Any failure, including a stream that decodes to a null bitmap, gives null.
                filePath = null;
            }
        }
        return filePath;
    }

    /**
     * calculate's scale according to <p>options</p>
     * @param options
     * @return
     */

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Starts from the rounded ratio of real to requested size on each side and picks the
        // smaller one. Example: 4000x3000 asked at 500x500 gives heightRatio 6 and widthRatio 8,
        // so 6.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio
            inSampleSize = heightRatio;
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }

        }
        // The sample size then grows until the decoded pixel count is at most
        // reqWidth*reqHeight*2. For the example that cap is 500000, and 12000000/36 is about
        // 333333, so 6 stays.
        final float bytesPerPixels = 2;
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * bytesPerPixels;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    private static  Bitmap decodeSampledBitmap(String path) {

        // The first decode reads only the bounds; the second decodes pixels with a sample size
        // aimed at 500x500, returning null when the file cannot be decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 500, 500);

        // Decode bitmap with inSampleSize set
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);

    }

    public static String compressImageToCache(Activity context, String path) {
        // Downscales an image so its longer side is at most 500 pixels, applies its EXIF rotation
        // and saves it as JPEG in the image cache. Returns the new path, or "" when the target
        // bitmap cannot be allocated.
        Bitmap bitmap = null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, op);
        int height = op.outHeight, width = op.outWidth;
        float bmpRatio = (float) width / height;
        int requiredReqWidth = width;
        int requiredReqHeight = height;
        // The aspect ratio is kept: 4000x3000 becomes 500x375, 3000x4000 becomes 375x500, a large
        // square becomes 500x500, and images with both sides at most 500 keep their size.
        if (height > 500 || width > 500) {
            if (bmpRatio < 1) {
                float a = 500 / (float) height;
                a = a * width;
                requiredReqWidth = (int) a;
                requiredReqHeight = 500;
            } else {
                if (bmpRatio > 1) {
                    float a = 500 / (float) width;
                    a = a * height;
                    requiredReqHeight = (int) a;
                } else {
                    requiredReqHeight = 500;
                }
                requiredReqWidth = 500;
            }
        }
        // Sampling first keeps the decoded bitmap near the target size and limits memory use; an
        // OutOfMemoryError in the decode is only logged.
        op.inSampleSize = calculateInSampleSize(op, requiredReqWidth, requiredReqHeight);
        op.inJustDecodeBounds = false;
        op.inDither = false;
        op.inTempStorage = new byte[16 * 1024];
        try {
            bitmap = BitmapFactory.decodeFile(path, op);
        } catch (OutOfMemoryError exception) {
            ErrorLogger.log(exception);
        }
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(requiredReqWidth, requiredReqHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            ErrorLogger.log(exception);
        }
        if (scaledBitmap != null) {
            // After the full decode, outWidth and outHeight hold the sampled size, so these ratios
            // scale the decoded bitmap exactly to the target, around its centre.
            float ratioX = requiredReqWidth / (float) op.outWidth;
            float ratioY = requiredReqHeight / (float) op.outHeight;
            float middleX = requiredReqWidth / 2.0f;
            float middleY = requiredReqHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            try {
                // Rotation is applied to the already scaled bitmap. A 90 or 270 degree turn swaps
                // its width and height, and an unreadable file keeps the unrotated result.
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }

            File destDir = new File(context.getResources().getString(StringIds.image_cache_dir));
            if (!destDir.exists()) { // Create the folder if missing
                destDir.mkdirs();
            }
            // Each call writes a new file named with the current time in milliseconds.
            String imageName = "" + System.currentTimeMillis() + ".jpg";
            final String pathToReturn = destDir.getAbsolutePath() + "/" + imageName;
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(pathToReturn);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
            } catch (FileNotFoundException e) {
                ErrorLogger.log(e);
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                    }
                }
            }
            return pathToReturn;
        }
        return "";
    }

    public static String newImageCachePath(Activity context) {
        // Returns a fresh timestamped path in the image cache and creates only the directory;
        // writing the file is left to the caller.
        File destDir = new File(context.getResources().getString(StringIds.image_cache_dir));
        if (!destDir.exists()) { // Create the folder if missing
            destDir.mkdirs();
        }

        String imageName = "" + System.currentTimeMillis() + ".jpg";
        final String pathToReturn = destDir.getAbsolutePath() + "/" + imageName;

        return pathToReturn;
    }

    private static void cacheRoundedPhoto(String filePath, String key, BitmapDrawable bitmap) {
        // The saved path is recorded under key in RoundedPhotoView's path cache when that cache
        // exists and the key is not null.
        String path = saveBitmapToCache(filePath, key, bitmap);
        if (RoundedPhotoView.photoPathCache != null && key != null) {
            RoundedPhotoView.photoPathCache.put(key, path);
        }

    }

    /**
     *
     * Saves the <p>bitmap</p> inside <p>filePath</p>
     * @param filePath - folder to save in
     * @param key
     * @param bitmap
     * @return <p>fileName</p>
     */
    public static String saveBitmapToCache(String filePath,String key,BitmapDrawable bitmap) {
        // The file name is filePath joined directly to the MD5 hex of key, so filePath needs a
        // trailing separator for the file to land inside that folder.
        String fileName = filePath + getMd5(key);
        File destinationPathfile = new File(filePath);
        if (!destinationPathfile.exists()) {
            destinationPathfile.mkdirs();
        }

        // An existing file for the key counts as a cache hit and is returned without being written
        // again.
        if (new File(fileName).exists()) {

            return fileName;
        }

        Bitmap bitImage = bitmap.getBitmap();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG ignores the quality value of 50, so the saved image is lossless.
        bitImage.compress(Bitmap.CompressFormat.PNG, 50, bytes);

        byte[] byteArray = bytes.toByteArray();

        saveCounter = saveCounter + 1L;

        File file = new File(fileName);
        FileOutputStream outStream = null;

        try {
            file.createNewFile();
            outStream = new FileOutputStream(file);
            outStream.write(byteArray);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
        return fileName;
    }

    /**
     * Using
     * {@link android.graphics.BitmapFactory.Options#inJustDecodeBounds} to
     * retrieve the dimension of the image prior to allocating any memory.
     *
     * @param resources An {@link android.content.res.Resources} object to load the drawable
     * @param resId a resource ID of an immutable drawable.
     * @param reqWidth Requested width of allocation.
     * @param reqHeight Requested height of allocation.
     * @return Bitmap object decoded with the computed sample size
     * @see android.graphics.BitmapFactory.Options#inJustDecodeBounds
     */
    public static Bitmap decodeSampledResource(Resources resources, int resId, int reqWidth, int reqHeight) {

        // Reads the dimensions of the bitmap and store them in a BitmapFactory.Options
        // JustDecodeBounds is set to true to ensure no memory allocation is performed.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass allocates no pixels; the second pass decodes with the sample size from
        // computeSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        // Re-sets the inJustDecodeBounds parameter to allow full decoding of the bitmap
        options.inJustDecodeBounds = false;

        // Calculates inSampleSize based on the image and required resolution.
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

        // Finally, create and return the bitmap
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Loads a downsampled bitmap
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {

        Bitmap bitmap;
        try {
            // Decodes in two passes like decodeSampledResource and returns null when anything
            // throws, including a zero requested size.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;

            options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return null;
    }

    /**
     * Calculates scale function which decides the down sampling ratio to apply while loading image files.
     *
     * @param width
     * @param height
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Uses integer ratios and keeps the one for the side that would otherwise fall below the
        // request. Example: 4000x3000 for 500x500 gives widthRatio 8 and heightRatio 6; the aspect
        // 1.33 is wider than 1, so 6. An image smaller than the request gives 0, which
        // BitmapFactory treats as 1.
        final int widthRatio =  width / reqWidth;
        final int heightRatio = height / reqHeight;

        // Decide wether to use widthRatio or heightRatio based on aspect ratio
        return (float) width / (float) height > (float) reqWidth / (float) reqHeight ? heightRatio: widthRatio;
    }

    /**
     * Cropping to fill view (w,h)
     * @param originalImage
     * @param w
     * @param h
     * @return
     */
    public static Bitmap centerCrop(Bitmap originalImage, int w, int h) {

        // Returns a new w by h bitmap filled from the centred region of the source that has the
        // target's aspect ratio; null input gives null.
        Bitmap tempBitmap = null;
        if (originalImage != null) {
            int bWidth = originalImage.getWidth();
            int bHeight = originalImage.getHeight();

            Rect sourceRect = computeCenterCropRect(bWidth, bHeight, w, h);
            Rect destRect = fullRect(w, h);

            tempBitmap = Bitmap
                    .createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            canvas.drawBitmap(originalImage, sourceRect, destRect,
                    new Paint(Paint.FILTER_BITMAP_FLAG));

        }
        return tempBitmap;
    }

    /**
     * Compute centered crop Rect
     *
     * @param width The width of the src bitmap.
     * @param height The height of the src bitmap.
     * @param reqWidth The view width.
     * @param reqHeight The view height.
     * @return Centered Rect
     */
    private static Rect computeCenterCropRect(int width, int height, int reqWidth, int reqHeight) {
        // Crops the longer side around the centre. Example: 400x300 for a 100x100 view gives
        // Rect(50,0,350,300); 300x400 gives Rect(0,50,300,350).
        float reqRatio = (float) reqWidth / reqHeight;
        if((float) width / (float) height > reqRatio) {
            int newWidth = (int) (height * reqRatio);
            int offset = (width - newWidth)/2;
            return new Rect(offset,0,newWidth+offset,height);
        } else {
            int newHeight = (int) (width / reqRatio);
            int offset = (height - newHeight)/2;
            return new Rect(0,offset,width,newHeight+offset);
        }
    }

    /**
     * Compute full sized Rect
     * @param w The view width.
     * @param h The view height.
     * @return
     */
    private static Rect fullRect(int w, int h) {
        // Destination rectangle covering the whole output, so the cropped region is scaled to fill
        // it.
        return new Rect(0,0,w, h);
    }

    /**
     * It creates the md5 hash of <p>key</p> as a hex string, used as name of cached files.
     * Falls back to the current time when hashing fails.
     *
     * @param key
     * @return
     */
    public static String getMd5(String key) {
        String fileName;
        try {
            // The digest is taken over key's bytes in the platform default charset, and equal keys
            // always give the same name, which is what saveBitmapToCache relies on for cache hits.
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(key.getBytes());
            byte messageDigest[] = algorithm.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // toHexString drops leading zeros, so bytes below 0x10 add one digit and the name
                // can be shorter than 32 characters.
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            }
            fileName = hexString.toString();
        } catch (Exception e) {
            // If hashing fails, the current time is used, so the name no longer matches across
            // calls for the same key.
            fileName = "" + System.currentTimeMillis();
        }
        return fileName;
    }

    public static boolean isNotGif(String filePath) {
        // Returns false only for ".gif" in any case; a name with no extension counts as not GIF.
        String ext = getFileExtension(filePath);
        if (ext != null) {
            if (ext.equalsIgnoreCase(".gif")) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param mediaType : 1 for images, anything else for videos
     * @return if <b>fileDir</b> doesn't exist in <p>mediaType</p> then it creates a new directory
     */
    public static File getCameraDir(Activity activity, int mediaType) {
        // Type 1 uses camera/images/ under the media root directory and every other value uses
        // camera/videos/; the folder is created when missing.
        File fileDir = null;
        if (mediaType == 1)
            fileDir = new File(activity.getResources().getString(StringIds.media_root_dir) + "camera/images/");
        else
            fileDir = new File(activity.getResources().getString(StringIds.media_root_dir) + "camera/videos/");

        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return fileDir;
    }

    public static String getFileUrl(FeedItem feedItem) {
        String f = feedItem.path;
        String ext = getFileExtension(feedItem.name !=null? feedItem.name : "");
        // Image and video paths get a file:// scheme
        if( (feedItem.mimeType != null && (feedItem.mimeType.startsWith("video") || feedItem.mimeType.startsWith("image"))) ||  isImageExtension(ext) || isVideoExtension(ext) ) {
            if (!f.startsWith("file://")) {
                f = "file://" + f;
            }
        }
        return f;
    }

    public static boolean isImageFile(String filePath) {
        // Matches the five listed image extensions; unlike isImageExtension, ".ico" is not
        // included.
        String ext = getFileExtension(filePath);
        if (ext.equalsIgnoreCase(".gif")
                || ext.equalsIgnoreCase(".png")
                || ext.equalsIgnoreCase(".jpg")
                || ext.equalsIgnoreCase(".jpeg")
                || ext.equalsIgnoreCase(".bmp")) {
            return true;
        }
        return false;
    }

    public static String decryptFile(File file, Context context) {
        // Decrypts into the decrypted files directory under a new temp-prefixed, timestamped name
        // and returns that path. The key is derived from the same Utility.getFelixId seed as
        // encryptFile. Returns null when failure comes before the path is set.
        String fi = null;
        InputStream fos = null;
        InputStream cis = null;
        OutputStream fo = null;
        try {
            fos = new FileInputStream(file);
            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                throw new IOException("Could not completely read file "
                        + file.getName() + " as it is too long (" + length
                        + " bytes, " + "max supported " + Integer.MAX_VALUE
                        + ")");
            }
            int i;

            byte[] buffer = new byte[2048];
            byte[] key = null;
            SecretKeySpec sk = null;
            Cipher cipher = null;
            SecureRandom rand = null;
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            rand = Utility.createSecureRandom();
            rand.setSeed(Utility.getFelixId(context).getBytes());

            int i64 = 128;
            kgen.init(i64, rand);

            SecretKey encryptionKey = null;
            encryptionKey = kgen.generateKey();
            key = encryptionKey.getEncoded();

            sk = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sk);

            // The output keeps only the source's last extension, so "doc.pdf" becomes the temp
            // prefix, the current milliseconds and ".pdf".
            String imageName = getLastExtension(file.getName());
            imageName = context.getString(StringIds.temp_file_prefix) + System.currentTimeMillis() + imageName;
            fi = context.getString(StringIds.decrypted_files_dir) +  imageName;

            cis = new CipherInputStream(fos,
                    cipher);
            File deleteFile = new File(fi);
            if(!deleteFile.exists()){
                deleteFile.delete();
            }
            fo = new FileOutputStream(fi);

            // Decrypted bytes are copied in 2048-byte chunks; the finally block closes every
            // stream that is still open.
            while ((i = cis.read(buffer)) >= 0) {
                fo.write(buffer, 0, i);
            }

            fo.close();
            fos.close();

        } catch (FileNotFoundException e1) {
            ErrorLogger.log(e1);
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException ie1) {
                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException ie1) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ie1) {
                }
            }
        }

        // The path is set before decryption starts, so it is returned even when the copy fails
        // partway.
        return fi;
    }

    public static boolean secureFileExists(Context context, String name){
        // Checks only that a file of that name exists in the secure files directory, not whether
        // it can be decrypted.
        File f = new File(context.getResources().getString(StringIds.secure_files_dir) + name);
        if(f.exists()){
            return true;
        }
        return false;
    }

    public static boolean isStaticImageFile(String filePath){
        // Same as isImageFile but without ".gif", for formats that are single still images.
        String ext = getFileExtension(filePath);
        if (ext.equalsIgnoreCase(".png")
                || ext.equalsIgnoreCase(".jpg")
                || ext.equalsIgnoreCase(".jpeg")
                || ext.equalsIgnoreCase(".bmp")) {
            return true;
        }
        return false;
    }

    // The names below are the ones callers use for the helpers above.

    public static String formatSize(String str) {
        // Forwards to formatFileSize, so null or blank gives null.
        return formatFileSize(str);
    }

    public static String getExtension(String s) {
        // Forwards to getFileExtension; the result keeps its leading dot.
        return getFileExtension(s);
    }

    /** The placeholder a document row shows until its thumbnail loads: image, video or file. */
    public static int getPlaceholderRes(String fileName) {
        // Uses isImageExtension, so ".ico" files also get the image placeholder.
        String ext = getFileExtension(fileName);
        if (isImageExtension(ext))
            return ViewIds.image_placeholder;
        if (isVideoExtension(ext))
            return ViewIds.video_placeholder;
        return ViewIds.generic_file_placeholder;
    }

    /** Whether the server has a thumbnail for a file of this name (images and videos). */
    public static boolean supportsThumbnail(String fileName) {
        // Images are judged by isImageExtension, so ".ico" counts as well.
        String ext = getFileExtension(fileName);
        return isImageExtension(ext) || isVideoExtension(ext);
    }

    public static String getExtensionWithDot(String path) {
        // The result comes from the last dot and includes that dot.
        return getLastExtension(path);
    }

    public static void openFileByPath(String filePath, Context context, Handler handler) {
        // Forwards to openFile, which does nothing for a null or missing file.
        openFile(filePath, context, handler);
    }

    public static String getMimeType(String filePath) {
        // Returns null when MimeTypeMap knows no type for the extension.
        return getMimeTypeFromPath(filePath);
    }

    public static String getDefaultUploadUrl() {
        // Needs the Engage domain, host and session id to be set.
        return getUploadUrl();
    }

    public static String buildFileUploadUrl() {
        // Gives the same URL as getDefaultUploadUrl.
        return getUploadUrl();
    }

    public static int getFileIconRes(String fileName) {
        // Uses the single-extension icon table with the generic icon as default.
        return getFileIconResource(fileName);
    }

    public static int getChatFileIconResource(String fileName) {
        // Gives the same icon as getFileIconRes.
        return getFileIconResource(fileName);
    }

    public static int getFileTypeLabelRes(String fileName) {
        // Returns the gallery icon for the name's extension.
        return getGalleryIconResource(fileName);
    }

    public static boolean isFileLargerThanMb(String size, int maxMb) {
        // size is a byte count as text, compared strictly above maxMb megabytes.
        return exceedsSize(size, maxMb);
    }

    public static boolean isFileTooLarge(String size) {
        // Fixed limit of 30 MB, strictly greater.
        return isLargerThan30Mb(size);
    }

    public static boolean isFileTooLargeForTexture(String path, int width, int height) {
        // Same checks as isTooLargeToLoad: over 2 MB or over the GPU texture limit.
        return isTooLargeToLoad(path, width, height);
    }

    public static boolean needsResize(String path, int width, int height) {
        // Gives the same result as isFileTooLargeForTexture.
        return isTooLargeToLoad(path, width, height);
    }

    public static BitmapDrawable captureViewAsDrawable(Resources resources, View view) {
        // The cast holds because viewToDrawable always builds a BitmapDrawable.
        return (BitmapDrawable) viewToDrawable(resources, view);
    }

    public static Bitmap centerCropBitmap(Bitmap bitmap, int width, int height) {
        // A null bitmap gives null.
        return centerCrop(bitmap, width, height);
    }

    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        // Returns null when decoding fails or throws.
        return decodeSampledFile(path, width, height);
    }

    public static boolean isImage(String filePath) {
        // Checks the five image extensions of isImageFile.
        return isImageFile(filePath);
    }

    public static boolean isNonGifImageFile(String filePath) {
        // Excludes GIF, unlike isImage.
        return isStaticImageFile(filePath);
    }

    public static String getDefaultFileName(int type) {
        // A type other than 1, 2 or 3 gives an empty name.
        return createMediaFileName(type);
    }

    /** The folder the camera's pictures go to. */
    public static File getCameraDirectory(Activity activity) {
        // Passes mediaType 1, so this is the images folder, created when missing.
        return getCameraDir(activity, 1);
    }

    public static String getUploadStatus(String response) {
        // Falls back to the "SUCCESS" key when "status" is blank.
        return getStatus(response);
    }

    public static String resizeImage(Activity activity, String path) {
        // Returns "" when the target bitmap cannot be allocated.
        return compressImageToCache(activity, path);
    }

    public static Attachment parseUploadInfo(String responseString, String folderPermissions, String fileComment, String contentAccessType, String expiryDate) {
        // Returns null on malformed JSON.
        return parseUploadedAttachment(responseString, folderPermissions, fileComment, contentAccessType, expiryDate);
    }

    public static ArrayList decodeBitmaps(String path) {
        // Returns a list of the bitmap and its rotation angle, or an empty list.
        return loadImageWithRotation(path);
    }

    public static ArrayList getThumbnails(String path) {
        // Gives the full decoded image with rotation, the same as decodeBitmaps.
        return loadImageWithRotation(path);
    }

    public static Bitmap decodeResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        // Forwards to decodeSampledResource, which throws for a zero requested size.
        return decodeSampledResource(resources, resId, reqWidth, reqHeight);
    }

    /** size in bytes is above maxMb megabytes. */
    public static boolean exceedsSizeLimit(String size, int maxMb) {
        // Forwards to exceedsSize with the same strict comparison.
        return exceedsSize(size, maxMb);
    }

    public static boolean exceedsDocumentSize(String size) {
        // Uses the same 30 MB limit as exceedsUploadLimit.
        return isLargerThan30Mb(size);
    }

    public static boolean exceedsUploadLimit(String size) {
        // Strictly above 30 MB.
        return isLargerThan30Mb(size);
    }

    public static boolean fileExistsInDir(Context context, String name) {
        // Looks only in the secure files directory.
        return secureFileExists(context, name);
    }

    public static int getFileIcon(String fileName) {
        // Returns the generic icon for a name without an extension.
        return getIconForExtension(getFileExtension(fileName));
    }

    /** The size of the file at path, as "12 KB" and the like. */
    public static String getFileSizeText(String path) {
        // Formats the file's byte length; a missing file has length 0 and so shows "1 KB".
        return formatFileSize(getFileInfo(path)[0]);
    }

    /** The file name in dirPath, created when missing; null when it can't be. */
    public static File getFreshFile(String dirPath, String name) {
        // Goes through getFile, so an existing file of that name is deleted and recreated empty;
        // IOException is logged and gives null.
        try {
            return getFile(dirPath, name);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String getMimeTypeFromName(String name) {
        return resolveMimeType(getFileExtension(name), null);
    }

    /** The bitmap cut to a circle of the given size. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int width, int height) {
        // The crop fills the whole width by height area, so the circle below is taken from a
        // centred crop.
        Bitmap square = centerCrop(bitmap, width, height);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(output);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // The circle, with a radius of half the smaller side, is drawn first and serves as the
        // mask.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so everything outside
        // it stays transparent.
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return output;
    }

    public static String getServerUrl() {
        // The returned URL ends with "file_size=", ready for the size to be appended.
        return getDownloadUrl();
    }

    public static boolean hasPreview(String name) {
        // True only for the five image types of isImageFile.
        return isImageFile(name);
    }

    public static boolean isAudio(String ext) {
        // Matches by substring, so a full name also works.
        return isAudioFile(ext);
    }

    public static boolean isAudioExtension(String name) {
        // Extracts the extension first, then uses the substring match.
        return isAudioFile(getFileExtension(name));
    }

    public static boolean isImageFileName(String name) {
        // Gives the same result as isImage.
        return isImageFile(name);
    }

    public static boolean isMediaExtension(String ext) {
        // True for any extension in the image or video tables.
        return isImageExtension(ext) || isVideoExtension(ext);
    }

    public static boolean isVideo(String ext) {
        // Expects the dotted extension, not a full name.
        return isVideoExtension(ext);
    }

    public static void openFileWithMime(String filePath, String mimeType, Context context, Handler handler) {
        openFileWithMimeType(filePath, mimeType, context, handler);
    }

    /** The file at path; its folder is made when missing. */
    public static File resolveFile(String path) {
        // Creates only the parent folder; the file itself is not created.
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        return file;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Scales to exactly width by height with filtering, without keeping the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Asks the media scanner to index the photos the app's camera took. */
    public static void scanMediaFolder(Activity activity) {
        // Collects the absolute paths in the camera images folder and passes them to the media
        // scanner. listFiles returns null for a path that is not a readable directory, and then
        // nothing is scanned.
        File dir = getCameraDir(activity, 1);
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++)
                paths[i] = files[i].getAbsolutePath();
            // A null MIME type array lets the scanner infer types, and a null callback means no
            // completion notice.
            android.media.MediaScannerConnection.scanFile(activity, paths, null, null);
        }
    }
}
