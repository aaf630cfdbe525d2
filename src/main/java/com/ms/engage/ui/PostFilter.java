/*
 * Filters PostView's post list by title words for PostFeedAdapter's search. performFiltering
 * builds a result from a snapshot of all posts, and publishResults swaps that result in as the
 * adapter's list and refreshes. Because the shown list is replaced by the results, allPosts keeps
 * the unfiltered source and shownPosts keeps the list last published, so the filter can tell its
 * own output from a list set from outside.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import unnamed.Announcement;

public final class PostFilter extends Filter
{
    final PostFeedAdapter adapter;
    int resultCount;
    CharSequence lastQuery;
    List allPosts;
    List shownPosts;
    
    public PostFilter(final PostFeedAdapter adapter) {
        super();
        this.resultCount = 0;
        this.lastQuery = "";
        this.adapter = adapter;
    }
    
    @Override
    protected final FilterResults performFiltering(final CharSequence charSequence) {
        String s;
        if (charSequence == null) {
            s = "";
        }
        else {
            s = charSequence.toString().toLowerCase();
        }
        final FilterResults filterResults = new FilterResults();
        final ArrayList list = new ArrayList<>();
        // The snapshot is retaken on first use or when the current list is no longer the one this
        // filter published, for example after setItems refilled it; otherwise each query would
        // narrow the previous result further.
        if (this.allPosts == null || !this.adapter.postView.posts.equals(this.shownPosts)) {
            this.allPosts = new ArrayList<>(this.adapter.postView.posts);
        }
        if (!TextUtils.isEmpty(s.trim())) {
            if (!this.allPosts.isEmpty()) {
                for (int i = 0; i < this.allPosts.size(); ++i) {
                    final Announcement announcement = (Announcement) this.allPosts.get(i);
                    // A post matches when any space-separated word of its title starts with the
                    // lowercased query; the query "mee" matches the title "Team Meeting" through
                    // "meeting". Titles must not be null.
                    final String[] split = announcement.title.toLowerCase().split(" ");
                    for (int length = split.length, j = 0; j < length; ++j) {
                        final String s2 = split[j];
                        if (s2.startsWith(s) || s2.equalsIgnoreCase(s)) {
                            list.add(announcement);
                            break;
                        }
                    }
                }
            }
            filterResults.values = list;
            filterResults.count = list.size();
        }
        else {
            // A blank or whitespace-only query yields a copy of every post.
            for (int k = 0; k < this.allPosts.size(); ++k) {
                list.add(this.allPosts.get(k));
            }
            filterResults.values = list;
            filterResults.count = list.size();
        }
        return filterResults;
    }
    
    @Override
    protected final void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
        if (filterResults.values != null) {
            this.adapter.postView.posts = (ArrayList) filterResults.values;
            this.shownPosts = new ArrayList<>(this.adapter.postView.posts);
            this.resultCount = filterResults.count;
        }
        // hasMore ends up false in both branches, so no load-more footer appears over search
        // results; the header text is cleared when nothing matched.
        if (this.resultCount == 0) {
            this.adapter.postView.setHeaderText("");
            this.adapter.hasMore = false;
        }
        else {
            this.adapter.postView.setHeaderText(this.adapter.postView.lastTitle);
        }
        this.adapter.hasMore = false;
        this.adapter.notifyDataSetChanged();
        this.lastQuery = charSequence;
    }
}
