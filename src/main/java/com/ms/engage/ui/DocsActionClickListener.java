/*
 * Sends a tap on a document action button to the owning activity, choosing the action from the
 * view's Integer tag. The first switch handles item-level tags when getSelectedItem returns an
 * item, and it returns on a match. Any tag it does not return on goes on to the folder-level
 * switch. Some cases put the item in the shared DocumentCache.itemIndex before the activity shows
 * a follow-up picker or sheet. Other parts of the program read that index later.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ms.engage.utils.UiUtils;

import unnamed.BaseItem;
import unnamed.DocumentCache;
import unnamed.DocumentItem;

/**
 * Routes taps on the document bottom-sheet buttons by their Integer view tag. With no item
 * selected, only the folder tags 1001 and 1002 act.
 */
final class DocsActionClickListener implements View.OnClickListener {
    final DocsBaseActivity activity;

    DocsActionClickListener(DocsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The sheet closes before any tag is checked, so it also closes for tags that no case
        // handles.
        if (this.activity.bottomSheet != null) {
            this.activity.bottomSheet.dismiss();
        }

        BaseItem item = this.activity.getSelectedItem();
        if (item != null) {
            // Tags 200-212 act on the selected item, 1001/1002 on the current folder
            switch (((Integer) view.getTag()).intValue()) {
                case 200:
                    this.activity.deleteFileAndRecord();
                    return;
                case 201:
                    this.activity.deleteFileRecord((DocumentItem) item);
                    return;
                case 202:
                    this.activity.refreshIfCurrent((DocumentItem) item);
                    return;
                case 203:
                    this.activity.showItemOptionsMenu((DocumentItem) item);
                    return;
                case 204:
                    // itemIndex is emptied and then holds only this item. Code that reads its
                    // first key, such as the delete confirmation listener, therefore gets this
                    // item.
                    DocumentCache.itemIndex.clear();
                    DocumentCache.itemIndex.put(item.itemId, item);
                    this.activity.showActionSheet(item.parentId);
                    return;
                case 205:
                    DocumentCache.itemIndex.clear();
                    DocumentCache.itemIndex.put(item.itemId, item);
                    this.activity.showFolderPicker();
                    return;
                case 206:
                    UiUtils.showRenameDialog((Context) this.activity.activityRef.get(), "1", item.itemId, this.activity.activityRef.get());
                    return;
                case 207:
                    Intent intent = new Intent(this.activity.activityRef.get(), AccessHistoryScreen.class);
                    // prepareForNavigation runs before startActivity. Both this screen and the
                    // share screen below get the same fromDoc and id extras.
                    this.activity.prepareForNavigation();
                    intent.putExtra("fromDoc", true);
                    intent.putExtra("id", item.itemId);
                    this.activity.startActivity(intent);
                    return;
                case 208:
                    Intent intent2 = new Intent(this.activity.activityRef.get(), DocumentShareScreen.class);
                    this.activity.prepareForNavigation();
                    intent2.putExtra("fromDoc", true);
                    intent2.putExtra("id", item.itemId);
                    this.activity.startActivity(intent2);
                    return;
                case 209:
                    this.activity.queueFileRequest((DocumentItem) item);
                    return;
                case 210:
                    this.activity.showOptionsDialog((DocumentItem) item);
                    // Unlike the other cases, this one breaks instead of returning. Control then
                    // reaches the folder switch, whose default branch returns.
                    break;
                case 211:
                    this.activity.togglePinned(item);
                    return;
                case 212:
                    this.activity.performFileAction((DocumentItem) item);
                    return;
                default:
                    break;
            }
        }

        // Only tags not handled above get here; they act on the current folder, with or without a
        // selected item.
        switch (((Integer) view.getTag()).intValue()) {
            case 1001:
                this.activity.showCreateFolderDialog();
                return;
            case 1002:
                this.activity.showUploadOptions();
                return;
            default:
                return;
        }
    }
}
