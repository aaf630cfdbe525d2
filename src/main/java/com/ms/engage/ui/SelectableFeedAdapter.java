/*
 * Shows announcements in a RecyclerView with one checkable row each, plus an optional last footer
 * row. The footer shows a loading text and drives paging. Selection is held in selectedItem and
 * changed by ItemClickListener3. Binding the footer either asks loadMoreListener for more data or
 * drops the footer when the whole list fits on screen.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;

import unnamed.Announcement;

public final class SelectableFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * onCreateViewHolder and getItemViewType use the literals 2 and 1, which match these values.
     */
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_ITEM = 1;
    Context context;
    ArrayList<Announcement> items;
    Announcement selectedItem;
    View.OnClickListener clickListener;
    com.ms.engage.widget.recycler.LoadMoreListener loadMoreListener;
    public boolean loadingMore;
    EmptyRecyclerView recyclerView;
    private boolean showFooter;

    public SelectableFeedAdapter(Context context, ArrayList<Announcement> items, View.OnClickListener clickListener, LoadMoreListener loadMoreCallbackCallbackUserFeedListActivity, EmptyRecyclerView emptyRecyclerView)
    {
        showFooter=false;
        // Copies the given announcements into a new list, so later changes to the caller's list do
        // not reach this adapter.
        this.items = new ArrayList<Announcement>();
        this.context = context;
        this.items.addAll(items);
        selectedItem = null;
        this.clickListener = clickListener;
        loadMoreListener = loadMoreCallbackCallbackUserFeedListActivity;
        recyclerView = emptyRecyclerView;
        showFooter=true;
        // A first page shorter than PAGE_SIZE means there is nothing more to load. For example, if
        // PAGE_SIZE were 20, then 15 items give no footer and 20 items show one.
        if(items.size() < PrefKeys.PAGE_SIZE)
            showFooter=false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        if(i == 1)
        {
            return new ItemViewHolder4(this, LayoutInflater.from(context).inflate(ResourceIds.selectableFeedItem, viewGroup, false));
        } else
        {
            return new FooterViewHolder6(this, LayoutInflater.from(context).inflate(ResourceIds.listFooter, viewGroup, false));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        if(1 == viewholder.getItemViewType())
        {
            Announcement announce = items.get(i);
            ItemViewHolder4 itemviewholder = (ItemViewHolder4)viewholder;
            itemviewholder.titleView.setText(announce.title);
            if(selectedItem != null)
            {
                // A row is checked only when its name equals the selected item's name, ignoring
                // case. Every other row is explicitly unchecked, because the holder may be
                // recycled.
                if(selectedItem.name.equalsIgnoreCase(announce.name))
                {
                    itemviewholder.checkBox.setChecked(true);
                } else
                {
                    itemviewholder.checkBox.setChecked(false);
                }
            } else
            {
                itemviewholder.checkBox.setChecked(false);
            }
            // A new listener is attached on each bind so the click acts on this position's
            // announcement and holder.
            itemviewholder.checkBox.setOnClickListener(new ItemClickListener3(this, announce, itemviewholder));
            // The info button gets a listener only when there is a badge; the announcement is
            // stored as its tag for clickListener to read.
            if(announce.badgeCount > 0)
            {
                itemviewholder.badgeView.setVisibility(View.VISIBLE);
                itemviewholder.infoButton.setTag(announce);
                itemviewholder.infoButton.setOnClickListener(clickListener);
            } else
            {
                itemviewholder.badgeView.setVisibility(View.GONE);
                itemviewholder.infoButton.setOnClickListener(null);
            }
        } else
        {
            LinearLayoutManager linearlayoutmanager = (LinearLayoutManager)recyclerView.getLayoutManager();
            new StringBuilder().append(linearlayoutmanager.findLastVisibleItemPosition() + 1);
            new StringBuilder().append(i);
            // With no items, the footer does nothing.
            if (items.size() == 0)
                return;
            if(linearlayoutmanager.findLastCompletelyVisibleItemPosition() + 1 >= items.size())
            {
                	// Everything fits on screen: drop the footer
                	showFooter = false;
                	loadingMore  = true;
                	(new Handler()).postDelayed(new NotifyRunnable2(this), 200);
            }else if(linearlayoutmanager.findLastVisibleItemPosition() + 1 == i)
            {
            	if(loadMoreListener!=null)
            	loadMoreListener.onLoadMore();
            	loadingMore  = true;
            }
        }
    }

    @Override
    public final int getItemViewType(int i)
    {
        // Only reachable when showFooter adds the extra position at the end.
        if(i == items.size())
        {
            return 2;
        }
        return 1;
    }

    @Override
    public final int getItemCount()
    {
    	if(showFooter)
        return items.size() + 1;
    	return items.size(); 
    }

    private void replaceItems(ArrayList<Announcement> announcements)
    {
        items.clear();
        items.addAll(announcements);
        selectedItem = null;
        notifyDataSetChanged();
    }

	/**
	 * Only clears the flag; the RecyclerView sees the smaller count only after a later notify.
	 */
	public final void hideFooter() {
		showFooter=false;
	}

}
