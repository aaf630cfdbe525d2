/*
 * Stores chat messages per conversation in an SQLite table, with each body encrypted to Base64 by
 * the passed AesCipher and kept as plain text when encryption throws. Attachment details go into a
 * separate attachment table linked by att_id. addMessage inserts a row and falls back to
 * updateMessage on a constraint failure, and updateMessage rewrites the row matched by message id
 * along with its attachment row. loadMessages reads a conversation newest first, deletes rows
 * whose ack state or workflow count marks them for removal, then decrypts the rest and joins them
 * with attachments from AttachmentTable2. Deleting messages also removes their attachment rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.Engage;
import com.ms.engage.utils.UiUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Holds only static members; the public column constants are the keys a ContentValues passed to
 * updateMessageValues or updateAttachments has to use.
 */
public final class MessageTable implements BaseColumns{
    public static final String TABLE_LABEL="MessageTable";
    public static final String TABLE_NAME="message_table";
    public static final String ID="id";
    public static final String DATA="data";
    public static final String TYPE="type";
    public static final String ATT_ID="att_id";
    public static final String ACK="ack";
    public static final String FROM_USER_NAME="from_user_name";
    public static final String CONV_ID="conv_id";
    public static final String TIME="time";
    public static final String SENDER="sender";
    public static final String PLATFORM="platform";

    public static final String MSG_ACK_TYPE = "msg_ack_type";
    public static final String EXTERNAL_TITLE = "external_title";
    public static final String INTEGRATION_URL = "integration_url";
    public static final String MESSAGE_SUB_TYPE = "message_sub_type";
    public static final String WORKFLOW_PARTICIPANTS_COUNT = "workflow_participants_count";
    public static final String HAVE_I_ACKED = "have_i_acked";

    public static final int VERSION=11;
    public static final int PAGE_SIZE=10;
    /**
     * Row limit of one older-page query in queryMessagesPage, appended to the SQL as LIMIT 10.
     */
    public static final int MAX_PAGE_SIZE=10;

    /*Message Table*/
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    public static long addMessage(SQLiteDatabase Sdb, final String convId, final byte[] bytes, final String id, final String sender, final String type,
                         final String platform, final long time, final String fromUserName, final DocumentItem item, final int ack,
                         final int msg_ack_type, boolean isAckedByMe, AesCipher cipher, String external_title, String integration_url, String message_sub_type, int workflow_participants_count){
        long rowId=0;
        ContentValues contentvalues=new ContentValues();

        contentvalues.put(SENDER, sender);
        contentvalues.put(ID, id);
        contentvalues.put(CONV_ID, convId);
        contentvalues.put(TYPE, type);
        contentvalues.put(PLATFORM, platform);
        contentvalues.put(TIME, time);
        contentvalues.put(FROM_USER_NAME,fromUserName);
        contentvalues.put(MSG_ACK_TYPE, msg_ack_type);
        contentvalues.put(EXTERNAL_TITLE, external_title);
        contentvalues.put(MESSAGE_SUB_TYPE, message_sub_type);
        contentvalues.put(INTEGRATION_URL, integration_url);
        contentvalues.put(HAVE_I_ACKED, isAckedByMe?1:0);
        contentvalues.put(WORKFLOW_PARTICIPANTS_COUNT, workflow_participants_count);
        contentvalues.put(ACK, ack);
        // An attachment without an id gets one from the current time in milliseconds, written back
        // into item so the message's ATT_ID and the attachment row's att_id below are the same
        // value.
        if(item!=null){
            if(item.id==null || "".equals(item.id)){
                item.id = ""+ System.currentTimeMillis();
            }

            contentvalues.put(ATT_ID, item.id);

        }else{
            // An empty ATT_ID means no attachment; loadMessages skips the attachment lookup when
            // it reads "".
            contentvalues.put(ATT_ID, "");
        }
        boolean encDone=false;
        try {
            // On any of the listed crypto exceptions encDone stays false, and the raw bytes are
            // stored as text in the platform charset; loadMessages reads such rows back as-is when
            // decryption fails.
            String encVal=cipher.encryptToBase64(bytes);
            contentvalues.put(DATA, encVal);
            encDone=true;

        } catch (InvalidKeyException e){
            ErrorLogger.logException(e);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.logException(e);
        } catch (NoSuchPaddingException e) {
            ErrorLogger.logException(e);
        } catch (IllegalBlockSizeException e) {
            ErrorLogger.logException(e);
        } catch (BadPaddingException e) {
            ErrorLogger.logException(e);
        } catch (InvalidAlgorithmParameterException e) {
            ErrorLogger.logException(e);
        }
        if(!encDone){
            contentvalues.put(DATA, new String(bytes));
        }

        try{
            // insertOrThrow, not insert, so a constraint failure surfaces as
            // SQLiteConstraintException and is routed to updateMessage instead of being returned
            // as -1.
            rowId=Sdb.insertOrThrow(TABLE_NAME, null, contentvalues);
            // The attachment row is written only after the message insert succeeded, so a failed
            // message insert leaves no attachment behind.
            if(item!=null){
                final String att_time = String.valueOf(time);
                final String att_id   = item.id;
                final String att_name = item.name;
                final String download_url = item.downloadUrl;
                final String view_url = item.previewUrl;
                // Size and flags are stored as text, e.g. a size of 2048 becomes "2048" and a true
                // isFolder becomes "true".
                final String att_size = "" + item.size;
                final String att_type = item.type;
                final String is_folder = ""+item.isFolder;
                final String is_favstring = ""+item.isFavString;
                final String is_comment_enabled = ""+item.isCommentEnabled;

                ContentValues values=new ContentValues();
                values.put("conv_id", convId);
                values.put("att_id", att_id);
                values.put("att_name", att_name);
                values.put("download_url", download_url);
                values.put("preview_url", view_url);
                values.put("message_time", att_time);
                values.put("att_size", att_size);
                values.put("message_sender", sender);
                values.put("att_type", att_type);
                values.put("from_user_name", fromUserName);
                values.put("isfolder", is_folder);
                values.put("isfav_string", is_favstring);
                values.put("iscomment_enabled", is_comment_enabled);
                // The ack is copied into the attachment row because deleteUnpersisted filters
                // attachment rows by this column.
                values.put("ack", ack);
                // Plain insert returns -1 on failure instead of throwing, and its result isn't
                // used, so rowId still holds the message row id.
                Sdb.insert("ma_attachment_table", null, values);

            }
        }catch(SQLiteConstraintException e){
            // the message already exists, so update it instead
            rowId = updateMessage(Sdb, convId, bytes, id, sender, type, platform, time, fromUserName, item, ack, msg_ack_type, isAckedByMe, cipher, external_title, integration_url, message_sub_type, workflow_participants_count);

        }catch (Exception e){
            // Any failure other than a constraint violation, including one from the attachment
            // insert, is logged and reported as -1.
            ErrorLogger.logException(e);
            rowId = -1;
        }
        // After an insert this is the new row id. After the constraint path it is the number of
        // rows updateMessage changed. Any other failure gives -1.
        return rowId;
    }

    /**
     * A chat message's row from its own fields, written through addMessage: the body is the data,
     * its kind and platform (type and priority, numbers as text) and its time the type, platform
     * and time columns that loadMessages reads back, the category the ack type and the send state
     * (flags2) the ack. The table has no column for the attachment url and type or the reply id.
     */
    public static long insertMessage(SQLiteDatabase Sdb, String convId, String sender, String id, String body, String type,
                                     String platform, String fromUserName, long time, int msgAckType, int ack, String attachmentUrl,
                                     int attachmentType, AesCipher cipher, String externalTitle, String integrationUrl,
                                     String messageSubType, String replyToId) {
        // Passes no DocumentItem, isAckedByMe false and a participant count of 0, so the row gets
        // an empty ATT_ID and no attachment row is written.
        return addMessage(Sdb, convId, body.getBytes(), id, sender, type, platform, time, fromUserName, null, ack, msgAckType,
                false, cipher, externalTitle, integrationUrl, messageSubType, 0);
    }

    /** The same row as insertMessage, rewritten through updateMessage. */
    public static long updateMessage(SQLiteDatabase Sdb, String convId, String sender, String id, String body, String type,
                                     String platform, String fromUserName, long time, int msgAckType, int ack, String attachmentUrl,
                                     int attachmentType, AesCipher cipher, String externalTitle, String integrationUrl,
                                     String messageSubType, String replyToId) {
        // Returns the number of rows whose id matched, so 0 means no stored message had this id.
        return updateMessage(Sdb, convId, body.getBytes(), id, sender, type, platform, time, fromUserName, null, ack, msgAckType,
                false, cipher, externalTitle, integrationUrl, messageSubType, 0);
    }

    /**
     * Rewrites every column except ID in rows whose ID matches; conv_id isn't in the WHERE clause,
     * so the row takes on convId as well. Returns the number of message rows changed.
     */
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    public static long updateMessage(SQLiteDatabase Sdb, final String convId, final byte[] bytes, final String id, final String sender, final String type,
                          final String platform, final long time, final String fromUserName, final DocumentItem item, final int ack,
                          final int msg_ack_type, boolean isAckedByMe, AesCipher cipher, String external_title, String integration_url, String message_sub_type, int workflow_participants_count){
        ContentValues contentvalues=new ContentValues();
        contentvalues.put(SENDER, sender);
        contentvalues.put(CONV_ID, convId);
        contentvalues.put(TYPE, type);
        contentvalues.put(PLATFORM, platform);
        contentvalues.put(TIME, time);
        contentvalues.put(FROM_USER_NAME,fromUserName);
        contentvalues.put(MSG_ACK_TYPE, msg_ack_type);
        contentvalues.put(EXTERNAL_TITLE, external_title);
        contentvalues.put(MESSAGE_SUB_TYPE, message_sub_type);
        contentvalues.put(INTEGRATION_URL, integration_url);
        contentvalues.put(HAVE_I_ACKED, isAckedByMe?1:0);
        contentvalues.put(WORKFLOW_PARTICIPANTS_COUNT, workflow_participants_count);
        contentvalues.put(ACK, ack);
        // Same id generation as addMessage, so a freshly made attachment id is written into both
        // the message row and item.
        if(item!=null){
            if(item.id==null || "".equals(item.id)){
                item.id = ""+ System.currentTimeMillis();
            }
            contentvalues.put(ATT_ID, item.id);
            final String att_time = String.valueOf(time);
            final String att_id   = item.id;
            final String att_name = item.name;
            final String download_url = item.downloadUrl;
            final String view_url = item.previewUrl;
            final String att_size = "" + item.size;
            final String att_type = item.type;
            final String is_folder = ""+item.isFolder;
            final String is_favstring = ""+item.isFavString;
            final String is_comment_enabled = ""+item.isCommentEnabled;
            // The attachment row is updated before the message row and regardless of the message
            // update's result; att_id is only used in the WHERE clause, and no attachment row is
            // created when none has that att_id.
            ContentValues values=new ContentValues();
            values.put("conv_id", convId);
            values.put("att_name", att_name);
            values.put("download_url", download_url);
            values.put("preview_url", view_url);
            values.put("message_time", att_time);
            values.put("att_size", att_size);
            values.put("message_sender", sender);
            values.put("message_sender", sender);
            values.put("att_type", att_type);
            values.put("from_user_name", fromUserName);
            values.put("isfolder", is_folder);
            values.put("isfav_string", is_favstring);
            values.put("iscomment_enabled", is_comment_enabled);
            values.put("ack", ack);
            //update AttachmentTable
            Sdb.update("ma_attachment_table", values, "att_id=?", new String[] {att_id});
        }else{
            contentvalues.put(ATT_ID, "");
        }
        boolean encDone=false;
        try {
            String encVal=cipher.encryptToBase64(bytes);
            contentvalues.put(DATA, encVal);
            encDone=true;

        } catch (InvalidKeyException e){
            ErrorLogger.logException(e);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.logException(e);
        } catch (NoSuchPaddingException e) {
            ErrorLogger.logException(e);
        } catch (IllegalBlockSizeException e) {
            ErrorLogger.logException(e);
        } catch (BadPaddingException e) {
            ErrorLogger.logException(e);
        } catch (InvalidAlgorithmParameterException e) {
            ErrorLogger.logException(e);
        }
        if(!encDone){
            contentvalues.put(DATA, new String(bytes));
        }
        // String.valueOf turns a null id into the text "null", which then matches only a row whose
        // id is that text.
        return Sdb.update(TABLE_NAME, contentvalues, ID + "=?", new String[] {String.valueOf(id)});
    }

    /**
     * Looks up the ATT_ID of the message matched by conversation and id, then applies values to
     * each attachment row in that conversation with that att_id. Failures are logged, not thrown.
     */
    public static void updateAttachments(SQLiteDatabase Sdb, String convId, String id, ContentValues values) {
        Cursor mCursor = null;
        try {
            mCursor = Sdb.query(TABLE_NAME, new String[] {
                    MessageTable.ATT_ID }, MessageTable.CONV_ID + "=? AND " + MessageTable.ID + "=?", new String[] {String.valueOf(convId), String.valueOf(id)}, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    String att_id = mCursor.getString(mCursor.getColumnIndex(MessageTable.ATT_ID));
                    Sdb.update("ma_attachment_table", values, "conv_id=? AND att_id=?", new String[] {String.valueOf(convId), String.valueOf(att_id)});
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            mCursor.close();
        }
    }


    /**
     * Every column of every message in one conversation, in no set order.
     */
    private static Cursor queryByConversation(SQLiteDatabase Sdb,String convId) {
        return Sdb.query( TABLE_NAME
                , new String[] { SENDER,ID,CONV_ID,DATA,TYPE,PLATFORM,TIME,FROM_USER_NAME, ATT_ID, ACK, MSG_ACK_TYPE, HAVE_I_ACKED, EXTERNAL_TITLE, INTEGRATION_URL, MESSAGE_SUB_TYPE, WORKFLOW_PARTICIPANTS_COUNT}
                , MessageTable.CONV_ID + "=?", new String[] {String.valueOf(convId)}, null, null, null, null);
    }
    /**
     * With a nonzero time, returns at most MAX_PAGE_SIZE rows strictly older than time, newest
     * first; with time 0 it returns the whole conversation newest first. ORDER BY and LIMIT are
     * appended to the selection string because the query's orderBy and limit arguments are null.
     * Example: time 5000 gives up to 10 rows with TIME below 5000.
     */
    private static Cursor queryMessagesPage(SQLiteDatabase Sdb, String convId, long time) {
        Cursor c=Sdb.query(TABLE_NAME, new String[] { "count(*)" }, null, null, null, null, null);
        c.moveToFirst();
        int totalMessagesToFetch = c.getInt(0);
        c.close();

        if(time != 0)
            return Sdb.query(TABLE_NAME
                    , new String[] { SENDER,ID,CONV_ID,DATA,TYPE,PLATFORM,TIME,FROM_USER_NAME, ATT_ID, ACK, MSG_ACK_TYPE, HAVE_I_ACKED, EXTERNAL_TITLE, INTEGRATION_URL, MESSAGE_SUB_TYPE, WORKFLOW_PARTICIPANTS_COUNT},
                    MessageTable.CONV_ID + "=? AND " + MessageTable.TIME + " < '" + time + "' ORDER BY " + MessageTable.TIME + " DESC LIMIT " + MAX_PAGE_SIZE, new String[] {String.valueOf(convId)}, null, null, null, null);
        else
            return Sdb.query(TABLE_NAME
                    , new String[] { SENDER,ID,CONV_ID,DATA,TYPE,PLATFORM,TIME,FROM_USER_NAME, ATT_ID, ACK, MSG_ACK_TYPE, HAVE_I_ACKED, EXTERNAL_TITLE, INTEGRATION_URL, MESSAGE_SUB_TYPE, WORKFLOW_PARTICIPANTS_COUNT},
                    MessageTable.CONV_ID + "=? " + "ORDER BY " + MessageTable.TIME + " DESC ", new String[] {String.valueOf(convId)}, null, null, null, null);
    }

    /**
     * Builds the displayable message list for one conversation, newest first. Rows that qualify
     * for removal are deleted from the database during the pass, so a load can shrink the table.
     */
    public static ArrayList<ChatMessage> loadMessages(SQLiteDatabase Sdb,final String convId,AesCipher cipher, Context context) {

        // Attachments are loaded into a map keyed by att_id before the rows are read, so each
        // message does a map lookup instead of its own query.
        HashMap<String, DocumentItem> documentItemHashMap = AttachmentTable2.loadAttachments(Sdb, convId, context);
        ArrayList<ChatMessage> messages = new ArrayList<>();

        Cursor cMsg;
        Cursor c=Sdb.query(TABLE_NAME, new String[] { "count(*)" }, null, null, null, null, null);
        c.moveToFirst();
        int totalMessagesToFetch = c.getInt(0);
        c.close();

        // ORDER BY is part of the selection string; the result is newest first by TIME.
        cMsg = Sdb.query( TABLE_NAME
        , new String[] { SENDER,ID,CONV_ID,DATA,TYPE,PLATFORM,TIME,FROM_USER_NAME, ATT_ID, ACK, MSG_ACK_TYPE, HAVE_I_ACKED, EXTERNAL_TITLE, INTEGRATION_URL, MESSAGE_SUB_TYPE, WORKFLOW_PARTICIPANTS_COUNT}
        , MessageTable.CONV_ID + "=? " +  "ORDER BY " + MessageTable.TIME + " DESC "
        , new String[] {String.valueOf(convId)}, null, null, null, null);

        // The cached folder may be null; it then skips the workflow-count deletion check and is
        // not attached to messages.
        Folder fl = ConversationCache.getInstance().conversations.get(convId);

        if (cMsg != null) {
            if (cMsg.getCount() > 0) {
                cMsg.moveToFirst();
                do {
                    String sender = cMsg.getString(cMsg.getColumnIndex(SENDER));
                    String id = cMsg.getString(cMsg.getColumnIndex(ID));
                    String type = cMsg.getString(cMsg.getColumnIndex(MessageTable.TYPE));
                    String platform = cMsg.getString(cMsg.getColumnIndex(PLATFORM));
                    long time = cMsg.getLong(cMsg.getColumnIndex(TIME));
                    String fromUserName=cMsg.getString(cMsg.getColumnIndex(FROM_USER_NAME));
                    String att_id = cMsg.getString(cMsg.getColumnIndex(ATT_ID));
                    String integrationUrl = cMsg.getString(cMsg.getColumnIndex(INTEGRATION_URL));
                    String externalTitle = cMsg.getString(cMsg.getColumnIndex(EXTERNAL_TITLE));
                    String message_sub_type = cMsg.getString(cMsg.getColumnIndex(MESSAGE_SUB_TYPE));
                    int workflowParticipantCount = cMsg.getInt(cMsg.getColumnIndex(WORKFLOW_PARTICIPANTS_COUNT));
                    int ack = cMsg.getInt(cMsg.getColumnIndex(ACK));
                    int msg_ack_type = cMsg.getInt(cMsg.getColumnIndex(MSG_ACK_TYPE));
                    int isAckedByMe = cMsg.getInt(cMsg.getColumnIndex(HAVE_I_ACKED));

                    if(ack == 0 || ack == 4 || ack == 1) { // messages in these ack states are deleted instead of shown
                        deleteMessage(Sdb, convId, id);
                        // continue inside a do-while jumps to the moveToNext() test, so the loop
                        // moves on to the next row instead of ending.
                        continue;
                    }

                    // && binds tighter than ||, so this reads as read-only with count equal to
                    // rank, or not read-only with count 1; e.g. a read-only folder with rank 5
                    // drops a type-3 row whose count is 5.
                    if(fl != null && msg_ack_type == 3 && (fl.readOnly && workflowParticipantCount == fl.rank || !fl.readOnly && workflowParticipantCount == 1)) { // delete the message once its participant count is reached
                        deleteMessage(Sdb, convId, id);
                        continue;
                    }

                    //Now decrypt data
                    String decrStr="";
                    boolean decDone = false;
                    // The broad Exception catch also covers failures outside the crypto
                    // exceptions, such as bad Base64, so any failed decryption falls back to the
                    // stored text.
                    try {
                        String encData = cMsg.getString(cMsg.getColumnIndex(DATA));
                        decrStr = cipher.decryptFromBase64(encData);
                        decDone = true;
                    } catch (InvalidKeyException e) {
                        ErrorLogger.logException(e);
                    } catch (NoSuchAlgorithmException e) {
                        ErrorLogger.logException(e);
                    } catch (NoSuchPaddingException e) {
                        ErrorLogger.logException(e);
                    } catch (IllegalBlockSizeException e) {
                        ErrorLogger.logException(e);
                    } catch (BadPaddingException e) {
                        ErrorLogger.logException(e);
                    } catch (InvalidAlgorithmParameterException e) {
                        ErrorLogger.logException(e);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                    if(!decDone){
                        decrStr =cMsg.getString(cMsg.getColumnIndex(DATA));
                    }
                    // Bytes use the platform default charset, the same one addMessage used to turn
                    // the body into bytes.
                    byte[] decBytes = decrStr.getBytes();
                    // Type and platform must be stored as decimal text within byte range, e.g.
                    // "3"; Byte.parseByte throws NumberFormatException otherwise, and nothing in
                    // the loop catches it.
                    ChatMessage message = new ChatMessage(sender,id,decBytes,Byte.parseByte(type),Byte.parseByte(platform),time,fromUserName);
                    message.ack = ack;
                    message.msgAckType = msg_ack_type;
                    // External info is set only when both title and URL are non-empty; the URL
                    // goes in first and the title in fourth.
                    if(externalTitle.length()!=0 && integrationUrl.length()!=0) {
                        StringQuad ext=new StringQuad();
                        ext.fourth =externalTitle;
                        ext.first =integrationUrl;
                        message.externalInfo= ext;
                    }
                    try {

                        // A sub type that isn't byte-range decimal text, or is null, is logged and
                        // subType keeps its default.
                        message.subType =Byte.valueOf(message_sub_type);
                    } catch (Exception e){
                        ErrorLogger.logException(e);
                    }
                    message.isAckedByMe = isAckedByMe==1;
                    message.workflowParticipantsCount = workflowParticipantCount;
                    // Any message with a nonzero ack type sent by the logged-in user counts as
                    // acked by me, whatever the stored flag says.
                    if(message.msgAckType != 0 && sender.equals(Engage.loggedInUserId))
                        message.isAckedByMe = true;

                    DocumentItem item = null;
                    // An empty att_id skips the lookup; a non-empty id missing from the map also
                    // leaves item null, and the message is classified as a plain message.
                    if (!att_id.equals("")) {
                        item = documentItemHashMap.get(att_id);
                    }
                    if(item != null) {
                        message.attachment=item;
                        UiUtils.classifyAttachment(message);
                    }else
                        UiUtils.classifyMessage(message);

                    if(fl!=null)
                        message.folder=fl;

                    // Every loaded message gets state 1.
                    message.state=1;
                    messages.add(message);
                } while (cMsg.moveToNext());
            }
            cMsg.close();
        }

        return messages;
    }

    /**
     * Empties the message table and the whole attachment table across all conversations.
     */
    public static void clearAll(SQLiteDatabase mDb2) {
        mDb2.execSQL("DELETE FROM " + MessageTable.TABLE_NAME);
        mDb2.execSQL("DELETE FROM ma_attachment_table");
    }
    public static void deleteConversation(SQLiteDatabase mDb2,String conv_id) {
        mDb2.execSQL("DELETE FROM " + MessageTable.TABLE_NAME +" WHERE "+MessageTable.CONV_ID+"=?", new Object[] {String.valueOf(conv_id)});
        // Attachments are removed per conversation through AttachmentTable2 after the message
        // rows.
        AttachmentTable2.deleteByConversation(mDb2, conv_id);

    }
    /**
     * ids is a comma-separated list; each non-empty trimmed token becomes one bound ? placeholder,
     * with surrounding quotes removed. Example: ids "'a', \"b\",,c" gives args [conv_id, a, b, c]
     * and "in ( ?,?,? )".
     */
    public static void deleteMessages(SQLiteDatabase mDb2,String conv_id, String ids) {
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(conv_id));
        StringBuilder placeholders = new StringBuilder();
        if (ids != null) {
            for (String token : ids.split(",")) {
                String trimmed = token.trim();
                if (trimmed.length() == 0) {
                    continue;
                }
                if (placeholders.length() > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                args.add(unquoteListValue(trimmed));
            }
        }
        mDb2.execSQL("DELETE FROM " + MessageTable.TABLE_NAME +" WHERE "+MessageTable.CONV_ID+"=? AND "+MessageTable.ID+" in "+" ( "+placeholders+" )", args.toArray());
        // Starts at index 1 because args[0] is the conversation id, not a message id.
        for (int i = 1; i < args.size(); i++) {
            AttachmentTable2.deleteByMessage(mDb2, conv_id, args.get(i));
        }
    }

    /**
     * Strips one pair of matching single or double quotes and collapses doubled inner quotes, e.g.
     * 'it''s' becomes it's. Values shorter than 2 characters or with mismatched ends come back
     * unchanged.
     */
    private static String unquoteListValue(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            if ((first == '\'' || first == '"') && value.charAt(value.length() - 1) == first) {
                String quote = String.valueOf(first);
                return value.substring(1, value.length() - 1).replace(quote + quote, quote);
            }
        }
        return value;
    }

    public static void deleteUnpersisted(SQLiteDatabase mDb2,String conv_id) {
        // Deletes the conversation's rows whose ack isn't 4; a NULL ack makes the comparison NULL,
        // so such rows stay. The trailing OR 0 is false and leaves the condition unchanged.
        mDb2.delete(MessageTable.TABLE_NAME, MessageTable.CONV_ID + "=? AND ("+ACK + "!=4 OR 0)", new String[] {String.valueOf(conv_id)});
        // Without parentheses AND binds first, and OR 0 adds nothing, so this removes attachment
        // rows of the conversation whose ack isn't 4.
        mDb2.execSQL("DELETE FROM ma_attachment_table WHERE conv_id=? AND "+ACK+"!=4 OR 0", new Object[] {String.valueOf(conv_id)});
    }
    public static void deleteMessage(SQLiteDatabase mDb2,String conv_id,String id) {
        mDb2.delete(MessageTable.TABLE_NAME, MessageTable.CONV_ID + "=? AND "+ ID +"=?", new String[] {String.valueOf(conv_id), String.valueOf(id)});
        AttachmentTable2.deleteByMessage(mDb2,conv_id,id);
    }
    /**
     * Applies values to the one message matched by conversation and id; the keys must be column
     * names such as ACK.
     */
    public static void updateMessageValues(SQLiteDatabase mDb2, String convId, String id, ContentValues values){

        mDb2.update(MessageTable.TABLE_NAME, values, MessageTable.CONV_ID + "=? AND "+ MessageTable.ID+"=?", new String[] {String.valueOf(convId), String.valueOf(id)});
    }
    /**
     * Deletes the message only when a row with this conversation and id has ack type 3; the count
     * query checks this without loading the row.
     */
    public static void deleteAckedMessage(SQLiteDatabase mDb2,String conv_id,String id) {
        Cursor mCursor = mDb2.query(MessageTable.TABLE_NAME,
                new String[] {"count(*)" }, MessageTable.CONV_ID + "=? AND "+ MessageTable.ID+"=? AND "+MessageTable.MSG_ACK_TYPE+"='3'", new String[] {String.valueOf(conv_id), String.valueOf(id)}, null, null, null, null);
        mCursor.moveToFirst();
        int count = mCursor.getInt(0);
        mCursor.close();
        if(count!=0) {
            deleteMessage(mDb2, conv_id, id);
            AttachmentTable2.deleteByMessage(mDb2, conv_id, id);
        }
    }
}
