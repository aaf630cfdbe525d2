/*
 * Holds the child views of one comment row for FeedListAdapter2, looking each one up once by id in
 * the constructor so binding code can reuse the references instead of searching the layout again.
 * Every field is set from findViewById, which returns null when the layout has no view with that
 * id, so code binding a layout that leaves out a section has to check the field first. Most fields
 * are package-private so adapter code in com.ms.engage.ui can write to the widgets directly.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import unnamed.ParentItemHolder;

public final class CommentViewHolder extends ParentItemHolder {

    /**
     * Adapter that built this holder; final, so a holder stays tied to one adapter for its whole
     * life.
     */
    final FeedListAdapter2 owner;
    /**
     * These explicit null starts have no lasting effect, because the constructor overwrites each
     * of them with its lookup result.
     */
    TextView titleView = null;
    TextView subtitleView = null;
    TextView timeView = null;
    LinearLayout likesContainer = null;
    LinearLayout commentContainer = null;
    LinearLayout replyContainer = null;
    TextView likeCountView = null;
    TextView replyCountView = null;
    ImageView avatarView = null;
    TextView dateView;
    LinearLayout attachmentContainer;
    TextView nameView;
    TextView countOneView;
    TextView countTwoView;
    TextView statusView;
    LinearLayout actionContainerOne;
    LinearLayout actionContainerTwo;
    private ImageView iconView;
    private LinearLayout footerContainer;
    RelativeLayout headerLayout;
    LinearLayout attachmentsContainer;
    TextView sideTextView;
    LinearLayout sideContainer;
    TextView sideLabel;
    LinearLayout infoContainer;
    TextView infoText;
    LinearLayout extraContainer;
    TextView extraText;
    LinearLayout stateContainer;
    TextView stateText;
    LinearLayout moreContainer;
    TextView moreText;
    /**
     * Public, unlike the other fields, so code outside com.ms.engage.ui can reach the image view,
     * for example to attach an image controller.
     */
    public SimpleDraweeView photoView;
    View bottomView;
    View bottomDividerView;

    /**
     * The view must be the inflated comment row. The super call comes first, as Java requires, and
     * then each lookup is cast to its widget type, so an id that points at a different widget type
     * in the layout throws ClassCastException here instead of later during binding.
     */
    public CommentViewHolder(FeedListAdapter2 owner, View view) {
        super(view);
        this.owner = owner;

        // All ids come from com.ms.engage.ViewIds2; each cast below must match the widget type
        // that the layout declares for that id.
        titleView = (TextView) view.findViewById(com.ms.engage.ViewIds2.comment_title);
        subtitleView = (TextView) view.findViewById(com.ms.engage.ViewIds2.comment_subtitle);
        timeView = (TextView) view.findViewById(com.ms.engage.ViewIds2.comment_time);
        likesContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.likes_layout);
        commentContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.comment_layout);
        replyContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.reply_layout);
        likeCountView = (TextView) view.findViewById(com.ms.engage.ViewIds2.like_count);
        replyCountView = (TextView) view.findViewById(com.ms.engage.ViewIds2.reply_count);
        dateView = (TextView) view.findViewById(com.ms.engage.ViewIds2.comment_date);
        attachmentContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.attachment_layout);
        nameView = (TextView) view.findViewById(com.ms.engage.ViewIds2.name_text);
        countOneView = (TextView) view.findViewById(com.ms.engage.ViewIds2.count_one);
        countTwoView = (TextView) view.findViewById(com.ms.engage.ViewIds2.count_two);
        statusView = (TextView) view.findViewById(com.ms.engage.ViewIds2.status_text);
        actionContainerOne = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.action_layout_one);
        actionContainerTwo = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.action_layout_two);
        avatarView = (ImageView) view.findViewById(com.ms.engage.ViewIds2.avatar_image);
        iconView = (ImageView) view.findViewById(com.ms.engage.ViewIds2.icon_image);
        footerContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.footer_layout);
        headerLayout = (RelativeLayout) view.findViewById(com.ms.engage.ViewIds2.header_layout);
        attachmentsContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.attachments_layout);
        sideTextView = (TextView) view.findViewById(com.ms.engage.ViewIds2.side_text);
        sideContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.side_layout);
        sideLabel = (TextView) view.findViewById(com.ms.engage.ViewIds2.side_label);
        infoContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.info_layout);
        infoText = (TextView) view.findViewById(com.ms.engage.ViewIds2.info_text);
        extraContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.extra_layout);
        extraText = (TextView) view.findViewById(com.ms.engage.ViewIds2.extra_text);
        stateContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.state_layout);
        stateText = (TextView) view.findViewById(com.ms.engage.ViewIds2.state_text);
        moreContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.more_layout);
        moreText = (TextView) view.findViewById(com.ms.engage.ViewIds2.more_text);
        footerContainer = (LinearLayout) view.findViewById(com.ms.engage.ViewIds2.footer_layout);
        // These three lookups go through the inherited itemView field rather than the view
        // argument.
        photoView = (SimpleDraweeView) itemView.findViewById(com.ms.engage.ViewIds2.photo_view);
        bottomView = itemView.findViewById(com.ms.engage.ViewIds2.bottom_view);
        bottomDividerView = itemView.findViewById(com.ms.engage.ViewIds2.bottom_divider);
    }
}
