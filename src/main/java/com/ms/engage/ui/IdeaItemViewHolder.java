/*
 * Holds the views of one idea row, found once by id in the row layout so binding code can set them
 * without repeated lookups. The constructor puts every row in its primary form: the primary layout
 * is shown, while the secondary layout and the body, tag and footer texts are hidden and stay so
 * unless something later changes them. Taps on the idea container go to the SectionAdapter's
 * itemClickListener, so the row's click handling is shared across the adapter.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;

final class IdeaItemViewHolder extends RecyclerView.ViewHolder {
    View container;
    TextView titleView;
    TextView subtitleView;
    TextView statusView;
    TextView authorView;
    TextView dateView;
    TextView commentCountView;
    TextView likeCountView;
    ImageView yesVoteButton;
    ImageView noVoteButton;
    TextView ideaCountView;
    SimpleDraweeView profileImageView;
    TextView ideaBodyView;
    TextView ideaTagView;
    TextView ideaFooterView;

    final SectionAdapter adapter;

    public IdeaItemViewHolder(SectionAdapter sectionAdapter, View view) {
        super(view);
        this.adapter = sectionAdapter;
        titleView = view.findViewById(R.id.idea_title);
        container = view.findViewById(R.id.idea_container);
        subtitleView = view.findViewById(R.id.idea_subtitle);
        authorView = view.findViewById(R.id.idea_author);
        dateView = view.findViewById(R.id.idea_date);
        commentCountView = view.findViewById(R.id.idea_comment_count);
        likeCountView = view.findViewById(R.id.idea_like_count);
        yesVoteButton = view.findViewById(R.id.yes_vote_button);
        noVoteButton = view.findViewById(R.id.no_vote_button);
        ideaBodyView = view.findViewById(R.id.idea_body);
        ideaTagView = view.findViewById(R.id.idea_tag);
        ideaFooterView = view.findViewById(R.id.idea_footer);
        ideaCountView = view.findViewById(R.id.idea_count);
        profileImageView = view.findViewById(R.id.profile_image);
        statusView = view.findViewById(R.id.idea_status);
        // These calls need idea_body, idea_tag, idea_footer, idea_container, idea_primary_layout
        // and idea_secondary_layout in the inflated layout; a missing id makes the constructor
        // throw.
        ideaBodyView.setVisibility(View.GONE);
        ideaTagView.setVisibility(View.GONE);
        ideaFooterView.setVisibility(View.GONE);
        container.setOnClickListener(sectionAdapter.itemClickListener);
        view.findViewById(R.id.idea_primary_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.idea_secondary_layout).setVisibility(View.GONE);
    }
}
