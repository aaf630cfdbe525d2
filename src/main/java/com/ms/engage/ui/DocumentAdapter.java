/*
 * A RecyclerView adapter that shows a vector of folder and document items as rows, with an
 * optional extra footer row that asks for more data when it becomes the last visible row. Binding
 * chooses each row's title, thumbnail or glyph, download or upload progress views, and more, check
 * or select icons. These depend on the item's kind, id, parent and sync or download state, and on
 * the adapter's picker, selection, check and highlight flags. The adapter is also its own
 * LoadCallback: download results write the download id, transaction and state into the item and
 * redraw the whole list, while cancels and some playback codes post messages to the supplied
 * handler. The lazily made filter's lastQuery is shared with the header text and with root folder
 * binding, and picker mode creates the static selectedItems list that the static helpers read and
 * shrink.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.BoolIds;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.EllipsizeTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.BaseItem;
import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.FeatureFlags;
import unnamed.FolderItem;
import unnamed.InlineFileDownloadTask;
import unnamed.LabelStrings;
import unnamed.LoadCallback;
import unnamed.PulseDatabaseHelper;
import unnamed.RequestProcessor;
import unnamed.SavedDocumentsTable;
import unnamed.TransactionQManager;

/**
 * Adapter positions index straight into items; when the footer is shown it sits at index
 * items.size(), one past the last item.
 */
public final class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, LoadCallback {

    /**
     * View type for item rows; every position gets this type unless showFooter is true.
     */
    private static final int ITEM_VIEW_TYPE = 1;
    /**
     * View type for the single footer row placed after the last item.
     */
    private static final int FOOTER_VIEW_TYPE = 2;
    /**
     * Public and mutable; setItems replaces its contents in place, so references held elsewhere
     * still point at the live list.
     */
    public Vector<BaseItem> items = new Vector<BaseItem>();
    /**
     * Held softly, and every contextRef.get() call below assumes the context is still there.
     */
    protected SoftReference<Context> contextRef;
    WeakReference<Activity> activityRef = null;
    /**
     * Static, so it is shared by every adapter instance; it stays null until setPickerMode(true)
     * creates it.
     */
    public static ArrayList<InlineFileDownloadTask> selectedItems;
    protected Handler handler;
    RequestProcessor callback;
    private View.OnCreateContextMenuListener contextMenuListener;
    protected int itemLayoutRes;
    private View.OnClickListener clickListener;
    boolean showDetails;
    String category = "";
    private DocumentItem currentItem;
    private DocumentItem matchedItem;
    boolean checkMode = false;
    boolean showFooter;
    LayoutInflater inflater;
    FileFilter filter;
    boolean lowerCaseLocale = false;
    private com.ms.engage.widget.recycler.LoadMoreListener scrollListener;
    private EmptyRecyclerView emptyView;
    LinearLayoutManager layoutManager;

    /**
     * Casts the activity to View.OnClickListener and RequestProcessor, so the activity must
     * implement both or construction throws ClassCastException. Paddings are converted from 5 dp
     * and 10 dp to pixels. lowerCaseLocale is true when the stored user_locale, or the default
     * locale string if none is stored, equals the lowercase label locale key, ignoring case.
     */
    private DocumentAdapter(Activity act, Context ctx, int res, Handler hand) {
        super();
        this.itemLayoutRes = res;
        this.contextRef = new SoftReference<>(ctx);
        this.activityRef = new WeakReference<>(act);
        clickListener = (View.OnClickListener) act;
        handler = hand;
        callback = (RequestProcessor) act;
        contextMenuListener = activityRef.get();
        contextMenuListener = null;
        smallPadding = com.ms.engage.utils.UiUtils.dpToPx(ctx, 5.0F);
        largePadding = com.ms.engage.utils.UiUtils.dpToPx(ctx, 10.0F);
        lowerCaseLocale = ctx.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("user_locale", ctx.getString(StringIds.default_user_locale)).equalsIgnoreCase(com.ms.engage.utils.PrefKeys.LOWERCASE_LABEL_LOCALE);
    }

    /**
     * Copies the given items into the adapter's own vector, so later additions to or removals from
     * the caller's vector do not show here. emptyView must be non-null and must use a
     * LinearLayoutManager, because its layout manager is read and cast at the end.
     */
    public DocumentAdapter(Activity act, Context ctx, int resId, Vector<BaseItem> items,
                           boolean showDetails, Handler handler, com.ms.engage.widget.recycler.LoadMoreListener scrollListener, EmptyRecyclerView emptyView) {
        this(act,ctx,resId,handler);
        this.items.addAll(items);

        this.showDetails = showDetails;
        inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.scrollListener = scrollListener;
        this.emptyView = emptyView;
        // Any icon theme other than -1 turns on the alternate glyphs that bindThumbnail picks for
        // several system folders.
        altLabels = LabelStrings.iconTheme != -1;

        smallPadding = com.ms.engage.utils.UiUtils.dpToPx(ctx, 5.0F);
        largePadding = com.ms.engage.utils.UiUtils.dpToPx(ctx, 10.0F);
        lowerCaseLocale = ctx.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("user_locale", ctx.getString(StringIds.default_user_locale)).equalsIgnoreCase(com.ms.engage.utils.PrefKeys.LOWERCASE_LABEL_LOCALE);

        // Kept so onViewAttachedToWindow can check whether the footer is the last visible row.
        layoutManager = (LinearLayoutManager) emptyView.getLayoutManager();
    }

    private boolean pickerMode = false;

    /**
     * Each call with true replaces the shared static list with a new empty one and drops earlier
     * selections; a call with false leaves the existing list as it is.
     */
    public final void setPickerMode(boolean mode) {
        this.pickerMode = mode;
        if(this.pickerMode) {
            listener = this;
            selectedItems = new ArrayList<>();
        }
    }

    private void registerListener() {
        listener = this;
    }

    private void setShowDetails(boolean b) {
        showDetails = b;
    }

    /**
     * Any view type other than ITEM_VIEW_TYPE produces the footer holder, inflated from
     * footer_item.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE) {
            return new FileViewHolder(LayoutInflater.from(contextRef.get()).inflate(itemLayoutRes, parent, false));
        } else {
            return new FileHeaderViewHolder(this, LayoutInflater.from(contextRef.get()).inflate(ResourceIds.footer_item,parent,false));
        }
    }

    /**
     * With the footer shown and 5 items, getItemCount is 6 and position 5 gets FOOTER_VIEW_TYPE,
     * while positions 0 to 4 get ITEM_VIEW_TYPE.
     */
    @Override
    public final int getItemViewType(int position) {
        if (showFooter){
            return position == items.size() ? FOOTER_VIEW_TYPE : ITEM_VIEW_TYPE;
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Only stores the flag and refreshes the header; the caller must notify the adapter for the
     * footer row to appear or go away. The header uses the filtered label while the filter holds a
     * non-empty query.
     */
    public final void setShowFooter(boolean show) {
        showFooter = show;

        if (headerText != null){
            String text = filter != null && filter.lastQuery != null && filter.lastQuery.length() != 0 ? contextRef.get().getString(StringIds.header_label_filtered) + " " + contextRef.get().getString(StringIds.docs_label) : contextRef.get().getString(StringIds.header_label) + " " + contextRef.get().getString(StringIds.docs_label);
            headerText.setText(text);
        }
    }

    /**
     * Only item rows are bound; the footer holder gets nothing here. Holders are recycled, so each
     * branch sets the visibility of every view it touches instead of relying on defaults from the
     * layout.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == ITEM_VIEW_TYPE) {
            BaseItem item = items.get(position);
            FileViewHolder holder = (FileViewHolder) viewHolder;
            int syncState = 0;
            // System folders are found either by fixed English title (Offline Files, My Drive,
            // Network Drive) or by id, and are shown with localized labels instead of their stored
            // title.
            if (item.isFolder) {
                FolderItem fi = (FolderItem) item;
                if("Offline Files".equalsIgnoreCase(fi.title)){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.offline_files_label));
                }else if("My Drive".equalsIgnoreCase(fi.title)){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.my_drive_label));
                }else if(fi.id.equalsIgnoreCase("PROJECT")){
                    // In the lowercase locale the docs label is lowercased and joined with no
                    // space; otherwise a space separates it from the project label.
                    setTextOrHide(holder.titleView, LabelStrings.projectLabel + (lowerCaseLocale ? contextRef.get().getString(StringIds.docs_label).toLowerCase() : " "+contextRef.get().getString(StringIds.docs_label)));
                }else if(fi.id.equalsIgnoreCase("GROUP")){
                    // The group variant also adds an "s" between the group label and the
                    // lowercased docs label when the lowercase locale is on.
                    setTextOrHide(holder.titleView, LabelStrings.groupLabel + (lowerCaseLocale ? "s"+contextRef.get().getString(StringIds.docs_label).toLowerCase() : " "+contextRef.get().getString(StringIds.docs_label)));
                }else if(fi.id.equalsIgnoreCase("OPPORTUNITY")){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.opportunity_label)+" "+contextRef.get().getString(StringIds.docs_label));
                }else if(fi.id.equalsIgnoreCase("DEPARTMENT")){
                    setTextOrHide(holder.titleView, LabelStrings.departmentSingular + (lowerCaseLocale ? contextRef.get().getString(StringIds.docs_label).toLowerCase() : " "+contextRef.get().getString(StringIds.docs_label)));
                }else if(fi.id.equalsIgnoreCase("RECENT")){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.recent_label));
                }else if(fi.id.equalsIgnoreCase("SHARED")){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.shared_label));
                }else if("Network Drive".equalsIgnoreCase(fi.title)){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.network_drive_label));
                }else if(fi.id.equalsIgnoreCase("PINNED")){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.pinned_label));
                }else if(fi.id.equalsIgnoreCase("REPORTS_FOLDER_NAME")){
                    setTextOrHide(holder.titleView, contextRef.get().getString(StringIds.reports_label));
                }else {
                    setTextOrHide(holder.titleView, item.title);
                }
                if (showDetails) {
                    setModifiedText(holder.dateView, item.modifiedTime);
                } else {
                    holder.dateView.setVisibility(View.GONE);
                }

                // Folders have no size or transfer state, so the size, progress container and
                // status icon are always hidden for them.
                holder.sizeView.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);

                // In picker mode the folder path and subtitle views are left untouched for
                // folders.
                if(!pickerMode) {
                    holder.itemView.findViewById(ViewIds2.folder_path).setVisibility(View.GONE);
                    holder.subtitleView.setVisibility(View.GONE);
                }
            } else {
                DocumentItem mi = (DocumentItem) item;
                setTextOrHide(holder.titleView, mi.title);
                if (showDetails) {
                    setModifiedText(holder.dateView, mi.modifiedTime);
                } else {
                    holder.dateView.setVisibility(View.GONE);
                }
                // The size is formatted and shown with a trailing comma; it is hidden if
                // formatting gives null.
                setTextWithComma(holder.sizeView, String.valueOf(mi.size));

                // State 1 is the value onResult stores once a download transaction has been
                // returned for the item.
                int dlState = getDownloadState(mi);
                // In picker mode the status icon is hidden, the stale-file sync views are
                // refreshed, and the parent folder path is shown only when the parent is found in
                // DocumentCache.
                if(pickerMode){
                    holder.statusIcon.setVisibility(View.GONE);
                    updateSyncStatus(position,holder.container,holder.subtitleView);

                    FolderItem parentFolder = (FolderItem)DocumentCache.itemsById.get((item).parentId);

                    if(parentFolder != null) {
                        View convertView = holder.itemView;
                        showFolderPath(parentFolder, convertView);
                    }
                }else {
                    // During a download the container is tagged with the download id and handed to
                    // TransactionQManager to draw progress.
                    if (dlState == 1) {
                        holder.container.setVisibility(View.VISIBLE);
                        holder.container.setTag(mi.downloadId);
                        TransactionQManager.getInstance().updateDownloadView(mi, mi.transaction, holder.container);
                        if (mi.statusVisible) {
                            holder.statusIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.statusIcon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.container.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                    }
                    // Outside picker mode the folder path is always hidden for documents.
                    holder.itemView.findViewById(ViewIds2.folder_path).setVisibility(View.GONE);
                }
            }

            // A document outside the root whose numeric id is negative is handled as a local
            // upload. The parentId and isFolder checks come first, so Integer.parseInt runs only
            // for non-root documents, and their ids must be numeric or it throws
            // NumberFormatException.
            if(!item.parentId.equalsIgnoreCase("0") && !item.isFolder && Integer.parseInt(item.id) < 0 ){
                holder.itemView.setBackgroundResource(0);
                DocumentItem mi = (DocumentItem) item;
                syncState = getSyncState(mi);
                // Sync state 0 shows upload progress and removes the row's click handler so the
                // row cannot be opened during upload. State 3 brings back the more icon, the
                // background and the click.
                if (syncState == 0) {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.container.setTag(mi.downloadId);
                    TransactionQManager.getInstance().updateUploadView(mi, mi.transaction, holder.container);
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.itemView.findViewById(ViewIds2.row_container).setOnClickListener(null);
                } else {
                    holder.container.setVisibility(View.GONE);
                }
                if(syncState == 3){
                    holder.moreIcon.setVisibility(View.VISIBLE);
                    holder.itemView.setBackgroundResource(ViewIds.row_background);
                    holder.itemView.findViewById(ViewIds2.row_container).setOnClickListener(clickListener);
                }else{
                    holder.moreIcon.setVisibility(View.GONE);
                }
            }else{
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.itemView.findViewById(ViewIds2.row_container).setOnClickListener(clickListener);
                holder.itemView.setBackgroundResource(ViewIds.row_background);
                holder.progressBar.setVisibility(View.GONE);
            }

            // The flag marker shows only for flagged items, and never in check mode or in the
            // PINNED category.
            if (!checkMode && !category.equalsIgnoreCase("PINNED")) {
                if(item.flagged) {
                    holder.thumbView.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbView.setVisibility(View.GONE);
                }
            } else {
                holder.thumbView.setVisibility(View.GONE);
            }

            holder.authorView.setVisibility(View.GONE);
            SimpleDraweeView mdra = holder.avatarImage;
            TextAwesome maw = holder.iconFont;
            bindThumbnail(mdra,maw,item);

            // Non-root items get a long-click handler. Root documents always show the more icon.
            // Root folders show date, size and more icon only when the filter query is longer than
            // 2 characters: for example "rep" (3) shows them and "re" (2) hides them.
            if(!item.parentId.equalsIgnoreCase("0")){
                holder.moreIcon.setOnClickListener(clickListener);
                holder.itemView.setOnLongClickListener(new DocsLongClickListener(this,position));
            } else if (item.parentId.equalsIgnoreCase("0") && !item.isFolder) {
                holder.moreIcon.setOnClickListener(clickListener);
                holder.moreIcon.setVisibility(View.VISIBLE);
            } else if(item.parentId.equalsIgnoreCase("0") && item.isFolder && filter != null && filter.lastQuery.length()> 2){
                holder.dateView.setVisibility(View.VISIBLE);
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.moreIcon.setOnClickListener(clickListener);
            } else if(item.parentId.equalsIgnoreCase("0") && item.isFolder){
                holder.dateView.setVisibility(View.GONE);
                holder.sizeView.setVisibility(View.GONE);
                holder.moreIcon.setVisibility(View.GONE);
            } else {
                if(!checkMode) {
                    holder.moreIcon.setVisibility(View.GONE);
                    holder.itemView.setOnLongClickListener(null);
                }
            }
            // The position tag lets the shared click listener find which item's more icon was
            // tapped.
            holder.moreIcon.setTag(position);
            // Selection mode allows many choices: the checkbox follows DocumentCache.itemIndex,
            // and the row's click handler is replaced with a SelectionClickListener. Check mode
            // allows one choice, matched against DocumentCache.selectedItem by id ignoring case.
            if (selectionActive) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.GONE);
                if (DocumentCache.itemIndex.containsKey(item.id))
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);

                holder.itemView.findViewById(ViewIds2.row_container).setOnClickListener(new SelectionClickListener(this,item,holder));

            } else if (checkMode) {
                if (DocumentCache.selectedItem != null && DocumentCache.selectedItem.id.equalsIgnoreCase(item.id))
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
                holder.avatarImage.setVisibility(View.GONE);
                holder.iconFont.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.GONE);
                // The checkbox carries the item id, not the position, so the click listener can
                // tell which item was checked.
                holder.checkBox.setTag(item.id);
                holder.checkBox.setOnClickListener(clickListener);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Pending uploads (negative ids) always get the upload-pending icon with large
            // padding. Other rows get the selected options icon when they sit at
            // highlightedPosition and the normal one otherwise. Check mode replaces all of these
            // with the select icon.
            if (!checkMode) {
                if (highlightedPosition == position) {
                    if(!item.isFolder) {
                        if (Integer.parseInt(item.id) < 0) {
                            holder.moreIcon.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.upload_pending_icon));
                            holder.moreIcon.setPadding(largePadding, largePadding, largePadding, largePadding);
                        } else {
                            holder.moreIcon.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.options_icon_selected));
                            holder.moreIcon.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                        }
                    } else {
                        holder.moreIcon.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.options_icon_selected));
                        holder.moreIcon.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                    }
                } else {
                    if(!item.isFolder) {
                        if (Integer.parseInt(item.id) < 0) {
                            holder.moreIcon.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.upload_pending_icon));
                            holder.moreIcon.setPadding(largePadding, largePadding, largePadding, largePadding);
                        } else {
                            holder.moreIcon.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.options_icon));
                            holder.moreIcon.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                        }
                    } else {
                        holder.moreIcon.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.options_icon));
                        holder.moreIcon.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                    }
                }
            }else{
                holder.moreIcon.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.select_icon));
                holder.moreIcon.setPadding(largePadding, largePadding, largePadding, largePadding);
            }
            // The row container's position tag is read by the click listener that was set above.
            holder.itemView.findViewById(ViewIds2.row_container).setTag(position);
        }
    }

    /**
     * The footer triggers a load-more only when it is attached as the last visible row and the
     * list has items, so an empty list never requests more through the footer.
     */
    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof FileHeaderViewHolder && emptyView != null && !items.isEmpty()){
            if(layoutManager.findLastVisibleItemPosition() == holder.getAdapterPosition()){
                if(scrollListener != null ) scrollListener.onLoadMore();
            }
        }
    }

    /**
     * The view is shown and wired to the click listener only outside picker mode and when Utility
     * reports version 1; otherwise it is hidden.
     */
    private void setupVisibleIfEnabled(View holder, int position) {
        if (!pickerMode && Utility.getMangoAppsVersion(contextRef.get()) == 1) {
            holder.setVisibility(View.VISIBLE);
            holder.setOnClickListener(clickListener);
            holder.setTag(position);
        } else {
            holder.setVisibility(View.GONE);
        }
    }

    /**
     * Picker mode hides the view; otherwise it is shown, wired to the click listener and tagged
     * with the position.
     */
    private void setupClickable(View view, int position) {
        if (pickerMode) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(clickListener);
        view.setTag(position);
    }

    /**
     * The select button shows only when all of these hold: not in picker mode, the docs download
     * flag is on, the named entry is found, the item is not in pendingFiles, and its download
     * state is not 1.
     */
    private void bindSelectionView(View selectBtn ,int position, DocumentItem mi){
        if(!pickerMode && FeatureFlags.docsDownloadEnabled && Utility.indexOfItemByName("MangoDocs") != -1){
            if(!DocumentCache.pendingFiles.contains(mi)) {
                int dlState = getDownloadState(mi);
                if (dlState != 1) {
                    selectBtn.setVisibility(View.VISIBLE);
                    selectBtn.setOnClickListener(clickListener);
                    selectBtn.setTag(position);
                } else {
                    selectBtn.setVisibility(View.GONE);
                }
            } else {
                selectBtn.setVisibility(View.GONE);
            }
        } else {
            selectBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Needs selectedItems to be non-null, which holds in picker mode because setPickerMode(true)
     * creates it. The view is hidden if any selected task's file is still downloading; the loop
     * does not stop early, but the result is the same.
     */
    private void bindSelectedVisibility(View holder, int position) {
        if (!pickerMode) {
            holder.setVisibility(View.GONE);
            return;
        }

        holder.setVisibility(View.VISIBLE);
        holder.setOnClickListener(clickListener);
        holder.setTag(position);
        for (int x = 0; x < selectedItems.size(); x++) {
            if (selectedItems.get(x).getFileItem().isDownloading) {
                holder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pixel paddings for the more icon: smallPadding for options icons, largePadding for the
     * upload-pending and select icons.
     */
    int smallPadding;
    int largePadding;
    /**
     * Set through setSelectionMode; when true, multi-select checkboxes take precedence over check
     * mode in onBindViewHolder.
     */
    private boolean selectionActive;
    /**
     * Points at this adapter once picker mode is turned on.
     */
    public LoadCallback listener;

    boolean altLabels = false;

    /**
     * Adds one for the footer row when it is shown.
     */
    @Override
    public final int getItemCount() {
        if(showFooter) return items.size()+1; else return items.size();
    }

    /**
     * The position is used as the id, so ids are not stable when items are inserted or removed.
     */
    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * No footer guard: asking for index items.size() throws ArrayIndexOutOfBoundsException from
     * Vector.get.
     */
    public final BaseItem getItem(int i) {
        return items.get(i);
    }

    /**
     * For a non-null item this returns the item's own downloadState field, with no lookup in
     * DocumentCache.
     */
    private static int getDownloadState(DocumentItem mi) {
        if(mi == null) {
            DocumentItem sdi = (DocumentItem)DocumentCache.itemsById.get(mi.id);
            if  (sdi != null) {
                return sdi.downloadState;
            } else {
                return -1;
            }
        } else {
            return mi.downloadState;
        }
    }

    /**
     * For a non-null item this returns its own syncState field; onBindViewHolder handles states 0
     * and 3 specially.
     */
    public static int getSyncState(DocumentItem docItem) {
        if(docItem == null) {
            DocumentItem sdi = (DocumentItem)DocumentCache.itemsById.get(docItem.id);
            if  (sdi != null) {
                return sdi.syncState;
            } else {
                return -1;
            }
        } else {
            return docItem.syncState;
        }
    }

    /**
     * Null, empty or whitespace-only text hides the view instead of showing a blank line.
     */
    private static void setTextOrHide(TextView answerProviderName, String name) {
        if (name != null && name.trim().length() > 0) {
            answerProviderName.setVisibility(View.VISIBLE);
            answerProviderName.setText(name);
        } else {
            answerProviderName.setVisibility(View.GONE);
        }
    }

    private static void setTextWithComma(TextView view, String sz) {
        String txtSize =com.ms.engage.utils.MediaFileUtils.formatSize(sz);
        if (txtSize!=null)
        {
            view.setText(txtSize+",");
            view.setVisibility(View.VISIBLE);
        }
        else
            view.setVisibility(View.GONE);
    }
    /**
     * A count of zero hides the view; otherwise it reads "| N" followed by the docs label, for
     * example "| 4" and the label.
     */
    private void setCountText(TextView view, int count) {
        if (count!=0)
        {
            view.setText("| "+count +" "+contextRef.get().getString(StringIds.docs_label));
            view.setVisibility(View.VISIBLE);
        }
        else
            view.setVisibility(View.GONE);
    }

    /**
     * A missing or blank timestamp falls back to the current time, so the row shows "now". The
     * stored string must parse as a long in the same millisecond scale as
     * System.currentTimeMillis, because both feed formatDate, and a non-numeric value throws
     * NumberFormatException.
     */
    private void setModifiedText(TextView view, String lastModifiedDateStr) {
        if( view!= null) {
            view.setVisibility(View.VISIBLE);

            long lastModifiedTime = System.currentTimeMillis();

            if( lastModifiedDateStr != null && lastModifiedDateStr.trim().length() > 0 ) {
                lastModifiedTime = Long.parseLong(lastModifiedDateStr);
            }
            view.setText( contextRef.get().getString(StringIds.modified_label) + " " + com.ms.engage.utils.DateTimeUtils.formatDate(lastModifiedTime));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private String getCategory() {
        return category;
    }

    /**
     * Setting the category to PINNED hides the flag marker on every row.
     */
    public final void setCategory(String desc) {
        category = desc;
    }

    /**
     * Check mode turns on single-item checkboxes and the select icon on bind; callers must notify
     * the adapter for rows to redraw.
     */
    public final void setCheckMode(boolean mode) {
        checkMode = mode;
    }

    private static void setImageVisible(ImageView view,boolean setVisible) {
        if(setVisible)
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    private static void hideImage(ImageView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Overwritten on every bind, so it only refers to the most recently bound drawee view.
     */
    protected SoftReference<SimpleDraweeView> imageRef;

    /**
     * Documents use the drawee view: a thumbnail URL when online and the file type supports it,
     * otherwise a placeholder chosen from the title. Folders use a font glyph, or the folder
     * placeholder image for unknown folders. Any exception during binding is logged and leaves the
     * views as they were.
     */
    private void bindThumbnail(SimpleDraweeView mdra,TextAwesome maw,BaseItem item){
        imageRef = new SoftReference<>(mdra);
        if(mdra != null && maw != null){
            try{
            if (!item.isFolder) {
                maw.setVisibility(View.GONE);
                mdra.setVisibility(View.VISIBLE);
                DocumentItem docItem = (DocumentItem) item;
                mdra.setTag(docItem.thumbnailUrl);
                String url = "";
                if(docItem.thumbnailUrl != null){
                    // Spaces are encoded as %20 and written back into the item, so later binds
                    // reuse the encoded URL.
                    docItem.thumbnailUrl = docItem.thumbnailUrl.replaceAll(" ", "%20");
                    url = docItem.thumbnailUrl;
                }
                // With no network only the placeholder is set and no image is requested.
                if(!Utility.isNetworkAvailable(contextRef.get())){
                    mdra.getHierarchy().setPlaceholderImage(com.ms.engage.utils.MediaFileUtils.getPlaceholderRes(item.title));
                } else{
                    if(url != null && !url.isEmpty() && com.ms.engage.utils.MediaFileUtils.supportsThumbnail(item.title)){
                        try {
                            final int placeholder = com.ms.engage.utils.MediaFileUtils.getPlaceholderRes(item.title);
                            mdra.getHierarchy().setPlaceholderImage(contextRef.get().getResources().getDrawable(placeholder));
                            url = url.replaceAll(" ", "%20");
                            mdra.setImageURI(Uri.parse(url));
                        }catch (Exception e){
                            final int placeholder = com.ms.engage.utils.MediaFileUtils.getPlaceholderRes(item.title);
                            mdra.getHierarchy().setPlaceholderImage(contextRef.get().getResources().getDrawable(placeholder));
                            mdra.setImageURI(Uri.EMPTY);
                        }
                    } else{
                        final String ext = com.ms.engage.utils.MediaFileUtils.getExtension(item.title);
                        int placeholderImg = com.ms.engage.utils.MediaFileUtils.getPlaceholderRes(item.title);
                        // Because && binds tighter than ||, a video mime type upgrades only the
                        // generic placeholder, while a video extension picks the video placeholder
                        // whatever the title's placeholder was.
                        if(placeholderImg == com.ms.engage.ViewIds.generic_file_placeholder && (docItem.mimeType != null && docItem.mimeType.startsWith("video")) ||com.ms.engage.utils.MediaFileUtils.isVideoExtension(ext)){
                            placeholderImg = com.ms.engage.ViewIds.video_placeholder;
                        }
                        mdra.getHierarchy().setPlaceholderImage(placeholderImg);
                        mdra.setImageURI(Uri.EMPTY);
                    }
                }
            }else{
                mdra.setVisibility(View.GONE);
                maw.setVisibility(View.VISIBLE);
                // Folder glyphs are tinted only when the tint_folder_icons boolean resource is
                // true.
                if (contextRef.get().getResources().getBoolean(BoolIds.tint_folder_icons)) {
                    maw.setTextColor(contextRef.get().getResources().getColor(ColorIds.folder_icon_color));
                }
                FolderItem fi = (FolderItem) item;
                // When folderType is null, only the "Offline Files" id gets a glyph; every other
                // folder falls back to the folder placeholder image.
                if (fi.folderType != null) {
                    // altLabels swaps in alternate glyphs for recent, My Drive, offline,
                    // opportunity, department, pinned and reports folders; shared, network drive,
                    // group and project folders always use their default glyph.
                    if(fi.id.equalsIgnoreCase("RECENT")){
                        if(altLabels){
                            maw.setText(StringIds.icon_recent_alt);
                        }else
                            maw.setText(StringIds.icon_recent);
                    }else if(fi.id.equalsIgnoreCase("SHARED")){
                        maw.setText(StringIds.icon_shared);
                    }else if("My Drive".equalsIgnoreCase(fi.title)){
                        if(altLabels){
                            maw.setText(StringIds.icon_my_drive_alt);
                        }else
                            maw.setText(StringIds.icon_my_drive);
                    }else if("Network Drive".equalsIgnoreCase(fi.title)){
                        maw.setText(StringIds.icon_network_drive);
                    }else if(fi.id.equalsIgnoreCase("Offline Files")){
                        if(altLabels){
                            maw.setText(StringIds.icon_offline_alt);
                        }else
                            maw.setText(StringIds.icon_offline);
                    }else if(fi.id.equalsIgnoreCase("GROUP")){
                        maw.setText(StringIds.icon_group);
                    }else if(fi.id.equalsIgnoreCase("OPPORTUNITY")){
                        if(altLabels){
                            maw.setText(StringIds.icon_opportunity_alt);
                        }else
                            maw.setText(StringIds.icon_opportunity);
                    }else if(fi.id.equalsIgnoreCase("DEPARTMENT")){
                        if(altLabels){
                            maw.setText(StringIds.icon_department_alt);
                        }else
                            maw.setText(StringIds.icon_department);
                    }else if(fi.id.equalsIgnoreCase("PROJECT")){
                        maw.setText(StringIds.icon_project);
                    }else if(fi.id.equalsIgnoreCase("PINNED")){
                        if(altLabels){
                            maw.setText(StringIds.icon_pinned_alt);
                        }else
                            maw.setText(StringIds.icon_pinned);
                    }else if(fi.id.equalsIgnoreCase("REPORTS_FOLDER_NAME")){
                        if(altLabels){
                            maw.setText(StringIds.icon_reports_alt);
                        }else
                            maw.setText(StringIds.icon_reports);
                    }
                    else{
                        maw.setVisibility(View.GONE);
                        mdra.setVisibility(View.VISIBLE);
                        mdra.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.folder_placeholder));
                        mdra.setImageURI(Uri.EMPTY);
                    }
                } else {
                    if(fi.id.equalsIgnoreCase("Offline Files")){
                        maw.setText(StringIds.icon_offline);
                    }else {
                        maw.setVisibility(View.GONE);
                        mdra.setVisibility(View.VISIBLE);
                        mdra.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.folder_placeholder));
                        mdra.setImageURI(Uri.EMPTY);
                    }
                }
            }
        }catch (Exception e){ErrorLogger.log(e);}
        }

    }

    public final void setSelectionMode(boolean value) {
        selectionActive = value;
    }

    public final boolean isSelectionMode() {
        return selectionActive;
    }

    private int highlightedPosition = -1;

    /**
     * -1 means no row is highlighted; the value is compared with the bound position in
     * onBindViewHolder.
     */
    public final void setHighlightedPosition(int pos) {
        highlightedPosition = pos;
    }
    /**
     * A null argument is ignored. Otherwise the contents are replaced in place, keeping the same
     * vector object. Nothing is notified here, so the caller must notify the adapter.
     */
    public final void setItems(Vector<BaseItem> localItems) {
        if (localItems != null) {
            if (items == null)
                items = new Vector<BaseItem>();
            items.clear();
            items.addAll(localItems);
            StringBuilder stringBuilder=new StringBuilder("______________________________docs list updated SIZE CHANGED:");
            stringBuilder.append(items.size());
        }
    }

    /**
     * Created once and reused; its lastQuery drives the header label and whether root folders show
     * their details.
     */
    @Override
    public final Filter getFilter() {
        if (filter == null){
            filter = new FileFilter(this);
        }
        return filter;
    }
    /**
     * Stays null until assigned; until then both header update paths do nothing.
     */
    TextView headerText = null;
    private void updateHeaderText(){
        if (headerText != null){
            String text = filter != null && filter.lastQuery != null && filter.lastQuery.length() != 0 ? contextRef.get().getString(StringIds.header_label_filtered) + " " + contextRef.get().getString(StringIds.docs_label) : contextRef.get().getString(StringIds.header_label) + " " + contextRef.get().getString(StringIds.docs_label);
            headerText.setText(text);
        }
    }

    /**
     * The transaction must be an ImageRequest2 whose HTTP request tag is the DocumentItem, and the
     * result an Integer download id. Setting downloadState to 1 makes the next bind show the
     * download progress container.
     */
    @Override
    public final void onResult(Object transaction, Object result) {
        ImageRequest2 it=(ImageRequest2)transaction;
        DocumentItem mitem = (DocumentItem)it.transaction.getHttpRequest().tag;
        int docId = (Integer)result;
        mitem.downloadId = docId;
        mitem.transaction = it;
        mitem.downloadState = 1;

        notifyDataSetChanged();
    }

    @Override
    public final void onStart2() {
        notifyDataSetChanged();
    }

    @Override
    public final void onFinish() {

    }

    /**
     * Posts message 2 with both arguments set to -132 to the owner's handler.
     */
    @Override
    public final void onCancel2() {
        Message msg = handler.obtainMessage(2, -132, -132);
        handler.sendMessage(msg);
    }

    private void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * Code "1003" (exact match) or "3" (ignoring case) posts message -1 with the request error
     * text; the list is redrawn for every code, and a null code throws NullPointerException.
     */
    @Override
    public final void onPlaybackAction(String param) {
        if(param.equals("1003")){
            Message msg = handler.obtainMessage(-1, 0, 0, contextRef.get().getString(com.ms.engage.StringIds.request_error_message));
            handler.sendMessage(msg);
        }else if(param.equalsIgnoreCase("3")){
            Message msg = handler
                    .obtainMessage(-1, 0, 0, contextRef.get().getString(StringIds.request_error_message));
            handler.sendMessage(msg);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty error sets the state to -1. Otherwise the text must parse as an int, or
     * Integer.parseInt throws NumberFormatException. param must be the DocumentItem, and a null
     * param changes nothing.
     */
    @Override
    public final void onError(Object param, String error) {
        int state=-1;
        if(error!=null &&!error.isEmpty())
        {
            state=Integer.parseInt(error);
        }
        if(param != null){
            ((DocumentItem)param).downloadState = state;
            notifyDataSetChanged();
        }
    }

    /**
     * For documents, the container and progress view are hidden first. Then the first stale file
     * with the same id, ignoring case, is compared with the version saved in SavedDocumentsTable.
     * An empty saved version or a match hides the sync progress and resets the bar to 0; a
     * different version shows sync progress for the stale copy. currentItem and matchedItem are
     * overwritten on each call.
     */
    private void updateSyncStatus(int position,  final View syncIconContainer, TextView progressView) {
        BaseItem mb = items.get(position);
        if (!mb.isFolder) {
            syncIconContainer.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            currentItem= (DocumentItem) mb;
            for (int index = 0; index < DocumentCache.staleFiles.size(); index++) {

                if (currentItem!=null && currentItem.id.equalsIgnoreCase(DocumentCache.staleFiles.get(index).id)) {
                    matchedItem=DocumentCache.staleFiles.get(index);
                    if(matchedItem!=null){
                        SQLiteDatabase reader = null;
                        // The readable database is opened under ChatDataManager.lockS and closed
                        // in finally, and any exception inside is ignored, leaving the views
                        // hidden.
                        synchronized (ChatDataManager.lockS) {
                            try {
                                PulseDatabaseHelper helper = new PulseDatabaseHelper(activityRef.get());
                                reader = helper.getReadableDatabase();
                                String savedHV = SavedDocumentsTable.getVersionNumber(reader, currentItem.id);
                                if (savedHV.length() == 0 || matchedItem.sequence.equalsIgnoreCase(savedHV)) {
                                    syncIconContainer.findViewById(ViewIds2.sync_progress_layout).setVisibility(View.GONE);
                                    ProgressBar bar = (ProgressBar)syncIconContainer.findViewById(ViewIds2.sync_progress_layout).findViewById(ViewIds2.progress_bar);
                                    bar.setProgress(0);
                                } else {
                                    final DocumentItem item = matchedItem;
                                    final View docSyncIndicator = syncIconContainer;
                                    final TextView progress = progressView;
                                    // The stale copy gets the bound item's parentId before being
                                    // handed to the progress view and its click listener.
                                    item.parentId = currentItem.parentId;
                                    updateProgress(item,docSyncIndicator,progress);
                                }
                            } catch(Exception e){} finally {
                                 if (reader != null) {
                                    reader.close();
                                }
                            }
                        }
                    }
                    // Only the first matching stale entry is used.
                    break;
                }
            }
        }
    }

    /**
     * The container is hidden. A downloading item shows the sync progress layout, and any other
     * item shows the progress text, which a ProgressClickListener handles when tapped.
     */
    private void updateProgress(final DocumentItem item,final View docSyncIndicator,final TextView progress){
        if (docSyncIndicator != null) {
            docSyncIndicator.setVisibility(View.GONE);
            if(item.isDownloading) {
                progress.setVisibility(View.GONE);
                docSyncIndicator.findViewById(ViewIds2.sync_progress_layout).setVisibility(View.VISIBLE);

            } else {
                progress.setVisibility(View.VISIBLE);
                docSyncIndicator.findViewById(ViewIds2.sync_progress_layout).setVisibility(View.GONE);

            }
            progress.setOnClickListener(new ProgressClickListener(this, progress, docSyncIndicator, item));
        }
    }
    public static ArrayList<InlineFileDownloadTask> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Removes only the first selected task whose file id matches, ignoring case; it returns right
     * after removing, so the index shift cannot skip an entry. selectedItems must be non-null.
     */
    public static void removeSelectedItem(DocumentItem mi) {
        int totalItems = selectedItems.size();
        for (int x = 0; x < totalItems; x++) {
            if (selectedItems.get(x).getFileItem().id.equalsIgnoreCase(mi.id)) {
                selectedItems.remove(x);
                return;
            }
        }
    }

    /**
     * Folder names are joined root-first with a " ► " separator; for example folder B inside A
     * inside the root gives "A ► B".
     */
    private void showFolderPath(FolderItem folder, View view) {
        String path = TextUtils.join(" \u25ba ", buildPath(folder, new ArrayList<String>()));
        ((EllipsizeTextView) view.findViewById(ViewIds2.folder_path)).setText(path);
        view.findViewById(ViewIds2.folder_path).setVisibility(View.VISIBLE);
    }

    // Prepends folder names, walking up the parents until the root folder "0"
    private ArrayList<String> buildPath(FolderItem folder, ArrayList<String> path) {
        // Prepending at index 0 while walking upward leaves the list in root-to-leaf order.
        String name = folder.title;
        // Only a folder whose own id is "0" is shown with the docs label; the walk stops before
        // reaching the root, so usually no root label is added.
        path.add(0, folder.id.equals("0") ? contextRef.get().getString(StringIds.docs_label) : name);
        // A null or empty parentId ends the walk at this folder.
        if (folder.parentId != null && !folder.parentId.isEmpty()) {
            if (folder.parentId.equals("0")) {
                return path;
            }
            // A parent missing from DocumentCache also ends the walk, leaving only the path found
            // so far.
            FolderItem parent = (FolderItem) DocumentCache.itemsById.get(folder.parentId);
            if (parent != null) {
                path = buildPath(parent, path);
            }
        }
        return path;
    }
}
