package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.FeedRefreshListener;
import unnamed.ImListener;
import unnamed.MessageItem;
import unnamed.TickListener;

@SuppressLint({"ResourceAsColor", "NewApi" })
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener,
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener,
		ExpandableListView.OnChildClickListener, FeedRefreshListener, PieChartListener, LoadMoreListener,
		ImListener, TickListener {

	public MessageItem feed;
	String feedId2;
	WeakReference<FeedDetailsView> activityRef;

	private FeedListAdapter2 adapter;
	private EmptyRecyclerView recyclerView;
	
	private static final int REQUEST_CODE_EDIT = 52;
	private static final int REQUEST_CODE = 53;

	public TextView titleView;
	private Dialog popupDialog;
	
	public RelativeLayout relativeContainer;
	public LinearLayout actionsLayout;
	public boolean fromReadOnlyView;
	private boolean fromNotification;
	
	MentionMultiAutoCompleteTextView commentInput;
	
	View rootView;
	
	private boolean hasUnread;

	boolean fromDraft;
	private boolean forceReload = true;
	private boolean boldText = false;
	private final int viewMode;
	boolean refreshPending;
	boolean isNavigating;
	private final ArrayList<Integer> itemIds;

	@Override
	protected void onDestroy() {
		// commit writes synchronously, so the flag is stored before the activity is torn down.
		SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.FEED_PREFS, Activity.MODE_PRIVATE).edit();
		editor.putBoolean("in_details_view", false);
		editor.commit();	
		
		recyclerView = null;
		rootView = null;
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
		
	}
	
	private void hideBanner() {
		rootView.findViewById(ViewIds2.bannerLayout).setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The weak reference is created once and reused. Listeners and click handlers get its
		// target, not a strong reference to this activity.
		if(activityRef == null || activityRef.get() == null)
			activityRef = new WeakReference<FeedDetailsView>(this);

		Utility.setCachedValue(feedId2);

		// Reset on every start, whatever an earlier pass set.
		forceReload = true;

		// When the push service is not running, or while navigating, no listeners are attached and
		// the view is not bound on start.
		if (PushService.running && !isNavigating) {

			PushService pushService = PushService.getInstance();
			if (pushService != null) {
				pushService.imListener = activityRef.get();
				pushService.cacheListener = activityRef.get();
				if (!fromNotification) {
					// Clear the pending notification that belongs to this feed
					Integer keyFetched;
					// Only the first entry whose value equals this feed's id is removed. The loop
					// breaks right after removal, so the enumeration is never advanced over the
					// changed map.
					for (Enumeration<Integer> keys = ChatDataManager.idToNameMap.keys(); keys.hasMoreElements();) {
						keyFetched = keys.nextElement();
						String requiredValue = ChatDataManager.idToNameMap.get(keyFetched);
						if(requiredValue.equals(feedId2))
						{
							final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							// A single fixed notification id is cancelled, whichever key matched.
							notificationManager.cancel(ResourceIds.feedNotification);
							ChatDataManager.idToNameMap.remove(keyFetched);
							break;
						}
					}						
				}
			}

			bindFeedDetails();
			attachUrlSpans();
		}
	}

	@Override
	protected void onStop() {		
		
		PushService pushService = PushService.getInstance();
		if (pushService != null) {
			// Removes the listeners registered in onStart, so the push service stops calling back
			// into a stopped activity.
			pushService.removeImListener(activityRef.get());
			pushService.removeCacheListener(activityRef.get());
		}		
		// The popup is dismissed here so it is not left showing over a stopped activity.
		if (popupDialog != null && popupDialog.isShowing())
			popupDialog.dismiss();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// The order matters: "GM" and "QZ"/"SU" are matched before the downloadable check, so those
	// types never show a preview image.
	private void updateFeedImage(String feedType) {
		final ImageView imageView1 = (ImageView) rootView.findViewById(ViewIds2.feedTypeIcon);
		final SimpleDraweeView downloadImage = (SimpleDraweeView) rootView.findViewById(ViewIds2.feedUserImage);
		final SimpleDraweeView downloadedUrl = (SimpleDraweeView) rootView.findViewById(ViewIds2.feedImagePreview);

		if (feedType != null && feedType.trim().length() > 0) {
			if (feedType.equals("GM")) {
				imageView1.setVisibility(View.GONE);
				downloadedUrl.setVisibility(View.GONE);
				downloadImage.setVisibility(View.VISIBLE);
				loadImage(downloadImage,feed.sortLabel, ViewIds.typeIconE);

			} else if (feedType.equals("QZ") || feedType.equals("SU")) {
				imageView1.setVisibility(View.GONE);
				downloadedUrl.setVisibility(View.GONE);
				downloadImage.setVisibility(View.GONE);

				rootView.findViewById(ViewIds2.quizSurveyLayout).setVisibility(View.VISIBLE);
				if (feedType.equals("SU")) {
					final ImageView imview = (ImageView) rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
					imview.setImageResource(ViewIds.typeIconSU);
				}
				else {
					final ImageView imview = (ImageView) rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
					imview.setImageResource(ViewIds.typeIconQZ);
				}

			} else if (Utility.isDownloadable(feed)) {

				// Generated feeds that are not flagged show the type icon instead of the preview.
				if (feed.generated && !feed.flagged) {
					downloadImage.setVisibility(View.GONE);
					downloadedUrl.setVisibility(View.GONE);
					setTypeIcon(imageView1, feedType);
				} else {

					imageView1.setVisibility(View.GONE);
					downloadImage.setVisibility(View.GONE);
					downloadedUrl.setVisibility(View.VISIBLE);
					final int deviceWidth = UiUtils.getScreenWidth(activityRef.get());
					// The preview is the screen width less 100 px; on a 1080 px wide screen it is
					// 980 px wide.
					final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(deviceWidth - 100, Utility.scaleToDensity(activityRef.get(), 300));
					param.leftMargin = Utility.scaleToDensity(activityRef.get(), 5);
					param.bottomMargin = Utility.scaleToDensity(activityRef.get(), 20);
					downloadedUrl.setLayoutParams(param);
					loadImage(downloadedUrl,feed.draftText, ViewIds.defaultFeedImage);
					downloadedUrl.setOnClickListener(activityRef.get());
				}

			} else {
				downloadImage.setVisibility(View.GONE);
				downloadedUrl.setVisibility(View.GONE);
				setTypeIcon(imageView1, feedType);
			}
		}
		else {
			imageView1.setVisibility(View.GONE);
			downloadImage.setVisibility(View.GONE);
			downloadedUrl.setVisibility(View.GONE);
		}
	}

	// type must not be null. "G" reuses the "P" icon, and any unlisted type hides the view.
	private static void setTypeIcon(ImageView imageView, String type) {
		imageView.setVisibility(View.VISIBLE);
		if (type.equals("B")) {
			imageView.setImageResource(ViewIds.typeIconB);
		} else if (type.equals("K")) {
			imageView.setImageResource(ViewIds.typeIconK);
		} else if (type.equals("I")) {
			imageView.setImageResource(ViewIds.typeIconI);
		} else if (type.equals("E")) {
			imageView.setImageResource(ViewIds.typeIconE);
		} else if (type.equals("O")) {
			imageView.setImageResource(ViewIds.typeIconO);
		} else if (type.equals("T")) {
			imageView.setImageResource(ViewIds.typeIconT);
		} else if (type.equals("P")) {
			imageView.setImageResource(ViewIds.typeIconP);

		} else if (type.equals("Q")) {
			imageView.setImageResource(ViewIds.typeIconQ);
		} else if (type.equals("G")) {
			imageView.setImageResource(ViewIds.typeIconP);
		} else if (type.equals("M")) {
			imageView.setImageResource(ViewIds.typeIconM);
		} else if (type.equals("W")) {
			imageView.setImageResource(ViewIds.typeIconW);
		} else if (type.equals("V")) {
			imageView.setImageResource(ViewIds.typeIconV);
		} else if (type.equals("S")) {
			imageView.setImageResource(ViewIds.typeIconS);
		} else if (type.equals("TR")) {
			imageView.setImageResource(ViewIds.typeIconTR);
		} else if (type.equals("C")) {
			imageView.setImageResource(ViewIds.typeIconC);
		} else {
			imageView.setVisibility(View.GONE);
		}

	}
	// The placeholder is set before the URI, so it shows while the image loads. A null url, or any
	// failure, falls back to the placeholder with an empty URI.
	private void loadImage(SimpleDraweeView downloadImage,String url,int tag){
		if(url != null ){
			try{
				// Spaces are encoded before parsing; "a b.png" becomes "a%20b.png". No other
				// characters are changed.
				String downloadUrl = url.replaceAll(" ", "%20");
				downloadImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(activityRef.get(),tag));
				downloadImage.setImageURI(Uri.parse(downloadUrl));
				return;
			}catch(Throwable t){
			}
		}
		// No usable url: show only the placeholder
		downloadImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(activityRef.get(),tag));
		downloadImage.setImageURI(Uri.EMPTY);
	}
	// A blank or null summary leaves the view untouched, so it keeps its previous state.
	private void setSummaryText(String summary) {
		if (summary != null && summary.trim().length() > 0) {
		final TextView feedTxt = (TextView) rootView.findViewById(ViewIds2.feedSummaryText);
		feedTxt.setVisibility(View.VISIBLE);
		if (boldText)
			feedTxt.setTypeface(Typeface.DEFAULT_BOLD);
		// Drafts use 15sp; everything else uses 13sp.
		if (fromDraft){
			feedTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		else{
			feedTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		}
		feedTxt.setText(UiUtils.toSpannableWithLinks(summary));
		feedTxt.setLinksClickable(true);
		feedTxt.setMovementMethod(LinkMovementMethod.getInstance());

		
		}
	}
	private static void setHtmlText(TextView view, String txt) {
		view.setText(UiUtils.toSpannableWithLinks(txt));
		view.setLinksClickable(true);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// type must not be null, because it is compared before any null check. Type "D" shows editedBy
	// and ignores comment.
	private void updateStatusRow(String comment, String type) {
		int count = 0;
		if(type.equals("D")) {
			if(feed.editedBy != null && feed.editedBy.trim().length() > 0) {
				rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.VISIBLE);
				TextView commentView = (TextView) rootView.findViewById(ViewIds2.feedStatusText);
				commentView.setVisibility(View.VISIBLE);
				commentView.setText(Html.fromHtml(feed.editedBy));
				Utility.linkifyMentions(commentView, (Activity) activityRef.get(),true);
			} else {
				rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.GONE);
			}
		} else if (comment != null && comment.trim().length() > 0) {
			final TextView commentView = (TextView) rootView.findViewById(ViewIds2.feedStatusText);
			commentView.setVisibility(View.VISIBLE);
			if (type != null && (type.equalsIgnoreCase("QZ") || type.equals("SU"))) {
				comment = "<b>" + comment + "</b>";
				// This relies on the status text's grandparent being a LinearLayout; any other
				// layout nesting makes the cast fail.
				final LinearLayout outerLayout = (LinearLayout) commentView.getParent().getParent();
				outerLayout.setBackgroundResource(ColorIds.quizSurveyBackground);
			}
			rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.VISIBLE);

			final LinearLayout statusBackground = (LinearLayout) findViewById(ViewIds2.feedStatusLayout);
			commentView.setText(Html.fromHtml(comment));
			Utility.linkifyMentions(commentView, (Activity) activityRef.get(),true);
			// Only these types get an action button, and each type picks its own label. "P" uses a
			// different label when generated and not flagged.
			if (type.equals("P") || type.equals("G") || type.equals("W") || type.equals("C") ||
					type.equals("I") || type.equals("S") || type.equals("TR") || type.equals("T")) {

				commentView.setMaxLines(feed.state2.maxLines);
				findViewById(ViewIds2.feedActionLayout).setVisibility(View.VISIBLE);

				final TextView joinButton = (TextView) rootView.findViewById(ViewIds2.feedActionButton);
				ViewPressEffects.attach(joinButton);
				joinButton.setOnClickListener(activityRef.get());


				if (type.equals("P")){
					if (feed.generated && !feed.flagged) {
						joinButton.setText(getResources().getString(StringIds.actionTextPGenerated));
					}else {
						joinButton.setText(getResources().getString(StringIds.actionTextP));
					}
				} else if (type.equals("C")) {
					joinButton.setText( getResources().getString(StringIds.actionTextC));
				} else if (type.equals("G")) {
					joinButton.setText(getResources().getString(StringIds.actionTextG));
				} else if (type.equals("W")) {
					joinButton.setText(getResources().getString(StringIds.actionTextW));
				} else if (type.equals("I")) {
					joinButton.setText(getResources().getString(StringIds.actionTextI));
				} else if (type.equals("S")) {
					joinButton.setText(getResources().getString(StringIds.actionTextS));
				} else if (type.equals("TR")) {
					joinButton.setText(getResources().getString(StringIds.actionTextTR));
				} else if (type.equals("T")) {
					joinButton.setText(String.format(getResources().getString(StringIds.actionTextTFormat), AppConstants.taskLabel));
				} else {
					findViewById(ViewIds2.feedActionLayout).setVisibility(View.GONE);
					joinButton.setOnClickListener(null);
				}
			} else {
				findViewById(ViewIds2.feedActionLayout).setVisibility(View.GONE);
			}
			statusBackground.setOnClickListener(activityRef.get());	
			
		} else if (type.equals("E")) {
			rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.GONE);
		}
		
		// This is checked apart from the branches above, so a "Z" feed with a comment fills both
		// the status text and the extra fields.
		if(type.equals("Z")) {
			if (!feed.extraFields.isEmpty()) {
				LinearLayout mainLayout = (LinearLayout) rootView.findViewById(ViewIds2.extraFieldsLayout);
				mainLayout.setVisibility(View.VISIBLE);
				mainLayout.removeAllViews();

				rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.VISIBLE);

				rootView.findViewById(ViewIds2.feedStatusText).setVisibility(View.GONE);
				// Rows are rebuilt from scratch on each call. With three entries the rows get ids
				// 1, 2 and 3, and only the third hides its divider.
				for(Map.Entry entry : feed.extraFields.entrySet()) {

					count++;

					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View v = null;
					v = vi.inflate(ResourceIds.extraFieldRow, null);

					TextView labelTxt = (TextView)v.findViewById(ViewIds2.extraFieldLabel);
					labelTxt.setText(entry.getKey().toString());
					TextView contentTxt = (TextView)v.findViewById(ViewIds2.extraFieldValue);
					contentTxt.setText(entry.getValue().toString());
					v.setId(count);
					// The last row has no divider
					if (count == feed.extraFields.size())
						v.findViewById(ViewIds2.extraFieldDivider).setVisibility(View.GONE);
					mainLayout.addView(v);
				}
			}
		}
	}

	// Sender type "M" shows the subject and tags. "S" puts originalSender in the subject row. "I"
	// puts originalSender in the tags row and participants in the subject row. Any other value
	// hides both rows.
	private void setDetailRows(String subject, String tags, String senderType, String originalSender, String participants, String relatedEntries) {

		if (senderType != null && senderType.equals("M")) {
			rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.VISIBLE);
			rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.VISIBLE);
			final TextView tv = (TextView) rootView.findViewById(ViewIds2.subjectText);
			tv.setText(subject);
			tv.setVisibility(View.VISIBLE);

			final TextView tgs = (TextView) rootView.findViewById(ViewIds2.tagsText);
			tgs.setText(tags);
			tgs.setVisibility(View.VISIBLE);

		} else if (senderType != null && (senderType.equals("I") || senderType.equals("S"))) {

			if (senderType.equals("S")) {
				rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.GONE);
				if (originalSender != null && !originalSender.isEmpty()) {
					rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.VISIBLE);

					final TextView tv = (TextView) rootView.findViewById(ViewIds2.subjectText);

					tv.setText(originalSender);
				} else {
					rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.GONE);
				}
			} else {
				if (originalSender != null && !originalSender.isEmpty()) {
					rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.VISIBLE);

					// The tags row is relabelled here, so its label text differs from the "M"
					// case.
					final TextView tv = (TextView) rootView.findViewById(ViewIds2.tagsLabel);			
					tv.setText(StringIds.tagsLabelText);
					final TextView tv1 = (TextView) rootView.findViewById(ViewIds2.tagsText);
					tv1.setText(originalSender);

					if (participants != null && !participants.isEmpty()) {
						rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.VISIBLE);

						final TextView tv2 = (TextView) rootView.findViewById(ViewIds2.subjectLabel);

						tv2.setText(StringIds.subjectLabelText);

						final TextView tv3 = (TextView) rootView.findViewById(ViewIds2.subjectText);
						tv3.setText(Html.fromHtml("<font color='39372'>" + participants + "</font>"));

						// The subject row is clickable only when relatedEntries is present, and
						// its tag carries that value.
						if (relatedEntries != null && !relatedEntries.isEmpty()) {
							rootView.findViewById(ViewIds2.subjectRow).setOnClickListener(activityRef.get());
							rootView.findViewById(ViewIds2.subjectRow).setTag(relatedEntries);
						}
					}		

				} else {
					rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.GONE);
					rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.GONE);
				}
			}
		} else {
			rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.GONE);

		}
	}

	// Only "GRP" feeds with a non-blank visibility are handled. "DEFAULT" picks the default icon,
	// and any other value picks the custom one.
	private void updateGroupImage(String type) {
		if (type != null && type.equalsIgnoreCase("GRP")) {
			if (feed.visibility != null && feed.visibility.trim().length() != 0) {
				final ImageView imageView = (ImageView) rootView.findViewById(ViewIds2.groupTypeIcon);
				if (feed.visibility.equalsIgnoreCase("DEFAULT")) {
					final Drawable layer = ContextCompat.getDrawable(activityRef.get(),ViewIds.groupDefaultIcon);
					imageView.setImageDrawable(layer);
				} else {
					final Drawable layer = ContextCompat.getDrawable(activityRef.get(),ViewIds.groupCustomIcon);
					imageView.setImageDrawable(layer);
				}
				// The icon is set but kept hidden
				imageView.setVisibility(View.GONE);
			}
		}
	}

	// The timestamp must parse as a long, or parseLong throws. The text is built in this order:
	// relative time, then the prefix if it is non-empty, then the starred suffix.
	private void setDateText(String timestamp) {
		if (timestamp != null && timestamp.trim().length() > 0) {			
			final TextView timestampTxt = (TextView) rootView.findViewById(ViewIds2.feedTimestamp);
			timestampTxt.setVisibility(View.VISIBLE);
			String txt = DateTimeUtils.getRelativeTime(Long.parseLong(timestamp));

			String prefixString = Utility.getPrefixedText(activityRef.get(), feed.participants);

			if (prefixString.length() > 0)
				txt += " " + prefixString;

			if (feed.starred)
				txt += " . " + getResources().getString(StringIds.starredSuffix);
			timestampTxt.setText(txt);
		}
	}

	private void hideIcon() {
		((ImageView) rootView.findViewById(ViewIds2.feedStatusIcon)).setVisibility(View.GONE);
	}

	private void updatePollStatus(String feedType) {
		
		// Read-only views hide the info layout and return before any poll layout is touched.
		if(fromReadOnlyView){
			rootView.findViewById(ViewIds2.feedInfoLayout).setVisibility(View.GONE);
			return;
		}
		
		if (feedType != null && feedType.equalsIgnoreCase("O")) {
			rootView.findViewById(ViewIds2.feedInfoLayout).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.pollLayout).setVisibility(View.VISIBLE);
			
			rootView.findViewById(ViewIds2.pollEditLayout).setVisibility(View.GONE);

			final String text = feed.body;
			// A non-blank body shows the results button instead of the vote options. A blank or
			// null body shows the vote layout and fills the options.
			if(text !=null && text.trim().length() > 0)
			{
				TextView txtbtn = (TextView)rootView.findViewById(ViewIds2.pollQuestionText);						
				txtbtn.setText(Html.fromHtml("<font " + "color='0'>" +  getString(StringIds.pollQuestionPrefix) + "</font> "  + UiUtils.joinRecipientNames(feed, true)));
				
				rootView.findViewById(ViewIds2.pollVoteLayout).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollResultsButton).setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIds2.pollResultsButton).setOnClickListener(activityRef.get());
				hideSections();
			}else{
				TextView txtbtn = (TextView)rootView.findViewById(ViewIds2.pollQuestionText);						
				txtbtn.setText(Html.fromHtml("<font " + "color='0'>" +  getString(StringIds.pollQuestionPrefix) + "</font> "  + getString(StringIds.pollEmptyText) + " "));
				
				rootView.findViewById(ViewIds2.pollResultsLayout).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollResultsButton).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollVoteLayout).setVisibility(View.VISIBLE);
				populateOptions();
			}
			
			// Only the poll's creator can close or reopen it
			if (Engage.currentUserId != null) {
				if ((feed.memberId != null) && (feed.memberId.equalsIgnoreCase(Engage.currentUserId))) {
					final TextView txt = (TextView) rootView.findViewById(ViewIds2.pollCloseButton);
					txt.setVisibility(View.VISIBLE);
					rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.VISIBLE);
					txt.setOnClickListener(activityRef.get());
					if (feed.allowReply) {
						// With allowReply set the divider is hidden, even though it was made
						// visible two lines above.
						rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.GONE);
						txt.setText(StringIds.reopenPoll);
					} else {
						// With no body the results button is hidden, so the divider next to the
						// close button is hidden too.
						if (text == null || text.trim().length() == 0)
							rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.GONE);
						txt.setText(StringIds.closePoll);
					}
					// The tag keeps the label just set, either the close text or the reopen text.
					txt.setTag(txt.getText().toString());
				}
			}

			if (feed.forwardedFrom != null && !feed.forwardedFrom.isEmpty()) {
				rootView.findViewById(ViewIds2.pollStatusLayout).setVisibility(View.VISIBLE);
				final TextView txt = (TextView) rootView.findViewById(ViewIds2.pollStatusText);

				// Here allowReply selects the "closed" text, matching the reopen label set for the
				// creator above.
				if (feed.allowReply) {
					txt.setText(StringIds.pollClosed);
					txt.setTextColor(getResources().getColor(ColorIds.pollClosedColor));
				} else {
					// forwardedFrom must hold only digits, or parseLong throws. For example,
					// 1700000000 has ten digits, so it is read as seconds and becomes
					// 1700000000000 ms; a 13-digit value is already in milliseconds and is used as
					// is.
					Long date = Long.parseLong(feed.forwardedFrom);
					// A 10-digit value is in seconds
					if (("" + feed.forwardedFrom).length() == 10) {
						date = date * 1000L;	
					}                  
					txt.setTextColor(getResources().getColor(ColorIds.pollDeadlineColor));
					txt.setText(getString(StringIds.pollDeadlinePrefix) + " " + DateTimeUtils.formatWithDatePrefix(date, Engage.userDateFormat));
				}
			} else if (feed.allowReply) {
				rootView.findViewById(ViewIds2.pollStatusLayout).setVisibility(View.VISIBLE);
				final TextView txt = (TextView) rootView.findViewById(ViewIds2.pollStatusText);
				txt.setText(StringIds.pollClosed);
				txt.setTextColor(getResources().getColor(ColorIds.pollClosedColor));
			} else {
				rootView.findViewById(ViewIds2.pollStatusLayout).setVisibility(View.GONE);
			}

			// This runs last, so for a poll with allowReply set it overrides the results button
			// shown above and hides the sections again, even when the body is non-blank.
			if (feed.allowReply) {
				rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollResultsButton).setVisibility(View.GONE);
				hideSections();
				
			}
		}

	}
}
