/*
 * Routes taps in the FeedDetailsView popup list to actions on that view, reading the chosen action
 * from each row's Integer tag. The constructor decides which menu is handled. A listener built
 * with a Message2 treats the list as that comment's action dialog. Otherwise the view's fromDraft
 * flag picks the draft menu or the regular feed menu. Each matched action first dismisses the open
 * dialog or popup, then calls into the view, which holds all the state these actions change.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ViewIds2;
import com.ms.engage.StringIds;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import unnamed.ActivityContext;
import unnamed.Message2;
import unnamed.MessageItem;

final class FeedDetailsItemClickListener implements AdapterView.OnItemClickListener {
    FeedDetailsItemClickListener(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
        this.feed = null;
    }

    FeedDetailsItemClickListener(FeedDetailsView feedDetailsView, Message2 document) {
        this.view = feedDetailsView;
        this.feed = null;
        this.feed = document;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
        // Taps on any list other than the popup list are ignored.
        if (parent.getId() == ViewIds2.popupList) {
            // A comment is selected: handle the comment actions
            if (this.feed != null) {
                // Every row must carry an Integer tag, since it is unboxed here without a check.
                int tag = (Integer) view1.getTag();
                // The comment id is copied to the view before the network check, so it is set even
                // when offline.
                this.view.commentId = this.feed.commentId;
                // With no network, the dialog is only closed and no action runs.
                if (Utility.isNetworkConnected2((Context) this.view.activityRef.get())) {
                    if (tag == StringIds.dislike) {
                        this.view.actionDialog.dismiss();
                        // Dislike changes the local comment first (marked selected, subType up by
                        // one), then sends the request, then redraws the comment list from the
                        // view's feed.
                        this.feed.isSelected = true;
                        this.feed.subType++;
                        RequestUtility.dislikeComment((ActivityContext) this.view.activityRef.get(),
                                this.feed.commentId, this.feed);
                        this.view.showComments(this.view.feed.comments);
                    } else if (tag == StringIds.like) {
                        this.view.actionDialog.dismiss();
                        // Like, delete and remove act on the view's selectedComment, while item
                        // options, delete confirmation and discard act on this listener's feed.
                        this.view.likeComment(this.view.selectedComment);
                    } else if (tag == StringIds.deleteComment) {
                        this.view.actionDialog.dismiss();
                        this.view.showDeleteCommentDialog(this.view.selectedComment);
                    } else if (tag == StringIds.removeReply) {
                        this.view.actionDialog.dismiss();
                        this.view.showRemoveCommentDialog(this.view.selectedComment);
                    } else if (tag == StringIds.itemOptions) {
                        this.view.actionDialog.dismiss();
                        this.view.showItemOptions(this.feed);
                    } else if (tag == StringIds.delete) {
                        this.view.actionDialog.dismiss();
                        this.view.confirmDelete(this.feed);
                    } else if (tag == StringIds.discard) {
                        this.view.actionDialog.dismiss();
                        this.view.deleteComment(this.feed);
                    }
                } else {
                    this.view.actionDialog.dismiss();
                }
            } else if (this.view.fromDraft) {
                int tag = (Integer) view1.getTag();
                if (tag == StringIds.shareDraft) {
                    this.view.popupWindow3.dismiss();
                    this.view.shareFeed();
                } else if (tag == StringIds.toggleRead || tag == StringIds.filterUnread) {
                    this.view.popupWindow3.dismiss();
                    if (!this.view.feed.isFeatured) {
                        // The code depends on isFeatured: a feed that is not featured gives "R"
                        // and a featured one gives "N". These are the same letters
                        // FeedsListSortItemClickListener uses for read and unread, and
                        // syncFeedSelection then applies the code.
                        this.view.commentText = "R";
                    } else {
                        this.view.commentText = "N";
                    }
                    FeedDetailsView detailsView = this.view;
                    detailsView.syncFeedSelection();
                } else if (tag == StringIds.moveToTop) {
                    this.view.popupWindow3.dismiss();
                    this.view.moveFeedToTop();
                } else if (tag == StringIds.shareToScreen) {
                    this.view.popupWindow3.dismiss();
                    this.view.shareFeedToScreen();
                } else if (tag == StringIds.reactions) {
                    this.view.popupWindow3.dismiss();
                    this.view.showAllReactions();
                } else if (tag == StringIds.share) {
                    this.view.popupWindow3.dismiss();
                    this.view.showVisibilityDialog();
                } else if (tag == StringIds.attachments) {
                    this.view.popupWindow3.dismiss();
                    this.view.showAttachments(this.view.feed.itemId, -1L, false);
                } else if (tag == StringIds.feedToggleOn) {
                    this.view.popupWindow3.dismiss();
                    // The on and off choices share one update method; only the flag written just
                    // before it differs.
                    this.view.feedToggle = true;
                    this.view.applyFeedToggle();
                } else if (tag == StringIds.feedToggleOff) {
                    this.view.popupWindow3.dismiss();
                    this.view.feedToggle = false;
                    this.view.applyFeedToggle();
                } else if (tag == StringIds.likeModeOn) {
                    this.view.popupWindow3.dismiss();
                    this.view.isLikeMode = true;
                    this.view.updateStatusBanner();
                } else if (tag == StringIds.likeModeOff) {
                    this.view.popupWindow3.dismiss();
                    this.view.isLikeMode = false;
                    this.view.updateStatusBanner();
                }
                else if (tag == StringIds.draftDetails) {
                    this.view.popupWindow3.dismiss();
                    this.view.showDraftDetails();
                }
            } else {
                int tag = (Integer) view1.getTag();
                if (tag == StringIds.shareFeed) {
                    this.view.popupWindow3.dismiss();
                    this.view.shareFeed();
                } else if (tag == StringIds.createTask) {
                    this.view.popupWindow3.dismiss();
                    // When Engage.featureRestricted is set, a short toast is shown instead of
                    // creating a task.
                    if (!Engage.featureRestricted) {
                        FeedDetailsView.createTaskFromFeed(this.view);
                    } else {
                        Toast.makeText((Context) this.view.activityRef.get(),
                                this.view.getString(StringIds.featureUnavailable), Toast.LENGTH_SHORT).show();
                    }
                } else if (tag == StringIds.openLink) {
                    this.view.popupWindow3.dismiss();
                    this.view.openTaskLink();
                } else if (tag == StringIds.sendToAll) {
                    this.view.popupWindow3.dismiss();
                    // Send to all runs only for a feed not marked edited. The feed id is stored in
                    // pendingFeedId before publishing with the "ALL" target and turning on the
                    // loading state.
                    if (!this.view.feed.isEdited) {
                        this.view.pendingFeedId = this.view.feed.feedId;
                        this.view.publishFeed(this.view.feed, "ALL");
                        this.view.setLoading(true);
                    }
                } else if (tag == StringIds.toggleRead || tag == StringIds.changeState) {
                    this.view.popupWindow3.dismiss();
                    this.view.changeFeedState();
                } else if (tag == StringIds.moveToTop) {
                    this.view.popupWindow3.dismiss();
                    this.view.moveFeedToTop();
                } else if (tag == StringIds.cancel) {
                    // Cancel only closes the popup.
                    this.view.popupWindow3.dismiss();
                } else if (tag == StringIds.feedSettings) {
                    this.view.popupWindow3.dismiss();
                    this.view.showOptionsMenu();
                } else if (tag == StringIds.attachments) {
                    this.view.popupWindow3.dismiss();
                    this.view.showAttachments(this.view.feed.itemId, -1L, false);
                } else if (tag == StringIds.share) {
                    this.view.popupWindow3.dismiss();
                    this.view.showVisibilityDialog();
                } else if (tag == StringIds.editName) {
                    this.view.popupWindow3.dismiss();
                    Context context = (Context) this.view.activityRef.get();
                    MessageItem selected = this.view.feed;
                    // The rename dialog gets the literal "1" and the feed's itemId, while the feed
                    // list passes "3" in the same call.
                    UiUtils.showEditNameDialog(context, "1",
                            this.view.feed.itemId, (ActivityContext) this.view.activityRef.get());
                }
            }

        }
    }

    /**
     * The comment this listener acts on. It is null for the one-argument constructor, which
     * selects the draft or regular menus.
     */
    Message2 feed;

    final FeedDetailsView view;
}
