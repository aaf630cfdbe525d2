/*
 * Supplies an ExpandableListView with a two-level feed: each group is a Message2 from the
 * adapter's own copy of the vector, and its children are the entries of that item's replies list.
 * getGroupView and getChildView inflate a row once, cache its sub-views in a GroupViewHolder
 * stored as the view tag, and then run the same bind helpers for summary, body, timestamp, pinned
 * icon, attachments, action row, options menu and avatar. loadUser must run before rows are bound,
 * because it sets felixId, currentUser and isLstView, which decide whether rows show like/comment
 * rows or count badges. Each group view expands its own group while being drawn. Clicks go to
 * listener objects built with the adapter and the row positions, while count badges send their
 * clicks to the hosting activity.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;
import unnamed.Colleague;
import unnamed.Contact;
import unnamed.MessageItem;
import unnamed.Message2;
import unnamed.FeedManager;

public final class FeedExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * The adapter's own vector of groups: the constructor copies the caller's elements into it, so
	 * later adds or removes on the caller's vector do not change the list until replaceItems
	 * refills it.
	 */
	private Vector<Message2> items = null;
	/**
	 * Used to start profile screens, find the attachments list view, linkify mentions and serve as
	 * the count-badge click listener; get() is called without a null check in several places, so
	 * the activity must still exist while rows are bound.
	 */
	WeakReference<Activity> activityRef = null;
	final SoftReference<Context> contextRef;
	final AdapterView.OnItemClickListener itemClickListener ;
	/**
	 * Feed id set by loadUser; every row bind resolves it again through FeedManager.findFeed to
	 * decide footer visibility, and it is passed on to attachment binding.
	 */
	String felixId = "";
	/**
	 * True only when the current feed's type is "LST" and its viewType is null or empty;
	 * recomputed on each loadUser call.
	 */
	private boolean isLstView = false;
	/**
	 * Pixel size used for the like icon; the constructor overwrites the initial 20 with 20 dp
	 * converted for the activity's density.
	 */
	private int avatarSize = 20;
	MessageItem currentUser;
	final ExpandableListView.OnChildClickListener childClickListener;
	private final Handler handler;

	/**
	 * Set when Utility.getMangoAppsVersion returns 1; combined with isLstView it turns the group
	 * like row into a list-action button.
	 */
	boolean isLandscape;
	/**
	 * Lets muted top-level items still show the reply label in group rows.
	 */
	private final boolean canEdit;
	/**
	 * Left padding of 51 dp given to each newly inflated child row so replies sit indented under
	 * their group.
	 */
	private final int childIndentPx;

	FeedExpandableAdapter(Activity activity, Context c, AdapterView.OnItemClickListener listener, ExpandableListView.OnChildClickListener childClickListener, Vector<Message2> vector, Handler mHandler, boolean canEditSettings) {
		contextRef = new SoftReference<>(c);
		activityRef = new WeakReference<>(activity);

		items = new Vector<>();
		items.addAll(vector);

		itemClickListener = listener;
		this.childClickListener = childClickListener;
		handler = mHandler;
		avatarSize = Utility.dpToPx(20, activity);
		childIndentPx = Utility.dpToPx(51, activity);
		canEdit = canEditSettings;
		isLandscape = Utility.getMangoAppsVersion(c) == 1;
	}
	/**
	 * Stores the feed id and resolves it to currentUser. When no feed is found, currentUser is
	 * null, isLstView becomes false, group rows never show the reply label (that check needs a
	 * non-null currentUser), and openProfile goes ahead for any id.
	 */
	void loadUser(String folderId){
		felixId = folderId;
		FeedManager.getInstance();
		currentUser = FeedManager.findFeed(felixId);
		if(null != currentUser && null != currentUser.type && currentUser.type.equals("LST") && !(null != currentUser.viewType && currentUser.viewType.length() != 0)){
			isLstView = true;
		}
		else
			isLstView = false;
	}
	/**
	 * Clears and refills the existing vector in place; it does not notify data-set observers
	 * itself.
	 */
	private void replaceItems(Vector<Message2> vector){
		items.clear();
		items.addAll(vector);
	}
	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		// Positions are used without range checks here; getChildView does its own checks before
		// calling this.
		return items.get(groupPosition).replies.get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		// Ids are just positions; hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent)
	{
		GroupViewHolder holder;

		// Rows are recycled, so a reused view brings another item's visibility, tags and
		// listeners; every bind step below therefore sets both the shown and hidden state
		// explicitly.
		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new GroupViewHolder(this, (byte) 0);
			convertView = inflater.inflate(ResourceIds.feed_child_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(ViewIds2.feed_title);
			holder.subtitleView = (TextView) convertView.findViewById(ViewIds2.feed_body);
			holder.dividerView = (TextView) convertView.findViewById(ViewIds2.feed_time);
			holder.topContainer = (LinearLayout) convertView.findViewById(ViewIds2.feed_attachments);
			holder.middleContainer = (LinearLayout) convertView.findViewById(ViewIds2.like_layout);
			holder.bottomContainer = (LinearLayout) convertView.findViewById(ViewIds2.comment_layout);
			holder.extraText = (TextView) convertView.findViewById(ViewIds2.more_options);
			holder.extraLabel = (TextView) convertView.findViewById(ViewIds2.reply_label);
			holder.headerText = (TextView) convertView.findViewById(ViewIds2.like_label_text);
			holder.headerContainer = (LinearLayout) convertView.findViewById(ViewIds2.more_options_layout);
			holder.nameText = (TextView) convertView.findViewById(ViewIds2.more_options_divider);
			holder.dateText = (TextView) convertView.findViewById(ViewIds2.reply_divider);
			holder.timeText = (TextView) convertView.findViewById(ViewIds2.owner_action_divider);
			holder.statusText = (TextView) convertView.findViewById(ViewIds2.owner_action);
			holder.leftContainer = (LinearLayout) convertView.findViewById(ViewIds2.like_count_layout);
			holder.rightContainer = (LinearLayout) convertView.findViewById(ViewIds2.comment_count_layout);
			holder.photoView = (ImageView) convertView.findViewById(ViewIds2.pinned_icon);
			holder.iconView = (ImageView) convertView.findViewById(ViewIds2.child_marker);
			holder.actionContainer = (LinearLayout) convertView.findViewById(ViewIds2.actions_layout);
			convertView.setPadding(childIndentPx, 0, 0, 0);
			convertView.setTag(holder);
		} else
			holder = (GroupViewHolder) convertView.getTag();


		// today stays null, and the recycled view comes back unbound, when the group or child
		// position is out of range or the group has no replies.
		Message2 today = null;
		int totalCount = 0;

		if ((items != null) && (items.size() > 0) && (groupPosition < items.size())) {
			Message2 group = items.get(groupPosition);
			if ((group != null) && (group.replies != null) && (group.replies.size() > 0) && (childPosition < group.replies.size())) {
				today = (Message2) getChild(groupPosition, childPosition);
				// The reply count becomes viewCount for the bind helpers, so their range checks
				// compare the child position with the number of replies.
				totalCount = group.replies.size();
			}
		}
		if (today != null) {
			bindSummary(holder.titleView, today);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.subtitleView.setTag(today);
			bindBody(holder.subtitleView, childPosition, today, totalCount);
			bindTimestamp(holder.dividerView, childPosition, today, totalCount);
			bindPinnedIcon(holder, today);
			bindAttachments(holder.topContainer, childPosition, today);
			// In LST view the like and comment rows are hidden; if the layout lacks either
			// container, neither is touched. Child rows pass isGroup false plus the real group
			// position so click handling can find the reply.
			if( null == holder.middleContainer || null == holder.bottomContainer || isLstView){
				if(null != holder.middleContainer && null != holder.bottomContainer){
					holder.middleContainer.setVisibility(View.GONE);
					holder.bottomContainer.setVisibility(View.GONE);
				}

			}else
				bindActionRow(childPosition, holder, today, totalCount,	false, groupPosition);

			// bindActions returns true only for the current user's own unmuted items when settings
			// can be edited; only then does the options view get a listener for this child.
			if(bindActions(holder, today)){
				holder.extraText.setOnClickListener(new ChildClickListener(this, groupPosition,childPosition));
			}
			// Child rows never show the reply label or its divider.
			holder.dateText.setVisibility(View.GONE);
			holder.extraLabel.setVisibility(View.GONE);
			// The owner action and its divider appear only for unmuted items whose senderName
			// equals Engage.selfFelixId; the tag carries the item to the click handler.
			if(!today.isMuted){
				if(today.senderName.equals(Engage.selfFelixId)){
					holder.timeText.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setTag(today);
				}else{
					holder.timeText.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.GONE);
				}
			}else{
				holder.timeText.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.GONE);
			}
			holder.statusText.setOnClickListener(new ChildItemClickListener(this, groupPosition, childPosition));
			bindAvatar(convertView, childPosition, today, totalCount);
			convertView.setOnClickListener(new ChildViewClickListener(this, groupPosition, childPosition, convertView, parent));

			// A feed with viewType "O" hides the footer. Otherwise the footer shows and the item's
			// name must parse as an integer: "-5" greys the row and disables its clickable parts,
			// while "12" clears the background and restores clicks.
			FeedManager.getInstance();
			MessageItem currentFeed = FeedManager.findFeed(felixId);
			if(null != currentFeed && null != currentFeed.viewType && currentFeed.viewType.equalsIgnoreCase("O")){
				convertView.findViewById(ViewIds2.feed_footer).setVisibility(View.GONE);
			}else{
				convertView.findViewById(ViewIds2.feed_footer).setVisibility(View.VISIBLE);
				if(Integer.parseInt(today.name) < 0){
					convertView.findViewById(ViewIds2.feed_row).setBackgroundResource(ColorIds.disabled_row_background);
					holder.extraText.setClickable(false);
					holder.subtitleView.setClickable(false);
					holder.middleContainer.setClickable(false);
					holder.bottomContainer.setClickable(false);
					holder.headerText.setClickable(false);
					convertView.setEnabled(false);
				}else{
					convertView.findViewById(ViewIds2.feed_row).setBackgroundResource(0);
					holder.headerContainer.setClickable(true);
					holder.subtitleView.setClickable(true);
					holder.middleContainer.setClickable(true);
					holder.bottomContainer.setClickable(true);
					holder.headerText.setClickable(true);
					convertView.setEnabled(true);
				}
			}

		}
		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition)
	{
		Message2 group = items.get(groupPosition);
		// Returns the reply count directly, so an empty replies list gives a group with no
		// children.
		return group.replies.size();
	}

	@Override
	public final Object getGroup(int groupPosition)
	{

		return items.get(groupPosition);
	}

	@Override
	public final int getGroupCount()
	{
		return items.size();
	}

	@Override
	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent)
	{
		GroupViewHolder holder;

		if (convertView == null)
		{
			final LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new GroupViewHolder(this, (byte) 0);
			// Group rows use their own layout, with the same views as children plus six
			// count-badge pairs used in LST view.
			convertView = inflater.inflate(ResourceIds.feed_group_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(ViewIds2.feed_title);
			holder.subtitleView = (TextView) convertView.findViewById(ViewIds2.feed_body);
			holder.dividerView = (TextView) convertView.findViewById(ViewIds2.feed_time);
			holder.topContainer = (LinearLayout) convertView.findViewById(ViewIds2.feed_attachments);
			holder.middleContainer = (LinearLayout) convertView.findViewById(ViewIds2.like_layout);
			holder.bottomContainer = (LinearLayout) convertView.findViewById(ViewIds2.comment_layout);
			holder.extraText = (TextView) convertView.findViewById(ViewIds2.more_options);
			holder.extraLabel = (TextView) convertView.findViewById(ViewIds2.reply_label);
			holder.headerText = (TextView) convertView.findViewById(ViewIds2.like_label_text);
			holder.headerContainer = (LinearLayout) convertView.findViewById(ViewIds2.more_options_layout);
			holder.nameText = (TextView) convertView.findViewById(ViewIds2.more_options_divider);
			holder.dateText = (TextView) convertView.findViewById(ViewIds2.reply_divider);
			holder.timeText = (TextView) convertView.findViewById(ViewIds2.owner_action_divider);
			holder.statusText = (TextView) convertView.findViewById(ViewIds2.owner_action);
			holder.leftContainer = (LinearLayout) convertView.findViewById(ViewIds2.like_count_layout);
			holder.rightContainer = (LinearLayout) convertView.findViewById(ViewIds2.comment_count_layout);
			holder.photoView = (ImageView) convertView.findViewById(ViewIds2.pinned_icon);
			holder.actionContainer = (LinearLayout) convertView.findViewById(ViewIds2.actions_layout);

			holder.layoutRoot = (RelativeLayout) convertView.findViewById(ViewIds2.counts_layout);
			holder.footerContainer = (LinearLayout) convertView.findViewById(ViewIds2.first_count_layout);
			holder.footerText = (TextView) convertView.findViewById(ViewIds2.first_count);
			holder.bodyContainer = (LinearLayout) convertView.findViewById(ViewIds2.second_count_layout);
			holder.bodyText = (TextView) convertView.findViewById(ViewIds2.second_count);
			holder.bodyExtraContainer = (LinearLayout) convertView.findViewById(ViewIds2.third_count_layout);
			holder.bodyExtraText = (TextView) convertView.findViewById(ViewIds2.third_count);
			holder.statusContainer = (LinearLayout) convertView.findViewById(ViewIds2.fourth_count_layout);
			holder.statusCountText = (TextView) convertView.findViewById(ViewIds2.fourth_count);
			holder.colorContainer = (LinearLayout) convertView.findViewById(ViewIds2.fifth_count_layout);
			holder.colorCountText = (TextView) convertView.findViewById(ViewIds2.fifth_count);
			holder.levelContainer = (LinearLayout) convertView.findViewById(ViewIds2.sixth_count_layout);
			holder.levelCountText = (TextView) convertView.findViewById(ViewIds2.sixth_count);

			convertView.setTag(holder);
		} else
			holder = (GroupViewHolder) convertView.getTag();

		((ExpandableListView) parent).expandGroup(groupPosition);

		Message2 today = items.get(groupPosition);

		bindSummary(holder.titleView, today);
		holder.subtitleView.setTag(today);
		// Group rows pass the number of groups as viewCount, so the helpers' range checks compare
		// against items.size().
		bindBody(holder.subtitleView, groupPosition, today, items.size());
		bindTimestamp(holder.dividerView, groupPosition, today, items.size());
		bindPinnedIcon(holder, today);

		bindAttachments(holder.topContainer, groupPosition, today);

		if( null == holder.middleContainer || null == holder.bottomContainer || isLstView){
			if(null != holder.middleContainer && null != holder.bottomContainer){
				holder.middleContainer.setVisibility(View.GONE);
				holder.bottomContainer.setVisibility(View.GONE);
			}
		}else{
			// isGroup true marks a group row; the trailing 0 is unused for groups by this call.
			bindActionRow(groupPosition, holder, today, items.size(), true, 0);
		}


		if(isLstView){
			// The whole counts area is hidden only when all six counters are zero. For example,
			// lineCount 3 with the rest 0 shows just the first badge reading "3", since
			// bindCountBadge hides each non-positive badge.
			if(today.lineCount == 0 && today.depth == 0 && today.sortRank == 0 && today.statusCode == 0 && today.colorIndex == 0 && today.level2 == 0){
				holder.layoutRoot.setVisibility(View.GONE);
			}else{
				Message2 badgeItem;
				holder.layoutRoot.setVisibility(View.VISIBLE);
				int footer = today.lineCount;
				badgeItem = today;
				bindCountBadge(holder.footerContainer, holder.footerText, footer, badgeItem);

				int body = today.depth;
				badgeItem = today;
				bindCountBadge(holder.bodyContainer, holder.bodyText, body, badgeItem);

				int extraSentItem = today.sortRank;
				badgeItem = today;
				bindCountBadge(holder.bodyExtraContainer, holder.bodyExtraText, extraSentItem, badgeItem);

				int statusCount = today.statusCode;
				badgeItem = today;
				bindCountBadge(holder.statusContainer, holder.statusCountText, statusCount, badgeItem);

				int colorCount = today.colorIndex;
				badgeItem = today;
				bindCountBadge(holder.colorContainer, holder.colorCountText, colorCount, badgeItem);

				int levelCount = today.level2;
				badgeItem = today;
				bindCountBadge(holder.levelContainer, holder.levelCountText, levelCount, badgeItem);
			}
		}

		// Must run before the reply-label block below, which reads the header container visibility
		// that bindActions sets.
		boolean hasActionMenu = bindActions(holder, today);
		if(hasActionMenu){
			holder.extraText.setOnClickListener(new PositionItemClickListener(this, groupPosition));
		}


		// In LST view with isLandscape set, the like row becomes a list-action button: the middle
		// container is shown and the header text and tag both use the list_action string id,
		// unlike bindActionRow, which tags with the displayed text.
		if(isLstView && isLandscape){
			if(hasActionMenu){
				holder.nameText.setVisibility(View.VISIBLE);
			}else{
				holder.nameText.setVisibility(View.GONE);
			}
			holder.middleContainer.setVisibility(View.VISIBLE);
			holder.headerText.setText(StringIds.list_action);
			holder.headerText.setTag(StringIds.list_action);
			holder.headerText.setOnClickListener(new PositionClickListener(this, groupPosition));
		}

		// The reply label shows only for top-level items (parentId "-1") in an enabled feed
		// outside LST view, and for muted items only when canEdit is set. Its divider is hidden
		// when the item is local-changed or selected and the options header is gone.
		if((currentUser != null) && ( currentUser.enabled) && (today.parentId.equals("-1")) && ((!today.isMuted) || (today.isMuted && canEdit)) && !isLstView){
			holder.extraLabel.setVisibility(View.VISIBLE);
			holder.extraLabel.setTag(today);
			holder.extraLabel.setOnClickListener(new GroupPositionClickListener(this, groupPosition));
			if((today.isLocalChanged || today.isSelected ) && holder.headerContainer.getVisibility() == View.GONE){
				holder.dateText.setVisibility(View.GONE);
			}else{
				holder.dateText.setVisibility(View.VISIBLE);

			}
		}else{
			holder.dateText.setVisibility(View.GONE);
			holder.extraLabel.setVisibility(View.GONE);
		}

		// Same owner-action rule as for child rows: shown only for unmuted items sent by the
		// current user.
		if(!today.isMuted){
			if(today.senderName.equals(Engage.selfFelixId)){
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setTag(today);
				holder.timeText.setVisibility(View.VISIBLE);
			}else{
				holder.timeText.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.GONE);
			}
		}else{
			holder.timeText.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
		}
		holder.statusText.setOnClickListener(new IndexItemClickListener(this, groupPosition));
		bindAvatar(convertView, groupPosition, today, items.size());
		convertView.setOnClickListener(new GroupViewClickListener(this, groupPosition, convertView, parent));


		FeedManager.getInstance();
		MessageItem currentFeed = FeedManager.findFeed(felixId);
		// Same footer rule as child rows: viewType "O" hides it, and otherwise a negative integer
		// name disables the row.
		if(null != currentFeed && null != currentFeed.viewType && currentFeed.viewType.equalsIgnoreCase("O")){
			convertView.findViewById(ViewIds2.feed_footer).setVisibility(View.GONE);
		}else{
			convertView.findViewById(ViewIds2.feed_footer).setVisibility(View.VISIBLE);
			if(Integer.parseInt(items.get(groupPosition).name) < 0){
				convertView.findViewById(ViewIds2.feed_row).setBackgroundResource(ColorIds.disabled_row_background);
				holder.extraText.setClickable(false);
				holder.subtitleView.setClickable(false);
				holder.middleContainer.setClickable(false);
				holder.bottomContainer.setClickable(false);
				holder.headerText.setClickable(false);
				convertView.setEnabled(false);
			}else{
				convertView.findViewById(ViewIds2.feed_row).setBackgroundResource(0);
				holder.headerContainer.setClickable(true);
				holder.subtitleView.setClickable(true);
				holder.middleContainer.setClickable(true);
				holder.bottomContainer.setClickable(true);
				holder.headerText.setClickable(true);
				convertView.setEnabled(true);
			}
		}
		return convertView;
	}

	/**
	 * Counts of zero or below hide the badge. A positive count shows its number and tags the
	 * container with the item; the listener cast requires the hosting activity to implement
	 * View.OnClickListener.
	 */
	private void bindCountBadge(LinearLayout container, TextView text, int count, Message2 feedItem) {
		if(count <= 0){
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
			text.setText(String.valueOf(count));
			container.setTag(feedItem);
			ViewPressEffects.attach(container);
			// The hosting activity handles clicks on the count badges
			container.setOnClickListener((View.OnClickListener) activityRef.get());
		}
	}

	/**
	 * The formatted name becomes a spannable with links, and LinkMovementMethod makes those links
	 * respond to taps.
	 */
	private static void bindSummary(TextView title, Message2 feedItem) {
		title.setText(UiUtils.toSpannableWithLinks(feedItem.formattedName));
		title.setLinksClickable(true);
		title.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The pinned icon is visible exactly when the item is posted.
	 */
	private static void bindPinnedIcon(GroupViewHolder holder, Message2 feedItem) {
		if(feedItem.isPosted) {
			holder.photoView.setVisibility(View.VISIBLE);
		} else {
			holder.photoView.setVisibility(View.GONE);
		}
	}

	/**
	 * The press effect is attached before the range check, so even rows with an out-of-range
	 * position get it. On a cache miss, a placeholder Colleague is built from senderName and
	 * feedId with uuid as its email, added to the cache so later rows reuse it, and then marked
	 * deleted when Utility.isDefaultImage accepts that email.
	 */
	private void bindAvatar(View parentView,	final int position, final Message2 aFeedItem, int viewCount) {
		SimpleDraweeView avatarView = parentView.findViewById(ViewIds2.sender_photo);
		ViewPressEffects.attach(avatarView);
		if(position == -1 || viewCount == 0 || position >= viewCount)
			return;
		ColleagueCache.getInstance();
		Colleague contact = ColleagueCache.getColleague(aFeedItem.senderName);
		if(null == contact){
			contact = new Colleague(aFeedItem.senderName , aFeedItem.feedId);
			contact.kind = 1;
			contact.subtitle = "";
			contact.firstName = "";
			contact.email = aFeedItem.uuid;
			contact.photo = null;
			ColleagueCache.getInstance();
			ColleagueCache.addToCache(contact);
			contact.isDeleted = Utility.isDefaultImage(contact.email);
		}
		avatarView.setVisibility(View.VISIBLE);
		// The avatar is rounded to a circle only when the photo shape setting is 2 and the
		// hierarchy already has rounding params to change.
		if(Utility.getPhotoShape(contextRef.get()) == 2){
			RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
			if(roundingParams != null) {
				roundingParams.setRoundAsCircle(true);
				avatarView.getHierarchy().setRoundingParams(roundingParams);
			}
		}
		// The placeholder shows while the image loads and stays when the URI is empty. Deleted
		// contacts get only the placeholder; otherwise uuid is loaded with spaces escaped, so "a
		// b.png" becomes "a%20b.png".
		avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), contact));
		if(contact.isDeleted)
		{
			avatarView.setImageURI(Uri.EMPTY);
		}else
		{
			String photoUri = aFeedItem.uuid;
			if(null != photoUri)
				avatarView.setImageURI(Uri.parse(photoUri.replaceAll(" ", "%20")));
			else
				avatarView.setImageURI(Uri.EMPTY);
		}
		avatarView.setOnClickListener(new GroupToggleClickListener(this, aFeedItem));

		// The sender badge appears only for typeCode 1 items that are marked expanded.
		ImageView iconView = parentView.findViewById(ViewIds2.sender_badge);
		if(aFeedItem.typeCode == 1){
			if(aFeedItem.isExpanded) {
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}else{
			iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter shadows the feed id field and names the profile to open. Nothing happens when
	 * currentUser's typeIndex is 18. The current user's own id opens SelfProfileView and any other
	 * id opens ColleagueProfileView, but neither opens while Engage.profileLocked is set.
	 */
	void openProfile(String felixId){
		if(currentUser == null || currentUser.typeIndex != 18){
			ChatDataManager.getInstance();
			contextRef.get();
			ChatDataManager.initFeedsIfNeeded();
			Intent intent = null;
			if(felixId.equals(Engage.selfFelixId)){
				if(!Engage.profileLocked){
					intent = new Intent(activityRef.get(), SelfProfileView.class);
				}
			}else{
				if(!Engage.profileLocked){
					intent = new Intent(activityRef.get(), ColleagueProfileView.class);
				}
			}
			if(null != intent){
				intent.putExtra("felixId", felixId);
				intent.putExtra("following", "");
				intent.putExtra("currentTabNumber", 1);
				// A BaseActivity host is flagged before startActivity is called.
				if(activityRef.get() != null && activityRef.get() instanceof BaseActivity ) {
					((BaseActivity) activityRef.get()).isActivityPerformed = true;
				}
				activityRef.get().startActivity(intent);
			}
		}

	}

	/**
	 * groupPos is the row's own index, checked against viewCount; isGroup and groupPosition go to
	 * the like listener so it can tell a group from a reply. lineCount is the first count, and for
	 * typeCode 1 subType is the second.
	 */
	private void bindActionRow(int groupPos, GroupViewHolder holder, Message2 feedItem, int viewCount, boolean isGroup, int groupPosition) {
		int likeCount;
		TextView countView = holder.leftContainer.findViewById(ViewIds2.like_count);

		if(groupPos == -1 || viewCount == 0 || groupPos >= viewCount)
			return;
		likeCount = feedItem.lineCount;

		// The like/vote button is hidden for local-changed items and for selected typeCode 1
		// items; otherwise it reads "vote" for typeCode 1 or "like", and its tag holds that
		// displayed text.
		if(feedItem.isLocalChanged || (feedItem.typeCode ==1 && feedItem.isSelected) )
			holder.middleContainer.setVisibility(View.GONE);
		else{
			holder.middleContainer.setVisibility(View.VISIBLE);
			TextView likeTextView = holder.headerText;
			likeTextView.setVisibility(View.VISIBLE);
			if(feedItem.typeCode == 1){
				likeTextView.setText(StringIds.vote);
			}else{
				likeTextView.setText(StringIds.like);
			}
			likeTextView.setTag(likeTextView.getText().toString());
			likeTextView.setOnClickListener(new ExpandableClickListener(this, isGroup, groupPos, groupPosition));
		}
		if(likeCount > 0){

			holder.leftContainer.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(likeCount));
			ViewPressEffects.attach(holder.leftContainer);
			ImageView imageView = holder.leftContainer.findViewById(ViewIds2.like_count_icon);
			if (feedItem.typeCode == 1) {
				holder.leftContainer.setTag(StringIds.vote);
				imageView.setImageResource(ViewIds.ic_vote);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView
						.getLayoutParams();
				param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(param);
			} else {

				// The tag is cleared because a recycled row may still carry the vote tag from an
				// earlier typeCode 1 item.
				holder.leftContainer.setTag(null);

				imageView.setImageResource(ViewIds.ic_like);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView
						.getLayoutParams();
				// Like icons get the fixed 20 dp size, while vote icons above wrap their content.
				param.height = avatarSize;
				param.width = avatarSize;
				imageView.setLayoutParams(param);
			}
			holder.leftContainer.setOnClickListener(new CommentLikeMembersClickListener(this, feedItem));

		}else{
			holder.leftContainer.setVisibility(View.GONE);
		}
		// Only typeCode 1 items get the second count and the comment icon; other types hide both
		// in the else branch.
		if(feedItem.typeCode == 1 ){
			TextView tv = holder.rightContainer.findViewById(ViewIds2.comment_count);
			likeCount=feedItem.subType;
			if(likeCount > 0){
				holder.rightContainer.setVisibility(View.VISIBLE);
				tv.setText(String.valueOf(likeCount));
				ViewPressEffects.attach(holder.rightContainer);
				holder.rightContainer.setOnClickListener(new FeedLikeMembersClickListener(this, feedItem));
			}else{
				holder.rightContainer.setVisibility(View.GONE);
			}
			ImageView iv = holder.bottomContainer.findViewById(ViewIds2.comment_icon);
			// The comment icon is hidden, and the method returns early, when the item is
			// local-changed or selected, was not sent by the current user, and the feed's memberId
			// is not the current user either.
			if ((feedItem.isLocalChanged || feedItem.isSelected) && !feedItem.senderName.equalsIgnoreCase(Engage.selfFelixId)) {
				FeedManager.getInstance();
				if (FeedManager.findFeed(felixId) != null) {
					FeedManager.getInstance();
					if (!FeedManager.findFeed(felixId).memberId.equalsIgnoreCase(Engage.selfFelixId)) {
						iv.setVisibility(View.GONE);
						return;
					}
				}
			}
			iv.setVisibility(View.VISIBLE);
			iv.setTag(feedItem);
			iv.setOnClickListener(new GroupItemClickListener2(this, groupPos));

		}else{
			holder.rightContainer.setVisibility(View.GONE);
			holder.bottomContainer.findViewById(ViewIds2.comment_icon).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when settings can be edited, the item is unmuted and its sender is the
	 * current user; then the options header shows, with its divider hidden for local-changed,
	 * selected or LST items. The muted branch also hides the reply divider.
	 */
	private boolean bindActions(GroupViewHolder holder, Message2 feedItem) {
		if(Utility.canEditSettings(contextRef.get())) {
			if (!feedItem.isMuted) {
				if(feedItem.senderName.equals(Engage.selfFelixId)){
					holder.headerContainer.setVisibility(View.VISIBLE);
					if(feedItem.isLocalChanged || feedItem.isSelected || isLstView)
						holder.nameText.setVisibility(View.GONE);
					else
						holder.nameText.setVisibility(View.VISIBLE);
					holder.extraText.setTag(feedItem);
					return true;
				}else{
					holder.nameText.setVisibility(View.GONE);
					holder.headerContainer.setVisibility(View.GONE);
				}
			} else {
				holder.nameText.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.GONE);
				holder.headerContainer.setVisibility(View.GONE);
			}
		} else {
			holder.nameText.setVisibility(View.GONE);
			holder.headerContainer.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Returns early when the position is out of range. Text that is empty after trimming hides the
	 * body.
	 */
	private void bindBody(TextView aTextView, int position, Message2 feedItem, int viewCount) {
		if(position == -1 || viewCount == 0 || position >= viewCount)
			return;
		String subTitle = feedItem.formattedText.trim();

		if (subTitle.isEmpty()) {
			aTextView.setVisibility(View.GONE);
			return;
		}
		aTextView.setVisibility(View.VISIBLE);
		// Revision links are rewritten in place. "/user" or "mlink" becomes "/mobile", then
		// everything from the first "/mobile" up to the first "?" becomes
		// "/mobile/wikis/view_revision". For example, "/user/wikis/12/view_revision?rev=3" ends as
		// "/mobile/wikis/view_revision?rev=3". When the text has no "/mobile" followed by a "?"
		// after the first swap, this step is skipped.
		if (subTitle.contains("/view_revision") || subTitle.contains("/mobile/wikis/view_revision")) {
			String wikiRevisionText;
			if (subTitle.contains("/user")) {
				wikiRevisionText = subTitle.replace("/user", "/mobile");
			} else if (subTitle.contains("mlink")) {
				wikiRevisionText = subTitle.replace("mlink", "/mobile");
			} else {
				wikiRevisionText = subTitle;
			}
			int startIndex = wikiRevisionText.indexOf("/mobile");
			int endIndex = startIndex < 0 ? -1 : wikiRevisionText.indexOf("?", startIndex);
			if (startIndex >= 0 && endIndex > startIndex) {
				wikiRevisionText = wikiRevisionText.replace(wikiRevisionText.substring(startIndex, endIndex), "/mobile/wikis/view_revision");
			}
			if(wikiRevisionText.contains("https://")){
				wikiRevisionText = wikiRevisionText.replace("https://", "engageschemea://");
			}
			wikiRevisionText = wikiRevisionText.replace("update_changes", "web_part");
			aTextView.setText(Html.fromHtml(wikiRevisionText));
			aTextView.setLinksClickable(true);
		} else {
			aTextView.setText(Html.fromHtml(subTitle));
			// Idea-campaign texts that contain an anchor keep their HTML links; any other text has
			// its mentions linkified instead.
			if(subTitle.contains("<a href") && (subTitle.contains("added a new Idea") || subTitle.contains("under this Idea Campaign") || subTitle.contains("removed this Idea from campaign"))) {
				aTextView.setLinksClickable(true);
			} else {
				Utility.linkifyMentions(aTextView, activityRef.get(), true);
			}
		}
		// Needed on both paths so taps on the links in the spanned text are handled.
		aTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * displayTime is read as epoch milliseconds; a null or unparsable value falls back to the
	 * current time, so such items show as just posted. A non-blank folderId then adds its prefixed
	 * text, and archived items end with " . " plus the archived label.
	 */
	private void bindTimestamp(TextView aTextView, int position, Message2 feedItem, int viewCount) {
		String topicName;
		long val;
		if(position == -1 || viewCount == 0 || position >= viewCount)
			return;
		topicName = feedItem.displayTime;
		try {
			val = Long.parseLong(topicName);
		} catch (Exception ex) {
			val = System.currentTimeMillis();
		}
		topicName = DateTimeUtils.getRelativeTime(val);
		if(feedItem.folderId!= null && feedItem.folderId.trim().length() != 0){
			topicName = topicName + Utility.getPrefixedText(contextRef.get(),feedItem.folderId);
			// Reached only when both the relative time and the prefixed text are blank; then " in
			// " style text built from in_label and the folderId is appended.
			if(topicName.trim().length() == 0){
				topicName = topicName + " "+ contextRef.get().getString(StringIds.in_label) +" " + feedItem.folderId;
			}
		}
		if(feedItem.isArchived) {
			topicName  = topicName + " . " + contextRef.get().getResources().getString(StringIds.archived);
		}
		aTextView.setText(topicName);
		return;
	}

	private void bindAttachments(LinearLayout attachmentsContainer, int itemPosition, Message2 feedsItem) {
		// The -1 position bypasses the empty check, so the container is shown even with no
		// attachments.
		if(feedsItem.attachments.size() <= 0 && itemPosition != -1){
			attachmentsContainer.setVisibility(View.GONE);
			return;
		}
		attachmentsContainer.setVisibility(View.VISIBLE);

		// The attachments list view is looked up in the activity under feed_list, or under
		// feed_list_fallback when the first is absent, and passed to Utility.bindAttachments with
		// the handler and feed id.
		View attachmentsListView = activityRef.get().findViewById(ViewIds2.feed_list);
		if(attachmentsListView == null) {
			attachmentsListView = activityRef.get().findViewById(ViewIds2.feed_list_fallback);
		}
		Utility.bindAttachments(attachmentsContainer, feedsItem, activityRef.get(),  handler, felixId, attachmentsListView);
	}

	@Override
	public final boolean hasStableIds()
	{
		// Ids are positions, so they change whenever items move; returning false tells the list
		// not to rely on them.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child row can be selected; rows with a negative name are disabled through
		// setEnabled in getChildView instead.
		return true;
	}
}
