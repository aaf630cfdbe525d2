/*
 * On each change to PostViewOld's search text, reloads the full source list into the matching
 * adapter and then filters it with the trimmed text. The before and after hooks do nothing.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.ChatDataManager;

final class SearchTextWatcher2 implements TextWatcher
{
    final PostViewOld oldView;
    
    SearchTextWatcher2(final PostViewOld oldView) {
        super();
        this.oldView = oldView;
    }
    
    @Override
    public final void afterTextChanged(final Editable editable) {
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
    
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        if (charSequence != null && this.oldView.searchAdapter != null) {
            // sourceType chooses the source: 2 and 3 use the two team member lists, 1 uses the
            // project's footer sections, and any other value leaves the items as they are.
            // Reloading before each filter makes every query run on the whole list.
            if (PostViewOld.sourceType == 2) {
                this.oldView.searchAdapter.setItems(ChatDataManager.teamMembersA);
            }
            else if (PostViewOld.sourceType == 1) {
                if (this.oldView.project != null && this.oldView.project.footerSections != null) {
                    this.oldView.searchAdapter.setItems(this.oldView.project.footerSections);
                }
            }
            else if (PostViewOld.sourceType == 3) {
                this.oldView.searchAdapter.setItems(ChatDataManager.teamMembersB);
            }
            if (this.oldView.searchAdapter.getItemCount() != 0) {
                this.oldView.searchAdapter.getFilter().filter(charSequence.toString().trim());
            }
        }
        // For sourceType 0 the post adapter is refilled from the header sections. If that list is
        // empty, hasMore becomes false, getItemCount returns 0 and no filter runs.
        if (charSequence != null && PostViewOld.sourceType == 0 && this.oldView.postAdapter != null) {
            if (this.oldView.project != null && this.oldView.project.headerSections != null) {
                this.oldView.postAdapter.setItems(this.oldView.project.headerSections);
            }
            if (this.oldView.postAdapter.getItemCount() != 0) {
                this.oldView.postAdapter.getFilter().filter(charSequence.toString().trim());
            }
        }
    }
}
