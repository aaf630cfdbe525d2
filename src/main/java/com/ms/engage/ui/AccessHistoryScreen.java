/*
 * Shows who accessed a document or folder, with a header that also handles wiki items. onCreate
 * reads the intent extras. "fromWiki" takes the first entry of ChatDataManager.teamMembersB, and
 * "fromDoc" looks the id up in DocumentCache.itemsById, then in the queued items. For a document
 * it fills the header, clears the shared ChatDataManager.accessHistoryList and requests the first
 * page (request code 377). handleServerResponse copies the shared list into items and posts the
 * server page size to uiHandler. handleMessage then creates or refreshes the LoadMoreAdapter and
 * decides whether more pages exist. onLoadMore and onRefresh reissue the same request, from the
 * next position or from the start.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Announcement;
import unnamed.AttachmentEntry;
import unnamed.BaseItem;
import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.HttpRequest2;
import unnamed.RequestProcessor;
import unnamed.Response2;

public class AccessHistoryScreen extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener {
    public static WeakReference<AccessHistoryScreen> currentActivity;
    EmptyRecyclerView recyclerView;
    /**
     * Rows currently shown; after each successful fetch it is rebuilt from
     * ChatDataManager.accessHistoryList.
     */
    ArrayList<AttachmentEntry> items = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    LoadMoreAdapter adapter;
    private ToolbarManager toolbarHelper;
    private TextView titleView;
    private String itemId;
    /**
     * Set only for the "fromWiki" extra; no history request is made for it.
     */
    private Announcement wikiItem;
    /**
     * Set only for the "fromDoc" extra; it stays null when the id is in neither cache, and then
     * the header and fetch are skipped.
     */
    private BaseItem docItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = new WeakReference<>(this);
        setContentView(R.layout.access_history_screen);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbarHelper = new ToolbarManager(currentActivity.get(),toolbar);
        toolbarHelper.setTitleWithBack(getString(R.string.cancel),(AppCompatActivity) currentActivity.get(),true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("fromWiki")) {
                itemId = bundle.getString("id");
                wikiItem = ChatDataManager.teamMembersB.get(0);
            } else if (bundle.getBoolean("fromDoc")) {
                itemId = bundle.getString("id");
                docItem = DocumentCache.itemsById.get(itemId);
                if (docItem == null) {
                    // Falls back to items queued in DocumentCache when the id is not in the main
                    // cache.
                    docItem = (BaseItem) DocumentCache.queuedItems.lookup(itemId);
                }
            }
        }
        titleView = (TextView) this.findViewById(R.id.file_title);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(currentActivity.get());
        recyclerView = (EmptyRecyclerView) this.findViewById(R.id.favorites_list);
        this.findViewById(R.id.info).setVisibility(View.VISIBLE);
        // no_favorites serves as the empty view for the list.
        UiUtils.setupRecyclerView(recyclerView, R.id.no_favorites, currentActivity.get(), refreshLayout);
        UiUtils.setupRefreshLayout(refreshLayout, (Context) currentActivity.get());
        SimpleDraweeView avatarImage = (SimpleDraweeView) this.findViewById(R.id.file_icon);
        // The wiki path only fills the header; the folder line is hidden and no history is
        // fetched.
        if (wikiItem != null) {
            titleView.setText(wikiItem.title);
            avatarImage.getHierarchy().setPlaceholderImage(R.drawable.wiki_type_list_ic);
            this.findViewById(R.id.folder_title).setVisibility(View.GONE);
            this.findViewById(R.id.tool_bar).setVisibility(View.VISIBLE);
        } else if (docItem != null) {
            titleView.setText(docItem.title);
            if (docItem.isFolder) {
                avatarImage.getHierarchy().setPlaceholderImage(R.drawable.folder_ic);
                // Uri.EMPTY means no remote image is loaded, so the folder placeholder stays.
                avatarImage.setImageURI(Uri.EMPTY);
            } else {
                String iconUrl = "";
                // A non-folder item is treated as a DocumentItem whose summary is used as a
                // thumbnail URL, with spaces encoded, e.g. "my pic.png" becomes "my%20pic.png".
                if (((DocumentItem) docItem).summary != null) {
                    iconUrl = ((DocumentItem) docItem).summary.replaceAll(" ", "%20");
                }
                // A remote thumbnail is loaded only when the URL is non-empty and the title names
                // an image file; the file-type icon shows until it arrives.
                if (iconUrl != null && !iconUrl.isEmpty() && MediaFileUtils.isImageFile(docItem.title)) {
                    try {
                        int imageId = MediaFileUtils.getFileIconResource(docItem.title);
                        Drawable drawable = currentActivity.get().getResources().getDrawable(imageId);
                        avatarImage.getHierarchy().setPlaceholderImage(drawable);
                        avatarImage.setImageURI(Uri.parse(iconUrl.replaceAll(" ", "%20")));
                    } catch (Exception e) {
                        int imageId = MediaFileUtils.getFileIconResource(docItem.title);
                        Drawable drawable = currentActivity.get().getResources().getDrawable(imageId);
                        avatarImage.getHierarchy().setPlaceholderImage(drawable);
                        avatarImage.setImageURI(Uri.EMPTY);
                    }

                } else {
                    String extension = MediaFileUtils.getExtension(docItem.title);
                    int mediaIconResource = MediaFileUtils.getFileIconResource(docItem.title);
                    // && binds tighter than ||, so the video icon is used when the link icon meets
                    // a rating starting with "video", or when the title's extension is a video
                    // extension whatever the rating.
                    if (mediaIconResource == R.drawable.ic_link && ((DocumentItem) docItem).rating != null && ((DocumentItem) docItem).rating.startsWith("video") || MediaFileUtils.isVideoExtension(extension)) {
                        mediaIconResource = R.drawable.ic_video;
                    }
                    avatarImage.getHierarchy().setPlaceholderImage(mediaIconResource);
                    avatarImage.setImageURI(Uri.EMPTY);
                }

            }

            // The parent is looked up only in itemsById; id "0" shows the root bucket label, any
            // other parent shows its display name, and an uncached parent hides the line.
            BaseItem parent = DocumentCache.itemsById.get(docItem.parentId);
            TextView folderTitle = (TextView) this.findViewById(R.id.folder_title);
            if (parent != null) {
                String folderTitleText = UiUtils.getFolderDisplayName(parent, (Context) currentActivity.get());
                folderTitle.setText(parent.id.equalsIgnoreCase("0") ? getString(R.string.bucket_root_label) : folderTitleText);
            } else {
                folderTitle.setVisibility(View.GONE);
            }

            // The shared list is cleared first, so page 1 does not land after rows left over from
            // an earlier screen.
            ChatDataManager.accessHistoryList.clear();
            RequestUtility.fetchFileAccessHistory((RequestProcessor) currentActivity.get(), docItem.id, (Context) currentActivity.get(), 1, docItem.isFolder);
            // The spinner shows and the list and empty views hide until handleMessage swaps them
            // back.
            this.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            this.findViewById(R.id.favorites_list).setVisibility(View.GONE);
            this.findViewById(R.id.no_favorites).setVisibility(View.GONE);
            this.findViewById(R.id.tool_bar).setVisibility(View.VISIBLE);

        }


    }


    /**
     * Repeats the onCreate setup and header filling; it relies on the content view already being
     * set.
     */
    private void setupPopup() {

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbarHelper = new ToolbarManager(currentActivity.get(),toolbar);
        toolbarHelper.setTitleWithBack(getString(R.string.cancel),(AppCompatActivity) currentActivity.get(),true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("fromWiki")) {
                itemId = bundle.getString("id");
                wikiItem = ChatDataManager.teamMembersB.get(0);
            } else if (bundle.getBoolean("fromDoc")) {
                itemId = bundle.getString("id");
                docItem = DocumentCache.itemsById.get(itemId);
                if (docItem == null) {
                    docItem = (BaseItem) DocumentCache.queuedItems.lookup(itemId);
                }
            }
        }
        titleView = (TextView) this.findViewById(R.id.file_title);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(currentActivity.get());
        recyclerView = (EmptyRecyclerView) this.findViewById(R.id.favorites_list);
        this.findViewById(R.id.info).setVisibility(View.VISIBLE);
        UiUtils.setupRecyclerView(recyclerView, R.id.no_favorites, currentActivity.get(), refreshLayout);
        UiUtils.setupRefreshLayout(refreshLayout, (Context) currentActivity.get());
        SimpleDraweeView avatarImage = (SimpleDraweeView) this.findViewById(R.id.file_icon);
        if (wikiItem != null) {
            titleView.setText(wikiItem.title);
            avatarImage.getHierarchy().setPlaceholderImage(R.drawable.wiki_type_list_ic);
            this.findViewById(R.id.folder_title).setVisibility(View.GONE);
            this.findViewById(R.id.tool_bar).setVisibility(View.VISIBLE);
        } else if (docItem != null) {
            titleView.setText(docItem.title);
            if (docItem.isFolder) {
                avatarImage.getHierarchy().setPlaceholderImage(R.drawable.folder_ic);
                avatarImage.setImageURI(Uri.EMPTY);
            } else {
                String iconUrl = "";
                if (((DocumentItem) docItem).summary != null) {
                    iconUrl = ((DocumentItem) docItem).summary.replaceAll(" ", "%20");
                }
                if (iconUrl != null && !iconUrl.isEmpty() && MediaFileUtils.isImageFile(docItem.title)) {
                    try {
                        int imageId = MediaFileUtils.getFileIconResource(docItem.title);
                        Drawable drawable = currentActivity.get().getResources().getDrawable(imageId);
                        avatarImage.getHierarchy().setPlaceholderImage(drawable);
                        avatarImage.setImageURI(Uri.parse(iconUrl.replaceAll(" ", "%20")));
                    } catch (Exception e) {
                        int imageId = MediaFileUtils.getFileIconResource(docItem.title);
                        Drawable drawable = currentActivity.get().getResources().getDrawable(imageId);
                        avatarImage.getHierarchy().setPlaceholderImage(drawable);
                        avatarImage.setImageURI(Uri.EMPTY);
                    }

                } else {
                    String extension = MediaFileUtils.getExtension(docItem.title);
                    int mediaIconResource = MediaFileUtils.getFileIconResource(docItem.title);
                    if (mediaIconResource == R.drawable.ic_link && ((DocumentItem) docItem).rating != null && ((DocumentItem) docItem).rating.startsWith("video") || MediaFileUtils.isVideoExtension(extension)) {
                        mediaIconResource = R.drawable.ic_video;
                    }
                    avatarImage.getHierarchy().setPlaceholderImage(mediaIconResource);
                    avatarImage.setImageURI(Uri.EMPTY);
                }

            }

            BaseItem parent = DocumentCache.itemsById.get(docItem.parentId);
            TextView folderTitle = (TextView) this.findViewById(R.id.folder_title);
            if (parent != null) {
                String folderTitleText = UiUtils.getFolderDisplayName(parent, (Context) currentActivity.get());
                folderTitle.setText(parent.id.equalsIgnoreCase("0") ? getString(R.string.bucket_root_label) : folderTitleText);
            } else {
                folderTitle.setVisibility(View.GONE);
            }

            ChatDataManager.accessHistoryList.clear();
            RequestUtility.fetchFileAccessHistory((RequestProcessor) currentActivity.get(), docItem.id, (Context) currentActivity.get(), 1, docItem.isFolder);
            this.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            this.findViewById(R.id.favorites_list).setVisibility(View.GONE);
            this.findViewById(R.id.no_favorites).setVisibility(View.GONE);
            this.findViewById(R.id.tool_bar).setVisibility(View.VISIBLE);

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Flag inherited from the base activity, set before finishing; all items return true.
            finishRequested = true;
            finish();
        }
        return true;
    }


    @Override
    public void onRefresh() {
        // For a wiki item or a missing document there is nothing to reload, so the spinner is
        // stopped at once.
        if (docItem == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        ChatDataManager.accessHistoryList.clear();
        if(adapter!=null) {
            // Re-enables paging, since a short last page may have set hasMore to false; the
            // cleared list makes page 1 replace the content.
            adapter.hasMore = true;
        }
        RequestUtility.fetchFileAccessHistory((RequestProcessor) currentActivity.get(), docItem.id, (Context) currentActivity.get(), 1, docItem.isFolder);

    }

    /**
     * Same adapter create-or-refresh step as in handleMessage, but without touching hasMore.
     */
    private void resetModes() {
        if (adapter == null) {
            adapter = new LoadMoreAdapter(currentActivity.get(), items, currentActivity.get(), recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.items.clear();
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 req) {
        // Cleared before the base class processes the response, whatever the outcome.
        ChatDataManager.isLoading = false;
        Response2 res = super.handleServerResponse(req);
        int type = req.requestCode;
        // 377 is the access history request
        if (!res.fromCache) {
            if (res.failed) {
                if (type == 377) {
                    // A failed history fetch closes the screen instead of showing an empty list.
                    finishRequested = true;
                    finish();
                }
            } else if (type == 377) {
                // Replaced rather than appended: items mirrors the whole shared list, which holds
                // every page fetched since the last clear.
                items.clear();
                items.addAll(ChatDataManager.accessHistoryList);
                HashMap h = (HashMap) req.response.headers.get("data");
                // serverListSize is the row count of the page just returned; it travels as the
                // message object with arg2 = 3, and the views are updated later in handleMessage.
                int loadMoreSize = (int) h.get("serverListSize");
                Message message = uiHandler.obtainMessage(1, type, 3, loadMoreSize);
                uiHandler.sendMessage(message);
            }
        }
        return res;
    }

    @Override
    public final void handleMessage(Message m) {
        switch (m.what) {
            case 1:
                switch (m.arg1) {
                    case 377:
                        // arg2 4 only swaps the spinner for the list without touching the adapter.
                        if (m.arg2 == 4) {
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.favorites_list).setVisibility(View.VISIBLE);
                            break;
                        }
                        refreshLayout.setRefreshing(false);
                        findViewById(R.id.progress).setVisibility(View.GONE);
                        findViewById(R.id.no_favorites).setVisibility(View.GONE);
                        findViewById(R.id.favorites_list).setVisibility(View.VISIBLE);
                        int loadMoreSize = (int) m.obj;
                        // A page of fewer than 20 rows ends paging, e.g. 12 rows sets hasMore to
                        // false while exactly 20 keeps it true.
                        if (loadMoreSize < 20 && adapter != null) {
                            adapter.hasMore = false;
                        }
                        if (adapter == null) {
                            adapter = new LoadMoreAdapter(currentActivity.get(), items, currentActivity.get(), recyclerView);
                            // a first page of fewer than 20 rows is all there is, as for later pages
                            adapter.hasMore = loadMoreSize >= 20;
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.items.clear();
                            adapter.items.addAll(items);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
            default:
                super.handleMessage(m);
                break;
        }
    }

    @Override
    public final void onLoadMore() {
        // The position sent is one past the rows already held, e.g. 21 after 20 rows. docItem is
        // non-null here because the adapter, and with it load-more, exists only after a document
        // fetch.
        RequestUtility.fetchFileAccessHistory((RequestProcessor) currentActivity.get(), docItem.id, (Context) currentActivity.get(), items.size() + 1, docItem.isFolder);
    }

}
