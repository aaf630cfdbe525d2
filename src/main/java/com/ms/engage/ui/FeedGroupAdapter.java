/*
 * Supplies a two-group expandable feed list. Group 0 holds the need-reply items and group 1 holds
 * all feeds, each stored as a ContactInfo list in childrenMap under that key. Group headers are
 * blank FrameLayouts, so only child rows show content. getChildView inflates or recycles a row
 * through FeedChildViewHolder and binds its title, time and avatar. Group 0 rows get an action
 * icon that animates the row away through FeedChildAnimClickListener, and every row gets a
 * FeedChildClickListener. Each bind helper checks the position against the current list size
 * before indexing.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.PresenceUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ContactInfo;

public final class FeedGroupAdapter extends BaseExpandableListAdapter {
	final SoftReference<Context> contextRef;
	/**
	 * Popup hosting the list; the click and animation listeners dismiss it, and they check it for
	 * null first.
	 */
	final PopupWindow popupWindow;
	/**
	 * Held directly for the click listeners and the accept and decline buttons; activityRef holds
	 * the same activity for mention linking.
	 */
	final Activity activity ;
	private WeakReference<Activity> activityRef;
	private final LayoutInflater inflater;

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getChildList(groupPosition);
	}

	/**
	 * The group count comes from this array, while childrenMap has only keys 0 and 1, so a third
	 * name would produce a group with zero children.
	 */
	private String[] groupNames = null;
	private HashMap<Integer, ArrayList<ContactInfo>> childrenMap = null;

	public FeedGroupAdapter(Activity activity, Context context, String[] groups, ArrayList<ContactInfo> allFeedsData, ArrayList<ContactInfo> needReplyData, PopupWindow _popupWindow) {
		contextRef = new SoftReference<>(context);
		this.activity = activity;
		activityRef = new WeakReference<>(activity);
		groupNames = groups;
		childrenMap = new HashMap<>();
		// Key 0 is the need-reply list and key 1 is the all-feeds list; getChildView picks the row
		// style by these keys.
		childrenMap.put(0, needReplyData);
		childrenMap.put(1, allFeedsData);
		popupWindow = _popupWindow;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getGroupCount() {
		return groupNames.length;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// A null list counts as zero children, so a group built with null data shows as empty
		// instead of throwing.
		if (childrenMap.get(groupPosition) != null)
			return childrenMap.get(groupPosition).size();
		else
			return 0;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return groupNames[groupPosition];
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they shift whenever an earlier row is hidden; returning false
	 * keeps them from being treated as stable.
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * Returns the same list object given to the constructor, so anyone who changes it changes what
	 * the adapter shows.
	 */
	public final ArrayList<ContactInfo> getChildList(int groupPosition) {
		return childrenMap.get(groupPosition);
	}

	@Override
	public final View getGroupView(int groupPosition,
			boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Builds a new empty FrameLayout on every call and ignores convertView, which leaves each
		// header blank.
		return new FrameLayout(contextRef.get());
	}


	@Override
	public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			final ViewGroup parent) {
		FeedChildViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new FeedChildViewHolder();
			// Inflated with a null parent, so the root layout params in the row XML are not
			// applied.
			view = inflater.inflate(ResourceIds.FEED_CHILD_ITEM, null);
			holder.titleView = (TextView) view.findViewById(ViewIds2.TITLE);
			holder.timeView = (TextView) view.findViewById(ViewIds2.TIME);
			holder.avatarView = (SimpleDraweeView) view.findViewById(ViewIds2.AVATAR);
			holder.presenceView = (ImageView) view.findViewById(ViewIds2.PRESENCE);
			holder.actionView = (ImageView) view.findViewById(ViewIds2.ACTION);
			holder.subtitleView = (TextView) view.findViewById(ViewIds2.SUBTITLE);
			holder.acceptView = (TextView) view.findViewById(ViewIds2.ACCEPT);
			holder.declineView = (TextView) view.findViewById(ViewIds2.DECLINE);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FeedChildViewHolder) convertView.getTag();
		}
		
		// A recycled row may come from either group, so each branch sets the visibility of the
		// action, time, presence, subtitle and accept/decline views and the title's line limit.
		if (groupPosition == 0) {
			
			holder.timeView.setVisibility(View.GONE);
			holder.presenceView.setVisibility(View.GONE);
			holder.actionView.setVisibility(View.VISIBLE);
			// Need-reply rows allow five title lines and show no time, presence or subtitle.
			holder.titleView.setMaxLines(5);
			holder.subtitleView.setVisibility(View.GONE);
			view.findViewById(ViewIds2.ACCEPT_DECLINE_ROW).setVisibility(View.GONE);

			bindChildText(holder.titleView, groupPosition, childPosition);

			// Anchor view that the action icon animates before the item is hidden.
			final View linearLayout = view.findViewById(ViewIds2.EXPAND_ANCHOR);

			holder.actionView.setOnClickListener(new FeedChildAnimClickListener(FeedGroupAdapter.this, childPosition, groupPosition, linearLayout));

			loadChildAvatar(holder.avatarView, groupPosition, childPosition);
			
		} else {
			
			holder.actionView.setVisibility(View.GONE);
			holder.titleView.setMaxLines(2);
			holder.timeView.setVisibility(View.VISIBLE);

			bindChildText(holder.titleView, groupPosition, childPosition);
			bindChildTime(holder.timeView, groupPosition, childPosition);
			ContactInfo item = null;
			// Same bounds check as the bind helpers; item stays null when the position is out of
			// range, and then the row takes the non-action branch.
			if(
					(!(groupPosition == -1 || getChildList(groupPosition) == null ||
							getChildList(groupPosition).size() == 0 || childPosition >= getChildList(groupPosition).size())))
				item = getChildList(groupPosition).get(childPosition);

			// Only items whose extras "type" equals PrefKeys.TYPE_ACTION get extra UI. A non-empty
			// avatarUrl is shown as subtitle text; an empty one brings up the accept and decline
			// buttons instead.
			String type = (item != null) ? (String) item.extras.get("type") : null;
			if ((type != null && type.equals(PrefKeys.TYPE_ACTION))) {
				if(!item.avatarUrl.isEmpty()){
					holder.subtitleView.setText(item.avatarUrl);
					holder.subtitleView.setVisibility(View.VISIBLE);
					view.findViewById(ViewIds2.ACCEPT_DECLINE_ROW).setVisibility(View.GONE);
				} else {
					holder.subtitleView.setVisibility(View.GONE);
					view.findViewById(ViewIds2.ACCEPT_DECLINE_ROW).setVisibility(View.VISIBLE);
					// Each button carries its item as a tag and sends clicks to the activity, so
					// the activity must implement View.OnClickListener or the cast throws
					// ClassCastException.
					holder.acceptView.setTag(item);
					holder.declineView.setTag(item);
					ViewPressEffects.attach(holder.acceptView);
					ViewPressEffects.attach(holder.declineView);
					holder.acceptView.setOnClickListener((View.OnClickListener) activity);
					holder.declineView.setOnClickListener((View.OnClickListener) activity);
				}
				
			} else {
				holder.subtitleView.setVisibility(View.GONE);
				view.findViewById(ViewIds2.ACCEPT_DECLINE_ROW).setVisibility(View.GONE);
			}

			holder.presenceView.setVisibility(View.GONE);
		
			loadChildAvatar(holder.avatarView, groupPosition, childPosition);
		}

		View rootLayout = view;
		// A new listener is made on every bind so it holds this row's current positions and not
		// those of the row's earlier content.
		rootLayout.setOnClickListener(new FeedChildClickListener(FeedGroupAdapter.this, groupPosition, childPosition));

		return view;
	}

	/**
	 * Attaches the same animate-then-hide handler that getChildView sets directly on group 0 rows.
	 */
	private void setExpandClick(final View linearLayout, final ImageView actionView, final int groupPosition, final int childPosition) {
		actionView.setOnClickListener(new FeedChildAnimClickListener(FeedGroupAdapter.this, childPosition, groupPosition, linearLayout));
	}


	/**
	 * Parses the item's displayText as HTML into the title and links mentions using the activity
	 * from activityRef. It returns the item's firstName, or returns null without touching the view
	 * when the position is out of range, which leaves a recycled row's old text in place.
	 */
	private String bindChildText(TextView titleView, int groupPosition, int childPosition) {
		int childCount = groupPosition == -1 || getChildList(groupPosition) == null ? 0 : getChildList(groupPosition).size();
		if (groupPosition == -1 || childCount == 0 || childPosition >= childCount) return null;

		final Activity TaskDetails = activityRef.get();
		titleView.setText(Html.fromHtml(getChildList(groupPosition).get(childPosition).displayText));
		Utility.linkifyMentions(titleView, TaskDetails, false);
		return getChildList(groupPosition).get(childPosition).firstName;
	}

	private void bindChildTime(TextView timeView, int groupPosition, int childPosition) {
		int childCount = groupPosition == -1 || getChildList(groupPosition) == null ? 0 : getChildList(groupPosition).size();
		if (groupPosition == -1 || childCount == 0 || childPosition >= childCount) return;

		// avatarPath holds the time as epoch milliseconds in text. For example, "5000" parses to
		// 5000, while null or "abc" throws and falls back to the current time.
		String strTime = getChildList(groupPosition).get(childPosition).avatarPath;
		long when = 0l;
		try {
			when = Long.parseLong(strTime);
		} catch (Exception e) {
			when = System.currentTimeMillis();
		}
		timeView.setText(DateTimeUtils.getRelativeTime(when));
	}

	/**
	 * Hides the icon when the app type is 7 or the user's own stored presence is Offline (the
	 * default when unset). Otherwise it shows the colleague's presence icon only if the colleague
	 * is cached and Utility.isSelectedContact accepts them.
	 */
	private void bindChildPresence(ImageView presenceView, int groupPosition, int childPosition) {
		SharedPreferences mPrefs = contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		String selfPresence = mPrefs.getString("self_presence", "Offline");
		if (EngageApp.loadAppType() == 7 || selfPresence.equalsIgnoreCase("Offline")) {
			presenceView.setVisibility(View.GONE);
			return;
		}
		

		Colleague user = getChildUser(groupPosition, childPosition);
		if (user != null) {
			if (Utility.isSelectedContact(user)) {
				presenceView.setVisibility(View.VISIBLE);
				String statusText = user.presenceText;
				presenceView.setImageResource(
						PresenceUtils.getPresenceIconResFromUser(user));
				// Because && binds tighter than ||, this reads as (non-empty and "On mobile") or
				// "Online on mobile". Either match swaps in the mobile icon and sets presenceType
				// 3 on the cached colleague object.
				if (statusText.length() != 0 && statusText.equalsIgnoreCase("On mobile") || statusText.equalsIgnoreCase("Online on mobile")){
					presenceView.setImageResource(ViewIds.ICON_MOBILE);
					user.presenceType = 3;
				}
			} else {
				presenceView.setVisibility(View.GONE);
			}
		} else {
			presenceView.setVisibility(View.GONE);
		}

	}


	/**
	 * Uses the item's nickname as the user id for the cache lookup; it returns null when the
	 * position is out of range or the colleague is not cached.
	 */
	private Colleague getChildUser(int groupPosition, int childPosition) {
		int childCount = groupPosition == -1 || getChildList(groupPosition) == null ? 0 : getChildList(groupPosition).size();
		if (groupPosition == -1 || childCount == 0 || childPosition >= childCount) return null;

		String userId = getChildList(groupPosition).get(childPosition).nickname;
		return ColleagueCache.getInstance().getColleague(userId);
	}

	/**
	 * Items with no firstName get their avatar through a Colleague looked up or created by
	 * nickname. Items with a firstName take an initial-based or default placeholder, chosen by
	 * department, and load the image directly from escapedName. Any exception is swallowed, so the
	 * avatar keeps its earlier image.
	 */
	private void loadChildAvatar(SimpleDraweeView avatarView, int groupPosition, int childPosition) {
		int childCount = groupPosition == -1 || getChildList(groupPosition) == null ? 0 : getChildList(groupPosition).size();
		if (groupPosition == -1 || childCount == 0 || childPosition >= childCount) return;


		ContactInfo item = this.getChildList(groupPosition).get(childPosition);
		try {
			if (item.firstName == null || item.firstName.isEmpty()) {
				// A missing colleague is built from the item, with escapedName as its email, and
				// cached so later binds reuse it. isDeleted is set after caching on that same
				// object, so the cached entry carries the flag too.
				Colleague user = ColleagueCache.getInstance().getColleague(item.nickname);
				if (user == null) {
					user = new Colleague(item.nickname, "");
					user.presenceType = 1;
					user.presenceText = "";
					user.firstName = "";
					user.email = item.escapedName;
					user.photo = null;
					ColleagueCache.getInstance().addToCache(user);
					user.isDeleted = Utility.isDefaultImage(user.email);
				}
				
				avatarView.setVisibility(View.VISIBLE);

				// Photo shape 2 makes the avatar a circle, but only by changing existing
				// RoundingParams; a view that has none keeps its shape.
				if (Utility.getPhotoShape(contextRef.get()) == 2){
					RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
					if (roundingParams != null){
						roundingParams.setRoundAsCircle(true);
						avatarView.getHierarchy().setRoundingParams(roundingParams);
					}
				}
				avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), user));

				// A deleted colleague, or an item with no escapedName, shows only the placeholder,
				// because the image URI is set to Uri.EMPTY.
				if (user.isDeleted) {
					avatarView.setImageURI(Uri.EMPTY);
				} else if (item.escapedName != null) {
					// Spaces are encoded before parsing, so "a b.png" becomes "a%20b.png"; no
					// other characters are escaped.
					avatarView.setImageURI(Uri.parse(item.escapedName.replaceAll(" ", "%20")));
				} else {
					avatarView.setImageURI(Uri.EMPTY);
				}
			} else {
				avatarView.setVisibility(View.VISIBLE);

				if (Utility.getPhotoShape(contextRef.get()) == 2){
					RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
					if (roundingParams != null){
						roundingParams.setRoundAsCircle(true);
						avatarView.getHierarchy().setRoundingParams(roundingParams);
					}
				}

				// A non-empty department gives an initial-based placeholder; an empty or null one
				// gives the default avatar drawable.
				if (item.department != null && !item.department.isEmpty())
					avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(contextRef.get(), item.department));
				else
					avatarView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.DEFAULT_AVATAR));

				if (item.escapedName == null) {
					avatarView.setImageURI(Uri.EMPTY);
				} else if (Utility.isDefaultImage(item.escapedName)) {
					avatarView.setImageURI(Uri.EMPTY);
				} else {
					avatarView.setImageURI(Uri.parse(item.escapedName.replaceAll(" ", "%20")));
				}
			}

		} catch (Exception e) {
		}

	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
