/*
 * Shows one folder from DocumentCache as a list and handles three kinds of launch by intent
 * action. ACTION_VIEW starts a new instance of this activity for the item named by the data
 * string. ACTION_CREATE_SHORTCUT returns a shortcut intent through setResult, or opens LoginView
 * when the "last_logged_in" pref is true or missing. Any other action reads the folder id and
 * flags from extras, sends notification extras on to other screens, and fills the list from the
 * folder's subfolders (or its parents in share flow) and its items. onCreate does this work only
 * while PushService.running is true, and onServiceStartCompleted2 repeats it before setting the
 * adapter. Back and home move up through each folder's type field, which holds the parent key, and
 * finish the activity at the root, at a pinned folder or at the folder the screen was opened on.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;

import unnamed.BaseItem;
import unnamed.DocumentCache;
import unnamed.FolderItem;

public class DocsListActivity extends DocsBaseActivity {
	/** The page of the folder's list to ask for next; 1 again when another folder is shown. */
	private int currentPage = 1;
	
	private static final String TAG14 = "DocsListActivity";
	/**
	 * One watcher instance serves the whole activity. It is removed before each programmatic
	 * setText and added back afterwards, so that clearing the box does not reach the watcher as if
	 * the user had typed.
	 */
	private final TextWatcher searchWatcher = new DocsSearchTextWatcher(this);
	/**
	 * Static, so it is shared by every instance of this activity. It is set only while it is
	 * empty, from the first folder id an instance loads, and it is cleared to "" when back leaves
	 * a pinned folder type. For example, the first launch with "42" stores "42", and a later
	 * launch with "7" leaves it unchanged.
	 */
	private static String rootDocId = "";
	/**
	 * The intent that started the activity. It is read here in onCreate and read again in
	 * onServiceStartCompleted2, which passes it on to setupOverflowButton.
	 */
	private Intent launchIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.findViewById(ViewIds2.header_layout).setVisibility(View.VISIBLE);
		this.findViewById(ViewIds2.header_layout).setBackgroundResource(ColorIds.header_background);
		
		// searchBox is inherited and may already be set, so the view is looked up only when it is
		// null.
		if(searchBox==null) {
			searchBox = (EditText) this.findViewById(ViewIds2.search_box);
		}

		searchBox.setHint(getString(StringIds.search_hint));
		searchBox.setBackgroundResource(ViewIds.search_box_background);
		// The three leading spaces reserve room in the hint: the ImageSpan below replaces
		// character 0 with the search icon, which leaves two spaces before the hint text.
		Spannable span = new SpannableString("   " + searchBox.getHint());
		Drawable drawable = ContextCompat.getDrawable(activityRef.get(), ViewIds.search_icon);
		// The icon is drawn as a square 1.25 times the text size, so 40 px text gives a 50 x 50
		// icon. setBounds is needed because an ImageSpan draws its drawable at the drawable's own
		// bounds.
		int textSize = (int) (searchBox.getTextSize() * 1.25);
		drawable.setBounds(0, 0, textSize, textSize);
		ImageSpan imageSpan = new ImageSpan(drawable);
		span.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		searchBox.setHint(span);

		// Later intents use activityRef.get() as their context.
		activityRef = new WeakReference<>(this);
		launchIntent = getIntent();
		// When the service is not running, only notification extras are handled here;
		// onServiceStartCompleted2 holds the same folder handling.
		if (PushService.running) {
			if(launchIntent != null) {
				// In the view flow the data string is the item id. An openable cached item is
				// opened in a new instance with request code 106, which carries over the share
				// flag, the project flag and fromFolderChooser.
				if (launchIntent.getAction()!=null && launchIntent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
					String id = launchIntent.getDataString();
					BaseItem cd = DocumentCache.itemsById.get(id);
					if (cd != null && cd.canOpen) {

						if (id.equalsIgnoreCase("c")) {
						} else if (id.equalsIgnoreCase("p")) {
						} else if (id.equalsIgnoreCase("g")) {
						} else if (id.equalsIgnoreCase("op")) {

						}
						Intent intent = new Intent(activityRef.get(), DocsListActivity.class);
						intent.putExtra("intentDocId", id);
						intent.putExtra("isShareFlow", isBusy);
						intent.putExtra("isFromProjectAction", isLoaded);

						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							intent.putExtra("fromFolderChooser", bundle.getBoolean("fromFolderChooser", false));
						}
						startActivityForResult(intent, 106);
					}
					// This instance finishes in every case, so an unknown or unopenable id simply
					// closes the screen.
					this.finish();
				} else if (launchIntent.getAction()!=null && launchIntent.getAction().equalsIgnoreCase(Intent.ACTION_CREATE_SHORTCUT)) {

					SharedPreferences prefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					// A missing key counts as signed out, because the default is true.
					boolean signedOut = prefs.getBoolean("last_logged_in", true);
					if (signedOut) {
						Intent intent = new Intent(getApplicationContext(), LoginView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(intent);

						finish();
					} else {
						Bundle extras = launchIntent.getExtras();
						if (extras != null) {
							currentFolderId = extras.getString("intentDocId");
						}

						// A missing or empty id falls back to "0", the id that goBack and
						// onKeyDown treat as the top folder.
						if (currentFolderId == null || currentFolderId.equals("")) {
							currentFolderId = "0";
						}
						isBusy = false;
						// The shortcut flow always clears the share flag and sets isFlatList
						// before the folder lookup.
						isFlatList = true;
						Log.d(TAG14, "onCreate() :: " + "BEGIN " + DocumentCache.getInstance().itemsById.size());
						FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);

						Log.d(TAG14, "onCreate() :: " + "BEGIN " + basefolder);
						if (basefolder == null) {
							finish();
						} else {

							// The shortcut intent for the folder goes back to the caller through
							// setResult, and finish() delivers it. A folder missing from itemsById
							// ends the screen with no result set.
							Intent i = buildShortcutInstallIntent(basefolder);

							Log.d(TAG14, "i " + i);

							setResult(RESULT_OK, i);

							finish();
						}
					}

				} else {
					// Notification extras are routed before the folder state is read, so an
					// activity such as FeedDetailsView is started while this list still loads
					// underneath.
					Bundle extras = launchIntent.getExtras();
					if (null != extras) {
						handleNotificationIntent(extras);

						currentFolderId = extras.getString("intentDocId");
						isBusy = extras.getBoolean("isShareFlow");
						isLoaded = extras.getBoolean("isFromProjectAction");
						// The project key comes from the "projectId" extra and is null when that
						// extra is absent.
						currentKey = extras.getString("projectId");
						Log.d(TAG14, "onCreate() :: " + "BEGIN " + currentFolderId);
						if (currentFolderId == null) {
							currentFolderId = "0";
						}
						// This runs only while the static id is still empty, so the first folder
						// loaded by any instance stays the root until back clears it.
						if (rootDocId.equals(""))
							rootDocId = currentFolderId;

						Log.d(TAG14, "onCreate() :: " + "BEGIN " + DocumentCache.getInstance().itemsById.size());
						FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);
						if (basefolder == null) {
							// When the folder is not in itemsById, queuedItems is searched before
							// the folder is treated as missing.
							basefolder = (FolderItem) DocumentCache.queuedItems.findById(currentFolderId);
						}
						Log.d(TAG14, "onCreate() :: " + "BEGIN basefolder " + basefolder);
						Log.d(TAG14, "onCreate() :: " + "BEGIN intent " + launchIntent);
						// Without a folder, the screen closes unless it came from the menu drawer
						// or a link. The "not available" toast appears only for the LAUNCH_DOC
						// action.
						if ((basefolder == null) && !extras.containsKey("from_menu_drawer") && !fromLink) {
							if (launchIntent.getAction() != null && launchIntent.getAction().equalsIgnoreCase("com.ms.engage.action.LAUNCH_DOC"))
								Toast.makeText(getApplicationContext(), getString(StringIds.folder_not_available), Toast.LENGTH_SHORT).show();
							resetState();
							finish();
						} else {
							if (extras.containsKey("from_menu_drawer") || fromLink) {
								// Drawer and link launches record the folder they opened on.
								// goBack compares against this id to decide to finish instead of
								// walking up.
								currentDocumentId = currentFolderId;
							}
							if (basefolder == null) {
								if (currentDocumentId == null || currentDocumentId.isEmpty()) {
									resetState();
									finish();
									return;
								}
								// Only drawer or link launches get this far without a folder. They
								// get a placeholder folder titled with the files title, which is
								// stored in the cache under its name so later lookups find it.
								basefolder = new FolderItem(currentFolderId, getString(StringIds.files_title), "true");
								DocumentCache.itemsById.put(basefolder.name, basefolder);
							}
							// The title "root", matched case-insensitively, marks the top folder,
							// which sends no status message.
							final boolean isRoot = "root".equalsIgnoreCase(basefolder.title);

							if (!isRoot) {
								this.findViewById(ViewIds2.header_layout).setVisibility(View.VISIBLE);
								Log.d(TAG14, "onCreate() :: " + "BEGIN " + basefolder.name);
								// Project-action launches (isLoaded) show the generic files title
								// instead of the folder's own title.
								if (isLoaded) {
									sendStatusMessage(getString(StringIds.files_title));
								}
								else {
									sendStatusMessage(basefolder.title);
								}
							}
							// The share flow lists the folder's parents and every other flow lists
							// its subfolders. The folder's items are passed in both cases.
							if(isBusy) {
								setDocsForList2(basefolder.parents, basefolder.items);
							} else {
								setDocsForList2(basefolder.subfolders, basefolder.items);
							}
							populateChatList();
						}
					}
				}
				
			}
		} else {
			if(launchIntent != null) {
				Bundle extras = launchIntent.getExtras();
				if (extras != null) {
					handleNotificationIntent(extras);
				}
			}
		}

        Log.d(TAG14, "onCreate() :: " + "END isShareFlow " + isBusy);
    }

	private void loadContextNames() {
		this.findViewById(ViewIds2.header_layout).setVisibility(View.VISIBLE);
		this.findViewById(ViewIds2.header_layout).setBackgroundResource(ColorIds.header_background);

		if(searchBox==null) {
			searchBox = (EditText) this.findViewById(ViewIds2.search_box);
		}

		searchBox.setHint(getString(StringIds.search_hint));
		searchBox.setBackgroundResource(ViewIds.search_box_background);
		Spannable span = new SpannableString("   " + searchBox.getHint());
		Drawable drawable = ContextCompat.getDrawable(activityRef.get(), ViewIds.search_icon);
		int textSize = (int) (searchBox.getTextSize() * 1.25);
		drawable.setBounds(0, 0, textSize, textSize);
		ImageSpan imageSpan = new ImageSpan(drawable);
		span.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		searchBox.setHint(span);
	}

	/**
	 * Passing true lets the search box take focus and show a cursor. Passing false stops taps from
	 * focusing it.
	 */
	private void showConfirmDialog(boolean isChecked) {
		if(searchBox != null) {
			searchBox.setCursorVisible(isChecked);
			searchBox.setFocusable(isChecked);
			searchBox.setFocusableInTouchMode(isChecked);
		}
	}
	
	/**
	 * @category override
	 */
	@Override
    protected final void onDataLoaded() {
        searchBox.setVisibility(View.VISIBLE);
        // The watcher is detached while the box is cleared and attached again afterwards, so the
        // reset does not start a filter pass.
        searchBox.removeTextChangedListener(searchWatcher);
        searchBox.setText("");
        searchBox.addTextChangedListener(searchWatcher);
        // The box starts out unfocusable each time data loads.
        showConfirmDialog(false);
        
        searchBox.setOnTouchListener(new DocsListTouchListener(this));
    }
	
	/**
	 * Only onServiceStartCompleted2 calls this, and only when the action is ACTION_VIEW, so there
	 * it opens the item in a new instance and finishes. The remaining branches mirror onCreate.
	 */
	private void setupOverflowButton() {
		if(launchIntent != null) {
			 if (launchIntent.getAction()!=null && launchIntent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
					String id = launchIntent.getDataString();
					BaseItem cd = DocumentCache.itemsById.get(id);
					if (cd != null && cd.canOpen) {

						if (id.equalsIgnoreCase("c")) {
						} else if (id.equalsIgnoreCase("p")) {
						} else if (id.equalsIgnoreCase("g")) {
						} else if (id.equalsIgnoreCase("op")) {

						}
						Intent intent = new Intent(activityRef.get(), DocsListActivity.class);
						intent.putExtra("intentDocId", id);
						intent.putExtra("isShareFlow", isBusy);
						intent.putExtra("isFromProjectAction", isLoaded);
						
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							intent.putExtra("fromFolderChooser", bundle.getBoolean("fromFolderChooser", false));
						}
						startActivityForResult(intent, 106);
					}
					finish();
				} else if (launchIntent.getAction()!=null && launchIntent.getAction().equalsIgnoreCase(Intent.ACTION_CREATE_SHORTCUT)) {

					SharedPreferences prefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					boolean signedOut = prefs.getBoolean("last_logged_in", true);
					if (signedOut) {
						Intent intent = new Intent(getApplicationContext(), LoginView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(intent);

						finish();
					} else {
						Bundle extras = launchIntent.getExtras();
						if (extras != null) {
							currentFolderId = extras.getString("intentDocId");
						}

						if (currentFolderId == null || currentFolderId.equals("")) {
							currentFolderId = "0";
						}
						isBusy = false;
						isFlatList = true;
						Log.d(TAG14, "onCreate() :: " + "BEGIN " + DocumentCache.getInstance().itemsById.size());
						FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);

						Log.d(TAG14, "onCreate() :: " + "BEGIN " + basefolder);
						if (basefolder == null) {
							finish();
						} else {

							Intent intent = buildShortcutInstallIntent(basefolder);

							Log.d(TAG14, "i " + intent);

							setResult(RESULT_OK, intent);

							finish();
						}
					}

				} else {
					Bundle extras = launchIntent.getExtras();
					if (null != extras) {
						handleNotificationIntent(extras);

						currentFolderId = extras.getString("intentDocId");
						isBusy = extras.getBoolean("isShareFlow");
						isLoaded = extras.getBoolean("isFromProjectAction");
						currentKey = extras.getString("projectId");
						Log.d(TAG14, "onCreate() :: " + "BEGIN " + currentFolderId);
						if (currentFolderId == null) {
							currentFolderId = "0";
						}
						if (rootDocId.equals(""))
							rootDocId = currentFolderId;

						Log.d(TAG14, "onCreate() :: " + "BEGIN " + DocumentCache.getInstance().itemsById.size());
						FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);
						if (basefolder == null) {
							basefolder = (FolderItem) DocumentCache.queuedItems.findById(currentFolderId);
						}
						Log.d(TAG14, "onCreate() :: " + "BEGIN basefolder " + basefolder);
						Log.d(TAG14, "onCreate() :: " + "BEGIN intent " + launchIntent);
						if ((basefolder == null) && !extras.containsKey("from_menu_drawer") && !fromLink) {
							if (launchIntent.getAction() != null && launchIntent.getAction().equalsIgnoreCase("com.ms.engage.action.LAUNCH_DOC"))
								Toast.makeText(getApplicationContext(), getString(StringIds.folder_not_available), Toast.LENGTH_SHORT).show();
							resetState();
							finish();
						} else {
							if (extras.containsKey("from_menu_drawer") || fromLink) {
								currentDocumentId = currentFolderId;
							}
							if (basefolder == null) {
								if (currentDocumentId == null || currentDocumentId.isEmpty()) {
									resetState();
									finish();
									return;
								}
								basefolder = new FolderItem(currentFolderId, getString(StringIds.files_title), "true");
								DocumentCache.itemsById.put(basefolder.name, basefolder);
							}
							final boolean isRoot = "root".equalsIgnoreCase(basefolder.title);

							if (!isRoot) {
								this.findViewById(ViewIds2.header_layout).setVisibility(View.VISIBLE);
								Log.d(TAG14, "onCreate() :: " + "BEGIN " + basefolder.name);
								if (isLoaded) {
									sendStatusMessage(getString(StringIds.files_title));
								}
								else {
									sendStatusMessage(basefolder.title);
								}
							}
							if(isBusy) {
								setDocsForList2(basefolder.parents, basefolder.items);
							} else {
								setDocsForList2(basefolder.subfolders, basefolder.items);
							}
							populateChatList();
						}
					}
				}
		}
	}

	private void setupToolbar() {
		Bundle extras = launchIntent.getExtras();
		if (null != extras) {
			handleNotificationIntent(extras);

			currentFolderId = extras.getString("intentDocId");
			isBusy = extras.getBoolean("isShareFlow");
			isLoaded = extras.getBoolean("isFromProjectAction");
			currentKey = extras.getString("projectId");
			Log.d(TAG14, "onCreate() :: " + "BEGIN " + currentFolderId);
			if (currentFolderId == null) {
				currentFolderId = "0";
			}
			if (rootDocId.equals(""))
				rootDocId = currentFolderId;

			Log.d(TAG14, "onCreate() :: " + "BEGIN " + DocumentCache.getInstance().itemsById.size());
			FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);
			if (basefolder == null) {
				basefolder = (FolderItem) DocumentCache.queuedItems.findById(currentFolderId);
			}
			Log.d(TAG14, "onCreate() :: " + "BEGIN basefolder " + basefolder);
			Log.d(TAG14, "onCreate() :: " + "BEGIN intent " + launchIntent);
			if ((basefolder == null) && !extras.containsKey("from_menu_drawer") && !fromLink) {
				if (launchIntent.getAction() != null && launchIntent.getAction().equalsIgnoreCase("com.ms.engage.action.LAUNCH_DOC"))
					Toast.makeText(getApplicationContext(), getString(StringIds.folder_not_available), Toast.LENGTH_SHORT).show();
				resetState();
				finish();
				return;
			}
			if (extras.containsKey("from_menu_drawer") || fromLink) {
				currentDocumentId = currentFolderId;
			}
			if (basefolder == null) {
				if (currentDocumentId == null || currentDocumentId.isEmpty()) {
					resetState();
					finish();
					return;
				}
				basefolder = new FolderItem(currentFolderId, getString(StringIds.files_title), "true");
				DocumentCache.itemsById.put(basefolder.name, basefolder);
			}
			final boolean isRoot = "root".equalsIgnoreCase(basefolder.title);

			if (!isRoot) {
				this.findViewById(ViewIds2.header_layout).setVisibility(View.VISIBLE);
				Log.d(TAG14, "onCreate() :: " + "BEGIN " + basefolder.name);
				if (isLoaded) {
					sendStatusMessage(getString(StringIds.files_title));
				}
				else {
					sendStatusMessage(basefolder.title);
				}
			}
			if(isBusy) {
				setDocsForList2(basefolder.parents, basefolder.items);
			} else {
				setDocsForList2(basefolder.subfolders, basefolder.items);
			}
			populateChatList();
		}
	}

	/**
	 * Acts only when FROM_NOTIFICATION is true. A feedId opens FeedDetailsView. unread_count
	 * together with isRedirect and conv_id opens MAComposeScreen scrolled to the end. unread_count
	 * on its own selects Chat in the drawer and opens MAChatListView. Each of these paths sets
	 * fromNotification.
	 */
	private void handleNotificationIntent(final Bundle extras) {

		if (extras.containsKey("FROM_NOTIFICATION") && extras.getBoolean("FROM_NOTIFICATION")) {
			// The feed branch is checked first, so extras that carry both feedId and unread_count
			// open the feed.
			if (extras.containsKey("feedId") && extras.getString("feedId") != null) {
				String feedId = extras.getString("feedId");
				String fromValue = extras.getString("from");
				Intent intent = new Intent(activityRef.get(), FeedDetailsView.class);
				intent.putExtra("feedId", feedId);
				intent.putExtra("FROM_NOTIFICATION", true);
				intent.putExtra("from", fromValue);
				fromNotification = true;
				startActivity(intent);
			} else if (extras.containsKey("unread_count")) {
				if (extras.containsKey("isRedirect") && extras.getBoolean("isRedirect") && extras.containsKey("conv_id")) {
					String conv_id = extras.getString("conv_id");
					String colleague_felix_id = extras.getString("colleague_felix_id");
					
					Intent intent = new Intent(activityRef.get(), MAComposeScreen.class);
					intent.putExtra("FROM_NOTIFICATION", true);
					intent.putExtra("SCROLL_TO_END", true);
					intent.putExtra("conv_id", conv_id);
					intent.putExtra("colleague_felix_id", colleague_felix_id);
					fromNotification = true;
					startActivity(intent);
					
				} else {

					MenuDrawer.setSelectedIndex(Utility.getMenuIndex("Chat"));
					activityRef.get();
					Utility.refreshMenuDrawer();
					fromNotification = true;

					Intent i = new Intent(activityRef.get(), MAChatListView.class);
					SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("messenger_filter", this.getResources().getString(StringIds.messenger_filter_default));
					// commit() writes the default messenger filter synchronously, before the chat
					// list starts.
					editor.commit();
					startActivity(i);
				}
				
			}

		}
	}

	@Override
	public void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		// The intent is read again here, so this path works even when onCreate skipped its folder
		// handling because the service was not running.
		launchIntent = getIntent();
		if (launchIntent != null) {
			if (launchIntent.getAction() != null && launchIntent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
				setupOverflowButton();
			} else  if (launchIntent.getAction() != null && launchIntent.getAction().equalsIgnoreCase(Intent.ACTION_CREATE_SHORTCUT)) {

				SharedPreferences prefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
				// As in onCreate, a missing pref counts as signed out and opens LoginView.
				boolean signedOut = prefs.getBoolean("last_logged_in", true);
				if (signedOut) {
					Intent intent = new Intent(getApplicationContext(), LoginView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);

					finish();
					return;
				} else {
					Bundle extras = launchIntent.getExtras();
					if (extras != null) {
						currentFolderId = extras.getString("intentDocId");
					}

					// Only null becomes "0" here; an empty string is looked up as it is.
					if (currentFolderId == null)
						currentFolderId = "0";
					isBusy = false;
					isFlatList = true;
					Log.d(TAG14, "onCreate() :: " + "BEGIN " + DocumentCache.getInstance().itemsById.size());
					FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);

					Log.d(TAG14, "onCreate() :: " + "BEGIN " + basefolder);
					if (basefolder == null) {
						// A missing shortcut folder sets fromNotification before finishing, and
						// sets no result.
						fromNotification = true;
						finish();
						return;
					} else {

						Intent i = buildShortcutInstallIntent(basefolder);

						Log.d(TAG14, "i " + i);

						setResult(RESULT_OK, i);

						finish();
						return;
					}
				}

			}
			else {
				// This path reads only the folder id and the share flag. isLoaded and currentKey
				// keep whatever onCreate or onStart set.
				Bundle extras = launchIntent.getExtras();
				if(extras != null) {
					
					currentFolderId = extras.getString("intentDocId");
					isBusy = extras.getBoolean("isShareFlow");

					Log.d(TAG14, "onCreate() :: " + "BEGIN " + currentFolderId);
					if (currentFolderId == null)
						currentFolderId = "0";
					if (rootDocId.equals(""))
						rootDocId = currentFolderId;
					Log.d(TAG14, "onCreate() :: " + "docID " + currentFolderId);
					Log.d(TAG14, "onCreate() :: " + " " + DocumentCache.getInstance().itemsById.size());
					FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);
					
					// A cached folder with a null name counts as missing, just like one that is
					// absent.
					if (basefolder == null || basefolder.name == null) {
						if (launchIntent.getAction() != null && launchIntent.getAction().equalsIgnoreCase("com.ms.engage.action.LAUNCH_DOC"))
							Toast.makeText(getApplicationContext(), getString(StringIds.folder_not_available), Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					// The root folder runs checkTermsOfService instead of sending a title.
					if ("root".equalsIgnoreCase(basefolder.title)) {
						checkTermsOfService();
					} else {
						if (isLoaded) {
							sendStatusMessage(getString(StringIds.files_title));
						} else {
							sendStatusMessage(basefolder.title);
						}
					}
					if(isBusy) {
						setDocsForList2(basefolder.parents, basefolder.items);
					} else {
						setDocsForList2(basefolder.subfolders, basefolder.items);
					}
				}  else if (currentFolderId != null && DocumentCache.itemsById != null) {
					Log.d(TAG14, "onCreate() :: " + "docID--2 " + currentFolderId);
					Log.d(TAG14, "onCreate() :: " + " " + DocumentCache.itemsById.size());
					FolderItem basefolder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);
					
					if (basefolder != null) {
						if ("root".equalsIgnoreCase(basefolder.title)) {
							checkTermsOfService();
						} else {
							if (isLoaded) {
								sendStatusMessage(getString(StringIds.files_title));
							} else {
								sendStatusMessage(basefolder.title);
							}
						}
						if(isBusy) {
							setDocsForList2(basefolder.parents, basefolder.items);
						} else {
							setDocsForList2(basefolder.subfolders, basefolder.items);
						}
					}
				}
			}
			// Runs on every path that does not return above, including the view flow after
			// finish() has been called.
			populateChatList();
		}
		activityRef = new WeakReference<>(this);
		Intent intent = getIntent();
		if (null != intent.getAction() && Intent.ACTION_VIEW.equals(intent.getAction())) {
		}
		// The adapter is set only at the end of this method. No branch of onCreate sets it.
		setAdapterToDocList2();

	}


	/**
	 * @category Activity
	 */
    @Override
    protected void onStart() {
        super.onStart();

		if (PushService.running)
			activityRef = new WeakReference<>(this);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {

			// Each start restores both flags from the launch extras. A missing key gives false.
			isBusy = extras.getBoolean("isShareFlow");
			isLoaded = extras.getBoolean("isFromProjectAction");
			Log.d(TAG14, "onStart() :: " + "BEGIN " + isBusy);
		}
    }
	
	/**
	 * @category Activity
	 */
    @Override
    protected void onResume() {
        super.onResume();
        if (PushService.running) {
        	Intent intent =  getIntent();
	    	if (null != intent.getAction() && Intent.ACTION_VIEW.equals(intent.getAction())) {
	        }
	    	else if (null != intent.getAction() && Intent.ACTION_SEARCH.equals(intent.getAction())) {
	    		resetState();
	    		ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
	    	}
        }
        // When the box holds no search text, onDataLoaded clears it and rewires the listeners.
        // Typed text survives a resume.
        if(!hasSearchText()) {
        	onDataLoaded();
        }
    }
    
    /**
	 * @category Activity
	 */
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
	 * @category Activity
	 */
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
	 * @category Activity
	 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
   
	/**
	 * @category Activity
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Home goes through goBack(true), which toggles the drawer at the root instead of closing
	    // the screen.
	    if(item.getItemId() == android.R.id.home) {
			final Bundle bundle = getIntent().getExtras();
			goBack(true);
	        return true;
	    }

	    return super.onOptionsItemSelected(item); 
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.d(TAG14, "onKeyDown() :: " + "BEGIN " + currentFolderId);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				final boolean fromFolderChooser = extras.getBoolean("fromFolderChooser", false);

				// When opened as a folder chooser, back cancels the choice: the selected item is
				// cleared and RESULT_CANCELED is returned.
				if(fromFolderChooser) {
					DocumentCache.selectedItem = null;
					setResult(Activity.RESULT_CANCELED);
					resetState();
					finish();
					return true;
				}
			}

			return goBack(false);
		}
		else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			// At the root folder "0" the search key is consumed. In any other folder it goes to
			// the default handling.
			if(!currentFolderId.equals("0"))
				return super.onKeyDown(keyCode, event);
			return true;
		}
		else 
			return false;
	}

	private boolean goBack(boolean isActionBar) {
		if (menuDrawer != null) {
			int state = menuDrawer.getDrawerState();
			// When the drawer reports state 8 or 4, back only closes it.
			if (state == 8 || state == 4) {
				menuDrawer.closeMenu();
				return true;
			}
		}

		this.findViewById(ViewIds2.options_layout).setVisibility(View.GONE);
		
		if (currentFolderId != null) {
			boolean isPinByKey = false;
			
			if (currentFolderId.equals("0")) {
				// At the root in share flow, the caller gets result code 501.
				if (DocsListActivity.isBusy) {
					setResult(501, null);
					resetState();
					finish();
					return true;
				}
				Log.d(TAG14, "onKeyDown() :: " + "getCallingActivity() " + getCallingActivity());

				if (isActionBar && menuDrawer != null) {
					menuDrawer.toggleMenu();
					return true;
				}
				else {
					setResult(Activity.RESULT_CANCELED);
					SharedPreferences prefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					// Defaults to "D". Unless landingMode is set or the landing page is FILE, the
					// drawer is reset to the landing page before closing.
					final String landing_page = prefs.getString("domain_landing_page", "D");
					// The drawer goes back to the stored landing index, unless landingMode is set
					// or the landing page is FILE. A missing domain_landing_page pref reads as
					// "D", which is not FILE, so the reset happens.
					if (!landingMode && !landing_page.equalsIgnoreCase("FILE")) {
						MenuDrawer.setSelectedIndex(prefs.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
						activityRef.get();
						Utility.refreshMenuDrawer();
						resetState();
					}
					finish();
					return true;
				}
			} else {
		
				BaseItem basefolder = DocumentCache.itemsById.get(currentFolderId);
				if (basefolder == null)
					basefolder = (FolderItem) DocumentCache.queuedItems.findById(currentFolderId);

				// A folder that cannot be found, or that has no parent key, ends the screen.
				// Side-navigation launches first restore the drawer's landing selection.
				if (basefolder == null || basefolder.type == null) {
					if (this.getIntent().hasExtra("from_side_navigation")) {
						SharedPreferences prefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
						MenuDrawer.setSelectedIndex(prefs.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
						activityRef.get();
						Utility.refreshMenuDrawer();
					}
					resetState();
					finish();
					return true;
				}

				// These types mark a pinned top folder. Clearing rootDocId lets the next launch
				// record a new root.
				if (basefolder.type.equalsIgnoreCase("GROUP") || basefolder.type.equalsIgnoreCase("REPORTS_FOLDER_NAME") || basefolder.type.equalsIgnoreCase("PROJECT") || basefolder.type.equalsIgnoreCase("DEPARTMENT") || basefolder.type.equalsIgnoreCase("OPPORTUNITY") || basefolder.type.equalsIgnoreCase("0")) {
					rootDocId = "";
					isPinByKey = true;
				}

				// This is true unless the folder is pinned and the screen came from a project
				// action. That case finishes in the else branch below.
				if (!isPinByKey || (isPinByKey && (!getIntent().getBooleanExtra("isFromProjectAction", false)))) {
					// Leaving the folder the screen was opened on finishes the activity instead of
					// showing its parent. For example, a drawer launch on "42" followed by back
					// from "42" closes the screen.
					if (currentDocumentId != null && !currentDocumentId.isEmpty() && currentFolderId.equals(currentDocumentId)) {
						if (getIntent() != null && getIntent().hasExtra("from_menu_drawer")) {
							SharedPreferences prefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
							MenuDrawer.setSelectedIndex(prefs.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
						}
						resetState();
						finish();
						return true;
					}
					// the type field holds the parent folder's key
					String pid = basefolder.type;
					// Example: folder "42" with type "7" moves the list to folder "7". When "7" is
					// in neither itemsById nor queuedItems, the list stays as it was and the
					// method still returns true.
					basefolder = DocumentCache.itemsById.get(pid);
					isSearchMode = false;
					// A new folder starts fresh, out of search mode and at page 1, with the footer
					// hidden until more pages load.
					currentPage = 1;
					if (adapter != null)
						adapter.setShowFooter(false);
					if (null == basefolder) {
						basefolder = (FolderItem) DocumentCache.queuedItems.findById(pid);
					}
					if (basefolder != null) {

						if (swipeRefresh != null) {
							swipeRefresh.setRefreshing(false);
						}
						// The refresh spinner and the progress dialog are stopped before the new
						// list is shown, so that neither stays on screen from the earlier folder.
						hideProgressDialog();

						currentFolderId = basefolder.id;
						FolderItem folder = (FolderItem) basefolder;
						if ("root".equalsIgnoreCase(folder.title)) {
							checkTermsOfService();
						} else {
							sendStatusMessage(folder.title);
						}

						if(isBusy) {
							setDocsForList2(folder.parents, folder.items);
						} else {
							setDocsForList2(folder.subfolders, folder.items);
						}

						DocumentCache.selectedItem = null;
						populateChatList();
					}
				} else if (isPinByKey) {
					resetState();
					finish();
					return true;
				}
			}
		}
        // Every path that stays on screen rebuilds the menu, hides the info panel and clears the
        // search box through populateNotificationList.
        ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
		findViewById(ViewIds2.info_layout).setVisibility(View.GONE);
		populateNotificationList();
		return true;
	}	
    
    private static boolean togglePin(BaseItem basefolder) {
		// Returns true for the same folder types that goBack treats as pinned, clearing the shared
		// rootDocId as a side effect.
		if (basefolder.type.equalsIgnoreCase("GROUP") || basefolder.type.equalsIgnoreCase("REPORTS_FOLDER_NAME") || basefolder.type.equalsIgnoreCase("PROJECT") || basefolder.type.equalsIgnoreCase("DEPARTMENT") || basefolder.type.equalsIgnoreCase("OPPORTUNITY") || basefolder.type.equalsIgnoreCase("0")) {
			rootDocId = "";
			return true;
		}
		return false;
	}

	@Override
	protected final void populateNotificationList() {

		// Clears the box without firing the watcher. It also resets the filter's lastQuery to "",
		// so the filter's remembered query matches the empty box. The cast requires the adapter's
		// filter to be a FileFilter.
		if (searchBox != null) {
			searchBox.removeTextChangedListener(searchWatcher);
			searchBox.setText("");
			searchBox.addTextChangedListener(searchWatcher);
			if (adapter != null) {
				Filter f = adapter.getFilter();
				((FileFilter) f).lastQuery = "";
			}
		}
	}

	@Override
	protected final void populateMessageList() {

		// Unlike populateNotificationList, this does not attach the watcher again. Typing stops
		// reaching searchWatcher until onDataLoaded or populateNotificationList adds it back.
		if(searchBox != null) {
			searchBox.removeTextChangedListener(searchWatcher);
			searchBox.setText("");
		}
	}
}
