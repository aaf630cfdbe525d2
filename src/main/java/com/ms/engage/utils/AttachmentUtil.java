package com.ms.engage.utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Engage;
import com.ms.engage.ui.AttachmentDownloadView;

import unnamed.ChatDataManager;
import unnamed.DownloadedAttachmentTable;
import unnamed.PulseDatabaseHelper;

/**
 * Downloads of a message's general (document) attachment.
 */
public final class AttachmentUtil {

    private AttachmentUtil() {
    }

    /** Records the attachment as downloaded in the local database, once. */
    public static void checkAndAddItemInLocalDB(String attachmentId) {
        synchronized (ChatDataManager.lockS) {
            PulseDatabaseHelper helper = new PulseDatabaseHelper(Engage.appContext);
            SQLiteDatabase db = helper.getWritableDatabase();
            android.database.Cursor cursor = db.query(DownloadedAttachmentTable.tableName, new String[]{DownloadedAttachmentTable.attachmentIdColumn},
                    DownloadedAttachmentTable.attachmentIdColumn + " = ?", new String[]{attachmentId}, null, null, null);
            boolean stored = cursor.moveToFirst();
            cursor.close();
            if (!stored) {
                DownloadedAttachmentTable.insertAttachment(db, attachmentId, "", "", "", 0, "", System.currentTimeMillis());
            }
            db.close();
        }
    }

    /** Opens the download view of a document, which downloads and shows it. */
    public static void processDownLoadGeneralAttachment(String documentId, Context context, String feedId) {
        Intent intent = new Intent(context, AttachmentDownloadView.class);
        intent.putExtra("doc_id", documentId);
        intent.putExtra("FROM_LINK", true);
        if (feedId != null) {
            intent.putExtra("feedID", feedId);
        }
        context.startActivity(intent);
    }
}
