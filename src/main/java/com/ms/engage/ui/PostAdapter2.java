/*
 * A RecyclerView adapter that shows Announcement rows, optionally followed by one footer row that
 * drives paging. It keeps two lists: allItems, which PostFilter3 searches, and displayItems, which
 * is rendered and which the filter replaces. getItemCount adds the footer row while showFooter is
 * set, and getItemViewType treats the position just past displayItems as that footer. Binding the
 * footer either hides it and schedules a full refresh through PostNotifyRunnable, or asks the
 * LoadMoreListener for more data. The host PostView is held by a WeakReference and the Context by
 * a SoftReference, and both are read through get() at the moment of use.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.widget.recycler.LoadMoreListener;

import unnamed.Announcement;

public final class PostAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

	/**
	 * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder branch
	 * on them.
	 */
	static int TYPE_ITEM = 1;
	static int TYPE_FOOTER = 2;
	WeakReference<PostView> postViewRef = null;
	protected SoftReference<Context> contextRef;
	/**
	 * While true, getItemCount reports one extra row, which getItemViewType maps to the footer.
	 */
	boolean showFooter = false;
	/**
	 * Set to true when the footer hides itself or requests more data; clearLoading resets it.
	 */
	public boolean loading;
	/**
	 * The unfiltered source that PostFilter3 searches; getItem and binding never read it.
	 */
	ArrayList<Announcement> allItems;
	/**
	 * The rows actually shown; PostFilter3 replaces this reference with each filter result.
	 */
	ArrayList<Announcement> displayItems;
	private int itemLayoutId;
	RecyclerView recyclerView;
	private LoadMoreListener loadMoreListener;
	private LayoutInflater inflater;
	private PostFilter3 filter;
	
	public PostAdapter2(PostView postView, Context context, int layoutId, ArrayList<Announcement> arrayList, RecyclerView recyclerView, LoadMoreListener loadMoreListener) {
		this.postViewRef = new WeakReference<PostView>(postView);
		contextRef = new SoftReference<Context>(context);
		this.itemLayoutId = layoutId;
		// displayItems is a copy, while allItems keeps the caller's own list, so the two start as
		// separate lists with the same elements.
		displayItems = new ArrayList<Announcement>(arrayList);
		allItems =  arrayList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.recyclerView = recyclerView;
		this.loadMoreListener = loadMoreListener;
	}
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_ITEM) {
			return new PostViewHolder4(this, inflater.inflate(this.itemLayoutId, parent, false));
		} else {
			return new PostFooterViewHolder(this, inflater.inflate(ResourceIds.footerLayout, parent, false));
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// With 5 display items, position 5 is the footer; that row only exists while showFooter
		// makes getItemCount return 6.
		if (position == displayItems.size() ) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}
	
	@Override
	public int getItemCount() {
		if (showFooter)
			return displayItems.size()+1;
		else
			return displayItems.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		
		if (holder.getItemViewType() == TYPE_ITEM) {
			Announcement item = displayItems.get(position);
			
			PostViewHolder4 viewHolder = (PostViewHolder4) holder;
			Typeface type = Typeface.createFromAsset(contextRef.get().getAssets(), "helvetica.ttf");
			viewHolder.titleView.setTypeface(type);
			
				// A hidden summary shows a placeholder string until the item is marked revealed.
				if(item.summaryHidden && !item.summaryRevealed)
				{
					viewHolder.subtitleView.setText(postViewRef.get().getString(StringIds.summaryHiddenText));
				}
				else
				{
					viewHolder.subtitleView.setText(item.summary);
				}
			
			type = Typeface.createFromAsset(contextRef.get().getAssets(), "HelveticaBold.otf");
			viewHolder.titleView.setTypeface(type);
			viewHolder.titleView.setText(item.title);
			viewHolder.countText.setText(String.format(contextRef.get().getString(StringIds.countFormat), item.count));
			// createdTime must hold a decimal long, or parseLong throws. Every "ago" is removed
			// from the relative text, so a result such as "5 minutes ago" becomes "5 minutes "
			// with its trailing space.
			viewHolder.timeText.setText(DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(item.createdTime), true).replace("ago", ""));
			
			// The first indicator is removed from layout (GONE) when unused, while the second,
			// further down, keeps its space (INVISIBLE).
			if (item.isAnnouncement || item.isCompanyAnnouncement) {
				viewHolder.firstIndicator.setVisibility(View.VISIBLE);
			} else {
				viewHolder.firstIndicator.setVisibility(View.GONE);
			}
			
			if (item.isCompanyMustRead || item.isDepartmentMustRead) {
				viewHolder.secondIndicator.setVisibility(View.VISIBLE);
			} else {
				viewHolder.secondIndicator.setVisibility(View.INVISIBLE);
			}
			
			// A null or empty URL clears the image as well as hiding it, so a recycled holder does
			// not keep the previous row's picture.
			if(item.imageUrl!=null&&!item.imageUrl.isEmpty()) {
				viewHolder.imageView.setImageURI(Uri.parse(item.imageUrl));;
				viewHolder.imageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageView.setImageURI(Uri.EMPTY);
				viewHolder.imageView.setVisibility(View.GONE);
			}
			// The listener keeps the position from this bind, not a position looked up at click
			// time.
			viewHolder.clickableLayout.setOnClickListener(new PostClickListener2(this, position));
	
		} else {
			final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

			new StringBuilder().append(layoutManager.findLastVisibleItemPosition() + 1);
			
			new StringBuilder().append(position);
			// With no data there is nothing to page. The footer is left as it is.
			if(displayItems.size()==0) return;

			// When the last fully visible row is the last data row, the list fits on screen. For
			// example, with 4 items all shown, 3 + 1 >= 4. The footer is then dropped and the
			// refresh is posted 200 ms later rather than made during this bind.
			if ((layoutManager.findLastCompletelyVisibleItemPosition() + 1) >= displayItems.size()) {
				showFooter = false;
				loading = true;
				new Handler().postDelayed(new PostNotifyRunnable(this), 200);				
				return;
			}

			// Otherwise more data is requested only when the footer is the row directly after the
			// last visible item.
			if ((layoutManager.findLastVisibleItemPosition() + 1) == position) {
				// load more
				if (loadMoreListener != null)
					loadMoreListener.onLoadMore();
				this.loading = true;
			}
		}
	}
	

	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is filtered or replaced.
		return position;
	}
	
	/**
	 * Reads the filtered list, so positions match what is on screen.
	 */
	public Announcement getItem(int position) {
		return displayItems.get(position);
	}
	
	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}
	
	/**
	 * A null list is ignored. Otherwise displayItems is refilled in place and allItems is pointed
	 * at that same list, so both fields share one list afterwards. No change notification is sent
	 * here.
	 */
	public void setItems(ArrayList<Announcement> items) {
		if (items != null) {
			if (displayItems == null) {
				displayItems = new ArrayList<Announcement>();
			}
			displayItems.clear();
			displayItems.addAll(items);
			allItems = displayItems;
		}
	}
	
	@Override
	public Filter getFilter() {
		// Created once and reused, so the filter's lastQuery carries over between searches.
		if (filter == null)
			filter = new PostFilter3(this);
		return filter;
	}
	
	private void clearLoading() {
		this.loading = false;
		
	}
}
