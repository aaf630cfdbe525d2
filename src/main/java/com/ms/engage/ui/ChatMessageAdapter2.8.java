package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.Folder;
import unnamed.ImageInfo2;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.ThumbnailItem;
import unnamed.UpdateCallback;

/**
 * Binds ChatMessage rows into cards and also serves as the image, load and update callback. Each
 * callback only updates model fields and then asks for a refresh through the handler; none of them
 * touch row views directly.
 */
public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadCallback, UpdateCallback, ImageLoadCallback {

	protected static final String TAG;
	protected Activity activity;
	protected Context context;
	protected LoadCallback callback;
	protected Handler handler;
	Drawable placeholderDrawable = null;

	protected Folder conversation;
	boolean selectionMode = false;
	boolean actionsEnabled = false;
	private boolean autoPlayEnabled = false;
	/**
	 * ArrayList<ChatMessage> to hold list of ChatMessage
	 */
	ArrayList<ChatMessage> engageMessages;
	/**
	 * Holds instance of EmptyRecyclerView
	 */
	EmptyRecyclerView recyclerView;
	private String labelText = "";
	protected View.OnClickListener clickListener;
	public HashMap cache;
	protected int avatarSize;

	/**
	 * The label depends only on conversation.readOnly, so call this again whenever that flag
	 * changes.
	 */
	public final void updateLabelText(){
		if (conversation.readOnly){
			labelText = Engage.readOnlyLabel;
		}else{
			labelText = Engage.defaultLabel;
		}
	}

	/**
	 * This only stores the flag. Nothing is redrawn until the caller refreshes the list.
	 */
	public final void setSelectionMode(boolean selectionMode){
		this.selectionMode = selectionMode;
	}

	public final void setCollapsed(boolean actionsEnabled){
		this.actionsEnabled = actionsEnabled;
	}

	/**
	 * This empties the list without notifying the adapter. The caller must send a data-change
	 * notification before the next layout, or the RecyclerView will ask for positions that no
	 * longer exist.
	 */
	public final void clearItems(){
		engageMessages.clear();
	}

	public final void setLoading(boolean autoPlayEnabled){
		this.autoPlayEnabled = autoPlayEnabled;
	}

	@Override
	public final void onImageLoaded(ImageInfo2 info, Drawable photo) {
		// Only loads reported with state -1 are handled here; every other state is ignored.
		if (info == null || info.state != -1)
			return;

		// While the colleague cache holds any entries, info.url is treated as a colleague id. This
		// branch always returns, so the folder lookup below runs only when that cache is null or
		// empty.
		if (ColleagueCache.getInstance().allColleagues != null && ColleagueCache.getInstance().allColleagues.size() > 0
				&& info != null && info.url != null) {
			Colleague colleague = ColleagueCache.getInstance().getColleague(info.url);
			if (colleague != null) {
				colleague.photo = photo;
				// The current user's photo is copied into the pending intent data too, so that
				// data shows the new photo as well.
				if (colleague.name.equals(Engage.currentUserId) && Engage.pendingIntentData != null)
					Engage.pendingIntentData.photo = photo;
				scheduleRefresh();
			}
			return;
		}

		if (info == null || info.localPath == null){
			return;
		}
		// Folders are looked up by info.localPath, not by url. Read-only folders keep their
		// existing icon.
		Folder folder = ConversationCache.getInstance().conversationsById.get(info.localPath);
		if (folder != null && !folder.readOnly){
			((ThumbnailItem) folder).icon = photo;
			scheduleRefresh();
		}

	}

	@Override
	public final void onImageError(ImageInfo2 info, String filePath) {

		// Only errors with state -100 are handled. For those, the file at filePath is decoded
		// locally into a thumbnail.
		if (info == null || info.state != -100)
			return;

		final DocumentItem item = (DocumentItem) DocumentCache.itemsById.get(info.url);
		if (item == null || filePath == null)
			return;

		// The file is decoded at roughly avatarSize on each side and then center-cropped to
		// exactly avatarSize by avatarSize. For example, with avatarSize 96, a landscape image is
		// trimmed at the left and right to give a 96 by 96 square.
		Bitmap thumb = MediaFileUtils.decodeSampledFile(filePath, avatarSize, avatarSize);
		if (thumb != null){
			Bitmap cropped = MediaFileUtils.centerCropBitmap(thumb, avatarSize, avatarSize);
			item.icon = new BitmapDrawable(this.context.getResources(), cropped);
			// The source bitmap is recycled only after cropping, because the crop reads from it.
			thumb.recycle();
			scheduleRefresh();
		}
	}

	@Override
	public final void onUpdate(Object sender, Object valueObject) {

		// The sender must be an ImageRequest2 whose message attachment is a ChatMessage.
		// valueObject must be a non-null Integer, or the unboxing throws.
		ImageRequest2 imageSender = (ImageRequest2) sender;
		final ChatMessage msgItem = (ChatMessage) imageSender.transaction.getMessage().attachment;
		final int value = (int) valueObject;
		// Page index is reset to 1 on every update. The request is kept on the message so later
		// binds can reach it.
		msgItem.mediaInfo.pageIndex = 1;
		msgItem.mode = value;
		msgItem.sender = imageSender;

		sendRefreshMessage2();

	}

	/**
	 * Refreshes go through the handler, so they run on the thread that owns the handler's looper,
	 * not on the caller's thread.
	 */
	private void sendRefreshMessage2(){
		final Message msg = handler.obtainMessage(2, -132, -132);
		handler.sendMessage(msg);
	}

	private void sendSelectMessage(ChatMessage item){
		// The item is resolved again by name in the conversation, so the message carries the
		// conversation's own instance. That instance is null if the name is not found.
		final Message msg = handler.obtainMessage(2, -214, -214, (ChatMessage) conversation.findItem(item.name));
		handler.sendMessage(msg);
	}

	@Override
	public final void resetModes() {

		sendRefreshMessage2();
	}

	/**
	 * Rows are reused by the RecyclerView, so every branch below must set visibility, text and
	 * drawables explicitly. Otherwise a recycled row keeps whatever the previous message set.
	 */
	private void bindCardLayout(ChatMessage item, LinearLayout cardDetails,
								TextView content, LinearLayout footer, final TextView timestamp, TextView permalinkView, TextView messageDate) {

		footer.setTag(item.name);

		// A card is shown only when kind is non-zero and flags2 is 2 or 3. Every other message
		// hides the card and footer.
		if (item.kind != 0 && (item.flags2 == 2 || item.flags2 == 3)){
			cardDetails.setVisibility(View.VISIBLE);

			if (conversation.readOnly) {
				footer.setOnClickListener(clickListener);
				// This guard stops a message with count 0 and rank 0 from reaching the "all"
				// branch. Without it, 0 == 0 would show it as completed by all.
				if (item.count != 0 || conversation.rank != 0){
					if (footer.getVisibility() != View.VISIBLE)
						footer.setVisibility(View.VISIBLE);

					if (content.getVisibility() != View.VISIBLE)
						content.setVisibility(View.VISIBLE);

					TextView viewText = content;
					if (item.kind == 3){
						messageDate.setVisibility(View.GONE);
						if (item.count == conversation.rank){
							// voted for all
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
							viewText.setSelected(true);
							viewText.setText(context.getString(StringIds.completedByAll));
							timestamp.setText(context.getString(StringIds.respondedSubtitle));
							timestamp.setVisibility(View.VISIBLE);
						}else if (item.count > 0){
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.votePendingIcon, 0, 0);
							viewText.setSelected(false);
							// Progress is shown as count out of rank. For example, count 2 and
							// rank 5 display "2/5".
							viewText.setText(item.count + "/" + conversation.rank);
							timestamp.setText(context.getString(StringIds.awaitingSubtitle));
						}else{
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
							viewText.setSelected(false);
							viewText.setText(item.count + "/" + conversation.rank);
							timestamp.setText(context.getString(StringIds.awaitingSubtitle));
						}
						timestamp.setVisibility(View.VISIBLE);

					}else if (item.kind == 1){
						cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						// The drawables are cleared first, so a recycled row does not keep the
						// previous row's icon when no branch below sets one.
						content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						if (item.count == conversation.rank){
							// all have approved
							content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.approvedIcon, 0, 0);
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByAll));
						}else if (item.count > 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
						}else if (item.timestamp != 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.requestedLabel));
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
						}
						timestamp.setVisibility(View.GONE);

					}else if (item.kind == 5){
						cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						viewText = content;
						// The pending icon is set first. It is replaced only when everyone has
						// acknowledged, because the later setCompoundDrawables call overrides the
						// earlier one.
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
						viewText.setSelected(true);
						if (item.count == conversation.rank){
							// acknowledged by all
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByAll));
						}else if (item.count > 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
						}else if (item.timestamp != 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.requestedLabel));
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
						}
						timestamp.setVisibility(View.GONE);
					}
				}else{
					content.setVisibility(View.GONE);
				}
			}else{

				if (footer.getVisibility() != View.VISIBLE)
					footer.setVisibility(View.VISIBLE);

				// In a conversation that is not read-only there is a single counterpart, so
				// progress is shown out of 1. For example, count 0 shows "0/1".
				if (item.kind == 3){
					messageDate.setVisibility(View.GONE);
					footer.setOnClickListener(clickListener);

					timestamp.setVisibility(View.VISIBLE);
					content.setVisibility(View.VISIBLE);
					content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
					if (item.count != 0){
						content.setSelected(true);
						// The first word of name2 is shown only when the current user sent the
						// message; otherwise the generic other-participant label is used.
						content.setText(context.getString(StringIds.completedByPrefix) + (item.senderId.equals(Engage.currentUserId) ? Utility.firstWordOf(conversation.name2) : context.getString(StringIds.otherParticipantLabel)));
						timestamp.setText(context.getString(StringIds.respondedSubtitle));
						timestamp.setVisibility(View.VISIBLE);
					}else{
						timestamp.setText(context.getString(StringIds.notRespondedSubtitle));
						content.setSelected(false);
						timestamp.setVisibility(View.VISIBLE);
						content.setText(item.count + "/1");
					}
				}else if (item.kind == 1){
					footer.setOnClickListener(null);
					cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					timestamp.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (item.count != 0){
						if (item.sentTime != 0){
							content.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						content.setSelected(false);
						// With flags2 2 the numeric timestamp is shown. With flags2 3 the date is
						// parsed from timestampText instead.
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								content.setText(context.getString(StringIds.requestedLabel));
								messageDate.setVisibility(View.VISIBLE);
								messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								content.setText(context.getString(StringIds.scheduledLabel));
								messageDate.setVisibility(View.VISIBLE);
								// timestampText must hold a base-10 long. Any other non-empty text
								// throws NumberFormatException while binding.
								messageDate.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}

				}else if (item.kind == 5){
					footer.setOnClickListener(null);
					cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					timestamp.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
					if (item.count != 0){
						if (item.sentTime != 0){
							content.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						content.setSelected(false);
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								content.setText(context.getString(StringIds.requestedLabel));
								messageDate.setVisibility(View.VISIBLE);
								messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								content.setText(context.getString(StringIds.scheduledLabel));
								messageDate.setVisibility(View.VISIBLE);
								messageDate.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}
				}
			}
		}else{
			messageDate.setVisibility(View.GONE);

			footer.setOnClickListener(null);

			// The width is reset to MATCH_PARENT even while the card is hidden, so the next bind
			// starts from a known width.
			cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

			cardDetails.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
		}

		// The footer is bound only for kind 3, and never for layoutType 13 or 14.
		if (item.kind == 3 && item.layoutType != 14 && item.layoutType != 13) {
			bindFooter(item, cardDetails, permalinkView, timestamp);
		}
	}

	/**
	 * This applies the same state rules as bindCardLayout, mapped onto the holder's views.
	 * textView starts hidden, and only branches that show a date make it visible again.
	 */
	private void bindViewHolder(ChatMessage item, final ContactItemViewHolder holder) {

		holder.textView.setVisibility(View.GONE);
		holder.layoutA.setTag(item.name);

		if (item.kind != 0 && (item.flags2 == 2 || item.flags2 == 3)){
			holder.layoutB.setVisibility(View.VISIBLE);

			if (conversation.readOnly) {
				holder.layoutA.setOnClickListener(clickListener);
				holder.layoutA.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.VISIBLE);

				if (item.kind == 3){
					holder.textView.setVisibility(View.GONE);
					holder.layoutE.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					TextView viewText = holder.dateView;
					// Unlike bindCardLayout, there is no count-or-rank guard here, so count 0 with
					// rank 0 falls into this branch.
					if (item.count == conversation.rank){
						// voted for all
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
						viewText.setSelected(true);
						viewText.setText(context.getString(StringIds.completedByAll));
						holder.timeView.setText(context.getString(StringIds.respondedSubtitle));
						holder.timeView.setVisibility(View.VISIBLE);
					}else if (item.count > 0){
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.votePendingIcon, 0, 0);
						viewText.setSelected(false);
						viewText.setText(item.count + "/" + conversation.rank);
						holder.timeView.setText(context.getString(StringIds.awaitingSubtitle));
					}else{
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
						viewText.setSelected(false);
						viewText.setText(item.count + "/" + conversation.rank);
						holder.timeView.setText(context.getString(StringIds.awaitingSubtitle));
					}
					holder.timeView.setVisibility(View.VISIBLE);

				}else if (item.kind == 1){
					holder.layoutE.setVisibility(View.VISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					TextView viewText = holder.dateView;
					viewText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (item.count == conversation.rank){
						// all have approved
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByAll));
					}else if (item.count > 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
					}else if (item.timestamp != 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.requestedLabel));
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
					}
					holder.timeView.setVisibility(View.GONE);

				}else if (item.kind == 5){
					holder.layoutE.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					TextView viewText = holder.dateView;
					viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
					viewText.setSelected(true);
					if (item.count == conversation.rank){
						// acknowledged by all
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByAll));
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
					}else if (item.count > 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
					}else if (item.timestamp != 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.requestedLabel));
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
					}
					holder.timeView.setVisibility(View.GONE);
				}
			}else{
				holder.layoutA.setVisibility(View.VISIBLE);
				if (item.kind == 3){
					holder.layoutA.setOnClickListener(clickListener);
					holder.textView.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutE.setVisibility(View.GONE);
					holder.timeView.setVisibility(View.VISIBLE);
					holder.dateView.setVisibility(View.VISIBLE);

					holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
					if (item.count != 0){
						holder.dateView.setSelected(true);
						holder.dateView.setText(context.getString(StringIds.completedByPrefix) + (item.senderId.equals(Engage.currentUserId) ? Utility.firstWordOf(conversation.name2) : context.getString(StringIds.otherParticipantLabel)));
						holder.timeView.setText(context.getString(StringIds.respondedSubtitle));
						holder.timeView.setVisibility(View.VISIBLE);
					}else{
						holder.timeView.setText(context.getString(StringIds.notRespondedSubtitle));
						holder.dateView.setSelected(false);
						holder.timeView.setVisibility(View.VISIBLE);
						holder.dateView.setText(item.count + "/1");
					}
				}else if (item.kind == 1){
					holder.layoutA.setOnClickListener(null);
					holder.layoutE.setVisibility(View.VISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					holder.timeView.setVisibility(View.GONE);
					holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (item.count != 0){
						if (item.sentTime != 0){
							holder.dateView.setVisibility(View.VISIBLE);
							holder.dateView.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							holder.textView.setVisibility(View.VISIBLE);
							holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.requestedLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.scheduledLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}

				}else if (item.kind == 5){
					holder.layoutA.setOnClickListener(null);
					holder.layoutE.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					holder.timeView.setVisibility(View.GONE);
					holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
					holder.dateView.setSelected(true);
					if (item.count != 0){
						if (item.sentTime != 0){
							holder.dateView.setVisibility(View.VISIBLE);
							holder.dateView.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
							holder.textView.setVisibility(View.VISIBLE);
							holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.requestedLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.scheduledLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}
				}
			}
		}else{
			holder.textView.setVisibility(View.GONE);

			// Even when the card is hidden, layoutE stays visible for kind 1.
			if (item.kind == 1){
				holder.layoutE.setVisibility(View.VISIBLE);
			}else{
				holder.layoutE.setVisibility(View.GONE);
			}
			holder.layoutD.setVisibility(View.GONE);
			holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.layoutB.setVisibility(View.GONE);
			holder.layoutA.setVisibility(View.GONE);
		}

		if (item.kind == 3 && item.layoutType != 14 && item.layoutType != 13)
			bindFooter(item, holder.layoutB, holder.titleView, holder.timeView);
	}

	/**
	 * Corners are rounded to 12 dp only on Lollipop and later. Older versions get square corners.
	 */
	private void applyCardRadius(CardView cardView) {
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT )
			cardView.setRadius(UiUtils.dpToPixels(context, 12.0F));
		else
			cardView.setRadius(0);
	}

	@Override
	public final void onStatus(String tag) {
		sendRefreshMessage2();
	}
}
