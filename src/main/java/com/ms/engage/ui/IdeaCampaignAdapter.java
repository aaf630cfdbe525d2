/*
 * Backs the campaign picker list. items holds what is shown, and allItems holds the full set that
 * CampaignFilter searches. While hasMore is true, one footer row follows the last item. Binding
 * that footer either drops it once the last item is fully visible, or calls the activity's
 * onLoadMore when the footer is the next row after the visible ones. A row tap goes to
 * ItemClickListener2, which records the choice and closes the picker.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.ms.engage.ResourceIds;

import unnamed.KeyedVector;
import unnamed.TeamConversation;

final class IdeaCampaignAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements Filterable {

	private static final int TYPE_ITEM = 1;
	private static final int TYPE_LOAD_MORE = 2;

	final SelectIdeaCampaign campaign;
	/**
	 * The rows on screen; CampaignFilter.publishResults replaces this whole list.
	 */
	KeyedVector<TeamConversation> items = new KeyedVector<>();
	/**
	 * All loaded campaigns, cloned from the first batch and refilled by setItems; filtering always
	 * reads from here.
	 */
	final KeyedVector<TeamConversation> allItems;

	private final LayoutInflater inflater;
	boolean hasMore;
	private CampaignFilter filter;

	/**
	 * Constructor
	 * @param context Current context.
	 * @param initialItems Initial list of items.
	 */
	@SuppressWarnings("unchecked")
	IdeaCampaignAdapter(SelectIdeaCampaign campaign, Context context, KeyedVector<TeamConversation> initialItems) {
		super();
		this.campaign = campaign;
		items.addAll(initialItems);
		allItems = (KeyedVector<TeamConversation>) items.clone();
		inflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// A first batch of 20 or more suggests another page, so the footer starts out visible.
		if (initialItems.size() >= 20) {
			hasMore = true;
		} else {
			hasMore = false;
		}
	}

	/**
	 * Copies the given campaigns into both lists instead of keeping the caller's list; a null
	 * argument changes nothing, and no refresh is sent here.
	 */
	public final void setItems(KeyedVector<TeamConversation> items) {
		if (items != null) {
			if (this.items == null)
				this.items = new KeyedVector<>();
			this.items.clear();
			this.items.addAll(items);
			allItems.clear();
			allItems.addAll(this.items);
		}
	}

	/**
	 * Each call builds a new filter, so its lastQuery starts empty again.
	 */
	public final CampaignFilter createFilter() {
		filter = new CampaignFilter(this);
		return filter;
	}

	private void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	private TeamConversation getItem(int position) {
		return items.get(position);
	}

    @Override
    public final int getItemViewType(int position) {
        // The footer occupies index items.size(), one past the last item.
        if (position == items.size()) {
            return TYPE_LOAD_MORE;
        }
        return TYPE_ITEM;
    }

	@Override
	public final Filter getFilter() {
		return createFilter();
	}
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(viewType == TYPE_ITEM){
            return new IdeaCampaignViewHolder(this, inflater.inflate(ResourceIds.campaignItem, parent, false));
        } else {
            return new LoadingViewHolder(this, inflater.inflate(ResourceIds.loadingFooter, parent, false));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder.getItemViewType() == TYPE_ITEM){

            final IdeaCampaignViewHolder viewHolder = (IdeaCampaignViewHolder) holder;

            viewHolder.titleView.setText(getItem(position).teamId);

            // A row is checked only when its campaignId equals the activity's selectedId; an empty
            // selectedId leaves every row unchecked.
            if(!campaign.selectedId.isEmpty()) {
                if(campaign.selectedId.equals(getItem(position).campaignId)) {
                    viewHolder.radioButton.setChecked(true);
                } else {
                    viewHolder.radioButton.setChecked(false);
                }
            } else {
                viewHolder.radioButton.setChecked(false);
            }

            // The listener keeps the position from bind time and later indexes items with it.
            viewHolder.itemView.setOnClickListener(new ItemClickListener2(this, position, viewHolder));
        } else {

            // Footer row: either drop it or ask for the next page.
            final LinearLayoutManager layoutManager = (LinearLayoutManager)campaign.listView.getLayoutManager();

            if(items.size() == 0)
                return;

            // e.g. with 10 items and item 9 fully visible, 9 + 1 >= 10, so hasMore is cleared and
            // a refresh 200 ms later removes the footer.
            if(layoutManager.findLastCompletelyVisibleItemPosition() + 1 >= items.size()){

                // The last item is fully visible, so stop showing the footer.

                hasMore = false;

                // The refresh is posted rather than sent at once, because binding runs inside
                // RecyclerView's layout pass.
                new Handler().postDelayed(new LoadMoreRunnable(this), 200);
            } else {
                // More items are requested only when the footer is the row right after the last
                // visible one.
                if(layoutManager.findLastVisibleItemPosition()+1 == position) {
                    campaign.onLoadMore();
                }

            }
        }
    }

	@Override
	public final int getItemCount() {
		// One extra row for the footer while hasMore is set.
		if (hasMore)
			return items.size() + 1;
		else
			return items.size();
	}
}
