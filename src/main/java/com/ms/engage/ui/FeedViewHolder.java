/*
 * Looks up the avatar, title, selection frame and selected mark once, so each bind reuses the
 * references. bindItem tolerates a layout without an avatar, because it checks that view for null.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class FeedViewHolder extends ViewHolder {
   final BaseFeedAdapter adapter;
   SimpleDraweeView avatar;
   TextView title;
   View highlight;
   View selectedMark;

   public FeedViewHolder(BaseFeedAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.avatar = (SimpleDraweeView)view.findViewById(ViewIds2.feedAvatar);
      this.title = (TextView)view.findViewById(ViewIds2.feedTitle);
      this.highlight = view.findViewById(ViewIds2.selectionFrame);
      this.selectedMark = view.findViewById(ViewIds2.selectedMark);
   }
}
