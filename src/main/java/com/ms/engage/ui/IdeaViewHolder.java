/*
 * Holds the view references of one idea card, looked up once from the idea_list_item layout so
 * that IdeaListAdapter's binding can set them directly.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;

final class IdeaViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView dateView;
    TextView descriptionView;
    TextView categoryView;
    TextView likesCount;
    TextView tagView;
    TextView commentsCount;
    TextView ownerView;
    TextView tagline;
    SimpleDraweeView thumbnail;
    View container;
    ImageView upvoteButton;
    ImageView bookmarkButton;
    TextView bodyView;
    TextView noteView;
    final IdeaListAdapter adapter;

    public IdeaViewHolder(IdeaListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Every id must exist in the inflated layout; container and lytCreateTeam are used right
        // away and would throw if absent.
        titleView = view.findViewById(R.id.idea_title);
        container = view.findViewById(R.id.container);
        categoryView = view.findViewById(R.id.txtCategory);
        dateView = view.findViewById(R.id.idea_timestamp);
        descriptionView = view.findViewById(R.id.idea_description);
        tagline = view.findViewById(R.id.txtTagline);
        likesCount = view.findViewById(R.id.txtlikesCount);
        commentsCount = view.findViewById(R.id.txtCommentsCount);
        ownerView = view.findViewById(R.id.txtOwner);
        bodyView = view.findViewById(R.id.txtCardMessage);
        upvoteButton = view.findViewById(R.id.btnUpVote);
        bookmarkButton = view.findViewById(R.id.btnBookmark);
        tagView = view.findViewById(R.id.link_tag);
        thumbnail = view.findViewById(R.id.imgUser);
        noteView = view.findViewById(R.id.txtNote);
        View layoutCreateTeam = view.findViewById(R.id.lytCreateTeam);

        // The container's click goes to the adapter's shared listener for the holder's lifetime;
        // binding only changes the container's tag, which holds the current item.
        container.setOnClickListener(adapter.clickListener);

        // The create-team section is made visible on every card, whatever its layout default.
        layoutCreateTeam.setVisibility(View.VISIBLE);
    }
}
