/*
 * Backs a flat feed list with one row per ContactInfo in items, inflated from the layout resource
 * id passed in. getView inflates or recycles a row through FeedItemViewHolder, then binds an HTML
 * title with linked mentions, a relative time parsed from avatarPath and an avatar resolved
 * through the colleague cache. It also attaches a FeedItemClickListener that opens the feed
 * details. bindTitle, bindTime and loadAvatar repeat steps that getView performs inline.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.PresenceUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ContactInfo;

public final class FeedItemAdapter extends BaseAdapter {
	private final SoftReference<Context> contextRef;
	/**
	 * Row layout for every position; it is read through Resources.getLayout, so it must name a
	 * layout resource.
	 */
	private final int layoutId;
	final PopupWindow popupWindow;
	final Activity activity ;
	private WeakReference<Activity> activityRef;
	private final LayoutInflater inflater;

	/**
	 * Package-private so FeedItemClickListener can read the tapped item; getCount reads its size,
	 * so it must not be null.
	 */
	ArrayList<ContactInfo> items = null;

	public FeedItemAdapter(Activity activity, Context ctx, int layoutId, ArrayList<ContactInfo> items, PopupWindow _popupWindow) {
		this.layoutId = layoutId;
		contextRef = new SoftReference<>(ctx);
		this.activity = activity;
		activityRef = new WeakReference<>(activity);
		this.items = items;
		popupWindow = _popupWindow;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void setItems(ArrayList<ContactInfo> items) {
		this.items = items;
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
		// Ids are positions, so they shift when an earlier item is removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FeedItemViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new FeedItemViewHolder();
			Resources res = contextRef.get().getResources();
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without adding the row to it.
			view = inflater.inflate(res.getLayout(layoutId), parent, false);
			holder.titleView = (TextView) view.findViewById(ViewIds2.TITLE);
			holder.timeView = (TextView) view.findViewById(ViewIds2.TIME);
			holder.avatarView = (SimpleDraweeView) view.findViewById(ViewIds2.AVATAR);
            holder.presenceView = (ImageView) view.findViewById(ViewIds2.PRESENCE);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FeedItemViewHolder) convertView.getTag();
		}

        TextView titleView = holder.titleView;
        // Each block below repeats this bounds check; for a bad position a recycled row keeps its
        // old title, time and avatar.
        if (!(position == -1 || items.size() == 0 || position >= items.size())) {
            titleView.setText(Html.fromHtml(( items.get(position)).displayText));
            Utility.linkifyMentions(titleView, activityRef.get(), false);
        }

		TextView timeView = holder.timeView;
		if (!(position == -1 || items.size() == 0 || position >= items.size())) {
			// Parsed as epoch milliseconds; any text that does not parse, such as null or "",
			// shows the current time instead.
			String strTime = (items.get(position)).avatarPath;
			long when = 0l;
			try {
				when = Long.parseLong(strTime);
			} catch (Exception e) {
				when = System.currentTimeMillis();
			}
			timeView.setText(DateTimeUtils.getRelativeTime(when));
		}

		SimpleDraweeView avatarView = holder.avatarView;
		if (!(position == -1 || items.size() == 0 || position >= items.size())) {

			ContactInfo item = items.get(position);
			try {
				// Unlike FeedGroupAdapter, every item here goes through the colleague cache,
				// including items that have a firstName.
				Colleague user = ColleagueCache.getInstance().getColleague(item.nickname);
				if (user == null) {
					user = new Colleague(item.nickname, "");
					user.presenceType = 1;
					user.presenceText = "";
					user.firstName = "";
					user.email = item.escapedName;
					user.photo = null;
					ColleagueCache.getInstance().addToCache(user);

					// Set after caching on the same object, so the cached colleague also records
					// whether its email is a default image.
					user.isDeleted = Utility.isDefaultImage(user.email);
				}
				avatarView.setVisibility(View.VISIBLE);

				if (Utility.getPhotoShape(contextRef.get()) == 2){
					RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
					if (roundingParams != null){
						roundingParams.setRoundAsCircle(true);
						avatarView.getHierarchy().setRoundingParams(roundingParams);
					}
				}
				avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), user));

				// Deleted colleagues and items without escapedName show only the placeholder from
				// avatarForContact.
				if (user.isDeleted) {
					avatarView.setImageURI(Uri.EMPTY);
				} else if (item.escapedName != null) {
					// Spaces are encoded before parsing, so "a b.png" becomes "a%20b.png".
					avatarView.setImageURI(Uri.parse(item.escapedName.replaceAll(" ", "%20")));
				} else {
					avatarView.setImageURI(Uri.EMPTY);
				}

			} catch (Exception e) {
			}
		}

        View rootLayout = view;
        // A fresh listener per bind keeps the position in step with the row's current content.
        rootLayout.setOnClickListener(new FeedItemClickListener(FeedItemAdapter.this, position));

		return view;
	}

    /**
     * Same title binding as in getView: HTML displayText, then mentions linked using the activity
     * from activityRef.
     */
    private void bindTitle(TextView titleView, int position) {
        if (position == -1 || items.size() == 0 || position >= items.size()) return;
        
        final Activity TaskDetails = activityRef.get();
        titleView.setText(Html.fromHtml(( items.get(position)).displayText));
        Utility.linkifyMentions(titleView, TaskDetails, false);
    }

    /**
     * Same parse as getView: "5000" gives 5000 ms, while "" throws NumberFormatException and falls
     * back to the current time.
     */
    private void bindTime(TextView timeView, int position) {
        if (position == -1 || items.size() == 0 || position >= items.size()) return;
        
        String strTime = (items.get(position)).avatarPath;
        long when = 0l;
        try {
            when = Long.parseLong(strTime);
        } catch (Exception e) {
            when = System.currentTimeMillis();
        }
        timeView.setText(DateTimeUtils.getRelativeTime(when));
    }

    /**
     * Unlike bindChildPresence, there is no app-type check, and an Offline self presence returns
     * without changing the icon's visibility. The icon is shown only for cached colleagues that
     * Utility.isSelectedContact accepts.
     */
    private void bindPresence(ImageView presenceView, int position) {
        SharedPreferences mPrefs = contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME,
                Context.MODE_PRIVATE);
        String selfPresence = mPrefs.getString("self_presence", "Offline");
        if (selfPresence.equalsIgnoreCase("Offline")) {
            return;
        }

        Colleague user = getUserAt(position);
        if (user != null) {
            if (Utility.isSelectedContact(user)) {
                presenceView.setVisibility(View.VISIBLE);
                String statusText = user.presenceText;
                presenceView.setImageResource(PresenceUtils.getPresenceIconResFromUser(user));
                // && binds before ||, so "Online on mobile" matches without the length check; a
                // match sets the mobile icon and presenceType 3 on the cached colleague.
                if (statusText.length() != 0 && statusText.equalsIgnoreCase("On mobile") || statusText.equalsIgnoreCase("Online on mobile")) {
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
     * Cache lookup keyed by the item's nickname; it returns null for an out-of-range position or
     * an uncached user.
     */
    private Colleague getUserAt(int position) {
        if (position == -1 || items.size() == 0 || position >= items.size()) return null;

        String userId = (items.get(position)).nickname;
        return ColleagueCache.getInstance().getColleague(userId);
    }

	/**
	 * Same avatar steps as getView: look up or create and cache the colleague, round the view when
	 * photo shape is 2, set the contact placeholder, then load escapedName unless the colleague is
	 * deleted. Exceptions are swallowed.
	 */
	private void loadAvatar(SimpleDraweeView avatarView, int position) {
		if (position == -1 || items.size() == 0 || position >= items.size())
			return;

		ContactInfo item = items.get(position);
		try {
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

			if(Utility.getPhotoShape(contextRef.get()) == 2){
				RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
				if (roundingParams != null){
					roundingParams.setRoundAsCircle(true);
					avatarView.getHierarchy().setRoundingParams(roundingParams);
				}
			}
			avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), user));

			if (user.isDeleted) {
				avatarView.setImageURI(Uri.EMPTY);
			} else if (item.escapedName != null) {
				avatarView.setImageURI(Uri.parse(item.escapedName.replaceAll(" ", "%20")));
			} else {
				avatarView.setImageURI(Uri.EMPTY);
			}

		} catch (Exception e) {
		}

	}
}
