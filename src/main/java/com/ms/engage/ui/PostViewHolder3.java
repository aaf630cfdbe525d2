/*
 * Holds the child views of one post row for PostAdapter. The constructor looks each one up once by
 * id from the inflated row. PostAdapter.onBindViewHolder then writes each post's data into these
 * fields, so a recycled row is rebound without searching the view tree again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.DontPressWithParentTextView;

final class PostViewHolder3 extends RecyclerView.ViewHolder
{

    public PostViewHolder3(PostAdapter postadapter, View view)
    {
        super(view);
        owner = postadapter;
        // PostAdapter only shows or hides these, depending on the post's two top and two bottom
        // flags.
        flagTopView = view.findViewById(ViewIds2.top_flag);
        flagBottomView = view.findViewById(ViewIds2.bottom_flag);
        titleView = (TextView)view.findViewById(ViewIds2.post_title);
        timeView = (TextView)view.findViewById(ViewIds2.post_time);
        nameView = (TextView)view.findViewById(ViewIds2.post_author);
        bodyView = (TextView)view.findViewById(ViewIds2.post_body);
        // linkImage is resized on every bind, either from dimensions in the image URL or to the
        // fixed placeholder box.
        linkImage = (SimpleDraweeView)view.findViewById(ViewIds2.link_image);
        avatarImage = (SimpleDraweeView)view.findViewById(ViewIds2.avatar_image);
        actionRow = (LinearLayout)view.findViewById(ViewIds2.action_row);
        footerLayout = (RelativeLayout)view.findViewById(ViewIds2.footer_layout);
        // The like button and the stat layouts share the adapter's action listener and carry the
        // bound post as their tag.
        likeButton = (DontPressWithParentTextView)view.findViewById(ViewIds2.like_button);
        // The six stat pairs hold, in order, view, like, comment, share, read and unread counts; a
        // pair whose count is zero or less is hidden.
        stat1Layout = (LinearLayout)view.findViewById(ViewIds2.stat1_layout);
        stat1Text = (TextView)view.findViewById(ViewIds2.stat1_text);
        stat2Layout = (LinearLayout)view.findViewById(ViewIds2.stat2_layout);
        stat2Text = (TextView)view.findViewById(ViewIds2.stat2_text);
        stat3Layout = (LinearLayout)view.findViewById(ViewIds2.stat3_layout);
        stat3Text = (TextView)view.findViewById(ViewIds2.stat3_text);
        stat4Layout = (LinearLayout)view.findViewById(ViewIds2.stat4_layout);
        stat4Text = (TextView)view.findViewById(ViewIds2.stat4_text);
        stat5Layout = (LinearLayout)view.findViewById(ViewIds2.stat5_layout);
        stat5Text = (TextView)view.findViewById(ViewIds2.stat5_text);
        stat6Layout = (LinearLayout)view.findViewById(ViewIds2.stat6_layout);
        stat6Text = (TextView)view.findViewById(ViewIds2.stat6_text);
        // wikiRow opens the wiki user list for the post, and wikiCountText shows the post's reply
        // count.
        wikiRow = view.findViewById(ViewIds2.wiki_row);
        wikiCountText = (TextView)view.findViewById(ViewIds2.wiki_count_text);
    }

    final PostAdapter owner;
    View flagTopView;
    View flagBottomView;
    TextView titleView;
    TextView timeView;
    TextView nameView;
    TextView bodyView;
    SimpleDraweeView avatarImage;
    SimpleDraweeView linkImage;
    RelativeLayout footerLayout;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    LinearLayout actionRow;
    DontPressWithParentTextView likeButton;
    LinearLayout stat1Layout;
    TextView stat1Text;
    LinearLayout stat2Layout;
    TextView stat2Text;
    LinearLayout stat3Layout;
    TextView stat3Text;
    LinearLayout stat4Layout;
    TextView stat4Text;
    LinearLayout stat5Layout;
    TextView stat5Text;
    LinearLayout stat6Layout;
    TextView stat6Text;
    View wikiRow;
    TextView wikiCountText;
}
