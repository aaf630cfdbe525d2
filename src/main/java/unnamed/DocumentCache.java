/*
 * Holds a shared, static registry of documents and folders keyed by name, along with recent,
 * pending, stale and queued document lists, and merges server payloads into it. Raw HashMaps
 * become items through createItem and parseItem, while syncDocumentsList, attachFolderItems and
 * parseFolderFiles merge lists of items, reusing an existing object when its id is already known
 * so that folder lists keep pointing at it. Folders are placed under the top-level entries "p",
 * "g", "op" and "c", which must already be in itemsById before folders of those types arrive. The
 * two methods that write the documents table hold ChatDataManager.lockS and open and close their
 * own writable database.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public final class DocumentCache
{
	public static int mode                                  = 1;
	public static int selectedIndex                         = 0;
	public static BaseItem selectedItem                     = null;
	/**
	 * Created by getInstance on first use; it carries no state of its own, since every field in
	 * this class is static.
	 */
	private static DocumentCache instance                   = null;

	/**
	 * Master registry keyed by item name, which serves as the id; "0" is the root and "p", "g",
	 * "op" and "c" are the parents that folder placement looks up here.
	 */
	public static Hashtable<String, BaseItem> itemsById     = new Hashtable<String, BaseItem>();
	public static KeyedVector<DocumentItem> recentFiles     = new KeyedVector<>();
	public static KeyedVector<DocumentItem> pendingFiles    = new KeyedVector<>();
	public static KeyedVector<DocumentItem> staleFiles      = new KeyedVector<>();
	/**
	 * Filled by collectFolderFiles; removeItem falls back to a key search here when an id is
	 * missing from itemsById.
	 */
	public static KeyedVector<BaseItem> queuedItems         = new KeyedVector<>();

	public static HashMap<String, BaseItem> itemIndex       = new HashMap<>();

	/**
	 * Reached from parseItem so that it can call parseComments and parseFollowers.
	 */
	public static DocumentCache getInstance()
	{
		if (instance == null)
			instance = new DocumentCache();
		return instance;
	}

	/**
	 * Rebuilds the tree with only the root, empties three of the lists (queuedItems is left as is)
	 * and sets ChatDataManager.indexZ to -1.
	 */
	public final void reset()
	{
		clearAndReset();
		recentFiles.clear();
		pendingFiles.clear();
		staleFiles.clear();
		ChatDataManager.indexZ = -1;
	}

	/**
	 * Drops every entry, including the top-level folders, so "p", "g", "op" and "c" must be
	 * registered again before syncDocumentsList places folders.
	 */
	public static void resetRootFolder()
	{
		itemsById.clear();
		FolderItem root = new FolderItem("0", "root", "Y");
		itemsById.put("0", root);
	}

	/** Empties the recent, pending, stale and queued document lists. */
	public static void resetDocumentLists()
	{
		recentFiles.clear();
		pendingFiles.clear();
		staleFiles.clear();
		queuedItems.clear();
	}

	/**
	 * Empties the old root's lists before it is replaced, so any code still holding that root
	 * object sees it empty.
	 */
	public static void clearAndReset()
	{
		if (itemsById.get("0") != null)
		{
			((FolderItem) itemsById.get("0")).subfolders.clear();
			((FolderItem) itemsById.get("0")).parents.clear();
		}

		resetRootFolder();
	}

	/**
	 * Rebuilds the documents table from the flat "DOCS_LIST" array: the table is wiped, then each
	 * item is merged into itemsById and inserted again. Documents all go under "c", while folders
	 * are placed by their type.
	 */
	public static void syncDocumentsList(HashMap map, Context cxt)
	{
		if (map.containsKey("DOCS_LIST"))
		{
			synchronized (ChatDataManager.lockS)
			{
				SQLiteDatabase db = null;
				try
				{
					db = new PulseDatabaseHelper(cxt).getWritableDatabase();
					ArrayList resultList = (ArrayList) map.get("DOCS_LIST");
					int size = resultList.size();

					// The wipe is skipped while another thread holds the database lock, but the
					// loop below still inserts.
					if (!db.isDbLockedByOtherThreads())
						AdvancedDocumentsTable.clearAll(db);

					for (int index = 0; index < size; index++)
					{
						BaseItem item = (BaseItem) resultList.get(index);
						if (!item.isFolder)
						{
							DocumentItem resnewItem = (DocumentItem) item;
							// A hit means the document was seen before, so its object is reused
							// and the copies already held in folder lists see the new values.
							DocumentItem resoldItem = (DocumentItem) itemsById.get(resnewItem.name);
							if (resoldItem != null)
							{
								// Local paths carry over only when the version sequence matches,
								// ignoring case; a changed sequence keeps the paths the server
								// sent.
								if (resoldItem.sequence.equalsIgnoreCase(resnewItem.sequence))
								{
									// A non-blank filePath is kept and isDeleted is set with it,
									// the same pair that addRecentFile and addPendingFile set when
									// a file becomes local.
									if (resoldItem.filePath != null && resoldItem.filePath.trim().length() > 0)
									{
										resnewItem.isDeleted = true;
										resnewItem.filePath = resoldItem.filePath;
									}

									// A non-blank subtitle wins over filePath. Example: old
									// filePath "/a" and subtitle "/b" give the new item filePath
									// "/b", subtitle "/b" and fileExists true.
									if (resoldItem.subtitle != null && resoldItem.subtitle.trim().length() > 0)
									{
										resnewItem.filePath = resoldItem.subtitle;
										resnewItem.subtitle = resoldItem.subtitle;
										resnewItem.fileExists = true;
									}
								}

								// The merged values move into the old object, which stays the one
								// in itemsById and is then placed under "c" and written to the
								// table.
								resoldItem.copyFrom(resnewItem);
								assignToRoot(resoldItem);
								AdvancedDocumentsTable.insertDocument(resoldItem, db);
							}
							else
							{
								itemsById.put(resnewItem.name, resnewItem);
								assignToRoot(resnewItem);
								AdvancedDocumentsTable.insertDocument(resnewItem, db);
							}
						}
						else
						{
							// Registers the folder under its name, replacing any earlier object,
							// then places it by the same rules as placeFolder.
							FolderItem folderItem = (FolderItem) item;
							itemsById.put(folderItem.name, folderItem);

							if (folderItem != null && folderItem.type != null)
							{
								// Types match ignoring case: "project" goes to "p", "group" to
								// "g", "OPP" to "op" and "user" to "c". Any other non-blank type
								// is registered but placed nowhere, a blank type goes to "c" and a
								// null type skips placement.
								if (folderItem.type.trim().length() != 0)
								{
									if (folderItem.type.equalsIgnoreCase("project"))
									{
										folderItem.parentId = "p";
										((FolderItem) itemsById.get("p")).subfolders.add(folderItem);
										// A shared folder is also added to the parents list of
										// "c", whatever its own parent is.
										if (folderItem.isShared)
										{
											((FolderItem) itemsById.get("c")).parents.add(folderItem);
										}
									}
									else if (folderItem.type.equalsIgnoreCase("group"))
									{
										folderItem.parentId = "g";
										((FolderItem) itemsById.get("g")).subfolders.add(folderItem);
										if (folderItem.isShared)
										{
											((FolderItem) itemsById.get("c")).parents.add(folderItem);
										}
									}
									else if (folderItem.type.equalsIgnoreCase("OPP"))
									{
										folderItem.parentId = "op";
										((FolderItem) itemsById.get("op")).subfolders.add(folderItem);
										if (folderItem.isShared)
										{
											((FolderItem) itemsById.get("c")).parents.add(folderItem);
										}
									}
									else if (folderItem.type.equalsIgnoreCase("user"))
									{
										folderItem.parentId = "c";
										if (itemsById.containsKey("c"))
											((FolderItem) itemsById.get("c")).subfolders.add(folderItem);
										if (folderItem.isShared)
										{
											((FolderItem) itemsById.get("c")).parents.add(folderItem);
										}
									}
								}
								else
								{
									folderItem.parentId = "c";
									((FolderItem) itemsById.get("c")).subfolders.add(folderItem);
									if (folderItem.isShared)
									{
										((FolderItem) itemsById.get("c")).parents.add(folderItem);
									}
								}
							}

							// Each folder reaches the table, even one whose type placed it
							// nowhere.
							AdvancedDocumentsTable.insertFolder(folderItem, db);
						}
					}

					// When FeatureFlags.enabled is set, each top-level folder that is present gets
					// folderMode 2, and "op" also needs FeatureFlags.opportunitiesEnabled; missing
					// folders are skipped.
					if (FeatureFlags.enabled)
					{
						if (itemsById.get("p") != null) ((FolderItem) itemsById.get("p")).folderMode = 2;
						if (itemsById.get("g") != null) ((FolderItem) itemsById.get("g")).folderMode = 2;
						if (itemsById.get("c") != null) ((FolderItem) itemsById.get("c")).folderMode = 2;
						if (FeatureFlags.opportunitiesEnabled && itemsById.get("op") != null) ((FolderItem) itemsById.get("op")).folderMode = 2;
					}
				}
				catch (Exception exec)
				{
					// Any failure, such as a missing top-level folder, ends the loop here; items
					// handled before it remain in memory and in the table.
					ErrorLogger.log(exec);
				}
				finally
				{
					// Runs whether or not the loop finished, while lockS is still held.
					if (db != null) db.close();
				}
			}
		}
	}

	/**
	 * Sets parentId to the top-level key chosen by type and adds the folder to that entry's
	 * subfolders, with shared folders also joining the parents list of "c".
	 */
	private static void placeFolder(FolderItem folderItem)
	{
		if (folderItem != null && folderItem.type != null)
		{
			if (folderItem.type.trim().length() != 0)
			{
				if (folderItem.type.equalsIgnoreCase("project"))
				{
					folderItem.parentId = "p";
					((FolderItem) itemsById.get("p")).subfolders.add(folderItem);
					if (folderItem.isShared)
					{
						((FolderItem) itemsById.get("c")).parents.add(folderItem);
					}
				}
				else if (folderItem.type.equalsIgnoreCase("group"))
				{
					folderItem.parentId = "g";
					((FolderItem) itemsById.get("g")).subfolders.add(folderItem);
					if (folderItem.isShared)
					{
						((FolderItem) itemsById.get("c")).parents.add(folderItem);
					}
				}
				else if (folderItem.type.equalsIgnoreCase("OPP"))
				{
					folderItem.parentId = "op";
					((FolderItem) itemsById.get("op")).subfolders.add(folderItem);
					if (folderItem.isShared)
					{
						((FolderItem) itemsById.get("c")).parents.add(folderItem);
					}
				}
				else if (folderItem.type.equalsIgnoreCase("user"))
				{
					folderItem.parentId = "c";
					if (itemsById.containsKey("c"))
						((FolderItem) itemsById.get("c")).subfolders.add(folderItem);
					if (folderItem.isShared)
					{
						((FolderItem) itemsById.get("c")).parents.add(folderItem);
					}
				}
			}
			else
			{
				folderItem.parentId = "c";
				((FolderItem) itemsById.get("c")).subfolders.add(folderItem);
				if (folderItem.isShared)
				{
					((FolderItem) itemsById.get("c")).parents.add(folderItem);
				}
			}
		}
	}

	/**
	 * Documents from syncDocumentsList get parentId "c" even when "c" is missing; the contains
	 * check keeps a reused document from being listed twice across syncs.
	 */
	private static void assignToRoot(DocumentItem documentitem)
	{
		documentitem.parentId = "c";
		if (itemsById.containsKey("c") && !((FolderItem) itemsById.get("c")).items.contains(documentitem))
			((FolderItem) itemsById.get("c")).items.add(documentitem);
	}

	/**
	 * Produces one entry per id in order, adding whatever ChatDataManager.findContactByUserId
	 * returns without any filtering.
	 */
	private static Vector<Colleague> collectColleagues(Vector<String> items)
	{
		Vector<Colleague> list = new Vector<>();
		int size = items.size();
		if (size > 0)
		{
			Colleague favColleague = null;
			for (int i = 0; i < size; i++)
			{
				favColleague = ChatDataManager.findContactByUserId(items.elementAt(i));
				list.add(favColleague);
			}
		}
		return list;
	}

	/**
	 * Fills the given folder straight from "DOCS_LIST" without touching the database. Known
	 * documents are reused from itemsById, and local paths carry over without any sequence check.
	 * Shared subfolders go into this folder's own parents list rather than the list of "c".
	 */
	public static void attachFolderItems(FolderItem folderItem, HashMap map)
	{
		if (map.containsKey("DOCS_LIST"))
		{
			ArrayList list = (ArrayList) map.get("DOCS_LIST");
			int size2 = list.size();

			for (int i = 0; i < size2; i++)
			{
				BaseItem item = (BaseItem) list.get(i);
				if (!item.isFolder)
				{
					DocumentItem resnewItem = (DocumentItem) item;
					resnewItem.parentId = folderItem.name;
					DocumentItem resoldItem = (DocumentItem) itemsById.get(resnewItem.name);
					if (resoldItem != null)
					{
						if (resoldItem.filePath != null && resoldItem.filePath.trim().length() > 0)
						{
							resnewItem.isDeleted = true;
							resnewItem.filePath = resoldItem.filePath;
						}
						if (resoldItem.subtitle != null && resoldItem.subtitle.trim().length() > 0)
						{
							resnewItem.filePath = resoldItem.subtitle;
							resnewItem.subtitle = resoldItem.subtitle;
							resnewItem.fileExists = true;
						}

						resoldItem.copyFrom(resnewItem);
						folderItem.items.add(resoldItem);
					}
					else
					{
						itemsById.put(resnewItem.name, resnewItem);
						folderItem.items.add(resnewItem);
					}
				}
				else
				{
					FolderItem subfolder = (FolderItem) item;
					subfolder.parentId = folderItem.name;
					itemsById.put(subfolder.name, subfolder);
					folderItem.subfolders.add(subfolder);
					if (subfolder.isShared)
					{
						folderItem.parents.add(subfolder);
					}
				}
			}
		}
	}

	/**
	 * Marks each document held directly in the folder as orphaned in the table, by name;
	 * parseFolderFiles calls deleteOrphanDocs after this marking.
	 */
	private static void clearFiles(FolderItem folderItem, SQLiteDatabase db)
	{
		if (!folderItem.items.isEmpty())
		{
			for (DocumentItem document : folderItem.items)
			{
				AdvancedDocumentsTable.markOrphaned(db, document.name);
			}
		}
	}

	/**
	 * Walks depth-first: each subfolder is marked, then its documents, then its own subfolders, so
	 * a removed folder's whole subtree is marked before orphans are deleted.
	 */
	private void clearFolders(FolderItem folderItem, SQLiteDatabase db)
	{
		if (!folderItem.subfolders.isEmpty())
		{
			for (FolderItem subfolder : folderItem.subfolders)
			{
				AdvancedDocumentsTable.markOrphaned(db, subfolder.name);
				clearFiles(subfolder, db);
				clearFolders(subfolder, db);
			}
		}
	}

	/**
	 * Applies one page of a folder listing found under "data": it updates the shared flag, name
	 * and role, merges files and subfolders into itemsById and the table, and on the first page
	 * (cid 1) prunes subfolders and files that the server no longer lists. exists receives the
	 * name of each listed document and is handed to deleteFilesNotIn.
	 */
	public final void parseFolderFiles(FolderItem folderItem, HashMap map, ArrayList<String> exists, int cid)
	{
		HashMap resultMap = (HashMap) map.get("data");

		if (resultMap != null)
		{
			// Set as soon as a data map is present, even one with no files.
			folderItem.loaded = true;
			if (resultMap.containsKey("show_in_upload"))
			{
				String membership = (String) resultMap.get("show_in_upload");
				if (membership != null)
				{
					// Only the text "true", ignoring case, sets isShared; any other non-null value
					// clears it, and a missing key leaves it unchanged.
					if (membership.equalsIgnoreCase("true"))
					{
						folderItem.isShared = true;
					}
					else
					{
						folderItem.isShared = false;
					}
				}
			}

			if (resultMap.containsKey("name"))
			{
				String summary = (String) resultMap.get("name");
				if (summary != null)
				{
					if (summary.length() > 0)
					{
						try
						{
							// only folders with a numeric id take the server name
							Long.parseLong(folderItem.name);
							// Example: name "123" parses and takes the server name, while a name
							// like "c" throws and the empty catch leaves fileName unchanged.
							folderItem.fileName = summary;
						}
						catch (Exception exec)
						{

						}
					}
				}
			}

			if (resultMap.containsKey("role_name"))
			{
				String summary = (String) resultMap.get("role_name");
				if (summary != null)
				{
					if (summary.length() > 0)
					{
						try
						{
							// Uses the same numeric-name gate as above, here for roleName.
							Long.parseLong(folderItem.name);
							folderItem.roleName = summary;
						}
						catch (Exception exec)
						{
						}
					}
				}
			}

			if (resultMap.containsKey("files"))
			{
				ArrayList<BaseItem> resultList = (ArrayList<BaseItem>) resultMap
						.get("files");

				int size = resultList.size();
				// The count of listed items is written into the caller's data map, so it is
				// visible there after return.
				resultMap.put("ServerFileSize", size);

				// Holds the registered object for each listed subfolder, in server order; on the
				// first page it replaces the subfolder list.
				ArrayList<FolderItem> subs = new ArrayList<>();
				// the folder's first page lists its files anew, as its sub-folders are rebuilt below
				if (cid == 1)
				{
					folderItem.items.clear();
				}

				synchronized (ChatDataManager.lockS)
				{
					SQLiteDatabase db = null;
					try
					{
						// The lock is the same one syncDocumentsList holds, so the table writes of
						// the two methods never interleave.
						db = new PulseDatabaseHelper(
								BaseActivity.activityRef.get()).getWritableDatabase();
						for (int index = 0; index < size; index++)
						{
							BaseItem item = resultList.get(index);
							if (!item.isFolder)
							{
								DocumentItem newItem = (DocumentItem) item;
								newItem.parentId = folderItem.name;
								// Each listed document name is recorded here, whether it is new or
								// reused.
								exists.add(newItem.name);
								DocumentItem oldItem = (DocumentItem) itemsById
										.get(newItem.name);

								if (oldItem != null)
								{
									// Unlike syncDocumentsList, the sequence is compared with
									// case, and each local path must still exist on disk before it
									// carries over.
									if (oldItem.sequence.equals(newItem.sequence))
									{
										if ((oldItem.filePath != null
												&& oldItem.filePath.trim().length() > 0)
												&& new File(oldItem.filePath).exists())
										{
											newItem.isDeleted = true;
											newItem.filePath = oldItem.filePath;
										}

										if ((oldItem.subtitle != null
												&& oldItem.subtitle.trim().length() > 0)
												&& new File(oldItem.subtitle)
												.exists())
										{
											newItem.filePath = oldItem.subtitle;
											newItem.subtitle = oldItem.subtitle;
											newItem.fileExists = true;
										}
									}

									// An old entry without a local file is updated in place. One
									// with a local file is replaced in itemsById by the new
									// object, which keeps a path only if the sequence matched
									// above.
									if (!oldItem.fileExists)
									{
										oldItem.copyFrom(newItem);
										// the document copy leaves the parent out: it is this folder's
										oldItem.parentId = folderItem.name;
										folderItem.items.add(oldItem);
										AdvancedDocumentsTable.insertDocument(oldItem, db);
									}
									else
									{
										itemsById.put(newItem.name, newItem);
										folderItem.items.add(newItem);
										AdvancedDocumentsTable.insertDocument(newItem, db);
									}
								}
								else
								{
									itemsById.put(newItem.name, newItem);
									folderItem.items.add(newItem);
									AdvancedDocumentsTable.insertDocument(newItem, db);
								}
							}
							else
							{
								FolderItem subfolder = (FolderItem) item;
								subfolder.parentId = folderItem.name;

								// A subfolder already listed keeps its registered object and is
								// refreshed through copyFrom, so references to it stay valid.
								if (!folderItem.subfolders.contains(subfolder))
								{
									itemsById.put(subfolder.name, subfolder);
									folderItem.subfolders.add(subfolder);
								}
								else
								{
									itemsById.get(subfolder.name).copyFrom(subfolder);
								}
								subs.add((FolderItem) itemsById.get(subfolder.name));

								// A shared subfolder joins this folder's parents list only once.
								if (subfolder.isShared && !folderItem.parents.contains(subfolder))
								{
									folderItem.parents.add(subfolder);
								}
							}
						}

						// Pruning runs on the first page only; later pages only add.
						if (cid == 1)
						{

							// Runs backwards because entries are removed inside the loop; a
							// forward index would skip the entry that follows each removal.
							for (int index = folderItem.subfolders.size() - 1;
									index >= 0; index--)
							{
								BaseItem item = folderItem.subfolders.get(index);
								if (item.isFolder)
								{
									// A subfolder absent from this page is dropped from memory,
									// deleted from the table, and its subtree marked and purged; a
									// failure in the purge is logged and the loop goes on.
									if (!resultList.contains(item))
									{
										folderItem.subfolders.remove(item);
										AdvancedDocumentsTable.deleteDocument(db, item.name);
										try
										{
											clearFiles((FolderItem) item, db);
											clearFolders((FolderItem) item, db);
											AdvancedDocumentsTable.deleteOrphanDocs(db);
										}
										catch (Exception exp)
										{
											ErrorLogger.log(exp);
										}
									}
									else
									{
										// Subfolders that are still listed are written back to the
										// table.
										AdvancedDocumentsTable.insertFolder(folderItem.subfolders.elementAt(index), db);
									}
								}
							}

							// Deletes this folder's documents whose names are not in exists, then
							// rebuilds the subfolder list from subs so that it matches the
							// server's order and objects.
							AdvancedDocumentsTable.deleteFilesNotIn(db, exists, folderItem);
							folderItem.subfolders.clear();
							folderItem.subfolders.addAll(subs);
						}
					}
					catch (Exception exec)
					{
						ErrorLogger.log(exec);
					}
					finally
					{
						if (db != null)
						{
							db.close();
						}
					}
				}
			}
		}
	}

	/**
	 * Queues listed items into queuedItems with parentId set to the folder's name, without
	 * touching itemsById or the database; for the main folder only subfolders are queued,
	 * otherwise documents are queued too.
	 */
	public static void collectFolderFiles(FolderItem folderItem, HashMap map, boolean isMainFolder)
	{
		HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
		if (data != null && data.containsKey("files"))
		{
			ArrayList<BaseItem> list = (ArrayList<BaseItem>) data.get("files");
			int size = list.size();

			for (int i = 0; i < size; i++)
			{
				BaseItem item = list.get(i);
				if (isMainFolder)
				{
					if (item.isFolder)
					{
						item.parentId = folderItem.name;
						queuedItems.add(item);
					}
				}
				else
				{
					if (item.isFolder)
					{
						item.parentId = folderItem.name;
						queuedItems.add(item);
					}
					else
					{
						DocumentItem documentItem = (DocumentItem) item;
						documentItem.parentId = folderItem.name;
						queuedItems.add(documentItem);
					}
				}
			}
		}
	}

	/**
	 * Builds a FolderItem or a DocumentItem from one raw server map; an empty map gives null.
	 * Values are read through string concatenation, so a missing key becomes the text "null"
	 * rather than null.
	 */
	public static BaseItem createItem(HashMap map)
	{
		if (!map.isEmpty())
		{
			if (map.containsKey("is_folder") && ("" + map.get("is_folder")).equals("true"))
			{
				// Each flag defaults to true: only the exact text "false" turns it off, and a
				// missing key yields "null", which counts as true.
				boolean show_in_upload = !("" + map.get("show_in_upload")).equals("false");
				boolean show_permission_options = !("" + map.get("show_permission_options")).equals("false");
				boolean show_apply_parent_option = !("" + map.get("show_apply_parent_option")).equals("false");

				String folder_rel = (String) map.get("folder_rel");
				String id = "" + map.get("id");
				String filename = "" + map.get("filename");

				return new FolderItem(id, filename, "Y", show_in_upload, show_permission_options, show_apply_parent_option, folder_rel, null);
			}
			else
			{
				String id = "" + map.get("id");
				String filename = "" + map.get("filename");
				String updated_at = "" + map.get("updated_at");
				// Falls back to "0" only when the key is absent; a key present with a null value
				// gives "null".
				String size = map.containsKey("size") ? "" + map.get("size") : "0";
				String uploader_name = "" + map.get("uploader_name");

				DocumentItem documentItem = new DocumentItem(id, filename, "", updated_at, size, "", "N", "", "USER");

				String format_id = "" + map.get("doc_type");
				// For doc_type "4" or "6", rating holds a MIME type derived from
				// documentItem.fileName; any other value, including "null", is stored as given.
				documentItem.rating = format_id.equals("4") || format_id.equals("6") ?
						MediaFileUtils.getMimeType(documentItem.fileName) : format_id;
				documentItem.state = Utility.unescapeHtml2("" + map.get("uploader_name"));

				documentItem.tag = "";
				// A missing version gives sequence "null", which the merges above compare like any
				// other version text.
				documentItem.sequence = "" + map.get("ui_version_no");
				documentItem.label = "";
				documentItem.summary = Utility.normalizeImageUrl("" + map.get("preview_url"));

				if (map.get("short_url") != null)
				{
					documentItem.description = "" + map.get("short_url");
				}
				else
				{
					documentItem.description = "";
				}
				documentItem.isFavorite = false;
				if (map.get("followers_count") != null)
					documentItem.priority = Integer.valueOf("" + map.get("followers_count"));
				if (map.get("is_liked") != null)
					documentItem.selected = (Boolean) map.get("is_liked");
				if (map.get("like_count") != null)
					documentItem.count = (Integer) map.get("like_count");
				if (map.get("has_activity") != null)
					documentItem.flagged = (Boolean) map.get("has_activity");
				return documentItem;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Adds one entry to list: "IF" equal to "Y" makes a folder, "IN" makes a document, and a map
	 * with "VN" but no "IF" is added raw. A known document is refreshed in place and reused, while
	 * a new one gets its comments and followers parsed.
	 */
	private static void parseItem(HashMap map, ArrayList list)
	{
		if (map.containsKey("IF") && map.get("IF").equals("Y"))
		{
			FolderItem folderItem = new FolderItem(map);
			list.add(folderItem);
		}
		else if (map.containsKey("IN"))
		{
			String id = (String) map.get("IN");
			if (itemsById.get(id) != null && itemsById.get(id) instanceof DocumentItem)
			{
				((DocumentItem) itemsById.get(id)).copyFrom(new DocumentItem(map));
				list.add(itemsById.get(id));
			}
			else
			{
				DocumentItem documentItem = new DocumentItem(map);

				DocumentCache itemCache = DocumentCache.getInstance();
				itemCache.parseComments(documentItem.attachments, map);
				itemCache.parseFollowers(documentItem.links, map);

				if (list == null)
					list = new ArrayList();
				list.add(documentItem);
			}
		}
		else if (!map.containsKey("IF") && map.containsKey("VN"))
		{
			// The "AG" value is used directly as a key; maps whose id is not registered are
			// dropped.
			if (map.get("AG") != null && itemsById.get(map.get("AG")) != null)
				list.add(map);
		}
	}

	/**
	 * Removes only the first attachment whose name equals attachmentId; any later duplicates stay.
	 */
	private static void removeAttachmentFrom(DocumentItem item, String attachmentId)
	{
		if (item != null && item.attachments != null)
		{
			for (int index = 0; index < item.attachments.size(); index++)
			{
				if (item.attachments.get(index).name.equals(attachmentId))
				{
					item.attachments.removeElementAt(index);
					break;
				}
			}
		}
	}

	/**
	 * Appends one Message2 per "COMMENT_LIST" entry and returns the same vector; without that key
	 * it comes back unchanged.
	 */
	public static Vector<Message2> parseComments(Vector<Message2> destination, HashMap map)
	{
		if (map.containsKey("COMMENT_LIST"))
		{
			ArrayList<HashMap> resultList = (ArrayList) map.get("COMMENT_LIST");
			int size = resultList.size();
			for (int index = 0; index < size; index++)
			{
				HashMap reply = resultList.get(index);
				Message2 c = new Message2(reply);
				destination.add(c);
			}
		}
		return destination;
	}

	/**
	 * Resolves each id through ColleagueCache and skips ids with no colleague, so destination can
	 * grow by fewer entries than the list holds.
	 */
	public static void parseFollowers(Vector<Colleague> destination, HashMap map)
	{
		if (map.containsKey("FOLLOWERS_LIST"))
		{
			ArrayList<String> resultList = (ArrayList<String>) map.get("FOLLOWERS_LIST");
			int size = resultList.size();
			Colleague colleague = null;
			for (int index = 0; index < size; index++)
			{
				String userId = resultList.get(index);
				colleague = ColleagueCache.getInstance().getColleague(userId);

				if (colleague != null)
					destination.add(colleague);
			}
		}
	}

	/**
	 * Marks a document as local and puts it at the front of recentFiles. A known id updates the
	 * registered object and is added only if not already listed, so an entry that is already there
	 * keeps its place. An unknown one is registered and added with no duplicate check.
	 */
	public static void addRecentFile(DocumentItem item)
	{
		DocumentItem recentItem = (DocumentItem) itemsById.get(item.name);
		if (recentItem != null)
		{
			recentItem.subtitle = item.subtitle;
			recentItem.filePath = item.filePath;
			recentItem.fileExists = true;
			recentItem.isDeleted = true;
			if (recentFiles != null)
			{
				if (!recentFiles.contains(recentItem))
				{
					recentFiles.add(0, recentItem);
				}
			}
		}
		else
		{
			item.fileExists = true;
			item.isDeleted = true;
			recentFiles.add(0, item);
			itemsById.put(item.name, item);
		}
	}

	/**
	 * Works like addRecentFile but for pendingFiles. A matching sequence updates the registered
	 * object, while a different one marks the passed item and leaves itemsById pointing at the old
	 * object. With isUploading true the flags still change, but nothing is added to pendingFiles.
	 */
	public static void addPendingFile(DocumentItem item, boolean isUploading)
	{
		DocumentItem pendingItem = (DocumentItem) itemsById.get(item.name);
		if (pendingItem != null)
		{
			if (pendingItem.sequence.equals(item.sequence))
			{
				pendingItem.subtitle = item.subtitle;
				pendingItem.filePath = item.filePath;
				pendingItem.fileExists = true;
				pendingItem.isDeleted = true;

				if (!isUploading && pendingFiles != null)
				{
					if (!pendingFiles.contains(pendingItem))
					{
						pendingFiles.add(0, pendingItem);
					}
				}
			}
			else
			{
				item.fileExists = true;
				item.isDeleted = true;
				if (!isUploading && pendingFiles != null)
				{
					if (!pendingFiles.contains(item))
					{
						pendingFiles.add(0, item);
					}
				}
			}
		}
		else
		{
			item.fileExists = true;
			item.isDeleted = true;
			if (!isUploading)
				pendingFiles.add(0, item);
			itemsById.put(item.name, item);
		}
	}

	/**
	 * Linear search of recentFiles by name, returning the first match or null.
	 */
	private static DocumentItem findFileById(String id)
	{
		for (int index = 0; index < recentFiles.size(); index++)
		{
			DocumentItem item = recentFiles.get(index);
			if (item.name.equals(id))
				return item;
		}
		return null;
	}

	/**
	 * Returns the folder registered for id, or creates and registers one labelled with the title
	 * of the conversation found for extraData, or with an empty label when there is none. A null
	 * id returns null, and an existing entry that is not a FolderItem makes the cast throw.
	 */
	public static FolderItem getOrCreateFolder(String extraData, String id)
	{
		if (id == null)
		{
			return null;
		}

		FolderItem targetItem;
		if (!itemsById.containsKey(id))
		{
			PageItem feedItem = ConversationCache2.getInstance().getConversation(extraData);
			String label = feedItem != null ? ConversationCache2.getInstance().getConversation(extraData).title : "";
			targetItem = new FolderItem(id, label, "Y");
			itemsById.put(id, targetItem);
		}
		else
		{
			targetItem = (FolderItem) itemsById.get(id);
			if (targetItem != null)
			{
				// Sets name back to the lookup key so that the two agree.
				targetItem.name = id;
			}
		}

		return targetItem;
	}

	/**
	 * Finds the item in itemsById, or else in queuedItems, and removes it from its parent's list.
	 * When the parent is not registered, nothing is removed anywhere, not even from queuedItems.
	 */
	public static void removeItem(String id)
	{
		if (id != null)
		{
			BaseItem target = itemsById.get(id);

			if (target == null)
				target = (BaseItem) queuedItems.findByKey(id);

			if (target != null)
			{
				BaseItem parent = itemsById.get(target.parentId);

				if (parent != null)
				{
					int index = 0;

					if (target.isFolder)
					{
						FolderItem parentFolder = (FolderItem) parent;
						int size = parentFolder.subfolders.size();
						while (index < size)
						{
							BaseItem disturb = parentFolder.subfolders.get(index);
							// Matching ignores case, and only the first match is removed.
							if (target.name.equalsIgnoreCase(disturb.name))
							{
								parentFolder.subfolders.remove(index);
								break;
							}
							index++;
						}
					}
					else
					{
						FolderItem parentFolder = (FolderItem) parent;
						int size = parentFolder.items.size();
						while (index < size)
						{
							BaseItem disturb = parentFolder.items.get(index);
							if (target.name.equalsIgnoreCase(disturb.name))
							{
								parentFolder.items.remove(index);
								break;
							}
							index++;
						}
					}

					// The removal from both stores is keyed by the target's name.
					queuedItems.remove(target.name);
					itemsById.remove(target.name);
				}
			}
		}
	}
}
