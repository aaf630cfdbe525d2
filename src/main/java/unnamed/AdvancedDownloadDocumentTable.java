/*
 * Stores downloaded documents in a SQLite table and rebuilds the in-memory DocumentCache from it.
 * The write methods flatten a DocumentItem, or loose values, into one row and store booleans as
 * "Y"/"N". They then copy the cached item's comments into CommentTable and its linked colleagues
 * into DocFollowColleaguesTable, keyed by the new row id. restoreDocuments runs the reverse path:
 * it reads every row, rebuilds each DocumentItem with its followers and comments, and puts it back
 * in the cache only if its local file still exists. Every database method takes an open
 * SQLiteDatabase from the caller, and the class keeps no state of its own beyond the shared
 * DocumentCache.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.io.File;

public final class AdvancedDownloadDocumentTable implements BaseColumns
{
	public final static String tableName = "advanced_download_documents_table";
	public final static String nameColumn = "name"; 
	public final static String previewImgUrlColumn = "preview_img_url";
	public final static String downloadUrlColumn = "download_url";
	public final static String uploadedByColumn = "uploaded_by";
	public final static String followersCountColumn = "followers_count";
	public final static String uploadAccessColumn = "upload_access";
	public final static String creatorIdColumn = "creator_id";
	public final static String submissionDateColumn = "submission_date";
	public final static String documentIdColumn = "document_id";
	public final static String conversationIdColumn = "conversation_id";
	public final static String localStoragePathColumn = "localStoragePath";
	public final static String messageColumn = "message";
	public final static String parentDocIdColumn = "parentDocID";
	public final static String contentTypeColumn = "contentType";
	public final static String docFeedIdColumn = "docFeedId";
	public final static String versionNumberColumn = "versionNumber";
	public final static String carrierFeedIdColumn = "carrierFeedId";
	public final static String isFavouriteColumn = "isFavourite";
	public final static String isCollEnabledColumn = "isCollEnabled";
	public final static String docDescriptionColumn = "doc_description";
	public final static String docTypeColumn = "doc_type";
	
	/**
	 * Writes one row from explicit values and returns the new _ID from SQLiteDatabase.insert, or
	 * -1 if the insert fails. The parameter order differs from the column order: uploadAccess
	 * comes before followersCount, and conversationId before documentId. Callers must therefore
	 * match arguments by position with care.
	 */
	private static long insertDocument(SQLiteDatabase db, String name, String previewImgUrl, String downloadUrl, String uploadedBy,
			   String uploadAccess, int followersCount, String creatorId, String submissionDate, String conversationId, String documentId,
			   String localStoragePath, String message, String parentDocId, String contentType, String docFeedId, String versionNumber,
			   String carrierFeedId, boolean isFavourite, boolean isCollEnabled, String docDescription, String docType)
	{
		ContentValues values = new ContentValues();
		values.put(nameColumn, name);
		values.put(previewImgUrlColumn, previewImgUrl);
		values.put(downloadUrlColumn, downloadUrl);
		values.put(uploadedByColumn, uploadedBy);
		values.put(followersCountColumn, followersCount);
		values.put(uploadAccessColumn, uploadAccess);
		values.put(creatorIdColumn, creatorId);
		values.put(submissionDateColumn, submissionDate);
		values.put(documentIdColumn, documentId);
		values.put(conversationIdColumn, conversationId);
		values.put(localStoragePathColumn, localStoragePath);
		values.put(messageColumn, message);
		values.put(parentDocIdColumn, parentDocId);
		values.put(contentTypeColumn, contentType);
		values.put(docFeedIdColumn, docFeedId);
		values.put(versionNumberColumn, versionNumber);
		values.put(carrierFeedIdColumn, carrierFeedId);
		// Booleans are stored as the text "Y" or "N". restoreDocuments turns them back by
		// comparing with "Y", so any other stored text reads as false.
		values.put(isFavouriteColumn, isFavourite ? "Y" : "N");
		values.put(isCollEnabledColumn, isCollEnabled ? "Y" : "N");
		values.put(docDescriptionColumn, docDescription);
		values.put(docTypeColumn, docType);
		
		// Comment rows are then keyed by documentId, while follower rows take this row id as their
		// parent key. Both are copied from the DocumentCache entry for documentId, not from the
		// arguments above.
		long returnval = db.insert(tableName, null, values);
						
		insertComments(db, returnval, documentId);
		insertAttachments(db, returnval, documentId);
		return returnval;
	}
	
	/**
	 * Returns the _ID of the first row whose document_id matches, or -1 when none does. The id is
	 * bound as a selection argument, and String.valueOf turns a null id into the text "null".
	 */
	@SuppressWarnings("unused")
	private static long getDocumentRowId(SQLiteDatabase db, String documentId)
	{
		long rowId = -1;
		
		Cursor c = db.query(tableName, new String[] { _ID }, documentIdColumn+"=?", new String[] { String.valueOf(documentId) }, null, null, null, null);
		
		if(c.getCount()>0) {
			if(c.moveToFirst()) {
				rowId = c.getLong(c.getColumnIndex(_ID));
			}
		}
		c.close();
		
		return rowId;
	}
	
	/**
	 * Inserts the followers of the document which is available in cache
	 * @param db
	 * @param rowId
	 * @param docId
	 */
	private static void insertAttachments(SQLiteDatabase db, long rowId, String docId)
	{
		// Nothing is written when the document is not cached or is flagged deleted. Otherwise the
		// cached entry is cast to DocumentItem, so it must be one.
		BaseItem baseItem = DocumentCache.itemsById.get(docId);
		if(baseItem==null || baseItem.isDeleted)
			return;
		
		DocumentItem item = (DocumentItem) baseItem;
		// Each non-null colleague in links becomes one follower row tied to rowId as text, and
		// null entries are skipped; links of [A, null, B] yields two rows.
		int size = item.links.size();
		for(int index=0; index<size; index++)
		{
			Colleague colleague = item.links.get(index);
			if(colleague!=null) {
				String felixId = colleague.felixId;
				DocFollowColleaguesTable.insertFollower(db, String.valueOf(rowId), felixId);
			}
		}
	}
	
	/**
	 * Inserts the comments of the document which is available in cache
	 * @param db
	 * @param rowId
	 * @param docId
	 */
	private static void insertComments(SQLiteDatabase db, long rowId, String docId)
	{
		// Uses the same guard as insertAttachments, so an uncached or deleted document gets no
		// comment rows.
		BaseItem baseItem = DocumentCache.itemsById.get(docId);
		if(baseItem==null || baseItem.isDeleted)
			return;
	    
	    DocumentItem item = (DocumentItem) baseItem;
	    new StringBuilder("addComments::doc::").append(item);
	    // Each Message2 in attachments is copied as one CommentTable row under the item's
	    // documentId. The constant 1 is passed for every comment, as it is in insertComment.
	    int size = item.attachments.size();
	    for(int i=0; i<size; i++)
	    {
	    	Message2 comment = item.attachments.get(i);
	    	CommentTable.insertComment(db, 
	    							   comment.commentId,//commentId 
	    							   comment.feedId,//feedId
	    							   comment.messageText,//messageText 
	    							   comment.senderName,//senderName 
	    							   comment.folderId,//folderId 
	    							   comment.displayTime,//displayTime 
	    							   comment.timestamp,//timeStamp 
	    							   comment.formattedText,//formatted Text
	    							   item.documentId,
	    							   1, 
	    							   comment.lineCount,
	    							   comment.isLocalChanged,
	    							   comment.uuid,
	    							   comment.formattedName,
	    							   comment.formattedBody, 
	    							   comment.typeCode);
	    }
	}
	
	/**
	 * Inserts the comment of the document which is available in cache
	 * @param db
	 * @param docId
	 * @param comment
	 */
	private static void insertComment(SQLiteDatabase db, String docId, Message2 comment)
	{
		// Unlike insertComments, only the deleted flag is checked, so the document must already be
		// in DocumentCache. The comment is stored under the cached item's documentId rather than
		// the docId argument.
		BaseItem item = DocumentCache.itemsById.get(docId);
    	
		if(item.isDeleted)
			return;
		
		CommentTable.insertComment(db, 
			    				   comment.commentId,//commentId 
			    				   comment.feedId,//feedId
			    				   comment.messageText,//messageText 
			    				   comment.senderName,//senderName 
			    				   comment.folderId,//folderId 
			    				   comment.displayTime,//displayTime 
			    				   comment.timestamp,//timeStamp 
			    				   comment.formattedText,//formatted Text
			    				   item.documentId,
			    				   1, 
			    				   comment.lineCount,
			    				   comment.isLocalChanged,
			    				   comment.uuid,
			    				   comment.formattedName,
			    				   comment.formattedBody, 
			    				   comment.typeCode);
	}
	
	/**
	 * Deletes the given comment of the document row from the comment table
	 * @param db
	 * @param docRowId
	 * @param comment
	 */
	private static void insertCommentForDocument(SQLiteDatabase db, long docRowId, Message2 comment)
	{
    	// Only the comment's commentId is read; the delete matches it together with docRowId and
    	// the constant 1.
    	CommentTable.deleteDocComment(db, docRowId, comment.commentId, 1);
	}
	
	/**
	 * Inserts the document which is available in cache
	 * @param item
	 * @param db
	 */
	private static long insertCachedDocument(DocumentItem item, SQLiteDatabase db)
	{
		// Several columns take DocumentItem fields under other names: summary goes to
		// preview_img_url, description to download_url, state to uploaded_by, priority to
		// followers_count, rating to contentType, tag to docFeedId, sequence to versionNumber and
		// label to carrierFeedId. restoreDocuments reads each of these back into the same field.
		String name = item.name;//nameColumn
		String previewImgUrl = item.summary; //previewImgUrl
		String downloadUrl = item.description;//downloadUrl
		String uploadedBy = item.state;
		String uploadAccess = item.uploadAccess;
		int followersCount = item.priority;
		String creatorId = item.creatorId;
		String submissionDate = item.submissionDate;
		String documentId = item.documentId;
		// No conversation id is kept on this path; the column always gets an empty string.
		String conversationId = "";
		String localStoragePath = item.filePath;
		String message = item.message;
		String parentDocId = item.parentDocId; 
		String contentType = item.rating;
		String docFeedId = item.tag;
		String versionNumber = item.sequence;
		String carrierFeedId = item.label;
		// isPublic is written to the isFavourite column and isFavorite to isCollEnabled.
		// restoreDocuments reverses the same crossing, so both flags survive a round trip.
		boolean isFavourite = item.isPublic;
		boolean isCollEnabled = item.isFavorite;
		String docDescription = item.docDescription;
		String docType = item.docType;
		
		ContentValues values = new ContentValues();
		values.put(nameColumn, name);
		values.put(previewImgUrlColumn, previewImgUrl);
		values.put(downloadUrlColumn, downloadUrl);
		values.put(uploadedByColumn, uploadedBy);
		values.put(followersCountColumn, followersCount);
		values.put(uploadAccessColumn, uploadAccess);
		values.put(creatorIdColumn, creatorId);
		values.put(submissionDateColumn, submissionDate);
		values.put(documentIdColumn, documentId);
		values.put(conversationIdColumn, conversationId);
		values.put(localStoragePathColumn, localStoragePath);
		values.put(messageColumn, message);
		values.put(parentDocIdColumn, parentDocId);
		values.put(contentTypeColumn, contentType);
		values.put(docFeedIdColumn, docFeedId);
		values.put(versionNumberColumn, versionNumber);
		values.put(carrierFeedIdColumn, carrierFeedId);
		values.put(isFavouriteColumn, isFavourite ? "Y" : "N");
		values.put(isCollEnabledColumn, isCollEnabled ? "Y" : "N");
		values.put(docDescriptionColumn, docDescription);
		values.put(docTypeColumn, docType);
						
		long returnval = db.insert(tableName, null, values);
						
		insertComments(db, returnval, documentId);
		insertAttachments(db, returnval, documentId);
		
		return returnval;	
	}
	
	/**
	 * Returns a cursor over rows whose _ID equals id, with every column; the caller owns the
	 * cursor and must close it.
	 */
	@SuppressWarnings("unused")
	private static Cursor queryDocumentById(SQLiteDatabase db, long id)
	{
		return db.query(tableName, 
				  new String[] {_ID, nameColumn, previewImgUrlColumn, downloadUrlColumn, 
							   documentIdColumn, uploadedByColumn, uploadAccessColumn, 
							   submissionDateColumn, conversationIdColumn, localStoragePathColumn,
							   messageColumn, parentDocIdColumn, contentTypeColumn, docFeedIdColumn,
							   versionNumberColumn, carrierFeedIdColumn, isFavouriteColumn, isCollEnabledColumn,
							   creatorIdColumn, followersCountColumn, docDescriptionColumn, docTypeColumn},
				    _ID + "=" + id,
				    null, null, null, null, null);
		
	}
	
	/**
	 * Returns every row with every column, unsorted; the caller must close the cursor.
	 */
	@SuppressWarnings("unused")
	private static Cursor queryAllDocuments(SQLiteDatabase db)
	{
		return db.query(tableName, 
					   new String[] {_ID, nameColumn, previewImgUrlColumn, downloadUrlColumn, 
								     documentIdColumn, uploadedByColumn, uploadAccessColumn, 
								     submissionDateColumn, conversationIdColumn, localStoragePathColumn,
								     messageColumn, parentDocIdColumn, contentTypeColumn, docFeedIdColumn,
								     versionNumberColumn, carrierFeedIdColumn, isFavouriteColumn, isCollEnabledColumn,
								     creatorIdColumn, followersCountColumn, docDescriptionColumn, docTypeColumn},
					    null,
					    null, null, null, null, null);
	}
	
	/**
	 * Rebuilds DocumentCache from the table. recentFiles is cleared only when at least one row
	 * exists, so an empty table leaves the previous list untouched. Each row becomes a
	 * DocumentItem marked isDownloaded, with followers loaded by _ID and comments loaded by
	 * documentId.
	 */
	@SuppressWarnings("unused")
	private static void restoreDocuments(SQLiteDatabase db)
	{   
		Cursor cursor = db.query(tableName, 
							     new String[] {_ID, nameColumn, previewImgUrlColumn, downloadUrlColumn, 
										       documentIdColumn, uploadedByColumn, uploadAccessColumn, 
										       submissionDateColumn, conversationIdColumn, localStoragePathColumn,
										       messageColumn, parentDocIdColumn, contentTypeColumn, docFeedIdColumn,
										       versionNumberColumn, carrierFeedIdColumn, isFavouriteColumn, isCollEnabledColumn,
										       creatorIdColumn, followersCountColumn, docDescriptionColumn, docTypeColumn},
							     null,
							     null, null, null, null, null);
		if(cursor==null)
			return;

	    String documentId = null;
	    String name = null;
	    
		try { 
			int count = cursor.getCount();
			@SuppressWarnings("unused")
			String temp = count+"";
			
			if(count>0)
			{   
				if(cursor.moveToFirst())
				{
					DocumentCache.getInstance().recentFiles.clear();
			    	do {
			    		
			    		documentId = cursor.getString(cursor.getColumnIndex(documentIdColumn));
		    		    name = cursor.getString(cursor.getColumnIndex(nameColumn));
		    		    String message = cursor.getString(cursor.getColumnIndex(messageColumn));
		    		    String submissionDate = cursor.getString(cursor.getColumnIndex(submissionDateColumn));
		    		    String uploadAccess = cursor.getString(cursor.getColumnIndex(uploadAccessColumn));
		    		    String creatorId = cursor.getString(cursor.getColumnIndex(creatorIdColumn));
		    		    String state = cursor.getString(cursor.getColumnIndex(uploadedByColumn));
		    		    String docDescription = cursor.getString(cursor.getColumnIndex(docDescriptionColumn));
		    		    String docType = cursor.getString(cursor.getColumnIndex(docTypeColumn));
		    		    
		    		    // The BaseItem constructor takes documentId, name, message,
		    		    // submissionDate, uploadAccess, creatorId, a fixed "N", docDescription and
		    		    // docType in that order. Every other field is set on the DocumentItem
		    		    // after it wraps the base.
		    		    BaseItem baseItem = new BaseItem(documentId, name, message, submissionDate, uploadAccess, creatorId, "N", docDescription, docType);
		    		    DocumentItem item = new DocumentItem(baseItem);
		    		    item.rating = cursor.getString(cursor.getColumnIndex(contentTypeColumn)); 
		    		    item.state = cursor.getString(cursor.getColumnIndex(uploadedByColumn));
		    		    item.tag = cursor.getString(cursor.getColumnIndex(docFeedIdColumn)); 
		    		    item.priority = cursor.getInt(cursor.getColumnIndex(followersCountColumn));
		    		    item.sequence = cursor.getString(cursor.getColumnIndex(versionNumberColumn));
		    		    item.label = cursor.getString(cursor.getColumnIndex(carrierFeedIdColumn));
		    		    item.description = cursor.getString(cursor.getColumnIndex(downloadUrlColumn));
		    		    item.summary = cursor.getString(cursor.getColumnIndex(previewImgUrlColumn));
		    		    item.isDownloaded = true;
		    		    item.filePath = cursor.getString(cursor.getColumnIndex(localStoragePathColumn));
		    		    // A NULL in either flag column would throw inside the try and end the
		    		    // restore. Rows handled before that row stay in the cache.
		    		    item.isPublic = cursor.getString(cursor.getColumnIndex(isFavouriteColumn)).equals("Y");
		    		    item.isFavorite = cursor.getString(cursor.getColumnIndex(isCollEnabledColumn)).equals("Y");
		    		    item.docDescription = cursor.getString(cursor.getColumnIndex(docDescriptionColumn));
		    		    item.docType = cursor.getString(cursor.getColumnIndex(docTypeColumn));
		    		    
		    			long rowId = cursor.getLong(cursor.getColumnIndex(_ID));		    		    
		    		    // Followers are looked up by this row's _ID as text, which matches how
		    		    // insertAttachments wrote them.
		    		    item.links = DocFollowColleaguesTable.getFollowersForDoc(db, String.valueOf(rowId));
		    		    item.attachments = CommentTable.loadDocComments(db, item.documentId);
		    		    
		    		    new StringBuilder("comments of file").append(item.attachments);
		    		    
		    		    //check for file path here
		    		    String filePath = item.filePath;
		    		    // A row whose path is null or empty, or whose file is gone, stays in the
		    		    // table but reaches neither the cache nor the recent-files list.
		    		    boolean success = fileExists(filePath);
		    		    if(success) 
		    		    {
		    		    	DocumentCache.getInstance().addRecentFile(item);
		    		    	DocumentCache.itemsById.put(item.documentId, item);
		    		    	new StringBuilder("file added").append(item.documentId);
		    		    }
				    		    
			    	} while(cursor.moveToNext());
				}
			}
		} catch(Exception ex) {
				 // Any exception is logged and ends the loop, and the finally block still closes
				 // the cursor.
				 ErrorLogger.logError(ex);
		} finally {
			  if(cursor!=null)
				 cursor.close(); 
		}  		 
	}
	
	/**
	 * Returns false for a null or empty path without touching the file system. Otherwise it
	 * reports File.exists for that path, which is also true for a directory.
	 */
	private static boolean fileExists(String filePath)
	{
		boolean exists = false;
		if(filePath!=null && filePath.length()>0)
		{
			File file = new File(filePath);
			exists = file.exists();
		}
		
		return exists;
	}
	
	/**
	 * Removes every row in this table, then calls CommentTable.clearDocComments with the arguments
	 * 1, 1.
	 */
	public static void clearDocuments(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM "+tableName);
		CommentTable.clearDocComments(db, 1, 1);
	}
	
	/**
	 * Deletes every row with this document_id, which is bound as an argument; this method issues
	 * no deletes for comment or follower rows.
	 */
	@SuppressWarnings("unused")
	private static void deleteDocument(SQLiteDatabase db, String docId)
	{
		db.execSQL("DELETE FROM "+tableName+ " WHERE "+ documentIdColumn+"=?", new Object[] { String.valueOf(docId) });
	}
	
}
