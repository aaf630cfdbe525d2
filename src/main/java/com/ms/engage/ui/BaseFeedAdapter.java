/*
 * Shows the entries of ConversationCache2.singleUsers as a selectable filter list in a
 * RecyclerView. reload copies the cache into feeds, which backs getItemCount and binding.
 * onCreateViewHolder inflates a FeedViewHolder, and bindItem fills in its title, avatar and
 * selection styling. Selection is not kept in this adapter: it lives in the shared
 * ChatDataManager.selectedFeedIds collection. FeedItemClickListener2 toggles that collection on a
 * tap and then asks the adapter to rebind the row.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Conversation;
import unnamed.ConversationCache2;
import unnamed.PageItem;

final class BaseFeedAdapter extends Adapter {
   /**
    * Holds a snapshot of the cache. Later cache changes show only after reload, and reload itself
    * does not notify the RecyclerView.
    */
   ArrayList<PageItem> feeds = new ArrayList();
   BaseFeedListActivity activity;

   public void onBindViewHolder(ViewHolder holder, final int position) {
      this.bindItem((FeedViewHolder)holder, position);
   }

   /**
    * reload reads only the cache, so it can run before activity is assigned.
    */
   public BaseFeedAdapter(BaseFeedListActivity activity) {
      this.reload();
      this.activity = activity;
   }

   private FeedViewHolder createHolder(ViewGroup parent) {
      return new FeedViewHolder(this, LayoutInflater.from(this.activity).inflate(ResourceIds.feedFilterItem, parent, false));
   }

   /**
    * Every visual property set in the selected branch is reset in the else branch, because a
    * recycled holder may still carry styling from another row.
    */
   private void bindItem(FeedViewHolder holder, final int position) {
      final PageItem item = this.feeds.get(position);
      holder.title.setText(item.name);
      SimpleDraweeView avatarView = holder.avatar;
      if(avatarView != null && item != null) {
         avatarView.setVisibility(View.VISIBLE);
         // When the photo shape setting is 2, the avatar is rounded to a circle, but only if the
         // hierarchy already has rounding params. A color is also assigned once per item, because
         // it is stored on the item and reused on later binds.
         if(Utility.getPhotoShape(this.activity) == 2) {
            RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
            if(roundingParams != null) {
               roundingParams.setRoundAsCircle(true);
               avatarView.getHierarchy().setRoundingParams(roundingParams);
            }

            if(item.colorResId == 0) {
               item.colorResId = UiUtils.nextColorResId();
            }
         }

         // The placeholder from avatarForConversation stays visible whenever no image URI is
         // loaded.
         avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation((Context) this.activity, item));
         // Setting Uri.EMPTY clears any image left over from a recycled row, so only the
         // placeholder shows.
         if(!item.useDefaultImage) {
            String imageUrl = item.imageUrl;
            if(imageUrl != null) {
               // Only spaces are escaped before parsing. For example, "my pic.png" becomes
               // "my%20pic.png", and other characters pass through unchanged.
               avatarView.setImageURI(Uri.parse(imageUrl.replaceAll(" ", "%20")));
            } else {
               avatarView.setImageURI(Uri.EMPTY);
            }
         } else {
            avatarView.setImageURI(Uri.EMPTY);
         }
      }

      if(ChatDataManager.selectedFeedIds.contains(item.feedId)) {
         holder.title.setTextColor(ContextCompat.getColor(this.activity, ColorIds.selectedTitle));
         holder.title.setTypeface(Typeface.DEFAULT_BOLD);
         if(Utility.getPhotoShape(this.activity) == 2) {
            holder.highlight.setBackgroundResource(ViewIds.selectedCircle);
         } else {
            holder.highlight.setBackgroundResource(ViewIds.selectedSquare);
         }

         holder.selectedMark.setVisibility(View.VISIBLE);
      } else {
         holder.title.setTextColor(ContextCompat.getColor(this.activity, ColorIds.defaultTitle));
         holder.title.setTypeface(Typeface.DEFAULT);
         holder.highlight.setBackgroundResource(0);
         holder.selectedMark.setVisibility(View.GONE);
      }

      // A new listener is created on each bind and captures this bind's item and position.
      holder.itemView.setOnClickListener(new FeedItemClickListener2(this, item, position));
   }

   /**
    * Performs the same avatar steps as bindItem: circle rounding for shape 2, a lazy color, the
    * placeholder, and then the escaped URL or Uri.EMPTY.
    */
   private void loadAvatar(SimpleDraweeView avatarView, PageItem item) {
      if(avatarView != null && item != null) {
         avatarView.setVisibility(View.VISIBLE);
         if(Utility.getPhotoShape(this.activity) == 2) {
            RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
            if(roundingParams != null) {
               roundingParams.setRoundAsCircle(true);
               avatarView.getHierarchy().setRoundingParams(roundingParams);
            }

            if(item.colorResId == 0) {
               item.colorResId = UiUtils.nextColorResId();
            }
         }

         avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation((Context) this.activity, item));
         if(!item.useDefaultImage) {
            String imageUrl = item.imageUrl;
            if(imageUrl != null) {
               avatarView.setImageURI(Uri.parse(imageUrl.replaceAll(" ", "%20")));
            } else {
               avatarView.setImageURI(Uri.EMPTY);
            }
         } else {
            avatarView.setImageURI(Uri.EMPTY);
         }
      }

   }

   public int getItemCount() {
      return this.feeds.size();
   }

   /**
    * Replaces feeds with the current singleUsers contents. The caller must notify the adapter
    * afterwards.
    */
   public final void reload() {
      this.feeds.clear();
      this.feeds.addAll(ConversationCache2.singleUsers);
   }

   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new FeedViewHolder(this, LayoutInflater.from(this.activity).inflate(ResourceIds.feedFilterItem, parent, false));
   }
}
