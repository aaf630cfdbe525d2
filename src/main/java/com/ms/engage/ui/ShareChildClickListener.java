/*
 * Handles taps on entries in the share list. Level 0 entries are colleagues, keyed by fax in
 * ChatDataManager.textMapA. Level 1 entries are pages, keyed by name in textMapB. For an internal
 * share, each tap toggles the entry in both the map and the owner's selectedTargets. Otherwise
 * only one entry of either kind can be selected at a time.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.ExpandableListView;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.Node;
import unnamed.PageItem;

final class ShareChildClickListener implements ExpandableListView.OnChildClickListener {
   final MAColleagueListForShare owner;

   @Override
   public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
      Node item = this.owner.adapter.getChildItem(groupPosition, childPosition);
      // A tap on a null entry changes nothing and does not redraw, but it is still consumed.
      if(item != null) {
         if(this.owner.isInternalShare) {
            // Multiple selection.
            if(item.level == 0) {
               Colleague colleague = (Colleague)item;
               // An entry counts as selected when its map value is non-null, so a stored null
               // value reads as unselected.
               if(ChatDataManager.textMapA.get(colleague.fax) == null) {
                  this.owner.selectedTargets.add(item);
                  ChatDataManager.textMapA.put(colleague.fax, colleague.text);
               } else {
                  this.owner.selectedTargets.remove(item);
                  ChatDataManager.textMapA.remove(colleague.fax);
               }
            } else if(item.level == 1) {
               PageItem page = (PageItem)item;
               if(ChatDataManager.textMapB.get(page.name) == null) {
                  ChatDataManager.textMapB.put(page.name, page.displayName);
                  this.owner.selectedTargets.add(item);
               } else {
                  this.owner.selectedTargets.remove(item);
                  ChatDataManager.textMapB.remove(page.name);
               }
            }
         } else if(item.level == 0) {
            // Single selection.
            ChatDataManager.textMapB.clear();
            Colleague colleague = (Colleague)item;
            if(ChatDataManager.textMapA.get(colleague.fax) == null) {
               this.owner.selectedItem = item;
               ChatDataManager.textMapA.clear();
               ChatDataManager.textMapA.put(colleague.fax, colleague.text);
            } else {
               ChatDataManager.textMapA.clear();
               this.owner.selectedItem = null;
            }
         } else if(item.level == 1) {
            // Picking a page drops any selected colleague, just as picking a colleague clears the
            // page map.
            ChatDataManager.textMapA.clear();
            PageItem page = (PageItem)item;
            if(ChatDataManager.textMapB.get(page.name) == null) {
               ChatDataManager.textMapB.clear();
               ChatDataManager.textMapB.put(page.name, page.displayName);
               this.owner.selectedItem = item;
            } else {
               ChatDataManager.textMapB.clear();
               this.owner.selectedItem = null;
            }
         }

         // Entries of any other level change nothing but still cause a redraw.
         this.owner.adapter.notifyDataSetChanged();
      }

      // Always returns true, so the list does not run its default child-click handling.
      return true;
   }

   ShareChildClickListener(MAColleagueListForShare owner) {
      this.owner = owner;
   }
}
