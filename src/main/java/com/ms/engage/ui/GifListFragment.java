/*
 * Shows one page of a horizontally paged GIF picker: up to 16 GIFs from the list of whichever tab
 * GifListActivity is in (captured, search or trending), in a grid four rows high. The page number
 * comes from the "num" argument. The view is inflated once and reused; the page fills when the
 * view is created or, if it was empty then, when it becomes visible. A tap replaces the activity's
 * capturedList with one FeedItem built from the chosen GIF and asks the activity to redraw.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.FeedItem;
import unnamed.NameValuePair2;

public final class GifListFragment extends Fragment {
	/**
	 * Kept across onCreateView calls so the grid is set up and filled only once per fragment
	 * instance.
	 */
	private View rootView;
	private EmptyRecyclerView recyclerView;
	GifThumbnailAdapter adapter;
	private GifListActivity activity;
	int page;
	/**
	 * True once a non-empty page was handed to the adapter; an empty page stays false so it is
	 * retried when shown.
	 */
	boolean loaded = false;

    /**
     * Stores the page under "num", which onCreateView reads back; a fragment without arguments
     * shows page 0.
     */
    public static GifListFragment newInstance(int page) {
		GifListFragment fragment = new GifListFragment();
		Bundle args = new Bundle();
		args.putInt("num", page);
		fragment.setArguments(args);
		return fragment;
	}

	private void setupRecycler(View rootView) {
		recyclerView = (EmptyRecyclerView) rootView.findViewById(ViewIds2.recycler_view);
		// With HORIZONTAL orientation the span count 4 means four rows that scroll sideways.
		GridLayoutManager layoutManager = new GridLayoutManager(getGifActivity(), 4,
				GridLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// A zero change duration keeps updated cells from cross-fading when the data is replaced.
		recyclerView.getItemAnimator().setChangeDuration(0);
		// EmptyRecyclerView shows this view while the adapter has no items.
		recyclerView.setEmptyView(rootView.findViewById(ViewIds2.empty_view));
		recyclerView.setHasFixedSize(true);
		recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getGifActivity(), new GifItemClickListener(GifListFragment.this)));
	}

	void setSelectedGif(NameValuePair2 pair) {
		FeedItem localFeedItem = new FeedItem();
		// The GIF's address (the pair's key) also serves as title and id, and the pair's value
		// goes into note.
		localFeedItem.title = pair.key;
		localFeedItem.summary = "gif";
		// The current time in milliseconds, as decimal text, gives the item a key.
		localFeedItem.key = (System.currentTimeMillis() + "");
		localFeedItem.detail = "";
		// the GIF's address, which the chat sends as the message and the composer as the post's GIF
		localFeedItem.body = pair.key;
		localFeedItem.id = pair.key;
		localFeedItem.timestamp = System.currentTimeMillis();
		localFeedItem.isNew = false;
		localFeedItem.note = pair.value;
		localFeedItem.extra = MediaFileUtils
				.getFileExtension(localFeedItem.detail);
		// After a tap the list holds only this GIF, so a new pick replaces the previous one.
		getGifActivity().capturedList.clear();
		getGifActivity().capturedList.add(localFeedItem);
		getGifActivity().refreshViews();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-read on each call, even when the cached view is returned.
		page = (getArguments() != null ? getArguments().getInt("num") : 0);
		if (rootView == null) {
			rootView = inflater.inflate(ResourceIds.gif_list_fragment,
					container, false);
			setupRecycler(rootView);
			// The adapter must exist before loadPage, because loadPage hands its items to setGifs.
			ensureAdapter();
			loadPage(page);
		}
		return rootView;
	}

	/**
	 * Creates the adapter only when the fragment is attached to a GifListActivity; otherwise
	 * adapter stays unchanged.
	 */
	private void ensureAdapter() {
		GifListActivity localGifListActivity = getGifActivity();
		if (localGifListActivity != null) {
			adapter = new GifThumbnailAdapter(localGifListActivity, recyclerView);
			recyclerView.setAdapter(adapter);
		}
	}

	/**
	 * Creates the adapter first if it is missing, then replaces its items and redraws.
	 */
	public final void setGifs(List<NameValuePair2> list) {
		if (adapter != null)
			adapter.setItems(list);
		else {
			ensureAdapter();
			adapter.setItems(list);
		}
		adapter.notifyDataSetChanged();
	}

	// Each page shows up to 16 GIFs from the list of the current tab.
	private void loadPage(int page) {
		List<NameValuePair2> pairs = new ArrayList<NameValuePair2>();
		// Example: page 2 starts at index 32; with 40 GIFs it shows indexes 32 to 39, with 50 it
		// shows 32 to 47, and with 30 it shows nothing.
		int baseIndex = 16 * page;
		// The captured tab reads the shared static ChatDataManager.gifList; the other two tabs
		// read lists held by the activity, and a tab with an empty list loads nothing.
		if ((getGifActivity().tabMode == getGifActivity().capturedMode)
				&& (ChatDataManager.gifList.size() != 0)) {
			if (ChatDataManager.gifList.size() > baseIndex) {
				if (baseIndex + 16 <= ChatDataManager.gifList.size()) {
					// subList returns a view backed by the source list, so the adapter receives a
					// window on that list rather than a copy.
					pairs = ChatDataManager.gifList
							.subList(baseIndex, baseIndex + 16);
				} else {
					pairs = ChatDataManager.gifList
							.subList(baseIndex, ChatDataManager.gifList.size());
				}
			} else {
				pairs = new ArrayList<NameValuePair2>();
			}
		} else if ((getGifActivity().tabMode == getGifActivity().searchMode)
				&& (getGifActivity().searchResults.size() != 0)) {
			if (getGifActivity().searchResults.size() > baseIndex) {
				if (baseIndex + 16 <= getGifActivity().searchResults.size()) {
					pairs = getGifActivity().searchResults.subList(baseIndex,
							baseIndex + 16);
				} else {
					pairs = getGifActivity().searchResults.subList(baseIndex,
							getGifActivity().searchResults.size());
				}
			} else {
				pairs = new ArrayList<NameValuePair2>();
			}
		} else if ((getGifActivity().tabMode == getGifActivity().trendingMode)
				&& (getGifActivity().trendingResults.size() != 0)) {
			if (getGifActivity().trendingResults.size() > baseIndex) {
				if (baseIndex + 16 <= getGifActivity().trendingResults.size()) {
					pairs = getGifActivity().trendingResults.subList(baseIndex,
							baseIndex + 16);
				} else {
					pairs = getGifActivity().trendingResults.subList(baseIndex,
							getGifActivity().trendingResults.size());
				}
			}
		}
		// Only a non-empty page sets loaded, so an empty page is fetched again when it next
		// becomes visible.
		if (pairs.size() != 0) {
			loaded = true;
			setGifs(pairs);
		}
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getParentFragment();
		// Loads only after the view exists, when the page is shown to the user, and only if it
		// hasn't loaded yet.
		if ((getView() != null) && (isVisibleToUser) && (!loaded))
			loadPage(page);
	}

	/**
	 * Caches the activity on first use; before the fragment is attached this returns null.
	 */
	final GifListActivity getGifActivity() {
		if (activity == null) {
			activity = (GifListActivity) getActivity();
		}
		return activity;
	}
}
