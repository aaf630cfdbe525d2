/*
 * Holds the views of a list-style chat row. They are resolved once from ViewIds2 ids in the
 * constructor and kept in package-private fields that ChatMessageAdapter2 binds directly. The
 * holder stores the adapter and root view alongside the lookups and does no binding itself.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.CustomImageView;

public final class ListItemHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter passed at construction; it is final, so a holder stays tied to the adapter that
     * made it.
     */
    final ChatMessageAdapter2 owner;
    View rootView;
    LinearLayout actionRow;
    LinearLayout menuRow;
    ImageView badgeView;
    TextView captionView;
    LinearLayout headerRow;
    CheckBox selectCheckBox;
    LinearLayout leftRow;
    ProgressBar loadingBar;
    TextView timeView;
    SimpleDraweeView avatarView;
    TextView statusView;
    CustomImageView thumbnailView;
    LinearLayout bottomRow;
    LinearLayout contentRow;
    LinearLayout rightRow;
    LinearLayout mediaRow;
    ImageView iconView;
    View divider;
    TextView dateView;
    TextView titleView;
    CardView cardView;

    /**
     * Expects the layout inflated for list rows. A missing id leaves its field null, and a widget
     * of another class makes the cast throw ClassCastException here.
     */
    public ListItemHolder(ChatMessageAdapter2 adapter, View itemView) {
        super(itemView);
        owner = adapter;
        rootView = itemView;
        titleView = (TextView) itemView.findViewById(ViewIds2.listTitle);
        dateView = (TextView) itemView.findViewById(ViewIds2.listDate);
        timeView = (TextView) itemView.findViewById(ViewIds2.listTime);
        statusView = (TextView) itemView.findViewById(ViewIds2.listStatus);
        headerRow = (LinearLayout) itemView.findViewById(ViewIds2.listHeaderRow);
        contentRow = (LinearLayout) itemView.findViewById(ViewIds2.listContentRow);
        // Looked up without a cast, so the divider may be any View subclass.
        divider = itemView.findViewById(ViewIds2.listDivider);
        thumbnailView = (CustomImageView) itemView.findViewById(ViewIds2.listThumbnail);
        menuRow = (LinearLayout) itemView.findViewById(ViewIds2.listMenuRow);
        iconView = (ImageView) itemView.findViewById(ViewIds2.listIcon);
        leftRow = (LinearLayout) itemView.findViewById(ViewIds2.listLeftRow);
        rightRow = (LinearLayout) itemView.findViewById(ViewIds2.listRightRow);
        avatarView = (SimpleDraweeView) itemView.findViewById(ViewIds2.listAvatar);
        captionView = (TextView) itemView.findViewById(ViewIds2.listCaption);
        selectCheckBox = (CheckBox) itemView.findViewById(ViewIds2.listSelect);
        cardView = (CardView) itemView.findViewById(ViewIds2.listCard);
        badgeView = (ImageView) itemView.findViewById(ViewIds2.listBadge);
        mediaRow = (LinearLayout) itemView.findViewById(ViewIds2.listMediaRow);
        actionRow = (LinearLayout) itemView.findViewById(ViewIds2.listActionRow);
        bottomRow = (LinearLayout) itemView.findViewById(ViewIds2.listBottomRow);
        // loadingBar keeps whatever visibility the layout gives it; nothing here changes it.
        loadingBar = (ProgressBar) itemView.findViewById(ViewIds2.listProgress);
    }
}
