/*
 * A RecyclerView adapter for attachment entries, with a footer row after them while hasMore is
 * true. Binding the footer drives paging. If every item already fits fully on screen, the footer
 * is removed instead of asking for more. Otherwise the listener is called when the footer sits
 * just past the last visible row. Items are copied into the adapter's own list, and replaceItems
 * does not notify the view.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;

import unnamed.AttachmentEntry;

public final class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	ArrayList<AttachmentEntry> items = new ArrayList<>();
	boolean hasMore = true;
	EmptyRecyclerView recyclerView;
	LoadMoreListener loadMoreListener;
	private static final int VIEW_TYPE_ITEM = 1;
	private static final int VIEW_TYPE_FOOTER = 2;
	Context context;

	public LoadMoreAdapter(final Context context, final ArrayList<AttachmentEntry> items, final LoadMoreListener callback, final EmptyRecyclerView recyclerView) {
		this.context = context;
		this.items.addAll(items);
		loadMoreListener = callback;
		this.recyclerView = recyclerView;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		if (viewType == VIEW_TYPE_ITEM) {
			return new ImageTextViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.list_item_image_text, parent, false));
		} else {
			return new HeaderViewHolder3(this, LayoutInflater.from(context).inflate(ResourceIds.list_item_footer, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
			final AttachmentEntry msg = items.get(position);
			final int splIconRes = UiUtils.getFileTypeIcon(msg.title);
			final ImageTextViewHolder h = (ImageTextViewHolder) holder;
			h.avatar.getHierarchy().setPlaceholderImage(splIconRes);
			h.primaryText.setText(Html.fromHtml(msg.title));
			// The timestamp must be a numeric string of milliseconds; anything else throws
			// NumberFormatException during binding.
			h.secondaryText.setText(DateTimeUtils.getRelativeTime(Long.parseLong(msg.timestamp)) + " " + Html.fromHtml(msg.subtitle));
		} else {
			// The RecyclerView must use a LinearLayoutManager, or this cast fails.
			final LinearLayoutManager llmanager = (LinearLayoutManager) recyclerView.getLayoutManager();
			final int lastVisibleItem = llmanager.findLastVisibleItemPosition() + 1;

			final int lastCompletelyReadItem = llmanager.findLastCompletelyVisibleItemPosition();
			new StringBuilder().append(lastVisibleItem);
			new StringBuilder().append(position);
			if (items.size() == 0) {
				return;
			}

			// All items fit on screen: drop the footer instead of loading more
			if (llmanager.findFirstCompletelyVisibleItemPosition() == 0 && lastCompletelyReadItem + 1 >= items.size()) {
				hasMore = false;
				// The refresh is posted 200 ms later rather than run here, because RecyclerView
				// rejects data-change notifications while it is binding.
				new Handler().postDelayed(() -> notifyDataSetChanged(), 200);
				return;
			}

			// For example, if the last visible row is 9, the footer at position 10 triggers one
			// onLoadMore call.
			if (llmanager.findLastVisibleItemPosition() + 1 == position) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
			}
		}
	}

	@Override
	public int getItemViewType(final int position) {
		// The footer always sits at index items.size(); with 5 items it is position 5.
		return position == items.size() ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// With 5 items and hasMore true there are 6 rows; with hasMore false the footer
		// disappears.
		return hasMore ? items.size() + 1 : items.size();
	}

	private void replaceItems(final ArrayList<AttachmentEntry> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	private void setHasMore(final boolean hasMore) {
		this.hasMore = hasMore;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

}
