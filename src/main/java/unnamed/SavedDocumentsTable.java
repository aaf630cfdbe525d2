/*
 * Saves documents as rows of saved_documents_table and later rebuilds them into DocumentCache.
 * insertDocument copies a DocumentItem's fields into the columns. It then passes the document's
 * comments to CommentTable and its followers to DocFollowColleaguesTable. Both lists are read from
 * DocumentCache.itemsById, so the item must already be cached under its id when it is inserted.
 * loadDocuments reads every row back, attaches followers by row id and comments by document id,
 * and hands on only documents whose local file still exists. The smaller helpers find, version and
 * delete rows by document id through one quoted where clause.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.Utility;

import java.io.File;

/**
 * Each constant is both the SQL column name and the key used with ContentValues and
 * getColumnIndex, so inserts and reads stay in step only while they use the same constants.
 */
public final class SavedDocumentsTable implements BaseColumns {
    public static final String TABLE_NAME = "saved_documents_table";
    public static final String NAME = "name";
    public static final String PREVIEW_IMG_URL = "preview_img_url";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String UPLOADED_BY = "uploaded_by";
    public static final String FOLLOWERS_COUNT = "followers_count";
    public static final String UPLOAD_ACCESS = "upload_access";
    public static final String CREATOR_ID = "creator_id";
    public static final String SUBMISSION_DATE = "submission_date";
    public static final String DOCUMENT_ID = "document_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String LOCAL_STORAGE_PATH = "localStoragePath";
    public static final String MESSAGE = "message";
    public static final String PARENT_DOC_ID = "parentDocID";
    public static final String CONTENT_TYPE = "contentType";
    public static final String DOC_FEED_ID = "docFeedId";
    public static final String VERSION_NUMBER = "versionNumber";
    public static final String CARRIER_FEED_ID = "carrierFeedId";
    /**
     * Both flag columns hold the text Y or N rather than a number, and loadDocuments treats any
     * value other than Y as false.
     */
    public static final String IS_FAVOURITE = "isFavourite";
    public static final String IS_COLL_ENABLED = "isCollEnabled";
    public static final String DOC_DESCRIPTION = "doc_description";
    public static final String DOC_TYPE = "doc_type";
    public static final String MLINK_URL = "mlink_url";
    public static final String DOC_ROLE = "doc_role";
    
    /**
     * Writes the same row as insertDocument but from separate values instead of a DocumentItem.
     * After the insert, the comments and followers are copied from the DocumentCache entry for
     * documentId, not from these arguments.
     */
    private static long insertDocumentValues(SQLiteDatabase db,
    		String name, 
    		String previewUrl,
    		String downloadUrl, 
    		String uploadedBy,
    		String uploadAccess,
    		int followersCount,
    		String creatorId,
    		String submissionDate,
    		String conversationId,
    		String documentId,
    		String localStoragePath,
            String message,
            String parentDocId,
            String contentType,
            String docFeedId,
            String versionNumber,
            String carrierFeedId,
    		boolean isFavourite,
    		boolean isCollEnabled,
    		String docDescription,
    		String docType,
    		String mlinkUrl,
    		String docRole) {
        ContentValues conVal = new ContentValues();
        conVal.put(NAME, name);
        conVal.put(PREVIEW_IMG_URL, previewUrl);
        conVal.put(DOWNLOAD_URL, downloadUrl);
        conVal.put(UPLOADED_BY, uploadedBy);
        conVal.put(FOLLOWERS_COUNT, followersCount);
        conVal.put(UPLOAD_ACCESS, uploadAccess);
        conVal.put(CREATOR_ID, creatorId);
        conVal.put(SUBMISSION_DATE, submissionDate);
        conVal.put(DOCUMENT_ID, documentId);
        conVal.put(CONVERSATION_ID, conversationId);
        conVal.put(LOCAL_STORAGE_PATH, localStoragePath);
        conVal.put(MESSAGE, message);
        conVal.put(PARENT_DOC_ID, parentDocId);
        conVal.put(CONTENT_TYPE, contentType);
        conVal.put(DOC_FEED_ID, docFeedId);
        conVal.put(VERSION_NUMBER, versionNumber);
        conVal.put(CARRIER_FEED_ID, carrierFeedId);
        conVal.put(IS_FAVOURITE, isFavourite ? "Y" : "N");
        conVal.put(IS_COLL_ENABLED, isCollEnabled ? "Y" : "N");
        conVal.put(DOC_DESCRIPTION, docDescription);
        conVal.put(DOC_TYPE, docType);
        conVal.put(MLINK_URL, mlinkUrl);
        conVal.put(DOC_ROLE, docRole);
        // The row is written first because its id is the key that addAttachments stores the
        // follower rows under; insert gives -1 when the row cannot be written.
        long rowId = db.insert(TABLE_NAME, null, conVal);
        //Insert comments of the document
        addComments(db, rowId, documentId);
        //Insert followers of the doc
        addAttachments(db, rowId, documentId);
        return rowId;
    }

    // Quotes the id, or writes NULL when it is missing
    private static String documentIdClause(String documentId) {
        // For the id abc the clause is document_id='abc', and a quote inside the id is doubled, so
        // o'k becomes 'o''k'. A null id gives document_id=NULL, which SQL never counts as true, so
        // no row matches.
        StringBuilder clause = new StringBuilder(DOCUMENT_ID + "=");
        DatabaseUtils.appendValueToSql(clause, documentId);
        return clause.toString();
    }

    /**
     * Returns the _ID of the first row with this document id, or -1 when none matches. When
     * several rows share the id, which one counts as first follows the unordered query.
     */
    private static long findRowId(SQLiteDatabase db, String documentId) {
        String selection = documentIdClause(documentId);
        final String[] projection = {_ID};
		Cursor docCursor = db.query(SavedDocumentsTable.TABLE_NAME, projection, selection, null, null, null, null, null);
		long rowId = -1;
		if (docCursor.getCount() > 0) {
			if (docCursor.moveToFirst()) {
				int columnIndex = docCursor.getColumnIndex(_ID);
				rowId = docCursor.getLong(columnIndex);
			}
		}
		docCursor.close();
        return rowId;
    }

    /**
     * Copies the links of the cached document into DocFollowColleaguesTable, keyed by this table's
     * row id as text and storing each contact's name. Null entries in links are skipped, and a
     * placeholder item adds nothing.
     */
    private static void addAttachments(SQLiteDatabase db, long rowId,
			String documentId) {
    	// Get the document
    	BaseItem item = DocumentCache.itemsById.get(documentId);
		// Only non-placeholder entries are cast to DocumentItem, so a placeholder never reaches
		// the cast.
		if (!item.isPlaceholder) {
			DocumentItem doc = (DocumentItem) item;
			int size = doc.links.size();
			for (int i = 0; i < size; i++) {
				Contact contact = doc.links.get(i);
				if (contact != null) {
					String felixID = contact.name;
					DocFollowColleaguesTable.insertFollower(db, String.valueOf(rowId), felixID);
				}
			}

		}
	}

    /**
     * Passes each Message2 in the cached document's attachments list to
     * CommentTable.insertComment, tagged with doc.name. That is the same name loadDocuments later
     * gives to CommentTable.loadDocComments. Nothing is written when the id is not cached or the
     * entry is a placeholder.
     */
    private static void addComments(SQLiteDatabase db, long rowId,
			String documentId) {
    	// Get the Doc, then get the comments
    	
    	BaseItem item = DocumentCache.itemsById.get(documentId);
		if (item != null) {
			if (!item.isPlaceholder) {
				DocumentItem doc = (DocumentItem) item;

				new StringBuilder("addComments::doc::").append(doc);
				Message2 msg;

				int size = doc.attachments.size();
				for (int i = 0; i < size; i++) {
					msg = doc.attachments.get(i);
					CommentTable.insertComment(db, msg.name, msg.feedId,
							msg.messageText, msg.senderName, msg.folderId,
							msg.displayTime, msg.timestamp, msg.formattedText,
							doc.name, 1, msg.lineCount, msg.isLocalChanged,
							msg.uuid, msg.formattedName,msg.formattedBody,msg.typeCode);
				}

			}
		}
    	
	}

    /**
     * Inserts one given comment for the cached item parentId, tagged with that item's name,
     * instead of walking an attachments list.
     */
    private static void addComment(SQLiteDatabase db, String parentId, Message2 msg) {
    	// Get the Doc, then insert the comment
    	BaseItem item = DocumentCache.itemsById.get(parentId);
		if (!item.isPlaceholder) {
			CommentTable.insertComment(db, msg.name, msg.feedId,
					msg.messageText, msg.senderName, msg.folderId,
					msg.displayTime, msg.timestamp, msg.formattedText,
					item.name, 1, msg.lineCount, msg.isLocalChanged,
					msg.uuid, msg.formattedName,msg.formattedBody,msg.typeCode);

		}
	}

    /**
     * Passes the row id and msg.name to CommentTable.deleteDocComment; nothing is inserted here.
     */
    private static void addCommentRef(SQLiteDatabase db, long rowId, Message2 msg) {
    	CommentTable.deleteDocComment(db, rowId, msg.name, 1);
	}

    /**
     * Maps fields onto columns under other names. fileName goes to name, summary to the preview
     * URL, description to the download URL, state to uploaded_by, priority to the followers count,
     * name to document_id, subtitle to the local path, rating to the content type, tag to the feed
     * id, sequence to the version, label to the carrier id, isPublic to isFavourite and isFavorite
     * to isCollEnabled. loadDocuments reads them back through the same pairs, so both must change
     * together.
     */
    public static long insertDocument(DocumentItem doc, SQLiteDatabase db) {
        String name = doc.fileName;
        String previewUrl = doc.summary;
        String downloadUrl = doc.description;
        String uploadedBy = doc.state;
        String uploadAccess = doc.uploadAccess;
        int followersCount = doc.priority;
        String creatorId = doc.creatorId;
        String submissionDate = doc.submissionDate;
        String documentId = doc.name;
        // From this method the conversation column is always an empty string.
        String conversationId = "";
        String localStoragePath = doc.subtitle;
        String message = doc.message;
        String parentDocId = doc.parentDocId;
        String contentType = doc.rating;
        String docFeedId = doc.tag;
        String versionNumber = doc.sequence;
        String carrierFeedId = doc.label;
        boolean isFavourite = doc.isPublic;
        boolean isCollEnabled = doc.isFavorite;
        String docDescription = doc.docDescription;
        String docType = doc.docType; 
    	String mlinkUrl = doc.mlinkUrl;
    	String docRole = doc.docRole;
        ContentValues conVal = new ContentValues();
        conVal.put(NAME, name);
        conVal.put(PREVIEW_IMG_URL, previewUrl);
        conVal.put(DOWNLOAD_URL, downloadUrl);
        conVal.put(UPLOADED_BY, uploadedBy);
        conVal.put(FOLLOWERS_COUNT, followersCount);
        conVal.put(UPLOAD_ACCESS, uploadAccess);
        conVal.put(CREATOR_ID, creatorId);
        conVal.put(SUBMISSION_DATE, submissionDate);
        conVal.put(DOCUMENT_ID, documentId);
        conVal.put(CONVERSATION_ID, conversationId);
        conVal.put(LOCAL_STORAGE_PATH, localStoragePath);
        conVal.put(MESSAGE, message);
        conVal.put(PARENT_DOC_ID, parentDocId);
        conVal.put(CONTENT_TYPE, contentType);
        conVal.put(DOC_FEED_ID, docFeedId);
        conVal.put(VERSION_NUMBER, versionNumber);
        conVal.put(CARRIER_FEED_ID, carrierFeedId);
        conVal.put(IS_FAVOURITE, isFavourite ? "Y" : "N");
        conVal.put(IS_COLL_ENABLED, isCollEnabled ? "Y" : "N");
        conVal.put(DOC_DESCRIPTION, docDescription);
        conVal.put(DOC_TYPE, docType);
        conVal.put(MLINK_URL, mlinkUrl);
        conVal.put(DOC_ROLE, docRole);
        // The new row id, or -1 if the insert fails, is the id that the comment and follower
        // copies below use.
        long rowId = db.insert(TABLE_NAME, null, conVal);
        //Insert comments of the document
        addComments(db, rowId, documentId);
        //Insert followers of the doc
        addAttachments(db, rowId, documentId);
        return rowId;
    }
    
    /**
     * Returns an open cursor over the row whose _ID equals docDbId, with every column, and the
     * caller must close it. An unknown id gives an empty cursor.
     */
    private static Cursor queryDocumentById(SQLiteDatabase db, long docDbId) {
        Cursor cursor = null;
            // Query the document row by its database id
            cursor = db.query(
                    TABLE_NAME, 
                    new String[] {_ID, NAME, PREVIEW_IMG_URL, DOWNLOAD_URL, 
                    		DOCUMENT_ID, UPLOADED_BY, UPLOAD_ACCESS, SUBMISSION_DATE,
                    		CONVERSATION_ID, LOCAL_STORAGE_PATH, MESSAGE,
                    		PARENT_DOC_ID, CONTENT_TYPE, DOC_FEED_ID, VERSION_NUMBER, CARRIER_FEED_ID,
                    		IS_FAVOURITE, IS_COLL_ENABLED, CREATOR_ID, FOLLOWERS_COUNT, DOC_DESCRIPTION, DOC_TYPE,
                    		MLINK_URL, DOC_ROLE}, _ID + "=" + docDbId, null,
                    null, null, null, null);
        return cursor;

    }
    
    /**
     * Uses the same column list over every row, with no ordering; the caller owns and closes the
     * cursor.
     */
    private static Cursor queryAllDocuments(SQLiteDatabase db) {
        Cursor cursor = null;
            // Query all saved documents
            cursor = db.query(
                    TABLE_NAME, 
                    new String[] {_ID, NAME, PREVIEW_IMG_URL, DOWNLOAD_URL, 
                    		DOCUMENT_ID, UPLOADED_BY, UPLOAD_ACCESS, SUBMISSION_DATE,
                    		CONVERSATION_ID, LOCAL_STORAGE_PATH, MESSAGE,
                    		PARENT_DOC_ID, CONTENT_TYPE, DOC_FEED_ID, VERSION_NUMBER, CARRIER_FEED_ID,
                    		IS_FAVOURITE, IS_COLL_ENABLED, CREATOR_ID, FOLLOWERS_COUNT, DOC_DESCRIPTION, DOC_TYPE,
                    		MLINK_URL, DOC_ROLE}, null, null,
                    null, null, null, null);
        return cursor;

    }

    /**
     * Builds one DocumentItem per row and hands it to DocumentCache only if its local file is
     * still on disk. Rows whose file is gone stay in the table but are not cached. With an empty
     * table the pending list is not cleared.
     */
    public static void loadDocuments(SQLiteDatabase db) {
    	
    	Cursor cursor = null;
    	cursor = db.query(
                TABLE_NAME, 
                new String[] {_ID, NAME, PREVIEW_IMG_URL, DOWNLOAD_URL, 
                		DOCUMENT_ID, UPLOADED_BY, UPLOAD_ACCESS, SUBMISSION_DATE,
                		CONVERSATION_ID, LOCAL_STORAGE_PATH, MESSAGE,
                		PARENT_DOC_ID, CONTENT_TYPE, DOC_FEED_ID, VERSION_NUMBER, CARRIER_FEED_ID,
                		IS_FAVOURITE, IS_COLL_ENABLED, CREATOR_ID, FOLLOWERS_COUNT, DOC_DESCRIPTION, DOC_TYPE,
                		MLINK_URL, DOC_ROLE}, null, null,
                null, null, null, null);
        
        if (cursor != null) {
        	try {
                int cursorCount = cursor.getCount();
                new StringBuilder().append(cursorCount);
                if (cursorCount > 0) {
                    if (cursor.moveToFirst()) {
                        
                        // Cleared before the loop so that entries from an earlier load do not
                        // remain next to the ones re-added below.
                        DocumentCache.pendingFiles.clear();
                        
                        do {

                            String docId = cursor.getString(cursor.getColumnIndex(DOCUMENT_ID));
                            String name = cursor.getString(cursor.getColumnIndex(NAME));
                            String firstLine = cursor.getString(cursor.getColumnIndex(MESSAGE));
                            String creationDate = cursor.getString(cursor.getColumnIndex(SUBMISSION_DATE));
                            String accessControl = cursor.getString(cursor.getColumnIndex(UPLOAD_ACCESS));
                            String creatorId = cursor.getString(cursor.getColumnIndex(CREATOR_ID));
                            String senderName = cursor.getString(cursor.getColumnIndex(UPLOADED_BY));
                            String docDescription = cursor.getString(cursor.getColumnIndex(DOC_DESCRIPTION));
                            String docType = cursor.getString(cursor.getColumnIndex(DOC_TYPE));
                            // The seventh BaseItem argument is the fixed text N for every row; the
                            // other arguments come from stored columns.
                            BaseItem item = new BaseItem(docId, name, firstLine, creationDate, accessControl, creatorId, "N", docDescription, docType);
                            DocumentItem doc = new DocumentItem(item);
                            doc.rating = cursor.getString(cursor.getColumnIndex(CONTENT_TYPE));
                            doc.state = cursor.getString(cursor.getColumnIndex(UPLOADED_BY));
                            doc.tag = cursor.getString(cursor.getColumnIndex(DOC_FEED_ID));
                            doc.priority = cursor.getInt(cursor.getColumnIndex(FOLLOWERS_COUNT));
                            doc.sequence = cursor.getString(cursor.getColumnIndex(VERSION_NUMBER)); 
                            doc.parentDocId = cursor.getString(cursor.getColumnIndex(PARENT_DOC_ID));
                            // A stored version of 0 is shown as 1. A null or non-numeric version
                            // is kept as stored.
                            try {
                                if (Integer.parseInt(doc.sequence) == 0) {
                                	doc.sequence = "1";
                                }
                            } catch (NumberFormatException e) {
                                // Keep the stored version text as it is
                            }
                            doc.label = cursor.getString(cursor.getColumnIndex(CARRIER_FEED_ID));
                            doc.description = cursor.getString(cursor.getColumnIndex(DOWNLOAD_URL));
                            // The preview URL goes through Utility.sanitizeUrl when it is read
                            // back, not when it is stored.
                            doc.summary = Utility.sanitizeUrl(cursor.getString(cursor.getColumnIndex(PREVIEW_IMG_URL)));
                            doc.isDeleted = true;
                            doc.subtitle = cursor.getString(cursor.getColumnIndex(LOCAL_STORAGE_PATH));
                            doc.isPublic = cursor.getString(cursor.getColumnIndex(IS_FAVOURITE)).equals("Y");
                            doc.isFavorite = cursor.getString(cursor.getColumnIndex(IS_COLL_ENABLED)).equals("Y");
                            doc.docDescription = cursor.getString(cursor.getColumnIndex(DOC_DESCRIPTION));
                            doc.docType = cursor.getString(cursor.getColumnIndex(DOC_TYPE));
                            doc.mlinkUrl = cursor.getString(cursor.getColumnIndex(MLINK_URL));
                            doc.docRole = cursor.getString(cursor.getColumnIndex(DOC_ROLE));
							long rowId = cursor.getLong(cursor
									.getColumnIndex(_ID));
							// addAttachments stored the followers under String.valueOf of the row
							// id, so the same text form is used to read them back.
							String rowIdString = String.valueOf(rowId);
							doc.links = DocFollowColleaguesTable
									.getFollowersForDoc(db, rowIdString);
							doc.attachments = CommentTable.loadDocComments(db, doc.name);
							new StringBuilder("comments of file").append(doc.attachments);
							String localStoragePath = doc.subtitle;
                            boolean fileExists = fileExists(localStoragePath);
                            if (fileExists) {
                                DocumentCache.getInstance().addPendingFile(doc, false);
                                new StringBuilder("file added").append(doc.name);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
            	// An exception in any row, such as a null flag column meeting equals, is logged
            	// and ends the loop, so later rows are not loaded; the finally block still closes
            	// the cursor.
            	ErrorLogger.logException(e);
            } finally {
            	if (cursor != null)
            		cursor.close();
            }
        }
	}
    
    /**
     * Returns false for a null or empty path without touching the file system; otherwise the
     * result is File.exists.
     */
    private static boolean fileExists(String localStoragePath) {
        boolean fileExists = false;
        if (localStoragePath != null && localStoragePath.length() > 0) {
            File file = new File(localStoragePath);
            fileExists = file.exists();
        }
        return fileExists;
    }

    /**
     * Removes every saved row, then calls CommentTable.clearDocComments.
     */
    public static void clearDocuments(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE_NAME);
        CommentTable.clearDocComments(db, 1, 1);
    }

    /**
     * Deletes every row with this document id; a null id matches nothing. The comment and follower
     * tables are not called here.
     */
    public static void deleteDocument(SQLiteDatabase db, String documentId) {
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + documentIdClause(documentId));
    }

    /**
     * Returns the stored version text of the first matching row, or null when no row matches or
     * the column is null. Unlike loadDocuments, it does not turn 0 into 1.
     */
    public static String getVersionNumber(SQLiteDatabase db, String documentId) {
    	String version = null;
    	String selection = documentIdClause(documentId);
        final String[] projection = {VERSION_NUMBER};
		Cursor docCursor = db.query(SavedDocumentsTable.TABLE_NAME, projection, selection, null, null, null, null, null);

		if (docCursor.getCount() > 0) {
			if (docCursor.moveToFirst()) {
				int columnIndex = docCursor.getColumnIndex(VERSION_NUMBER);
				version = docCursor.getString(columnIndex);
			}
		}
		docCursor.close();
		return version;
		
	}
    
    /**
     * Writes the new version only when the query finds at least one row with the id; with no match
     * nothing changes. Each pass runs the same update over every row with that id.
     */
    public static void updateVersionNumber(SQLiteDatabase db, String documentId, String version) {
    	Cursor docCursor = db.query(
                TABLE_NAME, 
                new String[] {_ID, NAME, PREVIEW_IMG_URL, DOWNLOAD_URL, 
                		DOCUMENT_ID, UPLOADED_BY, UPLOAD_ACCESS, SUBMISSION_DATE,
                		CONVERSATION_ID, LOCAL_STORAGE_PATH, MESSAGE,
                		PARENT_DOC_ID, CONTENT_TYPE, DOC_FEED_ID, VERSION_NUMBER, CARRIER_FEED_ID,
                		IS_FAVOURITE, IS_COLL_ENABLED, CREATOR_ID, FOLLOWERS_COUNT, DOC_DESCRIPTION, DOC_TYPE,
                		MLINK_URL, DOC_ROLE}, documentIdClause(documentId), null,
                null, null, null, null);
		if (docCursor != null && docCursor.getCount() > 0) {
			docCursor.moveToFirst();

			do {
				ContentValues docValues = new ContentValues();
				docValues.put(VERSION_NUMBER, version);
				String where = documentIdClause(documentId);
				db.update(TABLE_NAME, docValues, where, null);
			} while (docCursor.moveToNext());

			docCursor.close();
		}
        // Closes the cursor in the case where it was empty and so was not closed inside the block
        // above.
        if (docCursor != null && !docCursor.isClosed()) {
        	docCursor.close();
	    }
    }
    
    /**
     * Lists _ID and all 23 columns in the same order as the inline arrays in the queries above.
     */
    private static String[] getProjection()
    {
        return new String[]
            {
        		_ID, NAME, PREVIEW_IMG_URL, DOWNLOAD_URL, 
        		DOCUMENT_ID, UPLOADED_BY, UPLOAD_ACCESS, SUBMISSION_DATE,
        		CONVERSATION_ID, LOCAL_STORAGE_PATH, MESSAGE,
        		PARENT_DOC_ID, CONTENT_TYPE, DOC_FEED_ID, VERSION_NUMBER, CARRIER_FEED_ID,
        		IS_FAVOURITE, IS_COLL_ENABLED, CREATOR_ID, FOLLOWERS_COUNT, DOC_DESCRIPTION, DOC_TYPE,
        		MLINK_URL, DOC_ROLE
            };
    }
    
    /**
     * Queries the whole table with a null projection only to read the column names the cursor
     * reports. The match ignores case, so Name finds name, and the cursor is closed on both the
     * found and the not-found paths.
     */
    public static boolean hasColumn(String columnName, SQLiteDatabase db) {
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        String[] columnNames = cursor.getColumnNames();
        for (String s : columnNames) {
        	if (s.equalsIgnoreCase(columnName)) {
        		cursor.close();
        		return true;
        	}
        }
        cursor.close();
        return false;
    }
}
