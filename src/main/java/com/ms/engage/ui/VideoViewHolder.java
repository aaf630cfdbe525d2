/*
 * Feed row holder whose playable area is a nested Toro Container that holds its own players. As a
 * ToroPlayer it reports the combined state of those players as an ExtraPlaybackInfo keyed by
 * player order, and restores such a state into the container in initialize. Playback is started
 * and stopped by switching the container's PlayerSelector between DEFAULT and NONE. initialize
 * leaves the selector at NONE, so players run only after play, which first scrolls back to the
 * saved position. wantsToPlay gates all of this on how much of the container is on screen.
 */
package com.ms.engage.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

import im.ene.toro.widget.Container;

import java.util.Collection;
import java.util.List;

import unnamed.ChildItemHolder;
import im.ene.toro.ToroPlayer;
import im.ene.toro.PlayerSelector;
import im.ene.toro.media.PlaybackInfo;

/**
 * Feed row whose player view is a nested Container. As a ToroPlayer, its state is the per-order
 * states of the players inside that container.
 */
public final class VideoViewHolder extends ChildItemHolder
  implements ToroPlayer
{
  private ImageView iconView;
  private LinearLayout iconRow;
  RelativeLayout overlayLayout;
  LinearLayout statusRow;
  TextView statusText;
  LinearLayout detailRow;
  TextView detailText;
  LinearLayout optionRow;
  TextView optionText;
  LinearLayout moreRow;
  TextView moreText;
  LinearLayout extraRow;
  TextView extraText;
  LinearLayout tagRow;
  TextView tagText;
  /**
   * The nested position restored by initialize and scrolled to by play. It stays 0 until a
   * restored ExtraPlaybackInfo sets it.
   */
  private int previousPosition = 0;
  /**
   * Found inside headerRow, so header_row and player_container must both exist in the row layout,
   * or the constructor fails.
   */
  Container mContainer;
  public SimpleDraweeView thumbnail;
  /**
   * Read only for hideActions, which blocks playback in wantsToPlay.
   */
  final FeedListAdapter2 feedAdapter;
  View headerView;
  View footerView;

  TextView primaryTitle = null;
  TextView secondaryTitle = null;
  TextView tertiaryTitle = null;
  LinearLayout headerRow = null;
  LinearLayout bodyRow = null;
  LinearLayout footerRow = null;
  TextView likeCount = null;
  TextView commentCount = null;
  ImageView avatarView = null;
  TextView shareText;
  LinearLayout shareRow;
  TextView dateText;
  TextView timeText;
  TextView locationText;
  TextView badgeText;
  LinearLayout bannerRow;
  LinearLayout actionRow;

  public VideoViewHolder(FeedListAdapter2 feedlistadapter2, View view) {
    super(view);
    this.feedAdapter = feedlistadapter2;
    this.primaryTitle = ((TextView)view.findViewById(ViewIds2.primary_title));
    this.secondaryTitle = ((TextView)view.findViewById(ViewIds2.secondary_title));
    this.tertiaryTitle = ((TextView)view.findViewById(ViewIds2.tertiary_title));
    this.headerRow = ((LinearLayout)view.findViewById(ViewIds2.header_row));
    this.bodyRow = ((LinearLayout)view.findViewById(ViewIds2.body_row));
    this.footerRow = ((LinearLayout)view.findViewById(ViewIds2.footer_row));
    this.likeCount = ((TextView)view.findViewById(ViewIds2.like_count));
    this.commentCount = ((TextView)view.findViewById(ViewIds2.comment_count));
    this.shareText = ((TextView)view.findViewById(ViewIds2.share_text));
    this.shareRow = ((LinearLayout)view.findViewById(ViewIds2.share_row));
    this.dateText = ((TextView)view.findViewById(ViewIds2.date_text));
    this.timeText = ((TextView)view.findViewById(ViewIds2.time_text));
    this.locationText = ((TextView)view.findViewById(ViewIds2.location_text));
    this.badgeText = ((TextView)view.findViewById(ViewIds2.badge_text));
    this.bannerRow = ((LinearLayout)view.findViewById(ViewIds2.banner_row));
    this.actionRow = ((LinearLayout)view.findViewById(ViewIds2.action_row));
    this.avatarView = ((ImageView)view.findViewById(ViewIds2.avatar_view));
    this.iconView = ((ImageView)view.findViewById(ViewIds2.icon_view));
    this.iconRow = ((LinearLayout)view.findViewById(ViewIds2.icon_row));
    this.overlayLayout = ((RelativeLayout)view.findViewById(ViewIds2.overlay_layout));
    this.statusRow = ((LinearLayout)view.findViewById(ViewIds2.status_row));
    this.statusText = ((TextView)view.findViewById(ViewIds2.status_text));
    this.detailRow = ((LinearLayout)view.findViewById(ViewIds2.detail_row));
    this.detailText = ((TextView)view.findViewById(ViewIds2.detail_text));
    this.optionRow = ((LinearLayout)view.findViewById(ViewIds2.option_row));
    this.optionText = ((TextView)view.findViewById(ViewIds2.option_text));
    this.moreRow = ((LinearLayout)view.findViewById(ViewIds2.more_row));
    this.moreText = ((TextView)view.findViewById(ViewIds2.more_text));
    this.extraRow = ((LinearLayout)view.findViewById(ViewIds2.extra_row));
    this.extraText = ((TextView)view.findViewById(ViewIds2.extra_text));
    this.tagRow = ((LinearLayout)view.findViewById(ViewIds2.tag_row));
    this.tagText = ((TextView)view.findViewById(ViewIds2.tag_text));
    this.mContainer = ((Container)this.headerRow.findViewById(ViewIds2.player_container));
    this.thumbnail = ((SimpleDraweeView)this.itemView.findViewById(ViewIds2.thumbnail));
    this.headerView = this.itemView.findViewById(ViewIds2.header_view);
    this.footerView = this.itemView.findViewById(ViewIds2.footer_view);
  }

  @Override
  @NonNull
  public final View getPlayerView() {
    // Returns the whole nested container, so visibility checks and playback control act on the
    // container as one unit.
    return this.mContainer;
  }

  @Override
  @NonNull
  public final PlaybackInfo getPlaybackState() {
    // If the collection is empty, the holder reports a plain PlaybackInfo with no nested entries.
    Collection collection = this.mContainer.getSavedPlayerOrders();
    if (collection.isEmpty())
    {
      return new PlaybackInfo();
    }
    // The array is filled after it is handed to ExtraPlaybackInfo. Because the constructor stores
    // this same instance, the puts below appear in the result.
    SparseArray sparseArray = new SparseArray();
    ExtraPlaybackInfo extraPlaybackInfo = new ExtraPlaybackInfo(sparseArray);
    List<ToroPlayer> list = this.mContainer.filterBy(im.ene.toro.widget.Container.Filter.PLAYING);
    // Playing players report their live state. Their order is removed from the saved set (the int
    // is boxed and removed by value), so the next loop does not overwrite that entry with an older
    // saved one.
    for (ToroPlayer playable : list) {
      sparseArray.put(playable.getPlayerOrder(), playable.getPlaybackState());
      collection.remove(playable.getPlayerOrder());
    }

    // The orders left over get their saved info. For example, saved orders {0, 2} with player 2
    // playing give entry 2 from the live player, entry 0 from the container, and position 2.
    for (Integer order : (Collection<Integer>) collection) {
      sparseArray.put(order.intValue(), this.mContainer.getPlaybackInfo(order.intValue()));
    }
    // Position becomes the order of the first player in the list. With no players it keeps the
    // PlaybackInfo default.
    if (list.size() > 0) {
      extraPlaybackInfo.setPosition(list.get(0).getPlayerOrder());
    }
    return extraPlaybackInfo;
  }

  @Override
  public final void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackState) {
    new StringBuilder("initialize: ").append(playbackState);
    // Only an ExtraPlaybackInfo restores anything. A null or plain PlaybackInfo leaves the
    // container's saved states and previousPosition unchanged.
    if (null != playbackState && playbackState instanceof ExtraPlaybackInfo) {
      SparseArray sparseArray = ((ExtraPlaybackInfo)playbackState).actualInfo;
      if (null != sparseArray)
      {
        // The loop walks by index and uses keyAt, because SparseArray keys are player orders, not
        // positions.
        for (int i = 0; i < sparseArray.size(); ++i) {
          int j = sparseArray.keyAt(i);
          this.mContainer.savePlaybackInfo(j, (PlaybackInfo)sparseArray.get(j));
        }
      }
      this.previousPosition = playbackState.getPosition();
    }
    // The selector stays disabled after restoring, so players start only when play() is called.
    this.mContainer.setPlayerSelector(PlayerSelector.NONE);
  }

  @Override
  public final void play() {
    // Scrolls the nested list back to the position saved by initialize, then enables the default
    // selector so the container may pick players again.
    this.mContainer.scrollToPosition(this.previousPosition);
    this.mContainer.setPlayerSelector(PlayerSelector.DEFAULT);
  }

  @Override
  public final void pause() {
    // With the NONE selector, the container picks no player to play.
    this.mContainer.setPlayerSelector(PlayerSelector.NONE);
  }

  @Override
  public final boolean isPlaying() {
    return this.mContainer.filterBy(im.ene.toro.widget.Container.Filter.PLAYING).size() > 0;
  }

  @Override
  public final void release() {
    // The selector is disabled first so no player is picked while the others are being released.
    this.mContainer.setPlayerSelector(PlayerSelector.NONE);
    List<ToroPlayer> list = this.mContainer.filterBy(im.ene.toro.widget.Container.Filter.MANAGING);
    for (ToroPlayer localPlayable : list) {
      if (localPlayable.isPlaying()) {
        // A playing player's state is saved before it is paused and released, so a later
        // getPlaybackState can still report it.
        this.mContainer.savePlaybackInfo(localPlayable.getPlayerOrder(), localPlayable.getPlaybackState());
        localPlayable.pause();
      }
      // Every managed player is released, whether or not it was playing.
      localPlayable.release();
    }
  }

  @Override
  public final void onSettled() {
  }

  // Plays only while at least 85% of the container is visible on screen
  @Override
  public final boolean wantsToPlay() {
    // Returns false whenever the adapter hides actions, without measuring anything.
    if (this.feedAdapter.hideActions) {
      return false;
    }
    Object visibleRect = new Rect();
    // getGlobalVisibleRect returns false when no part of the container is on screen.
    if (!this.mContainer.getGlobalVisibleRect((Rect)visibleRect, new Point())) {
      return false;
    }
    Object drawingRect = new Rect();
    // The drawing rect covers the container's full size, which is the denominator of the visible
    // fraction.
    this.mContainer.getDrawingRect((Rect)drawingRect);
    int drawnArea = ((Rect)drawingRect).width() * ((Rect)drawingRect).height();
    float visibleFraction = 0.0F;
    // A zero area leaves visibleFraction at 0, which avoids division by zero and means no playback. For example,
    // 1000×500 = 500000 drawn and 1000×425 = 425000 visible gives 0.85, so the row plays.
    if (drawnArea > 0) {
      visibleFraction = (float)(((Rect)visibleRect).height() * ((Rect)visibleRect).width()) / drawnArea;
    }
    return visibleFraction >= 0.85D;
  }

  @Override
  public final int getPlayerOrder() {
    // The row's adapter position serves as its order. RecyclerView returns NO_POSITION (-1) when
    // the holder is not bound.
    return getAdapterPosition();
  }
}
