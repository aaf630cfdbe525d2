/*
 * Feeds a RecyclerView of notifications held as ContactInfo entries, and appends a footer row
 * while the loading flag is set. Binding an entry fills in the title, relative time, avatar and
 * read state, plus the delete or confirmation controls. Clicks go to separate listener objects
 * that call back into this adapter or its activity. When the footer is attached it asks the
 * LoadMoreListener for more data. When the footer is bound with the last entry fully visible, the
 * adapter clears loading and refreshes 200 ms later, which removes the footer.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;
import unnamed.Colleague;
import unnamed.ContactInfo;

public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Soft reference to the context used for inflating, strings and drawables; the activity is
	 * also held strongly in activity and weakly in activityRef, which the mention links use.
	 */
	final SoftReference<Context> contextRef;
	final Activity activity;

	/**
	 * The caller's list is stored without copying, so additions and removals made here change the
	 * caller's list too.
	 */
	ArrayList<ContactInfo> items;

	private LoadMoreListener loadMoreListener;

	/**
	 * While true, getItemCount adds one footer position after the last entry.
	 */
	boolean loading;
	/**
	 * Set by the remote delete listener; the next footer attach clears it instead of calling
	 * onLoadMore.
	 */
	boolean moreRequested;

	private EmptyRecyclerView recyclerView;
	/**
	 * Type 1 is a notification row and type 2 the loading footer; onCreateViewHolder treats any
	 * type other than 1 as the footer.
	 */
	private final int viewTypeItem = 1;
	private final int viewTypeFooter = 2;
	private WeakReference<Activity> activityRef = null;

	public NotificationAdapter(Activity activity, Context context, ArrayList<ContactInfo> channels, LoadMoreListener loadMoreListener, EmptyRecyclerView recyclerViewGroupChats) {
		contextRef = new SoftReference<>(context);
		this.activity = activity;
		activityRef = new WeakReference<Activity>(activity);
		this.items = channels;
		this.loadMoreListener = loadMoreListener;
		this.recyclerView = recyclerViewGroupChats;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == viewTypeItem) {
			View view = LayoutInflater.from(contextRef.get()).inflate(ResourceIds.notification_item, parent, false);
			viewHolder = new NotificationViewHolder(this, view);
		}else {
			View view = LayoutInflater.from(contextRef.get()).inflate(ResourceIds.notification_footer, parent, false);
		    viewHolder = new FooterViewHolder2(this, view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final int itemViewType = holder.getItemViewType();
		if(itemViewType == viewTypeItem) {
			NotificationViewHolder mHolder = (NotificationViewHolder) holder;
			// The position indexes items directly, which is valid here because the footer, the
			// only extra position, takes the other branch.
			final ContactInfo contactInfo = items.get(position);

			mHolder.deleteView.setVisibility(View.GONE);

			bindTitle(mHolder.titleView, contactInfo);

			bindTime(mHolder.timeView, contactInfo);

			mHolder.iconView.setVisibility(View.GONE);

			bindImage(mHolder.imageView, contactInfo);

			mHolder.itemView.setOnClickListener(new NotificationClickListener(this, contactInfo));

			// Categories "B" and "WA" get the local delete button, which goes through removeItem;
			// every other category, a null one included, gets the remote delete button.
			boolean isRemoteDeletable = contactInfo.category != null && (contactInfo.category.equals("B") || contactInfo.category.equals("WA"));
			//show delete button
			if (!isRemoteDeletable) {
				mHolder.remoteDeleteView.setVisibility(View.VISIBLE);
				mHolder.remoteDeleteView.setOnClickListener(new NotificationRemoteDeleteListener(this, position));
			}else{
				mHolder.remoteDeleteView.setVisibility(View.GONE);
			}


			if(!contactInfo.isRead){
				mHolder.unreadView.setVisibility(View.VISIBLE);
			} else{
				mHolder.unreadView.setVisibility(View.GONE);
			}
			
			//show delete button
			if (isRemoteDeletable) {
				mHolder.deleteView.setVisibility(View.VISIBLE);
				setDeleteClickListener(mHolder.deleteView, contactInfo, position);
			}
			else{
				mHolder.deleteView.setVisibility(View.GONE);
			}

			// The extras map must be present; its "type" entry is cast to String, and only the
			// confirmation type shows the confirmation area.
			String tag = (String) contactInfo.extras.get("type");
			if(tag != null && tag.equals(PrefKeys.CONFIRMATION_NOTIFICATION_TYPE)) {
				// confirmationText must not be null; a non-empty text is shown in place of the
				// accept and decline buttons, and an empty one shows the buttons instead.
				if (!contactInfo.confirmationText.isEmpty()) {// show confirmation text, hide the buttons
					mHolder.confirmationView.setText(contactInfo.confirmationText);
					mHolder.confirmationView.setVisibility(View.VISIBLE);
					mHolder.itemView.findViewById(ViewIds2.confirmation_buttons).setVisibility(View.GONE);
				}else{
					mHolder.confirmationView.setVisibility(View.GONE);
					mHolder.itemView.findViewById(ViewIds2.confirmation_buttons).setVisibility(View.VISIBLE);
					// Both buttons carry the entry as their tag and send their clicks to the
					// activity, which must implement View.OnClickListener or the cast fails.
					mHolder.acceptView.setTag(contactInfo);
					mHolder.declineView.setTag(contactInfo);
					ViewPressEffects.attach(mHolder.acceptView);
					ViewPressEffects.attach(mHolder.declineView);
					mHolder.acceptView.setOnClickListener((View.OnClickListener)activity);
					mHolder.declineView.setOnClickListener((View.OnClickListener)activity);
				}
			}else{
				mHolder.confirmationView.setVisibility(View.GONE);
				mHolder.itemView.findViewById(ViewIds2.confirmation_buttons).setVisibility(View.GONE);
			}
		}else{
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// With no entries there is nothing to compare against, so the footer is left as it is.
			if(items.size() == 0) {
				return;
			}
			final int currentItemIndex = linearLayoutManager.findLastCompletelyVisibleItemPosition();
			// Example: with 20 entries and position 19 the last completely visible one, 19 + 1 >=
			// 20, so loading is cleared and notifyDataSetChanged runs 200 ms later and drops the
			// footer. Posting the refresh keeps it out of the current bind pass.
			if (currentItemIndex + 1 >= items.size()) {
				loading = false;
				new Handler().postDelayed(new NotifyDataSetChangedRunnable2(NotificationAdapter.this), 200);
			}
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if(holder instanceof FooterViewHolder2) {
			if (loadMoreListener != null && !moreRequested) {
				loadMoreListener.onLoadMore();
				return;
			}
			// Reached when moreRequested was set or no listener exists; in both cases this attach
			// consumes the flag without asking for data.
			moreRequested = false;
		}
	}

	@Override
	public int getItemCount() {
		if(loading) {
			return items.size() + 1;
		}else{
			return items.size();
		}
	}

	private void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer sits one past the last entry, for example at position 20 with 20 entries, and
		// exists only while loading.
		if (loading && position == items.size()) {
			return viewTypeFooter;
		} else {
			return viewTypeItem;
		}
	}

	public void addItem(ContactInfo item, int pos) {
		// Inserts at pos and notifies only that position, so the rows after it shift without a
		// full rebind.
		items.add(pos, item);
		notifyItemInserted(pos);
	}

	private void replaceItems(ArrayList<ContactInfo> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	private String bindTitle(final TextView titleView, ContactInfo item) {
		if (item != null) {
			titleView.setText(Html.fromHtml(item.displayText));
			// Mention spans are added after the HTML text is set, using the activity held by the
			// weak reference.
			Utility.linkifyMentions(titleView, activityRef.get(), false);
			return item.category;
		}
		return null;
	}

	private static void bindTime(final TextView timeView, ContactInfo item) {
		if (item != null) {
			// avatarPath holds the timestamp in epoch milliseconds; a value that does not parse,
			// null included, shows the current time instead.
			String time = item.avatarPath;
			long milliseconds;
			try {
				milliseconds = Long.parseLong(time);
			} catch (Exception e) {
				milliseconds = System.currentTimeMillis();
			}
			timeView.setText(DateTimeUtils.getRelativeTime(milliseconds));
		}
	}

	private static void hideView(ImageView deleteView) {
		deleteView.setVisibility(View.GONE);
	}

	private static Colleague findCachedItem(ContactInfo item) {
		if (item != null) {
			return ColleagueCache.getColleague(item.nickname);
		}
		return null;
	}

	private void bindImage(SimpleDraweeView imageView, ContactInfo item) {

		if (item != null) {
			try {
				// An entry without a category is treated as coming from a colleague, and its
				// avatar comes from the colleague cache keyed by nickname.
				if (item.category == null || item.category.isEmpty()) {
					Colleague colleague = ColleagueCache.getColleague(item.nickname);
					if (colleague == null) {
						// On a cache miss a placeholder colleague is built from the entry's
						// nickname, name and email and then cached, so later binds with the same
						// nickname reuse it.
						colleague = new Colleague(item.nickname, item.escapedName);
						colleague.kind = 1;
						colleague.lastName = "";
						colleague.firstName = "";
						colleague.email = item.email;
						colleague.photo = null;
						ColleagueCache.addToCache(colleague);
						// isDeleted marks an email that is a default image; such a colleague gets
						// an empty URI and only the placeholder avatar is shown.
						colleague.isDeleted = Utility.isDefaultImage(colleague.email);
					}
					imageView.setVisibility(View.VISIBLE);
					// Photo shape 2 turns on circular rounding, but only when the hierarchy
					// already has rounding parameters.
					if (Utility.getPhotoShape(contextRef.get()) == 2) {
						RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
						if (roundingParams != null) {
							roundingParams.setRoundAsCircle(true);
							imageView.getHierarchy().setRoundingParams(roundingParams);
						}
					}
					imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));

					if(!colleague.isDeleted ) {
						String email = item.email;
						if (email != null) {
							// Spaces in the image URL are encoded, for example "a b.png" becomes
							// "a%20b.png"; all other characters are passed through unchanged.
							imageView.setImageURI(Uri.parse(email.replaceAll(" ", "%20")));
						}else{
							imageView.setImageURI(Uri.EMPTY);
						}
					}else{
						imageView.setImageURI(Uri.EMPTY);
					}
				}else{
					imageView.setVisibility(View.VISIBLE);
					if (Utility.getPhotoShape(contextRef.get()) == 2) {
						RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
						if (roundingParams != null) {
							roundingParams.setRoundAsCircle(true);
							imageView.getHierarchy().setRoundingParams(roundingParams);
						}
					}
					// An entry with a category gets a placeholder built from escapedName, or the
					// default avatar when that name is null or empty.
					if(item.escapedName != null && !item.escapedName.isEmpty()){
						final Drawable dr = ChatDataManager.avatarForInitial(contextRef.get(), item.escapedName);
						imageView.getHierarchy().setPlaceholderImage(dr);
					}else {
						imageView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.default_avatar));
					}
					String email = item.email;
					if (email != null) {
						// A default image email is not loaded, so the placeholder stays visible.
						if (!Utility.isDefaultImage(email)) {
							imageView.setImageURI(Uri.parse(email.replaceAll(" ", "%20")));
						}else{
							imageView.setImageURI(Uri.EMPTY);
						}
					}else{
						imageView.setImageURI(Uri.EMPTY);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void setDeleteClickListener(ImageView deleteView, ContactInfo channelInfo, int pos) {
		deleteView.setOnClickListener(new NotificationDeleteListener(this, channelInfo, pos));
	}

	final void removeItem(ContactInfo channelInfo, int pos) {
		// A null entry leaves the list untouched.
		if(channelInfo == null) {
			return;
		}
		// The entry is moved to ChatDataManager's hidden channels before it leaves the list; pos
		// is the position captured when the row was bound.
		ChatDataManager.getInstance().moveChannelToHidden(channelInfo);
		items.remove(pos);
		notifyItemRemoved(pos);
		notifyItemRangeChanged(pos, getItemCount());
		notifyDataSetChanged();
		// If no hidden channels remain afterwards, the presence handler is halted when one exists.
		if(ChatDataManager.hiddenChannels == null || ChatDataManager.hiddenChannels.isEmpty()){
			if(ChatDataManager.channelsList != null && ChatDataManager.channelsList.isEmpty()){
				
			}
			if(ChatDataManager.presenceHandler != null)
				ChatDataManager.presenceHandler.onHalt();
		}
	}
}
