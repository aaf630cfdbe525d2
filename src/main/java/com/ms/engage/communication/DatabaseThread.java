/*
 * Loads the app's cached state from the local SQLite database on a background thread while holding
 * ChatDataManager.dbLock. It first restores settings and the current user, and returns early when
 * feeds are already in memory. Otherwise it checks a dummy record to decide whether the stored
 * session is reset. Then, unless a reboot or signed-out flag is set, it refills the empty caches
 * from their tables. Each load opens and closes its own connection, exceptions from the loading
 * are logged, and the thread then sleeps two seconds before releasing the lock.
 */
package com.ms.engage.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.DocumentCache;
import unnamed.FolderItem;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.AdvancedDocumentsTable;
import unnamed.CompanyNewsFeedContract;
import unnamed.PulseDatabaseHelper;
import unnamed.DirectMessageFeedTable;
import unnamed.DownloadedAttachmentTable;
import unnamed.DownloadedDocumentTable;
import unnamed.FeedNotificationTable;
import unnamed.FeedTable;
import unnamed.IntegrationDb;
import unnamed.ConversationTable;
import unnamed.TeamsTable;
import unnamed.MentionFeedTable;
import unnamed.PrimaryFeedTable;
import unnamed.ProjectTable;
import unnamed.SavedDocumentsTable;
import unnamed.SecondaryFeedTable;
import unnamed.UsersTable;
import unnamed.WatchedFeedTable;
import unnamed.Colleague;

final class DatabaseThread extends Thread {
	final PushService service;

	boolean running = false;

	DatabaseThread(final PushService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Creates the shared lock on first use so the synchronized block below always has a
		// monitor to hold.
		if (ChatDataManager.dbLock == null) {
			ChatDataManager.dbLock = new Object();
		}

		synchronized (ChatDataManager.dbLock) {
			Log.w(PushService.logTag, "dbThread:run() : BEGIN");
			// a state restore waiting for this load goes on once this run releases the lock
			ChatDataManager.dbLock.notifyAll();

			try {
				// The document cache is reset only when it holds no items; the root folder set up
				// here is what the check on item "0" further down relies on.
				if (DocumentCache.itemsById.isEmpty()) {
					DocumentCache.getInstance();
					DocumentCache.resetRootFolder();
				}

				SharedPreferences sharedPreferencesSettings = service.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

				service.loadSettings(sharedPreferencesSettings, PushService.instanceRef.get());

				// Prefers the already-cached colleague for the current user id and builds a new
				// one from id and name only if the cache has none, so pendingIntentData is never
				// null past this point.
				if (Engage.pendingIntentData == null) {
					Engage.pendingIntentData = ColleagueCache.getInstance().getColleague(Engage.myUserId);
				}

				if (Engage.pendingIntentData == null) {
					Engage.pendingIntentData = new Colleague(Engage.myUserId, Engage.myUserName);
				}

				Engage.startupFlag = false;

				// Only re-derived when not already a guest: a stored type of "G" makes it true,
				// anything else (including the empty default) false; a true value is never cleared
				// here.
				if (!Engage.isGuestUser) {
					if (sharedPreferencesSettings.getString("my_user_type", "").equals("G")) {
						Engage.isGuestUser = true;
					} else {
						Engage.isGuestUser = false;
					}
				}

				new StringBuilder("dbThread:run() : FeedsCache.masterFeedsList ").append(FeedManager.getFeedMap());

				// Feeds already in memory mean the cache is live, so the run marks the updating
				// state and returns at once, skipping the database work, the two-second sleep and
				// the END log.
				if (FeedManager.getFeedMap().size() > 0) {
					ChatDataManager.getInstance().setUpdatingState(true);
					return;
				}

				// Defaults to true, so with no stored value (for example on a fresh install) the
				// cache-loading block below is skipped.
				boolean signedOut = sharedPreferencesSettings.getBoolean("last_logged_in", true);
				SQLiteDatabase database = null;

				try {
					boolean deviceReboot = sharedPreferencesSettings.getBoolean("deviceReboot", false);

					database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();

					// The connection is closed right after this single check; each later step
					// opens its own.
					boolean isExisting = FeedTable.isDummyRecordAvailable2(database, "dummy");

					database.close();

					// Without the dummy record the stored session is reset
					if (!isExisting) {
						SharedPreferences.Editor ed = service.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
						// signedOut was read before this write, so the rest of this same run still
						// goes by the earlier value.
						ed.putBoolean("last_logged_in", true);
						ed.commit();

						if (PushService.getInstance() != null) {
							PushService.getInstance().stopPushListener();
						}

						Utility.resetStaticState();

						ChatDataManager.conversations.clear();
					}

					new StringBuilder("dbThread:run() : 1---deviceReboot logout ").append(deviceReboot).append(" ").append(signedOut);

					// Caches are reloaded only when the device was not rebooted and the user is
					// still signed in; otherwise just the dummy-record check above has run.
					if (!deviceReboot && !signedOut) {
						new StringBuilder("dbThread:run() : 2---deviceReboot logout ").append(deviceReboot).append(" ").append(signedOut);

						// Users are read only when no colleague changes are pending, so in-memory
						// changes are not overwritten by stored rows.
						if (ColleagueCache.getInstance().changedList.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();

							try {
								UsersTable.loadToCache(database);
							} catch (Exception ex) {
								// If loading fails the users table is dropped and recreated empty
								// on the same connection; a failure here is ignored, and the
								// original error is still logged.
								try {
									database.execSQL("DROP TABLE IF EXISTS users_table");
									new PulseDatabaseHelper(PushService.instanceRef.get());
									PulseDatabaseHelper.createUsersTable(database);
								} catch (Exception _ex) {
									// Do Nothing
								}
								ErrorLogger.log(ex);
							} finally {
								if (database != null) {
									database.close();
								}
							}
						}

						// All feed tables are handled on one writable connection that is closed at
						// the end; an exception partway leaves it to the finally block below.
						if (FeedManager.allFeeds.size() == 0) {
							FeedManager.getInstance();
							FeedManager.clearCaches();
							ChatDataManager.getInstance();
							ChatDataManager.noOp();
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getWritableDatabase();
							FeedTable.loadAllToCache(database);
							FeedTable.clearTables(database);
							PrimaryFeedTable.clearTable(database);
							PrimaryFeedTable.loadAll(database, true);
							SecondaryFeedTable.deleteAll4(database);
							SecondaryFeedTable.applyFeedsFlag(database, true);

							WatchedFeedTable.createTable(database);
							WatchedFeedTable.updateFlag(database, true);
							MentionFeedTable.clearTable(database);
							MentionFeedTable.loadAll(database, true);

							DirectMessageFeedTable.loadToCache(database);
							DirectMessageFeedTable.updateFlag(database, true);

							FeedNotificationTable.loadFeedNotifications(database);
							FeedNotificationTable.clearFeedNotifications(database);

							CompanyNewsFeedContract.loadAll(database);
							CompanyNewsFeedContract.updateFlags(database, true);
							database.close();
						}

						// Each of the following caches is filled only when it is empty, each on a
						// fresh connection that is closed at once, so a cache already filled
						// elsewhere is not loaded twice.
						if (ConversationCache2.getInstance().activeConversations.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();
							ProjectTable.loadProjects(database);
							database.close();
						}

						if (ChatDataManager.downloadedAttachments.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getWritableDatabase();
							DownloadedAttachmentTable.loadAttachments(database);
							DownloadedAttachmentTable.clearAttachments(database);
							database.close();
						}

						// Conversations are reloaded when either the recent or the unread list is
						// empty, not only when both are.
						if (ConversationCache.getInstance().recentList.size() == 0 || ConversationCache.getInstance().unreadList.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();
							ConversationTable.loadToCache3(database, service.getApplicationContext());
							database.close();
						}

						if (ChatDataManager.integrationMap.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();
							IntegrationDb.loadUsers(database);
							database.close();
						}

						if (ConversationCache2.getInstance().conversations.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();
							TeamsTable.loadTeams(database);
							database.close();
						}

						// Assumes item "0" exists and is a FolderItem; a missing entry throws
						// here, and the outer catch then skips every remaining load.
						if (((FolderItem) DocumentCache.itemsById.get("0")).subfolders.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();
							AdvancedDocumentsTable.reloadCache(database);
							database.close();
						}

						if (ChatDataManager.downloadedDocuments.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();
							DownloadedDocumentTable.loadDownloadedDocuments(database);
							database.close();
						}

						if (DocumentCache.pendingFiles.size() == 0) {
							database = new PulseDatabaseHelper(PushService.instanceRef.get()).getReadableDatabase();
							SavedDocumentsTable.loadDocuments(database);
							database.close();
						}

						// Online colleagues are fetched only if the last stored presence is
						// "Online" or "Busy"; the default "Offline" and any other value skip the
						// request.
						if ((ColleagueCache.getInstance().changedList.size() == 0) && ChatDataManager.isUpdating()) {
							String status = service.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("last_known_presence_status", "Offline");
							if (status.equals("Online") || status.equals("Busy")) {
								RequestUtility.fetchOnlineColleagues(PushService.instanceRef.get(), PushService.getCache());
							}
						}

						// A stored count of 0 (also the default) leaves whatsNewCount and
						// hasWhatsNew as they were; any other value, e.g. 3, sets the count to 3
						// and raises the flag.
						int count = service.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("whats_new_count", 0);

						if (count != 0) {
							ChatDataManager.whatsNewCount = count;
							ChatDataManager.hasWhatsNew = true;
						}
					}
				} catch (final Exception e) {
					// Any failure ends the loading early, but the sleep below still runs.
					ErrorLogger.log(e);
				} finally {
					// database holds whichever connection was opened last; the isOpen check skips
					// one a step already closed.
					if (database != null) {
						if (database.isOpen()) {
							database.close();
						}
					}
				}

				// The sleep happens while dbLock is still held, so threads waiting on the lock
				// resume at least two seconds after loading ends.
				Thread.sleep(2000);
			} catch (final InterruptedException e) {
				// Interrupted while waiting; the run still ends normally
			}

			Log.w(PushService.logTag, "dbThread:run() : END");
		}
	}
}
