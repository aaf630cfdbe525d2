package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.util.HashMap;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.DownloadCallback;
import unnamed.Folder;
import unnamed.ImageLoadCallback;
import unnamed.UpdateCallback;

/**
 * Adapter for the chat message list. It binds image, video, document and acknowledgement rows and
 * reports taps back through handlers that hold this adapter.
 */
public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DownloadCallback, UpdateCallback, ImageLoadCallback{
	private StringCallback animationHelper;
	private boolean dimmed;
	EmptyRecyclerView recyclerView;
	LinearLayoutManager layoutManager;

	protected View.OnClickListener clickListener;
	public HashMap cache;
	protected Context context;
	protected Activity activity;
	protected Folder conversation;
	protected static final String TAG;

	/**
	 * Shows the load-more footer. Its label and listener depend on whether the compose screen is
	 * scrolled to the bottom.
	 */
	private void bindLoadMoreHolder(FooterViewHolder vh) {
		vh.footerLayout.setVisibility(View.VISIBLE);
		vh.footerLayout.setVisibility(View.VISIBLE);
		vh.footerButton.setVisibility(View.VISIBLE);

		// activity must be a MAComposeScreen, or this cast throws. The footer button acts only
		// when that screen is at the bottom. Otherwise its listener is cleared so a tap does
		// nothing.
		if(((MAComposeScreen)activity).isAtBottom){
			vh.footerButton.setText(context.getString(StringIds.aYj));
			vh.footerButton.setOnClickListener(clickListener);
		}else{
			vh.footerButton.setText(context.getString(StringIds.aYn));
			vh.footerButton.setOnClickListener(null);
		}
	}


	//assign data to Image Type
	private void bindImageMessage(GridItemHolder vh, ChatMessage message){
		applyCardRadius(vh.cardView);

		vh.rootView.setTag(message);
		vh.rootView.setVisibility(View.VISIBLE);

		updateLayoutVisibility(message, (ViewGroup) vh.rootView, vh.checkBox);

		// With no colleagueId, null is passed on to loadImage instead of querying the cache.
		Colleague colleague = message.colleagueId != null ? ColleagueCache.getInstance().getColleague(message.colleagueId) : null;

		loadImage(message, vh.imageView2, colleague);

		bindSenderName(vh.timeView, message);

		setFormattedTime(vh.badgeView, message.timestamp);
		vh.subtitleView.setText(Html.fromHtml(context.getString(StringIds.bAJ)));

		// The tag ends up holding the message object, whose toString() equals message.toString(),
		// so a match means this view already shows this message and the Fresco controller is not
		// rebuilt or reloaded.
		if (vh.imageView1.getTag() == null || !vh.imageView1.getTag().toString().equalsIgnoreCase(message.toString())){

			GenericDraweeHierarchy hierarchy = vh.imageView1.getHierarchy();
			hierarchy.setProgressBarImage(ViewIds.jp);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(message.toString())
					.setAutoPlayAnimations(true)
					.setRetainImageOnFailure( true )
					.build();
			vh.imageView1.setHierarchy(hierarchy);
			vh.imageView1.setController(controller);
			vh.imageView1.setTag(message.toString());
			vh.imageView1.setTag(message);
			vh.imageView1.setOnClickListener(new ItemClickHandler(ChatMessageAdapter2.this,message));
		}

		// These handlers do not depend on the message, so they are set on every bind, not only
		// when the image is rebuilt.
		vh.imageView1.setOnLongClickListener(	new ItemLongClickHandler(ChatMessageAdapter2.this));

		vh.imageView1.setOnTouchListener(new ItemTouchHandler(ChatMessageAdapter2.this));

		vh.imageView1.setVisibility(View.VISIBLE);

	}


	/**
	 * Binds a message whose preview is loaded into the thumbnail view.
	 */
	private void bindVideoMessage(AvatarItemViewHolder vh, ChatMessage message){

		applyCardRadius(vh.cardView);

		vh.rootView.setVisibility(View.VISIBLE);
		vh.rootView.setTag(message);
		
		updateLayoutVisibility(message, (ViewGroup) vh.rootView, vh.layoutB);

		setFormattedTime(vh.titleView, message.timestamp);

		updateTextVisibility(message, vh.imageView, vh.layoutA, vh.cardView);
		vh.textView.setText(Html.fromHtml(context.getString(StringIds.bAJ)));


		// This compares by reference, so another ChatMessage instance with the same content still
		// rebuilds the controller and reloads the preview.
		if(vh.avatarView.getTag() == null || (ChatMessage)vh.avatarView.getTag() != message){

			GenericDraweeHierarchy hierarchy = vh.avatarView.getHierarchy();
			hierarchy.setProgressBarImage(ViewIds.jp);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(message.toString())
					.setAutoPlayAnimations(true)
					.setRetainImageOnFailure( true )
					.build();
			vh.avatarView.setHierarchy(hierarchy);
			vh.avatarView.setController(controller);
			vh.avatarView.setTag(message);

			vh.avatarView.setOnClickListener(new ItemSelectClickHandler(this,message));
		}

		vh.avatarView.setOnLongClickListener(new ItemSelectLongClickHandler(ChatMessageAdapter2.this));

		vh.avatarView.setOnTouchListener(new ItemSelectTouchHandler(ChatMessageAdapter2.this));

		vh.avatarView.setVisibility(View.VISIBLE);

	}

	/**
	 * Opens the image page for msg, passing msg.toString() as the image URL.
	 */
	protected final void openImageViewer(ChatMessage msg) {
		// The first visible row is stored on the compose screen before the viewer opens, so the
		// position is still there after returning.
		if((recyclerView!=null)) {
			layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			((MAComposeScreen)activity).firstVisiblePosition=layoutManager.findFirstVisibleItemPosition();
		}

		Intent intent = MAComposeScreen.createImagePageIntent(context);
		intent.putExtra("name", "");
		intent.putExtra("image_url", msg.toString());
		intent.putExtra("fromChat", true);

		// activityRef may be null or its referent already cleared. Both are checked before
		// refreshPending is set.
		if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
			BaseActivity.activityRef.get().refreshPending = true;
		}
		context.startActivity(intent);
	}

	/**
	 * Sets caption, text line limit and container visibility from message.state. State 3 shows the
	 * caption with 2 lines. Every other state hides it and allows 3 lines.
	 */
	private void updateTextVisibility(ChatMessage message, TextView caption, TextView text,
			View container) {

		String serverLink = Utility.sanitizeUrl(message.toString());

		if (message.state == 3) {
			caption.setVisibility(View.VISIBLE);
			caption.setText(context.getString(StringIds.bu));
			text.setMaxLines(2);

			// An empty or null sanitized link, or mediaKind 16, hides the container even in state
			// 3.
			if ((serverLink==null||serverLink.length()==0)||message.mediaKind==16) {
				container.setVisibility(View.GONE);
			}else{
				container.setVisibility(View.VISIBLE);
			}
		} else {
			caption.setVisibility(View.GONE);
			text.setMaxLines(3);
			container.setVisibility(View.GONE);
		}
	}


	/**
	 * Like updateTextVisibility, but also honours showDetails and treats state 1 and state 0
	 * separately.
	 */
	private void updateDocumentLayout(ChatMessage message, TextView caption, TextView text, View imageView, LinearLayout textContainer){
		String serverLink = Utility.sanitizeUrl(message.toString());

		// With details off or state 0, the caption and image are hidden and the text gets 3 lines.
		// Nothing after this applies.
		if (!message.showDetails || message.state == 0) {
			caption.setVisibility(View.GONE);
			text.setMaxLines(3);
			imageView.setVisibility(View.GONE);
			return;
		}

		text.setMaxLines(2);
		if (message.state == 3) {
			caption.setVisibility(View.VISIBLE);
			caption.setText(context.getString(StringIds.bw));

			arrangeCaptionLayout(message, textContainer,
					text, caption);

			if ((serverLink==null||serverLink.length()==0)||message.mediaKind==16) {
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setVisibility(View.VISIBLE);

			}
		} else if (message.state == 1) {
			// In state 1 the text container spans the full row, because the caption and image
			// beside it are hidden.
			textContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

			caption.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		} else {
			caption.setVisibility(View.GONE);
			text.setMaxLines(3);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the acknowledgement button. States 3, 1 and 5 each get their own click handler and
	 * label.
	 */
	private void bindAckStatus(MessageViewHolder vh,
			ChatMessage item) {

		// A recycled holder may still be animating or visible from an earlier item, so both are
		// reset before the new state is applied.
		vh.ackIndicator.stopAnimation();
		vh.ackIndicator.setVisibility(View.INVISIBLE);
		vh.ackButton.setTag(item);
		new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.state);
		new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.caption);
		if (item.state == 3 ){

			vh.ackIcon.setVisibility(View.GONE);
			vh.ackButton.setOnClickListener(new ItemDownloadClickHandler(ChatMessageAdapter2.this, item, vh));
			vh.ackLabel.setText(context.getString(StringIds.bw));
		} else if(item.state == 1){
			vh.ackIcon.setVisibility(View.GONE);
				vh.ackButton.setOnClickListener(new ItemOpenClickHandler(ChatMessageAdapter2.this, item, vh));
			vh.ackLabel.setText(context.getString(StringIds.bfB));
		}
		else if(item.state == 5){
			vh.ackIcon.setVisibility(View.GONE);
			vh.ackButton.setOnClickListener(new ItemPreviewClickHandler(ChatMessageAdapter2.this, item, vh));
			vh.ackLabel.setText(context.getString(StringIds.bfB));
		}

		vh.ackButton.setOnLongClickListener(new ItemContextLongClickHandler(ChatMessageAdapter2.this));

		vh.ackButton.setOnTouchListener(new ItemContextTouchHandler(ChatMessageAdapter2.this));

	}

	/**
	 * Binds a message row with an acknowledgement or progress block. Read-only conversations count
	 * against conversation.rank, and others against a single recipient.
	 */
	private void bindFullMessage(ContactItemViewHolder vh, ChatMessage message){
		applyCardRadius(vh.cardView);

		vh.rootView.setVisibility(View.VISIBLE);
		vh.rootView.setTag(message);
		
		updateLayoutVisibility(message, (ViewGroup) vh.rootView, vh.checkBox);
		Colleague colleague= null;
		if (message.colleagueId != null) {
			colleague = Engage.pendingIntentData;
		}

		vh.countView.setVisibility(View.GONE);

		vh.layoutA.setTag(message.name);
		// acknowledgement status block
		if( message.state == 0 || (message.chatType != 2 && message.chatType != 3)){

			vh.countView.setVisibility(View.GONE);

			if( message.state == 1){
				vh.layoutE.setVisibility(View.VISIBLE);
			}else{
				vh.layoutE.setVisibility(View.GONE);
			}
			vh.layoutD.setVisibility(View.GONE);
			vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

			vh.layoutB.setVisibility(View.GONE);
			vh.layoutA.setVisibility(View.GONE);

		}else{
			vh.layoutB.setVisibility(View.VISIBLE);

			if(conversation.readOnly){
				vh.layoutA.setOnClickListener(clickListener);
				vh.layoutA.setVisibility(View.VISIBLE);
				vh.textView.setVisibility(View.VISIBLE);

				if( message.state == 3 ){
					vh.countView.setVisibility(View.GONE);
					vh.layoutE.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);

					// position equal to rank is shown with its own label and selected state
					// instead of a fraction.
					if(message.position == conversation.rank){
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ba, 0, 0);
						vh.textView.setSelected(true);
						vh.textView.setText(context.getString(StringIds.bvJ));
						vh.imageView.setText(context.getString(StringIds.beV));
						vh.imageView.setVisibility(View.VISIBLE);
					}else if(message.position > 0){
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.lw, 0, 0);
						vh.textView.setSelected(false);
						// Progress is shown as position over rank. For example, position 3 and
						// rank 10 read "3/10".
						vh.textView.setText(message.position+"/"+conversation.rank);
						vh.imageView.setText(context.getString(StringIds.bu));
					}else{
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ba, 0, 0);
						vh.textView.setSelected(false);
						vh.textView.setText(message.position+"/"+conversation.rank);
						vh.imageView.setText(context.getString(StringIds.bu));
					}
					vh.imageView.setVisibility(View.VISIBLE);
				}else if( message.state == 1) {
					vh.layoutE.setVisibility(View.VISIBLE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					if(message.position == conversation.rank){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvJ));
					}else if (message.position > 0 ){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvI)+"\n"+message.position+"/"+conversation.rank);
					}else if (message.timestamp != 0){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bxD));
						vh.countView.setVisibility(View.VISIBLE);
						vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
					}
					vh.imageView.setVisibility(View.GONE);
				}else if(message.state == 5){
					vh.layoutE.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kV, 0, 0);
					vh.textView.setSelected(true);
					if(message.position == conversation.rank){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvJ));
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kX, 0, 0);
					}else if (message.position > 0 ){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvI)+"\n"+message.position+"/"+conversation.rank);
					}
					else if (message.timestamp != 0){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bxD));
						vh.countView.setVisibility(View.VISIBLE);
						vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
					}
					vh.imageView.setVisibility(View.GONE);
				}
			}else{
				vh.layoutA.setVisibility(View.VISIBLE);
				if( message.state == 3){
					vh.layoutA.setOnClickListener(clickListener);
					vh.countView.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutE.setVisibility(View.GONE);
					vh.imageView.setVisibility(View.VISIBLE);
					vh.textView.setVisibility(View.VISIBLE);
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ba, 0, 0);

					if(message.position != 0){
						vh.textView.setSelected(true);
						// colleagueId must be non-null on this path, because equals() is called on
						// it directly.
						vh.textView.setText(new StringBuilder().append(context.getString(StringIds.bvI)).append(message.colleagueId.equals(Engage.currentUserId)?Utility.firstWordOf(conversation.name2):context.getString(StringIds.bGB)).toString());
						vh.imageView.setText(context.getString(StringIds.beV));
						vh.imageView.setVisibility(View.VISIBLE);
					}else{
						vh.imageView.setText(context.getString(StringIds.bx));
						vh.textView.setSelected(false);
						vh.imageView.setVisibility(View.VISIBLE);
						// position is 0 in this branch, so the label always reads "0/1".
						vh.textView.setText(message.position+"/"+1);
					}
				}else if( message.state == 1){
					vh.layoutA.setOnClickListener(null);
					vh.layoutE.setVisibility(View.VISIBLE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					
					vh.imageView.setVisibility(View.GONE);
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					if(message.position!=0){
						if(message.sentTime != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bvI)+"\n"+Utility.firstWordOf(conversation.name2));
							vh.countView.setVisibility(View.VISIBLE);
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
						}
					}else{
						if(message.chatType == 2){
							if(message.timestamp != 0){
								vh.textView.setVisibility(View.VISIBLE);
								vh.textView.setText(context.getString(StringIds.bxD));
								vh.countView.setVisibility(View.VISIBLE);
								vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
							}
						}
						else if(message.dueDate != null && message.dueDate.length() != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bmD));
							vh.countView.setVisibility(View.VISIBLE);
							// dueDate must be a decimal string of a long timestamp; any other
							// non-empty text makes Long.parseLong throw NumberFormatException.
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(message.dueDate)));
						}
					}

				}else if(message.state == 5){
					vh.layoutA.setOnClickListener(null);
					vh.layoutE.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					
					vh.imageView.setVisibility(View.GONE);
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kV, 0, 0);
					vh.textView.setSelected(true);

					if(message.position!=0){

						if(message.sentTime != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bvI)+"\n"+Utility.firstWordOf(conversation.name2));
							vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kX, 0, 0);
							vh.countView.setVisibility(View.VISIBLE);
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
						}
					}else{
						if(message.chatType == 2){
							if(message.timestamp != 0){
								vh.textView.setVisibility(View.VISIBLE);
								vh.textView.setText(context.getString(StringIds.bxD));
								vh.countView.setVisibility(View.VISIBLE);
								vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
							}
						}
						else if(message.dueDate != null && message.dueDate.length() != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bmD));
							vh.countView.setVisibility(View.VISIBLE);
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(message.dueDate)));
						}
					}
				}
			}
		}

		// Layout types 13 and 14 keep their default caption arrangement even in state 3.
		if (message.state == 3
				&& (message.layoutType != 14
				&& message.layoutType != 13)) {
			arrangeCaptionLayout(message, vh.layoutB, vh.bodyView,
					vh.imageView);
		}

		updateTextVisibility(message, vh.layoutC, vh.bodyView, vh.rootView);
		setFormattedTime(vh.subtitleView, message.timestamp);
		// This must run after the updateTextVisibility call above, which limits bodyView to 2 or 3
		// lines; here the limit is lifted so the full body shows.
		vh.bodyView.setMaxLines(Integer.MAX_VALUE);

		updateTextVisibility(message, vh.captionView, vh.layoutD, vh.cardView);
		// This runs after both updateTextVisibility calls and the status block above, so for
		// imageView and layoutB it overrides whatever those set: visible only in state 3.
		if(message.state == 3){
			vh.imageView.setVisibility(View.VISIBLE);
			vh.layoutB.setVisibility(View.VISIBLE);
		}else{
			vh.imageView.setVisibility(View.GONE);
			vh.layoutB.setVisibility(View.GONE);
		}

		if(message.state == 1){
			fitLayoutWidth(vh.layoutE, vh.bodyView, vh.layoutC);
		}

		// Both null and empty ackMembers hide the view. When shown, it is drawn at half opacity
		// while dimmed.
		if(message.ackMembers!=null){
			if(!message.ackMembers.equals("")){
				vh.ackMembersView.setVisibility(View.VISIBLE);
				if(dimmed)
					vh.ackMembersView.setAlpha(0.50f);
				else
					vh.ackMembersView.setAlpha(1.0f);
				vh.ackMembersView.setOnClickListener(new ItemFirstActionListener(ChatMessageAdapter2.this, message));
			}else{
				vh.ackMembersView.setVisibility(View.GONE);
			}
		}else{
			vh.ackMembersView.setVisibility(View.GONE);
		}
	}

	void resendMessage(ChatMessage message){
		animationHelper.onValue(message.ackMembers);
	}
}
