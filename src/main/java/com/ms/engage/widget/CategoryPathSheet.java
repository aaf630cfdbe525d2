/*
 * Presents a bottom sheet that lists QueryBuilder rows through ItemAdapter and, above the list,
 * shows one of three headers: HTML text, a document or folder with its location, or an
 * announcement with its age and comment count. Callers configure it with the setters before the
 * dialog is set up, because setupDialog reads html, item, detail, pathMode and autoExpand once
 * while building the view. setItems must run first, since it creates the adapter that setupDialog
 * attaches. SheetHideCallback dismisses the sheet when it is dragged hidden, SheetShowListener
 * expands it on show when expand() was called, and onDestroy forwards to the dismiss listener.
 */
package com.ms.engage.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import unnamed.Announcement;
import unnamed.BaseItem;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.FolderItem;
import unnamed.QueryBuilder;

public final class CategoryPathSheet extends BottomSheetDialogFragment {

    /**
     * ItemAdapter reads this list directly through the sheet, so changes show up only after
     * refresh().
     */
    public List<QueryBuilder> items;
    private ItemAdapter adapter;
    private RecyclerView recyclerView;
    View.OnClickListener itemClickListener;
    boolean autoExpand;
    BaseItem item;
    String html;
    private TextView messageView;
    DialogInterface.OnDismissListener dismissListener;
    Announcement detail;
    boolean pathMode;
    /**
     * These defaults are raw pixels and are replaced in onCreate by 25dp and 10dp converted to
     * pixels; ItemAdapter uses them to pad the titles of rows without an icon.
     */
    int paddingH = 25, paddingV = 10;
    ProgressBar progressBar;
    /**
     * Set by showLoading; SheetShowListener reads it when the sheet is shown to decide whether to
     * reveal the progress bar.
     */
    boolean loading;
    List<Integer> ids;

    /**
     * Each call builds a new ItemAdapter, and setupDialog attaches whichever adapter exists at
     * that moment, so call this before the dialog is set up.
     */
    public final void setItems(List<QueryBuilder> items) {
        this.items = items;
        adapter = new ItemAdapter(this);
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
    }

    public final void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Empties the caller's list in place; the rows update only after refresh().
     */
    public final void clear() {
        this.items.clear();
    }

    /**
     * Only records the request; setupDialog installs SheetShowListener to expand the sheet when it
     * is shown, so this must be called before setup.
     */
    public final void expand() {
        autoExpand = true;
    }

    public final void setHtml(String html) {
        this.html = html;
    }

    public final void setItem(BaseItem item) {
        this.item = item;
    }

    public final void setPathMode(boolean pathMode) {
        this.pathMode = pathMode;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paddingH = UiUtils.dpToPixels(getContext(), 25.0F);
        paddingV = UiUtils.dpToPixels(getContext(), 10.0F);
    }

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.cat_path_bottom_sheet, null);
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.rvCategory);
        this.messageView = (TextView) contentView.findViewById(R.id.tvMessage);
        this.progressBar = (ProgressBar)contentView.findViewById(R.id.progressbar);
        // Non-empty HTML takes precedence over item and detail, and only one header variant is
        // built.
        if (html != null && !html.isEmpty()) {
            messageView.setText(Html.fromHtml(html));
            messageView.setVisibility(View.VISIBLE);
        } else if (item != null) {
            messageView.setVisibility(View.GONE);
            contentView.findViewById(R.id.llTitle).setVisibility(View.VISIBLE);
            ((TextView)contentView.findViewById(R.id.tvDocTitle)).setText(item.fileName);
            String path = "";
            // In path mode the breadcrumb starts from the parent folder when it is cached,
            // otherwise from the item itself, with names joined by a right-pointing triangle. For
            // example, parent Reports inside folder Team under root gives "Team ► Reports".
            // Otherwise only the immediate parent's display name is shown, and a parentId of "0"
            // or an uncached parent shows the root folder label instead.
            if (pathMode) {
                path = TextUtils.join(" \u25BA ", collectPath((DocumentCache.itemsById.get(item.parentId)!=null) ?
                        DocumentCache.itemsById.get(item.parentId) : item, new ArrayList<String>()));
            } else path = (item.parentId.equalsIgnoreCase("0")) ? getString(R.string.root_folder) : (
                    (DocumentCache.itemsById.get(item.parentId) != null) ? UiUtils.getFolderDisplayName(DocumentCache.itemsById
                            .get(item.parentId), getContext()) : getContext().getString(R.string.root_folder));
            ((TextView)contentView.findViewById(R.id.tvContentPath)).setText(path);
            SimpleDraweeView docIcon = (SimpleDraweeView) contentView.findViewById(R.id.ivDocIcon);
            // Folders get a folder placeholder; any other item is cast to DocumentItem, so
            // non-folder items must be DocumentItem instances.
            if (item.isFolder) {
                docIcon.setImageURI(Uri.EMPTY);
                docIcon.getHierarchy().setPlaceholderImage(R.drawable.ic_folder);
            } else {
                docIcon.setImageURI(Uri.EMPTY);
                docIcon.setTag(((DocumentItem)item).summary);
                String thumbnail = "";
                // Spaces in the thumbnail URL are encoded as %20 and written back to the item's
                // summary, so the item itself is changed as well.
                if (((DocumentItem)item).summary != null) {
                    thumbnail = ((DocumentItem)item).summary;
                    thumbnail = thumbnail.replaceAll(" ", "%20");
                    ((DocumentItem)item).summary = thumbnail;
                }

                // Without ready storage only the file-type icon is shown and no thumbnail URI is
                // set.
                if (!Utility.isStorageReady(getContext())) {
                    docIcon.getHierarchy().setPlaceholderImage(MediaFileUtils.getFileIconRes(item.fileName));
                    docIcon.setImageURI(Uri.EMPTY);
                } else {
                    // A thumbnail is loaded only for image file names with a non-empty summary;
                    // any exception falls back to the file-type placeholder with an empty URI.
                    if (thumbnail != null && !thumbnail.isEmpty() && MediaFileUtils.isImageFileName(item.fileName)) {
                        try {
                            int iconRes = MediaFileUtils.getFileIconRes(item.fileName);
                            docIcon.getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(iconRes));
                            docIcon.setImageURI(Uri.parse(thumbnail.replaceAll(" ", "%20")));

                        } catch (Exception e) {
                            int iconRes = MediaFileUtils.getFileIconRes(item.fileName);
                            docIcon.getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(iconRes));
                            docIcon.setImageURI(Uri.EMPTY);
                        }
                    } else {
                        String ext = MediaFileUtils.getFileExtension(item.fileName);
                        int iconRes = MediaFileUtils.getFileIconRes(item.fileName);
                        // Because && binds tighter than ||, a video extension always gives the
                        // video icon, while a rating starting with "video" does so only when the
                        // file name maps to the default icon.
                        if (iconRes == R.drawable.ic_file_default && ((DocumentItem)item).rating != null && ((DocumentItem)item).rating.startsWith("video") || MediaFileUtils.isVideoExtension(ext))
                            iconRes = R.drawable.ic_file_video;
                        docIcon.getHierarchy().setPlaceholderImage(iconRes);
                        docIcon.setImageURI(Uri.EMPTY);
                    }
                }
            }
        } else if (detail != null) {
            messageView.setVisibility(View.GONE);
            contentView.findViewById(R.id.llTitle).setVisibility(View.VISIBLE);
            ((TextView)contentView.findViewById(R.id.tvDocTitle)).setText(detail.title);
            String path;
            // createdAt must parse as a long; otherwise this throws NumberFormatException.
            path = getString(R.string.date_prefix) + " " + DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(detail.createdAt), false);
            // The comment-count row appears only for a non-zero count and uses singular wording
            // for exactly one; for example, a count of 3 gives "3 " followed by the plural string.
            if (detail.count != 0) {
                String message = "";
                contentView.findViewById(R.id.ll_announcement).setVisibility(View.VISIBLE);
                if(detail.count == 1){
                    message = detail.count + " " + getContext().getString(R.string.comment_singular);
                } else {
                    message = detail.count + " " + getContext().getString(R.string.comment_plural);
                }
                ((TextView) contentView.findViewById(R.id.anc_comment_count)).setVisibility(View.VISIBLE);
                ((TextView)contentView.findViewById(R.id.anc_comment_count)).setText(message);
            }
            ((TextView)contentView.findViewById(R.id.tvContentPath)).setText(path);
            SimpleDraweeView docIcon = (SimpleDraweeView) contentView.findViewById(R.id.ivDocIcon);
            // Type 3 uses the alternate announcement icon; every other type uses the standard icon
            // tinted with SRC_IN.
            if (detail.type == 3) {
                docIcon.getHierarchy().setPlaceholderImage(R.drawable.ic_announcement_alt);
            } else {
                docIcon.getHierarchy().setPlaceholderImage(R.drawable.ic_announcement);
                docIcon.getDrawable().setColorFilter(getResources().getColor(R.color.announcement_icon_tint), PorterDuff.Mode.SRC_IN);
            }
            docIcon.setImageURI(Uri.EMPTY);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        dialog.setContentView(contentView);

        // The content view's parent is the bottom-sheet container whose CoordinatorLayout params
        // carry the BottomSheetBehavior. It exists only after setContentView, so this lookup must
        // follow that call.
        View parent = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = ( CoordinatorLayout.LayoutParams)parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
        }
        parent.setBackgroundResource(R.drawable.bottom_sheet_bg);
        int space = UiUtils.dpToPixels(getContext(), 10.0F);
        // Insets the sheet by 10dp on the sides and top and by 50dp at the bottom.
        params.setMargins(space, space, space, UiUtils.dpToPixels(getContext(), 50.0F));

        if (autoExpand) {
            dialog.setOnShowListener(new SheetShowListener(this, dialog));
        }
    }

    private static void expandSheet(Dialog dialog) {
        BottomSheetBehavior.from((FrameLayout)dialog.findViewById(android.support.design.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public final void setDetail(Announcement detail) {
        this.detail = detail;
    }

    /**
     * Notifies the dismiss listener when the fragment is destroyed, passing getDialog(), rather
     * than hooking the dialog's own dismissal.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    private String buildPath(BaseItem item) {
        return TextUtils.join(" \u25BA ", collectPath(item, new ArrayList<String>()));
    }

    /**
     * Recursively prepends each name while walking parent ids through DocumentCache, so the result
     * runs from the top cached ancestor down to the given item. The walk stops at a parentId of
     * "0", a null or empty parentId, or a parent missing from the cache. A cached parent that is
     * not a FolderItem throws ClassCastException.
     */
    private ArrayList<String> collectPath(BaseItem item, ArrayList<String> paths) {
        String fileName = item.fileName;
        // An item whose name is "0" is shown with the root folder label instead of its file name.
        paths.add(0, item.name.equals("0") ? getContext().getString(R.string.root_folder) : fileName);
        if (item.parentId != null && !item.parentId.isEmpty()) {
            if (item.parentId.equals("0")) return paths;
            FolderItem parent = (FolderItem)DocumentCache.itemsById.get(item.parentId);
            if (parent != null)
                paths = collectPath(parent, paths);
        }
        return paths;
    }

    /**
     * Created at construction so setupDialog can attach it to the sheet's behavior; it dismisses
     * the sheet once the state reaches STATE_HIDDEN.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback  = new SheetHideCallback(this);

    /**
     * Only sets the flag; the bar is made visible by SheetShowListener when the sheet is shown,
     * and that listener is installed only when expand() was called before setup.
     */
    public final void showLoading() {
        loading = true;
    }

    /**
     * Clears the flag and hides the bar if the view exists; before setupDialog has run, only the
     * flag changes.
     */
    public final void hideLoading() {
        loading = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
