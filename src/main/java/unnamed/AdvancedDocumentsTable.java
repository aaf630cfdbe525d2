/*
 * Keeps a SQLite table of documents and folders in step with the in-memory DocumentCache, in both
 * directions. insertDocument and insertFolder flatten cache items into rows through
 * insertOrUpdateDocument, which updates by document id when the insert hits a constraint.
 * reloadCache walks every row and rebuilds the cache, linking each folder and document to its
 * parent folder by parent id. Several columns hold fields whose names differ from the column
 * names, and boolean fields are stored as "Y"/"N" text. The remaining methods are targeted updates
 * and deletes keyed on the document id or the parent id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Static-only helper for the table; implementing BaseColumns supplies the _ID row-id column used
 * by queryById, queryAll and getIdByDocumentId.
 */
public final class AdvancedDocumentsTable implements BaseColumns {
    /**
     * Every query, insert, update and delete below targets this table.
     */
    public static final String TABLE_NAME = "advanced_documents_table";

    // Document table columns
    public static final String FEED_ID        = "document_id";
    /**
     * For folders this column stores folderType, and reloadCache reads it back into folderType;
     * document rows always get an empty string here.
     */
    public static final String FOLDER_ID      = "conversation_id";
    public static final String NAME           = "name";
    public static final String PATH           = "localStoragePath";
    public static final String TYPE           = "type";
    public static final String MESG           = "message";
    /**
     * This and the other flag columns (IS_DOWNLOADED, IS_FAVOURITE, IS_EXPLORED, IS_COLL_ENABLED,
     * CAN_UPLOAD) are written as "Y" or "N"; readers test equals("Y"), so any other stored value
     * reads as false.
     */
    public static final String IS_FOLDER      = "isFolder";
    /**
     * The value "0" marks a top-level item, and "-1000" is the marker written by markOrphaned and
     * matched by deleteOrphanDocs.
     */
    public static final String PARENT_DOC_ID  = "parentDocID";
    public static final String CONTENT_TYPE   = "contentType";
    public static final String DOC_FEED_ID    = "docFeedId";
    public static final String VERSION_NUMBER = "versionNumber";
    public static final String CARRIER_FEED_ID = "carrierFeedId";
    public static final String PREVIEW_IMG_URL = "preview_img_url";
    public static final String DOWNLOAD_URL   = "download_url";
    public static final String IS_DOWNLOADED  = "isDownloaded";
    public static final String IS_FAVOURITE   = "isFavourite";
    /**
     * For folders FILE_COUNT carries the folder's size and FOLDER_COUNT carries its fileCount;
     * reloadCache reverses the same mapping. Document rows get 0 in both.
     */
    public static final String FILE_COUNT     = "fileCount";
    public static final String FOLDER_COUNT   = "folderCount";
    /**
     * For folders this column carries isRoot; document rows always store "N".
     */
    public static final String IS_EXPLORED    = "isExplored";
    public static final String IS_COLL_ENABLED      = "isCollEnabled";
    public static final String CREATOR_ID     = "creator_id";
    public static final String SUBMISSION_DATE = "submission_date";
    public static final String UPLOADED_BY    = "uploaded_by";
    public static final String FOLLOWERS_COUNT = "followers_count";
    public static final String UPLOAD_ACCESS  = "upload_access";

    public static final String DOC_DESCRIPTION = "doc_description";
    public static final String DOC_TYPE = "doc_type";
    public static final String FOLDER_REL = "folder_rel";
    /**
     * CAN_UPLOAD carries a folder's isShared flag, and FOLDER_REL, declared just above, carries
     * the folder's label.
     */
    public static final String CAN_UPLOAD = "can_upload";
    public static final String MLINK_URL = "mlink_url";
    public static final String DOC_ROLE = "doc_role";

    /**
     * Shared writer behind insertDocument and insertFolder: every column is filled from the
     * arguments, so an update overwrites the whole row, not just changed fields.
     */
    private static long insertOrUpdateDocument(SQLiteDatabase db, String feedName, String previewImgUrl,
            String downloadUrl, String uploadedBy, String uploadAccess, int followersCount,
            String creatorId, String submissionDate, String folderId, String feedId,
            String filePath, String type, String message, boolean isFolder,
            String parentDocID, String contentType, String carrierGuid,
            String versionNumber, String carrierFeedId,
            boolean isDownloaded, boolean isFavourite, int fileCount, int folderCount,
            boolean isExplored, boolean isCollEnabled, String docDescription, String docType,
            String folderRel, boolean canUpload, String mlinkUrl, String docRole) {
    	ContentValues contentValues = new ContentValues();
        contentValues.put(DOC_DESCRIPTION, docDescription);
        contentValues.put(DOC_TYPE, docType);
        contentValues.put(FOLDER_REL, folderRel);
        // Booleans become "Y"/"N" text so reloadCache can compare them with equals("Y").
        contentValues.put(CAN_UPLOAD, canUpload ? "Y" : "N");
        contentValues.put(MLINK_URL, mlinkUrl);
        contentValues.put(DOC_ROLE, docRole);
    	contentValues.put(NAME, feedName);
        contentValues.put(PREVIEW_IMG_URL, previewImgUrl);
        contentValues.put(DOWNLOAD_URL, downloadUrl);
        contentValues.put(UPLOADED_BY, uploadedBy);
        contentValues.put(FOLLOWERS_COUNT, followersCount);
        contentValues.put(UPLOAD_ACCESS, uploadAccess);
        contentValues.put(CREATOR_ID, creatorId);
        contentValues.put(SUBMISSION_DATE, submissionDate);
    	// feedId is both the stored document id and the key the update fallback below matches on.
    	contentValues.put(FEED_ID, feedId);
        contentValues.put(FOLDER_ID, folderId);
    	contentValues.put(PATH, filePath);
    	contentValues.put(TYPE, type);
    	contentValues.put(MESG, message);
    	contentValues.put(IS_FOLDER, isFolder ? "Y" : "N");
    	contentValues.put(PARENT_DOC_ID, parentDocID);
    	contentValues.put(CONTENT_TYPE, contentType);
    	contentValues.put(DOC_FEED_ID, carrierGuid);
    	contentValues.put(VERSION_NUMBER, versionNumber);
    	contentValues.put(CARRIER_FEED_ID, carrierFeedId);
    	contentValues.put(IS_DOWNLOADED, isDownloaded ? "Y" : "N");
    	contentValues.put(IS_FAVOURITE, isFavourite ? "Y" : "N");
    	contentValues.put(FILE_COUNT, fileCount); 
    	contentValues.put(FOLDER_COUNT, folderCount);
    	contentValues.put(IS_EXPLORED, isExplored ? "Y" : "N");
    	contentValues.put(IS_COLL_ENABLED, isCollEnabled ? "Y" : "N");

    	long id;
    	try{ //try insert
    	    // insertOrThrow raises SQLiteConstraintException when a constraint is violated, for
    	    // example when the row for this document id already exists, which switches to the
    	    // update path.
    	    id = db.insertOrThrow(TABLE_NAME, null, contentValues);
        } catch (SQLiteConstraintException insertException) {
    	    //update on existing id
    	    id = db.update(TABLE_NAME, contentValues, FEED_ID + " = ?", new String[]{feedId});
        }
        // On insert this is the new row id; on the update path it is the number of rows changed,
        // so callers get 1 rather than a row id for an existing document.
        return id;
    }

    /**
     * Matches on currentId while the values carry FEED_ID = item.name, so the stored document id
     * can be changed: with currentId "12" and item.name "40", the row found by "12" ends up with
     * id "40". Returns the number of rows changed.
     */
    public static long updateDocument(SQLiteDatabase db, DocumentItem item, String currentId) {
        ContentValues contentValues = toContentValues(item);
        return db.update(TABLE_NAME, contentValues, FEED_ID + " = ?", new String[]{currentId});
    }

    /**
     * Builds a full row from a DocumentItem using the same field-to-column mapping as
     * insertDocument, except where noted below.
     */
    private static ContentValues toContentValues(DocumentItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DOC_DESCRIPTION, item.docDescription);
        contentValues.put(DOC_TYPE, item.docType);
        // Folder-only columns get fixed values here because a DocumentItem has no folder relation,
        // upload right, folder type or counts.
        contentValues.put(FOLDER_REL, "");
        contentValues.put(CAN_UPLOAD, "N");
        contentValues.put(MLINK_URL, item.mlinkUrl);
        contentValues.put(DOC_ROLE, item.docRole);
        contentValues.put(NAME, item.displayName);
        contentValues.put(PREVIEW_IMG_URL, item.summary);
        contentValues.put(DOWNLOAD_URL, item.description);
        contentValues.put(UPLOADED_BY, item.state);
        contentValues.put(FOLLOWERS_COUNT, item.priority);
        contentValues.put(UPLOAD_ACCESS, item.uploadAccess);
        contentValues.put(CREATOR_ID, item.creatorId);
        contentValues.put(SUBMISSION_DATE, item.submissionDate);
        // FEED_ID holds the document id here.
        contentValues.put(FEED_ID, item.name); //FEED_ID is document id here
        contentValues.put(FOLDER_ID, "");
        contentValues.put(PATH, item.filePath);
        contentValues.put(TYPE, item.type);
        contentValues.put(MESG, item.message);
        contentValues.put(IS_FOLDER, item.isFolder ? "Y" : "N");
        contentValues.put(PARENT_DOC_ID, item.parentDocId);
        contentValues.put(CONTENT_TYPE, item.rating);
        contentValues.put(DOC_FEED_ID, item.tag);
        contentValues.put(VERSION_NUMBER, item.sequence);
        contentValues.put(CARRIER_FEED_ID, item.label);
        // Unlike insertDocument, which writes isDeleted into this column, this path writes
        // fileExists.
        contentValues.put(IS_DOWNLOADED, item.fileExists ? "Y" : "N");
        contentValues.put(IS_FAVOURITE, item.isFavourite ? "Y" : "N");
        contentValues.put(FILE_COUNT, 0);
        contentValues.put(FOLDER_COUNT, 0);
        contentValues.put(IS_EXPLORED, "N");
        // IS_COLL_ENABLED stores isFavorite, a separate field from isFavourite, which goes to
        // IS_FAVOURITE.
        contentValues.put(IS_COLL_ENABLED, item.isFavorite ? "Y" : "N");
        return contentValues;
    }

    /**
     * Returns the _ID of the first row whose document id matches, or -1 when no row matches.
     */
    private static long getIdByDocumentId(SQLiteDatabase db, String documentId) {
        long id= -1;
        Cursor cursor = db.query(TABLE_NAME, new String[]{_ID}, FEED_ID + "=?", new String[]{documentId},
            null, null, null, null);
        // Both checks must pass before reading, so an empty result keeps the -1 default.
        if(cursor.getCount()>0 && cursor.moveToFirst())
        {
            id = cursor.getLong(cursor.getColumnIndex(_ID));
        }
        cursor.close();
        return id;
    }

    /**
     * Writes one follower row per entry in the cached document's links, keyed by the table row id
     * id as text and the link's name; folders and ids missing from the cache write nothing.
     */
    private static void insertFolderLinks(SQLiteDatabase db, long id, String feedId) {
        BaseItem record = DocumentCache.itemsById.get(feedId);
        if (record != null && !record.isFolder) {
            DocumentItem document = (DocumentItem) record;
            int collaboratorCount = document.links.size();
            for (int i = 0; i < collaboratorCount; i++) {
                String colleagueId = document.links.get(i).name;
                // String.valueOf(id) means the follower table is keyed by the local _ID, not by
                // the document id.
                DocFollowColleaguesTable.insertFollower(db, String.valueOf(id), colleagueId);
            }
        }
    }

    /**
     * Copies every attachment of the cached document into CommentTable, tagging each with the
     * document's name; nothing is written for folders or ids absent from the cache.
     */
    private static void insertFeedDocs(SQLiteDatabase db, String feedId) {
        BaseItem record = DocumentCache.itemsById.get(feedId);
        if (record != null && !record.isFolder) {
            DocumentItem document = (DocumentItem) record;
            int commentCount = document.attachments.size();
            for (int i = 0; i < commentCount; i++) {
                Message2 feedCommentRecord = document.attachments.get(i);
                // The constant 0 is passed in the same position for every attachment, and
                // document.name links each comment back to its document.
                CommentTable.insertComment(db, feedCommentRecord.name,
                                            feedCommentRecord.feedId,
                                            feedCommentRecord.messageText,
                                            feedCommentRecord.senderName,
                                            feedCommentRecord.folderId,
                                            feedCommentRecord.displayTime,
                                            feedCommentRecord.timestamp,
                                            feedCommentRecord.formattedText,
                                            document.name,
                                            0,
                                            feedCommentRecord.lineCount,
                                            feedCommentRecord.isLocalChanged,
                                            feedCommentRecord.uuid,
                                            feedCommentRecord.formattedName,
                                            feedCommentRecord.formattedBody,
                                            feedCommentRecord.typeCode);
            }
        }
    }

    /**
     * Stores one given comment against the cached item for feedId, skipping it when that item is a
     * folder.
     */
    private static void insertFeedDoc(SQLiteDatabase db, String feedId, Message2 record) {
        BaseItem document = DocumentCache.itemsById.get(feedId);
        if (!document.isFolder) {
            CommentTable.insertComment(db, record.name,
                                        record.feedId,
                                        record.messageText,
                                        record.senderName,
                                        record.folderId,
                                        record.displayTime,
                                        record.timestamp,
                                        record.formattedText,
                                        document.name,
                                        0,
                                        record.lineCount,
                                        record.isLocalChanged,
                                        record.uuid,
                                        record.formattedName,
                                        record.formattedBody,
                                        record.typeCode);
        }
    }

    /**
     * Maps a DocumentItem onto the shared writer; the folder id, counts, explored flag, relation
     * and upload flag are fixed because they only apply to folders.
     */
    public static long insertDocument(DocumentItem document, SQLiteDatabase db) {
    	// isDeleted goes into IS_DOWNLOADED; reloadCache sets isDeleted to true only when the file
    	// exists with a non-empty path, so a downloaded document keeps "Y" across a save and
    	// reload.
    	return insertOrUpdateDocument(db, document.displayName,
                document.summary,
                document.description,
                document.state,
                document.uploadAccess,
                document.priority,
                document.creatorId,
                document.submissionDate,
                "",
                document.name,
                document.filePath,
                document.type,
                document.message,
                document.isFolder,
                document.parentDocId,
                document.rating,
                document.tag,
                document.sequence,
                document.label,
                document.isDeleted,
                document.isFavourite,
                0,
                0,
                false,
                document.isFavorite,
                document.docDescription,
                document.docType,
                "",
                false,
                document.mlinkUrl,
                document.docRole);
    }

    /**
     * Maps a FolderItem onto the shared writer, leaving document-only columns empty or false;
     * size, fileCount, isRoot, label and isShared go into the columns reloadCache reads them from.
     */
    public static long insertFolder(FolderItem folder, SQLiteDatabase db) {
    	return insertOrUpdateDocument(db, folder.displayName,
                "",
                "",
                "",
                folder.uploadAccess,
                0,
                folder.creatorId,
                folder.submissionDate,
                folder.folderType,
                folder.name,
                "",
                folder.type,
                folder.message,
                folder.isFolder,
                folder.parentDocId,
                "",
                "",
                "",
                "",
                false,
                folder.isFavourite,
                folder.size,
                folder.fileCount,
                folder.isRoot,
                false,
                "",
                folder.docType,
                folder.label != null ? folder.label : "",
                folder.isShared,
                folder.mlinkUrl,
                folder.docRole);
    }

    /**
     * Reads one row by its _ID; the numeric id is appended to the selection, and the column list
     * matches queryAll.
     */
    private static Cursor queryById(SQLiteDatabase db, long id) {
        return db.query(TABLE_NAME,
                new String[]{
                    _ID,
                    NAME,
                    PREVIEW_IMG_URL,
                    DOWNLOAD_URL,
                    FEED_ID,
                    UPLOADED_BY,
                    UPLOAD_ACCESS,
                    SUBMISSION_DATE,
                    FOLDER_ID,
                    PATH,
                    TYPE,
                    MESG,
                    IS_FOLDER,
                    PARENT_DOC_ID,
                    CONTENT_TYPE,
                    DOC_FEED_ID,
                    VERSION_NUMBER,
                    CARRIER_FEED_ID,
                    IS_DOWNLOADED,
                    IS_FAVOURITE,
                    FILE_COUNT,
                    FOLDER_COUNT,
                    IS_EXPLORED,
                    IS_COLL_ENABLED,
                    CREATOR_ID,
                    FOLLOWERS_COUNT,
                    DOC_DESCRIPTION,
                    DOC_TYPE,
                    FOLDER_REL,
                    CAN_UPLOAD,
                    MLINK_URL,
                    DOC_ROLE
                }, _ID + "=" + id,
                null, null, null, null, null);
    }

    /**
     * Returns every row with no selection or ordering, so reloadCache sees rows in whatever order
     * SQLite returns them.
     */
    private static Cursor queryAll(SQLiteDatabase db) {
        return db.query(TABLE_NAME,
                new String[] {
                    _ID,
                    NAME,
                    PREVIEW_IMG_URL,
                    DOWNLOAD_URL,
                    FEED_ID,
                    UPLOADED_BY,
                    UPLOAD_ACCESS,
                    SUBMISSION_DATE,
                    FOLDER_ID,
                    PATH, TYPE, MESG,
                    IS_FOLDER,
                    PARENT_DOC_ID,
                    CONTENT_TYPE,
                    DOC_FEED_ID,
                    VERSION_NUMBER,
                    CARRIER_FEED_ID,
                    IS_DOWNLOADED,
                    IS_FAVOURITE,
                    FILE_COUNT,
                    FOLDER_COUNT,
                    IS_EXPLORED,
                    IS_COLL_ENABLED,
                    CREATOR_ID,
                    FOLLOWERS_COUNT,
                    DOC_DESCRIPTION,
                    DOC_TYPE,
                    FOLDER_REL,
                    CAN_UPLOAD,
                    MLINK_URL,
                    DOC_ROLE
                },
                null, null, null, null, null, null);
    }

    /**
     * Rebuilds DocumentCache from every stored row; because rows arrive in no set order, a missing
     * parent folder is created as a placeholder and filled in when its own row is read.
     */
    public static void reloadCache(SQLiteDatabase db) {
        Cursor cursor = queryAll(db);
        try {
            if (cursor != null) {
                // The cache is cleared only when at least one row exists, so an empty table leaves
                // the current cache untouched.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        DocumentCache.getInstance();
                        DocumentCache.clearAndReset();
                        do {
                            String feedId = cursor.getString(cursor.getColumnIndex(FEED_ID));
                            String name = cursor.getString(cursor.getColumnIndex(NAME));
                            String creationTime = cursor.getString(cursor.getColumnIndex(MESG));
                            String submissionDate = cursor.getString(cursor.getColumnIndex(SUBMISSION_DATE));
                            String creatorID = cursor.getString(cursor.getColumnIndex(CREATOR_ID));
                            String uploadAccess = cursor.getString(cursor.getColumnIndex(UPLOAD_ACCESS));
                            cursor.getString(cursor.getColumnIndex(UPLOADED_BY));
                            // isFolder decides the branch below; a null value in this column
                            // throws and is handled by the catch at the end.
                            boolean isFolder = cursor.getString(cursor.getColumnIndex(IS_FOLDER)).equals("Y");

                            String docDescription = cursor.getString(cursor.getColumnIndex(DOC_DESCRIPTION));
                            String docType = cursor.getString(cursor.getColumnIndex(DOC_TYPE));

                            // Dummy base item
                            BaseItem baseRecord = new BaseItem(feedId,
                                    name,
                                    creationTime,
                                    submissionDate,
                                    uploadAccess,
                                    creatorID,
                                    isFolder ? "Y" : "N",
                                    docDescription,
                                    docType);

                            // For folder item, add as a cache entry keyed by `document_id` and also add to the specific parent through it's parent id
                            if (baseRecord.isFolder) {
                                // A folder may already be cached as a placeholder created by an
                                // earlier child row; reusing it keeps those children attached to
                                // the same object.
                                FolderItem folderRecord = (FolderItem) DocumentCache.itemsById.get(baseRecord.name);
                                if (folderRecord == null) {
                                    folderRecord = new FolderItem(baseRecord);
                                } else {
                                    // Updating in place, rather than replacing, keeps earlier
                                    // links to this object valid.
                                    folderRecord.copyFrom(baseRecord);
                                }
                                folderRecord.mlinkUrl = cursor.getString(cursor.getColumnIndex(MLINK_URL));
                                folderRecord.docRole = cursor.getString(cursor.getColumnIndex(DOC_ROLE));
                                // IS_EXPLORED, FILE_COUNT and FOLDER_COUNT are read into isRoot,
                                // size and fileCount, mirroring how insertFolder wrote them.
                                folderRecord.isRoot = cursor.getString(cursor.getColumnIndex(IS_EXPLORED)).equals("Y");
                                folderRecord.size = cursor.getInt(cursor.getColumnIndex(FILE_COUNT));
                                folderRecord.fileCount = cursor.getInt(cursor.getColumnIndex(FOLDER_COUNT));
                                // FOLDER_ID is read into folderType, and the TYPE column is read
                                // into path.
                                folderRecord.folderType = cursor.getString(cursor.getColumnIndex(FOLDER_ID));
                                folderRecord.path = cursor.getString(cursor.getColumnIndex(TYPE));
                                folderRecord.docType = cursor.getString(cursor.getColumnIndex(DOC_TYPE));
                                folderRecord.parentDocId = cursor.getString(cursor.getColumnIndex(PARENT_DOC_ID));
                                // FOLDER_REL and CAN_UPLOAD come back as label and isShared,
                                // reversing insertFolder.
                                folderRecord.label = cursor.getString(cursor.getColumnIndex(FOLDER_REL));
                                folderRecord.isShared = cursor.getString(cursor.getColumnIndex(CAN_UPLOAD)).equals("Y");
                                folderRecord.isFavourite = cursor.getString(cursor.getColumnIndex(IS_FAVOURITE)).equals("Y");
                                // Parent id "0" means top level; the lookup expects the cache to
                                // already hold a folder under "0" after clearAndReset.
                                if ("0".equals(folderRecord.parentDocId)) {
                                    // All rooted folders are children of the root virtual folder
                                    FolderItem rootFolderRecord = (FolderItem) DocumentCache.itemsById.get("0");
                                    rootFolderRecord.subfolders.add(folderRecord);
                                    // Shared folders are also added to the parent's parents list,
                                    // in addition to subfolders.
                                    if (folderRecord.isShared) {
                                        rootFolderRecord.parents.add(folderRecord);
                                    }
                                } else if (folderRecord.parentDocId != null) {
                                    // Any other non-null parent id links the folder under that
                                    // parent; a null parent leaves it unlinked but still cached.
                                    FolderItem parentFolderRecord = (FolderItem) DocumentCache.itemsById.get(folderRecord.parentDocId);
                                    if (parentFolderRecord == null) {
                                        // Placeholder parent with an empty name and the folder
                                        // flag "Y"; the parent's own row later fills it through
                                        // copyFrom.
                                        parentFolderRecord = new FolderItem(folderRecord.parentDocId, "", "Y");
                                        DocumentCache.itemsById.put(folderRecord.parentDocId, parentFolderRecord);
                                    }
                                    parentFolderRecord.subfolders.add(folderRecord);
                                    if (folderRecord.isShared) {
                                        parentFolderRecord.parents.add(folderRecord);
                                    }
                                }
                                // Stored under its document id, overwriting any placeholder key
                                // with the same object or a new one.
                                DocumentCache.itemsById.put(folderRecord.name, folderRecord);
                            } else {
                                // For a document, add it to the cache using its `document_id` and add it to the specific folder through it's parent Id
                                DocumentItem documentRecord = new DocumentItem(baseRecord);
                                // Document fields come back from the same columns insertDocument
                                // writes them to, for example the rating from CONTENT_TYPE and the
                                // priority from FOLLOWERS_COUNT.
                                documentRecord.rating = cursor.getString(cursor.getColumnIndex(CONTENT_TYPE));
                                documentRecord.state = cursor.getString(cursor.getColumnIndex(UPLOADED_BY));
                                documentRecord.tag = cursor.getString(cursor.getColumnIndex(DOC_FEED_ID));
                                documentRecord.priority = cursor.getInt(cursor.getColumnIndex(FOLLOWERS_COUNT));
                                documentRecord.sequence = cursor.getString(cursor.getColumnIndex(VERSION_NUMBER));
                                documentRecord.label = cursor.getString(cursor.getColumnIndex(CARRIER_FEED_ID));
                                documentRecord.description = cursor.getString(cursor.getColumnIndex(DOWNLOAD_URL));
                                documentRecord.summary = cursor.getString(cursor.getColumnIndex(PREVIEW_IMG_URL));
                                // The stored download flag is trusted only together with a path,
                                // so a "Y" row with a null or empty path loads as not present.
                                documentRecord.fileExists = cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equals("Y");
                                documentRecord.filePath = cursor.getString(cursor.getColumnIndex(PATH));
                                if (documentRecord.fileExists && (documentRecord.filePath != null) && !documentRecord.filePath.isEmpty()) {
                                    // With fileExists true and path "/a/b.pdf", isDeleted becomes
                                    // true and subtitle becomes "/a/b.pdf", and insertDocument
                                    // will write "Y" again.
                                    documentRecord.isDeleted = documentRecord.fileExists;
                                    documentRecord.subtitle = documentRecord.filePath;
                                } else {
                                    // Clears the flag when the path is missing, so a "Y" with an
                                    // empty path reads back as false.
                                    documentRecord.fileExists = false;
                                }
                                documentRecord.isFavourite = cursor.getString(cursor.getColumnIndex(IS_FAVOURITE)).equals("Y");
                                // IS_COLL_ENABLED is read into isFavorite, the counterpart of
                                // toContentValues and insertDocument.
                                documentRecord.isFavorite = cursor.getString(cursor.getColumnIndex(IS_COLL_ENABLED)).equals("Y");

                                documentRecord.docDescription = cursor.getString(cursor.getColumnIndex(DOC_DESCRIPTION));
                                documentRecord.docType = cursor.getString(cursor.getColumnIndex(DOC_TYPE));
                                documentRecord.parentDocId = cursor.getString(cursor.getColumnIndex(PARENT_DOC_ID));
                                documentRecord.mlinkUrl = cursor.getString(cursor.getColumnIndex(MLINK_URL));
                                documentRecord.docRole = cursor.getString(cursor.getColumnIndex(DOC_ROLE));

                                // Document ids must parse as integers; a non-numeric id throws
                                // NumberFormatException, which the catch logs, and the rows after
                                // it are not loaded.
                                int documentOrFolderId = Integer.parseInt(documentRecord.name);
                                // Positive ids such as "57" get page index 2; zero or negative ids
                                // such as "-3" get 3.
                                if (documentOrFolderId > 0) {
                                    documentRecord.pageIndex = 2;
                                } else {
                                    documentRecord.pageIndex = 3;
                                }
                                DocumentCache.itemsById.put(documentRecord.name, documentRecord);
                                // Documents with a null parent or parent "0" stay in itemsById but
                                // are not attached to any folder's items list.
                                if (documentRecord.parentDocId != null && !documentRecord.parentDocId.equalsIgnoreCase("0")) {
                                    FolderItem folderRecord = (FolderItem) DocumentCache.itemsById.get(documentRecord.parentDocId);
                                    if (folderRecord == null) {
                                        // Same placeholder as for folders, so a document read
                                        // before its folder still ends up in that folder's items.
                                        folderRecord = new FolderItem(documentRecord.parentDocId, "", "Y");
                                        DocumentCache.itemsById.put(documentRecord.parentDocId, folderRecord);
                                    }
                                    // Items are appended, so a parent's items list follows the row
                                    // order of the cursor.
                                    folderRecord.items.add(documentRecord);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                }
                // Normal exit: the cursor is closed here and again in finally.
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
        } catch (Exception exception) {
            // Any failure while reading rows is logged and ends the reload, leaving the cache with
            // the entries added up to that row.
            ErrorLogger.log(exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Empties the table and then clears document comments through CommentTable with the arguments
     * 1 and 0.
     */
    public static void clearAll(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE_NAME);
        CommentTable.clearDocComments(db, 1, 0);
    }

    /**
     * Deletes top-level rows; rows whose parent id is NULL match neither this nor
     * deleteNonRootDocs, since SQL comparisons with NULL are never true.
     */
    public static void deleteRootDocs(SQLiteDatabase db) {
        db.delete(TABLE_NAME, PARENT_DOC_ID + " = '0'", null);
    }

    /**
     * Deletes every row whose parent is not "0"; NULL parents are not matched.
     */
    private static void deleteNonRootDocs(SQLiteDatabase db) {
        db.delete(TABLE_NAME, PARENT_DOC_ID + " != '0'", null);
    }

    /**
     * Removes rows tagged by markOrphaned with parent id "-1000".
     */
    public static void deleteOrphanDocs(SQLiteDatabase db) {
        db.delete(TABLE_NAME, PARENT_DOC_ID + " = '-1000'", null);
    }

    /**
     * The document id is bound as an argument, so it is not parsed as SQL.
     */
    public static void deleteDocument(SQLiteDatabase db, String docId) {
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + FEED_ID + " = ?", new Object[]{docId});
    }

    /**
     * Removes the comment with this record's name for row id exceptionId from CommentTable;
     * nothing is inserted.
     */
    private static void insertFeedLink(SQLiteDatabase db, long exceptionId, Message2 feedCommentRecord) {
        CommentTable.deleteDocComment(db, exceptionId, feedCommentRecord.name, 0);
    }

    /**
     * Writes each direct subfolder of the cached root "0" through insertFolder, which inserts new
     * folders and updates existing ones; deeper levels are not written.
     */
    public static void insertRootChildren(SQLiteDatabase db) {
        FolderItem parentFolderRecord = (FolderItem) DocumentCache.itemsById.get("0");
        Vector<FolderItem> folderItems = parentFolderRecord.subfolders;
        int folderItemsCount = folderItems.size();
        for (int i = 0; i < folderItemsCount; i++) {
            FolderItem folderRecord = folderItems.get(i);
            insertFolder(folderRecord, db);
        }
    }

    /**
     * Writes the filePath argument into the NAME column of the matching row and returns how many
     * rows changed.
     */
    public static int updateName(SQLiteDatabase db, String documentId, String filePath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, filePath);
        return db.update(TABLE_NAME, contentValues, FEED_ID + "=?", new String[]{documentId});
    }

    /**
     * Updates only the download flag and local path for the row matching the record's name,
     * leaving all other columns as they are.
     */
    public static int updateDownloadState(SQLiteDatabase db, DocumentItem record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(IS_DOWNLOADED, record.fileExists ? "Y" : "N");
        contentValues.put(PATH, record.filePath);
        return db.update(TABLE_NAME, contentValues, FEED_ID + "=?", new String[]{record.name});
    }

    /**
     * Sets the parent id to "-1000" so a later deleteOrphanDocs removes the row; returns the rows
     * changed.
     */
    public static int markOrphaned(SQLiteDatabase db, String docId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PARENT_DOC_ID, "-1000");
        return db.update(TABLE_NAME, contentValues, FEED_ID + "=?", new String[]{docId});
    }

    /**
     * Deletes file rows (IS_FOLDER 'N') directly under folderRecord whose document id is not in
     * ids, leaving subfolders and listed files in place.
     */
    public static void deleteFilesNotIn(SQLiteDatabase db, ArrayList<String> ids, FolderItem folderRecord) {
        StringBuilder whereClause = new StringBuilder("(");
        // Slot 0 holds the folder id for the parent placeholder, so each id goes one slot later.
        String[] whereArgs = new String[ids.size() + 1];
        whereArgs[0] = folderRecord.name;
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                whereClause.append(",");
            }
            // For ids ["5","9"] this builds "(?,?)" with arguments [folder name, "5", "9"].
            whereClause.append("?");
            whereArgs[i + 1] = ids.get(i);
        }
        whereClause.append(")");
        // With an empty ids list the clause becomes NOT IN (), which SQLite treats as true for
        // every row, so all file rows in the folder are removed.
        db.delete(TABLE_NAME, IS_FOLDER + "='N' AND " + PARENT_DOC_ID + "=?" + " AND " + FEED_ID + " NOT IN " + whereClause, whereArgs);
    }
}
