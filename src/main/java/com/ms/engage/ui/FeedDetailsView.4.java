package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ErrorLogger;
import unnamed.FeedRefreshListener;
import unnamed.MapReadyListener;
import unnamed.MessageItem;
import unnamed.TickListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener,SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener , ExpandableListView.OnChildClickListener,TickListener, PieChartListener,LoadMoreListener, MapReadyListener, FeedRefreshListener{
    WeakReference<FeedDetailsView> activityRef;

    boolean hasPendingUpdate;
    boolean focusComments;
    // Switches between two layouts: when true, the reaction row and a sender link are shown; when
    // false, the type icon or image and the date text are shown.
    private boolean boldText = false;
    private boolean canShowBanner;

    public MessageItem feed;
    public TextView titleView;
    public LinearLayout actionsLayout;
    public RelativeLayout relativeContainer;
    // Static, so one palette is shared by every instance of this screen.
    public static int[] colorPalette;
    PopupWindow popupWindow3;
    View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isAdmin;
    private boolean isEditing;
    private MentionListAdapter actionSheet;


    // Fills every part of the detail screen from feed and does nothing when feed is null. Any
    // exception, including a NumberFormatException from the timestamp strings parsed below, is
    // logged and skips all binding after the point where it was thrown.
    private void bindFeedDetails() {
        try {
            if (feed != null) {
                // The reaction row is only made visible here. Nothing in this method hides it
                // again when boldText is false.
                if (boldText) {
                    MessageItem msgItem = feed;
                    (rootView.findViewById(ViewIds2.reactionLayout)).setVisibility(View.VISIBLE);
                    (rootView.findViewById(ViewIds2.reactionDivider)).setVisibility(View.VISIBLE);
                    TextView reactionView = (TextView)rootView.findViewById(ViewIds2.reactionText);
                    reactionView.setText(msgItem.reactionCode);
                }

                // Muted or locked, and archived or blocked, combine into four icon states. A
                // resource id of 0 clears the icon when none of the flags is set.
                if (feed.muted || feed.locked) {
                    if(feed.archived || feed.blocked) {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(ViewIds.statusMutedArchivedIcon);
                    } else {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(ViewIds.statusMutedIcon);
                    }
                } else {
                    if(feed.archived || feed.blocked) {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(ViewIds.statusArchivedIcon);
                    } else {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(0);
                    }
                }
                if(!boldText) {
                    String type = feed.viewType;
                        ImageView iconImage = (ImageView) rootView.findViewById(ViewIds2.feedTypeIcon);
                        SimpleDraweeView groupIcon = rootView.findViewById(ViewIds2.groupAvatar),uploadedImage = rootView.findViewById(ViewIds2.uploadedImage);


                    // A null or blank viewType hides the type icon, group avatar and uploaded
                    // image together.
                    if (type != null && type.trim().length() > 0) {
                        if (type.equals("GM")) {
                            iconImage.setVisibility(View.GONE);
                            uploadedImage.setVisibility(View.GONE);
                            groupIcon.setVisibility(View.VISIBLE);
                            loadImage(groupIcon, feed.avatarUrl, ViewIds.groupAvatarPlaceholder);
                        } else if (type.equals("QZ") || type.equals("SU")) {
                            iconImage.setVisibility(View.GONE);
                            uploadedImage.setVisibility(View.GONE);
                            groupIcon.setVisibility(View.GONE);
                            rootView.findViewById(ViewIds2.quizSurveyLayout).setVisibility(View.VISIBLE);
                            if (type.equals("SU")) {
                                ImageView thumb = rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
                                thumb.setImageResource(ViewIds.surveyIcon);
                            } else {
                                ImageView thumb = rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
                                thumb.setImageResource(ViewIds.quizIcon);
                            }
                        }  else if (Utility.isImageFeed(feed)) {
                            // Generated image feeds that are not flagged show only the type icon.
                            // All other image feeds show the full image, whose URL is read from
                            // draftText.
                            if (feed.generated && !feed.flagged) {
                                groupIcon.setVisibility(View.GONE);
                                uploadedImage.setVisibility(View.GONE);
                                setTypeIcon(iconImage, type);
                            } else {
                                iconImage.setVisibility(View.GONE);
                                groupIcon.setVisibility(View.GONE);
                                uploadedImage.setVisibility(View.VISIBLE);
                                // The width is in pixels, the screen width minus 100. The height
                                // and margins are converted from dp. For example, on a 1080 px
                                // wide screen the image is 980 px wide.
                                int width = UiUtils.getScreenWidth(activityRef.get()) - 100;
                                LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams( width , Utility.dpToPx(activityRef.get(),300));
                                lp.leftMargin = Utility.dpToPx(activityRef.get(),5);
                                lp.bottomMargin = Utility.dpToPx(activityRef.get(),20);
                                uploadedImage.setLayoutParams(lp);
                                loadImage(uploadedImage, feed.draftText, ViewIds.uploadedImagePlaceholder);
                                uploadedImage.setOnClickListener(activityRef.get());
                            }
                        } else {
                            groupIcon.setVisibility(View.GONE);
                            uploadedImage.setVisibility(View.GONE);
                            setTypeIcon(iconImage, type);
                        }
                    } else{
                        iconImage.setVisibility(View.GONE);
                        groupIcon.setVisibility(View.GONE);
                        uploadedImage.setVisibility(View.GONE);
                    }
                }
                // No sender summary for "E" participants in group feeds
                if (!("E".equals(feed.participants) && "GRP".equals(feed.type))) {
                    if(boldText){
                        setSummaryText(UiUtils.wrapSenderLink(feed.memberId, feed.fromId));
                    }
                    else{
                        setSummaryText(feed.dateText);
                    }
                }
                // isAdmin is only reassigned for quiz and survey feeds. For other types it keeps
                // its earlier value.
                if (feed.viewType != null && (feed.viewType.equalsIgnoreCase("QZ") || feed.viewType.equalsIgnoreCase("SU"))) {
                    isAdmin = Utility.isFeedAdmin(feed);
                }

                checkTermsOfService();
                updateStatusBanner();

                bindFeedHeader();

                updateStatusRow(feed.displayTitle, feed.viewType);

                String subject = feed.subject;
                String preview = feed.preview;
                String type = feed.viewType;
                String recipient = feed.recipient;
                String receiver = feed.sender;
                final String userName = feed.recipientName;

                // For "M" feeds, subject goes into the "to" value view and preview into the "from"
                // value view.
                if (type != null && type.equals("M")) {

                    rootView.findViewById(ViewIds2.toRow).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds2.fromRow).setVisibility(View.VISIBLE);

                    TextView tvReceiver = rootView.findViewById(ViewIds2.toValue);
                    tvReceiver.setText(subject);
                    tvReceiver.setVisibility(View.VISIBLE);
                    TextView tvSubject = rootView.findViewById(ViewIds2.fromValue);
                    tvSubject.setText(preview);
                    tvSubject.setVisibility(View.VISIBLE);

                } else if (type != null && (type.equals("I") || type.equals("S"))) {

                    // "S" feeds never show the from row. The to row appears only when recipient is
                    // non-empty.
                    if (type.equals("S")) {

                        rootView.findViewById(ViewIds2.fromRow).setVisibility(View.GONE);
                        if (recipient != null && !recipient.isEmpty()) {
                            rootView.findViewById(ViewIds2.toRow).setVisibility(View.VISIBLE);
                            TextView tvTo = rootView.findViewById(ViewIds2.toValue);
                            tvTo.setText(recipient);
                        } else {
                            rootView.findViewById(ViewIds2.toRow).setVisibility(View.GONE);
                        }

                    } else if (recipient != null && !recipient.isEmpty()) {
                        rootView.findViewById(ViewIds2.fromRow).setVisibility(View.VISIBLE);
                        TextView tvFrom = rootView.findViewById(ViewIds2.fromLabel);
                        tvFrom.setText(StringIds.labelFrom);
                        TextView tvFromAddress = rootView.findViewById(ViewIds2.fromValue);
                        tvFromAddress.setText(recipient);

                        if (receiver != null && !receiver.isEmpty()) {
                            rootView.findViewById(ViewIds2.toRow).setVisibility(View.VISIBLE);
                            TextView tvTo = rootView.findViewById(ViewIds2.toLabel);
                            tvTo.setText(StringIds.labelTo);

                            TextView tvToAddress = rootView.findViewById(ViewIds2.toValue);
                            tvToAddress.setText(Html.fromHtml("<font color='39372'>" + receiver + "</font>"));
                            if (userName != null && !userName.isEmpty()) {
                                rootView.findViewById(ViewIds2.toRow).setOnClickListener(activityRef.get());
                                rootView.findViewById(ViewIds2.toRow).setTag(userName);
                            }
                        }
                    } else {
                        rootView.findViewById(ViewIds2.fromRow).setVisibility(View.GONE);
                        rootView.findViewById(ViewIds2.toRow).setVisibility(View.GONE);
                    }
                } else {
                    rootView.findViewById(ViewIds2.toRow).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds2.fromRow).setVisibility(View.GONE);
                }

                bindDetailSections();

                updateGroupImage(feed.type);

                // trimmedText holds epoch milliseconds as a string. The participants label and the
                // starred suffix are appended to the relative time only when they apply.
                if (feed.trimmedText != null && feed.trimmedText.trim().length() > 0) {
                    TextView tvUpdated = rootView.findViewById(ViewIds2.feedTimeText);
                    tvUpdated.setVisibility(View.VISIBLE);
                    String date = DateTimeUtils.getRelativeTime(Long.parseLong(feed.trimmedText));
                    String against = Utility.getParticipantsLabel(activityRef.get(),feed.participants);
                    if(against.length()>0){
                        date += " " + against;
                    }
                    if(feed.starred){
                        date += " . "+getResources().getString(StringIds.starredSuffix);

                    }
                    tvUpdated.setText(date);
                }

                (rootView.findViewById(ViewIds2.feedExtraIcon)).setVisibility(View.GONE);

                updatePollStatus(feed.viewType);
                updateStatusIcons(feed.viewType);
                updateBadge(feed.viewType);

                if (feed.viewType.equals("V")) {
                    rootView.findViewById(ViewIds2.eventHeaderLayout).setVisibility(View.VISIBLE);
                    if (feed.displayTitle != null && feed.displayTitle.length() > 0) {
                        final TextView viewName = rootView.findViewById(ViewIds2.eventTitle);
                        viewName.setText(Html.fromHtml(feed.displayTitle));
                        Utility.linkifyText(viewName, activityRef.get(), true);
                    } else {
                        final TextView viewName = rootView.findViewById(ViewIds2.eventTitle);
                        viewName.setText("");
                    }
                    // The event's own member gets no response button. Everyone else sees either
                    // their stored response text or the default prompt.
                    if ( Engage.currentUserId.equalsIgnoreCase(feed.memberId)){
                        rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
                    } else {
                        if(feed.errorCode != null && !feed.errorCode.trim().equalsIgnoreCase("")){
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setText(Utility.getResponseText(feed.errorCode,activityRef.get()));
                            updateDetailsButtonStyle();
                        } else {
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setText(getString(StringIds.eventResponseDefault));
                        }
                    }
                    // The click listeners are set even when the button is hidden, so they are
                    // ready if it is shown again.
                    rootView.findViewById(ViewIds2.eventResponseButton).setOnClickListener(activityRef.get());

                    rootView.findViewById(ViewIds2.eventAction).setOnClickListener(activityRef.get());


                    rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds2.feedBodyLayout).setVisibility(View.GONE);

                    // expiryStart and expiryDate are epoch milliseconds stored as strings.
                    Date start = new Date(Long.parseLong(feed.expiryStart));
                    Date end = new Date(Long.parseLong(feed.expiryDate));

                    // This is the span in whole hours, truncated. For example, 10:00 to 09:30 the
                    // next day gives 23, not 24.
                    long diff = ((end.getTime() - start.getTime()) / (1000 * 60 * 60));
                    boolean isSameDate = false;

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(end);
                    int endDate = cal.get(Calendar.DAY_OF_MONTH);
                    cal.setTime(start);
                    int startDate = cal.get(Calendar.DAY_OF_MONTH);

                    TextView expiryTo = rootView.findViewById(ViewIds2.eventStartText);
                    TextView lblApprovalTo = rootView.findViewById(ViewIds2.eventApprovalText);

                    // An approved event whose approver time has already passed shows the approved
                    // start label and the approval line. Otherwise the plain start label is shown
                    // and the approval line is hidden.
                    if(feed.approved && Long.parseLong(feed.approver) <= System.currentTimeMillis()){
                        expiryTo.setText(Html.fromHtml(getString(StringIds.approvedStartPrefix) + DateTimeUtils.formatDayOfWeekDate(Long.parseLong(feed.expiryStart))));
                        lblApprovalTo.setVisibility(View.VISIBLE);
                        // reviewNote is used only when there is no reviewer and its time is
                        // already past. When reviewer is set, its own timestamp is shown instead.
                        if(feed.reviewer==null && feed.reviewNote!=null && Long.parseLong(feed.reviewNote) < System.currentTimeMillis()){
                            long date = Long.parseLong(feed.reviewNote);
                            lblApprovalTo.setText(Html.fromHtml(getString(StringIds.reviewDuePrefix)+ DateTimeUtils.formatDayOfWeekDate(date)));
                        }
                        else if(feed.reviewer != null){
                            long date = Long.parseLong(feed.reviewer);
                            lblApprovalTo.setText(Html.fromHtml(getString(StringIds.reviewedOnPrefix)+ DateTimeUtils.formatDayOfWeekDate(date)));
                        }
                    } else {
                        expiryTo.setText(Html.fromHtml(getString(StringIds.startsOnPrefix) + DateTimeUtils.formatDayOfWeekDate(Long.parseLong(feed.expiryStart))));
                        lblApprovalTo.setVisibility(View.GONE);
                    }

                    String duration = "";

                    // Same date means at most 24 hours apart and the same day of the month. For
                    // example, 22:00 to 01:00 gives diff 3 but two different days, so it is not
                    // the same date.
                    if (diff <= 24 && (endDate == startDate))
                        isSameDate = true;
                    // A span of 24 to 47 hours gets the next-day label. For example, Mon 09:00 to
                    // Tue 10:00 gives 25. Any other span across dates, including the 22:00 to
                    // 01:00 case, gets "until" plus an end date.
                    if (!isSameDate && 24 <= diff && diff < 48) {
                        duration = " ( " + getString(StringIds.nextDayLabel) + " )";
                    } else if (!isSameDate) {
                        // Approved events take the end date from approvalNote rather than
                        // expiryDate.
                        String expiryDate = DateTimeUtils.formatEventDate(Long.parseLong(feed.approved ? feed.approvalNote :feed.expiryDate));
                        duration = " ( " + getString(StringIds.untilLabel) + " " + expiryDate + " )";
                    }
                    // The start time comes from approver for approved events and from expiryStart
                    // otherwise. The end time always comes from expiryDate.
                    String eventDate = getString(StringIds.timePrefix) + DateTimeUtils.formatHourMinuteAmPm(feed.approved ? feed.approver : feed.expiryStart) + " - " + DateTimeUtils.formatHourMinuteAmPm(feed.expiryDate) + duration;

                    ((TextView) rootView.findViewById(ViewIds2.eventTimeText)).setText(Html.fromHtml(eventDate));

                    if (!TextUtils.isEmpty(feed.displayName)) {

                        TextView ab = rootView.findViewById(ViewIds2.eventDisplayNameText);
                        ab.setText(Html.fromHtml(getString(StringIds.displayNamePrefix) +  feed.displayName));
                        rootView.findViewById(ViewIds2.eventDisplayNameText).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(ViewIds2.eventDisplayNameText).setVisibility(View.GONE);
                    }
                    ((TextView) rootView.findViewById(ViewIds2.eventExtraText)).setText(Html.fromHtml(getString(StringIds.extraLabelPrefix) +  feed.extraLabel));

                    // An answered event hides the response button and shows the answered status
                    // whatever errorCode holds.
                    if (feed.answered) {
                        rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
                        ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setText(StringIds.answeredStatus);
                        ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setTextColor(getResources().getColor(ColorIds.answeredStatusColor));
                    } else {
                        // errorCode holds the user's response, compared without regard to case:
                        // "N" is no, "Y" is yes, and any other non-blank value uses the generic
                        // label. The member who owns the event gets an extra suffix on yes.
                        if (feed.errorCode != null && !feed.errorCode.trim().equals("")) {
                            String buttonName;
                            if (feed.errorCode.equalsIgnoreCase("N")) {
                                buttonName = getString(StringIds.responseNo);
                            }
                            else if (feed.errorCode.equalsIgnoreCase("Y")) {
                                buttonName = getString(StringIds.responseYes) + " " + getString(StringIds.responseYesSuffix).toLowerCase();
                                if (Engage.currentUserId.equalsIgnoreCase(feed.memberId)) {
                                    buttonName += " " + getString(StringIds.responseOwnerSuffix);
                                }
                            }
                            else
                                buttonName = getString(StringIds.responseOther);
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setText(buttonName);
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setTextColor(getResources().getColor(ColorIds.responseStatusColor));
                        }
                        else
                            rootView.findViewById(ViewIds2.eventResponseStatus).setVisibility(View.GONE);
                    }
                } else {
                    rootView.findViewById(ViewIds2.eventHeaderLayout).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds2.feedBodyLayout).setVisibility(View.VISIBLE);
                }

                updateAvatar();

                showComments(feed.comments);

                // Only the first entry of tags2 is displayed. The whole list is passed to the
                // click listener.
                SimpleDraweeView imgLarge = rootView.findViewById(ViewIds2.largeImage);
                View background = rootView.findViewById(ViewIds2.largeImageLayout);

                ArrayList<String> tags = feed.tags2;

                // An empty list, or an empty first entry, hides the large-image area. This is the
                // last step, so returning early skips nothing else.
                if (tags.isEmpty() || tags.get(0).isEmpty()) {
                    background.setVisibility(View.GONE);
                    return;
                }

                background.setVisibility(View.VISIBLE);

                imgLarge.getHierarchy().setPlaceholderImage(ViewIds.largeImagePlaceholder);

                ImageSetListener2 listener = new ImageSetListener2(this, imgLarge);

                // Passing the old controller lets Fresco reuse it for this view when the screen is
                // bound again.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequest.fromUri(tags.get(0)))
                        .setOldController(imgLarge.getController())
                        .setAutoPlayAnimations(true)
                        .setControllerListener(listener)
                        .build();

                // The view only gets a new controller when the builder returns one.
                if (controller != null) imgLarge.setController(controller);

                imgLarge.setOnClickListener(new ItemsClickListener(this, tags));
            }
        } catch (Exception e) {
            // Exceptions are logged rather than rethrown, so the screen stays open with whatever
            // was bound before the failure.
            ErrorLogger.log(e);
        }
    }


}
