/*
 * Filters the post screen's lists as the search text changes. Before filtering, the page adapter
 * is reloaded with the full list for the post type, so each query starts from the unfiltered
 * items: type 2 uses team members, type 1 uses the current page's children from memberMapAll, and
 * type 3 uses them from memberMap. For type 0, the section list is reloaded from the current
 * team's header sections. An empty adapter is not filtered, and the query is trimmed, so " abc "
 * filters on "abc".
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.ChatDataManager;

final class PostSearchTextWatcher implements TextWatcher {
    final PostView owner;

    PostSearchTextWatcher(PostView activity) {
        owner = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && owner.wikiAdapter != null) {
            if (PostView.postType == 2)
                owner.wikiAdapter.setItems(ChatDataManager.teamMembersA);
            else if (PostView.postType == 1)
                {
                    // If the current page has no entry or no children, the adapter keeps its
                    // present items.
                    if (ChatDataManager.memberMapAll.get(owner.currentWikiId) != null
                            && ChatDataManager.memberMapAll.get(owner.currentWikiId).children != null) {
                        owner.wikiAdapter.setItems(ChatDataManager.memberMapAll.get(owner.currentWikiId).children);
                    }
                }
            else if (PostView.postType == 3) {
                if (owner.wikiAdapter != null && ChatDataManager.memberMap.get(owner.currentWikiId) != null)
                    owner.wikiAdapter.setItems(ChatDataManager.memberMap.get(owner.currentWikiId).children);
            }
            if(owner.wikiAdapter.getItemCount() != 0)
                owner.wikiAdapter.getFilter().filter(s.toString().trim());
        }
        if (s != null && PostView.postType == 0 && owner.listAdapter != null) {
            if (owner.currentTeam != null && owner.currentTeam.headerSections != null) {
                owner.listAdapter.setItems(owner.currentTeam.headerSections);
            }
            if(owner.listAdapter.getItemCount()!=0)
                owner.listAdapter.getFilter().filter(s.toString().trim());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
