package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.SuggestionSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Dimens;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.RequestFactory;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import unnamed.ChatThread;
import unnamed.FeatureFlags;
import unnamed.FeedManager;
import unnamed.FeedRefreshListener;
import unnamed.GroupCache;
import unnamed.GroupInfo;
import unnamed.KeyedVector;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.RequestProcessor;
import unnamed.TickListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener, ExpandableListView.OnChildClickListener, TickListener, PieChartListener, LoadMoreListener, MapReadyListener, FeedRefreshListener {
    // The order is relied on: showFeedMenu replaces index 5 (mark featured) before removing
    // entries by value.
    private static final int[] DEFAULT_MENU = {StringIds.menuFlag, StringIds.menuFeedOption, StringIds.menuOpenLink, StringIds.menuCreateTask, StringIds.menuPendingAction, StringIds.menuMarkFeatured, StringIds.menuCopy, StringIds.menuDelete, StringIds.menuSupport};

    View rootView;
    boolean fromDraft;
    Dialog dialog;
    Button actionButton;
    MentionMultiAutoCompleteTextView commentEditText;
    public MessageItem feed;
    RadioGroup filterGroup;
    private boolean autoSubmit;
    private ChatThread chatThread;
    PopupWindow popupWindow;
    private LinearLayout bottomLayout;
    RelativeLayout containerLayout;
    Dialog deleteDialog;
    WeakReference<FeedDetailsView> activityRef;
    String feedId;
    private boolean forceReload = true;
    private boolean hasUnread;
    private final ArrayList<Integer> menuItems;
    PieChartView pieChart;

    private void postComment(int typeCode) {
        String comment = UiUtils.toPlainMentionText(commentEditText.getText());
        new RequestFactory();
        // Pre-decrementing the shared counter gives each locally created comment an id one below
        // the previous one, so two pending comments never share an id.
        Message2 createRequest = RequestFactory.createRequest(String.valueOf(--PrefKeys.tempCommentId), comment, Engage.deviceId, "Android", String.valueOf(System.currentTimeMillis()), Engage.userId, getCurrentUserId());
        this.forceReload = true;
        createRequest.typeCode = typeCode;
        // Only type code 1 gets a formatted label built from the sender and feed id.
        if (typeCode == 1) {
            createRequest.formattedBody = UiUtils.buildCommentLabel(createRequest, createRequest.senderName, createRequest.feedId);
        }
        // With NTO order new comments go on top. If the first comment is expanded, the new one
        // goes just below it so the expanded one stays first. An empty list always takes index 0.
        if (Engage.commentSortOrder.equalsIgnoreCase("NTO")) {
            if (this.feed.comments.isEmpty() || !this.feed.comments.get(0).isExpanded) {
                this.feed.comments.add(0, createRequest);
            } else {
                this.feed.comments.add(1, createRequest);
            }
        } else {
            this.feed.comments.add(createRequest);
        }
        showComments(this.feed.comments);
        RequestUtility.postComment("[]", comment, this.feed.feedId, createRequest, this.activityRef.get());
        // Question feeds, view type "Q", also restore their question hint and action label after
        // the input is cleared.
        if (this.feed.viewType == null || !this.feed.viewType.equalsIgnoreCase("Q")) {
            this.commentEditText.setText("");
        } else {
            this.commentEditText.setHint(StringIds.questionCommentHint);
            this.commentEditText.setText("");
            this.actionButton.setText(StringIds.questionActionLabel);
        }
        // The visibility state is recomputed because the comment list just changed.
        this.feed.viewState.visible = UiUtils.isVisibleItem(this.feed);
    }

    // Returns an empty string when there is no current user or the user has no id.
    private static String getCurrentUserId() {
        return (Engage.currentUser == null || Engage.currentUser.id == null) ? "" : Engage.currentUser.id;
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setCancelable(true);
        builder.setTitle(getString(StringIds.confirmTitle));
        builder.setMessage(getString(StringIds.confirmMessage));
        builder.setPositiveButton(getString(StringIds.confirmPositive), new DismissAndRefreshListener(this));
        builder.setNegativeButton(getString(StringIds.confirmNegative), new ClearCheckDismissListener(this));
        builder.show();
    }

    private void styleDialogMessage(AlertDialog alertDialog) {
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        // 17 is Gravity.CENTER.
        textView.setGravity(17);
        textView.setTextSize(16.0f);
        // The title view is looked up by name from the android package, and it may be absent,
        // hence the null check.
        TextView textView2 = (TextView) alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        if (textView2 != null) {
            textView2.setGravity(17);
        }
        alertDialog.setCanceledOnTouchOutside(true);
    }

    private void clearPollVote() {
        FeedManager.getInstance();
        MessageItem findFeed = FeedManager.findFeed(this.feed.feedId);
        Message2 message2 = null;
        if (findFeed != null) {
            KeyedVector<Message2> commentsList = findFeed.comments;
            int size = commentsList.size();
            int i = 0;
            while (true) {
                if (i < size) {
                    message2 = commentsList.get(i);
                    // Stops at the first comment whose sender matches the current user.
                    if (message2.senderName.equalsIgnoreCase(Engage.userId)) {
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (message2 != null) {
                // owner holds the voted option indices separated by commas. For each non-empty
                // part, that option's count drops by one if a count exists. Every non-empty part
                // must parse as an integer.
                Vector splitBy = Utility.splitBy(message2.owner != null ? message2.owner : "", ",");
                for (int i2 = 0; i2 < splitBy.size(); i2++) {
                    String str = "";
                    if (!(str + splitBy.get(i2)).isEmpty()) {
                        int parseInt = Integer.parseInt(str + splitBy.get(i2));
                        if (findFeed.voteCounts.get(parseInt) != null) {
                            findFeed.voteCounts.put(parseInt, findFeed.voteCounts.get(parseInt).intValue() - 1);
                        }
                    }
                }
                RequestUtility.deleteComment(message2, (RequestProcessor) this.activityRef.get(), findFeed.feedId);
                // With owner cleared, no option index is left to subtract again on a later pass.
                message2.owner = "";
                findFeed.body = null;
            }
            // Runs whenever the feed is found, so the poll view is redrawn even if the user had no
            // vote.
            updatePollStatus(this.feed.viewType);
            showComments(this.feed.comments);
        }
    }

    private void submitPollOption() {
        String str = "";
        RadioGroup radioGroup = this.filterGroup;
        if (radioGroup != null) {
            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            // -1 is what RadioGroup returns when no button is checked.
            if (checkedRadioButtonId != -1) {
                String trim = ((RadioButton) this.rootView.findViewById(checkedRadioButtonId)).getText().toString().trim();
                // A cached feed opens a dialog to add a comment to the vote. The checked view id
                // is passed as the option value. Otherwise the vote is posted at once with an
                // empty comment.
                if (this.feed.cached) {
                    String valueOf = String.valueOf(checkedRadioButtonId);
                    this.dialog = new AppCompatDialog(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
                    Dialog dialog2 = this.dialog;
                    String string = getString(StringIds.pollCommentTitle);
                    dialog2.setContentView(ResourceIds.pollCommentDialog);
                    // 8 is View.GONE and 0 is View.VISIBLE: the header is hidden while the option
                    // text and comment box are shown.
                    this.dialog.findViewById(ViewIds2.pollDialogHeader).setVisibility(8);
                    this.dialog.findViewById(ViewIds2.pollDialogOptionText).setVisibility(0);
                    this.dialog.findViewById(ViewIds2.pollDialogCommentBox).setVisibility(0);
                    this.dialog.setTitle(string);
                    EditText editText = (EditText) this.dialog.findViewById(ViewIds2.pollDialogInput);
                    editText.setHint(getString(StringIds.pollCommentHint));
                    ((TextView) this.dialog.findViewById(ViewIds2.pollDialogOptionText)).setText(String.format(getString(StringIds.pollOptionFormat), trim));
                    editText.setFocusable(true);
                    // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the dialog.
                    this.dialog.getWindow().setSoftInputMode(5);
                    Button button = (Button) this.dialog.findViewById(ViewIds2.pollDialogSubmit);
                    button.setText(StringIds.pollCommentSubmit);
                    Button button2 = (Button) this.dialog.findViewById(ViewIds2.pollDialogCancel);
                    button.setOnClickListener(new PollCommentSubmitListener(this, editText, valueOf));
                    button2.setOnClickListener(new PollCommentCancelListener(this, editText));
                    this.dialog.show();
                    return;
                }
                postComment(String.valueOf(checkedRadioButtonId), str, this.feed);
            } else {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activityRef.get(), getString(StringIds.selectPollOption), 0).show();
            }
        } else if (this.bottomLayout != null) {
            int childCount2 = this.bottomLayout.getChildCount();
            // Collects the indices of checked boxes. For example, boxes 0 and 2 checked give
            // "0,2,", and the trailing comma is cut to send "0,2". Every child of bottomLayout is
            // cast to CheckBox.
            for (int i2 = 0; i2 < childCount2; i2++) {
                if (((CheckBox) this.bottomLayout.getChildAt(i2)).isChecked()) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(str);
                    sb2.append(i2);
                    sb2.append(",");
                    str = sb2.toString();
                }
            }
            if (!str.isEmpty()) {
                postComment(str.substring(0, str.length() - 1), "", this.feed);
            } else {
                Toast.makeText(this.activityRef.get(), getString(StringIds.selectPollOption), 0).show();
            }
        }
    }

    private void buildGroupMenuItems() {
        this.menuItems.clear();
        this.menuItems.add(Integer.valueOf(StringIds.menuPendingAction));
        this.menuItems.add(Integer.valueOf(StringIds.menuThreadOption));
        if (this.hasUnread) {
            this.menuItems.add(Integer.valueOf(StringIds.menuUnmute));
        }
        this.menuItems.add(Integer.valueOf(StringIds.menuLink));
        if (this.hasUnread && !this.feed.markedNew) {
            this.menuItems.add(Integer.valueOf(StringIds.menuMarkNew));
        }
        this.menuItems.add(Integer.valueOf(StringIds.menuFeaturedOption));
        this.menuItems.add(Integer.valueOf(StringIds.menuCopy));
        if (this.hasUnread) {
            this.menuItems.add(Integer.valueOf(StringIds.menuPin));
        }
        this.menuItems.add(Integer.valueOf(StringIds.menuDelete));
    }

    private void buildReadOnlyMenuItems() {
        this.menuItems.clear();
        for (int valueOf : DEFAULT_MENU) {
            this.menuItems.add(Integer.valueOf(valueOf));
        }
    }

    private void showFeedMenu() {
        boolean isOwner = Utility.isOwnerOrModerator(this.feed);
        boolean isEditable = Utility.isEditable(this.feed);
        boolean isPendingMessage = Utility.isPendingMessage(this.feed, this.activityRef.get());
        boolean isSupportedMessage = Utility.isSupportedMessage(this.feed, (Context) this.activityRef.get());
        if (this.fromDraft) {
            this.menuItems.clear();
            this.menuItems.add(Integer.valueOf(StringIds.menuPendingAction));
            this.menuItems.add(Integer.valueOf(StringIds.menuThreadOption));
            if (this.hasUnread) {
                this.menuItems.add(Integer.valueOf(StringIds.menuUnmute));
            }
            this.menuItems.add(Integer.valueOf(StringIds.menuLink));
            if (this.hasUnread && !this.feed.markedNew) {
                this.menuItems.add(Integer.valueOf(StringIds.menuMarkNew));
            }
            this.menuItems.add(Integer.valueOf(StringIds.menuFeaturedOption));
            this.menuItems.add(Integer.valueOf(StringIds.menuCopy));
            if (this.hasUnread) {
                this.menuItems.add(Integer.valueOf(StringIds.menuPin));
            }
            this.menuItems.add(Integer.valueOf(StringIds.menuDelete));
            if (this.hasUnread) {
                this.chatThread = (ChatThread) this.feed;
                int pinText = this.chatThread.threadPinned ? StringIds.menuUnpin : StringIds.menuPin;
                // With hasUnread set, the pin entry sits at index 7, after pending, thread,
                // unmute, link, mark-new, featured and copy. When the feed is already marked new,
                // the mark-new entry was never added, so pin moves up to index 6. Any change to
                // the add order above must keep these indices in step.
                this.menuItems.set(this.feed.markedNew ? 6 : 7, pinText);
                if (!this.chatThread.threadMuted) {
                    // Index 2 is the unmute slot, which exists only because hasUnread is true
                    // here. It is swapped to mute when the thread is not muted.
                    this.menuItems.set(2, StringIds.menuMute);
                }
            }
            // Removals go by value and run only after the index-based set calls. Removing first
            // would shift positions and make those indices point at the wrong entries.
            if (!this.feed.isFeatured) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuFeaturedOption));
            }
            if (!isOwner) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuDelete));
            }
            if (!isPendingMessage) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuPendingAction));
            }
        } else {
            buildReadOnlyMenuItems();
            // whether the current user may manage this group feed
            boolean canManageGroup = false;
            if (!Engage.limitedAccess) {
                MessageItem current = this.feed;
                if (current != null && current.type != null && current.type.equalsIgnoreCase("GRP")) {
                    GroupCache.getInstance();
                    GroupInfo group = GroupCache.findGroup(current.channelId);
                    // This is false for any view type P, W, G, SU, QZ or C. Otherwise it is true
                    // for a system user, for the owner of an editable, unstarred group when the
                    // feed is not pinned, or for the feed's own member in an editable, unstarred
                    // group that has an owner. A group that is not found counts as not manageable.
                    canManageGroup = !((current.viewType != null && current.viewType.length() > 0 && (current.viewType.equalsIgnoreCase("P")
                            || current.viewType.equalsIgnoreCase("W") || current.viewType.equalsIgnoreCase("G")
                            || current.viewType.equalsIgnoreCase("SU") || current.viewType.equalsIgnoreCase("QZ")
                            || current.viewType.equalsIgnoreCase("C"))) || (group == null || group.ownerId == null
                            || !group.ownerId.equalsIgnoreCase(Engage.userId) || group.isStarred || !group.isGroupEditable || current.pinned)
                            && !Utility.isSystemUser(this.activityRef.get()) && (!current.memberId.equalsIgnoreCase(Engage.userId) || group == null
                            || group.ownerId == null || group.isStarred || !group.isGroupEditable));
                }
            }
            if (canManageGroup) {
                // Index 5 is the mark-featured slot of DEFAULT_MENU. It must be set before any
                // removal below shifts the list.
                this.menuItems.set(5, this.feed.isFeatured ? StringIds.menuUnmarkFeatured : StringIds.menuMarkFeatured);
                // A null or blank external URL hides the open-link entry.
                if (this.feed.externalUrl == null || this.feed.externalUrl.trim().length() == 0) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuOpenLink));
                }
                // Editable feeds lose the flag entry. Other non-task feeds lose both flag and
                // create-task. Task feeds ("T") lose only create-task.
                if (isEditable) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else if (!this.feed.viewType.equalsIgnoreCase("T")) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                }
                if (!isOwner) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuDelete));
                }
                if (!isPendingMessage) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuPendingAction));
                }
            } else {
                this.menuItems.set(5, this.feed.isFeatured ? StringIds.menuUnmarkFeatured : StringIds.menuMarkFeatured);
                this.menuItems.remove(Integer.valueOf(StringIds.menuOpenLink));
                if (isEditable) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else if (!this.feed.viewType.equalsIgnoreCase("T")) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                }
                if (!isOwner) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuDelete));
                }
                if (!isPendingMessage) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuPendingAction));
                }
            }
            if (!isSupportedMessage) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuSupport));
            }
        }
        // Removes whichever mark or unmark label matches the feed's current featured state.
        if (EngageApp.getAppType() == 7) {
            int featuredText = this.feed.isFeatured ? StringIds.menuUnmarkFeatured : StringIds.menuMarkFeatured;
            this.menuItems.remove(Integer.valueOf(featuredText));
        }
        // The popup takes a plain int array, so the list is copied in its final order.
        int[] iArr = new int[this.menuItems.size()];
        for (int i4 = 0; i4 < this.menuItems.size(); i4++) {
            iArr[i4] = this.menuItems.get(i4).intValue();
        }
        View findViewById = findViewById(ViewIds2.menuAnchor);
        if (findViewById != null) {
            this.popupWindow = UiUtils.createListPopup(iArr, (Context) this.activityRef.get(), new FeedDetailsItemClickListener(this), getString(StringIds.menuTitle));
            // 53 is Gravity.TOP | Gravity.RIGHT. The y offset is half the header height plus the
            // popup margin.
            this.popupWindow.showAtLocation(findViewById, 53, (int) getResources().getDimension(Dimens.popupMargin), ((int) (getResources().getDimension(Dimens.headerHeight) / 2.0f)) + ((int) getResources().getDimension(Dimens.popupMargin)));
        }
    }

    private void showDeleteCommentDialog(Message2 deleteMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setCancelable(true);
        builder.setTitle(getString(StringIds.deleteCommentTitle));
        builder.setMessage(getString(StringIds.deleteCommentMessage));
        builder.setNegativeButton(getString(StringIds.cancel), new DeleteCommentCancelListener(this));
        builder.setPositiveButton(getString(StringIds.delete), new DeleteCommentConfirmListener(this, deleteMessage));
        builder.show();
    }

    private void showRemoveCommentDialog(Message2 removalMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setCancelable(true);
        builder.setTitle(StringIds.removeCommentTitle);
        builder.setMessage(getString(StringIds.removeCommentMessage));
        builder.setNegativeButton(getString(StringIds.cancel), new RemoveCommentCancelListener(this));
        builder.setPositiveButton(StringIds.remove, new RemoveCommentConfirmListener(this, removalMessage));
        builder.show();
    }

    final void shareFeedToScreen() {
        Intent intent = new Intent(this.activityRef.get(), ShareScreen.class);
        intent.putExtra("feedId", this.feedId);
        intent.putExtra("data", UiUtils.toPlainMentionText(commentEditText.getText()));
        intent.putExtra("shareValue", 229);
        // The feed must be a ChatThread here, because its user ids are sent along.
        intent.putStringArrayListExtra("userIDList", ((ChatThread) this.feed).userIds);
        intent.putExtra("fromDraft", this.fromDraft);
        this.navigating = true;
        // The result comes back under request code 52.
        startActivityForResult(intent, 52);
        // The input is cleared only after its text is copied into the intent.
        commentEditText.setText("");
    }

    private void shareFeedDirectly() {
        Intent intent = new Intent(this.activityRef.get(), ShareScreen.class);
        intent.putExtra("shareValue", 217);
        intent.putExtra("feedId", this.feed.feedId);
        intent.putExtra("data", this.feed.displayName);
        this.navigating = true;
        startActivity(intent);
    }

    private void showLinkCopiedMessage() {
        if (Utility.copyToClipboard(this.feed.linkUrl, (Context) this.activityRef.get())) {
            Message obtainMessage = this.handler.obtainMessage(-1, 0, 0, getString(StringIds.linkCopied));
            this.handler.sendMessage(obtainMessage);
        }
    }

    final void openTaskLink() {
        // When autoSubmit is set, the screen only closes and no task screen opens.
        if (this.autoSubmit) {
            this.navigating = true;
            finish();
            return;
        }
        String str = this.feed.folderName;
        String str2 = "";
        if (str != null) {
            if (str.contains("?")) {
                // 47 is '/' and 63 is '?': this takes the last path segment and drops any query.
                // "a/b/123?x=1" gives "123", and "a/b/123" gives "123". With no '/', lastIndexOf
                // returns -1 and the segment starts at 0.
                str2 = str.substring(str.lastIndexOf(47) + 1, str.lastIndexOf(63));
            } else {
                str2 = str.substring(str.lastIndexOf(47) + 1, str.length());
            }
        }
        Intent intent = new Intent(this.activityRef.get(), AdvancedTaskDetails.class);
        intent.putExtra("task_id", str2);
        intent.putExtra("FROM_LINK", true);
        intent.putExtra("from_details", true);
        this.navigating = true;
        startActivity(intent);
    }

    // Same extraction as openTaskLink: the text after the last '/', cut before the last '?' when
    // one is present.
    private static String extractLinkId(String linkUrl) {
        if (linkUrl.contains("?")) {
            return linkUrl.substring(linkUrl.lastIndexOf(47) + 1, linkUrl.lastIndexOf(63));
        }
        return linkUrl.substring(linkUrl.lastIndexOf(47) + 1, linkUrl.length());
    }

    private void showTextCopiedMessage() {
        CharSequence charSequence = ((TextView) this.rootView.findViewById(ViewIds2.feedBodyText)).getText();
        if (charSequence instanceof Spanned) {
            Spannable spannable;
            // A Spannable is changed in place, which strips suggestion spans from the text the
            // TextView shows. A Spanned that is not Spannable is copied first.
            if (charSequence instanceof Spannable) {
                spannable = (Spannable) charSequence;
            } else {
                spannable = new SpannableString(charSequence);
                charSequence = spannable;
            }
            for (SuggestionSpan removeSpan : spannable.getSpans(0, charSequence.length(), SuggestionSpan.class)) {
                spannable.removeSpan(removeSpan);
            }
        }
        if (Utility.copyToClipboard(charSequence.toString(), (Context) this.activityRef.get())) {
            Message obtainMessage = this.handler.obtainMessage(-1, 0, 0, getString(StringIds.textCopied));
            this.handler.sendMessage(obtainMessage);
        }
    }

    // Returns the same object when it is already Spannable, so the caller's text loses its
    // SuggestionSpans too.
    private static CharSequence stripSuggestionSpans(CharSequence text) {
        if (text instanceof Spanned) {
            Spannable spannable;
            if (text instanceof Spannable) {
                spannable = (Spannable) text;
            } else {
                spannable = new SpannableString(text);
                text = spannable;
            }
            for (SuggestionSpan removeSpan : spannable.getSpans(0, text.length(), SuggestionSpan.class)) {
                spannable.removeSpan(removeSpan);
            }
        }
        return text;
    }

    private void openTaskFromFeed() {
        // Task creation opens only for app type 1 or when the task feature flag is on.
        if (this.feed != null && (EngageApp.getAppType() == 1 || FeatureFlags.taskEnabled)) {
            Intent intent = new Intent(this.activityRef.get(), AdvancedTaskDetails.class);
            intent.putExtra("feed_to_task", true);
            intent.putExtra("feed_title", this.feed.displayName);
            intent.putExtra("feed_id", this.feed.feedId);
            MessageItem messageItem = this.feed;
            // A project id is passed only for a non-blank channel id.
            if (messageItem.channelId != null && messageItem.channelId.trim().length() > 0) {
                intent.putExtra("createTaskForProjectID", this.feed.channelId);
            }
            this.navigating = true;
            startActivity(intent);
        }
    }

    private void showDeleteFeedDialog() {
        // The activity itself receives the dialog's button clicks. Drafts get their own delete
        // message.
        this.deleteDialog = UiUtils.createTextDialogRes((Activity) this.activityRef.get(), (View.OnClickListener) this.activityRef.get(), StringIds.menuDelete, this.fromDraft ? StringIds.deleteDraftMessage : StringIds.deleteFeedMessage);
        // Both buttons carry the same tag so this activity's onClick can tell the delete dialog's
        // buttons apart from others.
        this.deleteDialog.findViewById(ViewIds2.dialogPositiveButton).setTag("TAG_DELETE");
        this.deleteDialog.findViewById(ViewIds2.dialogNegativeButton).setTag("TAG_DELETE");
        this.deleteDialog.setCancelable(true);
        this.deleteDialog.setCanceledOnTouchOutside(true);
        this.deleteDialog.show();
    }

    private void openPollComments(String optionId) {
        Intent intent = new Intent(this.activityRef.get(), PollCommentsList.class);
        intent.putExtra("feedId", this.feed.feedId);
        intent.putExtra("optionId", optionId);
        intent.putExtra("percentage", "" + this.pieChart.getPercentage());
        this.navigating = true;
        // The result comes back under request code 53. The chart percentage is sent as a string.
        startActivityForResult(intent, 53);
    }
}
