package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.recycler.RecyclerViewItemClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppCache;
import unnamed.Colleague;
import unnamed.ColleagueManager;
import unnamed.ErrorLogger;
import unnamed.Feed;
import unnamed.FeedRefreshListener;
import unnamed.PushListener;
import unnamed.TickListener;

/**
 * This activity is the click, refresh, focus and list listener for its own views, and registers
 * itself through activityRef.
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class FeedDetailsView extends EngageBaseActivity implements
		DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		View.OnFocusChangeListener, ExpandableListView.OnChildClickListener, FeedRefreshListener,
		PieChartListener, RecyclerViewItemClickListener, PushListener, TickListener {

	private final int pageSize;
	public Feed feed;
	public boolean fromReadOnlyView;
	WeakReference<FeedDetailsView> activityRef;
	View rootView;
	private Dialog popupDialog;
	private boolean feedFlagged;

	private static final int REQUEST_CODE = 53;
	private MentionListAdapter actionSheet;

	private LinearLayout bottomLayout;
	RadioGroup filterGroup;
	private int pendingAction;

	private List<String> hasLinkedItems = null;
	String pendingFeedId = null;
	boolean fromDraft;

	public static int[] colorPalette;

	private void populateOptions() {

		final LinearLayout optionsContainer = rootView.findViewById(R.id.options_layout);
		if (feed.isMultipleChoice) {

			bottomLayout = optionsContainer.findViewById(R.id.checkbox_container);
			// Clearing first keeps a repeated call from stacking duplicate options.
			bottomLayout.removeAllViews();
			bottomLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < feed.options.size(); i++) {

				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v = inflater.inflate(R.layout.checkbox_option_item, null);

				CheckBox checkbox = v.findViewById(R.id.checkbox);

				String checkboxText = feed.options.get(i);
				checkbox.setText(checkboxText);
				// The checkbox id is its index in feed.options. Unlike the radio list, empty
				// options are not skipped here.
				checkbox.setId(i);

				bottomLayout.addView(checkbox);
			}

		} else {

			filterGroup = optionsContainer.findViewById(R.id.radio_group);
			filterGroup.setVisibility(View.VISIBLE);

			// Remove previously added options
			filterGroup.removeAllViews();

			// Add the current options
			for (int i = 0; i < feed.options.size(); i++) {

				String optionText = feed.options.get(i);

				// Skip empty options
				if (optionText.isEmpty()) {
					continue;
				}

				// Inflate radio button
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v = inflater.inflate(R.layout.radio_option_item, null);

				RadioButton radioButton = v.findViewById(R.id.radio_button);
				radioButton.setText(optionText);
				// Ids are the index into feed.options. Skipped empty options therefore leave gaps
				// in the ids instead of renumbering them.
				radioButton.setId(i);

				// Add to container
				filterGroup.addView(v);
			}

			// Clear previous selection
			filterGroup.clearCheck();
		}
		final Button button = rootView.findViewById(R.id.submit_button);
		// The activity itself receives the submit click.
		button.setOnClickListener(activityRef.get());
	}

	private void hideSections() {
		rootView.findViewById(R.id.details_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.options_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.extra_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
	}

	private void updateStatusIcons(String feedType) {
		try {
			// The header is inflated lazily so the lookups below have a view to search.
			if (rootView == null) {
				rootView = View.inflate(this, R.layout.feed_header_layout, null);
			}

			// Branch order decides the outcome. The read-only view wins over every feed type, and
			// type "O" hides the same controls. A feed that matches none of the branches falls
			// through to the counters.
			if (fromReadOnlyView) {
				rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
			} else if (feedType != null && feedType.equalsIgnoreCase("O")) {
				rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
			} else if (((feedType == null || feedType.trim().length() == 0)
					&& feed.category.equals("LST")
					&& !feed.isActionRequired)) {
				rootView.findViewById(R.id.quick_actions_layout).setVisibility(View.GONE);
				rootView.findViewById(R.id.quick_actions_divider).setVisibility(View.GONE);
				updateCounters();
			} else if ((feedType != null && feedType.equalsIgnoreCase("A")) || feed.isActionRequired) {
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);

				boolean isPoll = feed.isActionCompleted;
				TextView tv_completedpoll = rootView.findViewById(R.id.action_count_text);

				if (isPoll) {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_done);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.action_done_tint));

					// The pending id is compared with the feed title, ignoring case, and cleared
					// once that action is completed.
					if (pendingFeedId != null && pendingFeedId.equalsIgnoreCase(feed.feedTitle))
						pendingFeedId = null;
				} else {
					rootView.findViewById(R.id.action_button).setVisibility(View.VISIBLE);
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_pending);
					rootView.findViewById(R.id.action_button).setOnClickListener(
							activityRef.get());
				}

				// For drafts the action button is always hidden, even when the branch above made
				// it visible.
				if (!fromDraft)
					((TextView) rootView.findViewById(R.id.action_button)).setText(getString(R.string.take_action));
				else
					rootView.findViewById(R.id.action_button).setVisibility(View.GONE);

				// This runs after the isPoll block and replaces its ic_action_done icon, so a
				// completed action ends up showing ic_action_selected.
				if (feed.isActionCompleted) {
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_selected);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.action_done_tint));
				} else {
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_unselected);
				}

				int feedActionCount = feed.actionCount;
				// A zero count hides the count and icon even if they were made visible above. A
				// negative count still shows them.
				if (feedActionCount == 0) {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				} else {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.VISIBLE);
					tv_completedpoll.setTextColor(getResources().getColor(R.color.action_count_text));
					tv_completedpoll.setOnClickListener(activityRef.get());
					tv_completedpoll.setText(String.valueOf(feedActionCount));
					rootView.findViewById(R.id.action_icon).setOnClickListener(
							activityRef.get());

					ViewPressEffects.attach(rootView.findViewById(R.id.action_icon));
					ViewPressEffects.attach(rootView.findViewById(R.id.action_count_text));

				}
			} else if (feedType != null && feedType.equalsIgnoreCase("I")) {
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
				TextView tv_completedpoll = rootView.findViewById(R.id.action_count_text);
				int feedActionCount = feed.actionCount;
				if (feedActionCount == 0) {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				} else {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.VISIBLE);
					tv_completedpoll.setTextColor(getResources().getColor(R.color.action_count_text));
					tv_completedpoll.setOnClickListener(activityRef.get());
					tv_completedpoll.setText(String.valueOf(feedActionCount));
					rootView.findViewById(R.id.action_icon).setOnClickListener(
							activityRef.get());
					ViewPressEffects.attach(rootView.findViewById(R.id.action_icon));
					ViewPressEffects.attach(rootView.findViewById(R.id.action_count_text));
				}
				if (!feed.isActionCompleted) {
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setImageResource(R.drawable.ic_action_pending);
				} else {
					rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setImageResource(R.drawable.ic_action_done);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.action_done_tint));
				}
			} else {
				updateCounters();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void updateCounters() {
		rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
		rootView.findViewById(R.id.action_button).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.action_button).setOnClickListener(activityRef.get());

		// The summary row is shown only when at least one count is set
		boolean hasSummary = !(feed.actionCount == 0
				&& feed.likeCount == 0
				&& feed.commentCount == 0
				&& feed.shareCount == 0
				&& feed.watchCount == 0
				&& feed.viewCount == 0);

		if (!hasSummary) {
			rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.summary_layout).setVisibility(View.VISIBLE);
			showCount(
					rootView.findViewById(R.id.summary_action_layout),
					rootView.findViewById(R.id.summary_action_count),
					feed.actionCount);
			showCount(
					rootView.findViewById(R.id.summary_like_layout),
					rootView.findViewById(R.id.summary_like_count),
					feed.likeCount);
			showCount(
					rootView.findViewById(R.id.summary_comment_layout),
					rootView.findViewById(R.id.summary_comment_count),
					feed.commentCount);
			showCount(
					rootView.findViewById(R.id.summary_share_layout),
					rootView.findViewById(R.id.summary_share_count),
					feed.shareCount);
			showCount(
					rootView.findViewById(R.id.summary_watch_layout),
					rootView.findViewById(R.id.summary_watch_count),
					feed.watchCount);
			showCount(
					rootView.findViewById(R.id.summary_view_layout),
					rootView.findViewById(R.id.summary_view_count),
					feed.viewCount);
		}

	}

	private void showCount(LinearLayout counter, TextView textView, int count) {
		// Only positive counts get a visible, clickable row. Zero or negative counts hide it.
		if (count > 0) {
			counter.setVisibility(View.VISIBLE);

			textView.setText(String.valueOf(count));
			ViewPressEffects.attach(counter);
			counter.setOnClickListener(activityRef.get());

		} else {
			counter.setVisibility(View.GONE);
		}
	}

	private void showPopupDialog(Feed feed, View view) {
		// The dialog is kept in a field so it can be reached after it is shown. The activity acts
		// as both of its callbacks.
		this.popupDialog = UiUtils.showReactionDialog(feed, view, pendingAction,
				40, activityRef.get(),
				activityRef.get());
		popupDialog.show();
	}

	private void updateAvatar() {

		String feedMemberId = feed.senderId;
		ColleagueManager.getInstance();
		Colleague colleague = ColleagueManager.getColleague(feedMemberId);
		final SimpleDraweeView avatarImage = findViewById(R.id.sender_avatar);
		ViewPressEffects.attach(avatarImage);
		avatarImage.setOnClickListener(activityRef.get());
		if (colleague != null) {

			avatarImage.setVisibility(View.VISIBLE);

			// Avatar style 2 shows avatars as circles
			if (Utility.getAvatarShape(activityRef.get()) == 2) {
				final RoundingParams roundingParams = avatarImage.getHierarchy()
						.getRoundingParams();
				if (roundingParams != null) {
					roundingParams.setRoundAsCircle(true);
					avatarImage.getHierarchy().setRoundingParams(
							roundingParams);
				}
			}

			// For sourceType 18, the placeholder is built from the sender name instead of the
			// colleague record.
			if (feed.sourceType == 18) {
				avatarImage.getHierarchy().setPlaceholderImage(
						AppCache.avatarForInitial(activityRef.get(), feed.senderName));
			} else {
				avatarImage.getHierarchy().setPlaceholderImage(
						AppCache.avatarForContact(activityRef.get(), colleague));
			}
			if (!colleague.isDefaultImage) {
				if (feed.senderImageUrl != null)
					avatarImage.setImageURI(Uri.parse(feed.senderImageUrl.replaceAll(" ",
							"%20")));
				else
					avatarImage
							.setImageURI(Uri.EMPTY);
			} else {
				avatarImage
						.setImageURI(Uri.EMPTY);
			}

			String presence = colleague.presenceText;
			TextView tv = findViewById(R.id.presence_text);
			ImageView onMobile = findViewById(R.id.presence_icon);

			SharedPreferences prefs;
			prefs = getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, 0);
			// When the user's own presence is unset it counts as "Offline", and presence is then
			// hidden for everyone.
			String self_user_presence = prefs.getString("self_presence",
					"Offline");
			if (self_user_presence.equalsIgnoreCase("Offline")
					|| !Utility.isPresenceVisible(colleague)) {
				tv.setVisibility(View.GONE);
				onMobile.setVisibility(View.GONE);
			} else {
				tv.setText(colleague.presenceText);// Presence
				// The presence text is set but stays hidden in this branch too. Only the icon can
				// become visible.
				tv.setVisibility(View.GONE);

				onMobile.setImageResource(UiUtils.getPresenceIconResFromUser(colleague));// presence
																						// icon
				if (presence.length() != 0
						&& (presence.equalsIgnoreCase("On mobile") || presence.equalsIgnoreCase("Online on mobile"))) {
					onMobile.setImageResource(R.drawable.ic_presence_mobile);
					// This sets the status on the colleague object returned by ColleagueManager,
					// not on a copy made here.
					colleague.presenceStatus = 3; // mobile online
				}
			}

		} else {

			// An unknown sender with no image URL leaves the avatar's visibility untouched.
			if (feed.senderImageUrl != null && feed.senderImageUrl.length() > 0) {

				avatarImage.setVisibility(View.VISIBLE);

				// An unknown sender with an image is built from the feed fields and added to the
				// cache. isDefaultImage is set on this object after it is handed to the cache.
				Colleague user = new Colleague(feedMemberId, feed.senderName);
				user.presenceStatus = 1;
				user.presenceText = "";
				user.statusMessage = "";
				user.imageUrl = feed.senderImageUrl;
				user.cachedImage = null;
				ColleagueManager.getInstance();
				ColleagueManager.addToCache(user);
				user.isDefaultImage = Utility
						.isDefaultImageUrl(user.imageUrl);

				if (Utility.getAvatarShape(activityRef.get()) == 2) {
					final RoundingParams roundingParams = avatarImage.getHierarchy()
							.getRoundingParams();
					if (roundingParams != null) {
						roundingParams.setRoundAsCircle(true);
						avatarImage.getHierarchy().setRoundingParams(
								roundingParams);
					}
				}

				avatarImage.getHierarchy().setPlaceholderImage(
						AppCache.avatarForInitial(activityRef.get(), feed.senderName));

				if (!user.isDefaultImage) {
					if (feed.senderImageUrl != null)
						avatarImage.setImageURI(Uri.parse(feed.senderImageUrl.replaceAll(
								" ", "%20")));
					else
						avatarImage
								.setImageURI(Uri.EMPTY);
				} else {
					avatarImage
							.setImageURI(Uri.EMPTY);
				}
			}
		}
	}

	private void updateBadge(String feedType) {
		int updatesCount = feed.updatesCount;

		// "QZ" is matched in any case but "SU" only exactly. For either, the badge is hidden and
		// the method returns early when responses may not be shown.
		if (feedType != null
				&& (feedType.equalsIgnoreCase("QZ") || feedType
						.equals("SU"))) {
			if (!Utility.canShowResponses(feed)) {
				rootView.findViewById(R.id.updates_layout).setVisibility(View.GONE);
				rootView.findViewById(R.id.updates_count).setVisibility(View.GONE);
				return;
			}
		}

		// When the feed carries no update count, the size of updateList is used instead. An empty
		// list keeps the count at 0.
		if (updatesCount == 0) {
			if (feed.updateList.size() == 1) {
				// A single update only counts when its name parses as a non-negative integer, so a
				// lone entry named "-1" leaves the count at 0 and the badge hidden. A name that is
				// not a number throws NumberFormatException, and nothing here catches it.
				if (Integer.parseInt(feed.updateList.get(0).name) >= 0) {
					updatesCount = feed.updateList.size();
				}
			} else {
				updatesCount = feed.updateList.size();
			}
		}

		// Type "O" always hides the badge, whatever the count.
		if (updatesCount == 0
				|| (feedType != null && feedType.equalsIgnoreCase("O"))) {
			rootView.findViewById(R.id.updates_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.updates_count).setVisibility(View.GONE);
		} else {
			if(rootView == null)
				rootView = findViewById(R.id.feed_header);
			rootView.findViewById(R.id.updates_layout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.updates_count).setVisibility(View.VISIBLE);
			final TextView badge = rootView.findViewById(R.id.updates_count);
			badge.setText(String.valueOf(updatesCount));

			ViewPressEffects.attach(rootView.findViewById(R.id.updates_layout));
			ViewPressEffects.attach(rootView.findViewById(R.id.updates_count));

			rootView.findViewById(R.id.updates_layout).setOnClickListener(activityRef.get());
			badge.setOnClickListener(activityRef.get());
		}
	}
}
