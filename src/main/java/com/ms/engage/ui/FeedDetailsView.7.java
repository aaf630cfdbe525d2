package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.AttrIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.MenuItemIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.FeedRefreshListener;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.TickListener;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, 
View.OnFocusChangeListener, ExpandableListView.OnChildClickListener, TickListener , PieChartListener, LoadMoreListener, MapReadyListener, FeedRefreshListener{
    public TextView titleView;
    public LinearLayout actionsLayout;
    public MessageItem feed;
    private FeedListAdapter2 adapter;
    private final ArrayList<Integer> pendingIds;
    private String feedType, lastFeedId;
    public boolean fromReadOnlyView;
    boolean fromDraft;
    private int pendingAction;
    boolean isLikeMode;
    private boolean canShowBanner;
    String pendingFeedId=null;
    Message2 selectedComment; 
    
    String feedId2;
    String rsvpStatus;
    private Dialog commentDialog;
    Dialog deleteDialog;
    private Dialog popupDialog;
    WeakReference<FeedDetailsView> activityRef;
    MentionMultiAutoCompleteTextView commentInput;
    public static int[] colorPalette;
    
    PieChartView pieChart;
    public RelativeLayout relativeContainer ;
    private boolean forceReload = true;
    
    private com.ms.engage.widget.ToolbarManager toolbarManager;
    
    @Override
    public void onClick(final View v) {
        if(v.getId() == ViewIds2.dialogOkButton) {
            if(v.getTag() instanceof String && ((String)v.getTag()).equalsIgnoreCase("QuestionComment")){
                postComment(1);

            }else if(v.getTag() instanceof String && ((String)v.getTag()).equalsIgnoreCase("TAG_DELETE")){
            	DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deletingMessage),true, "1");
                try{
                	FeedManager fm = FeedManager.getInstance();
         		   	fm.setFeedHidden(feed.itemId, true);
                }catch(Exception localException){}
                RequestUtility.deleteFeed(feed, activityRef.get());
            }else{
            	Message2 message = (Message2) v.getTag();
            	DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deletingMessage),true, "1");
            	
                forceReload = false;
                RequestUtility.deleteComment(message, activityRef.get(), feed.name);
            }
            if(deleteDialog != null){
            	deleteDialog.dismiss();
            }
            return;
        }
        
        if(v.getId() == ViewIds2.dialogCancelButton) {
            if(v.getTag() instanceof String && ((String)v.getTag()).equalsIgnoreCase("QuestionComment")){
                postComment(0);
            }
            if(deleteDialog != null){
            	deleteDialog.dismiss();
            }
            return;
        }
        
        if((v.getId() == ViewIds2.linkPreview) || (v.getId() == ViewIds2.linkPreviewTitle)) {
            if(activityRef == null || activityRef.get()==null)
                return;
            String linkUrl = feed.mobileUrl != null && feed.mobileUrl.length() > 0 && feed.mobileUrl.contains("https://") ? feed.mobileUrl : "https://"+feed.mobileUrl;
            if(feed.viewType.equals("TR")){
                StringBuilder mobileUrl = new StringBuilder();
                if(feed.folderName != null && !feed.folderName.isEmpty())
                    linkUrl = feed.folderName;
                mobileUrl.append(linkUrl).append(linkUrl.contains("?") ? "&" : "?").append(Utility.getSessionCookie());
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(mobileUrl.toString()));
                isNavigating  = true;
                startActivity(intent);
                
            }else if(feed.viewType.equals("I")) {
                if(canShowBanner) {
                    Intent showfeedDetail = new Intent(activityRef.get(),IdeaDetailView.class);
                    showfeedDetail.putExtra("id",feed.name);
                    isNavigating  = true;
                    startActivity(showfeedDetail);
                    overridePendingTransition(AttrIds.enterAnimation, 0);
                } else{
                    openWebView();
                }
            }else if(feed.viewType.equals("S")){
                if(canShowBanner) {
                    if(feed.mobileUrl == null)
                        linkUrl = feed.linkUrl;
                    Intent showfeedDetail = new Intent(activityRef.get(),IdeaCampaignDetailActivity.class);
                    showfeedDetail.putExtra("id",linkUrl.substring(linkUrl.lastIndexOf("/")+1,linkUrl.length()));
                    isNavigating  = true;
                    
                    startActivity(showfeedDetail);
                    overridePendingTransition(AttrIds.enterAnimation, 0);
                } else{
                    openWebView();
                }
            }else if (feed.viewType.equals("T")) {
                openTaskLink();
            }else{
                if(!feed.flagged && feed.generated){
                    if(Utility.isNetworkConnected2(activityRef.get())){
                        RequestUtility.acknowledgePost(activityRef.get(), linkUrl.substring(linkUrl.lastIndexOf("/")+1,linkUrl.length()), Engage.currentUserId);
                        findViewById(ViewIds2.linkPreview).setOnClickListener(null);
                        if (toolbarManager!=null) {
                            toolbarManager.showProgress();
                        }
                    }
                }else{
                    Intent i = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
                    if(feed.mobileUrl == null)
                        linkUrl = feed.linkUrl;
                    i.putExtra("url",linkUrl);
                    i.putExtra("feed_id", feed.name);
                    i.putExtra("id",linkUrl.substring(linkUrl.lastIndexOf("/")+1,linkUrl.length()));
                    i.putExtra("projectID", feed.channelId);
                    i.putExtra("post_type", feed.viewType);
                    String head = feed.reactionCode == null ? "" : feed.reactionCode;
                    i.putExtra("headertitle", head);
                    i.putExtra("showHeaderBar", true);
                    isNavigating  = true;
                    startActivity(i);
                    overridePendingTransition(AttrIds.enterAnimation, 0);
                }
            }
            
            return;
        }if(v.getId() == ViewIds2.webLinkView) {
            Intent i = new Intent(activityRef.get(), BaseWebView.class);
            i.putExtra("url",feed.linkUrl);
            String head = feed.reactionCode == null ? "" : feed.reactionCode;
            i.putExtra("headertitle", head);
            i.putExtra("showHeaderBar", true);
            isNavigating  = true;
            startActivity(i);
            overridePendingTransition(AttrIds.enterAnimation, 0);
            return;
        }
        if(v.getId() == ViewIds2.linkLayout) {
            TextView tv = (TextView)v.findViewById(ViewIds2.linkText);
            URLSpan[] spans = tv.getUrls();
            
            if(spans.length>0) {
                collectLinks(spans);
                openLinks();
            }
        }else if(v.getId() == ViewIds2.attachmentView) {
            showAttachments(feed.itemId,-1L,false);
        }else if(v.getId() == ViewIds2.shareButton) { /** Share */
            int shareMode = Utility.getViewTagInt(v);
            if(shareMode == StringIds.share){ //Share to screen
                Intent i = new Intent(activityRef.get(), ShareScreen.class);
                i.putExtra("shareValue",207);
                i.putExtra("feedId", feedId2);
                isNavigating  = true;
                
                startActivity(i);
            }
        }else if((v.getId() == ViewIds2.likeCount) || (v.getId() == ViewIds2.likeCountText)) { /** Like */
            ChatDataManager.contactsVector.clear();
            ChatDataManager.contactsByLetter.clear();
            Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
            i.putExtra("feedId",feedId2);
            isNavigating  = true;
            startActivityForResult(i, 4);
        }else if(v.getId()==ViewIds2.visibilityView){ /** Edit Visibility list */
            showVisibilityDialog();
        }else if(v.getId()==ViewIds2.rsvpButton){//RSVP Dialog
            commentDialog = UiUtils.showRsvpDialog(activityRef.get(), activityRef.get(), feed);
            commentDialog.show();
        }else if(v.getId()==ViewIds2.addToCalendarButton){//Add event to device calendar
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", feed.expiryTime);
            intent.putExtra("eventLocation",feed.extraLabel);
            intent.putExtra("description",feed.displayName);
            intent.putExtra("beginTime", feed.expiryStart != null ? Long.parseLong(feed.expiryStart) : System.currentTimeMillis());
            intent.putExtra("endTime", feed.expiryDate != null ? Long.parseLong(feed.expiryDate) : System.currentTimeMillis());
            isNavigating  = true;
            startActivity(intent);
            
        }else if(v.getId()==ViewIds2.rsvpCancelButton){//Dismiss Dialog
            commentDialog.dismiss();
            
        }else if(v.getId()==ViewIds2.acknowledgeButton || v.getId()==ViewIds2.acknowledgeLayout){
            acknowledgeFeed();
            
        }else if(v.getId()==ViewIds2.reactionButton){
            if(feed.typeIndex!=4 && !feed.notified){
                if(feed.typeIndex!=3){
                    popupDialog = UiUtils.showReactionDialog(feed, v, pendingAction, 40, activityRef.get(), activityRef.get());
                    popupDialog.show();
                }else if(!feed.isEdited){
                    pendingFeedId = feed.name;
                    String action = "ALL";
                    publishFeed(feed, action);
                    updateStatusIcons(feed.viewType);
                }
            }else{
                if(feed.isEdited){
                    return;
                }
                pendingFeedId = feed.name;
                String action = "ALL";
                publishFeed(feed, action);
                updateStatusIcons(feed.viewType);
            }
            
        }else if (v.getId() == ViewIds2.postShareButton || v.getId() == ViewIds2.postShareIcon){
            if(fromDraft){
                Intent i = new Intent(activityRef.get(), ShareScreen.class);
                i.putExtra("feedId", feedId2);
                i.putExtra("data", UiUtils.toPlainMentionText(commentInput.getText()));
                i.putExtra("shareValue",224);
                isNavigating  = true;
                
                startActivityForResult(i,52);
                commentInput.setText("");
            }else{
                Intent i = new Intent(activityRef.get(), ShareScreen.class);
                i.putExtra("feedId", feedId2);
                i.putExtra("data", UiUtils.toPlainMentionText(commentInput.getText()));
                i.putExtra("shareValue",207);
                isNavigating  = true;
                
                startActivity(i);
                commentInput.setText("");
            }
            
        }else if((v.getId() == ViewIds2.commentButton)) { /** Comment */
            Utility.hideKeyboard(activityRef.get());
            if(feed.viewType != null && feed.viewType.equals("Q")) {
                deleteDialog = UiUtils.createTextDialogRes(activityRef.get(), activityRef.get(), StringIds.questionCommentTitle, StringIds.questionCommentMessage);
                deleteDialog.setCancelable(true);
                
                deleteDialog.findViewById(ViewIds2.dialogOkButton).setTag("QuestionComment");
                ((TextView) deleteDialog.findViewById(ViewIds2.dialogOkButton)).setText(StringIds.questionOptionPositive);
                
                deleteDialog.findViewById(ViewIds2.dialogCancelButton).setTag("QuestionComment");
                ((TextView) deleteDialog.findViewById(ViewIds2.dialogCancelButton)).setText(StringIds.questionOptionNegative);
                
                deleteDialog.show();
            }else {
                postComment(0); 
            }
        }else if((v.getId() == ViewIds2.backButton) || (v.getId() == ViewIds2.backIcon)) {
            isNavigating  = true;
            finish();
        }else if(v.getId() == ViewIds2.menuItem){
            int whichItem = Utility.getViewTagInt(v);
            if(whichItem == MenuItemIds.feature){
                if(!feed.isFeatured) {
                    rsvpStatus = "R";
                }
                else
                    rsvpStatus = "N";
                syncFeedSelection();
            }else if(whichItem == MenuItemIds.reload){
                loadFeedData();
            }else if(whichItem == MenuItemIds.share){
                shareFeedToScreen();
            }else if(whichItem == MenuItemIds.moveToTop){ /** Move to Top */
                moveFeedToTop();
            }else if(whichItem == MenuItemIds.more){
                if(feed != null){
                   showFeedMenu();
                }
            }
        }else if(v.getId() == ViewIds2.senderLayout && !fromReadOnlyView){
            String senderId = feed.senderId;
            if(feed.typeIndex != 18){
                Intent profileIntent = null;
                ChatDataManager.getInstance();
                ChatDataManager.prepareProfileData();
                if(senderId.equals(Engage.currentUserId)){
                    if(!Engage.disableProfileView)
                        profileIntent = new Intent(activityRef.get(), SelfProfileView.class);
                }else if(!Engage.disableProfileView){
                    profileIntent = new Intent(activityRef.get(), ColleagueProfileView.class);
                }
                if(profileIntent != null){
                    profileIntent.putExtra("FROM_LINK", false);
                    profileIntent.putExtra("felixId", senderId);
                    profileIntent.putExtra("following", "");
                    profileIntent.putExtra("currentTabNumber", 1);
                    isNavigating  = true;
                    startActivity(profileIntent);
                }
            }
        }else if(v.getId() == ViewIds2.reacknowledgeButton){
            acknowledgeFeedAgain();
        }else if(v.getId()==ViewIds2.voteButton){ /** Vote */
            if(Utility.isNetworkConnected2(activityRef.get()))
                submitPollOption();
        }else if(v.getId()==ViewIds2.reachMessagesButton) {/** Reach Messages */
            if(Utility.isNetworkConnected2(activityRef.get())) {
                AlertDialog.Builder db = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.dialogTheme);
                db.setCancelable(true);
                
                db.setTitle(getString(StringIds.reachDialogTitle));
                db.setMessage(getString(StringIds.reachDialogMessage));
                db.setPositiveButton(getString(StringIds.reachDialogPositive), new DismissAndRefreshListener(this));
                db.setNegativeButton(getString(StringIds.reachDialogNegative), new ClearCheckDismissListener(this));
                db.show();
            }
        }else if(v.getId() == ViewIds2.confirmActionButton){
            String message = (String) v.getTag();
            if(Utility.isNetworkConnected2(activityRef.get())) {
                if(message.equals(getString(StringIds.primaryAction))) {
                    showConfirmDialog(getString(StringIds.primaryAction),getString(StringIds.primaryActionMessage),message);
                }else {
                    showConfirmDialog(getString(StringIds.secondaryAction),getString(StringIds.secondaryActionMessage),message);
                }
            }
        }
        /********************** Reaction **************************/
        else if(v.getId()==ViewIds2.likeReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Like");
            } else
                showLikeMembers(feedId2,"Like");
        }else if (v.getId()==ViewIds2.superLikeReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"SuperLike");
            } else
                showLikeMembers(feedId2,"SuperLike");
        }else if (v.getId()==ViewIds2.hahaReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Haha");
            } else
                showLikeMembers(feedId2,"Haha");
        }else if (v.getId()==ViewIds2.yayReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Yay");
            } else
                showLikeMembers(feedId2,"Yay");
        }else if (v.getId()==ViewIds2.wowReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Wow");
            } else
                showLikeMembers(feedId2,"Wow");
        }else if (v.getId()==ViewIds2.sadReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Sad");
            } else
                showLikeMembers(feedId2,"Sad");
        }else if(v.getId()==ViewIds2.likeReaction){
            applyReaction(v,"Like");
        }else if(v.getId()==ViewIds2.superLikeReaction){
            applyReaction(v,"SuperLike");
        }else if(v.getId()==ViewIds2.hahaReaction){
            applyReaction(v,"Haha");
        }else if(v.getId()==ViewIds2.yayReaction){
            applyReaction(v,"Yay");
        }else if(v.getId()==ViewIds2.wowReaction){
            applyReaction(v,"Wow");
        }else if(v.getId()==ViewIds2.sadReaction){
            applyReaction(v,"Sad");
        }/******************************************************************/
        else if (v.getId()==ViewIds2.allReactionsView){
            showAllReactions();
        }else if (v.getId()==ViewIds2.campaignLink){
            String id = (String) v.getTag();
            Intent i = new Intent(activityRef.get(), IdeaCampaignDetailActivity.class);
            i.putExtra("id",id);
            isNavigating  = true;
            
            startActivity(i);
            overridePendingTransition(AttrIds.enterAnimation, 0);
            
        }else if(v.getId()==ViewIds2.rsvpSubmitButton){
            if(commentDialog != null) {
                commentDialog.dismiss();
                RadioGroup leave_rgroup = (RadioGroup)commentDialog.findViewById(ViewIds2.rsvpRadioGroup);
                if(leave_rgroup.getCheckedRadioButtonId() == ViewIds2.rsvpAccept) { /** Accepted */
                    setRsvpStatus(0);
                }else if(leave_rgroup.getCheckedRadioButtonId() == ViewIds2.rsvpMaybe) { /**Maybe */
                    setRsvpStatus(1);
                }else if(leave_rgroup.getCheckedRadioButtonId() == ViewIds2.rsvpDecline) { /** Rejected */
                    setRsvpStatus(2);
                }
            }
        }
    }
    
    final void moveFeedToTop() {
        boolean isOpenFromProjectOrChannel = FeedManager.getFeedMap().containsKey(feedId2);
        
        if(isOpenFromProjectOrChannel && fromDraft){
            if(feed != null)
                feed.markedNew = true;
            RequestUtility.markFeedNew(feedId2,activityRef.get(), activityRef.get());
            FeedManager.sectionFeeds.add(0, feed);
            populateNotificationList();
        }
    }
    private void applyReaction(View v,String type) {
        HashMap<String,Object> map = (HashMap<String,Object>) v.getTag();
        MessageItem reactedFeed = (MessageItem) map.get("feed");
        String action = (String) map.get("type");
        Message2 comment = (Message2) map.get("comment");
        popupDialog.dismiss();
        if(action.equalsIgnoreCase("do")) {
            if(reactedFeed!=null)
                publishFeed(reactedFeed, type);
            else
                RequestUtility.reactToComment(comment, activityRef.get(), type);
        }else if(action.equalsIgnoreCase("undo")) {
            if(reactedFeed!=null)
                RequestUtility.unlikeFeed(reactedFeed, activityRef.get(), type);
            else
                RequestUtility.unlikeComment(comment, activityRef.get(),type);
        }
        if(reactedFeed!=null)
            updateStatusIcons(reactedFeed.viewType);
        else {
            if(adapter!=null){
                cancelPendingLoad();
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    private void showLikeMembers(final String feedId, final String type) {
        /** Clearing old data held in ChatDataManager */
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
        i.putExtra("feedId",feedId);
        i.putExtra("type",type);
        i.putExtra("from", 1);
        isNavigating  = true;
        
        startActivityForResult(i, 4);
    }
    
    private void showCommentLikeMembers(final String commentId, final String type) {
        /** Clearing old data held in ChatDataManager */
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
        i.putExtra("feedId",feedId2);
        i.putExtra("commentId",commentId);
        i.putExtra("type",type);
        i.putExtra("from", 1);
        isNavigating  = true;
        
        startActivityForResult(i, 4);
    }
    
    private void shareFeed(){
        Intent i = new Intent(activityRef.get(), ShareScreen.class);
        i.putExtra("feedId", feedId2);
        i.putExtra("data", UiUtils.toPlainMentionText(commentInput.getText()));
        i.putExtra("shareValue", 224);
        isNavigating  = true;
        
        startActivityForResult(i, 52);
        commentInput.setText("");
    }
    
    final void showAllReactions() {
        Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
        i.putExtra("feedId", feedId2);
        i.putExtra("isDirectMessage", fromDraft);
        i.putExtra("isReadOnlyView", fromReadOnlyView);
        isNavigating  = true;
        
        startActivityForResult(i, 4);
    }
    
    final void shareComment() {
        Intent i = new Intent(activityRef.get(), ShareScreen.class);
        i.putExtra("shareValue",207);
        i.putExtra("feedId", feedId2);
        i.putExtra("commentId", selectedComment.name);
        i.putExtra("data", "");
        isNavigating  = true;
        
        startActivity(i);
    }
    
    private void showConfirmDialog(String title,String message,final String choice) {
        Dialog dia = UiUtils.createTextDialog(activityRef.get(), activityRef.get(), title,message);
        dia.setCancelable(true);
        
        dia.setTitle(title);
        
        dia.findViewById(ViewIds2.dialogOkButton).setOnClickListener(new ConfirmChoiceClickListener(this, dia, choice));
        
        dia.findViewById(ViewIds2.dialogCancelButton).setOnClickListener(new DialogDismissClickListener(this, dia));
        
        dia.show();
    }
    private void showQuestionDialog() {
        deleteDialog = UiUtils.createTextDialogRes(activityRef.get(), activityRef.get(), StringIds.questionCommentTitle, StringIds.questionCommentMessage);
        deleteDialog.setCancelable(true);
        
        deleteDialog.findViewById(ViewIds2.dialogOkButton).setTag("QuestionComment");
        ((TextView) deleteDialog.findViewById(ViewIds2.dialogOkButton)).setText(StringIds.questionOptionPositive);
        
        deleteDialog.findViewById(ViewIds2.dialogCancelButton).setTag("QuestionComment");
        ((TextView) deleteDialog.findViewById(ViewIds2.dialogCancelButton)).setText(StringIds.questionOptionNegative);
        
        deleteDialog.show();
    }
}
