/*
 * Shows a sharing screen for one document or folder from the document cache, loads its current
 * shares and, on newer servers, its links, and sends a new share to chosen people or a team.
 * onCreate resolves the item from the intent id, fills the header and queues GET requests tagged
 * 378 (share list) and 446 (links) on the secondary queue. A tap on the public-link row may queue
 * a POST tagged 447. handleServerResponse sorts replies by these tags and posts messages to the
 * inherited handler, and handleMessage then updates the list, progress views and link row. Picker
 * screens return ids that replace projectIds or colleagueIds, and the share action reads them back
 * to build its request array.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ArrayIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.BaseItem;
import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.DocumentItem;
import unnamed.PageItem;
import unnamed.TransactionQManager;
import unnamed.PresenceInfo;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * The activity is also the request processor and the click listener for its own views, so calls
 * that need a processor, context or listener get activityRef.get().
 */
public class DocumentShareScreen extends EngageBaseActivity implements View.OnClickListener {
	
	/**
	 * Weak reference to this activity, set first in onCreate. Every listener, context and
	 * processor argument below is read from it, so it must be set before any of them is used.
	 */
	WeakReference<DocumentShareScreen> activityRef;
    /**
     * Tapping this field opens a picker instead of free typing. Its text is rebuilt from the
     * picked names by loadRecipientNames.
     */
    TextView recipientField;
    private ToolbarManager toolbarHelper;
    /**
     * The item being shared. It stays null when the intent lacks the fromDoc flag, and then only
     * the empty share list is shown. Items that are not folders are cast to DocumentItem, so that
     * must hold for them.
     */
    private BaseItem document;
    private ResultListAdapter adapter;
    private EmptyRecyclerView recyclerView;
    /**
     * One list instance is handed to the adapter. It is cleared and refilled in place, then passed
     * again through populateNotificationList.
     */
    private final ArrayList<PresenceInfo> shareEntries = new ArrayList<>();
    /**
     * True when the stored server version compares at or above 12.9. It decides whether the links
     * request tagged 446 is queued.
     */
    private boolean isNewVersion;
    /**
     * Team ids returned by the project picker (request 225). Only the first one is sent when
     * sharing to a team.
     */
    ArrayList<String> projectIds = new ArrayList<>();
    /**
     * Colleague ids returned by the coworker picker (request 1). onActivityResult replaces the
     * whole list rather than merging into it.
     */
    ArrayList<String> colleagueIds = new ArrayList<>();

    /**
     * Builds the screen in a fixed order. The weak reference comes first, then toolbar and row
     * wiring, then the item lookup, and only then the header and network requests, which all read
     * document.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);

        setContentView(LayoutIds.document_share_screen);

        var toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        // The share button is a toolbar text action with id share_action, routed to onClick like
        // the row views.
        toolbarHelper.addTextActionButton(ViewIds2.share_action, getString(StringIds.share), activityRef.get());
        findViewById(ViewIds2.access_mode_layout).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.permission_layout).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.copy_link_layout).setOnClickListener(activityRef.get());

        recipientField = findViewById(ViewIds2.recipient_field);
        recipientField.setOnClickListener(activityRef.get());
        recyclerView = findViewById(ViewIds2.share_list);
        UiUtils.setEmptyView(recyclerView, ViewIds2.empty_text, activityRef.get(), null);

        projectIds.clear();
        colleagueIds.clear();

        // Links are only available from server version 12.9 on
        var sharedPrefs = getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing preference falls back to "0.0", which is below 12.9, so no links request is
        // made until a version has been stored.
        var currentVersion = sharedPrefs.getString("mangoapps_current_version", "0.0");
        // The test compares the numeric version parts one by one.
        isNewVersion = Utility.compareVersions(currentVersion, "12.9") >= 0;

        var extras = getIntent().getExtras();
        // Without the fromDoc flag no item is looked up and the toolbar keeps its default title.
        if (extras != null && extras.getBoolean("fromDoc")) {
            var id = extras.getString("id");
            // The item is looked up first among loaded items, then among queued ones. If neither
            // holds the id, document is null and reading isFolder on the next title line throws,
            // so callers must pass a known id.
            document = DocumentCache.itemsById.get(id);
            if (document == null) {
                document = (BaseItem) DocumentCache.queuedItems.findItem(id);
            }
            toolbarHelper.setTitleWithBack(getString(document.isFolder ? StringIds.share_folder : StringIds.share_file), (AppCompatActivity) activityRef.get(), true);
        }

        var docTitleTxt = (TextView) findViewById(ViewIds2.document_title);
        var docIcon = (SimpleDraweeView) findViewById(ViewIds2.document_icon);

        if (document != null) {
            findViewById(ViewIds2.document_info_layout).setVisibility(View.VISIBLE);
            // resetModes sets the public-link row from the cached flag. It runs again when the 446
            // reply is handled, so the row follows the item's state at that time.
            resetModes();

            if (isNewVersion) {
                var processor = activityRef.get();
                var context = activityRef.get();
                var fileId = document.id;
                var isFolder = document.isFolder;

                // When offline nothing is queued, and the row keeps the cached public-link flag.
                if (Utility.isNetworkConnected2(context)) {
                    String url;
                    if (isFolder) {
                        url = PrefKeys.BASE_URL + "v2/folders/" + fileId + "/get_links.json";
                    } else {
                        url = PrefKeys.BASE_URL + "v2/files/" + fileId + "/get_links.json";
                    }
                    // The tag 446 is how handleServerResponse and handleMessage recognise this
                    // reply; this activity is passed as its processor.
                    var request = new HttpRequest(1, "GET", url, Utility.getSessionCookie(), 446, null, ChatDataManager.engageComm, processor, fileId, 1);
                    TransactionQManager.getInstance().addToSecondaryQueue(request);
                }
            }

            docTitleTxt.setText(document.title);

            if (document.isFolder) {
                docIcon.getHierarchy().setPlaceholderImage(ViewIds.folder_icon);
                docIcon.setImageURI(Uri.EMPTY);
            } else {
                // The summary is used as the preview URL with each space encoded, so "a b.png"
                // becomes "a%20b.png". A null summary gives an empty string, which sends the item
                // to the icon-only branch below.
                String url = ((DocumentItem) document).summary != null ? ((DocumentItem) document).summary.replaceAll(" ", "%20") : "";
                if (url != null && !url.isEmpty() && MediaFileUtils.hasPreview(document.title)) {
                    // Any exception while setting the preview falls back to the type icon with an
                    // empty URI.
                    try {
                        var mediaIcon = MediaFileUtils.getFileIcon(document.title);
                        docIcon.getHierarchy().setPlaceholderImage(activityRef.get().getResources().getDrawable(mediaIcon));
                        docIcon.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
                    } catch (Exception e) {
                        var mediaIcon = MediaFileUtils.getFileIcon(document.title);
                        docIcon.getHierarchy().setPlaceholderImage(activityRef.get().getResources().getDrawable(mediaIcon));
                        docIcon.setImageURI(Uri.EMPTY);
                    }
                } else {
                    var ext = MediaFileUtils.getExtension(document.title);
                    var mediaIcon = MediaFileUtils.getFileIcon(document.title);
                    // A file whose name maps only to the default icon still gets the video icon
                    // when its rating starts with "video". Otherwise a video extension alone
                    // selects that icon.
                    if (mediaIcon == ViewIds.default_file_icon && ((DocumentItem) document).rating != null && ((DocumentItem) document).rating.startsWith("video")) {
                        mediaIcon = ViewIds.video_file_icon;
                    } else if (MediaFileUtils.isVideoExtension(ext)) {
                        mediaIcon = ViewIds.video_file_icon;
                    }
                    docIcon.getHierarchy().setPlaceholderImage(mediaIcon);
                    docIcon.setImageURI(Uri.EMPTY);
                }
            }

            // The parent's title is shown under the name. A parent id of "0" shows the root-folder
            // label instead, and a parent missing from the cache hides the path line.
            var parent = DocumentCache.itemsById.get(document.parentId);
            var documentPathTitleTxt = (TextView) findViewById(ViewIds2.document_path);
            if (parent != null) {
                var parentName = parent.title;
                documentPathTitleTxt.setText(parent.id.equalsIgnoreCase("0") ? getString(StringIds.root_folder) : parentName);
            } else {
                documentPathTitleTxt.setVisibility(View.GONE);
            }

            var processor = activityRef.get();
            var fileId = document.id;
            var context = activityRef.get();
            var fileIsFolder = document.isFolder;

            if (Utility.isNetworkConnected2(context)) {
                String baseUrl;
                if (fileIsFolder) {
                    baseUrl = PrefKeys.BASE_URL + "v2/folders/" + fileId + "/share.json";
                } else {
                    baseUrl = PrefKeys.BASE_URL + "v2/files/" + fileId + "/share.json";
                }
                // Tag 378 fetches the current shares. The progress layout shown next stays up
                // until handleMessage hides it on success or failure.
                var request = new HttpRequest(1, "GET", baseUrl, Utility.getSessionCookie(), 378, null, ChatDataManager.engageComm, processor, fileId, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
                findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
            }
        } else {
            // With no document, the adapter is bound to the empty shareEntries so the empty view
            // appears.
            populateNotificationList();
        }

        // Focus, touch and editor-action handling for the recipient field lives in these listener
        // classes, each given this activity.
        recipientField.setOnFocusChangeListener(new DocumentShareFocusListener(this));
        recipientField.setOnTouchListener(new DocumentShareTouchListener(this));
        recipientField.setOnEditorActionListener(new DocumentShareEditorActionListener(this));
    }

    /**
     * Repeats onCreate's view wiring and loading on the current intent: it builds a new toolbar
     * manager, resolves the item again and queues the link and share requests again. Here the
     * progress layout is shown for any resolved document, whether or not a request was queued.
     */
    private void setupPopup() {
        var toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        toolbarHelper.addTextActionButton(ViewIds2.share_action, getString(StringIds.share), activityRef.get());
        findViewById(ViewIds2.access_mode_layout).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.permission_layout).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.copy_link_layout).setOnClickListener(activityRef.get());

        recipientField = findViewById(ViewIds2.recipient_field);
        recipientField.setOnClickListener(activityRef.get());
        recyclerView = findViewById(ViewIds2.share_list);
        UiUtils.setEmptyView(recyclerView, ViewIds2.empty_text, activityRef.get(), null);

        projectIds.clear();
        colleagueIds.clear();

        // Links are only available from server version 12.9 on
        var sharedPrefs = getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        var currentVersion = sharedPrefs.getString("mangoapps_current_version", "0.0");
        isNewVersion = Utility.compareVersions(currentVersion, "12.9") >= 0;

        var extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("fromDoc")) {
            var id = extras.getString("id");
            document =   DocumentCache.itemsById.get(id);
            if (document == null) {
                document = (BaseItem) DocumentCache.queuedItems.findItem(id);
            }
            toolbarHelper.setTitleWithBack(getString(document.isFolder ? StringIds.share_folder : StringIds.share_file), (AppCompatActivity) activityRef.get(), true);
        }

        var docTitleTxt = (TextView) findViewById(ViewIds2.document_title);
        var docIcon = (SimpleDraweeView) findViewById(ViewIds2.document_icon);

        if (document != null) {
            findViewById(ViewIds2.document_info_layout).setVisibility(View.VISIBLE);
            resetModes();

            if (isNewVersion) {
                var processor = activityRef.get();
                var context = activityRef.get();
                var fileId = document.id;
                var isFolder = document.isFolder;

                if (Utility.isNetworkConnected2(context)) {
                    String url;
                    if (isFolder) {
                        url = PrefKeys.BASE_URL + "v2/folders/" + fileId + "/get_links.json";
                    } else {
                        url = PrefKeys.BASE_URL + "v2/files/" + fileId + "/get_links.json";
                    }
                    var request = new HttpRequest(1, "GET", url, Utility.getSessionCookie(), 446, null, ChatDataManager.engageComm, processor, fileId, 1);
                    TransactionQManager.getInstance().addToSecondaryQueue(request);
                }
            }

            docTitleTxt.setText(document.title);

            if (document.isFolder) {
                docIcon.getHierarchy().setPlaceholderImage(ViewIds.folder_icon);
                docIcon.setImageURI(Uri.EMPTY);
            } else {
                String url = ((DocumentItem) document).summary != null ? ((DocumentItem) document).summary.replaceAll(" ", "%20") : "";
                if (url != null && !url.isEmpty() && MediaFileUtils.hasPreview(document.title)) {
                    try {
                        var mediaIcon = MediaFileUtils.getFileIcon(document.title);
                        docIcon.getHierarchy().setPlaceholderImage(activityRef.get().getResources().getDrawable(mediaIcon));
                        docIcon.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
                    } catch (Exception e) {
                        var mediaIcon = MediaFileUtils.getFileIcon(document.title);
                        docIcon.getHierarchy().setPlaceholderImage(activityRef.get().getResources().getDrawable(mediaIcon));
                        docIcon.setImageURI(Uri.EMPTY);
                    }
                } else {
                    var ext = MediaFileUtils.getExtension(document.title);
                    var mediaIcon = MediaFileUtils.getFileIcon(document.title);
                    if (mediaIcon == ViewIds.default_file_icon && ((DocumentItem) document).rating != null && ((DocumentItem) document).rating.startsWith("video")) {
                        mediaIcon = ViewIds.video_file_icon;
                    } else if (MediaFileUtils.isVideoExtension(ext)) {
                        mediaIcon = ViewIds.video_file_icon;
                    }
                    docIcon.getHierarchy().setPlaceholderImage(mediaIcon);
                    docIcon.setImageURI(Uri.EMPTY);
                }
            }

            var parent =  DocumentCache.itemsById.get(document.parentId);
            var documentPathTitleTxt = (TextView) findViewById(ViewIds2.document_path);
            if (parent != null) {
                var parentName = parent.title;
                documentPathTitleTxt.setText(parent.id.equalsIgnoreCase("0") ? getString(StringIds.root_folder) : parentName);
            } else {
                documentPathTitleTxt.setVisibility(View.GONE);
            }

            var processor = activityRef.get();
            var fileId = document.id;
            var context = activityRef.get();
            var fileIsFolder = document.isFolder;

            if (Utility.isNetworkConnected2(context)) {
                String baseUrl;
                if (fileIsFolder) {
                    baseUrl = PrefKeys.BASE_URL + "v2/folders/" + fileId + "/share.json";
                } else {
                    baseUrl = PrefKeys.BASE_URL + "v2/files/" + fileId + "/share.json";
                }
                var request = new HttpRequest(1, "GET", baseUrl, Utility.getSessionCookie(), 378, null, ChatDataManager.engageComm, processor, fileId, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
            }

            findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
        } else {
            populateNotificationList();
        }

        recipientField.setOnFocusChangeListener(new DocumentShareFocusListener(this));
        recipientField.setOnTouchListener(new DocumentShareTouchListener(this));
        recipientField.setOnEditorActionListener(new DocumentShareEditorActionListener(this));
    }

    /**
     * Requires a non-null document. The public-link row and its divider are shown, and the row
     * made clickable, only when publicLinkAllowed is true. Otherwise both are hidden. The click
     * listener is attached only in the visible branch.
     */
    private void resetModes() {
        if (document.publicLinkAllowed) {
            findViewById(ViewIds2.public_link_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.public_link_divider).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.public_link_layout).setOnClickListener(activityRef.get());
        } else {
            findViewById(ViewIds2.public_link_layout).setVisibility(View.GONE);
            findViewById(ViewIds2.public_link_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter on the first call only. Later calls pass the same shareEntries list
     * through setItems, so the adapter sees the refilled contents.
     */
    private void populateNotificationList() {
        if (adapter == null) {
            adapter = new ResultListAdapter(activityRef.get(), shareEntries);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(shareEntries);
        }
    }

    /**
     * Returns quietly once the activity reference is cleared. Otherwise it asks the input method
     * service to show the keyboard for the recipient field and shows its cursor. The cursor stays
     * hidden if no input method manager is returned.
     */
    private void populateMessageList() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        var imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(recipientField, InputMethodManager.SHOW_IMPLICIT);
            recipientField.setCursorVisible(true);
        }
    }

    /**
     * Only the home button finishes the screen. The method returns true for every item, so no item
     * falls through to default menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leavingScreen = true;
            finish();
        }
        return true;
    }

    /**
     * Dispatches on the tapped view id. Ids not matched here go to the base class at the end.
     */
    @Override
    public void onClick(View v) {
        var id = v.getId();
        // Preselects the current mode from the row text: people gives 0, team gives 1, and any
        // other text also gives 1.
        if (id == ViewIds2.access_mode_layout) {
            var dialog = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
            dialog.setTitle(getString(StringIds.access_mode_title));
            dialog.setIcon(0);

            var acccessMode = (TextView) findViewById(ViewIds2.access_mode_text);
            var mode = acccessMode.getText().toString();

            var checkedItem = 1;
            if (mode.equalsIgnoreCase(getString(StringIds.access_people))) {
                checkedItem = 0;
            } else if (mode.equalsIgnoreCase(getString(StringIds.access_team))) {
                checkedItem = 1;
            }

            // DocumentShareModeListener writes the chosen mode into the row text, and the share
            // and recipient branches later read that text back.
            var modeListener = new DocumentShareModeListener(this, acccessMode);
            dialog.setSingleChoiceItems(ArrayIds.access_modes, checkedItem, modeListener).create().show();
        } else if (id == ViewIds2.permission_layout) {
            var dialog = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
            dialog.setTitle(getString(StringIds.permission_title));
            dialog.setIcon(0);

            var acccessMode = (TextView) findViewById(ViewIds2.permission_text);
            var termsOfService = acccessMode.getText().toString();

            // Maps the displayed permission label to an index 0 to 3. Unrecognised text falls back
            // to 1, the same as the default option.
            var checkedItem = 1;
            if (termsOfService.equalsIgnoreCase(getString(StringIds.permission_first_option))) {
                checkedItem = 0;
            } else if (termsOfService.equalsIgnoreCase(getString(StringIds.permission_default_option))) {
                checkedItem = 1;
            } else if (termsOfService.equalsIgnoreCase(getString(StringIds.permission_third_option))) {
                checkedItem = 2;
            } else if (termsOfService.equalsIgnoreCase(getString(StringIds.permission_fourth_option))) {
                checkedItem = 3;
            }

            var hintListener = new DocumentShareHintListener(this, acccessMode);
            dialog.setSingleChoiceItems(ArrayIds.permission_options, checkedItem, hintListener).create().show();
        } else if (id == ViewIds2.share_action) {
            // The message is trimmed and may be empty; it is sent as is.
            var message = ((TextView) findViewById(ViewIds2.share_message)).getText().toString().trim();

            if (recipientField != null) {
                // Five slots are allocated. Team shares fill slots 0 to 3 and leave slot 4 null,
                // while people shares fill all five.
                String[] str = new String[5];
                var permissionAccess = ((TextView) findViewById(ViewIds2.access_mode_text)).getText().toString();

                // The mode is read back from the row text. Any text other than the team label is
                // treated as a people share.
                if (permissionAccess.equalsIgnoreCase(getString(StringIds.access_team))) {
                    final var projectIdList = projectIds;
                    if (!projectIdList.isEmpty()) {
                        // Only projectIds.get(0) is sent, even when several teams were picked. For
                        // example, picking teams p1 and p2 with message "hi" gives [Team, p1, hi,
                        // FolderAndFiles, null].
                        str[0] = "Team";
                        str[1] = projectIdList.get(0);
                        str[2] = message;
                        str[3] = "FolderAndFiles";

                        // The share request goes out through RequestUtility, and the screen
                        // finishes at once without waiting for its reply.
                        RequestUtility.updateFileShare((RequestProcessor) activityRef.get(), document.id, (Context) activityRef.get(), str, document.isFolder);
                        leavingScreen = true;
                        finish();
                    } else {
                        var toast = Toast.makeText(getApplicationContext(), getString(StringIds.select_team_message), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    if (!colleagueIds.isEmpty()) {
                        str[0] = getString(StringIds.share_type_people);

                        var employeeIdBuffer = new StringBuffer();
                        var faxNoBuffer = new StringBuffer();

                        // Splits the picked colleagues by their cached id. Ids above zero go to
                        // the employee list, and others add their fax value. Ids missing from the
                        // cache are skipped, and each cached id must be numeric or parseInt
                        // throws. For example, ids 12, -3 and 40, with fax f1 on -3, give "12:40:"
                        // and "f1:".
                        for (int i = 0; i < colleagueIds.size(); i++) {
                            var colleagueId = colleagueIds.get(i);
                            ColleagueCache.getInstance();
                            var colleagueItem = ColleagueCache.colleaguesById.get(colleagueId);
                            if (colleagueItem != null) {
                                var validEmployee = Integer.parseInt(colleagueItem.id) > 0;
                                if (validEmployee) {
                                    employeeIdBuffer.append(colleagueItem.id);
                                    employeeIdBuffer.append(":");
                                } else {
                                    faxNoBuffer.append(colleagueItem.fax);
                                    faxNoBuffer.append(":");
                                }
                            }
                        }

                        // Drops the trailing colon, so "12:40:" becomes "12:40". An empty buffer
                        // stays empty.
                        var collEmpIdBuffer = employeeIdBuffer.toString();
                        if (!collEmpIdBuffer.isEmpty()) {
                            collEmpIdBuffer = collEmpIdBuffer.substring(0, collEmpIdBuffer.length() - 1);
                        }

                        var collfaxNoBuffer = faxNoBuffer.toString();
                        if (!collfaxNoBuffer.isEmpty()) {
                            collfaxNoBuffer = collfaxNoBuffer.substring(0, collfaxNoBuffer.length() - 1);
                        }

                        str[1] = collEmpIdBuffer;
                        str[2] = collfaxNoBuffer;
                        var termsOfService = ((TextView) findViewById(ViewIds2.permission_text)).getText().toString().trim();
                        // The fourth permission label is replaced by a fixed constant. Other
                        // labels are sent as the displayed text.
                        if (termsOfService.equals(getString(StringIds.permission_fourth_option))) {
                            termsOfService = PrefKeys.FOURTH_PERMISSION_VALUE;
                        }
                        str[3] = termsOfService;
                        str[4] = message;

                        RequestUtility.updateFileShare((RequestProcessor) activityRef.get(), document.id, (Context) activityRef.get(), str, document.isFolder);
                        leavingScreen = true;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " " + getString(StringIds.share_type_people), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == ViewIds2.recipient_field) {
            // Which picker opens depends on the access mode row text: the team label opens the
            // project picker, and anything else opens the coworker picker.
            var access = ((TextView) findViewById(ViewIds2.access_mode_text)).getText().toString();
            if (access.equalsIgnoreCase(getString(StringIds.access_team))) {
                leavingScreen = true;
                var intent = new Intent(getApplicationContext(), SelectProjects.class);
                intent.putExtra("action", 2);
                intent.putExtra("whichTeam", "TEAM");
                final var projectIdList = projectIds;
                if (projectIdList != null) {
                    intent.putExtra("projectId", projectIdList);
                }
                ChatDataManager.textMapB.clear();
                // The picked teams come back as request 225, handled in onActivityResult.
                startActivityForResult(intent, 225);
            } else {
                leavingScreen = true;
                var intent = new Intent(getApplicationContext(), AddCoworkerScreen.class);
                intent.putExtra("action", 1);
                intent.putExtra("list_type", 3);
                intent.putExtra("list_title", getString(StringIds.select_colleagues_title));
                intent.putStringArrayListExtra("colleague_id_list", colleagueIds);
                ChatDataManager.textMapA.clear();
                // The picked colleagues come back as request 1. The current selection is passed
                // under colleague_id_list.
                startActivityForResult(intent, 1);
            }
        } else if (id == ViewIds2.copy_link_layout) {
            // Copies the document link. The toast appears only when copyToClipboard reports
            // success.
            if (Utility.copyToClipboard(document.link, (Context) activityRef.get())) {
                Toast.makeText(activityRef.get(), getString(StringIds.link_copied), Toast.LENGTH_SHORT).show();
            }
        } else  if (id == ViewIds2.public_link_layout) {
            // An existing public link is copied at once. Otherwise a make_public POST tagged 447
            // is queued, and the link is copied when handleMessage receives a successful 447
            // reply.
            if (document != null && document.publicLinkAllowed) {
                if (document.publicLink != null) {
                    populateChatList();
                } else {
                    var processor = activityRef.get();
                    var fileId = document.id;
                    var context = activityRef.get();
                    var fileIsFolder = document.isFolder;

                    if (Utility.isNetworkConnected2(context)) {
                        String baseUrl;
                        if (fileIsFolder) {
                            baseUrl = PrefKeys.BASE_URL + "v2/folders/" + fileId + "/make_public.json";
                        } else {
                            baseUrl = PrefKeys.BASE_URL + "v2/files/" + fileId + "/make_public.json";
                        }
                        var request = new HttpRequest(1, "POST", baseUrl, Utility.getSessionCookie(), 447, null, ChatDataManager.engageComm, processor, fileId, 1);
                        TransactionQManager.getInstance().addToSecondaryQueue(request);
                        // The progress indicator is shown only when a request was queued.
                        toolbarHelper.showProgress();
                    }
                }
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Copies document.publicLink to the clipboard and shows the copied toast only when copying
     * succeeds. It is called both on a tap and after a successful 447 reply.
     */
    private void populateChatList() {
        if (Utility.copyToClipboard(document.publicLink, (Context) activityRef.get())) {
            Toast.makeText(activityRef.get(), getString(StringIds.link_copied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the trimmed permission label, with the fourth option replaced by the same constant
     * the share branch uses.
     */
    private String checkTermsOfService() {
        var termsOfService = ((TextView) findViewById(ViewIds2.permission_text)).getText().toString().trim();
        return termsOfService.equals(getString(StringIds.permission_fourth_option)) ? PrefKeys.FOURTH_PERMISSION_VALUE : termsOfService;
    }

    /**
     * Fills slots 1 and 2 of the given array with colon-joined employee ids and fax values, split
     * as in the share action, so the array needs at least three slots. It reads colleagueIds and
     * the colleague cache, and writes nothing else.
     */
    private void fillRecipientIds(String[] particpantArray) {
        var employeeIdBuffer = new StringBuffer();
        var faxNoBuffer = new StringBuffer();

        for (int i = 0; i < colleagueIds.size(); i++) {
            var colleagueId = colleagueIds.get(i);
            ColleagueCache.getInstance();
            var colleagueItem = ColleagueCache.colleaguesById.get(colleagueId);
            if (colleagueItem != null) {
                var validEmployee = Integer.parseInt(colleagueItem.id) > 0;
                if (validEmployee) {
                    employeeIdBuffer.append(colleagueItem.id);
                    employeeIdBuffer.append(":");
                } else {
                    faxNoBuffer.append(colleagueItem.fax);
                    faxNoBuffer.append(":");
                }
            }
        }

        var collEmpIdBuffer = employeeIdBuffer.toString();
        if (!collEmpIdBuffer.isEmpty()) {
            collEmpIdBuffer = collEmpIdBuffer.substring(0, collEmpIdBuffer.length() - 1);
        }

        var collfaxNoBuffer = faxNoBuffer.toString();
        if (!collfaxNoBuffer.isEmpty()) {
            collfaxNoBuffer = collfaxNoBuffer.substring(0, collfaxNoBuffer.length() - 1);
        }

        particpantArray[1] = collEmpIdBuffer;
        particpantArray[2] = collfaxNoBuffer;
    }

    /**
     * Shows the permission chooser from the permission row text, with the same index mapping and
     * listener as onClick's permission branch.
     */
    private void showShareTypeDialog() {
        var mBuilder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
        mBuilder.setTitle(getString(StringIds.permission_title));
        mBuilder.setIcon(0);

        var hintView = (TextView) findViewById(ViewIds2.permission_text);
        var hintText = hintView.getText().toString();

        var checkedItem = 1;
        if (hintText.equalsIgnoreCase(getString(StringIds.permission_first_option))) {
            checkedItem = 0;
        } else if (hintText.equalsIgnoreCase(getString(StringIds.permission_default_option))) {
            checkedItem = 1;
        } else if (hintText.equalsIgnoreCase(getString(StringIds.permission_third_option))) {
            checkedItem = 2;
        } else if (hintText.equalsIgnoreCase(getString(StringIds.permission_fourth_option))) {
            checkedItem = 3;
        }

        var hintListener = new DocumentShareHintListener(this, hintView);
        mBuilder.setSingleChoiceItems(ArrayIds.permission_options, checkedItem, hintListener).create().show();
    }

    /**
     * Shows the access mode chooser (people or team), preselected from the access row text the
     * same way onClick does.
     */
    private void showPermissionDialog() {
        var mBuilder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
        mBuilder.setTitle(getString(StringIds.access_mode_title));
        mBuilder.setIcon(0);

        var acccessMode = (TextView) findViewById(ViewIds2.access_mode_text);
        var mode = acccessMode.getText().toString();

        var checkedItem = 1;
        if (mode.equalsIgnoreCase(getString(StringIds.access_people))) {
            checkedItem = 0;
        } else if (mode.equalsIgnoreCase(getString(StringIds.access_team))) {
            checkedItem = 1;
        }

        var modeListener = new DocumentShareModeListener(this, acccessMode);
        mBuilder.setSingleChoiceItems(ArrayIds.access_modes, checkedItem, modeListener).create().show();
    }

    /**
     * Lets the base class build the response first. Responses served from cache post no messages.
     * A failed 378 posts its body as message -1 for the base handler and then an arg2 of 4 to
     * empty the list. A failed 447 posts arg2 0, which only hides progress, and a failed 446 posts
     * nothing. Successful 378, 446 and 447 replies post arg2 3.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 requestUrl) {
        Response2 serverResponse = super.handleServerResponse(requestUrl);
        var serverTag = requestUrl.requestCode;
        if (!serverResponse.fromCache) {
            if (serverResponse.failed) {
                var object = serverResponse.body;
                if (serverTag == 378) {
                    var message = handler.obtainMessage(-1, 0, 0, object);
                    var successMsg = handler.obtainMessage(1, serverTag, 4);
                    handler.sendMessage(message);
                    handler.sendMessage(successMsg);
                } else if (serverTag == 447) {
                    handler.sendMessage(handler.obtainMessage(1, serverTag, 0));
                }
            } else {
                if (serverTag == 378) {
                    var message = handler.obtainMessage(1, serverTag, 3);
                    handler.sendMessage(message);
                    // This early return hands back the same response the method returns at its
                    // end.
                    return serverResponse;
                } else if (serverTag == 446 || serverTag == 447) {
                    var message = handler.obtainMessage(1, serverTag, 3);
                    handler.sendMessage(message);
                }
            }
        }

        return serverResponse;
    }

    /**
     * Checks arg2 4 before the tag, so any message with what 1 and arg2 4 clears the list
     * regardless of its arg1.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (msg.arg2 == 4) {
                ((TextView) findViewById(ViewIds2.empty_text)).setText(StringIds.no_shares);
                findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);

                shareEntries.clear();
                populateNotificationList();
            } else {
                // arg1 carries the request tag set in handleServerResponse.
                var messageType = msg.arg1;
                if (messageType == 378) {
                    shareEntries.clear();
                    // The shares are copied from ChatDataManager.recentChats as they stand at this
                    // moment. Later changes to that list are not reflected until the next 378
                    // reply.
                    shareEntries.addAll(ChatDataManager.recentChats);
                    populateNotificationList();
                    findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
                    ((TextView) findViewById(ViewIds2.empty_text)).setText(StringIds.no_shares);
                } else if (messageType == 447) {
                    toolbarHelper.hideProgress();
                    // arg2 is 3 only for a successful reply, so a failed make_public hides
                    // progress without copying anything.
                    if (msg.arg2 == 3) {
                        populateChatList();
                    }
                } else if (messageType == 446) {
                    // When the links reply arrives, the public-link row is shown or hidden again
                    // from the item's current flag.
                    resetModes();
                }
            }
        } else {
            // Other what values, including the -1 failure body, go to the base handler.
            super.handleMessage(msg);
        }
    }

    /**
     * Opens the team picker exactly as the recipient-field branch of onClick does, passing the
     * current projectIds and expecting result 225.
     */
    private void openProjectPicker() {
        leavingScreen = true;
        var intent = new Intent(getApplicationContext(), SelectProjects.class);
        intent.putExtra("action", 2);
        intent.putExtra("whichTeam", "TEAM");
        final var projectIdList = projectIds;
        if (projectIdList != null) {
            intent.putExtra("projectId", projectIdList);
        }
        ChatDataManager.textMapB.clear();
        startActivityForResult(intent, 225);
    }

    /**
     * Ignores cancelled results and results with no extras, so the previous selection and
     * recipient text remain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) return;

        switch (requestCode) {
            case 1:
                // The returned list replaces the selection, and the field text is rebuilt from
                // colleague names.
                colleagueIds = data.getExtras().getStringArrayList("data");
                loadRecipientNames(true);
                break;
            case 225:
                projectIds = data.getExtras().getStringArrayList("data");
                loadRecipientNames(false);
                break;
        }
    }

    /**
     * Builds the recipient text as comma-separated names. Team ids are looked up among
     * conversations, then among pending ones, and colleague ids in the colleague cache. Unresolved
     * ids are skipped, so team ids 7 and 9 titled Design and Ops give "Design, Ops".
     */
    private void loadRecipientNames(boolean isColleague) {
        var names = new ArrayList<String>();
        if (!isColleague) {
            for (var projectId : projectIds) {
                ConversationCache2.getInstance();
                PageItem conv = ConversationCache2.findConversation(projectId);
                if (conv == null) {
                    ConversationCache2.getInstance();
                    conv = ConversationCache2.getPendingById(projectId);
                }
                if (conv != null) {
                    names.add(conv.title);
                }
            }
        } else {
            for (var colleagueId : colleagueIds) {
                ColleagueCache.getInstance();
                Colleague colleague = ColleagueCache.colleaguesById.get(colleagueId);
                if (colleague != null) {
                    names.add(colleague.name);
                }
            }
        }

        var joined = TextUtils.join(", ", names);
        if (recipientField != null) {
            // The field text is replaced outright. It becomes empty when no id resolves.
            recipientField.setText(joined);
        }
    }

    /** The recipient field's hint follows the access mode: people or a team. */
    final void updateHint() {
        // The comparison with the team label ignores case. Any other mode text selects the people
        // hint.
        var mode = ((TextView) findViewById(ViewIds2.access_mode_text)).getText().toString();
        recipientField.setHint(mode.equalsIgnoreCase(getString(StringIds.access_team)) ? com.ms.engage.R.string.bha : com.ms.engage.R.string.bgE);
    }

    /**
     * Opens the coworker picker like the people branch of onClick, passing the current
     * colleagueIds and expecting result 1.
     */
    private void openColleaguePicker() {
        var intent = new Intent(getApplicationContext(), AddCoworkerScreen.class);
        intent.putExtra("action", 1);
        intent.putExtra("list_type", 3);
        intent.putExtra("list_title", getString(StringIds.select_colleagues_title));
        intent.putStringArrayListExtra("colleague_id_list", colleagueIds);
        leavingScreen = true;
        ChatDataManager.textMapA.clear();
        startActivityForResult(intent, 1);
    }
}
