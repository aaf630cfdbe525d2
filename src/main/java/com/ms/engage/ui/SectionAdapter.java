/*
 * Shows TeamConversation entries as section rows in a RecyclerView. Binding the footer is what
 * pages: it either ends paging when every item already fits on screen, or calls
 * LoadMoreListener.onLoadMore, which stays blocked until clearLoadingFlag or setItems resets
 * loadingMore. setItems refills both the shown and unfiltered lists, while getFilter hands out the
 * SectionFilter that narrows the shown list. Row binding copies entry fields into the holder's
 * text views and sets the avatar's placeholder, rounding and image.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.LoadMoreListener;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.KeyedVector;
import unnamed.TeamConversation;

/**
 * Adapter for section rows plus one optional trailing footer row that drives paging. SectionFilter
 * filters `allItems` and replaces `items` directly when it publishes results.
 */
public final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
	/**
	 * Rows currently shown. SectionFilter.publishResults replaces this reference, so it can be a
	 * subset of allItems.
	 */
	KeyedVector<TeamConversation> items = new KeyedVector<>();
	/**
	 * Unfiltered entries that SectionFilter searches; only the constructor and setItems fill it.
	 */
	final KeyedVector<TeamConversation> allItems = new KeyedVector<>();
	private Context context;
	/**
	 * 50 dp, converted to pixels in the constructor and used as the avatar placeholder size.
	 */
	private int imageSizePx = 50;
	View.OnClickListener itemClickListener;
	/**
	 * Decides whether getItemCount adds the footer position.
	 */
	boolean hasMore = false;
	/**
	 * Once hideHint sets it, the status hint stays hidden on every later bind.
	 */
	private boolean hintHidden;

	private LoadMoreListener loadMoreListener;

	private RecyclerView recyclerView;

	/**
	 * Set when onLoadMore fires so that later footer binds do not call it again for the same page.
	 */
	private boolean loadingMore;

	private static int VIEW_TYPE_ITEM = 1;
	private static int VIEW_TYPE_FOOTER = 2;
	private SectionFilter filter;

	public SectionAdapter(Context context, KeyedVector<TeamConversation> items, LoadMoreListener loadMoreListener,
						  RecyclerView recyclerView, View.OnClickListener itemClickListener) {
		// Both lists get the entries. A non-empty start turns the footer on so the first page can
		// ask for more.
		this.items.addAll(items);
		allItems.addAll(items);
		this.context = context;
		this.loadMoreListener = loadMoreListener;
		this.itemClickListener = itemClickListener;
		loadingMore = false;

		imageSizePx = UiUtils.dpToPixels(context, imageSizePx);
		if (items.size() > 0) {
			hasMore = true;
		} else {
			hasMore = false;
		}
		this.recyclerView = recyclerView;
	}

	public void clearLoadingFlag() {
		this.loadingMore = false;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	private TeamConversation getItem(int position) {
				return items.get(position);
	}

	public void hideHint() {
		hintHidden = true;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Any view type other than VIEW_TYPE_ITEM gets the footer layout.
		if (viewType == VIEW_TYPE_ITEM) {
			View view = LayoutInflater.from(context).inflate(
					ResourceIds.section_list_item, parent, false);

			return new IdeaItemViewHolder(this, view);
		} else {
			View view = LayoutInflater.from(context).inflate(
					ResourceIds.list_footer, parent, false);
			return new FooterViewHolder12(this, view);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
			IdeaItemViewHolder viewHolder = (IdeaItemViewHolder) holder;
			
			TeamConversation item = getItem(position);
			if (item != null) {
				viewHolder.titleView.setText(item.teamId);
				// subject must hold a decimal long; Long.parseLong turns it into the value that is
				// formatted as a date in authorView.
				if (item.subject != null && !item.subject.isEmpty()) {
					viewHolder.authorView.setText(" "
							+ String.format(context.getString(StringIds.date_label_format), DateTimeUtils
							.formatDayOfWeekDateTime(Long
									.parseLong(item.subject))));

				}
				if (item.description != null) {
					viewHolder.dateView.setText(Html.fromHtml(String.format(
							context.getString(StringIds.name_label_format), item.description)));
				}
				if (item.location != null) {
					if (item.location.trim().length() != 0) {
						viewHolder.commentCountView
						.setText(item.location.trim());
						viewHolder.commentCountView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.commentCountView.setVisibility(View.GONE);
					}
				}
				if (item.title != null) {
					viewHolder.likeCountView.setText(item.title);
				}
				
				// A count of 1 uses the singular label and 3 gives "3" plus the plural label; 0 or
				// less hides the view.
				if (item.count > 0) {
					viewHolder.ideaCountView.setText(item.count + " "
							+ (item.count == 1 ? context.getResources().getString(StringIds.count_label_singular)
									: context.getResources().getString(StringIds.count_label_plural)));
					viewHolder.ideaCountView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ideaCountView.setVisibility(View.GONE);
				}

				viewHolder.container.setTag(item);

				TeamConversation chatMessage = item;
				SimpleDraweeView simpleDraweeView = viewHolder.profileImageView;

				if (simpleDraweeView != null) {
					TeamConversation item1 = getItem(position);
					if (item1 != null) {

						// The placeholder prefers the cached colleague for category, then falls
						// back to an initial-based avatar made from description.
						if ((item1.category != null || item1.description != null)) {
							Colleague contact = ColleagueCache.getColleague(item1.category);

							if (contact != null) {
								simpleDraweeView.getHierarchy()
										.setPlaceholderImage(ChatDataManager.avatarForContactSized(
												context, contact, imageSizePx));

							} else if (item1.description != null) {
								simpleDraweeView
										.getHierarchy()
										.setPlaceholderImage(
												ChatDataManager.avatarForInitialSized(context,
														item1.description, imageSizePx));
							}
						}

						// Photo shape 2 turns the existing rounding params into a circle; any
						// other shape gets 5-pixel corners with a 1-pixel border in the avatar
						// border color.
						if (Utility.getPhotoShape(context) == 2) {
							RoundingParams roundingParams = simpleDraweeView
									.getHierarchy().getRoundingParams();
							if (roundingParams != null) {
								roundingParams.setRoundAsCircle(true);
								simpleDraweeView.getHierarchy()
										.setRoundingParams(roundingParams);
							}
						} else {
							RoundingParams roundingParams = RoundingParams
									.fromCornersRadius(5f);
							roundingParams.setBorder(context.getResources()
									.getColor(ColorIds.avatar_border), 1.0f);
							roundingParams.setRoundAsCircle(false);
							simpleDraweeView.getHierarchy().setRoundingParams(
									roundingParams);
						}
						
						// An empty note or a default image falls back to Uri.EMPTY, so the
						// placeholder shows instead.
						if (item1.note != null && !item1.note.isEmpty() && !Utility.isDefaultImage(item1.note)) {
							simpleDraweeView.setImageURI(Uri.parse(item1.note));
						} else {
							simpleDraweeView.setImageURI(Uri.EMPTY);
						}
					}
				}
				viewHolder.profileImageView.setOnClickListener(itemClickListener);
				// The click listener reads the entry's category from the avatar's tag.
				viewHolder.profileImageView.setTag(chatMessage.category);
				// logo is inserted unescaped into the HTML, in bold after the hint label.
				if (!hintHidden && chatMessage.logo != null && !chatMessage.logo.isEmpty()) {
					viewHolder.statusView.setVisibility(View.VISIBLE);
					viewHolder.statusView
					.setText(Html
							.fromHtml(context
									.getString(StringIds.hint_label)
									+ " <b>"
									+ chatMessage.logo + "</b>"));
				} else {
					viewHolder.statusView.setVisibility(View.GONE);
				}
			}

		} else {
			// If the last fully visible row is the final item, the list fits on screen. hasMore
			// goes false and loadingMore blocks onLoadMore, and the notify that removes the footer
			// is posted 200 ms later, because RecyclerView rejects data changes during a bind. For
			// example, with 10 items and row 9 fully visible, 10 >= 10 ends paging. Otherwise
			// onLoadMore fires once when the footer is the position right after the last visible
			// row.
			final LinearLayoutManager layoutManager = (LinearLayoutManager)  recyclerView.getLayoutManager();
			// With no items there is nothing to page past, so the footer bind does nothing.
			if (items.size() == 0) {
				return;
			}

			if(layoutManager.findLastCompletelyVisibleItemPosition()+1 >= items.size())
			{
				hasMore = false;
				loadingMore = true;
				new Handler().postDelayed(new DataSetNotifier(this), 200);
			}
			else
			if (!loadingMore && (layoutManager.findLastVisibleItemPosition() + 1)  == position) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
				loadingMore = true;
			}
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Only position items.size() is the footer, and it exists only while getItemCount counts
		// it.
		if (position == (items.size())) {
			return VIEW_TYPE_FOOTER;
		} else {
			return VIEW_TYPE_ITEM;
		}

	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the data changes.
		return position;
	}

	@Override
	public int getItemCount() {
		if (hasMore) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	private void bindImage(SimpleDraweeView simpleDraweeView, int position) {
		if (simpleDraweeView != null) {
			TeamConversation item = getItem(position);
			if (item != null) {

				if ((item.category != null || item.description != null)) {
					Colleague contact = ColleagueCache.getColleague(item.category);

					if (contact != null) {
						simpleDraweeView.getHierarchy().setPlaceholderImage(
								ChatDataManager
										.avatarForContactSized(context, contact,
												imageSizePx));

					} else if (item.description != null) {
						simpleDraweeView.getHierarchy().setPlaceholderImage(
								ChatDataManager.avatarForInitialSized(context,
										item.description, imageSizePx));
					}
				}

				if (Utility.getPhotoShape(context) == 2) {
					RoundingParams roundingParams = simpleDraweeView.getHierarchy()
							.getRoundingParams();
					if (roundingParams != null) {
						roundingParams.setRoundAsCircle(true);
						simpleDraweeView.getHierarchy().setRoundingParams(
								roundingParams);
					}
				} else {
					RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
					roundingParams.setBorder(context.getResources().getColor(ColorIds.avatar_border), 1.0f);

					roundingParams.setRoundAsCircle(false);
					simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
				}
				
				if (item.note != null && !item.note.isEmpty() && !Utility.isDefaultImage(item.note)) {
					simpleDraweeView.setImageURI(Uri.parse(item.note));
				} else {
					simpleDraweeView.setImageURI(Uri.EMPTY);
				}
			}
		}
	}

	/**
	 * A null argument leaves both lists untouched but still clears loadingMore, re-enabling
	 * onLoadMore. hasMore is left alone and no notify happens here.
	 */
	public void setItems(KeyedVector<TeamConversation> items) {
		if (items != null) {
			if (this.items == null) {
				this.items = new KeyedVector<>();
			}
			this.items.clear();
			this.items.addAll(items);
			allItems.clear();
			allItems.addAll(items);
		}
		loadingMore = false;
	}
	
	@Override
    public Filter getFilter() {
        // Created on first use and reused afterwards, so its lastResultCount and lastConstraint
        // persist between filters.
        return filter == null ? (filter = new SectionFilter(this)) : filter;
	}

}
