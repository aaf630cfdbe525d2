/*
 * Handles a pick in the folder filter popup: it switches the activity to the chosen folder,
 * reloads the document list, then closes the popup.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import unnamed.FolderItem;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
  final DocsBaseActivity activity;
  final ItemListAdapter5 adapter;

  PopupItemClickListener(DocsBaseActivity activity, ItemListAdapter5 adapter){
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // currentFolderId takes the item's name field, which UpdateEnabledTask and ScrollEnableTask
    // compare with "0".
    activity.currentFolderId = adapter.getItemAt(position).name;
    FolderItem folder = (FolderItem) adapter.getItemAt(position);
    // While isBusy is set the list is built from the folder's parents, otherwise from its
    // subfolders.
    if (DocsBaseActivity.isBusy) activity.setDocsForList2(folder.parents, folder.items);
    else activity.setDocsForList2(folder.subfolders, folder.items);
    
    if (activity.adapter != null) activity.setLoading(false);
    activity.populateChatList();
    
    activity.filterPopup.dismiss();
  }
}
