/*
 * RecyclerView adapter that shows PostViewOld's host.posts as post cards, with an optional footer
 * row after the last post. The position equal to the list size is the footer (type 2) and every
 * other position is a post (type 1); showFooter decides whether that extra position is counted.
 * Binding the footer drives paging: it either hides the footer once the whole list fits on screen
 * or asks the host, as LoadMoreListener, for more posts. Filtering goes through a lazily created
 * PostFilter2, which replaces host.posts.
 */
package com.ms.engage.ui;

import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.LayoutIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;

import unnamed.Announcement;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;

final class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
	/**
	 * When true, getItemCount adds one footer position. It is set from whether posts exist, and it
	 * is cleared by the filter and by the footer bind once the list fits on screen.
	 */
	boolean showFooter = false;
	final LayoutInflater inflater;
	private PostFilter2 filter;
	private final LoadMoreListener loadMoreListener;
	/**
	 * Set true when a footer bind requests more posts or hides the footer; clearLoading resets it.
	 */
	public boolean loading;

	final PostViewOld host;

	private void clearLoading() {
		loading = false;
	}

	public PostListAdapter(PostViewOld host) {
		this.host = host;

		inflater = host.getLayoutInflater();
		loadMoreListener = this.host;
		loading = false;
		// A footer is shown at first only when the host already has posts; host.posts must be
		// non-null at this point.
		showFooter = host.posts.size() > 0;
	}

	public final void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	private Announcement getItem(int position) {
		return host.posts.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Type 1 inflates a post card; any other type gets a footer holder.
		if (viewType == 1) return new PostViewHolder2(this, inflater.inflate(LayoutIds.pulse_grid_layout, parent, false));

		return new FooterViewHolder3(this, inflater.inflate(LayoutIds.footer_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder.getItemViewType() == 1) {
			final Announcement announcementRow = host.posts.get(position);
			final PostViewHolder2 viewHolder = (PostViewHolder2) holder;
			viewHolder.title.setText(announcementRow.title);
			if (announcementRow.createdAt != null) {
				// createdAt must hold a decimal number string, or parseLong throws; the word "ago"
				// is removed from the relative time text.
				viewHolder.time.setText(DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(announcementRow.createdAt), true).replace("ago", ""));
			}
			if (announcementRow.senderName != null) {

				// Shows the sender name, followed by " in " and the conversation that
				// ConversationCache2 finds for conversationId when it has one; the lookup runs
				// twice.
				if (ConversationCache2.findConversation(announcementRow.conversationId + "") != null) viewHolder.location.setText(String.format("%s in %s", announcementRow.senderName, ConversationCache2.findConversation(announcementRow.conversationId + "")));
				else
					viewHolder.location.setText(announcementRow.senderName);
			} else {
				// Without a sender name, the author name fills the same line in the same way.
				if (ConversationCache2.findConversation(announcementRow.conversationId + "") != null) viewHolder.location.setText(String.format("%s in %s", announcementRow.authorName, ConversationCache2.findConversation(announcementRow.conversationId + "")));
				else
					viewHolder.location.setText(announcementRow.authorName);
			}

			// A blank or whitespace-only body hides the description. A null body leaves its
			// visibility as it was, because the else belongs to the inner if.
			if (announcementRow.strippedBody != null) if (announcementRow.strippedBody.trim().length() != 0) { viewHolder.description.setText(announcementRow.strippedBody.trim()); viewHolder.description.setVisibility(View.VISIBLE); }
			else
				viewHolder.description.setVisibility(View.GONE);
			// indicatorOne marks either kind of announcement; indicatorTwo below marks company or
			// department must-read posts.
			if (announcementRow.isAnnouncement || announcementRow.isCompanyAnnouncement) viewHolder.indicatorOne.setVisibility(View.VISIBLE);
			else
				viewHolder.indicatorOne.setVisibility(View.GONE);

			if (announcementRow.isCompanyMustRead || announcementRow.isDepartmentMustRead) viewHolder.indicatorTwo.setVisibility(View.VISIBLE);
			else
				viewHolder.indicatorTwo.setVisibility(View.GONE);

			final SimpleDraweeView image = viewHolder.image;
			if (image != null && announcementRow != null) {
				Colleague contact = null;
				// Picks the avatar source: with no sender id and no sender name the author is
				// used, otherwise the sender. A colleague found in ColleagueCache by id gives a
				// contact avatar, a name alone gives an initials avatar, and with neither the
				// placeholder stays as it was.
				if (announcementRow.senderId == null && announcementRow.senderName == null) {

					if (announcementRow.authorId != null || announcementRow.authorName != null) {
						if (announcementRow.authorId != null) {
							ColleagueCache.getInstance();
							contact = ColleagueCache.colleagueMap.get(announcementRow.authorId);
						}

						if (contact != null) {
							image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(host, contact, host.textSizeSp));

						}
						else if (announcementRow.authorName != null) {
							image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitialSized(host, announcementRow.authorName, host.textSizeSp));

						}
					}

				}
				else {
					if (announcementRow.senderId != null) {
						ColleagueCache.getInstance();
						contact = ColleagueCache.colleagueMap.get(announcementRow.senderId);
					}

					if (contact != null) {
						image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(host, contact, host.textSizeSp));

					}
					else if (announcementRow.senderName != null) {
						image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitialSized(host, announcementRow.senderName, host.textSizeSp));
					}
				}
				// The avatar is drawn as a bordered circle; setRoundAsCircle takes precedence over
				// the corner radius.
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
				roundingParams.setBorder(ColorIds.avatar_border, 1.0f);
				roundingParams.setRoundAsCircle(true);
				image.getHierarchy().setRoundingParams(roundingParams);

				// A null, empty or default image URL loads Uri.EMPTY, which clears any image left
				// in a recycled row and leaves the placeholder avatar showing.
				if (announcementRow.imageUrl != null && !announcementRow.imageUrl.isEmpty() && !Utility.isDefaultImage(announcementRow.imageUrl)) image.setImageURI(Uri.parse(announcementRow.imageUrl));
				else
					image.setImageURI(Uri.EMPTY);

			}

			return;
		}

		// Footer binding from here on; it assumes the list uses a LinearLayoutManager.
		LinearLayoutManager layoutManager = (LinearLayoutManager) host.recyclerView.getLayoutManager();
		Log.e("last Visible item ", (layoutManager.findLastVisibleItemPosition() + 1) + "");
		Log.e("position ", String.valueOf(position));
		// With no posts, binding the footer does nothing.
		if (host.posts.size() == 0) return;

		// When the last fully visible item reaches the end of the posts, the whole list fits, so
		// the footer is hidden. Example: with 4 posts and the last fully visible index at 3, 3+1
		// >= 4 hides it. The refresh is posted 200 ms later because RecyclerView rejects
		// notifyDataSetChanged while it is binding.
		if (layoutManager.findLastCompletelyVisibleItemPosition() + 1 >= host.posts.size()) {
			showFooter = false;
			loading = true;
			new Handler().postDelayed(new NotifyDataChangedTask(this), 200);
			return;
		}

		// Otherwise more posts are requested only when the footer sits right after the last
		// visible item. Example: last visible index 9 and footer position 10.
		if (layoutManager.findLastVisibleItemPosition() + 1 == position) {

			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
			loading = true;
		}

	}



	@Override
	public int getItemViewType(int position) {
		// The footer sits at the index equal to the post count, one past the last post.
		return (position == host.posts.size()) ? 2 : 1;
	}

	@Override
	public int getItemCount() {
		return (showFooter) ? host.posts.size() + 1 : host.posts.size();
	}

	/**
	 * Applies the same avatar and image rules as onBindViewHolder to the post at position; a null
	 * post is skipped.
	 */
	private void bindImage(final SimpleDraweeView image, int position) {

		if (image != null) {
			Announcement defaultAnnouncementDao = host.posts.get(position);
			if (defaultAnnouncementDao != null) {


				Colleague contact = null;
				if (defaultAnnouncementDao.senderId == null && defaultAnnouncementDao.senderName == null) {

					if (defaultAnnouncementDao.authorId != null || defaultAnnouncementDao.authorName != null) {
						if (defaultAnnouncementDao.authorId != null) {
							ColleagueCache.getInstance();
							contact = ColleagueCache.colleagueMap.get(defaultAnnouncementDao.authorId);
						}

						if (contact != null) {
							image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(host, contact, host.textSizeSp));

						}
						else if (defaultAnnouncementDao.authorName != null) {
							image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitialSized(host, defaultAnnouncementDao.authorName, host.textSizeSp));
						}
					}

				}
				else {
					if (defaultAnnouncementDao.senderId != null) {
						ColleagueCache.getInstance();
						contact = ColleagueCache.colleagueMap.get(defaultAnnouncementDao.senderId);
					}

					if (contact != null) {
						image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(host, contact, host.textSizeSp));

					}
					else if (defaultAnnouncementDao.senderName != null) {
						image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitialSized(host, defaultAnnouncementDao.senderName, host.textSizeSp));
					}
				}
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
				roundingParams.setBorder(ColorIds.avatar_border, 1.0f);
				roundingParams.setRoundAsCircle(true);
				image.getHierarchy().setRoundingParams(roundingParams);

				if (defaultAnnouncementDao.imageUrl != null && !defaultAnnouncementDao.imageUrl.isEmpty() && !Utility.isDefaultImage(defaultAnnouncementDao.imageUrl)) image.setImageURI(Uri.parse(defaultAnnouncementDao.imageUrl));
				else
					image.setImageURI(Uri.EMPTY);
			}
		}
	}

	/**
	 * Replaces the contents of host.posts in place, creating the list if it is null, so the same
	 * list object is kept. A null argument changes nothing. The footer shows only when posts
	 * remain, and the adapter is not notified here.
	 */
	public void setItems(final ArrayList<Announcement> list) {
		if (list != null) {
			if(host.posts == null) {
				host.posts = new ArrayList<Announcement>();
			}
			host.posts.clear();
			host.posts.addAll(list);
			showFooter = host.posts.size() > 0;
		}
	}

	@Override
	public Filter getFilter() {
		// Created once and then reused, so the filter's snapshot and last query persist between
		// searches.
		if (filter == null) {
			filter = new PostFilter2(this);
		}
		return filter;

	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}
}
