/*
 * Binds a list of MessageItem feed entries into RecyclerView rows of three kinds: a plain card, a
 * card that also shows one selected comment, and a trailing loader row. getItemViewType picks the
 * kind from the item's state and the paging flags, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes each holder's views to a family of bind helpers that set
 * text, visibility, tags and click handlers. Most interactive views share the one click listener
 * given to the constructor, and the tag each view carries (a position, the MessageItem, a feed id
 * or a map) tells that listener what was tapped. Paging flags set by the caller through the
 * setters are read when the loader row binds, and that bind calls loadMoreListener.onLoadMore only
 * while loading is false, then sets it, so resetLoading must run before the next page can be
 * requested. A few helpers start quiz, survey and profile screens through the weakly held
 * activity.
 */
package com.ms.engage.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.RoundedCornerDrawable;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.piechart.ChartUtils;
import com.ms.engage.widget.piechart.PercentFormatter;
import com.ms.engage.widget.piechart.PieChart;
import com.ms.engage.widget.piechart.PieChartData;
import com.ms.engage.widget.piechart.PieChartDataSet;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.Message2;
import unnamed.ItemIdMapper;
import unnamed.LabelStrings;
import unnamed.MessageItem;

/**
 * Implements ItemIdMapper by using the adapter position itself as the item identity: getItem boxes
 * the position and getPosition unboxes it again, so a mapping only holds while the list is not
 * reordered.
 */
public final class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemIdMapper {

	/**
	 * Row kinds returned by getItemViewType. TYPE_POLL is not tied to polls: it is chosen for
	 * items whose state2.showComments is set and whose comment list is non-empty, and it selects
	 * MediaViewHolder2 and the comment branch of onBindViewHolder. Poll content is bound in the
	 * default branch by bindPollBlock, and TYPE_LOAD_MORE marks the single footer row placed after
	 * the last item.
	 */
	private static final int TYPE_DEFAULT = 1;
	private static final int TYPE_LOAD_MORE = 2;
	private static final int TYPE_POLL = 3;

	/**
	 * Rounded backgrounds for card header, content and footer, built only when the device runs
	 * below API 21. They are static, so every instance shares them and each new adapter or
	 * refreshResources call replaces them for all instances; binding code reads them only under
	 * the same API check.
	 */
	private static RoundedCornerDrawable primaryBackground;
	private static RoundedCornerDrawable secondaryBackground;
	private static RoundedCornerDrawable primaryBackgroundAlt;
	private static RoundedCornerDrawable secondaryBackgroundAlt;

	/**
	 * The context is held softly and the activity weakly, but the bind and navigation helpers call
	 * get() and use the result without a null check, so the adapter must only be bound while both
	 * are still alive.
	 */
	SoftReference<Context> contextRef;
	WeakReference<Activity> activity = null;
	/**
	 * loading blocks repeated onLoadMore calls and is cleared only by resetLoading; reachedEnd,
	 * once set, switches the footer text to the no-more-feeds message; hasFailed and errorCode
	 * switch the footer to its failure state, where an errorCode of 8 blanks the text instead of
	 * showing the load-failed message.
	 */
	private boolean loading,reachedEnd,hasFailed;
	private int errorCode;	
	/**
	 * When true, getItemCount reports one extra row so the loader footer is shown after the items.
	 */
	private boolean hasMoreItems =false;
	
	private Resources res;
	private SwipeMenuRecyclerView recyclerView;
	private LoadMoreListener loadMoreListener;
	/**
	 * The adapter's own list: the constructor and setItems copy element references into it, so
	 * later changes to the caller's list are not seen until setItems runs again.
	 */
	ArrayList<MessageItem> items;
	View.OnClickListener clickListener;
	private Handler handler;
	/**
	 * Leading space plus the readMore string wrapped in accent colour markup by UiUtils.colorText;
	 * bindTruncatedText appends it after a further space when it cuts a long body.
	 */
	String moreLabel = "";
	/**
	 * Static, so the listener from the most recently constructed adapter replaces any earlier one
	 * for all instances.
	 */
	static View.OnCreateContextMenuListener contextMenuListener;

	/**
	 * Copies the items, stores the listeners and references, then derives paging flags and
	 * resources. contextRef must be assigned before res is read from it. Example: 10 items gives
	 * hasMoreItems true and loading false, so getItemCount is 11; an empty list gives hasMoreItems
	 * false and loading true, so there is no footer and no load-more call until the caller sets
	 * the flags again.
	 */
	public FeedAdapter(Activity activity, Context context, ArrayList<MessageItem> items,Handler handler,View.OnClickListener clickListener,LoadMoreListener loadMoreListener,View.OnCreateContextMenuListener listener,SwipeMenuRecyclerView recyclerView) {
		this.contextRef = new SoftReference<>(context);
		this.activity = new WeakReference<>(activity);
		this.items = new  ArrayList<>();
		this.items.addAll(items);
		this.clickListener = clickListener;
		this.handler=handler;
		this.hasMoreItems = true;
		this.loadMoreListener=loadMoreListener;
		this.recyclerView=recyclerView;
		contextMenuListener=listener;
		if(items.size() == 0){
			this.hasMoreItems = false;
			this.loading = true;
		}else{
			this.hasMoreItems = true;
			this.loading = false;
		}
		this.reachedEnd = false;
		this.hasFailed = false;
		this.errorCode = 0;
		res = contextRef.get().getResources();
		// Built once here from the activity's readMore string and accent colour; refreshResources
		// rebuilds it.
		moreLabel = " " + UiUtils.colorText(activity.getResources().getString(StringIds.readMore), ContextCompat.getColor(activity,ColorIds.accent));

		// Five density-independent pixels converted to pixels and cut to a whole number before
		// being stored as a float, so on a density of 2.625 the radius is 13, not 13.125.
		float radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
		// Each of the two 500 by 500 bitmaps is filled with one colour and shared by a normal and
		// an Alt drawable; only the boolean arguments differ between the pairs. The plain pair is
		// used by comment cards and the Alt pair by default cards.
		if(Build.VERSION.SDK_INT < 21) {
			
			Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_4444);
			bitmap.eraseColor(ContextCompat.getColor(activity,ColorIds.primaryTint));
			Bitmap bitmap1 = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_4444);
			bitmap1.eraseColor(ContextCompat.getColor(activity,ColorIds.white));
			primaryBackground = new RoundedCornerDrawable(bitmap, radius, false, true);
			secondaryBackground = new RoundedCornerDrawable(bitmap1, radius, false, false);
			primaryBackgroundAlt = new RoundedCornerDrawable(bitmap, radius, false, true);
			secondaryBackgroundAlt = new RoundedCornerDrawable(bitmap1, radius, true, false);
		}
	}

	/**
	 * Repeats the constructor's resource setup, but reads the activity through the weak reference,
	 * so it needs both stored references to still resolve.
	 */
	private void refreshResources() {
		res = contextRef.get().getResources();
		moreLabel = " " + UiUtils.colorText(activity.get().getResources().getString(StringIds.readMore), ContextCompat.getColor(activity.get(),ColorIds.accent));

		float radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
		if(Build.VERSION.SDK_INT < 21) {

			Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_4444);
			bitmap.eraseColor(ContextCompat.getColor(activity.get(),ColorIds.primaryTint));
			Bitmap bitmap1 = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_4444);
			bitmap1.eraseColor(ContextCompat.getColor(activity.get(),ColorIds.white));
			primaryBackground = new RoundedCornerDrawable(bitmap, radius, false, true);
			secondaryBackground = new RoundedCornerDrawable(bitmap1, radius, false, false);
			primaryBackgroundAlt = new RoundedCornerDrawable(bitmap, radius, false, true);
			secondaryBackgroundAlt = new RoundedCornerDrawable(bitmap1, radius, true, false);
		}
	}

	/**
	 * Picks the layout from viewType: the loader layout with LoadingViewHolder2, the comment-card
	 * layout with MediaViewHolder2, and otherwise the plain card with PlayableViewHolder. Both
	 * inflater sources come from the same context, so the resulting views are themed alike.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater;
		inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(viewType == TYPE_LOAD_MORE) {
			return new LoadingViewHolder2(LayoutInflater.from(contextRef.get()).inflate(ResourceIds.feedLoader, parent, false));
		}
		else if( viewType == TYPE_POLL){
				return new MediaViewHolder2(LayoutInflater.from(contextRef.get()).inflate(ResourceIds.feedCommentItem,parent,false));
		}
		else {
			return new PlayableViewHolder(inflater.inflate(ResourceIds.feedItem, parent, false));
		}
	}

	/**
	 * Returns the position itself as the item key; see getPosition for the inverse.
	 */
	@Override
	@NonNull
	public Object getItem(int position){
		return position;
	}

	/**
	 * Accepts only an Integer key produced by getItem and returns null for any other object.
	 */
	@Override
	@Nullable
	public Integer getPosition(@NonNull Object item){
		Integer itemId = null;
		if (item instanceof Integer) {
			itemId = (Integer) item;
		}
		return itemId;
	}

	/**
	 * Fills a holder for one row. Content rows look up the MessageItem and take the comment or
	 * default branch by holder type; the footer row decides whether to drop itself, show a status
	 * message, or request the next page.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() != TYPE_LOAD_MORE) {
			// getFeedAt returns null for an out-of-range position, in which case the holder is
			// left with whatever it showed before.
			Object item = getFeedAt(position);
			MessageItem f = (MessageItem) item;
			if(f!=null){
				if(holder.getItemViewType()==TYPE_POLL){
					MediaViewHolder2 holder1 = (MediaViewHolder2) holder;
					holder1.itemContainer.setBackgroundColor(activity.get().getResources().getColor(ColorIds.feedBackground));
					holder1.itemContainer.invalidate();
					// On pre-Lollipop devices the shared rounded drawables are applied;
					// setBackground exists only from API 16, so the older setBackgroundDrawable is
					// used below that.
					if(Build.VERSION.SDK_INT < 21){
						if(Build.VERSION.SDK_INT >= 16){
							holder1.headerBackground.setBackground(primaryBackground);
							holder1.contentBackground.setBackground(secondaryBackground);
						}
						else{
							holder1.headerBackground.setBackgroundDrawable(primaryBackground);
							holder1.contentBackground.setBackgroundDrawable(secondaryBackground);
						}
						holder1.headerBackground.invalidate();
						holder1.contentBackground.invalidate();
					}
					// The title normally comes from dateText, but for items of type FAV or WAL it
					// comes from displayHtml unless typeIndex is 9 or 13. Example: type WAL with
					// typeIndex 9 keeps dateText; type FAV with typeIndex 2 uses displayHtml.
					String finalHTML = f.dateText;
					if (f.type != null && ((f.type.equals("FAV")) || (f.type.equals("WAL")))) {
						if (f.typeIndex != 9 && f.typeIndex != 13) {
							finalHTML = f.displayHtml;
						}
					}
					bindTitle(holder1.titleText, f, finalHTML);

					holder1.titleText.setLinksClickable(false);

					// typeIndex 18, 19 and 20 hide the description. typeIndex 0 shows it only when
					// displayTitle is non-empty and otherwise hides the whole description layout;
					// every other index, including -1, shows it with mentions linkified and plain
					// link clicks off.
					if((f.typeIndex != -1) && ((f.typeIndex == 18) || (f.typeIndex == 19) || (f.typeIndex == 20))){
						holder1.descriptionText.setVisibility(View.GONE);
					}
					else {
						holder1.descriptionText.setVisibility(View.VISIBLE);
						if((f.typeIndex == -1) || (f.typeIndex != 0)){
							holder1.descriptionLayout.setVisibility(View.VISIBLE);
							holder1.descriptionText.setText(Html.fromHtml(f.displayTitle));
							holder1.descriptionText.setLinksClickable(false);
							Utility.linkifyMentions(holder1.descriptionText, activity.get(), false);

						}
						else{
							if(f.displayTitle!=null&&f.displayTitle.length()!=0){
								holder1.descriptionLayout.setVisibility(View.VISIBLE);
								holder1.descriptionText.setText(Html.fromHtml(f.displayTitle));
								holder1.descriptionText.setLinksClickable(false);
								Utility.linkifyMentions(holder1.descriptionText, activity.get(), false);

							}
							else{
								holder1.descriptionLayout.setVisibility(View.GONE);
							}
						}
					}
					bindTimestamp(holder1.timestampText, item,null);
					bindAvatarAndIcon(holder1.typeIcon, holder1.typeImage, item);
					// The bucket icon is shown only for items marked new that have a bucket and
					// for which getBucketIcon returns a drawable; when that call returns null the
					// icon's visibility is left as the previous bind set it.
					if (f.markedNew && f.bucket != null) {
						Drawable _icon= UiUtils.getBucketIcon(contextRef.get(), f.bucket);
						if (_icon != null) {
							holder1.bucketIcon.setVisibility(View.VISIBLE);
							holder1.bucketIcon.setImageDrawable(_icon);
						}
					} else {
						holder1.bucketIcon.setVisibility(View.GONE);
					}
					// setItemTag makes the button visible and tags it with the position, so the
					// shared click listener can find the item; the else branch hides both the
					// indicator and the button.
					if(f.generated) {
						holder1.generatedIndicator.setVisibility(View.VISIBLE);
						setItemTag(holder1.generatedButton,position, null, null);
					}
					else{
						holder1.generatedIndicator.setVisibility(View.GONE);
						holder1.generatedButton.setVisibility(View.GONE);
					}
					if(f.linkUrl == null || f.linkUrl.length() == 0) {
						holder1.linkButton.setVisibility(View.GONE);
					}else{
						setItemTag(holder1.linkButton, position, null, null);
					}
					// An app type of 7 hides the options button; otherwise setItemTag shows it and
					// tags it with the position.
					if(EngageApp.loadAppType() == 7) {
						holder1.optionsButton.setVisibility(View.GONE);
					}else{
						setItemTag(holder1.optionsButton, position, null, null);
					}
					// getFeedOptions returns a SparseArray whose key 0 holds a Boolean visibility
					// flag, key 1 the list of capability ids and key 2 the feed link list; the
					// casts depend on exactly those types. When visible, the button's tag becomes
					// the map built by setItemTag instead of a plain position.
					SparseArray<Object> list= UiUtils.getFeedOptions(f,holder1.headerBackground,(BaseActivity)contextRef.get());
					boolean visibility = (boolean) list.get(0);
					ArrayList<Integer> capabilities = (ArrayList<Integer>) list.get(1);
					List<String> feedLinks =  (List<String>) list.get(2);
					if (visibility) {
						setItemTag(holder1.feedOptionsButton,position, capabilities, feedLinks);
					} else {
						holder1.feedOptionsButton.setVisibility(View.GONE);
					}
					// Chooses which comment to show. A commentOrder of NTO, compared ignoring
					// case, picks the first comment and any other value picks the last, e.g. index
					// 2 of 3. For typeIndex 14 an expanded first comment stays chosen whatever the
					// order.
					Message2 comment = null;
					if (f.comments.size() != 0) {

						if ((f.typeIndex != -1) && (f.typeIndex == 14)) {
							comment = f.comments.get(0);

							if (!comment.isExpanded) {
								if (Engage.commentOrder.equalsIgnoreCase("NTO")) {
									comment = f.comments.get(0);
								} else {
									comment = f.comments.get(f.comments.size() - 1);
								}
							}
						} else {
							if (Engage.commentOrder.equalsIgnoreCase("NTO")) {
								comment = f.comments.get(0);
							} else {
								comment = f.comments.get(f.comments.size() - 1);
							}
						}
					}
					// Shows the first reply of the chosen comment when it has replies, otherwise
					// the comment itself. getItemViewType only picks this holder for items with
					// comments, so comment is normally set here; the empty-string fallback covers
					// a list emptied after the type was chosen.
					Message2 childComment = null;
					if (comment != null && comment.replies != null && comment.replies.size() > 0) {
						childComment = comment.replies.get(0);
					} else {
						childComment = comment;
					}
					setHtmlText(holder1.commentTitleText, childComment != null ? childComment.formattedText : "");
					// Passes null for the views the comment layout lacks; with a comment present
					// bindFeedBody only touches the body, form-fields layout and quiz description
					// view.
					bindFeedBody(holder1.commentBodyText, null, null, null, null, null, null, item, childComment,holder1.formFieldsLayout,holder1.quizDescriptionText,position);
					bindTimestamp(holder1.commentTimestampText, item, childComment);
					bindGroupVisibility(holder1.privacyIndicator, holder1.privacyIcon, item);
					bindReactionRow(holder1.attachmentsLayout, f, null);
					// Called twice: once for the item's own attachments and once for those of the
					// shown comment or reply.
					bindReactionRow(holder1.commentAttachmentsLayout, f, childComment);
					bindQuizSurveyRow(holder1.quizHeaderLayout, holder1.quizNotifyLayout, holder1.questionCountText, holder1.quizActionButton,holder1.quizRecipientsLayout,holder1.quizDetailsLayout, f);
					bindProfileImage(holder1.profileImage, item, childComment);
					bindCountRow(holder1.statsLayout, holder1.lineCountLayout, holder1.lineCountText, holder1.replyCountLayout, holder1.replyCountText, holder1.orderCountLayout, holder1.orderCountText, holder1.pageCountLayout, holder1.pageCountText, holder1.rowCountLayout, holder1.rowCountText, holder1.viewCountLayout, holder1.viewCountText, item);
					bindOwnerAction(holder1.ownerActionsLayout, holder1.sendButton,item,position);
					bindActionButtons(holder1.actionLayout, holder1.actionButton, f,holder1.ownerActionsLayout,position);
					bindCommentCount(holder1.commentCountLayout, holder1.commentCountText, holder1.commentIcon, item);
					bindStatusText(holder1.statusText, item, position);
					bindReplyCount(holder1.replyLayout, holder1.repliesText, holder1.replyIcon, item);
					// Must run after bindFeedBody, because truncation measures the text
					// bindFeedBody has just set on the body view.
					bindTruncatedText(holder1.commentBodyText, position,childComment);
					holder1.itemContainer.setEnabled(true);
					holder1.replyIcon.setClickable(true);
					holder1.commentIcon.setClickable(true);
					setupItemClicks(holder1.itemContainer, position);
					// The item image comes from tags2 and the comment image from the shown
					// comment's recipientIds; only the first entry of each list is displayed.
					bindImageList(holder1.feedImage,holder1.feedImageFrame,f.tags2);
					if(childComment!=null){
						bindImageList(holder1.commentImage,holder1.commentImageFrame,childComment.recipientIds);
					}
				}
				else {
					// Default card. It uses the Alt backgrounds and also themes the footer, which
					// the comment card does not have.
					PlayableViewHolder holder1 = (PlayableViewHolder) holder;
					holder1.itemContainer.setBackgroundColor(activity.get().getResources().getColor(ColorIds.feedBackground));
					holder1.itemContainer.invalidate();
					if (Build.VERSION.SDK_INT < 21){
						if (Build.VERSION.SDK_INT >= 16) {
							holder1.headerBackground.setBackground(primaryBackgroundAlt);
							holder1.contentBackground.setBackground(secondaryBackgroundAlt);
							holder1.footerLayout.setBackground(primaryBackgroundAlt);
						} else {
							holder1.headerBackground.setBackgroundDrawable(primaryBackgroundAlt);
							holder1.contentBackground.setBackgroundDrawable(secondaryBackgroundAlt);
							holder1.footerLayout.setBackgroundDrawable(primaryBackgroundAlt);
						}
						holder1.headerBackground.invalidate();
						holder1.contentBackground.invalidate();
						holder1.footerLayout.invalidate();
					}
					bindTitle(holder1.titleText, f, f.dateText);
					// Vote views are reset to hidden and the default content shown before the body
					// is bound, because holders are recycled; bindFeedBody reverses this only for
					// vote items whose viewType is V.
					holder1.itemView.findViewById(ViewIds2.voteBar).setVisibility(View.GONE);
					holder1.itemView.findViewById(ViewIds2.voteInfo).setVisibility(View.GONE);
					holder1.itemView.findViewById(ViewIds2.defaultContent).setVisibility(View.VISIBLE);


					bindFeedBody(holder1.bodyText, holder1.typeLabelText, holder1.itemView, holder1.infoView, holder1.extraView, holder1.bodyLayout, holder1.typeLabelLayout, item, null,holder1.formFieldsLayout,null,position);

					// Two info rows under the title. typeIndex 10 shows a to row with the subject
					// and a preview row; 13 shows only the recipient in the first row; 3 shows the
					// recipient in the second row and the sender in the first; every other type
					// hides both rows.
					if ((f.typeIndex != -1) && (f.typeIndex == 10)) {
						holder1.firstInfoRow.setVisibility(View.VISIBLE);
						holder1.firstInfoLabel.setText(StringIds.toLabel);
						holder1.firstInfoText.setText(f.subject);
						holder1.secondInfoRow.setVisibility(View.VISIBLE);
						holder1.secondInfoLabel.setText(StringIds.previewLabel);
						holder1.secondInfoText.setText(f.preview);
					} else {
						if ((f.typeIndex != -1) && ((f.typeIndex == 3) || (f.typeIndex == 13))) {
							if (f.typeIndex == 13) {
								holder1.secondInfoRow.setVisibility(View.GONE);
								if (f.recipient != null && !f.recipient.isEmpty()) {
									holder1.firstInfoRow.setVisibility(View.VISIBLE);
									holder1.firstInfoLabel.setText(StringIds.toLabel);
									holder1.firstInfoText.setText(f.recipient);
								} else {
									holder1.firstInfoRow.setVisibility(View.GONE);
								}

							} else {
								if (f.recipient != null && !f.recipient.isEmpty()) {
									holder1.secondInfoRow.setVisibility(View.VISIBLE);
									holder1.secondInfoLabel.setText(StringIds.toLabel);
									holder1.secondInfoText.setText(f.recipient);
									if (f.sender != null && !f.sender.isEmpty()) {
										holder1.firstInfoRow.setVisibility(View.VISIBLE);
										holder1.firstInfoLabel.setText(StringIds.fromLabel);
										// The sender name is wrapped in the font markup shown and
										// parsed by Html.fromHtml before display.
										String link = "<font color='39372'>" + f.sender + "</font>";
										holder1.firstInfoText.setText(Html.fromHtml(link));
										// The first row is made clickable, tagged with the
										// position, only when a recipient name is present.
										if (f.recipientName != null && !f.recipientName.isEmpty()) {
											holder1.firstInfoRow.setOnClickListener(clickListener);
											holder1.firstInfoRow.setTag(position);
										}
									} else {
										holder1.firstInfoRow.setVisibility(View.GONE);
									}

								} else {
									holder1.firstInfoRow.setVisibility(View.GONE);
									holder1.secondInfoRow.setVisibility(View.GONE);
								}
							}


						} else {
							holder1.firstInfoRow.setVisibility(View.GONE);
							holder1.secondInfoRow.setVisibility(View.GONE);
						}
					}
					bindTimestamp(holder1.timestampText, item, null);
					bindAvatarAndIcon(holder1.typeIcon, holder1.typeImage, item);
					if (f.markedNew && f.bucket != null) {
						Drawable _icon = UiUtils.getBucketIcon(contextRef.get(), f.bucket);
						if (_icon != null) {
							holder1.bucketIcon.setVisibility(View.VISIBLE);
							holder1.bucketIcon.setImageDrawable(_icon);
						}
					} else {
						holder1.bucketIcon.setVisibility(View.GONE);
					}

					if (f.generated) {
						holder1.generatedIndicator.setVisibility(View.VISIBLE);
						setItemTag(holder1.generatedButton, position, null, null);
					} else {
						holder1.generatedIndicator.setVisibility(View.GONE);
						holder1.generatedButton.setVisibility(View.GONE);
					}
					if (f.linkUrl == null || f.linkUrl.length() == 0) {
						holder1.linkButton.setVisibility(View.GONE);
					} else {
						setItemTag(holder1.linkButton, position, null, null);
					}
					if (EngageApp.loadAppType() == 7) {
						holder1.optionsButton.setVisibility(View.GONE);
					} else {
						setItemTag(holder1.optionsButton, position, null, null);
					}

					SparseArray<Object> list= UiUtils.getFeedOptions(f,holder1.headerBackground,(BaseActivity)contextRef.get());
					boolean visibility = (boolean) list.get(0);
					ArrayList<Integer> capabilities = (ArrayList<Integer>) list.get(1);
					List<String> feedLinks =  (List<String>) list.get(2);
					if(visibility){
						setItemTag(holder1.feedOptionsButton,position, capabilities, feedLinks);
					}
					else
						holder1.feedOptionsButton.setVisibility(View.GONE);


					bindPollBlock(holder1.pollStatusText, holder1.pollLayout, f,position);
					bindGroupVisibility(holder1.privacyIndicator, holder1.privacyIcon, item);
					bindReactionRow(holder1.attachmentsLayout, f, null);
					bindQuizSurveyRow(holder1.quizHeaderLayout, holder1.quizNotifyLayout, holder1.questionCountText, holder1.quizActionButton, holder1.quizRecipientsLayout, holder1.quizDetailsLayout, f);
					bindProfileImage(holder1.profileImage, item, null);
					bindCountRow(holder1.statsLayout, holder1.lineCountLayout, holder1.lineCountText, holder1.replyCountLayout, holder1.replyCountText, holder1.orderCountLayout, holder1.orderCountText, holder1.pageCountLayout, holder1.pageCountText, holder1.rowCountLayout, holder1.rowCountText, holder1.viewCountLayout, holder1.viewCountText, item);
					bindOwnerAction(holder1.ownerActionsLayout, holder1.sendButton,item,position);
					bindActionButtons(holder1.actionLayout, holder1.actionButton, f,holder1.ownerActionsLayout,position);
					bindCommentCount(holder1.commentCountLayout, holder1.commentCountText, holder1.commentIcon, item);
					bindStatusText(holder1.statusText, item, position);
					bindReplyCount(holder1.replyLayout, holder1.repliesText, holder1.replyIcon, item);
					bindTruncatedText(holder1.bodyText, position,null);

					// feedId is parsed as a decimal int, so a non-numeric id throws
					// NumberFormatException here. A negative id with layoutMode 3 hides the footer
					// and shows retry and delete buttons, both tagged with the MessageItem itself
					// rather than a position.
					if ((Integer.parseInt(f.feedId) < 0) && f.layoutMode == 3) {
						holder1.footerLayout.setVisibility(View.GONE);
						holder1.retryButton.setVisibility(View.VISIBLE);
						holder1.retryButton.setTag(f);
						holder1.retryButton.setOnClickListener(clickListener);
						holder1.deleteButton.setVisibility(View.VISIBLE);
						holder1.deleteButton.setOnClickListener(clickListener);
						holder1.deleteButton.setTag(f);
					} else {
						// Any other item first gets a visible but disabled footer with a grey
						// background on API 21 and above, and the action row's parent is hidden;
						// the positive-id branch below re-enables and whitens the footer. Example:
						// feedId 12 ends enabled and white, while feedId -5 with layoutMode 1
						// keeps the disabled footer.
						holder1.deleteButton.setVisibility(View.GONE);
						holder1.footerLayout.setVisibility(View.VISIBLE);

						if (Build.VERSION.SDK_INT < 21) {
							holder1.footerLayout.setBackground(primaryBackgroundAlt);
						} else {
							holder1.footerLayout.setBackgroundResource(ColorIds.disabledBackground);
						}
						holder1.footerLayout.setEnabled(false);
						if (holder1.actionLayout != null) {
							if (holder1.actionLayout.getParent() != null) {
								((ViewGroup) holder1.actionLayout.getParent()).setVisibility(View.GONE);
							}

						}
						holder1.footerLayout.invalidate();
						holder1.retryButton.setVisibility(View.GONE);
						holder1.retryButton.setOnClickListener(null);

					}

					// Negative ids disable the card and make the reply and comment icons
					// non-clickable; the container still gets the shared click listener, but a
					// disabled view does not deliver clicks. A feedId of 0 counts as non-negative
					// and takes the enabled branch.
					if (Integer.parseInt(f.feedId) < 0) {
						holder1.itemContainer.setEnabled(false);
						holder1.replyIcon.setClickable(false);
						holder1.commentIcon.setClickable(false);
						holder1.itemContainer.setOnClickListener(clickListener);
					} else {
						holder1.deleteButton.setVisibility(View.GONE);
						holder1.itemContainer.setEnabled(true);
						holder1.retryButton.setVisibility(View.GONE);
						holder1.replyIcon.setClickable(true);
						holder1.commentIcon.setClickable(true);
						holder1.footerLayout.setEnabled(true);
						holder1.footerLayout.setBackgroundResource(ColorIds.white);
						holder1.footerLayout.invalidate();
						if (holder1.actionLayout != null && holder1.actionLayout.getParent() != null) {
							((ViewGroup) holder1.actionLayout.getParent()).setVisibility(View.VISIBLE);
						}
					}

					// Runs for both id cases, so every card ends with the long-click listener and
					// a position tag.
					setupItemClicks(holder1.itemContainer, position);
					bindImageList(holder1.feedImage,holder1.feedImageFrame,f.tags2);
				}
			}

		} else {
			// Footer row. An empty list leaves the footer untouched.
			final LoadingViewHolder2 loadingViewHolder = (LoadingViewHolder2) holder;
			final LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			if (items.size() == 0){
				return;
			}
			// When the last fully visible row is the last item, e.g. position 19 of 20 items, the
			// list fits on screen, so the footer is dropped and loading set to block a load-more
			// call. The notification is posted on the handler so it runs after this bind call
			// returns. Exactly 400 items skips this and shows the limit message below.
			if(mLayoutManager.findLastCompletelyVisibleItemPosition()+1>= items.size() && items.size() != 400){

				this.hasMoreItems = false;
				this.loading = true;

				AdapterNotifyRunnable r = new AdapterNotifyRunnable(this);

				this.handler.post(r);
			}else if(mLayoutManager.findLastVisibleItemPosition()+1 == position){

				if(items.size() >= 400){
					loadingViewHolder.loadingText.setText(res.getString(StringIds.maxFeedsReached));
					loadingViewHolder.progressBar.setVisibility(View.GONE);
					loadingViewHolder.loadingView.setOnClickListener(clickListener);
				}else if(hasFailed){
					if(errorCode==8)
						loadingViewHolder.loadingText.setText("");
					else
						loadingViewHolder.loadingText.setText(res.getString(StringIds.loadFailed));
					loadingViewHolder.progressBar.setVisibility(View.GONE);
					loadingViewHolder.loadingView.setOnClickListener(clickListener);
				}else{
					if(reachedEnd)
						loadingViewHolder.loadingText.setText(res.getString(StringIds.noMoreFeeds));
					else
						loadingViewHolder.loadingText.setText(res.getString(StringIds.loadingFeeds));
					loadingViewHolder.progressBar.setVisibility(View.VISIBLE);

					loadingViewHolder.loadingView.setOnClickListener(null);
					if (loadMoreListener != null && !loading) {
						loadMoreListener.onLoadMore();
						loading = true;
					}

				}

			}
		}
	}

	/**
	 * Shows only the first URL of the list; a null or empty list, or an empty first entry, hides
	 * the frame. Passing the current controller as the old one lets Fresco reuse it on recycled
	 * rows, animations play automatically, and a tap hands the whole list to
	 * AdapterItemsClickListener.
	 */
	private void bindImageList(SimpleDraweeView imageView,View frameView,ArrayList<String> list){
	    if(list!=null&&!list.isEmpty()){
	        if(!list.get(0).isEmpty()){
                frameView.setVisibility(View.VISIBLE);
                imageView.getHierarchy().setPlaceholderImage(ViewIds.imagePlaceholder);
                ImageSetListener3 listener = new ImageSetListener3(this,imageView);
                AbstractDraweeController  controller = ((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequest.fromUri(list.get(0)))
                        .setOldController(imageView.getController())
                        .setAutoPlayAnimations(true)).setControllerListener(listener).build();
                if(controller!=null) {
                    imageView.setController(controller);
                }
                imageView.setOnClickListener(new AdapterItemsClickListener(this, list));
            }
            else{
                frameView.setVisibility(View.GONE);
            }
        }
	    else{
	        frameView.setVisibility(View.GONE);
        }
    }

	/**
	 * Opens the first list entry as a String in the image viewer; the list must not be empty.
	 */
	void openAttachment(ArrayList list) {
		Utility.openImageViewer(contextRef.get(), (String) list.get(0));
	}

	/**
	 * Sizes the drawee from the decoded image: a 1200 by 800 image gives an aspect ratio of 1.5,
	 * and the height in the existing layout params is set to wrap content. A null info leaves the
	 * view as it was.
	 */
	static void applyImageAspect(SimpleDraweeView img, @Nullable ImageInfo info) {
		if (info != null) {
			img.setAspectRatio((float) info.getWidth() / info.getHeight());
			ViewGroup.LayoutParams lp = img.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Only quiz (typeIndex 19) and survey (typeIndex 20) items use this row; any other type hides
	 * all six views and returns at once.
	 */
	private void bindQuizSurveyRow(LinearLayout quizSurveyView, RelativeLayout notifyView, TextView likeView, TextView actionVew
			,RelativeLayout recipientView, LinearLayout detailsView, MessageItem feed) {

		if (!((feed.typeIndex == 19) || (feed.typeIndex == 20))) {
			quizSurveyView.setVisibility(View.GONE);
			notifyView.setVisibility(View.GONE);
			likeView.setVisibility(View.GONE);
			actionVew.setVisibility(View.GONE);
			recipientView.setVisibility(View.GONE);
			detailsView.setVisibility(View.GONE);
			return;
		}

		boolean  isSpecialContent = Utility.isSpecialMessage(feed);
		// Chooses the quiz or survey label from LabelStrings, the same choice getQuizTypeLabel
		// makes; its lower-case form is used inside sentences below.
		String actionLabel = (feed.typeIndex == 19) ? LabelStrings.quizSingular : LabelStrings.surveySingular;
		// The header strip shows when the item is special, reported or sticky. Inside it the
		// reported text, the highlight text built from the highlight format and the label, and the
		// sticky text for sticky surveys are each shown or hidden on their own.
		if (isSpecialContent || feed.reported || feed.sticky) {
			quizSurveyView.setVisibility(View.VISIBLE);
			if (feed.reported) {
				((TextView) quizSurveyView.findViewById(ViewIds2.reportedText)).setText(StringIds.reportedLabel);
				quizSurveyView.findViewById(ViewIds2.reportedText).setVisibility(View.VISIBLE);
			} else {
				quizSurveyView.findViewById(ViewIds2.reportedText).setVisibility(View.GONE);
			}

			if (isSpecialContent) {
				((TextView) quizSurveyView.findViewById(ViewIds2.highlightText)).setText(String.format(contextRef.get().getString(StringIds.highlightFormat),actionLabel));
				quizSurveyView.findViewById(ViewIds2.highlightText).setVisibility(View.VISIBLE);

			} else {
				quizSurveyView.findViewById(ViewIds2.highlightText).setVisibility(View.GONE);
			}

			if ((feed.typeIndex == 20) && feed.sticky) {
				quizSurveyView.findViewById(ViewIds2.stickyText).setVisibility(View.VISIBLE);
			} else {
				quizSurveyView.findViewById(ViewIds2.stickyText).setVisibility(View.GONE);
			}
		} else {
			quizSurveyView.setVisibility(View.GONE);
		}

		// The notify row is always shown for quizzes and surveys, with the survey icon for
		// typeIndex 20 and the quiz icon otherwise.
		notifyView.setVisibility(View.VISIBLE);
		String lowerCaseAction = actionLabel.toLowerCase();
		if (feed.typeIndex == 20) {
			((ImageView)notifyView.findViewById(ViewIds2.quizTypeIcon)).setImageResource(ViewIds.surveyIcon);
		} else {
			((ImageView)notifyView.findViewById(ViewIds2.quizTypeIcon)).setImageResource(ViewIds.quizIcon);
		}

		// likeCount is shown as a question count: 1 gives "1 " plus questionSingular, 5 gives "5 "
		// plus questionPlural, and 0 hides the view.
		if (feed.likeCount != 0) {
			likeView.setVisibility(View.VISIBLE);
			likeView.setText(feed.likeCount + " " + ((feed.likeCount == 1) ?
					contextRef.get().getString(StringIds.questionSingular) : contextRef.get().getString(StringIds.questionPlural)));
		} else {
			likeView.setVisibility(View.GONE);
		}

		actionVew.setVisibility(View.VISIBLE);
		// Sticky surveys show only a head count: the number of recipients plus location parsed as
		// an int, so 2 recipients and location "3" give 5 with the plural member text, and the row
		// is not clickable. location must then be numeric or parseInt throws.
		if (!feed.recipients.isEmpty()) {
			recipientView.setVisibility(View.VISIBLE);
			String textToSet = "";
			if ((feed.typeIndex == 20) && feed.sticky) {
				int count = feed.recipients.size();
				if ((feed.location != null) && !feed.location.isEmpty()) {
					count = count + Integer.parseInt(feed.location);
				}
				if (count == 1) {
					textToSet = "<b>" + count + " " + res.getString(StringIds.memberSingular) + "</b> " + res.getString(StringIds.hasTaken) + " " + lowerCaseAction;
				} else {
					textToSet = "<b>" + count + " " + res.getString(StringIds.memberPlural) + "</b> " + res.getString(StringIds.haveTaken) + " " + lowerCaseAction;
				}
				recipientView.setOnClickListener(null);
			} else {
				String recipients = "<b>" + TextUtils.join(", ", feed.recipients) + "</b>";
				if (feed.location != null && !feed.location.isEmpty() && !feed.location.equals("0")) {
					textToSet = recipients + " " + res.getString(StringIds.andLabel) + " " + "<b>" + feed.location + ((feed.location.equals("1") ?
							(" " + res.getString(StringIds.otherSingular) + "</b> " + res.getString(StringIds.haveTaken) +
									" " + lowerCaseAction) :
							(" " + res.getString(StringIds.otherPlural) + "</b> " + res.getString(StringIds.haveTaken) +
									" " + lowerCaseAction)));
				} else {
					if (feed.recipients.size() == 1) {
						textToSet = recipients + " " + res.getString(StringIds.hasTaken) + " " + lowerCaseAction;
					} else {
						textToSet = recipients + " " + res.getString(StringIds.haveTaken) + " " + lowerCaseAction;
					}
				}
				recipientView.setTag(feed.feedId);
				recipientView.setOnClickListener(new ActionClickListener2(this,feed));
			}

			TextView tvRecipients = (TextView) recipientView.findViewById(ViewIds2.recipientsText);
			tvRecipients.setText(Html.fromHtml(textToSet));
		} else {
			recipientView.setVisibility(View.GONE);
		}

		// actionType records the button state for the progress line: 1 is start (quoted,
		// replyToIndex -1), 2 is resume (quoted, replyToIndex 0), 3 is view results (quiz only,
		// replyToIndex 1). Each also needs a special item or one not sent by the current user, and
		// a survey also qualifies for 1 and 2. Any other state hides the button.
		int actionType = -1;
		if (feed.quoted && (feed.replyToIndex == -1) && (isSpecialContent || (feed.typeIndex == 20) || !feed.senderId.equals
				(Engage.currentUserId))) {
			actionType = 1;
			actionVew.setText(String.format(contextRef.get().getString(StringIds.startFormat),actionLabel));
			actionVew.setOnClickListener(new PrimaryClickListener(this,feed));
			// The tag is the feedId String; openQuizOrSurvey and openQuizPlayer read it back from
			// the view with a String cast.
			actionVew.setTag(feed.feedId);
			actionVew.setBackgroundColor(contextRef.get().getResources().getColor(ColorIds.accent));
			actionVew.setTextColor(contextRef.get().getResources().getColor(ColorIds.white));
			ViewPressEffects.attach(actionVew);
		} else if (feed.quoted && (feed.replyToIndex == 0) && (isSpecialContent || (feed.typeIndex == 20) || !feed
				.senderId.equals(Engage.currentUserId))) {
			actionType = 2;
			actionVew.setOnClickListener(new SecondaryClickListener(this,feed));
			actionVew.setTag(feed.feedId);
			actionVew.setText(String.format(contextRef.get().getString(StringIds.resumeFormat),actionLabel));
			actionVew.setBackgroundColor(contextRef.get().getResources().getColor(ColorIds.accent));
			actionVew.setTextColor(contextRef.get().getResources().getColor(ColorIds.white));
			ViewPressEffects.attach(actionVew);
		} else if ((feed.typeIndex == 19) && (feed.replyToIndex == 1) && (isSpecialContent || !feed.senderId.equals(Engage.currentUserId))) {
			actionType = 3;
			actionVew.setText(StringIds.viewResults);
			actionVew.setOnClickListener(new ExpandClickListener2(this,feed));
			actionVew.setTag(feed.feedId);
			actionVew.setBackgroundResource(ViewIds.outlineButton);
			actionVew.setTextColor(contextRef.get().getResources().getColor(ColorIds.accent));
			ViewPressEffects.attach(actionVew);
		} else {
			actionVew.setVisibility(View.GONE);
		}
		// Becomes true as soon as any details, deadline or progress line is shown, and decides at
		// the end whether the whole details block is visible.
		boolean infoVisible = false;
		if (feed.infoHtml != null && !feed.infoHtml.isEmpty()) {
			detailsView.findViewById(ViewIds2.detailsText).setVisibility(View.VISIBLE);
			((TextView) detailsView.findViewById(ViewIds2.detailsText)).setText(Html.fromHtml(feed.infoHtml));
			infoVisible = true;
		} else {
			detailsView.findViewById(ViewIds2.detailsText).setVisibility(View.GONE);
		}


		// With liked set and a sourceId present, a quoted item shows the closes text followed by
		// sourceId formatted as a millisecond time, and an unquoted one shows the closed text.
		// Without them, quoted items hide the deadline and unquoted ones still show the closed
		// text.
		if (feed.liked && (feed.sourceId != null) && !feed.sourceId.isEmpty()) {
			detailsView.findViewById(ViewIds2.deadlineText).setVisibility(View.VISIBLE);
			String finalStringBuilder = "";
			if(!feed.quoted){
				finalStringBuilder = "<font color='0xff1d1d'>" + String.format("<i>"+res.getString(StringIds.closedFormat), lowerCaseAction) + "</font></i>";
			}
			else{
				finalStringBuilder = String.format("<i>"+res.getString(StringIds.closesFormat),actionLabel) + "</i> " + DateTimeUtils.formatDateTime(Long.parseLong(feed.sourceId));
			}
			((TextView)detailsView.findViewById(ViewIds2.deadlineText)).setText(Html.fromHtml(finalStringBuilder));
			infoVisible = true;
		} else {
			if(feed.quoted ) {
				detailsView.findViewById(ViewIds2.deadlineText).setVisibility(View.GONE);
			}
			else{
				detailsView.findViewById(ViewIds2.deadlineText).setVisibility(View.VISIBLE);
				String finalStringBuilder = "<font color='0xff1d1d'>" + String.format("<i>"+res.getString(StringIds.closedFormat), lowerCaseAction) + "</font></i>";
				((TextView)detailsView.findViewById(ViewIds2.deadlineText)).setText(Html.fromHtml(finalStringBuilder));
				infoVisible = true;
			}
		}
		// The button is visible exactly when actionType is not -1, since it was made visible above
		// and hidden only in the last branch. The line reads not started for 1, answered over
		// total questions for 2 (dislikeCount 3 and likeCount 10 give 3/10), and the completed
		// date from signature for 3 when signature is set.
		if (actionVew.getVisibility() == View.VISIBLE) {
			detailsView.findViewById(ViewIds2.progressText).setVisibility(View.VISIBLE);
			StringBuilder formBuilder = new StringBuilder();
			formBuilder.append("<i>").append(res.getString(StringIds.statusPrefix)+" ");
			if (feed.replyToIndex == -1 && actionType == 1) {
				formBuilder.append(res.getString(StringIds.notStarted)+" ").append(lowerCaseAction).append("</i>");
			} else if (actionType == 2) {
				formBuilder.append(feed.dislikeCount).append("/").append(feed.likeCount).append(" ")
						.append(res.getString(StringIds.questionsAnswered)).append("</i>");
			} else if ((actionType == 3) && (feed.signature != null) && !feed.signature.isEmpty()) {
				formBuilder.append(res.getString(StringIds.completedLabel)+" ").append(lowerCaseAction).append(" ")
						.append(res.getString(StringIds.onLabel)).append(" ").
								append(DateTimeUtils.formatDateTime(Long.parseLong(feed.signature))).append("</i>");
			}
			((TextView)detailsView.findViewById(ViewIds2.progressText)).setText(Html.fromHtml(formBuilder.toString()));
			infoVisible = true;
		}
		else{
			detailsView.findViewById(ViewIds2.progressText).setVisibility(View.GONE);
		}
		// A survey with replyToIndex 1 always shows the progress line, rebuilt with the completion
		// date when signature holds a time; with no signature only the status prefix appears.
		if (feed.typeIndex == 20 && feed.replyToIndex == 1) {
			detailsView.findViewById(ViewIds2.progressText).setVisibility(View.VISIBLE);

			StringBuilder formBuilder = new StringBuilder();
			formBuilder.append("<i>").append(res.getString(StringIds.statusPrefix)+" ");
			if ((feed.signature != null) && !feed.signature.isEmpty()) {
				formBuilder.append(res.getString(StringIds.completedLabel)+" ").append(lowerCaseAction).append(" ")
						.append(res.getString(StringIds.onLabel)).append(" ").append(DateTimeUtils.formatDateTime(
						Long.parseLong(feed.signature))).append("</i>");
			}
			((TextView)detailsView.findViewById(ViewIds2.progressText)).setText(Html.fromHtml(formBuilder.toString()));
			infoVisible = true;
		}
		if (infoVisible) {
			detailsView.setVisibility(View.VISIBLE);
		} else {
			detailsView.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads the feed id from the view's tag, prepares the host screen and starts QuizPlayerList
	 * for a result with request code 4000. The instanceof checks run in this order and the first
	 * match wins: ColleagueProfileView is flagged and its popup hidden, ProjectWallScreen sets up
	 * its popup, and any other BaseActivity is only flagged.
	 */
	void openQuizPlayer(View btnStart,String action){
		String feedId = (String)btnStart.getTag();
		Intent quizPlayerListIntent = new Intent(this.activity.get(), QuizPlayerList.class);
		quizPlayerListIntent.putExtra("feedID",feedId);
		quizPlayerListIntent.putExtra("category",action);
		if (activity.get() instanceof ColleagueProfileView) {
			((ColleagueProfileView) activity.get()).isNavigatingAway = true;
			((ColleagueProfileView) activity.get()).hidePopup();
		} else if(activity.get() instanceof ProjectWallScreen){
			((ProjectWallScreen) activity.get()).setupPopup();
		} else if (activity.get() instanceof BaseActivity) {
			((BaseActivity) activity.get()).isNavigatingAway = true;
		}
		this.activity.get().startActivityForResult(quizPlayerListIntent, 4000);
	}

	/**
	 * Same host preparation and request code as openQuizPlayer; typeIndex 19 opens QuizActivity
	 * and any other value SurveyActivity, with showResults choosing between results and answering.
	 */
	public void openQuizOrSurvey(View setTag, boolean showResult,int typeIndex){
		String feedId = (String)setTag.getTag();
		Intent quizIntent;
		if(typeIndex == 19){
			quizIntent = new Intent(this.activity.get(), QuizActivity.class);
		}else{
			quizIntent = new Intent(this.activity.get(), SurveyActivity.class);
		}
		quizIntent.putExtra("quizFeedID",feedId);
		quizIntent.putExtra("showResults",showResult);
		if (activity.get() instanceof ColleagueProfileView) {
			((ColleagueProfileView) activity.get()).isNavigatingAway = true;
			((ColleagueProfileView) activity.get()).hidePopup();
		} else if(activity.get() instanceof ProjectWallScreen){
			((ProjectWallScreen) activity.get()).setupPopup();
		} else if (activity.get() instanceof BaseActivity) {
			((BaseActivity) activity.get()).isNavigatingAway = true;
		}
		this.activity.get().startActivityForResult(quizIntent, 4000);
	}


	/**
	 * Requests focus for the attachments row of a plain card, or the comment attachments row of a
	 * comment card, each time the row is attached.
	 */
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (holder instanceof PlayableViewHolder) {
			((PlayableViewHolder)holder).attachmentsLayout.requestFocus();
		}else if (holder instanceof MediaViewHolder2) {
			((MediaViewHolder2)holder).commentAttachmentsLayout.requestFocus();
		}

	}

	/**
	 * The long-click listener keeps the position as it was at bind time, while the short click
	 * uses the shared listener and reads the same position from the tag.
	 */
	private void setupItemClicks(View view,int position){
		view.setOnLongClickListener(new ItemLongClickListener3(this,position));
		view.setOnClickListener(this.clickListener);
		view.setTag(position);
	}

	/**
	 * Makes the view visible and routes its click to the shared listener. The tag is either the
	 * boxed position or, when capabilities are given, a map with keys pos, optionList and
	 * feedLink, so the listener must check the tag's type. Example: position 4 with capabilities
	 * [1, 3] gives pos 4, optionList [1, 3] and the link list.
	 */
	private void setItemTag(View view, int position,ArrayList<Integer> capabilities,List<String> feedLinks){
			view.setVisibility(View.VISIBLE);
			if(capabilities==null){
					view.setTag(position);
			}
			else {
				HashMap<String,Object> tagsMap = new HashMap<>();
				tagsMap.put("pos",position);
				tagsMap.put("optionList",capabilities);
				tagsMap.put("feedLink",feedLinks);
				view.setTag(tagsMap);
			}
				view.setOnClickListener(this.clickListener);
		}


	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
	}


	/**
	 * Setters called by the host around page loads; none of them notify the RecyclerView, so the
	 * caller must refresh the affected rows itself.
	 */
	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	public void setReachedEnd() {
		this.reachedEnd = true;
	}

	public void setHasFailed(boolean hasFailed) {
		this.hasFailed = hasFailed;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Clears the loading flag so the next time the footer binds it may call onLoadMore again.
	 */
	public void resetLoading() {
		this.loading = false;
	}


	/**
	 * Item count plus one footer when more items may follow. Example: 25 items with hasMoreItems
	 * true gives 26; a null list gives 1 or 0.
	 */
	@Override
	public int getItemCount() {
		return hasMoreItems ? items!=null?items.size() + 1 : 1 :items!=null?items.size():0;
	}

	/**
	 * The footer type applies only at position items.size() while hasMoreItems is set; the value
	 * from the super call is not used.
	 */
	@Override
	public int getItemViewType(int position) {
		super.getItemViewType(position);
		if(hasMoreItems && items.size() == position)
			return TYPE_LOAD_MORE;
		MessageItem feed = (MessageItem)getFeedAt(position);
		if(feed != null){
			if (feed.state2.showComments && feed.comments != null &&
					!feed.comments.isEmpty()) {
				return TYPE_POLL;
			}
		}
		return TYPE_DEFAULT;
	}


	/**
	 * Returns null instead of throwing for -1, which is RecyclerView.NO_POSITION, and for any
	 * position at or past the end, including the footer position.
	 */
	private Object getFeedAt(int usedPosition){

		if(usedPosition != -1 && usedPosition < items.size()) {
			return items.get(usedPosition);
		}
		return null;

	}

	/**
	 * Each time any row leaves the window, the shared snap helper in Utility is detached from
	 * whatever RecyclerView it was attached to.
	 */
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder){
		super.onViewDetachedFromWindow(holder);
		Utility.pagerSnapHelper.attachToRecyclerView(null);

	}

	/**
	 * Unlike getFeedAt this does not check bounds, so the footer position or any index past the
	 * list throws IndexOutOfBoundsException.
	 */
	public MessageItem getFeedItem(int position) {
		return items.get(position);
	}

	/**
	 * A null or blank title hides the view. Items whose participants equal E and whose type equals
	 * GRP are also hidden; otherwise the trimmed text is shown as HTML with profile links
	 * stripped.
	 */
	private void bindTitle(TextView d, MessageItem f, String dateText) {
		if ((dateText != null) && ((dateText.trim().length() > 0))) {
			d.setVisibility(View.VISIBLE);
			String finalLabel = dateText.trim();
			if( ("E".equals(f.participants)) && ("GRP".equals(f.type))){
				d.setVisibility(View.GONE);
			}
			else {
				setHtmlText(d, finalLabel);
			}
		} else {
			d.setVisibility(View.GONE);
		}
	}

	/**
	 * Two modes. With a comment, it fills the comment card's form fields, quiz description and
	 * body from the comment. Without one, it fills the plain card's body, form fields, vote block
	 * or type label from the item, and returns early once the item's special layout is bound.
	 */
	private void bindFeedBody(TextView contentView, TextView typeLabelView, View itemView,
							  View infoView, View extraView, LinearLayout bodyLayout,
							  LinearLayout typeLabelLayout, Object feedItem, Message2 commentItem,
							  LinearLayout formFieldsLayout, TextView quizDescriptionView, int position) {

		if (commentItem != null) {
			MessageItem feed = (MessageItem) feedItem;
			// Form items (typeIndex 18) with extra fields get one inflated row per field, rebuilt
			// from scratch on every bind because the layout is recycled.
			if( (feed.typeIndex != -1 ) && (feed.typeIndex == 18) && !feed.extraFields.isEmpty()){
				formFieldsLayout.setVisibility(View.VISIBLE);
				formFieldsLayout.removeAllViews();
				int temp =0;
				// Rows get ids 1 to n in the map's iteration order, and the last row's divider is
				// hidden. Example: three fields give ids 1, 2 and 3 with the divider of the third
				// hidden. Values are limited to three lines ending in an ellipsis.
				for (Map.Entry entry : feed.extraFields.entrySet()) {
					temp++;
					LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(ResourceIds.formFieldRow,null);
					TextView first = (TextView) view.findViewById(ViewIds2.fieldName);
					TextView second = (TextView) view.findViewById(ViewIds2.fieldValue);
					first.setText(entry.getKey().toString());
					second.setMaxLines(3);
					second.setEllipsize(TextUtils.TruncateAt.END);
					second.setText(entry.getValue().toString());
					view.setId(temp);
					if(temp == feed.extraFields.size()){
						view.findViewById(ViewIds2.fieldDivider).setVisibility(View.GONE);
					}
					formFieldsLayout.addView(view);
				}
			}
			else{
				formFieldsLayout.setVisibility(View.GONE);
			}
			contentView.setVisibility(View.VISIBLE);
			// The body's line limit comes from the comment's lineCount, which bindTruncatedText
			// then uses as its cut point.
			contentView.setMaxLines(commentItem.lineCount);
			// Quiz and survey items show the item's title as the description and make the
			// grandparent of the description view white; others hide it and clear that background.
			// The casts require that grandparent to be a LinearLayout.
			if((feed.typeIndex == 19 ) || (feed.typeIndex == 20 )){
				quizDescriptionView.setText(Html.fromHtml(feed.displayTitle));
				quizDescriptionView.setLinksClickable(false);
				Utility.linkifyMentions(quizDescriptionView, activity.get(), false);
				quizDescriptionView.setVisibility(View.VISIBLE);
				((LinearLayout)quizDescriptionView.getParent().getParent()).setBackgroundResource(ColorIds.white);
			}
			else{
				quizDescriptionView.setVisibility(View.GONE);
				((LinearLayout)quizDescriptionView.getParent().getParent()).setBackgroundResource(android
						.R.color.transparent);
			}

			setHtmlBody(contentView, commentItem.messageText);
		} else {
			String finalLabel = null;
			MessageItem feed = (MessageItem) feedItem;
			// Positive ids get a bold face and highlight background for quizzes and surveys, or
			// the normal face on white for other types; ids of zero or below get a transparent
			// background and keep their typeface.
			if( (Integer.parseInt(feed.feedId) >0)){
				if((feed.typeIndex == 19) || (feed.typeIndex == 20)){
					contentView.setTypeface(Typeface.DEFAULT_BOLD);
					((LinearLayout)contentView.getParent().getParent()).setBackgroundResource(ColorIds.highlightBackground);
				}
				else{
					contentView.setTypeface(Typeface.DEFAULT);
					((LinearLayout)contentView.getParent().getParent()).setBackgroundResource(ColorIds.white);
				}
			}
			else{
				((LinearLayout)contentView.getParent().getParent()).setBackgroundResource(android.R.color.transparent);
			}
			finalLabel = feed.displayTitle;
			// Form items with fields show only the field rows and hide the type label, info, extra
			// view and body text. bodyLayout is null only for comment cards, which never reach
			// this branch.
			if( (feed.typeIndex != -1 ) && (feed.typeIndex == 18) && !feed.extraFields.isEmpty() && bodyLayout != null){
				bodyLayout.setVisibility(View.VISIBLE);
				typeLabelLayout.setVisibility(View.GONE);
				infoView.setVisibility(View.GONE);
				extraView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				formFieldsLayout.setVisibility(View.VISIBLE);
				formFieldsLayout.removeAllViews();
				int temp =0;
				for (Map.Entry entry : feed.extraFields.entrySet()) {
					temp++;
					LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(ResourceIds.formFieldRow,null);
					TextView first = (TextView) view.findViewById(ViewIds2.fieldName);
					TextView second = (TextView) view.findViewById(ViewIds2.fieldValue);
					second.setMaxLines(3);
					second.setEllipsize(TextUtils.TruncateAt.END);
					first.setText(entry.getKey().toString());
					second.setText(entry.getValue().toString());
					view.setId(temp);
					if(temp == feed.extraFields.size()){
						view.findViewById(ViewIds2.fieldDivider).setVisibility(View.GONE);
					}
					formFieldsLayout.addView(view);
				}
				return;
			}
			formFieldsLayout.setVisibility(View.GONE);
			// typeIndex 7 shows infoHtml as the body with the module header hidden, or hides the
			// body block when infoHtml is blank; the type label and extra view are hidden in both
			// cases.
			if (feed.typeIndex == 7 && bodyLayout != null) {

				if(feed.infoHtml != null && feed.infoHtml.trim().length() > 0) {
					bodyLayout.setVisibility(View.VISIBLE);
					bodyLayout.findViewById(ViewIds2.moduleHeader).setVisibility(View.GONE);
					setHtmlBody(contentView, feed.infoHtml);

				}
				else{
					bodyLayout.setVisibility(View.GONE);
				}
				typeLabelLayout.setVisibility(View.GONE);
				extraView.setVisibility(View.GONE);
				return;
			}
			// The body block is shown when the title has text or the item is a vote (typeIndex
			// 12). Clearing the text first keeps a recycled view from showing the old body if no
			// branch below sets one.
			if(((finalLabel != null && finalLabel.trim().length() > 0) || feed.typeIndex == 12) && bodyLayout != null)	 {

				bodyLayout.setVisibility(View.VISIBLE);
				bodyLayout.findViewById(ViewIds2.moduleHeader).setVisibility(View.GONE);
				contentView.setMaxLines(feed.state2.maxLines);
				contentView.setVisibility(View.VISIBLE);
				contentView.setText("");
				// typeIndex 4 and notified items always get the plain HTML body. Other non-vote
				// items do too, while votes with viewType V get the vote bar and any other vote
				// falls back to the default content.
				if(feed.typeIndex != -1 && feed.typeIndex != 4 && !feed.notified) {
					if (feed.typeIndex != -1 && feed.typeIndex != 12) {
						setHtmlBody(contentView, finalLabel);
					} else if (feed.viewType.equals("V")) {
						itemView.findViewById(ViewIds2.voteBar).setVisibility(View.VISIBLE);
						itemView.findViewById(ViewIds2.voteInfo).setVisibility(View.VISIBLE);
						itemView.findViewById(ViewIds2.defaultContent).setVisibility(View.GONE);
						//  binding for voting bar
						if (feed.displayTitle != null && feed.displayTitle.length() > 0) {
							final TextView tvTitleVote = (TextView) itemView.findViewById(ViewIds2.voteTitle);
							tvTitleVote.setText(Html.fromHtml(feed.displayTitle));
							Utility.linkifyMentions(tvTitleVote, (Activity) contextRef.get(), true);
						} else {
							final TextView tvTitleVote = (TextView) itemView.findViewById(ViewIds2.voteTitle);
							tvTitleVote.setText("");
						}
						if (Engage.currentUserId.equalsIgnoreCase(feed.senderId)) {
							itemView.findViewById(ViewIds2.voteStatus).setVisibility(View.GONE);
						} else {
							if (feed.errorCode != null && !feed.errorCode.trim().equalsIgnoreCase("")) {
								final TextView tvStatus = (TextView) itemView.findViewById(ViewIds2.voteStatus);
								tvStatus.setText(Utility.getStatusLabel(feed.errorCode,
										(Activity) contextRef.get()));

								if (feed.errorCode != null && !feed.errorCode.trim().equals("")) {
									if (feed.errorCode.equalsIgnoreCase("N")) {
										itemView.findViewById(ViewIds2.voteStatus).setBackgroundResource(ViewIds.voteNoBackground);
										((TextView) itemView.findViewById(ViewIds2.voteStatus)).setTextColor(contextRef.get().getResources().
												getColor(ColorIds.white));
									} else if (feed.errorCode.equalsIgnoreCase("Y")) {
										itemView.findViewById(ViewIds2.voteStatus).setBackgroundResource(ViewIds.voteYesBackground);
										((TextView) itemView.findViewById(ViewIds2.voteStatus)).setTextColor(contextRef.get().getResources().getColor(ColorIds.white));
									} else {
										itemView.findViewById(ViewIds2.voteStatus).setBackgroundResource(ViewIds.voteOtherBackground);
										((TextView) itemView.findViewById(ViewIds2.voteStatus)).setTextColor(contextRef.get().getResources().getColor(ColorIds.secondaryText));
									}
								}
							} else {
								final TextView tvStatus = (TextView) itemView.findViewById(ViewIds2.voteStatus);
								tvStatus.setText(StringIds.voteStatusDefault);
							}
						}

						itemView.findViewById(ViewIds2.voteStatus).setOnClickListener(clickListener);
						itemView.findViewById(ViewIds2.voteStatus).setTag(feed);
						itemView.findViewById(ViewIds2.voteStatus).setTag(ViewIds2.voteStatus, position);
						itemView.findViewById(ViewIds2.voteButton).setOnClickListener(clickListener);
						itemView.findViewById(ViewIds2.voteButton).setTag(feed);
						itemView.findViewById(ViewIds2.voteInfo).setVisibility(View.VISIBLE);
						// A missing or literal "null" start or expiry time is replaced by "0" and
						// written back into the MessageItem, so the rest of the app sees the
						// normalised value too.
						if (feed.expiryStart == null || feed.expiryStart.equals("null")) {
							feed.expiryStart = "0";
						}
						if (feed.expiryDate == null || feed.expiryDate.equals("null")) {
							feed.expiryDate = "0";
						}
						Date selectDate = new Date(Long.parseLong(feed.expiryStart));
						Date selectNextDate = new Date(Long.parseLong(feed.expiryDate));
						// Whole hours between start and expiry, rounded down. Example: 90,000,000
						// ms is 25 hours, which falls in the 24 to 47 range and shows the one-day
						// label.
						long diff = selectNextDate.getTime() - selectDate.getTime();
						long hours = diff / (60 * 60 * 1000);

						Calendar expirydate = Calendar.getInstance();
						expirydate.setTime(selectNextDate);
						// Calendar.DATE is the day of the month, so the first remaining-time rule
						// compares only day numbers, not full dates.
						int dateOfExpiry = expirydate.get(Calendar.DATE);
						expirydate.setTime(selectDate);
						int dateOfPost = expirydate.get(Calendar.DATE);
						final TextView gridStartDate = (TextView) itemView.findViewById(ViewIds2.voteStart);
						final TextView gridTvEndDate = (TextView) itemView.findViewById(ViewIds2.voteEnd);
						// approver is parsed as a millisecond time and compared with now. Once
						// that time has passed the start line reads started and the end line shows
						// reviewNote as ended when there is no reviewer and reviewNote has passed,
						// or reviewer as closed when a reviewer is set; before it, the start line
						// reads starts and the end line is hidden.
						if (feed.approved && Long.parseLong(feed.approver) <= System.currentTimeMillis()) {
							gridStartDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteStartedPrefix) + DateTimeUtils.formatShortDate(Long.parseLong(feed.expiryStart))));
							gridTvEndDate.setVisibility(View.VISIBLE);
							if (feed.reviewer == null && feed.reviewNote != null && Long.parseLong(feed.reviewNote) < System.currentTimeMillis()) {
								long reviewNote = Long.parseLong(feed.reviewNote);
								gridTvEndDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteEndedPrefix) + DateTimeUtils.formatShortDate(reviewNote)));
							} else if (feed.reviewer != null) {
								long reviewer = Long.parseLong(feed.reviewer);
								gridTvEndDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteClosedPrefix) + DateTimeUtils.formatShortDate(reviewer)));
							}
						} else {
							gridStartDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteStartsPrefix) + DateTimeUtils.formatShortDate(Long.parseLong(feed.expiryStart))));
							gridTvEndDate.setVisibility(View.GONE);
						}
						String remainingTime;
						// Up to 24 hours on the same day number shows nothing extra, 24 to 47
						// hours shows the one-day label, and anything else shows "on" plus
						// approvalNote for approved items or expiryDate otherwise.
						if (hours <= 24 && dateOfExpiry == dateOfPost) {
							remainingTime = "";
						} else if (24 <= hours && hours < 48) {
							remainingTime = " ( " + contextRef.get().getString(StringIds.oneDayLabel) + " )";
						} else {
							remainingTime = DateTimeUtils.formatShortDate(Long.parseLong(feed.approved ? feed.approvalNote : feed.expiryDate));
							remainingTime = " ( " + contextRef.get().getString(StringIds.onLabel) + " " + remainingTime + " )";
						}

						final TextView gridTvDate = (TextView) itemView.findViewById(ViewIds2.voteDates);
						final String userDate = contextRef.get().getString(StringIds.voteDatePrefix)
								+ DateTimeUtils.formatDateString(feed.approved ? feed.approver : feed.expiryStart)
								+ " - " + DateTimeUtils.formatDateString(feed.expiryDate) + remainingTime;
						gridTvDate.setText(Html.fromHtml(userDate));
						if (!TextUtils.isEmpty(feed.displayName)) {
							final TextView tvdisplayName = (TextView) itemView.findViewById(ViewIds2.voteName);
							tvdisplayName.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteNamePrefix) + feed.displayName));
							itemView.findViewById(ViewIds2.voteName).setVisibility(View.VISIBLE);
						} else {
							itemView.findViewById(ViewIds2.voteName).setVisibility(View.GONE);
						}
						final TextView gridTvDepartment = (TextView) itemView.findViewById(ViewIds2.voteExtra);
						gridTvDepartment.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteExtraPrefix) + feed.extraLabel));
						// Answered votes hide the status button and show the answered text.
						// Otherwise errorCode N, Y or any other non-blank value picks the request
						// status text, Y adding the own suffix when the current user sent the
						// item, and a blank code hides the request status.
						if (feed.answered) {
							itemView.findViewById(ViewIds2.voteStatus).setVisibility(View.GONE);
							final TextView gridSRequestStatus = (TextView) itemView.findViewById(ViewIds2.voteRequestStatus);
							gridSRequestStatus.setText(StringIds.voteAnswered);
							gridSRequestStatus.setTextColor(contextRef.get().getResources().getColor(ColorIds.answeredText));
						} else {
							if (feed.errorCode != null && !feed.errorCode.trim().equals("")) {
								String requestStatus = "";
								if (feed.errorCode.equalsIgnoreCase("N")) {
									requestStatus = contextRef.get().getString(StringIds.voteStatusNo);
								} else if (feed.errorCode.equalsIgnoreCase("Y")) {
									requestStatus = contextRef.get().getString(StringIds.voteStatusYes) + " " + contextRef.get().getString(StringIds.voteStatusYesSuffix).toLowerCase();
									if (Engage.currentUserId.equalsIgnoreCase(feed.senderId)) {
										requestStatus = requestStatus + " " + contextRef.get().getString(StringIds.voteStatusOwnSuffix);
									}
								} else {
									requestStatus = contextRef.get().getString(StringIds.voteStatusOther);
								}

								TextView statusTextView = (TextView) itemView.findViewById(ViewIds2.voteRequestStatus);
								statusTextView.setText(requestStatus);
								statusTextView.setTextColor(contextRef.get().getResources().
										getColor(ColorIds.statusText));
							} else {
								itemView.findViewById(ViewIds2.voteRequestStatus).setVisibility(View.GONE);
							}
						}
					} else {
						itemView.findViewById(ViewIds2.voteBar).setVisibility(View.GONE);
						itemView.findViewById(ViewIds2.voteInfo).setVisibility(View.GONE);
						itemView.findViewById(ViewIds2.defaultContent).setVisibility(View.VISIBLE);
					}
				} else {
					setHtmlBody(contentView, finalLabel);
				}

				// Types 8, 15, 9, 11, 3, 13, 16 and 5 show a clickable type label tagged with the
				// item and return. An item that is moderated but not flagged gets the generated
				// label; 8 and 9 get the file label; the rest get their own label, with 5
				// formatted around AppConstants.groupLabel. bindTypeLabel repeats this mapping.
				if (feed.typeIndex != -1 && (feed.typeIndex == 8 || feed.typeIndex == 15 ||
						feed.typeIndex == 9 || feed.typeIndex == 11 || feed.typeIndex == 3 ||
						feed.typeIndex == 13 ||
						feed.typeIndex == 16 ||
						feed.typeIndex == 5)) {
					int typeIndex = feed.typeIndex;
					if (typeIndex != -1) {
						if(feed.moderated && !feed.flagged){
							typeLabelView.setText(contextRef.get().getString(StringIds.generatedTypeLabel));
						}
						else if(typeIndex != 8 && typeIndex != 9) {
							if(typeIndex == 15){
								typeLabelView.setText(contextRef.get().getString(StringIds.linkTypeLabel));
							}
							else if(typeIndex == 11){
								typeLabelView.setText(contextRef.get().getString(StringIds.videoTypeLabel));
							}
							else if(typeIndex == 3){
								typeLabelView.setText(contextRef.get().getString(StringIds.awardTypeLabel));
							}
							else if(typeIndex == 13){
								typeLabelView.setText(contextRef.get().getString(StringIds.recognitionTypeLabel));
							}
							else if(typeIndex == 16){
								typeLabelView.setText((contextRef.get().getString(StringIds.eventTypeLabel)));
							}
							else if(typeIndex == 5){
								typeLabelView.setText(String.format(activity.get().getResources().getString(StringIds.groupTypeFormat), AppConstants.groupLabel));
							}
						}
						else {
							typeLabelView.setText(contextRef.get().getString(StringIds.fileTypeLabel));
						}
						typeLabelView.setTag(feed);
						ViewPressEffects.attach(typeLabelView);
						typeLabelView.setOnClickListener(clickListener);
					}
					typeLabelLayout.setVisibility(View.VISIBLE);
					return;
				}
				// Guarded because the type label layout may be passed as null.
				if (typeLabelLayout != null) {
					typeLabelLayout.setVisibility(View.GONE);
				}
			}
			else {
				// With no title text, typeIndex 0 hides the whole body block; other types hide the
				// text and the type label but keep the block.
				if ((feed.typeIndex != -1) && (feed.typeIndex == 0) && bodyLayout != null) {
					bodyLayout.setVisibility(View.GONE);
					return;
				}
				contentView.setVisibility(View.GONE);
				if (typeLabelLayout != null) {
					typeLabelLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Strips profile anchors before parsing, unlike setHtmlBody, and turns plain link clicks off.
	 */
	private static void setHtmlText(TextView tvView, String html) {
		tvView.setText(Html.fromHtml(stripProfileLinks(html)));
		tvView.setLinksClickable(false);
	}

	// Removes profile anchors but keeps the linked text
	private static String stripProfileLinks(String html) {
		// Runs only when a senderId/, recipientId/ or projectId/ marker is present, and then
		// removes every anchor opening tag and every closing anchor, not only profile ones.
		// Example: x <a href="senderId/7">Ann</a> becomes x Ann. An opening tag with no ">" after
		// it makes the substring end before its start, which throws and stops the loop with the
		// text kept so far.
		if(html.contains("senderId/") || html.contains("recipientId/") || html.contains("projectId/")) {
			for(int start = html.indexOf("<a href"); start != -1; start = html.indexOf("<a href")) {
				int end = html.indexOf(">", start) + 1;

				try{
					html = html.replace(html.substring(start, end), "");
					html = html.replace("</a>", "");
				}catch(Exception e){
					break;
				}
			}
		}
		return html;
	}

	/**
	 * Applies the same label mapping as the inline type-label code in bindFeedBody; a type outside
	 * the listed ones that is not 8 or 9 keeps the label's previous text but still gets the tag
	 * and click handler.
	 */
	private void bindTypeLabel(TextView typeLabel, int typeIndex, MessageItem feed) {
		if (typeIndex != -1) {
			if (feed.moderated && !feed.flagged) {
				typeLabel.setText(contextRef.get().getString(StringIds.generatedTypeLabel));
			} else if(typeIndex != 8 && typeIndex != 9) {
				if(typeIndex == 15){
					typeLabel.setText(contextRef.get().getString(StringIds.linkTypeLabel));
				}
				else if(typeIndex == 11){
					typeLabel.setText(contextRef.get().getString(StringIds.videoTypeLabel));
				}
				else if(typeIndex == 3){
					typeLabel.setText(contextRef.get().getString(StringIds.awardTypeLabel));
				}
				else if(typeIndex == 13){
					typeLabel.setText(contextRef.get().getString(StringIds.recognitionTypeLabel));
				}
				else if(typeIndex == 16){
					typeLabel.setText((contextRef.get().getString(StringIds.eventTypeLabel)));
				}
				else if(typeIndex == 5){
					typeLabel.setText(String.format(activity.get().getResources().getString(StringIds.groupTypeFormat), AppConstants.groupLabel));
				}
			} else {
				typeLabel.setText(contextRef.get().getString(StringIds.fileTypeLabel));
			}
			typeLabel.setTag(feed);
			ViewPressEffects.attach(typeLabel);
			typeLabel.setOnClickListener(clickListener);
		}
	}

	/**
	 * Cuts an over-long body and appends moreLabel. It works on the raw HTML source (the comment's
	 * messageText or the item's displayTitle) using a character offset measured on the rendered
	 * text.
	 */
	void bindTruncatedText(TextView contentView, final int position,Message2 commentItem) {
		// Without a layout yet, truncation is retried after the view is laid out.
		contentView.setTag(position);
		// Without a layout the view has not been measured yet, so getLineEnd cannot be used.
		Layout layout = contentView.getLayout();
		if (commentItem != null) {
			if(layout !=null){
				MessageItem feed = items.get(position);
				Message2 commentItem2;
				if(feed.comments.size()>0){
					commentItem2 = commentItem;
					contentView.setMaxLines(commentItem2.lineCount);

					// Example: a limit of 3 lines whose third line ends at rendered offset 140,
					// rendered length 150 and source length 300 gives the first 140 source
					// characters plus a space and moreLabel. When the measured offset is past the
					// rendered length the cut moves back 20 characters.
					if (layout.getLineCount() >= commentItem2.lineCount) {
						int totalCharCount = layout.getLineEnd(commentItem2.lineCount -1);
						int caltotalCharCount = contentView.getText().toString().length();
						if(commentItem2.messageText.length() > totalCharCount){

							String Text;
							if((totalCharCount>caltotalCharCount)){
								Text  = commentItem2.messageText.substring(0, totalCharCount - 20)+" "+ moreLabel;
							}
							else{
								Text = commentItem2.messageText.substring(0, totalCharCount)+" "+ moreLabel;
							}
							contentView.setText(Html.fromHtml(Text), TextView.BufferType.SPANNABLE);
							contentView.setLinksClickable(false);
						}
					}
					boldMoreLabel(contentView);
				}
			}
			else{
				// Only the view at position 0 is remembered in pendingTextView; the retry runnable
				// is posted for every position.
				if(((int)contentView.getTag())==0) {
					this.pendingTextView = contentView;
				}
				contentView.post(new TruncateTextRunnable(this, position, contentView, commentItem));
			}
		}
		else {
			// Plain cards use state2.maxLines as the limit and displayTitle as the source, with
			// the same cut and 20-character back-off as comments.
			MessageItem feed = items.get(position);
			if(layout != null){

				int truncateAt = feed.state2.maxLines;

				contentView.setMaxLines(feed.state2.maxLines);

				if (layout.getLineCount() >= truncateAt) {

					int totalCharCount = layout.getLineEnd(truncateAt -1);
					int caltotalCharCount = contentView.getText().toString().length();
					if (feed.displayTitle.length() > totalCharCount) {

						String Text;
						if((totalCharCount>caltotalCharCount)){
							Text = feed.displayTitle.substring(0, totalCharCount - 20)+" "+ moreLabel;
						}
						else{
							Text = feed.displayTitle.substring(0, totalCharCount)+" "+ moreLabel;
						}
						contentView.setText(Html.fromHtml(Text), TextView.BufferType.SPANNABLE);
						contentView.setLinksClickable(false);
					}

				}
				boldMoreLabel(contentView);
			}
			else {
				if(((int)contentView.getTag())==0) {
					this.pendingTextView = contentView;
				}
				contentView.post(new PlainTruncateRunnable(this, position, contentView));
			}
		}
	}

	/**
	 * Bolds from the readMore text to the end, but only when linkifyMentions reports true and the
	 * text ends with a space plus that string. The Spannable cast relies on the text having been
	 * set with the SPANNABLE buffer type. Example: text ending in a space plus the readMore string
	 * gets the span from the first character after that space.
	 */
	private void boldMoreLabel(TextView contentView){
				if (Utility.linkifyMentions(contentView, activity.get(), false)
						&& contentView.getText().toString().endsWith(" "+activity.get().getResources().getString(StringIds.readMore) )) {
					Spannable spans = (Spannable) contentView.getText();
					StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
					int start = spans.toString().indexOf(" "+activity.get().getResources().getString(StringIds.readMore))+1;
					spans.setSpan(bss, start, spans.length(), 0);
				}
	}

	/**
	 * Shows the HTML unchanged, without the profile-link stripping done by setHtmlText.
	 */
	private static void setHtmlBody(TextView tvTitle, String html) {
		tvTitle.setText(Html.fromHtml(html));
		tvTitle.setLinksClickable(false);
	}

	/**
	 * Builds the time line: the item's trimmedText or the comment's timestamp, parsed as a long
	 * and formatted, then the prefixed participants, then " . " plus the edited label when the
	 * item is starred or the comment edited. Both time fields must be numeric or parseLong throws.
	 */
	private void bindTimestamp(TextView view, Object item, Message2 cmt) {
		MessageItem feed = (MessageItem)item;
		view.setVisibility(View.VISIBLE);

		String participantLabel;
		String timestamp;
		if (cmt == null) {
			timestamp = feed.trimmedText;
			participantLabel = feed.participants;
		} else {
			timestamp = cmt.timestamp;
			participantLabel = cmt.groupMembers;
		}
		String participants = Utility.getPrefixedText(contextRef.get(), participantLabel);
		String label = DateTimeUtils.formatTimestamp(Long.parseLong(timestamp));
		if (participants.length() > 0) {
			label = label + participants;
		}

		if (cmt == null) {
			if (feed.starred) {
				label = label + " . " + res.getString(StringIds.editedLabel);
			}
		} else {
			if(cmt.edited) {
				label = label + " . " + res.getString(StringIds.editedLabel);
			}
		}
		view.setText(label);
	}

	/**
	 * typeIndex 17 shows a 30 dp image from sortLabel with no click. Downloadable items show a 100
	 * dp image from draftText that opens the item on click, unless moderated but not flagged,
	 * which fall back to the type icon. Everything else shows the type icon, and -1 hides both
	 * views. Replacing the params with LinearLayout ones assumes a LinearLayout parent.
	 */
	private void bindAvatarAndIcon(ImageView nonImage, SimpleDraweeView img, Object item) {
		MessageItem f = (MessageItem)item;
		int typeIndex = f.typeIndex;
		if (typeIndex != -1) {
			if (typeIndex == 17) {
				nonImage.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img.setLayoutParams(new LinearLayout.LayoutParams(Utility.scaleToDensity(contextRef.get(),30),Utility.scaleToDensity(contextRef.get(),30)));
				setImageOrPlaceholder(img, f.sortLabel, ViewIds.imageIcon);
				img.setOnClickListener(null);
			} else if (Utility.isDownloadable(f)) {
				if(f.moderated && !f.flagged) {
					img.setVisibility(View.GONE);
					bindTypeIcon(nonImage, f);
					return;
				}
				nonImage.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img.setLayoutParams(new LinearLayout.LayoutParams(Utility.scaleToDensity(contextRef.get(),100),Utility.scaleToDensity(contextRef.get(),100)));
				setImageOrPlaceholder(img, f.draftText, ViewIds.filePlaceholder);
				img.setOnClickListener(clickListener);
				img.setTag(f);
			} else {
				img.setVisibility(View.GONE);
				bindTypeIcon(nonImage, f);
			}
		} else {
			nonImage.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the placeholder first, then loads the link with spaces encoded as %20. A null link or a
	 * failed parse loads Uri.EMPTY, which clears a recycled view's previous image so only the
	 * placeholder shows.
	 */
	private void setImageOrPlaceholder(SimpleDraweeView img, String link, int placeholder) {
		Drawable drawable = ContextCompat.getDrawable(contextRef.get(),placeholder);
		img.getHierarchy().setPlaceholderImage(drawable);
		if (link != null) {
			try {
				Uri uri = Uri.parse(link.replaceAll(" ", "%20"));
				img.setImageURI(uri);
				return;
			} catch (Throwable ignored) {
			}
		}
		img.setImageURI(Uri.EMPTY);
	}

	/**
	 * Maps typeIndex to a fixed icon; 8 and 9 share the file icon, and any index not listed, such
	 * as 4 or 7, hides the icon.
	 */
	private static void bindTypeIcon(ImageView nonImg, MessageItem f) {
		int typeIndex = f.typeIndex;
		if (typeIndex != -1) {
			nonImg.setVisibility(View.VISIBLE);
			if (typeIndex == 1) {
				nonImg.setImageResource(ViewIds.postIcon);
			} else if (typeIndex == 2) {
				nonImg.setImageResource(ViewIds.pageIcon);
			} else if (typeIndex == 3) {
				nonImg.setImageResource(ViewIds.awardIcon);
			} else if (typeIndex == 0) {
				nonImg.setImageResource(ViewIds.imageIcon);
			} else if (typeIndex == 6) {
				nonImg.setImageResource(ViewIds.pollIcon);
			} else if (typeIndex == 5) {
				nonImg.setImageResource(ViewIds.groupIcon);
			} else if (typeIndex == 8) {
				nonImg.setImageResource(ViewIds.fileIcon);
			} else if (typeIndex == 14) {
				nonImg.setImageResource(ViewIds.questionIcon);
			} else if (typeIndex == 9) {
				nonImg.setImageResource(ViewIds.fileIcon);
			} else if (typeIndex == 10) {
				nonImg.setImageResource(ViewIds.messageIcon);
			} else if (typeIndex == 11) {
				nonImg.setImageResource(ViewIds.videoIcon);
			} else if (typeIndex == 12) {
				nonImg.setImageResource(ViewIds.voteIcon);
			} else if (typeIndex == 13) {
				nonImg.setImageResource(ViewIds.recognitionIcon);
			} else if (typeIndex == 16) {
				nonImg.setImageResource(ViewIds.eventIcon);
			} else if (typeIndex == 15) {
				nonImg.setImageResource(ViewIds.linkIcon);
			} else {
				nonImg.setVisibility(View.GONE);
			}
		} else {
			nonImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Only poll items (typeIndex 6) use this block; any other item, or null, hides the block,
	 * chart and legend.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void bindPollBlock(TextView pollStatus, LinearLayout pollBlock, MessageItem feed,int position) {
		if ((feed == null) || (feed.typeIndex != 6)) {
			pollBlock.setVisibility(View.GONE);
			pollBlock.findViewById(ViewIds2.pieChart).setVisibility(View.GONE);
			pollBlock.findViewById(ViewIds2.pieLegend).setVisibility(View.GONE);

			return;
		}

		int totalVotes = 0;

		for (Map.Entry<Integer,Integer> entry : feed.voteCounts.entrySet()) {
			if (entry != null) {
				totalVotes += entry.getValue().intValue();
			}
		}

		pollBlock.setVisibility(View.VISIBLE);

		pollBlock.findViewById(ViewIds2.pieChart).setVisibility(View.GONE);
		pollBlock.findViewById(ViewIds2.pieLegend).setVisibility(View.GONE);
		LinearLayout layoutPollStatus = (LinearLayout) pollBlock.findViewById(ViewIds2.pollStatusLayout);
		// forwardedFrom is read as a close time: while replies are not allowed it shows closes
		// plus the date, and a ten-digit value is treated as seconds and multiplied by 1000, so
		// 1234567890 becomes 1234567890000. allowReply shows the closed label, and neither hides
		// the status.
		if (feed.forwardedFrom != null && !feed.forwardedFrom.isEmpty()) {
			if(!feed.allowReply) {
				long time = Long.parseLong(feed.forwardedFrom);
				String hint = "" + feed.forwardedFrom;
				if (hint.length() == 10) {
					time = time * 1000;
				}
				pollStatus.setText(res.getString(StringIds.pollClosesLabel) + " " +
						DateTimeUtils.formatDate(time, Engage.dateFormatType));

				pollStatus.setTextColor(res.getColor (ColorIds.pollOpenText));
				pollStatus.setVisibility(View.VISIBLE);
			}
			else{
				pollStatus.setText(StringIds.pollClosedLabel);
				pollStatus.setTextColor(res.getColor (ColorIds.pollClosedText));
				pollStatus.setVisibility(View.VISIBLE);
			}

		} else if(feed.allowReply) {
			pollStatus.setText(StringIds.pollClosedLabel);
			pollStatus.setTextColor(res.getColor (ColorIds.pollClosedText));
			pollStatus.setVisibility(View.VISIBLE);
		}
		else{
			pollStatus.setVisibility(View.GONE);
		}

		// An open poll the user has not answered (body empty) shows its choices. Multiple choice
		// inflates a checkbox for every entry of mentions, empty ones included, with id equal to
		// its index; single choice adds radio buttons only for non-empty entries, so ids can skip.
		// Example: mentions of "", A, B and C give radio ids 1, 2 and 3.
		if(!feed.allowReply && ((feed.body == null) || feed.body.isEmpty())) {
			// Not answered yet: show the choices
			layoutPollStatus.setVisibility(View.VISIBLE);
			layoutPollStatus.findViewById(ViewIds2.pollRadioGroup).setVisibility(View.GONE);
			LinearLayout layoutPollChoices = (LinearLayout) layoutPollStatus.findViewById(ViewIds2.pollChoices);
			RadioGroup radioGroup = (RadioGroup) layoutPollStatus.findViewById(ViewIds2.pollRadioGroup);
			if (feed.multipleChoice) {
				layoutPollChoices.removeAllViews();
				layoutPollChoices.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.GONE);
				for (int index = 0; index < feed.mentions.size(); index++) {
					CheckBox checkBox = (CheckBox) ((LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(ResourceIds.pollCheckBoxItem, null).findViewById(ViewIds2.pollCheckBox);
					checkBox.setText(feed.mentions.get(index));
					checkBox.setId(index);
					layoutPollChoices.addView(checkBox);
				}
			} else {
				layoutPollChoices.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
				radioGroup.clearCheck();
				radioGroup.removeAllViews();
				for (int index = 0; index < feed.mentions.size(); index++) {
					String choice = feed.mentions.get(index);
					if (choice != null && !choice.isEmpty()) {
						View choiceView = ((LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(ResourceIds.pollRadioItem, null);
						RadioButton radioButton = (RadioButton) choiceView.findViewById(ViewIds2.pollRadioButton);
						radioButton.setText(choice);
						radioButton.setId(index);
						radioGroup.addView(choiceView);
					}
				}
			}
			// The submit button carries the item as its main tag and the position under the
			// pollSubmit key; PollSubmitClickListener receives the radio group and the checkbox
			// container to read the picked choices.
			Button submitButton = (Button) pollBlock.findViewById(ViewIds2.pollSubmit);
			submitButton.setTag(feed);
			submitButton.setTag(ViewIds2.pollSubmit, position);
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setOnClickListener(new PollSubmitClickListener(this, feed, radioGroup, layoutPollChoices));
			return;
		}
		// Answered or closed polls hide the inputs and show the pie chart. The choices are copied
		// into a new list because bindPieChart may remove an empty first entry, which would
		// otherwise change feed.mentions.
		if(((feed.body != null) && !feed.body.isEmpty()) || feed.allowReply) {
			// Answered or closed: show the pie chart
			layoutPollStatus.setVisibility(View.VISIBLE);
			LinearLayout layoutPollChoices = (LinearLayout) layoutPollStatus.findViewById(ViewIds2.pollChoices);
			layoutPollChoices.removeAllViews();
			layoutPollChoices.setVisibility(View.VISIBLE);
			layoutPollStatus.findViewById(ViewIds2.pollRadioGroup).setVisibility(View.GONE);
			pollBlock.findViewById(ViewIds2.pollSubmit).setVisibility(View.GONE);

			ArrayList<String> choices = new ArrayList<>();
			choices.addAll(feed.mentions);
			pollBlock.findViewById(ViewIds2.pieLegend).setVisibility(View.GONE);
			bindPieChart(choices, feed, pollBlock);
			return;
		}
		layoutPollStatus.setVisibility(View.GONE);
		pollBlock.setVisibility(View.GONE);
		pollBlock.findViewById(ViewIds2.pieChart).setVisibility(View.GONE);
		pollBlock.findViewById(ViewIds2.pieLegend).setVisibility(View.GONE);
	}

	/**
	 * The two views show only for items of type GRP, compared ignoring case, whose visibility is
	 * non-blank and not DEFAULT, ignoring case; every other case hides both.
	 */
	private static void bindGroupVisibility(ImageView visibilityIndicator, ImageView visibilityIcon, Object item) {
		MessageItem f = (MessageItem)item;
		String feedType = f.type;
		if ((feedType != null) && (feedType.trim().length() > 0) && (feedType.equalsIgnoreCase("GRP"))) {
			if ((f.visibility != null) && !(f.visibility.trim().length()== 0)) {
				if (!"DEFAULT".equalsIgnoreCase(f.visibility)) {
					visibilityIndicator.setVisibility(View.VISIBLE);
					visibilityIcon.setVisibility(View.VISIBLE);
				} else {
					visibilityIndicator.setVisibility(View.GONE);
					visibilityIcon.setVisibility(View.GONE);
				}
			} else {
				visibilityIndicator.setVisibility(View.GONE);
				visibilityIcon.setVisibility(View.GONE);
			}
		} else {
			visibilityIndicator.setVisibility(View.GONE);
			visibilityIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Items that are moderated but not flagged hide the row. Otherwise the comment's attachments
	 * are counted when a comment is given, else the item's, and a non-zero count hands the row to
	 * Utility.bindAttachments with the handler and RecyclerView.
	 */
	private void bindReactionRow(RelativeLayout reactionContainer, MessageItem feed, Message2 comment) {
		if(feed.moderated && !feed.flagged){
			reactionContainer.setVisibility(View.GONE);
			return;
		}
		int attachmentCount = 0;
		if (comment != null) {
			attachmentCount = comment.attachments.size();
		} else {
			attachmentCount = feed.attachments.size();
		}
		if (attachmentCount > 0) {
			reactionContainer.setVisibility(View.VISIBLE);
			if (comment != null) {
				Utility.bindAttachments(reactionContainer, comment, activity.get(), handler,
						feed.feedId, recyclerView);
			} else {
				Utility.bindAttachments(reactionContainer, feed, activity.get(), handler,
						feed.feedId, recyclerView);
			}
		} else {
			reactionContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks sender id, name and avatar from the item or, for a comment, from the fields noted
	 * below, then makes the image open that sender's profile.
	 */
	private void bindProfileImage(SimpleDraweeView imageView, Object item,Message2 comment) {
		MessageItem feed = (MessageItem)item;
		String senderId = null;
		String senderName = null;
		String senderAvatar = null;
		if(comment == null){
			senderId = feed.senderId;
			senderName = feed.senderName;
			senderAvatar = feed.senderAvatar;
		}else{
			// a comment keeps its sender's id as senderName and name as feedId (Message2)
			senderId = comment.senderName;
			senderName = comment.feedId;
			senderAvatar = comment.profileImageUrl;
		}
		if (imageView != null) {
			ViewPressEffects.attach(imageView);
			imageView.setOnClickListener(new AdapterOptionClickListener(this,senderId,feed));

			// A sender missing from ColleagueCache is added with a default presence and empty
			// status and designation; hasDefaultImage is set on the same object after it is
			// cached, so the cached entry gets it too.
			Colleague data = ColleagueCache.getColleague(senderId);

			if (data == null) {
				data = new Colleague(senderId, senderName);
				data.presence = 1;
				data.statusMessage = "";
				data.designation = "";
				data.imageUrl = senderAvatar;
				data.thumbnailUrl = null;
				ColleagueCache.addToCache(data);
				data.hasDefaultImage = Utility.isDefaultImage(data.imageUrl);
			}

			//Display the profile Picture
			imageView.setVisibility(View.VISIBLE);
			// A photo shape of 2 rounds the image as a circle when the hierarchy has rounding
			// params. Form items (typeIndex 18) get an initial-based placeholder, others a
			// contact-based one.
			if(Utility.getPhotoShape(contextRef.get()) == 2){
				RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
				if(roundingParams != null) {
					roundingParams.setRoundAsCircle(true);
					imageView.getHierarchy().setRoundingParams(roundingParams);
				}
			}
			if(feed.typeIndex == 18){
				imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(contextRef.get(),senderName));
			}
			else{
				imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(),data));
			}
			// Only a sender without a default image loads the avatar URL, with spaces encoded;
			// otherwise Uri.EMPTY clears the old image and leaves the placeholder.
			if (!data.hasDefaultImage) {
				if (senderAvatar != null) {
					Uri uri = Uri.parse(senderAvatar.replaceAll(" ", "%20"));
					imageView.setImageURI(uri);
				} else {
					imageView.setImageURI(Uri.EMPTY);
				}
			}else{
				imageView.setImageURI(Uri.EMPTY);
			}
		}

	}

	/**
	 * The position is always stored under actionPositionTag. Polls show a vote button only when
	 * attachmentCount is non-zero and the user has not answered (body empty); typeIndex 3 hides
	 * the row; typeIndex 4 or notified items show answer unless isEdited; all others show comment,
	 * with the divider shown only for enabled items.
	 */
	private void bindActionButtons(LinearLayout actionLayout, TextView actionButton, Object item, LinearLayout respondLayout, int position) {
		MessageItem feed = (MessageItem)item;
		int typeIndex = feed.typeIndex;
		actionButton.setTag(ViewIds2.actionPositionTag, position);

		if ((typeIndex != -1) && (typeIndex == 6)) {
			if((feed.attachmentCount != 0) && ((feed.body == null) || feed.body.isEmpty())) {
				actionLayout.setVisibility(View.VISIBLE);
				actionButton.setTag(feed);
				actionButton.setText(StringIds.voteAction);
				actionButton.setOnClickListener(clickListener);
				actionLayout.findViewById(ViewIds2.actionDivider).setVisibility(View.GONE);
			}
			else{
				actionLayout.setVisibility(View.GONE);
				respondLayout.findViewById(ViewIds2.actionDivider).setVisibility(View.GONE);
			}
		} else if ((feed.typeIndex != -1) && (feed.typeIndex == 3)) {
			actionLayout.setVisibility(View.GONE);
		} else if ((typeIndex == 4) || (feed.notified)) {

			if (feed.isEdited) {
				actionLayout.setVisibility(View.GONE);
			}
			else{

				actionLayout.findViewById(ViewIds2.actionDivider).setVisibility(View.VISIBLE);

				actionLayout.setVisibility(View.VISIBLE);
				actionButton.setText(activity.get().getString(StringIds.answerAction));
				bindClickListener(actionButton, feed);
			}
		} else {
			if (feed.enabled) {
				actionLayout.findViewById(ViewIds2.actionDivider).setVisibility(View.VISIBLE);
			} else {
				actionLayout.findViewById(ViewIds2.actionDivider).setVisibility(View.GONE);
			}
			actionLayout.setVisibility(View.VISIBLE);
			actionButton.setText(activity.get().getString(StringIds.commentAction));
			bindClickListener(actionButton, feed);
		}

	}


	/**
	 * Tags the button with the item and, in limited access, allows clicks only for items with no
	 * channel or whose cached conversation exists and is not read-only; a missing conversation or
	 * a read-only one leaves no click handler. bindCommentCount, bindStatusText and bindReplyCount
	 * repeat this rule.
	 */
	private void bindClickListener(TextView actionButton,MessageItem feed){
			actionButton.setTag(feed);
		if(Engage.isLimitedAccess) {
			String channelId = feed.channelId;
			if (channelId != null) {
				if (ConversationCache2.findConversation(channelId) != null){
					if (ConversationCache2.findConversation(channelId).isReadOnly) {
						actionButton.setOnClickListener(null);
					}else{
						actionButton.setOnClickListener(clickListener);
					}
				}else{
					actionButton.setOnClickListener(null);
				}
			} else{
				actionButton.setOnClickListener(clickListener);
			}
		} else{
			actionButton.setOnClickListener(clickListener);
		}

	}

	/**
	 * Polls hide the count. typeIndex 4, notified and typeIndex 3 items show lineCount when it is
	 * above zero, with the own-comment icons for 3 and the comment icons otherwise, tinted with
	 * the accent colour when isEdited; all other types hide it.
	 */
	private void bindCommentCount(LinearLayout edited, TextView cmtCount, ImageView cmtImg, Object item) {
		MessageItem f = (MessageItem)item;
		int typeIndex = f.typeIndex;
		if ((typeIndex != -1) && (typeIndex == 6)) {
			edited.setVisibility(View.GONE);
		} else if (((typeIndex != -1) && (typeIndex == 4)) || f.notified || f.typeIndex == 3) {

			int count = f.lineCount;

			if (count > 0) {
				edited.setVisibility(View.VISIBLE);
				cmtCount.setTextColor(res.getColor(ColorIds.commentCountText));
				cmtCount.setText(String.valueOf(count));
				if(f.typeIndex == 3) {
					if (f.isEdited) {
						cmtImg.setImageResource(ViewIds.ownCommentActiveIcon);
						cmtImg.setColorFilter(ContextCompat.getColor(contextRef.get(), ColorIds.accent));
					}else{
						cmtImg.setImageResource(ViewIds.ownCommentIcon);
						cmtImg.clearColorFilter();
					}
				} else{
					if (f.isEdited) {
						cmtImg.setImageResource(ViewIds.commentActiveIcon);
						cmtImg.setColorFilter(ContextCompat.getColor(contextRef.get(), ColorIds.accent));
					}else{
						cmtImg.setImageResource(ViewIds.commentIcon);
						cmtImg.clearColorFilter();
					}
				}
				cmtImg.setTag(f);
				ViewPressEffects.attach(cmtImg);
				if(Engage.isLimitedAccess) {
					String channelId = f.channelId;
					if (channelId != null) {
						if (ConversationCache2.findConversation(channelId) != null) {
							if (ConversationCache2.findConversation(channelId).isReadOnly) {
								cmtImg.setOnClickListener(null);
							}else{
								cmtImg.setOnClickListener(clickListener);
							}
						}else{
							cmtImg.setOnClickListener(null);
						}
					} else{
						cmtImg.setOnClickListener(clickListener);
					}
				} else{
					cmtImg.setOnClickListener(clickListener);
				}

			} else {
				edited.setVisibility(View.GONE);
			}
		} else {
			edited.setVisibility(View.GONE);
		}
	}

	/**
	 * Hidden for polls, typeIndex 3 and 4, notified items, and items whose six counters are all
	 * zero. Otherwise each counter gets its own cell, so lineCount 2 with the rest 0 shows only
	 * the first cell.
	 */
	private void bindCountRow(RelativeLayout feedStatisticsContainer, LinearLayout l1, TextView l1Count, LinearLayout l2, TextView l2Count, LinearLayout l3,
							  TextView l3Count, LinearLayout l4, TextView l4Count, LinearLayout l5, TextView l5Count, LinearLayout l6, TextView l6Count, Object item) {
		MessageItem feed = (MessageItem)item;
		int typeIndex = feed.typeIndex;
		if ((typeIndex != -1) && ((typeIndex == 6) || (typeIndex == 3))) {
			feedStatisticsContainer.setVisibility(View.GONE);
		} else if (((typeIndex != -1) && (typeIndex == 4)) || feed.notified) {
			feedStatisticsContainer.setVisibility(View.GONE);
		} else if (((feed.lineCount == 0)
				&& (feed.replyCount == 0)
				&& (feed.orderIndex == 0)
				&& (feed.pageIndex == 0)
				&& (feed.rowIndex == 0)
				&& (feed.viewCount == 0))) {
			feedStatisticsContainer.setVisibility(View.GONE);
		} else {
			feedStatisticsContainer.setVisibility(View.VISIBLE);
			bindCountCell(l1, l1Count, feed.lineCount, feed);
			bindCountCell(l2, l2Count, feed.replyCount, feed);
			bindCountCell(l3, l3Count, feed.orderIndex, feed);
			bindCountCell(l4, l4Count, feed.pageIndex, feed);
			bindCountCell(l5, l5Count, feed.rowIndex, feed);
			bindCountCell(l6, l6Count, feed.viewCount, feed);
		}

	}

	/**
	 * A count of zero or less hides the cell; a positive count is shown with a trailing space and
	 * makes the cell open the item through the shared listener.
	 */
	private void bindCountCell(LinearLayout countLayout, TextView countText, int count, MessageItem feed) {
		if (count <= 0) {
			countLayout.setVisibility(View.GONE);
		} else {
			countLayout.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(count+" "));
			countLayout.setTag(feed);
			ViewPressEffects.attach(countLayout);
			countLayout.setOnClickListener(clickListener);
		}
	}

	/**
	 * Polls use INVISIBLE rather than GONE, keeping the view's space. The label is the answer text
	 * for typeIndex 14, the closed text when viewState is 3, and the default text otherwise; only
	 * enabled items show it, carrying the item as tag and the position under statusPositionTag.
	 */
	private void bindStatusText(TextView status, Object item,int position) {
		MessageItem feed = (MessageItem)item;
		int typeIndex = feed.typeIndex;
		if (((typeIndex != -1) && (typeIndex == 6))) {
			status.setVisibility(View.INVISIBLE);

			return;
		}
		if ((typeIndex != -1) && (typeIndex == 14)) {
			status.setText(activity.get().getString(StringIds.answerStatusLabel));
		} else {
			if ((feed.viewState == 3)) {
				status.setText(activity.get().getString(StringIds.closedStatusLabel));
			} else {
				status.setText(activity.get().getString(StringIds.defaultStatusLabel));
			}
		}
		if (feed.enabled) {
			status.setVisibility(View.VISIBLE);
			status.setTag(feed);
			status.setTag(ViewIds2.statusPositionTag, position);
			if(Engage.isLimitedAccess) {
				String channelId = feed.channelId;
				if (channelId != null) {
					if (ConversationCache2.findConversation(channelId) != null) {
						if (ConversationCache2.findConversation(channelId).isReadOnly) {
							status.setOnClickListener(null);
						}else{
							status.setOnClickListener(clickListener);
						}
					}else{
						status.setOnClickListener(null);
					}
				} else{
					status.setOnClickListener(clickListener);
				}
			} else{
				status.setOnClickListener(clickListener);
			}

		} else {
			status.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs for items that are not quizzes or surveys and for special quizzes and surveys; other
	 * quizzes and surveys hide the row.
	 */
	private void bindReplyCount(LinearLayout replyLayout, TextView count, ImageView img, Object item) {
		MessageItem feed = (MessageItem)item;
		if(!(feed.typeIndex == 19 || feed.typeIndex == 20) || Utility.isSpecialMessage(feed)) {

			count.setText("0");
			int ttlCount;//without a count from the server, the comments list size is used
			// For example, attachmentCount 0 with a single comment whose sender id is "-3" counts
			// 0, so only a poll keeps the row. The id (a comment's senderName; its feedId holds
			// the sender's name) is parsed as a long.
			if (feed.attachmentCount == 0) {
				if (feed.comments.size() == 1) {
					if (Long.parseLong(feed.comments.get(0).senderName) < 0)
						ttlCount = 0;
					else
						ttlCount = feed.comments.size();
				} else
					ttlCount = feed.comments.size();
			} else {
				ttlCount = feed.attachmentCount;
			}

			int typeIndex = feed.typeIndex;
			String attachments = feed.body;

			// Markup prefix placed before the poll vote text; non-poll rows use the plain count
			// instead.
			String str = "<font color='0'>"+" "+contextRef.get().getString(StringIds.repliesLabel)+"</font> ";

			// Polls always show the row with no icon, reading no votes when body is empty and the
			// poll answer text otherwise, whatever the count. Other types hide the row at zero and
			// show the count with a trailing space and the reply icon above zero.
			if (ttlCount <= 0) {
				if (typeIndex == 6) {
					replyLayout.setVisibility(View.VISIBLE);
					img.setImageDrawable(null);
					if (attachments == null || attachments.length() == 0) {
						count.setText(Html.fromHtml(str +
								contextRef.get().getString(StringIds.noVotesLabel)));
						count.setVisibility(View.VISIBLE);
					} else {
						count.setText(Html.fromHtml(str +
								UiUtils.getPollAnswerText(feed, false)));
						count.setVisibility(View.VISIBLE);
					}
				} else {
					replyLayout.setVisibility(View.GONE);
				}
			} else {
				if (typeIndex == 6) {
					replyLayout.setVisibility(View.VISIBLE);
					img.setImageDrawable(null);

					if (attachments == null || attachments.length() == 0) {
						count.setText(Html.fromHtml(
								str + contextRef.get().getString(StringIds.noVotesLabel)));
						count.setVisibility(View.VISIBLE);
					} else {
						count.setText(Html.fromHtml(
								str + UiUtils.getPollAnswerText(feed, false)));
						count.setVisibility(View.VISIBLE);
					}
				} else {
					replyLayout.setVisibility(View.VISIBLE);

					String str1 = String.valueOf(ttlCount+" ");
					count.setText(str1);
					count.setVisibility(View.VISIBLE);
					count.setClickable(false);
					img.setVisibility(View.VISIBLE);
					img.setImageDrawable(ContextCompat.getDrawable(contextRef.get(),ViewIds.replyIcon));
				}
			}

			// The icon is tagged with the item and given the shared click handler under the same
			// limited-access rule as bindClickListener, even when the row itself was hidden.
			ViewPressEffects.attach(img);
			img.setTag(feed);

			if(Engage.isLimitedAccess) {
				String channelId = feed.channelId;
				if (channelId != null) {
					if (ConversationCache2.findConversation(channelId) != null) {
						if (ConversationCache2.findConversation(channelId).isReadOnly) {
							img.setOnClickListener(null);
						}else{
							img.setOnClickListener(clickListener);
						}
					}else{
						img.setOnClickListener(null);
					}
				} else{
					img.setOnClickListener(clickListener);
				}

			} else{
				img.setOnClickListener(clickListener);
				img.setTag(feed);
			}
		} else{
			replyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the current user's own pending items show the owner row with a send button tagged with
	 * the item and, under ownerPositionTag, the position. The divider is hidden when body has
	 * content and shown otherwise.
	 */
	private void bindOwnerAction(LinearLayout ownerActions, TextView sendButton, Object feed, int position) {
		MessageItem item = (MessageItem) feed;
		if (Utility.isPendingMessage(item,contextRef.get())) {
			if (item.senderId.equals(Engage.currentUserId)) {
				ownerActions.setVisibility(View.VISIBLE);

				sendButton.setTag(item);
				sendButton.setTag(ViewIds2.ownerPositionTag, position);
				sendButton.setOnClickListener(clickListener);
				if( item.body !=null  && !item.body.isEmpty()) {
					ownerActions.findViewById(ViewIds2.actionDivider).setVisibility(View.GONE);
					return;
				}
				ownerActions.findViewById(ViewIds2.actionDivider).setVisibility(View.VISIBLE);


			} else {
				ownerActions.setVisibility(View.GONE);
			}
		} else {
			ownerActions.setVisibility(View.GONE);
		}

	}

	/**
	 * Form items (typeIndex 18) never open a profile. Feeds are initialised first; then in full
	 * access the current user's id opens SelfProfileView and any other id ColleagueProfileView,
	 * while limited access builds no intent and nothing starts. The host screen is prepared the
	 * same way as in openQuizPlayer before the screen starts.
	 */
	void openProfile(String felixId, MessageItem item) {
		if(item.typeIndex != 18) {
			ChatDataManager.getInstance();
			contextRef.get();
			ChatDataManager.initFeedsIfNeeded();
			Intent intent = null;
			if (felixId.equals(Engage.currentUserId)) {
				if (!Engage.isLimitedAccess) {
					intent = new Intent(activity.get(), SelfProfileView.class);
				}
			} else {
				if (!Engage.isLimitedAccess) {
					intent = new Intent(activity.get(), ColleagueProfileView.class);
				}
			}
			if (intent != null) {
				intent.putExtra("felixId", felixId);
				intent.putExtra("following", "");
				intent.putExtra("currentTabNumber", 1);
				if (activity.get() instanceof ColleagueProfileView) {
					((ColleagueProfileView) activity.get()).isNavigatingAway = true;
					((ColleagueProfileView) activity.get()).hidePopup();
				} else if(activity.get() instanceof ProjectWallScreen){
					((ProjectWallScreen) activity.get()).setupPopup();
				} else if (activity.get() instanceof BaseActivity) {
					((BaseActivity) activity.get()).isNavigatingAway = true;
				}
				activity.get().startActivity(intent);
			}
		}

	}

	/**
	 * Replaces the contents of the adapter's list. An empty list turns the footer off, but a
	 * non-empty one leaves hasMoreItems as it was, and no notify call is made, so the caller must
	 * refresh the RecyclerView.
	 */
	public void setItems(ArrayList<MessageItem> arrayList) {
		if(arrayList.size() == 0) {
			this.hasMoreItems = false;
		}
		if(items != null) {
			items.clear();
		}
		else{
			items = new ArrayList<>();
		}
		items.addAll(arrayList);
	}

	/**
	 * The body view at position 0 whose truncation is waiting for its first layout; set only by
	 * bindTruncatedText.
	 */
	private TextView pendingTextView;

	private static String getQuizTypeLabel(int typeIndex){
		if(typeIndex == 19){
			return LabelStrings.quizSingular;
		}else{
			return LabelStrings.surveySingular;
		}
	}

	/**
	 * Draws the result chart when at least one vote exists and hides it when the total is zero.
	 */
	private void bindPieChart(ArrayList<String> choices,MessageItem feed,View layout){
		PieChart piechart = (PieChart) layout.findViewById(ViewIds2.pieChart);
		int totalVotes = 0;
		for (Map.Entry<Integer,Integer> entry : feed.voteCounts.entrySet()) {
				Integer votes = entry.getValue();
				totalVotes += votes;
		}
		if(totalVotes !=0) {
			piechart.setVisibility(View.VISIBLE);
			piechart.setUsePercentValues(true);
			piechart.getDescription().disable();

			piechart.setExtraOffsets(5, 10, 5, 5);
			piechart.setDragDecelerationFrictionCoef(0.95f);

			piechart.setDrawHoleEnabled(false);

			piechart.setTransparentCircleAlpha(110);

			piechart.setTransparentCircleRadius(32f);

			piechart.setDrawCenterText(true);

			piechart.setRotationAngle(270);
			piechart.setRotationEnabled(false);
			piechart.setHighlightPerTapEnabled(true);

			piechart.getLegend().disable();
			piechart.setEntryLabelColor(Color.WHITE);
			piechart.setEntryLabelTextSize(ChartUtils.convertDpToPixel(12.0f));

			ArrayList<PieChartView> entries = new ArrayList<>();
			//to exclude empty choice
			if(choices.size() == 4){
				if(choices.get(0).isEmpty()){
					choices.remove(0);
				}
			}
			for(int position = 0;position <choices.size();position++){
				int actualPosition = 0;
				if(feed.mentions.size() == 4){
					if(feed.mentions.get(0).isEmpty()){
						actualPosition = position + 1;
					}
					else{
						actualPosition = position;
					}
				}
				else{
					actualPosition = position;
				}
				Integer mapVal = feed.voteCounts.get(actualPosition);
				int votes = 0;
				if(mapVal != null){
					votes = mapVal;
				}
				// Each slice is its share of all votes and its label shows the choice, the vote
				// count and the rounded percent. Example: mentions of "", A, B and C with
				// voteCounts {1: 2, 2: 1, 3: 1} give a total of 4 and the labels A 2 [50%], B 1
				// [25%] and C 1 [25%].
				float percentVote = votes*100.0f/totalVotes;
				entries.add(new PieChartView(percentVote, choices.get(position) + " " + votes + " [" + Math.round(percentVote) + "%]",actualPosition,feed.feedId));
			}
			PieChartDataSet dataSet = new PieChartDataSet(entries, "");
			dataSet.setColors(FeedDetailsView.colorPalette,contextRef.get());

			dataSet.hideValueLines();
			dataSet.hideValueText();


			PieChartData data = new PieChartData(dataSet);

			data.setValueFormatter(new PercentFormatter());
			data.applyTextSize();
			data.applyTextColor();
			piechart.setData(data);
			piechart.invalidate();
			piechart.getLegend().disable();

			// The legend list and the chart share chartListener, so a selection on either goes to
			// the same listener.
			RecyclerView legend = (RecyclerView) layout.findViewById(ViewIds2.pieLegend);
			legend.setVisibility(View.VISIBLE);
			legend.setNestedScrollingEnabled(false);
			legend.setLayoutManager(new LinearLayoutManager(contextRef.get()));
			PieLegendAdapter legendAdapter = new PieLegendAdapter(contextRef.get(),entries,chartListener);
			legend.setAdapter(legendAdapter);
			piechart.setOnChartValueSelectedListener(chartListener);
		}else{
			piechart.setVisibility(View.GONE);

		}

	}

	/**
	 * Repeats the legend setup at the end of bindPieChart for a given list of entries.
	 */
	private void bindPieLegend(View layout,ArrayList<PieChartView> entries){
		RecyclerView legend = (RecyclerView) layout.findViewById(ViewIds2.pieLegend);
		legend.setVisibility(View.VISIBLE);
		legend.setNestedScrollingEnabled(false);
		legend.setLayoutManager(new LinearLayoutManager(contextRef.get()));
		PieLegendAdapter legendAdapter = new PieLegendAdapter(contextRef.get(),entries,chartListener);
		legend.setAdapter(legendAdapter);
	}

	/**
	 * Listener shared by the pie chart and its legend adapter; assigned only through
	 * setChartListener.
	 */
	PieChartListener chartListener;
	private void setChartListener(PieChartListener listener){
		this.chartListener = listener;

	}



	/**
	 * Binds the vote bar of a vote item with the same rules as the inline vote block in
	 * bindFeedBody, except that the status colours are set by bindVoteColor. Any viewType other
	 * than V hides the vote views and shows the default content.
	 */
	private void bindVoteState(String viewType, View holder,MessageItem feed,int position) {
		if (viewType.equals("V")) {

			holder.findViewById(ViewIds2.voteBar).setVisibility(View.VISIBLE);
			holder.findViewById(ViewIds2.voteInfo).setVisibility(View.VISIBLE);
			holder.findViewById(ViewIds2.defaultContent).setVisibility(View.GONE);
			//  binding for voting bar
			if (feed.displayTitle != null && feed.displayTitle.length() > 0) {
				final TextView tvTitleVote = (TextView) holder.findViewById(ViewIds2.voteTitle);
				tvTitleVote.setText(Html.fromHtml(feed.displayTitle));
				Utility.linkifyMentions(tvTitleVote, (Activity) contextRef.get(), true);
			} else {
				final TextView tvTitleVote = (TextView) holder.findViewById(ViewIds2.voteTitle);
				tvTitleVote.setText("");
			}
			if (Engage.currentUserId.equalsIgnoreCase(feed.senderId)) {
				holder.findViewById(ViewIds2.voteStatus).setVisibility(View.GONE);
			} else {
				if (feed.errorCode != null && !feed.errorCode.trim().equalsIgnoreCase("")) {
					final TextView tvStatus = (TextView) holder.findViewById(ViewIds2.voteStatus);
					tvStatus.setText(Utility.getStatusLabel(feed.errorCode,
							(Activity) contextRef.get()));
					bindVoteColor(feed,holder);
				} else {
					final TextView tvStatus = (TextView) holder.findViewById(ViewIds2.voteStatus);
					tvStatus.setText(StringIds.voteStatusDefault);
				}
			}
			holder.findViewById(ViewIds2.voteStatus).setOnClickListener(clickListener);
			holder.findViewById(ViewIds2.voteStatus).setTag(feed);
			holder.findViewById(ViewIds2.voteStatus).setTag(ViewIds2.voteStatus, position);
			holder.findViewById(ViewIds2.voteButton).setOnClickListener(clickListener);
			holder.findViewById(ViewIds2.voteButton).setTag(feed);
			holder.findViewById(ViewIds2.voteInfo).setVisibility(View.VISIBLE);
			if (feed.expiryStart == null || feed.expiryStart.equals("null")) {
				feed.expiryStart = "0";
			}
			if (feed.expiryDate == null || feed.expiryDate.equals("null")) {
				feed.expiryDate = "0";
			}
			Date selectDate = new Date(Long.parseLong(feed.expiryStart));
			Date selectNextDate = new Date(Long.parseLong(feed.expiryDate));
			long diff = selectNextDate.getTime() - selectDate.getTime();
			long hours = diff / (60 * 60 * 1000);

			Calendar expirydate = Calendar.getInstance();
			expirydate.setTime(selectNextDate);
			int dateOfExpiry = expirydate.get(Calendar.DATE);
			expirydate.setTime(selectDate);
			int dateOfPost = expirydate.get(Calendar.DATE);
			final TextView gridStartDate = (TextView) holder.findViewById(ViewIds2.voteStart);
			final TextView gridTvEndDate = (TextView) holder.findViewById(ViewIds2.voteEnd);
			if(feed.approved && Long.parseLong(feed.approver) <= System.currentTimeMillis()){
				gridStartDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteStartedPrefix) + DateTimeUtils.formatShortDate(Long.parseLong(feed.expiryStart))));
				gridTvEndDate.setVisibility(View.VISIBLE);
				if(feed.reviewer == null && feed.reviewNote != null && Long.parseLong(feed.reviewNote) < System.currentTimeMillis()){
					long reviewNote = Long.parseLong(feed.reviewNote);
					gridTvEndDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteEndedPrefix) + DateTimeUtils.formatShortDate(reviewNote)));
				}
				else if(feed.reviewer != null) {
					long reviewer = Long.parseLong(feed.reviewer);
					gridTvEndDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteClosedPrefix) + DateTimeUtils.formatShortDate(reviewer)));
				}
			}

			else{
				gridStartDate.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteStartsPrefix) + DateTimeUtils.formatShortDate(Long.parseLong(feed.expiryStart))));
				gridTvEndDate.setVisibility(View.GONE);
			}
			String remainingTime;
			if (hours <= 24 && dateOfExpiry == dateOfPost) {
				remainingTime = "";
			} else if (24 <= hours && hours < 48) {
				remainingTime = " ( " + contextRef.get().getString(StringIds.oneDayLabel) + " )";
			} else {
				remainingTime = DateTimeUtils.formatShortDate(Long.parseLong(feed.approved ? feed.approvalNote : feed.expiryDate));
				remainingTime = " ( " + contextRef.get().getString(StringIds.onLabel) + " "+remainingTime+" )";
			}
			final TextView gridTvDate = (TextView) holder.findViewById(ViewIds2.voteDates);
			final String userDate = contextRef.get().getString(StringIds.voteDatePrefix)
					+ DateTimeUtils.formatDateString(feed.approved ? feed.approver : feed.expiryStart)
					+ " - " + DateTimeUtils.formatDateString(feed.expiryDate)+remainingTime;
			gridTvDate.setText(Html.fromHtml(userDate));
			if (!TextUtils.isEmpty(feed.displayName)) {
				final TextView tvdisplayName = (TextView) holder.findViewById(ViewIds2.voteName);
				tvdisplayName.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteNamePrefix) + feed.displayName));
				holder.findViewById(ViewIds2.voteName).setVisibility(View.VISIBLE);
			} else {
				holder.findViewById(ViewIds2.voteName).setVisibility(View.GONE);
			}
			final TextView gridTvDepartment = (TextView) holder.findViewById(ViewIds2.voteExtra);
			gridTvDepartment.setText(Html.fromHtml(contextRef.get().getString(StringIds.voteExtraPrefix) + feed.extraLabel));
			if(feed.answered){
				holder.findViewById(ViewIds2.voteStatus).setVisibility(View.GONE);
				final TextView gridSRequestStatus = (TextView) holder.findViewById(ViewIds2.voteRequestStatus);
				gridSRequestStatus.setText(StringIds.voteAnswered);
				gridSRequestStatus.setTextColor(contextRef.get().getResources().getColor(ColorIds.answeredText));
			}
			else{
				if (feed.errorCode != null && !feed.errorCode.trim().equals("")) {
					String requeststatus ="";
					if (feed.errorCode.equalsIgnoreCase(("N"))) {
						requeststatus = contextRef.get().getString(StringIds.voteStatusNo);
					} else if (feed.errorCode.equalsIgnoreCase(("Y"))) {
						requeststatus = contextRef.get().getString(StringIds.voteStatusYes) +" "+contextRef.get().getString(StringIds.voteStatusYesSuffix).toLowerCase();
						if(Engage.currentUserId.equalsIgnoreCase(feed.senderId)){
							requeststatus = requeststatus + " "+contextRef.get().getString(StringIds.voteStatusOwnSuffix);
						}
					} else {
						requeststatus = contextRef.get().getString(StringIds.voteStatusOther);
					}

					TextView statusTextView = (TextView) holder.findViewById(ViewIds2.voteRequestStatus);
					statusTextView.setText(requeststatus);
					statusTextView.setTextColor(contextRef.get().getResources().
							getColor(ColorIds.statusText));
				}else{
					holder.findViewById(ViewIds2.voteRequestStatus).setVisibility(View.GONE);
				}
			}
		}
		else  {
			holder.findViewById(ViewIds2.voteBar).setVisibility(View.GONE);
			holder.findViewById(ViewIds2.voteInfo).setVisibility(View.GONE);
			holder.findViewById(ViewIds2.defaultContent).setVisibility(View.VISIBLE);


		}
	}

	/**
	 * Colours the vote status view by errorCode: N and Y each get their own background with white
	 * text, and any other non-blank code gets the other background with secondary text; a blank or
	 * null code leaves the view unchanged.
	 */
	private void bindVoteColor(MessageItem feed,View holder) {
		if (feed.errorCode != null && !feed.errorCode.trim().equals("")) {
					if (feed.errorCode.equalsIgnoreCase(("N"))) {
						final TextView gridSRequestStatus = (TextView) holder.findViewById(ViewIds2.voteStatus);
						gridSRequestStatus.setBackgroundResource(ViewIds.voteNoBackground);

						final TextView gridSRequestStatusName = (TextView) holder.findViewById(ViewIds2.voteStatus);
						gridSRequestStatusName.setTextColor(contextRef.get().getResources().
								getColor(ColorIds.white));
					} else if (feed.errorCode.equalsIgnoreCase(("Y"))) {
						final TextView gridSRequestStatus = (TextView) holder.findViewById(ViewIds2.voteStatus);
						gridSRequestStatus.setBackgroundResource(ViewIds.voteYesBackground);

						final TextView gridSRequestStatusName = (TextView) holder.findViewById(ViewIds2.voteStatus);
						gridSRequestStatusName.setTextColor(contextRef.get().getResources().getColor(ColorIds.white));
					} else {
						final TextView gridSRequestStatus = (TextView) holder.findViewById(ViewIds2.voteStatus);
						gridSRequestStatus.setBackgroundResource(ViewIds.voteOtherBackground);

						final TextView gridSRequestStatusName = (TextView) holder.findViewById(ViewIds2.voteStatus);
						gridSRequestStatusName.setTextColor(contextRef.get().getResources().getColor(ColorIds.secondaryText));
					}
		}

	}

	/**
	 * Linear scan that returns the index of the first item whose feedId equals the given id, e.g.
	 * 1 for 9 in a list of ids 5 and 9, or -1 when none matches; every item must have a non-null
	 * feedId.
	 */
	private int findPositionByFeedId(String feedId) {
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).feedId.equals(feedId)) {
				return index;
			}
		}
		return -1;
	}

}
