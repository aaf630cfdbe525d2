package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.BaseItem;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.FolderItem;
import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * Base of the files screen (DocsListActivity): the folder's files and sub-folders in a list with
 * pull to refresh and a search box, loaded from the database first; the sort, type filter, item
 * options and action sheet dialogs, and the file actions (delete, pin, move, copy, share, access
 * history) they run on the selected item.
 */
public class DocsBaseActivity extends EngageBaseActivity {

    public static final String TAG13 = "DocsBaseActivity";
    /** Set while the screen shows a folder's parents instead of its sub-folders (share flow). */
    public static boolean isBusy;

    public String currentFolderId = "0", currentDocumentId, currentKey;
    /** The document type the list is filtered by ("" all, "1" … "8", "other"). */
    public String mimeType = "";
    public String emptyMessage = "";
    public int selectedSortIndex;
    public boolean isSearchMode, isLoaded, isFlatList, fromNotification, fromLink;
    public EditText searchBox;
    public ImageView arrowIcon;
    public SwipeRefreshLayout swipeRefresh;
    public EmptyRecyclerView recyclerView;
    public DocumentAdapter adapter;
    public AppCompatDialog alertDialog, optionsDialog, itemOptionsDialog, bottomSheet;
    public PopupWindow filterPopup, sortPopup;
    public Handler docsHandler = handler;
    private final Vector<BaseItem> docs = new Vector<BaseItem>();
    private BaseItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.docs_base_activity);
        searchBox = (EditText) findViewById(ViewIds2.search_box);
        arrowIcon = (ImageView) findViewById(ViewIds2.arrow_icon);
        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds2.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RequestUtility.fetchFolderPageByKey(currentFolderId, DocsBaseActivity.this, 1);
            }
        });
        recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(findViewById(R.id.lV));
        recyclerView.addOnScrollListener(new DocsScrollListener(this));
        adapter = new DocumentAdapter(this, getApplicationContext(), R.layout.docs_list_item, docs, true,
                docsHandler, null, recyclerView);
        new DatabaseLoaderThread(this).start();
    }

    /**
     * A page of the current folder (278), or the top folders (277, into the top folder "0"): its
     * entries become the folder's files and sub-folders in DocumentCache, and the folder is shown
     * again.
     */
    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        Response2 response = super.handleServerResponse(request);
        if ((request.requestType == 278 || request.requestType == 277) && !response.failed) {
            final FolderItem folder = (FolderItem) DocumentCache.itemsById.get(request.tag);
            HashMap data = (HashMap) response.headers.get("data");
            ArrayList files = data != null ? (ArrayList) data.get("files") : null;
            for (int i = 0; files != null && i < files.size(); i++) {
                files.set(i, DocumentCache.createItem((HashMap) files.get(i)));
            }
            if (folder != null) {
                DocumentCache.getInstance().parseFolderFiles(folder, response.headers, new ArrayList<String>(), 1);
                docsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setDocsForList2(isBusy ? folder.parents : folder.subfolders, folder.items);
                        populateChatList();
                    }
                });
            }
        }
        if (request.requestType == 368) {
            // a deletion (DocsDeleteConfirmListener) answered: its progress closes, and what it deleted leaves the folder
            final BaseItem deleted = response.failed ? null : DocumentCache.itemsById.get(request.params[0]);
            final FolderItem folder = (FolderItem) DocumentCache.itemsById.get(currentFolderId);
            docsHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogFragmentHelper.removeDialogFragment(DocsBaseActivity.this, "1");
                    if (deleted == null) return;
                    if (folder != null) {
                        folder.items.remove(deleted);
                        folder.subfolders.remove(deleted);
                    }
                    docs.remove(deleted);
                    adapter.setItems(docs);
                    populateChatList();
                }
            });
        }
        return response;
    }

    /**
     * A row tapped (row_container, tagged with its position) opens its folder or its file; a
     * row's options button (fileMoreIcon) opens its action sheet.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.row_container && v.getTag() instanceof Integer) {
            BaseItem item = adapter.getItem((Integer) v.getTag());
            if (item.isFolder && isBusy) {
                chooseFolder(item);
            } else if (item.isFolder) {
                openFolder(item);
            } else {
                performFileAction((DocumentItem) item);
            }
        } else if (v.getId() == ViewIds2.fileMoreIcon && v.getTag() instanceof Integer) {
            showActionSheet((Integer) v.getTag());
        } else {
            super.onClick(v);
        }
    }

    /**
     * The share flow (a screen that uploads, UploadImportedDocument) chose a folder: it gets the
     * folder's id and name back with the share flow's result 501.
     */
    public void chooseFolder(BaseItem folder) {
        Intent chosen = new Intent();
        chosen.putExtra("folderId", folder.itemId);
        chosen.putExtra("docFolderPath", folder.title);
        setResult(501, chosen);
        resetState();
        finish();
    }

    /** Opens a folder of the list in a files screen of its own, as a link to it does. */
    public void openFolder(BaseItem folder) {
        Intent intent = new Intent(this, DocsListActivity.class);
        intent.putExtra("intentDocId", folder.itemId);
        intent.putExtra("isShareFlow", isBusy);
        intent.putExtra("fromFolderChooser", getIntent().getBooleanExtra("fromFolderChooser", false));
        prepareForNavigation();
        startActivityForResult(intent, 106);
    }

    /** The database has been read (DatabaseLoaderThread): the current folder is shown. */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && msg.arg1 == -187) {
            isLoaded = true;
            // the top folder lists the folders the server has at the top, another folder its page
            if ("0".equals(currentFolderId)) RequestUtility.fetchRootFolders(this);
            else RequestUtility.fetchFolderPageByKey(currentFolderId, this, 1);
            onDataLoaded();
            setAdapterToDocList2();
            populateChatList();
            return;
        }
        super.handleMessage(msg);
    }

    /** Shows a folder's sub-folders (or parents) followed by its files. */
    public void setDocsForList2(Vector<? extends BaseItem> folders, Vector<? extends BaseItem> items) {
        docs.clear();
        if (folders != null) {
            docs.addAll(folders);
        }
        if (items != null) {
            docs.addAll(items);
        }
        adapter.setItems(docs);
    }

    public void setAdapterToDocList2() {
        recyclerView.setAdapter(adapter);
    }

    /** Shows the list once loaded; pull to refresh follows the folder. */
    public void populateChatList() {
        swipeRefresh.setRefreshing(false);
        adapter.notifyDataSetChanged();
        updateEnabled();
    }

    /** A file uploaded from this screen changed state (AttachmentUploader): the list is shown again. */
    public void onChange(Object fileItem, Object status) {
        populateChatList();
    }

    /** The folder's name in the header. */
    public void sendStatusMessage(String title) {
        ((TextView) findViewById(ViewIds2.header_title)).setText(title);
        setTitle(title);
    }

    /** Back to the top folder, out of search and type filter. */
    public void resetState() {
        currentFolderId = "0";
        currentDocumentId = null;
        isSearchMode = false;
        mimeType = "";
        selectedSortIndex = 0;
    }

    /** The header shows the folder options only where the folder can take files. */
    public void checkTermsOfService() {
        BaseItem folder = DocumentCache.itemsById.get(currentFolderId);
        findViewById(ViewIds2.header_layout).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.options_layout).setVisibility(folder != null && !isBusy ? View.VISIBLE : View.GONE);
    }

    public boolean hasSearchText() {
        return searchBox != null && searchBox.getText().toString().trim().length() > 0;
    }

    /** The data is shown; the files screen sets up its search box. */
    protected void onDataLoaded() {
    }

    /** Clears the search box. */
    protected void populateNotificationList() {
        searchBox.setText("");
    }

    /** Leaves search mode. */
    protected void populateMessageList() {
        searchBox.setText("");
    }

    /** Pull to refresh is off while searching, in the share flow and at the top folder. */
    public void updateEnabled() {
        swipeRefresh.post(new UpdateEnabledTask(this));
    }

    /** A launcher shortcut that opens the folder. */
    public Intent buildShortcutInstallIntent(BaseItem folder) {
        Intent open = new Intent(getApplicationContext(), DocsListActivity.class);
        open.setAction(Intent.ACTION_CREATE_SHORTCUT);
        open.putExtra("intentDocId", folder.itemId);
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, folder.title);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_folder));
        return install;
    }

    /** The document type filter. */
    public void showSortDialog() {
        String[] choices = {getString(R.string.aK), getString(R.string.fU), getString(R.string.bdZ),
                getString(R.string.biu), getString(R.string.bcs), getString(R.string.aWH), getString(R.string.bs),
                getString(R.string.bFo), getString(R.string.dW), getString(R.string.bbM)};
        new AlertDialog.Builder(this).setSingleChoiceItems(choices, selectedSortIndex, new DocsTypeChoiceListener(this, choices))
                .setNegativeButton(android.R.string.cancel, new DocsDialogCancelListener(this)).show();
    }

    /** Shows the folder's files of the picked type only ("" all). */
    public void applyDocTypeFilter() {
        Vector<BaseItem> shown = new Vector<BaseItem>();
        for (BaseItem item : docs) {
            if (mimeType.length() == 0 || item.isFolder
                    || (item instanceof DocumentItem && mimeType.equals(((DocumentItem) item).fileType))) {
                shown.add(item);
            }
        }
        adapter.setItems(shown);
        adapter.notifyDataSetChanged();
    }

    /** The item the action sheet was opened on. */
    public BaseItem getSelectedItem() {
        return selectedItem;
    }

    /** The action sheet of the item at a list position (long press). */
    public void showActionSheet(int position) {
        selectedItem = adapter.getItem(position);
        bottomSheet = new AppCompatDialog(this);
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.VERTICAL);
        int[] labels = {R.string.bqW, R.string.bAY, R.string.bnf, R.string.bub, R.string.access_history, R.string.share_file, R.string.upload};
        int[] tags = {selectedItem.isFolder ? 200 : 201, 202, 203, 211, 207, 208, 1002};
        for (int i = 0; i < tags.length; i++) {
            TextView action = new TextView(this);
            action.setText(labels[i]);
            action.setTag(tags[i]);
            action.setPadding(32, 16, 32, 16);
            action.setOnClickListener(new DocsActionClickListener(this));
            actions.addView(action);
        }
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        scroll.addView(actions);
        bottomSheet.setContentView(scroll);
        bottomSheet.setOnDismissListener(new DocsRefreshOnDismissListener(this));
        bottomSheet.show();
    }

    /** Move: the folder chooser opens at the item's folder. */
    public void showActionSheet(String parentId) {
        Intent intent = new Intent(this, DocsListActivity.class);
        intent.putExtra("fromFolderChooser", true);
        intent.putExtra("intentDocId", parentId);
        prepareForNavigation();
        startActivityForResult(intent, 106);
    }

    /** Copy: the folder chooser opens at the top folder. */
    public void showFolderPicker() {
        Intent intent = new Intent(this, DocsListActivity.class);
        intent.putExtra("fromFolderChooser", true);
        intent.putExtra("intentDocId", "0");
        prepareForNavigation();
        startActivityForResult(intent, 107);
    }

    public void prepareForNavigation() {
        isNavigatingAway = true;
    }

    /** Asks before deleting the selected folder. */
    public void deleteFileAndRecord() {
        confirmDelete(selectedItem, true);
    }

    /** Asks before deleting a file. */
    public void deleteFileRecord(DocumentItem item) {
        confirmDelete(item, false);
    }

    private void confirmDelete(BaseItem item, boolean folder) {
        DocumentCache.itemIndex.clear();
        DocumentCache.itemIndex.put(item.itemId, item);
        alertDialog = new AppCompatDialog(this);
        alertDialog.setContentView(R.layout.todo_clear_dialog);
        alertDialog.findViewById(ViewIds2.sendButton).setOnClickListener(new DocsDeleteConfirmListener(this, folder));
        alertDialog.findViewById(ViewIds2.cancelButton).setOnClickListener(new DocsProgressDismissListener(this));
        alertDialog.show();
    }

    /** Fetches a file's details again. */
    public void refreshIfCurrent(DocumentItem item) {
        RequestUtility.fetchFileDetails(item.itemId, this);
    }

    /** Opens a file's details by its id, as a link to it does: shown, or downloaded and opened. */
    public void showItemOptionsMenu(DocumentItem item) {
        Intent intent = new Intent(this, AttachmentDownloadView.class);
        intent.putExtra("doc_id", item.itemId);
        intent.putExtra("FROM_LINK", true);
        prepareForNavigation();
        startActivity(intent);
    }

    /** Downloads a file. */
    public void queueFileRequest(DocumentItem item) {
        showItemOptionsMenu(item);
    }

    /** Opens a file. */
    public void performFileAction(DocumentItem item) {
        showItemOptionsMenu(item);
    }

    /** The options of a file: delete, refresh, details. */
    public void showOptionsDialog(DocumentItem item) {
        final int[] options = {R.string.bqW, R.string.bAY, R.string.bnf};
        ListView list = new ListView(this);
        list.setId(R.id.Ak);
        list.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, new Integer[]{options[0], options[1], options[2]}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(options[position]);
                row.setTag(options[position]);
                return row;
            }
        });
        list.setOnItemClickListener(new DocsItemClickListener(this, item));
        itemOptionsDialog = optionsDialog = new AppCompatDialog(this);
        optionsDialog.setContentView(list);
        optionsDialog.setOnDismissListener(new OptionsDialogDismissListener(this));
        optionsDialog.show();
    }

    /** Shows the progress row while a list loads. */
    public void setLoading(boolean loading) {
        swipeRefresh.setRefreshing(loading);
    }

    /** Asks for the name of a new folder in the current folder. */
    public void showCreateFolderDialog() {
        final EditText name = new EditText(this);
        new AlertDialog.Builder(this).setView(name)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (name.getText().toString().trim().length() > 0) {
                            RequestUtility.createFolder(DocsBaseActivity.this, currentFolderId, name.getText().toString().trim());
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DocsDialogCancelListener(this)).show();
    }

    /** Picks files to upload into the current folder. */
    public void showUploadOptions() {
        Intent intent = new Intent(this, UploadImportedDocument.class);
        intent.putExtra("folderId", currentFolderId);
        BaseItem folder = DocumentCache.itemsById.get(currentFolderId);
        intent.putExtra("docFolderPath", folder != null ? folder.title : "");
        prepareForNavigation();
        startActivity(intent);
    }

    /** Pins or unpins a file or folder. */
    public void togglePinned(BaseItem item) {
        if (item instanceof DocumentItem) {
            RequestUtility.pinFile(this, (DocumentItem) item, this, "docs");
        }
    }
}
