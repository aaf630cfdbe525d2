/*
 * Text filter for PostListAdapter. performFiltering builds its result from a kept snapshot of
 * host.posts. publishResults installs that result as host.posts, updates footer and playback
 * state, refreshes the adapter and may start a server-side wiki search. published records the list
 * last installed, which lets sourcePosts tell when host.posts has been changed elsewhere.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.widget.Filter;

import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;

import unnamed.Announcement;
import unnamed.RequestProcessor;

/**
 * Matches a kept copy of the full post list by title words and replaces host.posts with the matches. lastQuery keeps the
 * previous constraint for the server-search check.
 */
public final class PostFilter2 extends Filter {
	final PostListAdapter adapter;

	/**
	 * Size of the last published result; it keeps its old value when results.values is null.
	 */
	int resultCount = 0;
	CharSequence lastQuery = "";
	ArrayList<Announcement> allPosts = null;
	ArrayList<Announcement> published = null;

	/**
	 * Returns the snapshot to search, copying host.posts again on first use or when host.posts no
	 * longer equals the last published list, for example after setItems has loaded fresh posts
	 * into it.
	 */
	private ArrayList<Announcement> sourcePosts() {
		if (allPosts == null || !adapter.host.posts.equals(published)) {
			allPosts = new ArrayList<Announcement>();
			for (int i = 0; i < adapter.host.posts.size(); i++) {
				allPosts.add(adapter.host.posts.get(i));
			}
		}
		return allPosts;
	}

	public PostFilter2(final PostListAdapter adapter) { this.adapter = adapter; }
	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {

		String charText;
		if (constraint == null) {
			charText = "";
		} else {
			charText = constraint.toString().toLowerCase();
		}

		final FilterResults filterResults = new FilterResults();
		final ArrayList<Announcement> temp = new ArrayList<Announcement>();
		final ArrayList<Announcement> source = sourcePosts();

		if (!TextUtils.isEmpty(charText.trim())) {
			if (!source.isEmpty()) {
				for (int i = 0; i < source.size(); i++) {

					final Announcement cursor = source.get(i);

					// Titles are split on single spaces, and a post matches when any word starts
					// with the lowercased query. Example: "rep" matches "Quarterly Report" through
					// "report"; a query containing a space matches nothing, because no word holds
					// one.
					final String[] words = cursor.title.toLowerCase().split(" ");
					for (String word : words) {
						if (word.startsWith(charText) || word.equalsIgnoreCase(charText)) {
							temp.add(cursor);
							break;
						}
					}
				}
			}
			filterResults.values = temp;
			filterResults.count = temp.size();
		} else {
			// For a null, empty or blank query the whole snapshot is returned, which restores the
			// full list.
			for (int i = 0; i < source.size(); i++) {
				temp.add(source.get(i));
			}
			filterResults.values = temp;
			filterResults.count = temp.size();
		}

		return filterResults;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		if (results.values != null) {
			// host.posts itself is replaced; the next filter still searches the kept full list.
			published = new ArrayList<Announcement>((ArrayList<Announcement>) results.values);
			adapter.host.posts = (ArrayList<Announcement>) results.values;
			resultCount = results.count;
		}
		// With no matches the host's playback action gets an empty string; otherwise it gets the
		// host's current searchQuery.
		if (resultCount == 0) {
			adapter.host.onPlaybackAction("");
			adapter.setShowFooter(false);
		} else {
			adapter.host.onPlaybackAction(adapter.host.searchQuery);
		}
		adapter.setShowFooter(false);

		adapter.notifyDataSetChanged();

		// Few local matches for a new query: search on the server as well
		if (resultCount <= 3 && lastQuery != null && lastQuery.length() > 0 && constraint.length() > 0 && !lastQuery.toString().equalsIgnoreCase(constraint.toString())) {

			// Maps PostViewOld.sourceType values 0 to 3 onto request types 294 to 297, and any
			// other value leaves -1. Example: sourceType 2 gives 296.
			int sourceType = -1;

			if (PostViewOld.sourceType == 2)
				sourceType = 296;
			else if (PostViewOld.sourceType == 3)
				sourceType = 297;
			else if (PostViewOld.sourceType == 0)
				sourceType = 294;
			else if (PostViewOld.sourceType == 1)
				sourceType = 295;

			RequestProcessor engageComm = (RequestProcessor) adapter.host.activityRef.get();

			String conversationId = null;
			// The conversation id comes from the host's "id" intent extra and stays null when that
			// extra is absent.
			if (adapter.host.getIntent().getStringExtra("id") != null) conversationId = adapter.host.getIntent().getStringExtra("id");

			adapter.host.getApplicationContext();
			// The untrimmed constraint text is sent as the search string.
			RequestUtility.searchWikiContent(engageComm, conversationId, sourceType, 50, constraint.toString());
		}
		// lastQuery is updated only after the check, so the server search compares against the
		// previous query. Because that previous query must be non-empty, the first query typed
		// after an empty one never reaches the server.
		lastQuery = constraint;
	}
}
