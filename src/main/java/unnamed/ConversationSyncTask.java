/*
 * Posts one sync request for chat messages and applies the server's reply to the cached
 * conversations, as an AsyncTask whose background step yields Boolean false on every path.
 * performRequest builds the body with JsonRequestBuilder from request code 436 and requestArgs,
 * sends it as a text/plain POST with the session cookie, and reads the whole reply. A 200 reply
 * whose upload status is "200" or "true" goes to handleResponse, which drops messages named
 * invalid, gives matched messages server ids and attachment data, then calls appendSummary; any
 * other reply goes to removeFailedMessages. The listener is the Context, which must implement
 * ReportSink.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.ms.engage.communication.JsonRequestBuilder;
import com.ms.engage.utils.ConnectivityHelper;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationSyncTask extends AsyncTask
{

    private URL url;
    /**
     * Spaces are turned into '+' before the URL is built, and the rewritten value is stored back
     * here.
     */
    private String requestUrl;
    /**
     * Passed whole to the request builder; removeFailedMessages also reads element 0 as
     * comma-joined JSON objects holding conversationId and clientMsgId.
     */
    private String[] requestArgs;
    /**
     * Always 436 after construction, and handed to resolve together with requestArgs.
     */
    private int requestCode;
    private ArrayList<String> conversationIds;
    private Vector<Node> conversations;
    private String sessionKey;
    private Context context;
    /**
     * The Context cast to ReportSink; it gets reset() after an exception or a completed rollback,
     * and appendSummary after a handled reply.
     */
    private ReportSink listener;
    protected Handler handler;
    /**
     * Messages looked up by conversation id when a returned attachment is not found in the
     * conversation itself; whole entries are dropped for invalid conversations, and the map is
     * passed to appendSummary.
     */
    private Hashtable<String, ArrayList<ChatMessage>> pendingAttachments;
    /**
     * Stays null unless the reply has an invalidConversation array; then holds the name2 values of
     * the affected conversations joined by commas, and is handed to appendSummary either way.
     */
    private StringBuffer invalidConversationIds;
    private static final String logTag = "CopyFileRunnable";
    public String status;
    View view;

    protected final void onProgressUpdate(Object aobj[])
    {
    }

    /**
     * Runs on the worker thread; the arguments are ignored and the result is the Boolean from
     * performRequest.
     */
    protected final Object doInBackground(Object aobj[])
    {
        return performRequest();
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        // Runs on the UI thread before the request and replaces the process-wide default cookie
        // handler with a new CookieManager, so HttpURLConnection starts with an empty store; the
        // session cookie is then added by hand.
        CookieHandler.setDefault(new CookieManager());
    }

    /**
     * Order matters: the interrupt and connectivity checks come before any connection, the body is
     * written and flushed before getResponseCode, and the stream is drained before the status is
     * judged. Any Throwable, including runtime errors raised while handling the reply, ends in
     * listener.reset(); the finally block closes both streams and disconnects on every path,
     * including the early return.
     */
    private Boolean performRequest()
    {
        HashMap resultMap = new HashMap();
        HttpURLConnection connection = null;
        OutputStream outputstream = null;
        InputStream inputstream = null;
        try
        {
            // Thread.interrupted() also clears the flag; the thrown exception goes to the catch
            // below and so to listener.reset().
            if (Thread.interrupted())
            {
                throw new InterruptedException();
            }
            // Without a network, returns false before opening anything and without telling the
            // listener.
            if (!ConnectivityHelper.isConnected(context))
            {
                return Boolean.valueOf(false);
            }
            new StringBuilder("run() : url ").append(requestUrl);
            // For example "a b" becomes "a+b"; no other characters are changed.
            requestUrl = requestUrl.replaceAll(" ", "+");
            url = new URL(requestUrl);
            TextResolver requestBuilder;
            byte requestBody[];
            connection = (HttpURLConnection)url.openConnection();
            if (Utility.getSessionCookie() != null)
            {
                connection.setRequestProperty("Cookie", Utility.getSessionCookie());
            }
            Log.e("url is", requestUrl);
            connection.setDoInput(true);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            // Waits up to 180000 ms, three minutes, for reply data once connected.
            connection.setReadTimeout(180000);
            connection.setRequestMethod("POST");
            requestBuilder = JsonRequestBuilder.getInstance();
            // getBytes() uses the platform default charset, while the reply is decoded as UTF-8
            // below.
            requestBody = requestBuilder.resolve(requestCode, requestArgs, new Object()).getBytes();
            int responseCode;
            int ch;
            outputstream = connection.getOutputStream();
            outputstream.write(requestBody);
            outputstream.flush();
            // Sends the request and blocks until the status line arrives.
            responseCode = connection.getResponseCode();
            // Second interrupt check, after the round trip, so an interrupted task skips reading
            // and applying the reply.
            if (Thread.interrupted())
            {
                throw new InterruptedException();
            }
            // Status 400 and above reads the error stream, which can be null; the loop below then
            // never runs and the body is empty.
            inputstream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Collects raw bytes and decodes only once the stream ends, so a multibyte UTF-8
            // character is never split.
            while (inputstream != null)
            {
                ch = inputstream.read();
                if (ch == -1)
                {
                    break;
                }
                buffer.write(ch);
            }
            String responseString = buffer.toString("UTF-8");
            // Both the HTTP status and the status inside the body must say success; for example
            // HTTP 200 with status "false", or HTTP 500, rolls the sent messages back.
            if (responseCode == 200)
            {
                String s = MediaFileUtils.getUploadStatus(responseString);
                if (s.equals("200") || s.equalsIgnoreCase("true"))
                {
                    handleResponse(responseString);
                } else
                {
                    removeFailedMessages();
                }
            } else
            {
                removeFailedMessages();
            }
            resultMap.put("gotResponse", status);
        }
        catch (Throwable throwable)
        {
            listener.reset();
        }
        finally
        {
            closeQuietly(outputstream);
            closeQuietly(inputstream);
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * Closes if non-null and swallows IOException, so a failed close of one stream still lets the
     * other close and the connection disconnect.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Rebuilds what was sent by wrapping requestArgs[0] in brackets, so it must be zero or more
     * JSON objects joined by commas, e.g. {"conversationId":"c1","clientMsgId":"m1"}. Each named
     * message is removed from its conversation. Any exception, such as bad JSON or a non-object
     * element, is swallowed and reset() is then not called.
     */
    private void removeFailedMessages()
    {
        try {
            JSONArray invalidConversationJSONArray;
            ArrayList conversationArrayListMap;
            invalidConversationJSONArray = new JSONArray("[" + requestArgs[0]
                    + "]");
            conversationArrayListMap = new ArrayList();
            fillListFromJson(conversationArrayListMap, invalidConversationJSONArray);
            for (int l = 0; l < conversationArrayListMap.size(); l++) {
                String conversationId;
                String clientMsgId;
                Folder conversation;
                HashMap conversationMap = (HashMap) conversationArrayListMap
                        .get(l);
                conversationId = (String) conversationMap.get("conversationId");
                clientMsgId = (String) conversationMap.get("clientMsgId");

                conversation = findConversation(conversationId);
                if (conversation != null) {
                    conversation.items.remove(clientMsgId);
                    // The cover moves to the last remaining item, taking its modifiedAt as
                    // updatedAt, only if the removed message was the cover and more than one item
                    // remains; otherwise the cover is left as is.
                    if (conversation.cover != null
                            && conversation.cover.name
                            .equals(clientMsgId)
                            && conversation.items.size() > 1) {
                        conversation.cover = conversation.items
                                .get(conversation.items.size() - 1);
                        conversation
                                .updatedAt = conversation.cover.modifiedAt;
                    }
                }
            }
            // Reached only when every entry was processed without an exception.
            listener.reset();
        } catch (Exception e) {
        }
	}

	/**
	 * Looks a conversation up in ConversationCache, then loads it from the database through
	 * ConversationTable, then tries ConversationCache2; returns null if all three miss. A database
	 * error is logged and the search moves on to the second cache.
	 */
	private Folder findConversation(
            String conversationId) {
        ConversationCache.getInstance();
        Folder conversation = ConversationCache.getConversation(conversationId);
        SQLiteDatabase db = null;
        try {
            if (conversation == null) {
                db = new PulseDatabaseHelper(context).getReadableDatabase();
                conversation = ConversationTable
                        .loadConversation(db, context,
                                conversationId);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } finally {
            // The database is opened only on a first-cache miss and is closed here whether loading
            // succeeded or threw.
            if (db != null) {
                db.close();
            }
        }
        if (conversation == null) {
            conversation = ConversationCache2.getConversation(conversationId);
        }
        return conversation;
    }

    /**
     * Converts a JSONObject into a HashMap recursively: nested objects become HashMaps, arrays
     * become ArrayLists through fillListFromJson, and other values are kept.
     */
    @SuppressWarnings("rawtypes")
	private static void fillMapFromJson(HashMap dst, JSONObject jObj) throws JSONException
    {
        Iterator i = jObj.keys();
        while (i.hasNext())
        {
            String key = (String)i.next();
            Object value = jObj.get(key);
            if (value instanceof JSONArray)
            {
                ArrayList values = new ArrayList();
                fillListFromJson(values, (JSONArray)value);
                dst.put(key, values);
            } else
            {
                if (value instanceof JSONObject)
                {
                	HashMap map = new HashMap();
                    fillMapFromJson(map, (JSONObject)value);
                    dst.put(key, map);
                } else
                {
                    // value.equals(null) is true for JSONObject.NULL, and the literal string
                    // "null" is matched too, so {"a":"null"} and {"a":null} both store null under
                    // "a".
                    if (value == null || value.equals("null") || value.equals(null))
                    {
                        value = null;
                    }
                    dst.put(key, value);
                }
            }
        }
    }

    /**
     * Each JSONObject element becomes a HashMap; any other element, including a nested JSONArray
     * or JSONObject.NULL, is added unchanged.
     */
    private static void fillListFromJson(ArrayList dst, JSONArray jArrObj)
            throws JSONException {
        for (int i = 0; i < jArrObj.length(); i++) {
            Object value = jArrObj.get(i);

            HashMap map = new HashMap();
            if (value instanceof JSONObject) {
                fillMapFromJson(map, (JSONObject) value);
                dst.add(map);
            } else {
                dst.add(value);
            }
        }
    }
    
    public ConversationSyncTask(Context context, String url,
			String[] args, Vector<Node> feedVector, ArrayList<String> cobjarray,
			String sessionKey, Hashtable<String, ArrayList<ChatMessage>> attachmentlist, Handler handler) {
		this.status = "success";
		this.requestArgs = null;
		this.invalidConversationIds = null;
		this.context = context;
		this.view = null;
		this.requestUrl = url;
		this.requestCode = 436;
		this.requestArgs = args;
		this.conversations = feedVector;
		this.conversationIds = cobjarray;
		this.sessionKey = sessionKey;
        // Throws ClassCastException here if the context does not implement ReportSink.
        listener = (ReportSink) context;
        pendingAttachments = attachmentlist;
		this.handler = handler;
	}
	
    /**
     * Reads the first three characters of the release string as a number, e.g. "4.4.2" gives 4.4
     * and "9" gives 9.0. From 2.0 up it returns true at the first network that is connected or
     * connecting; below 2.0 it applies the CDMA and Wi-Fi rules below. An exception inside the
     * try, such as a non-numeric release string, yields false.
     */
    private static boolean isNetworkAvailable(TelephonyManager tm, Context context)
    {
        boolean isConnectable = false;
        ConnectivityManager connmgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This call sits outside the try, so its exceptions reach the caller.
        NetworkInfo connectionArray[] = connmgr.getAllNetworkInfo();
        try
        {
            new StringBuilder("getCurrentLocation() : Device model name :: ").append(Build.MODEL);
            String revision = Build.VERSION.RELEASE;
            revision = revision.trim();
            float revisionFloat;
            if(revision.length() > 3)
                revisionFloat = Float.parseFloat(revision.substring(0, 3));
            else
                revisionFloat = Float.parseFloat(revision);
            NetworkInfo info[];
            boolean isCDMA;
            boolean isWIFI;
            if(revisionFloat < 2.0F)
            {
                isCDMA = false;
                isWIFI = false;
                isCDMA = tm.getNetworkType() == 6 || tm.getNetworkType() == 7;
                info = connectionArray;
                int network = info.length;
                for(int index = 0; index < network; index++)
                {
                    NetworkInfo networkInfo = info[index];
                    new StringBuilder(" NetworkInfo :: type name :: ").append(networkInfo.getTypeName());
                    new StringBuilder(" NetworkInfo :: sub-type name :: ").append(networkInfo.getSubtypeName());
                    new StringBuilder(" NetworkInfo :: state :: ").append(networkInfo.getState());
                    new StringBuilder(" NetworkInfo :: deatiled state :: ").append(networkInfo.getDetailedState());
                    new StringBuilder(" NetworkInfo :: info.isConnectedOrConnecting() :: ").append(networkInfo.isConnectedOrConnecting());
                    if(networkInfo.getSubtypeName().contains("CDMA"))
                        isCDMA = true;
                    if(networkInfo.getTypeName().contains("WIFI"))
                        isWIFI = true;
                    // A connected network whose subtype does not contain CDMA makes the result
                    // true; the scan stops there unless CDMA was already seen, so later entries
                    // can still set isCDMA and isWIFI.
                    if(networkInfo.isConnectedOrConnecting() && !networkInfo.getSubtypeName().contains("CDMA"))
                    {
                        new StringBuilder(" NetworkInfo :: connection detected for ").append(networkInfo.getTypeName());
                        isConnectable = true;
                        if(!isCDMA)
                            break;
                    }
                }
    
                new StringBuilder(" NetworkInfo :: isCDMA : ").append(isCDMA).append(" isWIFI : ").append(isWIFI).append(" isConnectable : ").append(isConnectable);
                // Of these branches only the CDMA-without-Wi-Fi one can change the result: it
                // forces false even when a non-CDMA network was connected. The others assign the
                // value isConnectable already has.
                if(!isCDMA || !isWIFI || !isConnectable)
                {
                    if(isCDMA && isWIFI && isConnectable)
                        isConnectable = true;
                    else
                    if(isCDMA && isWIFI && !isConnectable)
                        isConnectable = false;
                    else
                    if(isCDMA && !isWIFI)
                        isConnectable = false;
                    else
                    if(!isConnectable)
                        isConnectable = false;
                }
        } else
        {
            boolean isGSM;
            isGSM = false;
            isGSM = tm.getPhoneType() == 2;
            int info_offset = 0;
            int info_length = connectionArray.length;
            for(; info_offset < info_length; info_offset++)
            {
                NetworkInfo networkInfo = connectionArray[info_offset];
                new StringBuilder(" NetworkInfo :: type name :: ").append(networkInfo.getTypeName());
                new StringBuilder(" NetworkInfo :: sub-type name :: ").append(networkInfo.getSubtypeName());
                new StringBuilder(" NetworkInfo :: state :: ").append(networkInfo.getState());
                new StringBuilder(" NetworkInfo :: detailed state :: ").append(networkInfo.getDetailedState());
                new StringBuilder(" NetworkInfo :: info.isConnectedOrConnecting() :: ").append(networkInfo.isConnectedOrConnecting());
                // The first connected or connecting network of any type ends the scan with true;
                // an empty list gives false.
                if(networkInfo.isConnectedOrConnecting())
                {
                    new StringBuilder(" NetworkInfo :: connection detected for ").append(networkInfo.getTypeName());
                    isConnectable = true;
                    break;
                }
            }

            new StringBuilder(" NetworkInfo :: isCDMA : ").append(isGSM).append(" isConnectable : ").append(isConnectable);
        }
        }
        catch(Exception exception)
        {
            isConnectable = false;
        }
        return isConnectable;
    }
	
	private void setView(View view) {
		this.view = view;
	}

    /**
     * Copies fields of the server's attachment map into message.attachment. Values are joined with
     * "" first, so an absent key gives the text "null"; only shortURL and videoURLMobile are
     * checked against it. A null map throws NullPointerException, which escapes handleResponse and
     * reaches the catch in performRequest.
     */
    private static void updateAttachment(ChatMessage message, HashMap value) {
        message.attachment.name = value.get("id") + "";
        String shortUrl = value.get("shortURL") + "";
        if ((!shortUrl.equalsIgnoreCase("null")) && (shortUrl.length() != 0)) {
            message.attachment.description = "" + value.get("shortURL");
        }
        message.caption = "" + value.get("mlink");
        message.attachment.fileName = "" + value.get("fileName");
        message.attachment.rating = "" + value.get("contentType");
        String previewURL2 = "" + value.get("previewURL2");
        if (previewURL2 != null && previewURL2.length() != 0) {
            message.attachment.summary = previewURL2;
        }
        if(value.containsKey("videoURLMobile"))
        {
            String videoURL = "" + value.get("videoURLMobile");
            if(videoURL.length() != 0 && !videoURL.equalsIgnoreCase("null"))
                message.attachment.shareLink = videoURL;
        }
        message.attachment.pageIndex = 2;
        // flags2 and modifiedAt change only when the message has no attachments list or an empty
        // one.
        if (message.attachments == null || message.attachments.size() == 0) {
            message.flags2 = 2;
            message.modifiedAt = System.currentTimeMillis();
        }
        // Keyed by the server id just stored in attachment.name.
        DocumentCache.itemsById.put(message.attachment.name, message.attachment);
    }

	/**
	 * Applies a success reply in two stages: invalidConversation entries remove messages and list
	 * the affected conversations, then each entry of conversations matches its attachments to
	 * local messages. A JSONException, including a missing conversations key, is only logged, so
	 * appendSummary is not called; other runtime exceptions go on to performRequest.
	 */
	@SuppressWarnings("rawtypes")
	private void handleResponse(String response) {
		try {
			JSONObject conversationResponse = new JSONObject(response);
			if (conversationResponse.has("invalidConversation")) {
				// A non-array value here throws ClassCastException, which this method does not
				// catch.
				JSONArray invalidConversationJSONArray = (JSONArray) conversationResponse
						.get("invalidConversation");
				if (invalidConversationJSONArray != null) {
					ArrayList invalidConversationArrayListMap = new ArrayList();
					fillListFromJson(invalidConversationArrayListMap,
							invalidConversationJSONArray);
					// Created only on this path, so invalidConversationIds stays null for replies
					// without invalidConversation.
					invalidConversationIds = new StringBuffer();
					ArrayList affectedConversationIds = new ArrayList();
					for (int l = 0; l <= invalidConversationArrayListMap.size() - 1; l++) {
						HashMap invalidConversationHashMap = (HashMap) invalidConversationArrayListMap
								.get(l);

						String invalidConversationId = "" + 
						        invalidConversationHashMap.get("conversationId");
						String invalidClientMsgId = ""
								+ invalidConversationHashMap.get("clientMsgId");
						// Keeps each conversation id once, in first-seen order, for the name2 list
						// built below.
						if (!affectedConversationIds
								.contains(invalidConversationId)) {
							affectedConversationIds
									.add(invalidConversationId);
						}
						Folder invalidConversationObject = findConversation(invalidConversationId);
						if (invalidConversationObject != null) {
							invalidConversationObject.items
									.remove(invalidClientMsgId);

							// Drops the whole pending entry stored under the conversation's name,
							// not just the one message.
							pendingAttachments
									.remove(invalidConversationObject.name);
							if (invalidConversationObject.cover != null
									&& invalidConversationObject.cover.name
											.equals(invalidClientMsgId)
									&& invalidConversationObject.items.size() > 1) {
								invalidConversationObject.cover = invalidConversationObject.items
										.get(invalidConversationObject.items
												.size() - 1);
								invalidConversationObject
										.updatedAt = invalidConversationObject.cover.modifiedAt;
							}
						}

					}

					
						// Builds the comma list in first-seen order: conversations with name2 "A"
						// and "B" give "A,B"; ids no longer found are skipped without leaving an
						// empty slot.
						for (int j = 0; j < affectedConversationIds.size(); j++) {
							Folder invalidConversation = findConversation((String) affectedConversationIds
											.get(j));
							if (invalidConversation == null) {
								continue;
							}
							if (invalidConversationIds.length() == 0) {
								invalidConversationIds
										.append(invalidConversation.name2);
							} else {
								invalidConversationIds.append(",");
								invalidConversationIds
										.append(invalidConversation.name2);
							}
						}
					
				}
			}
			JSONArray conversationJSONArray = (JSONArray) conversationResponse
					.get("conversations");
			ArrayList conversationArrayListMap = new ArrayList();
			fillListFromJson(conversationArrayListMap, conversationJSONArray);
			HashMap attachmentMap = new HashMap();
			for (int l = 0; l <= conversationArrayListMap.size() - 1; l++) {
			    
				HashMap conversationMap = (HashMap) conversationArrayListMap
						.get(l);

				String conversationId = "" + conversationMap.get("conversationId");

				
				Folder conversation = findConversation(conversationId);
				if (conversation != null) {                
					// attachments must be present; a missing list throws NullPointerException out
					// of this method.
					ArrayList attachments = (ArrayList) conversationMap
							.get("attachments");
					ArrayList attachmentArray = new ArrayList();
					for (int cd = 0; cd < attachments.size(); cd++) {
						HashMap attachmentMap2 = (HashMap) attachments.get(cd);
						HashMap attachment = (HashMap) attachmentMap2
								.get("attachment");

						// msgId stays null when the entry has none, and the matched message's name
						// is then set to null.
						String msgId = null;
						if (attachmentMap2.get("msgId") != null) {
							msgId = "" + attachmentMap2.get("msgId");
						}
						// Entries without clientMsgId are skipped; the client id is the only key
						// used to find the local message.
						if (attachmentMap2.get("clientMsgId") != null) {
							String clientMsgId = ""
									+ attachmentMap2.get("clientMsgId");

							ChatMessage chItem = (ChatMessage) conversation
									.findItem(clientMsgId);
							if (chItem != null) {
							    // The client id is swapped for the server id before
							    // runInBackground and updateAttachment see the message.
							    chItem.name = msgId;
	                            Utility.runInBackground(chItem, conversation.name, context);
	                            updateAttachment(chItem, attachment);
							} else {
							    // Fallback when the conversation does not hold the message: every
							    // pending message under this conversation id whose name equals the
							    // client id, ignoring case, is updated.
							    ArrayList<ChatMessage> attachmentList = pendingAttachments.get(conversationId);
							    int size = attachmentList == null ? 0 : attachmentList.size();
								for (int i = 0; i < size; i++) {
									ChatMessage siFeedObject = attachmentList.get(i);
									if (siFeedObject.name
											.equalsIgnoreCase(clientMsgId)) {
										updateAttachment(siFeedObject, attachment);
									}
								}
							}
						}
					}
					attachmentMap.put(conversationId, attachmentArray);
				}
			}
			// Called once per handled reply with the shared pending map and the id list, which may
			// be null.
			listener.appendSummary(pendingAttachments, invalidConversationIds);
		} catch (JSONException e) {
			ErrorLogger.logError(e);
		}
	}
}
