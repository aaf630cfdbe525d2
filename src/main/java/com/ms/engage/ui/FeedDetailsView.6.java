package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.ErrorLogger;
import unnamed.Attachment;
import unnamed.FeedRefreshListener;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.PlayerSelector;
import unnamed.RequestProcessor;
import unnamed.TickListener;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener, ExpandableListView.OnChildClickListener, TickListener,  PieChartListener,LoadMoreListener,MapReadyListener,FeedRefreshListener{

	View rootView;

	boolean fromDraft;

	private FeedListAdapter2 adapter;

	private ChatThread chatThread;

	RelativeLayout footerLayout;

	private EmptyRecyclerView recyclerView;

	Dialog deleteDialog;

	private List<String> hasLinkedItems = null;

	private boolean hasUserTags = false;

	private final Vector<Message2> comments = new Vector<Message2>();

	private final ArrayList<Attachment> attachmentsWithRepo = new ArrayList<Attachment>();

	private final ArrayList<Attachment>attachmentsWithoutRepo= new ArrayList<Attachment>();


	WeakReference<FeedDetailsView> activityRef;

	private String feedType;

	private String feedInfo;

	String commentId;

	int commentIndex;

	public TextView titleView;

	public LinearLayout actionsLayout;

	public RelativeLayout relativeContainer;

	Message2 selectedComment;

	String feedId2;

	private String feedTitle;

	public MessageItem feed;

	private boolean hasUnread;

	boolean eventHitting;

	private void showCommentMenu(Message2 message, View view) {
		Vector<String> methods = new Vector<String>();
		cancelPendingLoad();

		// Reset before collecting so links from a previously opened comment never show up in this
		// menu; collectLinks only creates a list when the text has spans.
		hasLinkedItems = null;

		try {
			if(feed!=null && feed.comments != null && feed.comments.size()>0)
			{
				final String[] option;

				this.selectedComment = message;
				if(message!=null){
					feedTitle = message.senderName;
					commentId = message.commentId;

					TextView messageTextView = (TextView) view.findViewById(com.ms.engage.ViewIds2.commentText);
					URLSpan urls[] = messageTextView.getUrls();
					collectLinks(urls);

					if(message.attachments!=null && message.attachments.size()>0)
					{
						hasUserTags = true;
					}
					else{
						hasUserTags = false;
					}

					if (!message.isLocalChanged && !fromDraft){
						if(message.typeCode == 1){
							if(!message.isSelected){
								methods.add(getString(com.ms.engage.StringIds.likeCommentOption));
							}
						}
						else{
							if(!hasUnread){
								methods.add(getString(com.ms.engage.StringIds.likeOption));
							}
						}
					}
					if(message.lineCount!=0 && !fromDraft){
						methods.add(message.typeCode == 1 ? getString(com.ms.engage.StringIds.commentLikesOption) : getString(com.ms.engage.StringIds.likesOption));
					}

					// Expand/collapse is offered only on comments (typeCode 1), and only when the
					// feed's memberId equals Engage.attachUrl.
					if (feed!=null && feed.memberId.equals(Engage.attachUrl) && message.typeCode == 1 && !fromDraft ) {
						if (message.isExpanded) {
							methods.add(getString(com.ms.engage.StringIds.collapseOption));
						}
						else {
							methods.add(getString(com.ms.engage.StringIds.expandOption));
						}
					}

					if (!message.isLocalChanged && !message.isSelected && !fromDraft)
					{

						if(message.typeCode == 1)
							methods.add(getString(com.ms.engage.StringIds.shareOption));
					}

					if(message.typeCode == 1 && !fromDraft && message.subType>0){
						methods.add(getString(com.ms.engage.StringIds.repliesOption));
					}


					if(!message.isMuted && message.senderName.equals(Engage.attachUrl)){
						methods.add(getString(com.ms.engage.StringIds.editOption));
					}

					// Replying is allowed only on top-level items, marked by parentId "-1".
					if(feed.enabled  && message.parentId.equals("-1") && !message.isMuted && !fromDraft){
						methods.add(getString(com.ms.engage.StringIds.reply));
					}

					if (hasLinkedItems != null && hasLinkedItems.size() > 0) {
						methods.add(getString(com.ms.engage.StringIds.openLinksOption)); // Open Links
					}

					if(hasUserTags){
						splitAttachments(message.attachments);
						if(attachmentsWithoutRepo.size()!=0)
							methods.add(getString(com.ms.engage.StringIds.attachmentsOption));
						if(attachmentsWithRepo.size()!=0)
							methods.add(getString(com.ms.engage.StringIds.repositoryAttachmentsOption));
					}

					if (!message.isMuted || fromDraft) {
						methods.add(getString(com.ms.engage.StringIds.copyOption));
					}

					// Delete is offered only when the sender name equals Engage.attachUrl.
					if(feedTitle!=null && feedTitle.equals(Engage.attachUrl)){
						if(message.typeCode == 1)
							methods.add(getString(com.ms.engage.StringIds.deleteCommentOption));
						else
							methods.add(getString(com.ms.engage.StringIds.deleteOption));
					}

					// Runs under the same conditions as the like-comment entry added above, so a
					// comment reaching this point ends up without that entry.
					if(!message.isLocalChanged && !fromDraft && message.typeCode == 1 && !message.isSelected){
						methods.remove(getString(com.ms.engage.StringIds.likeCommentOption));
					}

					option = methods.toArray(new String[methods.size()]);
					// With exactly one entry, known actions run at once without a dialog; anything
					// else still gets the dialog.
					if(option.length>1)
					{
						showOptionsDialog(option);
					}
					else if(option.length==1)
					{
						if(getString(com.ms.engage.StringIds.openLinksOption).equals(option[0])){
							openLinks();
						}
						else if(getString(com.ms.engage.StringIds.attachmentsOption).equals(option[0])){
							// A non-numeric commentId throws here and ends in the outer catch, so
							// the attachment list is not shown.
							Long CommentId = Long.parseLong(commentId);
							showAttachments(feed.itemId,CommentId.longValue(),false);
						}
						else if(getString(com.ms.engage.StringIds.repositoryAttachmentsOption).equals(option[0])){
							Long CommentId = Long.parseLong(commentId);
							showAttachments(feed.itemId,CommentId.longValue(),true);
						}

						else if(getString(com.ms.engage.StringIds.deleteOption).equals(option[0])||getString(com.ms.engage.StringIds.deleteCommentOption).equals(option[0])){
							confirmDelete(message);
						}
						else if(getString(com.ms.engage.StringIds.likesOption).equals(option[0])||getString(com.ms.engage.StringIds.commentLikesOption).equals(option[0])){
							showLikeMembers(message);
						}
						else
							showOptionsDialog(option);
					}

				}
			}
		}catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Spans containing "http" are kept whole. Spans containing "tel" or "mailto" lose everything
	// up to the first colon, e.g. "tel:5551234" gives "5551234". Any other span is dropped, so the
	// list can end up empty.
	private void collectLinks(URLSpan[] urls) {
		if (urls.length > 0) {
			hasLinkedItems = new ArrayList<String>();

			for (URLSpan str : urls) {
				final String str_span = str.getURL();

				if(str_span.contains("http"))
					hasLinkedItems.add(str_span);
				else if(str_span.contains("tel") || str_span.contains("mailto"))
				{
					int semicolon =  str_span.indexOf(":");

					String phoneStr = str_span.substring(semicolon+1);
					hasLinkedItems.add(phoneStr);
				}
			}
		}
	}

	private void showOptionsDialog(final String[] methods) {

		AlertDialog.Builder builder2 = new AlertDialog.Builder(activityRef.get(), com.ms.engage.EngageResourceIdsPrimary.dialogTheme);
		builder2.setTitle(getString(com.ms.engage.StringIds.optionsTitle));
		// The listener gets the same array as the dialog, so a clicked index maps straight to its
		// label.
		builder2.setItems(methods, new ActionMenuClickListener(this,methods));
		AlertDialog alert = builder2.show();
		alert.setCanceledOnTouchOutside(true);
	}

	private void likeComment(Message2 data) {
		// The row refreshed is the one for selectedComment, which for a reply is its parent
		// comment rather than data.
		RequestUtility.likeComment(data,(RequestProcessor) activityRef.get());
		if(adapter!=null)
			adapter.notifyItemChangedById(selectedComment.commentId);
	}

	private void shareComment(Message2 msg, String feedId) {
		Intent intent = new Intent(activityRef.get(), ShareScreen.class);
		intent.putExtra("shareValue", 218);
		intent.putExtra("feedId", feedId);
		intent.putExtra("commentId", msg.commentId);

		// Only replies carry a parent id; top-level comments use "-1" and leave it out.
		if(!(msg.parentId.equalsIgnoreCase("-1")))
			intent.putExtra("parentCommentId", msg.parentId);

		intent.putExtra("data", msg.messageText);

		intent.putExtra("isComment", true);

		launchingActivity = true;
		startActivity(intent);
	}

	private void showLikeMembers(Message2 data) {

		if(ChatDataManager.contactsVector!=null)
		{
			// The shared contacts vector is emptied before the list screen opens. If it is null,
			// no screen is launched.
			ChatDataManager.contactsVector.clear();
			Intent intent = new Intent(activityRef.get(), LikeMembersListView.class);
			intent.putExtra("commentId", data.commentId);
			intent.putExtra("feedId", feedId2);
			intent.putExtra("parentCommentId", data.parentId);
			// Comments send the like-comment string id and other items send 0, so the target
			// screen can tell them apart.
			intent.putExtra("from", data.typeCode==1 ? StringIds.likeCommentOption : 0);
			launchingActivity = true;
			activityRef.get().startActivity(intent);
		}
	}

	final void openLinks()
	{

		// An empty list also lands in openLink(0), whose size check makes it do nothing.
		if(hasLinkedItems!=null)
		{
			if(hasLinkedItems.size()>1)
			{

				new AlertDialog.Builder(activityRef.get(), com.ms.engage.EngageResourceIdsPrimary.dialogTheme)
				.setTitle(getString(com.ms.engage.StringIds.linksTitle))
				.setItems(hasLinkedItems.toArray(new CharSequence[hasLinkedItems.size()]),new ItemIndexClickListener(this))
				.create().show();


			}
			else
			{
				openLink(0);
			}
		}

	}

	private void openLink(int whichLink)
	{

		if(hasLinkedItems!=null && hasLinkedItems.size()>0)
		{
			final String link = hasLinkedItems.get(whichLink);

			Intent myIntent = new Intent(activityRef.get(), LinkShare.class);
			myIntent.putExtra("link", link);
			launchingActivity = true;
			startActivity(myIntent);
		}
	}

	private void confirmDelete(Message2 message){
		String string = getString(StringIds.deleteConfirmation);

		// A parentId other than "-1" marks a reply, which takes priority over the comment/post
		// wording.
		if(!(message.parentId.equals("-1")))
		{
			string = string + " " + getString(StringIds.reply).toLowerCase() + "?";
		}
		else if(message.typeCode == 1){
			string = string +" "+ getString(StringIds.comment).toLowerCase() + "?";
		}
		else
			string = string +" "+ getString(StringIds.post) + "?";

		deleteDialog = UiUtils.createTextDialog((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(),getString(StringIds.deleteTitle),string);
		deleteDialog.setTitle(StringIds.deleteTitle);
		// Both buttons carry the message so the shared click handler can tell which item the
		// dialog is about.
		deleteDialog.findViewById(com.ms.engage.ViewIds2.dialogPositiveButton).setTag(message);
		deleteDialog.findViewById(com.ms.engage.ViewIds2.dialogNegativeButton).setTag(message);
		deleteDialog.setCancelable(true);
		deleteDialog.show();

	}

	private void showComments(Vector<Message2> comments) {
		try {
			// "O" items show a chart instead of comments. When comments is null for other view
			// types, the comments section is hidden as well.
			if(!feed.viewType.equalsIgnoreCase("O") && comments!=null)
			{
				// Copied into the field vector because the adapter is built on this.comments, not
				// on the caller's vector.
				this.comments.clear();
				this.comments.addAll(comments);

				// The recycler is set up only once, but a new adapter is built on every call.
				if(recyclerView ==null)
				{
				    recyclerView = (EmptyRecyclerView)findViewById(com.ms.engage.ViewIds2.commentsList);
					recyclerView.setVisibility(View.VISIBLE);
					recyclerView.setNestedScrollingEnabled(false);

					LinearLayoutManager lManager = new LinearLayoutManager(this);
					lManager.setItemPrefetchEnabled(true);
					recyclerView.setLayoutManager(lManager);
					lManager.setAutoMeasureEnabled(true);


					recyclerView.setPlayerSelector(PlayerSelector.defaultSelector);
				}

				adapter = new FeedListAdapter2(activityRef.get(), activityRef.get(), activityRef.get(), this.comments,activityRef2,isNotClosed(), activityRef.get());
				adapter.setStreamId(feed.feedId);
				adapter.setShowExtras(hasUnread);

				// Must run after the adapter exists and before it is attached, because it sets the
				// footer flags on that adapter.
				updateListState();

				recyclerView.setAdapter(adapter);
				recyclerView.setCacheManager(adapter);
				findViewById(com.ms.engage.ViewIds2.chatRootView).getParent().requestDisallowInterceptTouchEvent(true);
			}
			else if(feed.viewType.equalsIgnoreCase("O"))
			{
				findViewById(com.ms.engage.ViewIds2.commentsSection).setVisibility(View.GONE);
				// With four mentions and an empty first one, that first entry is dropped and the
				// chart gets three; the feed's own list stays unchanged.
				if(feed.mentions.size()==4 && feed.mentions.get(0).isEmpty()){
					ArrayList<String> newMentions = new ArrayList<String>();
					newMentions.addAll(feed.mentions);
					newMentions.remove(0);
					setupChart(newMentions);
				}
				else
					setupChart(feed.mentions);
			}
			else
			{
				findViewById(com.ms.engage.ViewIds2.commentsSection).setVisibility(View.GONE);
				setupChart(feed.mentions);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	private void updateListState() {
		// Paging is offered only while the load-more view is visible and commentIndex is at least
		// 20 or is -1. In "NTO" mode a footer is used instead of a load-more row.
		if(rootView.findViewById(com.ms.engage.ViewIds2.loadMoreView).getVisibility()==View.VISIBLE && (commentIndex>=20||commentIndex==-1))
		{
			if (Engage.engageMode.equalsIgnoreCase("NTO") )
				adapter.setShowFooter(true);
			else
				adapter.setShowLoadMore(true);
		}
		else
		{
			adapter.setShowLoadMore(false);
			adapter.setShowFooter(false);
		}
		
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, final View view, int groupPosition, int childPosition,
								long id) {

		// groupPosition -1 and child positions past the replies are ignored. Returning false
		// leaves the click unconsumed.
		if(groupPosition!=-1 && feed.comments.get(groupPosition).replies.size()>childPosition)
		{
			this.selectedComment = feed.comments.get(groupPosition);
			if(view.getId() == com.ms.engage.ViewIds2.likeButton)
			{
				if(feedId2!=null && selectedComment.replies!=null &&selectedComment.replies.size()>0)
				{
					Message2 data2 = selectedComment.replies.get(childPosition);
					if(!data2.isLocalChanged)
						likeComment(data2);
				}

			}
			else if(view.getId() == com.ms.engage.ViewIds2.shareButton)
			{
				if(feedId2!=null && selectedComment.replies!=null && selectedComment.replies.size()>0)
					shareComment(selectedComment.replies.get(childPosition), feedId2);
			}
			else if(view.getId() == com.ms.engage.ViewIds2.deleteButton)
			{
				if(feedId2!=null && selectedComment.replies!=null && selectedComment.replies.size()>0)
					confirmDelete(selectedComment.replies.get(childPosition));
			}
		}
		return false;
	}

	@Override
	public final void refreshFeedDetails() {

		// "NTO" mode acknowledges the feed with acknowledgeFeed; other modes use
		// acknowledgeFeedAgain.
		if (Engage.engageMode.equalsIgnoreCase("NTO")){
			acknowledgeFeed();
		}
		else{
			acknowledgeFeedAgain();
		}

	}

	private void updateAttachmentsView(){
		if(rootView!=null){
			LinearLayout attachmentsLayout = (LinearLayout)rootView.findViewById(com.ms.engage.ViewIds2.attachmentsLayout);
			// Generated feeds that are not flagged never show attachments, even if they have some.
			if (feed.generated && !feed.flagged) {
				attachmentsLayout.setVisibility(View.GONE);
			}
			else if(feed.attachments.size()>0){
				attachmentsLayout.setVisibility(View.VISIBLE);
				Utility.bindAttachments(attachmentsLayout, feed, (Activity) activityRef.get(), activityRef2, feed.feedId, null);
			}
			else{
				attachmentsLayout.setVisibility(View.GONE);
			}
		}
	}

	private void loadImagePreview(SimpleDraweeView image, final View relativeContainer, final ArrayList<String> imageUrls2){
		// Only the first URL is previewed. An empty list or an empty first URL hides the
		// container.
		if(!imageUrls2.isEmpty() && !imageUrls2.get(0).isEmpty()){
			relativeContainer.setVisibility(View.VISIBLE);

			image.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.imagePlaceholder);

			ControllerListener<ImageInfo> imageSetListener = new ImageSetListener2(FeedDetailsView.this,image);

			// Passing the old controller lets Fresco reuse it instead of building a new one for
			// the view.
			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(imageUrls2.get(0))).setOldController(image.getController()).setAutoPlayAnimations(true);

			controller.setControllerListener(imageSetListener);

			AbstractDraweeController controller2 = controller.build();

			if(controller2!=null){
					image.setController(controller2);
				}

			image.setOnClickListener(new ItemsClickListener(FeedDetailsView.this,imageUrls2));

		}
		else
			relativeContainer.setVisibility(View.GONE);
	}

	final void openUrl(ArrayList imageUrls2)
	{
		Utility.openImageViewer(activityRef.get(), (String)imageUrls2.get(0));
	}




	final void setImageAspectRatio(SimpleDraweeView image, @Nullable ImageInfo imageInfo){

		if(imageInfo!=null){
			// The ratio is width over height as floats, e.g. 1200x800 gives 1.5; the height then
			// wraps to that ratio.
			image.setAspectRatio((float)imageInfo.getWidth()/(float)imageInfo.getHeight());
			image.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

			// With no comments, the preview layout is pinned to the image's current height.
			if(feed.comments.size()==0){
				rootView.findViewById(com.ms.engage.ViewIds2.imagePreviewLayout).getLayoutParams().height = image.getHeight();
			}
		}
	}

	private void splitAttachments(ArrayList<Attachment> attachments) {

		// Both lists are fields reused by the menu, so they are emptied before each split.
		this.attachmentsWithRepo.clear();
		this.attachmentsWithoutRepo.clear();

		for (int i = 0; i < attachments.size(); i++) {
			if (attachments.get(i).repository != null) {
				attachmentsWithRepo.add(attachments.get(i));
			} else {
				attachmentsWithoutRepo.add(attachments.get(i));
			}
		}

		StringBuilder builder = new StringBuilder();
		builder.append(" AttachMents with Repo :: ")
				.append(attachmentsWithRepo.size()).append(" without Repo : ")
				.append(attachmentsWithoutRepo.size());
	}

	private boolean isSharingEnabled() {
		return feed.isEdited;
	}


}
