/*
 * Backs a list of discussion messages. getView inflates a row or reuses a recycled one, keeps its
 * child views in a RowViewCache stored as the row's tag, and binds the Message2 at that position.
 * Binding covers title, body, date, attachments, reaction and reply actions, the footer, avatar
 * and flag styling. The shared state is items plus currentId, selectedEntry and listOnly, which
 * updateCurrent sets; every bind reads them, so rows follow whichever feed was set last. Click
 * listeners are built fresh on each bind and get this adapter plus the position or message, and
 * openProfile opens the self or colleague profile screen.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.FeedManager;
import unnamed.Message2;
import unnamed.MessageItem;

final public class DiscussionAdapter extends BaseAdapter{                                 
	/**
	 * Rows index straight into this vector. The constructor fills it, and replaceItems later
	 * clears and refills the same instance rather than swapping in a new one.
	 */
	private Vector<Message2> items = null;
	private final int layoutResId;
	final AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Held softly and used for inflation, string resources, settings checks and the avatar
	 * placeholder.
	 */
	final SoftReference<Context> contextRef;
	private final Handler handler;
	/**
	 * Held weakly and used for attachment binding, mention links and as the launcher for profile
	 * activities.
	 */
	WeakReference<Activity> activityRef = null;
	MessageItem selectedEntry;
	/**
	 * Id of the feed whose messages are listed. Each bind looks it up in FeedManager to decide
	 * share icon and action container visibility.
	 */
	String currentId = "";
	/**
	 * True only when the current feed has type "LST" and no viewType. It then hides the action
	 * header and content, the footer dateView and the valueView.
	 */
	private boolean listOnly = false;
	/**
	 * Starts as a raw 20. The constructor replaces it with 20dp in pixels, and that size fixes the
	 * like icon's width and height.
	 */
	private int iconSize = 20;

		/**
		 * Entries are added to a new vector, so later changes to the caller's vector don't change
		 * this list, though both hold the same Message2 objects.
		 */
		private DiscussionAdapter(Activity activity, Context context,
				AdapterView.OnItemClickListener itemClickListener,final int layoutResId,
				Vector<Message2>entries,Handler handler) {
			this.layoutResId = layoutResId;
			this.contextRef = new SoftReference<Context>(context);
			this.activityRef = new WeakReference<Activity>(activity);
			this.items = new Vector<>();
			this.items.addAll(entries);
			this.itemClickListener = itemClickListener;
			  this.handler = handler;
			  iconSize = Utility.dpToPx(20, activity);
		}

		/**
		 * Caches the feed entry and derives listOnly from it. For example, type "LST" with
		 * viewType null or "" gives true, type "LST" with viewType "O" gives false, and a feed
		 * that isn't found gives false.
		 */
		private void updateCurrent(String currentId2) {
			 currentId = currentId2;
			selectedEntry  = FeedManager.getInstance().findFeed(currentId);
			if(selectedEntry!=null && selectedEntry.type!=null && selectedEntry.type.equals("LST") &&
					(selectedEntry.viewType==null || selectedEntry.viewType.length()==0)){
				listOnly = true;
			}else{
				listOnly = false;
			}
		}

		/**
		 * Refills in place so the vector instance other code holds stays the same.
		 */
		private void replaceItems(Vector<Message2>entries) {
			this.items.clear();
			this.items.addAll(entries);
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever replaceItems changes the order
			// or count.
			return position;
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			RowViewCache cache;

			// Inflates and looks up child views only when the list has no recycled row to offer.
			// Later binds read the cache back from the tag and skip the findViewById calls.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				cache = new RowViewCache(this, (byte) 0);
				view = layoutInflater.inflate(layoutResId, null);


				cache.titleView= (TextView) view.findViewById(ViewIds2.title_text);
				cache.detailView= (TextView) view.findViewById(ViewIds2.detail_text);
				cache.priceView= (TextView) view.findViewById(ViewIds2.time_text);
				cache.actionLayout= (LinearLayout) view.findViewById(ViewIds2.attachments_layout);
				cache.headerLayout= (LinearLayout) view.findViewById(ViewIds2.header_layout);
				cache.contentLayout= (LinearLayout) view.findViewById(ViewIds2.content_layout);
				cache.labelView= (TextView) view.findViewById(ViewIds2.label_text);
				cache.valueView= (TextView) view.findViewById(ViewIds2.value_text);

				cache.extraView =  (TextView) view.findViewById(ViewIds2.view_replies_text);
				cache.nameView =  (TextView) view.findViewById(ViewIds2.name_text);

				cache.footerLayout= (LinearLayout) view.findViewById(ViewIds2.footer_layout);
				cache.dateView= (TextView) view.findViewById(ViewIds2.date_text);
				cache.countView= (TextView) view.findViewById(ViewIds2.count_text);

				cache.leftLayout= (LinearLayout) view.findViewById(ViewIds2.left_layout);
				cache.rightLayout= (LinearLayout) view.findViewById(ViewIds2.right_layout);
				cache.iconView= (ImageView) view.findViewById(ViewIds2.attachment_icon);

				view.setTag(cache);
			} else {
				cache = (RowViewCache) view.getTag();
			}
			Message2 entry = items.get(position);	
			TextView title = cache.titleView;

			bindTitle(title, position);
			TextView body = cache.detailView;
			// The message is tagged on the body view so code holding only that view can reach the
			// message.
			cache.detailView.setTag(entry);
			bindBody(body, position);

			TextView date = cache.priceView;
			bindDate(date, position);

			// Visibility is set in both branches here and below because a recycled row keeps
			// whatever state the previous message left.
			if(items.get(position).hasAttachment){
				cache.iconView.setVisibility(View.VISIBLE);
			}else{
				cache.iconView.setVisibility(View.GONE);
			}

			LinearLayout likeCmtLikeCount = cache.actionLayout;
			bindTags(likeCmtLikeCount, position);

			// The action area is built only when the layout contains both header and content and
			// the feed isn't list-only. In list-only mode the else-if hides both instead.
			if(cache.headerLayout!=null && cache.contentLayout!=null && !listOnly){


				TextView label = (TextView) cache.leftLayout.findViewById(ViewIds2.left_count_text);			
				TextView teamName = (TextView)cache.headerLayout.findViewById(ViewIds2.name_text);
				
				int numReplies = 0;
				Message2 message = null;
				
				if(position!=-1 && items.size() != 0 && position < items.size()){
					message = items.get(position);
					numReplies = message.reactionCount;
					
					// The reply or comment header shows unless the message is locked or is a
					// read-only type 1 message. For example, type 1 with readOnly true is hidden,
					// while type 0 with readOnly true still shows.
					if(!message.locked && !(message.type==1 && message.readOnly)){

						cache.headerLayout.setVisibility(View.VISIBLE);
						teamName.setVisibility(View.VISIBLE);

						if(message.type==1){
							teamName.setText(StringIds.str_reply);
						}else{
							teamName.setText(StringIds.str_comment);
						}
						
						// The tag stores the label text just set, either the reply or the comment
						// string.
						teamName.setTag(teamName.getText().toString());
						
						teamName.setOnClickListener(new ListRowClickListener(this, position));
						
					}
					else{
						cache.headerLayout.setVisibility(View.GONE);
					}
					// The reaction count shows only when it is above zero. Type 1 uses the reply
					// icon at wrap_content size with a str_reply tag; other types use the like
					// icon at iconSize with the tag cleared. Both sizes are reset every time
					// because rows are recycled across message types.
					if(numReplies>0){
						cache.leftLayout.setVisibility(View.VISIBLE);
						label.setText(String.valueOf(numReplies));
						
						ViewPressEffects.attach(cache.leftLayout);
						
						ImageView labelImage = (ImageView) cache.leftLayout.findViewById(ViewIds2.left_icon);
						if(message.type==1){
							cache.leftLayout.setTag(StringIds.str_reply);
							
							labelImage.setImageResource(ViewIds.ic_reply);
							
							LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)labelImage.getLayoutParams();
							parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
							parms.width = LinearLayout.LayoutParams.WRAP_CONTENT;
							labelImage.setLayoutParams(parms);
							
						}else{
							cache.leftLayout.setTag(null);
							
							labelImage.setImageResource(ViewIds.ic_like);
							
							LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)labelImage.getLayoutParams();
							parms.height = iconSize;
							parms.width = iconSize;
							labelImage.setLayoutParams(parms);
						}
						
						cache.leftLayout.setOnClickListener(new LikeMembersAdapterClickListener(this, message));

					}else{
						cache.leftLayout.setVisibility(View.GONE);
					}
					
					// Only type 1 messages get the related-count area and the share icon; other
					// types hide both.
					if( message.type==1 )
					{
						TextView relText = (TextView)cache.rightLayout.findViewById(ViewIds2.right_count_text);
						if( message.relatedCount > 0 )
						{
							cache.rightLayout.setVisibility(View.VISIBLE);
							

							relText.setText( String.valueOf(message.relatedCount) );
							ViewPressEffects.attach(cache.rightLayout);
							cache.rightLayout.setOnClickListener(new LikeMembersAdapterDefaultClickListener( this,message));
						}
						else{
							cache.rightLayout.setVisibility(View.GONE);
						}
						
						ImageView shareIc = (ImageView) cache.contentLayout.findViewById(ViewIds2.share_icon);
						// The share icon shows when the message is neither locked nor read-only,
						// or when the current user wrote it. Otherwise it is hidden only if the
						// current feed is found and someone else owns it. For example, a locked
						// message by another user in a feed the current user owns still shows the
						// icon.
						if((!(message.locked || message.readOnly)) || message.userId
								.equalsIgnoreCase(Engage.currentUserId)){
							shareIc.setVisibility(View.VISIBLE);
							shareIc.setTag(message);
							shareIc.setOnClickListener(new ListCellClickListener(this,position));
						}else{
							FeedManager.getInstance();
							if(FeedManager.findFeed(currentId)!=null && 
							!FeedManager.findFeed(currentId).memberId.equalsIgnoreCase(Engage.currentUserId)
							){
								shareIc.setVisibility(View.GONE);
							}else{
								shareIc.setVisibility(View.VISIBLE);
								shareIc.setTag(message);
								shareIc.setOnClickListener(new ListCellClickListener(this,position));
							}
						}
					}else{
						cache.rightLayout.setVisibility(View.GONE);
						View shareIc = cache.contentLayout.findViewById(ViewIds2.share_icon);

						shareIc.setVisibility(View.GONE);
					}}}else if(cache.headerLayout!=null && cache.contentLayout!=null){
						cache.headerLayout.setVisibility(View.GONE);
						cache.contentLayout.setVisibility(View.GONE);
					}

			// Footer rule: it needs editable settings, a message that isn't deleted, and the
			// current user as author. Within it, dateView also needs the message unlocked,
			// writable and outside list-only mode.
			Message2 message = items.get(position);
			if(Utility.canEditSettings(contextRef.get())){

				
				if(!message.deleted){
					if(message.userId.equals(Engage.currentUserId)){
						cache.footerLayout.setVisibility(View.VISIBLE);

						if(!message.locked && !message.readOnly && !listOnly){
							cache.dateView.setVisibility(View.VISIBLE);
						}else{
							cache.dateView.setVisibility(View.GONE);
						}
						
						cache.labelView.setTag(message);
						cache.labelView.setOnClickListener(new ItemClickListener4(this, position));
					}else{
						cache.dateView.setVisibility(View.GONE);
						cache.footerLayout.setVisibility(View.GONE);
					}
				}	
				else{
					cache.dateView.setVisibility(View.GONE);
					cache.countView.setVisibility(View.GONE);
					cache.footerLayout.setVisibility(View.GONE);
				}
			}else{
				cache.dateView.setVisibility(View.GONE);
				cache.footerLayout.setVisibility(View.GONE);
			}

			// The valueView shows only for top-level messages (parentId "-1") that aren't deleted
			// and aren't in list-only mode. The countView rule below reads the footer visibility
			// just set, so this block must run after the footer block.
			if(entry.parentId.equals("-1") && !entry.deleted && !listOnly){
				cache.valueView.setVisibility(View.VISIBLE);
				cache.valueView.setTag(entry);
				cache.valueView.setOnClickListener(new ValueViewClickListener(this, position));

				// For a locked or read-only message, countView follows the footer. With the footer
				// visible it shows, and with the footer gone it hides; an open message always
				// shows it.
				if(entry.locked || entry.readOnly){
					if(cache.footerLayout.getVisibility()!=View.GONE){
						cache.countView.setVisibility(View.VISIBLE);
					}else{
						cache.countView.setVisibility(View.GONE);
					}
				}else{
					cache.countView.setVisibility(View.VISIBLE);
				}
				
			}else{
				cache.countView.setVisibility(View.GONE);
				cache.valueView.setVisibility(View.GONE);
			}

			// The reply link label agrees with the count, for example "View 1 Reply" or "View 3
			// Replies"; with no replies the link is hidden.
			int wallPostsCount = items.get(position).replies.size();		
			if( wallPostsCount != 0 ) {
				cache.extraView.setVisibility(View.VISIBLE);
				cache.extraView.setText( "View "+wallPostsCount + (wallPostsCount==1?" Reply" : " Replies" ));
				cache.extraView.setTag(items.get(position));
				cache.extraView.setOnClickListener(new ListItemTapListener( this,position 	));
			} else {
				cache.extraView.setVisibility(View.GONE);
			}
			bindAvatar(view, position);

			view.setOnClickListener(new ItemViewClickListener( this, position,view,parent	));
		   
		   // A current feed whose viewType is "O", in any case, hides the whole action container
		   // and skips the flag styling.
		   FeedManager.getInstance();
		   MessageItem feedItem = FeedManager.findFeed(currentId);
		   if(feedItem!=null && feedItem.viewType!=null && 
				   feedItem.viewType.equalsIgnoreCase("O")){
			   View holder = view.findViewById(ViewIds2.action_container);
			   holder.setVisibility(View.GONE);
		   }else{
			 View holder =  view.findViewById(ViewIds2.action_container);
			 holder.setVisibility(View.VISIBLE);
			 
			 // The count is turned into a string and parsed back, so the test is just flagCount <
			 // 0. A negative count gives the flagged background, makes several children
			 // unclickable and disables the row; zero or more clears the background with resource
			 // 0 and re-enables them.
			 String flagCount = String.valueOf(items.get(position).flagCount);
			 if(Integer.parseInt(flagCount) < 0){
				 view.findViewById(ViewIds2.row_background).setBackgroundResource(ColorIds.flagged_background);
				 cache.labelView.setClickable(false);
				    cache.detailView.setClickable(false);
					cache.headerLayout.setClickable(false);
					cache.contentLayout.setClickable(false);
					cache.nameView.setClickable(false);
					view.setEnabled(false);
			 }else{
				 view.findViewById(ViewIds2.row_background).setBackgroundResource(0);
				 cache.footerLayout.setClickable(true);
				    cache.detailView.setClickable(true);
					cache.headerLayout.setClickable(true);
					cache.contentLayout.setClickable(true);
					cache.nameView.setClickable(true);
					view.setEnabled(true);
			 }
		   }

			return view;
}

		/**
		 * Title text goes through UiUtils.toDisplayText. LinkMovementMethod makes any links in the
		 * result respond to taps.
		 */
		private void bindTitle(TextView titleView, int pos) {
				String posts = items.get(pos).title;
				titleView.setText(UiUtils.toDisplayText(posts));

				titleView.setLinksClickable(true);
					titleView.setMovementMethod(LinkMovementMethod.getInstance());
			}

			private void bindAttachmentIcon(RowViewCache cache,int pos) {

				if(items.get(pos).hasAttachment){
					cache.iconView.setVisibility(View.VISIBLE);
				}else{
					cache.iconView.setVisibility(View.GONE);
				}
			}

			private void bindActions(final int position,RowViewCache cache) {

				TextView label = (TextView) cache.leftLayout.findViewById(ViewIds2.left_count_text);			
				
				int numReplies = 0;
				Message2 message = null;
				
				if(position!=-1 && items.size() != 0 && position < items.size()){
					message = items.get(position);
					numReplies = message.reactionCount;
					
					if(!message.locked && !(message.type==1 && message.readOnly)){

						cache.headerLayout.setVisibility(View.VISIBLE);

						TextView teamName = (TextView)cache.headerLayout.findViewById(ViewIds2.name_text);
						teamName.setVisibility(View.VISIBLE);

						if(message.type==1){
							teamName.setText(StringIds.str_reply);
						}else{
							teamName.setText(StringIds.str_comment);
						}
						
						teamName.setTag(teamName.getText().toString());
						
						teamName.setOnClickListener(new ListRowClickListener(this, position));
						
					}
					else{
						cache.headerLayout.setVisibility(View.GONE);
					}
					if(numReplies>0){
						cache.leftLayout.setVisibility(View.VISIBLE);
						label.setText(String.valueOf(numReplies));
						
						ViewPressEffects.attach(cache.leftLayout);
						
						ImageView labelImage = (ImageView) cache.leftLayout.findViewById(ViewIds2.left_icon);
						if(message.type==1){
							cache.leftLayout.setTag(StringIds.str_reply);
							
							labelImage.setImageResource(ViewIds.ic_reply);
							
							LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)labelImage.getLayoutParams();
							parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
							parms.width = LinearLayout.LayoutParams.WRAP_CONTENT;
							labelImage.setLayoutParams(parms);
							
						}else{
							cache.leftLayout.setTag(null);
							
							labelImage.setImageResource(ViewIds.ic_like);
							
							LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams)labelImage.getLayoutParams();
							parms.height = iconSize;
							parms.width = iconSize;
							labelImage.setLayoutParams(parms);
						}
						
						cache.leftLayout.setOnClickListener(new LikeMembersAdapterClickListener(this, message));

					}else{
						cache.leftLayout.setVisibility(View.GONE);
					}
					
					if( message.type==1 )
					{
						TextView relText = (TextView)cache.rightLayout.findViewById(ViewIds2.right_count_text);
						if( message.relatedCount > 0 )
						{
							cache.rightLayout.setVisibility(View.VISIBLE);
							

							relText.setText( String.valueOf(message.relatedCount) );
							ViewPressEffects.attach(cache.rightLayout);
							cache.rightLayout.setOnClickListener(new LikeMembersAdapterDefaultClickListener( this,message));
						}
						else{
							cache.rightLayout.setVisibility(View.GONE);
						}
						
						ImageView shareIc = (ImageView) cache.contentLayout.findViewById(ViewIds2.share_icon);
						if((!(message.locked || message.readOnly)) || message.userId
								.equalsIgnoreCase(Engage.currentUserId)){
							shareIc.setVisibility(View.VISIBLE);
							shareIc.setTag(message);
							shareIc.setOnClickListener(new ListCellClickListener(this,position));
						}else{
							FeedManager.getInstance();
							if(FeedManager.findFeed(currentId)!=null && 
							!FeedManager.findFeed(currentId).memberId.equalsIgnoreCase(Engage.currentUserId)
							){
								shareIc.setVisibility(View.GONE);
							}else{
								shareIc.setVisibility(View.VISIBLE);
								shareIc.setTag(message);
								shareIc.setOnClickListener(new ListCellClickListener(this,position));
							}
						}
					}else{
						cache.rightLayout.setVisibility(View.GONE);
						View shareIc = cache.contentLayout.findViewById(ViewIds2.share_icon);

						shareIc.setVisibility(View.GONE);
					}
					
				}
			}

			private void bindFooterButtons(final int position,RowViewCache holder) {
				Message2 message = items.get(position);
				if(Utility.canEditSettings(contextRef.get())){
					
					if(!message.deleted){
						if(message.userId.equals(Engage.currentUserId)){
							holder.footerLayout.setVisibility(View.VISIBLE);

							if(!message.locked && !message.readOnly && !listOnly){
								holder.dateView.setVisibility(View.VISIBLE);
							}else{
								holder.dateView.setVisibility(View.GONE);
							}
							
							holder.labelView.setTag(message);
							holder.labelView.setOnClickListener(new ItemClickListener4(this, position));
						}else{
							holder.dateView.setVisibility(View.GONE);
							holder.footerLayout.setVisibility(View.GONE);
						}
					}	
					else{
						holder.dateView.setVisibility(View.GONE);
						holder.countView.setVisibility(View.GONE);
						holder.footerLayout.setVisibility(View.GONE);
					}
				}else{
					holder.dateView.setVisibility(View.GONE);
					holder.footerLayout.setVisibility(View.GONE);
				}

			}
			/**
			 * Detail is trimmed first, so a whitespace-only body hides the view. The bounds check
			 * returns without touching the view when the position is out of range.
			 */
			private void bindBody(TextView body,int position) {
				if(position!=-1 && items.size() != 0 && position < items.size()){
					String detail = items.get(position).detail.trim();
					if(detail.isEmpty()){
	                    body.setVisibility(View.GONE);
					}else{
						body.setVisibility(View.VISIBLE);
						// For site-page links, escaped angle brackets are turned back into real
						// ones so Html.fromHtml parses them as tags instead of showing them as
						// text.
						if(detail.contains("/sites/site_pages/")){
	                        if((detail.contains("&gt;") || detail.contains("&lt;"))){
	                        	detail = detail.replaceAll("&gt;", ">");
	                        	detail = detail.replaceAll("&lt;", "<");
	                        }
	                    }
						// Revision links are unescaped the same way, then "/user" or, failing
						// that, "mlink" becomes "/mobile". This must happen first because the
						// rewrite below searches for "/mobile".
						if(detail.contains("/view_revision") || detail.contains("/mobile/wikis/view_revision")){
							if(detail.contains("&gt;") || detail.contains("&lt;")){
								detail = detail.replaceAll("&gt;", ">");
								detail = detail.replaceAll("&lt;", "<");
							}
							if(detail.contains("/user")){
								detail = detail.replace("/user", "/mobile");
							}
							else if(detail.contains("mlink")){
								detail = detail.replace("mlink", "/mobile");
							}
				
							// rewrite the link so it opens the wiki revision inside the app
							String response1 = detail.substring(detail.indexOf("/mobile"), detail.indexOf("?"));
							// For example, ".../mobile/abc/view_revision?x=1" has its
							// "/mobile/abc/view_revision" segment replaced, giving
							// ".../mobile/wikis/view_revision?x=1". The https scheme is then
							// swapped for the app's own scheme, and update_changes becomes
							// web_part.
							detail = detail.replace(response1,"/mobile/wikis/view_revision");
							if(detail.contains("https://")){
								detail = detail.replace("https://", "engageschemea://");
							}
	
							detail= detail.replace("update_changes", "web_part");
							body.setText(Html.fromHtml(detail));
							body.setLinksClickable(true);
	
						}
						else{
							// Non-revision bodies are rendered as HTML and then passed to
							// Utility.linkifyMentions, which receives the activity and true.
							body.setText(Html.fromHtml(detail));
							Utility.linkifyMentions(body, activityRef.get(),true);
						}
						body.setMovementMethod(LinkMovementMethod.getInstance());					
					}					
				}
			}

			/**
			 * Builds the text from the message's millisecond timestamp formatted by
			 * DateTimeUtils.formatTime. A source, if present, is appended as the prefixed text
			 * from Utility.getPrefixedText.
			 */
			private void bindDate(TextView date, int pos) {
				Message2 message = items.get(pos);
				String dateVal = "";
				if(pos!=-1 && items.size() != 0 && pos < items.size()){

					long timeMillis;
					try {
						timeMillis = Long.parseLong(message.timestamp);
					} catch (Exception e) {
						// fall back to the current time
						timeMillis = System.currentTimeMillis();
					}
					dateVal = com.ms.engage.utils.DateTimeUtils.formatTime(timeMillis);

					if((message.source!=null && message.source.trim().length()!=0)){
						dateVal = dateVal+Utility.getPrefixedText(contextRef.get(),message.source);
						// If the combined text is still blank, a "via <source>" suffix is added
						// using the str_via string.
						if(!(dateVal.trim().length()!=0)){
							dateVal = dateVal+" "+(contextRef.get().getString(com.ms.engage.StringIds.str_via)+" "+message.source);
						}
					}

					// An edited message gets " . " followed by the edited label, as in "<time> .
					// <edited label>".
					date.setText(message.edited?dateVal+" . "+contextRef.get().getResources().getString(StringIds.str_edited) : dateVal);
				}
			}

			/**
			 * Shows the attachments layout only when the message has attachments.
			 * Utility.bindAttachments fills it with the handler and current feed id.
			 */
			private void bindTags(LinearLayout tagsLayout,int position){
				Message2 message = items.get(position);
				if((message.attachments.size()>0) || position==-1){
					tagsLayout.setVisibility(View.VISIBLE);

					Utility.bindAttachments(tagsLayout,message, activityRef.get(), handler, currentId,null);
				}else{
					tagsLayout.setVisibility(View.GONE);
				}
			}
			
			/**
			 * The avatar depends on the colleague cache, which is keyed by userId.
			 */
			private void bindAvatar(View view,int position){
				SimpleDraweeView imageView = (SimpleDraweeView)view.findViewById(ViewIds2.avatar_image);
				ViewPressEffects.attach(imageView);
				
				if(position!=-1 && items.size() != 0 && position < items.size()){
					Message2 message = items.get(position);
									
					ColleagueCache.getInstance();
					Colleague col = ColleagueCache.getColleague(message.userId);					
					// An unknown author gets a placeholder colleague built from the message's name
					// and image URL. It is cached, so later rows by the same user reuse it.
					// hasDefaultImage is computed from that image URL once the colleague is in the
					// cache.
					if(col == null ){
						col = new Colleague(message.userId,message.userName);

						col.presence = 1;
						col.statusMessage = "";
						col.designation = "";
						col.imageUrl = message.profileImageUrl;
						col.cachedImage = null;
						
						ColleagueCache.getInstance();
						ColleagueCache.addToCache(col);
						col.hasDefaultImage = Utility.isDefaultImage(col.imageUrl);
					}					
					
					imageView.setVisibility(View.VISIBLE);
					
					// Photo shape 2 makes the avatar a circle, but only when the hierarchy already
					// has rounding params to change.
					if(Utility.getPhotoShape(contextRef.get()) == 2){
						RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
                    	if(roundingParams!=null){
                    		roundingParams.setRoundAsCircle(true);
                            imageView.getHierarchy().setRoundingParams(roundingParams);
                    	}
                    }
					
					imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(),col));
					
					// A default image or a missing URL loads Uri.EMPTY, so only the placeholder
					// from avatarForContact shows. Spaces in the URL are encoded as %20 before
					// parsing.
					if(col.hasDefaultImage){
						imageView.setImageURI(Uri.EMPTY);
					}else{
						if(message.profileImageUrl!=null){
							Uri uri = Uri.parse((""+message.profileImageUrl).replaceAll(" ", "%20"));
							imageView.setImageURI(uri);
						}else{
							imageView.setImageURI(Uri.EMPTY);
						}
					}
					
					imageView.setOnClickListener(new ActionClickListener( this, message));
					
					ImageView statusColor = (ImageView) view.findViewById(ViewIds2.status_indicator);
					
					// The status indicator shows only for type 1 messages whose author is online.
					if(message.type==1){											
						if(message.online){
							statusColor.setVisibility(View.VISIBLE);
						}else{
							statusColor.setVisibility(View.GONE);
						}
					}else{
						statusColor.setVisibility(View.GONE);
					}
				}
			}
			
			/**
			 * Does nothing when the selected feed has category 18. Otherwise it makes sure feeds
			 * are initialized, then picks the self profile for the current user and the colleague
			 * profile for anyone else. No activity starts when Engage.profileViewDisabled is set.
			 */
			void openProfile(String navigatedId ){
				
		       	if(selectedEntry!=null && selectedEntry.feedCategory==18){
		       	}else{
		   		ChatDataManager.getInstance();
		   		contextRef.get();
		   		ChatDataManager.initFeedsIfNeeded();

					Intent activityIntent = null;
				
					if(navigatedId.equals(Engage.currentUserId)){
						
						if(!Engage.profileViewDisabled)
						{
							activityIntent =  new Intent(activityRef
									.get(), SelfProfileView.class);
						}
						
					}else{
						
						if(!Engage.profileViewDisabled)
						{
							activityIntent =  new Intent(activityRef
									.get(), ColleagueProfileView.class);
						}
					}
					
					if(activityIntent!=null){
						activityIntent.putExtra("felixId", navigatedId);
						activityIntent.putExtra("following", "");
						activityIntent.putExtra("currentTabNumber", 1);
		
						// On a BaseActivity, childActivityStarted is set before startActivity so
						// the flag is in place when the profile screen opens.
						if(activityRef.get() instanceof BaseActivity)
		           	 		 ((BaseActivity)activityRef.get()).childActivityStarted = true;
						activityRef.get().startActivity(activityIntent);
					}}

			}

		}
