/*
 * Turns a list of file records into rows of a file picker, each showing an icon, a name, a size
 * and a check mark. Every row is inflated anew from the given layout. The record's type string
 * ("Parent Directory", "folder", "file" or another value) decides which icon and mark the row
 * gets. When multi-selection is on, a row's selected flag is recomputed from selectedFiles on each
 * bind. singleSelect switches between the single-select and multi-select mark images, and all
 * setters affect only rows bound after they are called.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeedItem;
import unnamed.TrackRecord;

public final class FileListAdapter extends BaseAdapter {
	private final Context context;
	private final int layoutId, titleViewId, subtitleViewId;
	private List<TrackRecord> items;
	/**
	 * selectable turns on check marks for files; singleSelect uses the single check image and
	 * hides the empty box.
	 */
	private boolean selectable, singleSelect;
	/**
	 * Files already chosen; a record counts as selected when a FeedItem's detail equals its name
	 * and its title equals its path.
	 */
	private ArrayList<FeedItem> selectedFiles;
	private boolean useAltIcons = false;

    public FileListAdapter(Context context, int itemLayoutId, int titleId, int subtitleId, int imageId, List<TrackRecord> items) {
        this.context = context;
        this.layoutId = itemLayoutId;
        this.titleViewId = titleId;
        this.subtitleViewId = subtitleId;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /** The row's record, or null when the position is out of range. */
    public final TrackRecord getEntry(int position) {
        // Guards against null and out-of-range positions so callers can probe safely.
        if (items != null && position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    /** Shows another folder's records. */
    public final void setEntries(ArrayList<TrackRecord> entries) {
        // Sends no change notification, so the list redraws only after the caller notifies it.
        this.items = entries;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a fresh row.
        View itemView = inflater.inflate(context.getResources().getLayout(this.layoutId), parent,false);

        TrackRecord dataItem = items.get(position);

        if (dataItem != null) {
            ImageView fileType = (ImageView) itemView.findViewById(ViewIds2.fileTypeIcon);
            ImageView checkMark = (ImageView) itemView.findViewById(ViewIds2.checkMarkIcon);

            // Parent-directory rows get a fixed icon and no mark; folders keep the layout's
            // default icon here and get their indicator in the unselected branch below.
            if(dataItem.getType().equalsIgnoreCase("Parent Directory")) {
            	fileType.setImageResource(ViewIds.parentDirectoryIcon);
            	checkMark.setVisibility(View.GONE);
            } else if(!dataItem.getType().equals("folder")) {
                // useAltIcons picks the label-style resource for the file's path instead of the
                // plain icon.
                if(useAltIcons) {
                    fileType.setImageResource(MediaFileUtils.getFileTypeLabelRes(dataItem.getPath()));
                }else {
                    fileType.setImageResource(MediaFileUtils.getFileIconRes(dataItem.getPath()));
                }
            }

            TextView fileName = (TextView) itemView.findViewById(titleViewId);
            TextView fileSize = (TextView) itemView.findViewById(subtitleViewId);
            if (fileName != null) {
                fileName.setText(dataItem.getName());
            }
            if (fileSize != null) {
                fileSize.setText(dataItem.getSize());
            }

            // The flag is reset to false and then recomputed, so an entry removed from
            // selectedFiles loses its mark at the next redraw.
            if(selectable && dataItem.getType().equalsIgnoreCase("file") && selectedFiles != null) {
            	dataItem.setSelected(false);
            	for (FeedItem item : selectedFiles) {
                    if(item.detail.equals(dataItem.getName()) && item.title.equals(dataItem.getPath())) {
                        dataItem.setSelected(true);
                    }
                }
            }

            // Selected rows show either the single-select check or a tinted multi-select check.
            if(dataItem.isSelected()) {
            	if(singleSelect) {
                    checkMark.setImageResource(ViewIds.singleSelectCheck);
                }else {
                    checkMark.setImageResource(ViewIds.multiSelectChecked);
                    checkMark.getDrawable().setColorFilter(ContextCompat.getColor(context, ColorIds.checkTint), PorterDuff.Mode.SRC_ATOP);
                }
                checkMark.setVisibility(View.VISIBLE);
            }else {
            	if(dataItem.getType().equalsIgnoreCase("Parent Directory")) {
            		fileType.setImageResource(ViewIds.parentDirectoryIcon);
            		checkMark.setVisibility(View.GONE);
            	}else if(dataItem.getType().equals("folder")) {
                    checkMark.setVisibility(View.VISIBLE);
                    checkMark.setImageResource(ViewIds.folderIndicator);
                }else if(!singleSelect && selectable){
                    checkMark.setImageResource(ViewIds.multiSelectUnchecked);
                    checkMark.getDrawable().setColorFilter(ContextCompat.getColor(context, ColorIds.checkTint), PorterDuff.Mode.SRC_ATOP);
                    checkMark.setVisibility(View.VISIBLE);
                }else
            		checkMark.setVisibility(View.GONE);
            }
        }
        return itemView;
    }
    
    public final void setMultipleSelection(boolean selectable){
    	this.selectable = selectable;
    }
    
    public final void setSelectedItems(ArrayList<FeedItem> files){
    	this.selectedFiles = files;
    }
    
    /**
     * Switches to single-selection images; no method here switches back.
     */
    public final void enableAppTypeMode(){
    	this.singleSelect = true;
    }

    /**
     * Chooses which of the two file-type icon sets is shown for files.
     */
    public final void setFromChat(boolean altIcons) {
        this.useAltIcons = altIcons;
    }
}
