package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import unnamed.LabelStrings;
import unnamed.MessageItem;
import unnamed.Message2;
import unnamed.RequestProcessor;
import unnamed.TickListener;
import unnamed.MapReadyListener;
import unnamed.FeedRefreshListener;

/**
 * Shows one feed item: quiz/survey header, event details and comment actions.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener,
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener,
		ExpandableListView.OnChildClickListener, TickListener,
		PieChartListener, LoadMoreListener, MapReadyListener, FeedRefreshListener{

	Dialog actionDialog;

	private EmptyRecyclerView recyclerView;

	public MessageItem feed;

	LinearLayout commentsLayout;
	View rootView;

	// Binds the quiz/survey header only when viewType is QZ or SU, matched ignoring case. It does
	// nothing when feed or viewType is null. recipients must be non-null.
	private void bindFeedHeader(){
		if (feed != null && feed.viewType != null) {
			if (feed.viewType
					.equalsIgnoreCase("QZ")
					|| feed.viewType
					.equalsIgnoreCase("SU"))
			{
				String categoryName;
				// This check is case-sensitive, so only exact "QZ" gets the quiz label; anything
				// else gets the survey label.
				if (feed.viewType.equals("QZ")) {
					categoryName = LabelStrings.quizSingular;

				} else
					categoryName = LabelStrings.surveySingular;
				// Records which action-button branch ran: 1 take, 2 resume, 3 view results, -1
				// hidden. The status text below reads it.
				int reactionsVisibility;

				if(!isAdmin){
					recyclerView.setVisibility(View.VISIBLE);
				}

				actionsLayout = (LinearLayout)rootView.findViewById(ViewIds2.quizInfoLayout);
				if(!isAdmin && !feed.reported && !feed.sticky){
					actionsLayout.setVisibility(View.GONE);
				}else{
					actionsLayout.setVisibility(View.VISIBLE);

					if(feed.reported){
						((TextView)actionsLayout.findViewById(ViewIds2.quizReportedText)).setText(StringIds.reportedNotice);
						actionsLayout.findViewById(ViewIds2.quizReportedText).setVisibility(View.VISIBLE);
					}else{
						actionsLayout.findViewById(ViewIds2.quizReportedText).setVisibility(View.GONE);
					}

					if(isAdmin){
						((TextView)actionsLayout.findViewById(ViewIds2.quizAdminText)).setText(String.format(activityRef.get().getString(StringIds.adminCategoryNotice), categoryName));
						actionsLayout.findViewById(ViewIds2.quizAdminText).setVisibility(View.VISIBLE);
					}else{
						actionsLayout.findViewById(ViewIds2.quizAdminText).setVisibility(View.GONE);
					}

					if(feed.typeIndex == 20 && feed.sticky){
						actionsLayout.findViewById(ViewIds2.quizStickyView).setVisibility(View.VISIBLE);
					}else{
						actionsLayout.findViewById(ViewIds2.quizStickyView).setVisibility(View.GONE);
					}
				}

				titleView = (TextView) rootView
						.findViewById(ViewIds2.quizResponseCountText);
				actionButton2 = (TextView) rootView
						.findViewById(ViewIds2.quizActionButton);


				// likeCount is shown as the response count, singular only when it is exactly 1.
				if (feed.likeCount != 0) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(feed.likeCount
							+ " "
							+ getString(feed.likeCount == 1 ? StringIds.responseLabel
							: StringIds.responsesLabel));
				} else {
					titleView.setVisibility(View.GONE);
				}

				// replyToIndex picks the button: -1 take, 0 resume, 1 view results (QZ only). The
				// button shows only for admins, when typeIndex is 20 (take and resume only), or
				// when the current user is not the feed's member. feed.memberId must be non-null.
				if (feed.quoted
						&& feed.replyToIndex == -1
						&& (isAdmin || (feed.typeIndex == 20)
						|| (!feed.memberId
						.equals(Engage.currentUserId)))) {

					reactionsVisibility = 1;
					actionButton2.setVisibility(View.VISIBLE);
					actionButton2.setText(String.format(getString(StringIds.takeCategoryLabel), categoryName));
					actionButton2.setBackgroundColor(getResources()
							.getColor(ColorIds.primaryColor));
					actionButton2.setTextColor(getResources()
							.getColor(ColorIds.lightTextColor));
					actionButton2
							.setOnClickListener(new FeedDetailsLikeClickListener(this));
					actionButton2.setTag(feed.feedId);
					ViewPressEffects.attach(actionButton2);
				} else if (feed.quoted
						&& feed.replyToIndex == 0
						&& (isAdmin || (feed.typeIndex == 20)
						|| (!feed.memberId
						.equals(Engage.currentUserId)))) {

					reactionsVisibility = 2;
					actionButton2.setVisibility(View.VISIBLE);
					actionButton2
							.setOnClickListener(new FeedDetailsShareClickListener(this));
					actionButton2.setTag(feed.feedId);
					actionButton2.setBackgroundColor(getResources()
							.getColor(ColorIds.primaryColor));
					actionButton2.setTextColor(getResources()
							.getColor(ColorIds.lightTextColor));
					actionButton2.setText(String.format(getString(StringIds.resumeCategoryLabel), categoryName));
					ViewPressEffects.attach(actionButton2);

				} else if (feed.viewType.equals("QZ")
						&& feed.replyToIndex == 1
						&& (isAdmin || (!feed.memberId
						.equals(Engage.currentUserId)))) {
					reactionsVisibility = 3;
					actionButton2.setVisibility(View.VISIBLE);
					actionButton2.setText(StringIds.viewResultsLabel);
					actionButton2
							.setBackground(getResources()
									.getDrawable(
											ViewIds.outlinedButtonBackground));
					actionButton2.setTextColor(getResources()
							.getColor(ColorIds.primaryColor));

					actionButton2
							.setOnClickListener(new FeedDetailsNotifyClickListener(this));
					actionButton2.setTag(feed.feedId);

					ViewPressEffects.attach(actionButton2);

				} else {
					reactionsVisibility = -1;
					actionButton2.setVisibility(View.GONE);
				}

				commentsLayout = (LinearLayout) rootView
						.findViewById(ViewIds2.quizDetailsLayout);

				// Becomes true if the description, due date or status row is shown. The whole
				// layout is hidden when none is.
				boolean commentVisibility;
				if (feed.editedBy != null
						&& !feed.editedBy.isEmpty()) {
					commentVisibility = true;
					commentsLayout
							.findViewById(ViewIds2.quizDescriptionText)
							.setVisibility(View.VISIBLE);
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizDescriptionText))
							.setText(Html
									.fromHtml(feed.editedBy));

				} else {
					commentVisibility = false;
					commentsLayout.findViewById(
							ViewIds2.quizDescriptionText).setVisibility(
							View.GONE);

				}
				String question = categoryName.toLowerCase();
				// sourceId holds the due time in epoch milliseconds. A non-numeric value throws
				// NumberFormatException. When quoted is false, the expired notice shows whether or
				// not a due time exists.
				if (feed.liked
						&& feed.sourceId != null
						&& !feed.sourceId.isEmpty()) {
					commentVisibility = true;

					commentsLayout
							.findViewById(ViewIds2.quizDueDateText)
							.setVisibility(View.VISIBLE);
					String text;
					if(feed.quoted)
						text = String.format("<i>"
								+ getString(StringIds.dueCategoryNotice), categoryName)
								+ "</i> "
								+ DateTimeUtils.formatDate(Long
								.parseLong(feed.sourceId));
					else
						text = "<font color='0xff1d1d'>"
								+ String.format("<i>"
								+ getString(StringIds.expiredCategoryNotice), question)
								+ "</i></font>";
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizDueDateText))
							.setText(Html.fromHtml(text));
				} else {
					if(feed.quoted){
						commentsLayout.findViewById(
								ViewIds2.quizDueDateText).setVisibility(View.GONE);
					}else{
						commentVisibility = true;
						commentsLayout
								.findViewById(ViewIds2.quizDueDateText)
								.setVisibility(View.VISIBLE);
						String text = "<font color='0xff1d1d'>"
								+ String.format("<i>"
								+ getString(StringIds.expiredCategoryNotice), question)
								+ "</i></font>";
						((TextView) commentsLayout
								.findViewById(ViewIds2.quizDueDateText))
								.setText(Html.fromHtml(text));
					}
				}
				// The status row runs after the action button is bound because it reads that
				// button's visibility and the branch recorded in reactionsVisibility. If the
				// branch was 3 and signature is empty, the text stays as the bare prefix with no
				// closing italic tag.
				if (actionButton2.getVisibility() == View.VISIBLE) {
					commentVisibility = true;
					commentsLayout
							.findViewById(ViewIds2.quizStatusText)
							.setVisibility(View.VISIBLE);
					String text = "<i>"
							+ getString(StringIds.statusPrefix)
							+ " ";
					if (feed.replyToIndex == -1
							&& reactionsVisibility == 1) {
						text = text
								+ getString(StringIds.notYetTakenLabel)
								+ question + "</i>";

					} else if (reactionsVisibility == 2) {
						// Shows dislikeCount over likeCount, for example 3 answered of 10 gives
						// "3/10".
						text = text
								+ feed.dislikeCount
								+ "/"
								+ feed.likeCount
								+ " "
								+ getString(StringIds.answeredLabel)
								+ "</i>";

					} else if (reactionsVisibility == 3) {

						if (feed.signature != null
								&& !feed.signature.isEmpty()) {
							text = text
									+ getString(StringIds.submittedLabel)
									+ " "
									+ question
									+ " "
									+ getString(StringIds.onLabel)
									+ " "
									+ DateTimeUtils
									.formatDate(Long
											.parseLong(feed.signature))
									+ "</i>";
						}
					}
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizStatusText))
							.setText(Html.fromHtml(text));
				} else {
					commentsLayout.findViewById(ViewIds2.quizStatusText).setVisibility(View.GONE);
				}

				// A survey with replyToIndex 1 never gets a button, because branch 3 requires QZ.
				// This block fills the status row for that case. It must stay before the
				// commentVisibility check so the layout is not hidden.
				if(feed.viewType.equals("SU") && feed.replyToIndex == 1){
					commentVisibility = true;
					commentsLayout.findViewById(ViewIds2.quizStatusText).setVisibility(View.VISIBLE);
					String text = "<i>"
							+ getString(StringIds.statusPrefix)
							+ " ";
					if(feed.signature != null && !feed.signature.isEmpty()){
						text = text
								+ getString(StringIds.submittedLabel)
								+ " "
								+ question
								+ " "
								+ getString(StringIds.onLabel)
								+ " "
								+ DateTimeUtils
								.formatDate(Long
										.parseLong(feed.signature))
								+ "</i>";
					}
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizStatusText))
							.setText(Html.fromHtml(text));
				}

				if (commentVisibility) {
					commentsLayout.setVisibility(View.VISIBLE);
				} else {
					commentsLayout.setVisibility(View.GONE);
				}
				footerLayout = (RelativeLayout) rootView
						.findViewById(ViewIds2.quizParticipantsLayout);
				if(feed.recipients.isEmpty()){
					footerLayout.setVisibility(View.GONE);
				}else{
					footerLayout.setVisibility(View.VISIBLE);

					// When sticky, the shown count is the recipient count plus location parsed as
					// an int. For example, 2 recipients and location "3" give "5 members have
					// taken". Integer.parseInt throws on non-numeric text.
					int c = feed.recipients.size();
					String string = "<b>" + TextUtils.join(", ", feed.recipients)
							+ "</b>";
					if (feed.sticky) {
						if (feed.location != null && !feed.location.isEmpty()) {
							c = c + Integer.parseInt(feed.location);
						}
						if (c == 1)
							string = "<b>"
									+ c
									+ " "
									+ getString(StringIds.memberLabel)
									+ "</b> "
									+ getString(StringIds.hasTakenLabel)
									+ " "
									+ question;
						else
							string = "<b>"
									+ c
									+ " "
									+ getString(StringIds.membersLabel)
									+ "</b> "
									+ getString(StringIds.haveTakenLabel)
									+ " "
									+ question;
					} else {
						// When not sticky, recipients are listed by name. A location of "0" or an
						// empty location adds nothing. Any other value is appended as the number
						// of others, for example "A, B and 3 others". Only this path makes the
						// footer clickable. location must be non-null here.
						if (feed.location.isEmpty()
								|| feed.location.equals("0")) {
							if (feed.recipients.size() == 1)
								string = string
										+ " "
										+ getString(StringIds.hasTakenLabel)
										+ question;
							else
								string = string
										+ " "
										+ getString(StringIds.hasTakenLabel)
										+ question;
						} else {
							string = string
									+ " "
									+ getString(StringIds.andLabel)
									+ "<b> "
									+ feed.location
									+ (feed.location.equals("1") ? (" " + getString(StringIds.otherLabel)
									.toLowerCase()) : (" " + getString(StringIds.othersLabel)))
									+ "</b> "
									+ getString(StringIds.hasTakenLabel)
									+ question;
						}
						footerLayout.setTag(feed.feedId);
						footerLayout
								.setOnClickListener(new FeedDetailsMoreClickListener(
										this));
					}

					((TextView) footerLayout
							.findViewById(ViewIds2.quizParticipantsText))
							.setText(Html.fromHtml(string));
				}
			}
		}
	}

	// Any viewType other than exact "QZ" yields the survey label. viewType must be non-null.
	private static String getCategoryLabel(String viewType)
	{
		String categoryName;
		if (viewType.equals("QZ")) {
			categoryName = LabelStrings.quizSingular;
		} else
			categoryName = LabelStrings.surveySingular;
		return categoryName;
	}

	// The view's tag must be the feed id String. activityLaunched is set before starting so it is
	// already true when this activity leaves the foreground.
	private void openQuizPlayer(View v, String name)
	{
		String feedId = (String) v.getTag();

		Intent intent = new Intent(activityRef.get(),
				QuizPlayerList.class);

		intent.putExtra("feedID", feedId);
		intent.putExtra("category", name);

		activityLaunched = true;
		startActivity(intent);
	}

	// Request code 4000 identifies this launch's result. The view's tag must hold the feed id as a
	// String, or the cast throws.
	public final void openQuizOrSurvey(View v, boolean me,
									   String viewType) {
		String feedId = (String) v.getTag();
		Intent intent;
		if (viewType.equals("QZ"))
		{
			intent = new Intent(activityRef.get(),
					QuizActivity.class);
		}else{
			intent = new Intent(
					activityRef.get(),
					SurveyActivity.class);
		}
		intent.putExtra("quizFeedID", feedId);
		intent.putExtra("showResults", me);
		activityLaunched = true;

		startActivityForResult(intent, 4000);
	}

	// "V" shows the event layouts and hides the feed content. Any other type does the reverse, so
	// each call leaves exactly one of them visible.
	private void bindDetailsSection(String viewType)
	{


		if (viewType.equals("V")) {
			rootView.findViewById(ViewIds2.eventInfoLayout).setVisibility(View.VISIBLE);
			if (this.feed.displayTitle != null
					&& this.feed.displayTitle.length() > 0) {
				TextView textView = (TextView) rootView
						.findViewById(ViewIds2.eventTitleText);
				textView.setText(Html.fromHtml(this.feed.displayTitle));
				Utility.linkifyMentions(textView, activityRef.get(), true);
			} else {
				((TextView) rootView.findViewById(ViewIds2.eventTitleText)).setText("");
			}

			// The feed's own member gets no response button. Engage.currentUserId must be
			// non-null.
			if (Engage.currentUserId
					.equalsIgnoreCase(this.feed.memberId)) {
				rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
			} else if (this.feed.errorCode != null
					&& !this.feed.errorCode.trim()
					.equalsIgnoreCase("")) {
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setText(Utility.getStatusLabel(this.feed.errorCode, activityRef.get()));
				updateDetailsButtonStyle();
			} else {
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton))
						.setText(StringIds.respondLabel);
			}

			rootView.findViewById(ViewIds2.eventResponseButton).setOnClickListener(
					activityRef.get());
			rootView.findViewById(ViewIds2.eventOptionsButton).setOnClickListener(
					activityRef.get());
			rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(
					View.VISIBLE);
			rootView.findViewById(ViewIds2.feedContentLayout).setVisibility(
					View.GONE);

			// expiryStart and expiryDate hold epoch milliseconds as text. A null or non-numeric
			// value throws from Long.parseLong.
			Date start = new Date(Long.parseLong(this.feed.expiryStart));
			Date end = new Date(Long.parseLong(this.feed.expiryDate));
			// Duration in hours
			long timeDiff = (end.getTime() - start.getTime()) / (3600 * 1000);
			String days;

			Calendar calender = Calendar.getInstance();
			calender.setTime(end);
			int day1 = calender.get(Calendar.DATE);
			calender.setTime(start);
			int day2 = calender.get(Calendar.DATE);

			TextView exs = (TextView) rootView.findViewById(ViewIds2.eventStartText);
			TextView appr = (TextView) rootView
					.findViewById(ViewIds2.eventEndText);


			// approver is parsed as epoch milliseconds. The event reads as not started when it is
			// unapproved or that time is still ahead. Only a started event shows the end row.
			if (!(this.feed.approved)
					|| Long.parseLong(this.feed.approver) > System
					.currentTimeMillis()) {
				exs.setText(Html.fromHtml(getString((StringIds.startsLabel)) + DateTimeUtils
						.formatDateTime(Long.parseLong(this.feed.expiryStart))));
				appr.setVisibility(View.GONE);
			} else {
				exs.setText(Html.fromHtml(getString((StringIds.startedLabel)) + DateTimeUtils
						.formatDateTime(Long.parseLong(this.feed.expiryStart))));
				appr.setVisibility(View.VISIBLE);

				// reviewNote in the past with no reviewer gives "ended", and a reviewer time gives
				// "closed". Otherwise the end row keeps whatever text it had.
				if (this.feed.reviewer == null
						&& this.feed.reviewNote != null
						&& Long.parseLong(this.feed.reviewNote) < System.currentTimeMillis()) {
					long ttime = Long
							.parseLong(this.feed.reviewNote);
					appr.setText(Html.fromHtml(getString((StringIds.endedLabel)) + DateTimeUtils
							.formatDateTime(ttime)));
				} else if (this.feed.reviewer != null) {
					long ttime = Long.parseLong(this.feed.reviewer);
					appr.setText(Html.fromHtml(getString((StringIds.closedLabel)) + DateTimeUtils
							.formatDateTime(ttime)));

				}

			}

			// timeDiff is whole hours, truncated, and day1/day2 compare only day of month. So
			// 09:00 to 17:30 on one day gives 8 and no suffix, and 30 hours gives the next-day
			// label. An event from 23:00 to 01:00 gives 2 with different days, so it falls to the
			// dated suffix.
			if (timeDiff <= 24 && day1 == day2) {
				days = "";
			} else if (24 <= timeDiff && timeDiff < 48) {
				days = " ( " + getString((StringIds.nextDayLabel)) + " )";
			} else {
				days = " ( "
						+ getString((StringIds.onLabel))
						+ " "
						+ DateTimeUtils.formatDayDate(Long.parseLong(feed.approved?feed.approvalNote:feed.expiryDate))
						+ " )";
			}

			((TextView) rootView.findViewById(ViewIds2.eventTimeText))
					.setText(Html.fromHtml(
							getString((StringIds.whenLabel))
									+ DateTimeUtils
									.formatTime(this.feed.approved?this.feed.approver:this.feed.expiryStart)
									+ " - "
									+ DateTimeUtils
									.formatTime(this.feed.expiryDate)
									+ days));

			if(!TextUtils.isEmpty(this.feed.displayName)){
				((TextView) rootView.findViewById(ViewIds2.eventLocationText))
						.setText(Html.fromHtml(getString(StringIds.locationLabel)
								+ this.feed.displayName));
				rootView.findViewById(ViewIds2.eventLocationText).setVisibility(View.VISIBLE);
			}else{
				rootView.findViewById(ViewIds2.eventLocationText).setVisibility(View.GONE);
			}

            (
					(TextView) rootView.findViewById(ViewIds2.eventOrganizerText))
					.setText(Html.fromHtml(getString((StringIds.organizerLabel))
							+ this.feed.extraLabel));

			// answered takes precedence over any response and marks the event cancelled, hiding
			// the response button.
			if(this.feed.answered)
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setText((StringIds.cancelledLabel));
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setTextColor(getResources().getColor(ColorIds.cancelledTextColor));
			}
			else if(this.feed.errorCode !=  null && !this.feed.errorCode.trim().equals(""))
			{
				// Set Status Label
				String statusLabel;
				// The errorCode match ignores case: "N" is declined, "Y" is accepted, and any
				// other non-blank value is maybe. The owner suffix is added only when the current
				// user is the feed's member.
				if(this.feed.errorCode.equalsIgnoreCase("N"))
				{
					statusLabel = getString((StringIds.declinedLabel));
				}
				else if(this.feed.errorCode.equalsIgnoreCase("Y"))
				{
					statusLabel = getString((StringIds.acceptedLabel)) + " " + getString((StringIds.attendingLabel)).toLowerCase();
					if(Engage.currentUserId.equalsIgnoreCase(this.feed.memberId))
					{
						statusLabel += " " + getString((StringIds.ownerSuffixLabel));
					}
				}
				else
				{
					statusLabel = getString((StringIds.maybeLabel));
				}
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setText(statusLabel);
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setTextColor(getResources().getColor(ColorIds.statusTextColor));
			}
			else
			{
				rootView.findViewById(ViewIds2.eventStatusText).setVisibility(View.GONE);
			}

		} else {
			rootView.findViewById(ViewIds2.eventInfoLayout).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.feedContentLayout).setVisibility(
					View.VISIBLE);
		}
	}

	// Uses the same N/Y/other mapping as the status label. A null or blank errorCode leaves the
	// button style untouched.
	private void updateDetailsButtonStyle()
	{
		if(this.feed.errorCode !=  null && !this.feed.errorCode.trim().equals(""))
		{
			if(this.feed.errorCode.equalsIgnoreCase("N"))
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setBackgroundResource(ViewIds.declinedButtonBackground);
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setTextColor(getResources().getColor(ColorIds.lightTextColor));
			}
			else if(this.feed.errorCode.equalsIgnoreCase("Y"))
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setBackgroundResource(ViewIds.acceptedButtonBackground);
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setTextColor(getResources().getColor(ColorIds.lightTextColor));
			}
			else
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setBackgroundResource(ViewIds.maybeButtonBackground);
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setTextColor(getResources().getColor(ColorIds.defaultTextColor));
			}
		}
	}

	public LinearLayout actionsLayout;
	public TextView titleView;
	public TextView actionButton2;
	RelativeLayout footerLayout;

	PopupWindow popupWindow3;
	private Dialog popupDialog;
	// Every intent, dialog and string lookup goes through activityRef.get(), so it must be set
	// before any bind or launch.
	WeakReference<FeedDetailsView> activityRef;

	private int pendingAction;

	Message2 selectedComment;

	private boolean commentPending;
	private boolean isAdmin;
	boolean fromDraft;
	private void showItemPopup(Message2 comment, View parentView){
		popupDialog =
				UiUtils.showReactionDialog(comment,parentView,pendingAction, 40, activityRef.get(), activityRef.get());
		popupDialog.show();
	}

	// Options are added in a fixed order and shown only if at least one applies. Pin or unpin is
	// offered only to the feed's member. Delete is offered only when senderName equals the current
	// user id.
	private  void showItemOptions(Message2 comment){
		if (comment!=null){
			ArrayList<Integer> array=new ArrayList<>();

			if (!comment.isLocalChanged) {
				if (!fromDraft && comment.typeCode==1 && !comment.isSelected)
				{
					array.add(StringIds.replyOption);
				}
            }

            if (comment.lineCount!= 0 && !fromDraft)
				array.add((comment.typeCode==1?StringIds.viewRepliesOption:StringIds.viewCommentsOption));

            if (!comment.isLocalChanged) {
                if (!comment.isSelected)
                    array.add(StringIds.copyOption);
            }

            if (comment.typeCode==1 && !fromDraft && comment.subType>0){
				array.add(StringIds.viewLikesOption);
			}

			if (feed.memberId.equals(Engage.currentUserId)) {
				if (comment.isExpanded) {
					array.add(StringIds.unpinOption);
				}
                else {
					array.add(StringIds.pinOption);
				}
			}

			if (comment.senderName.equals(Engage.currentUserId)) {
				array.add(StringIds.deleteOption);
			}

			if (!array.isEmpty()) {
				// Copies the Integer list into the int array that showFilterDialog takes.
				int[] options=new int[array.size()];
				for (int i=0;i<array.size();i++){
					options[i]=array.get(i);
				}
				actionDialog=UiUtils.showFilterDialog(options,  this, new FeedDetailsItemClickListener(this, comment));
				actionDialog.findViewById(ViewIds2.optionsListView)
						.setPadding(Utility.dpToPx(20, activityRef.get()), Utility.dpToPx(15, activityRef.get()), 0, Utility.dpToPx(15, activityRef.get()));
				actionDialog.show();
			}
		}
	}

	// Requests the feed again and disables the comment buttons until it is done
	private void acknowledgeFeedAgain() {
		// commentPending marks an outstanding fetch. Post and attach lose their listeners, so they
		// do nothing until something sets them again.
		commentPending = true;
		RequestUtility.fetchFeedComments((RequestProcessor) activityRef.get(), this.feed.feedId, getPageCount());
		rootView.findViewById(ViewIds2.commentPostButton).setOnClickListener(null);
		rootView.findViewById(ViewIds2.commentAttachButton).setOnClickListener(null);
	}

	// Same steps as acknowledgeFeedAgain: mark pending, request the page, and make post and attach
	// inert.
	private void reloadFeedDetails() {
		commentPending = true;
		RequestUtility.fetchFeedComments((RequestProcessor) activityRef.get(), this.feed.feedId, getPageCount());
		rootView.findViewById(ViewIds2.commentPostButton).setOnClickListener(null);
		rootView.findViewById(ViewIds2.commentAttachButton).setOnClickListener(null);
	}

	public boolean fromReadOnlyView;

	private String lastFeedId;

	private String currentFeedId;
}
