/*
 * Serves as a RecyclerView holder for a feed row that caches many child views, and also implements
 * ToroPlayer by delegating to a nested Container found inside mediaContainer. State leaves through
 * getPlaybackState, which bundles one PlaybackInfo per saved player order of the nested container
 * into an ExtraPlaybackInfo. It comes back through initialize, which saves each entry into that
 * container and restores currentPosition. play then scrolls to that position and lets the
 * container pick players again; pause and release stop selection, and release also saves the live
 * states of playing children and releases every managed one. wantsToPlay requires at least 85
 * percent of the nested container to be visible.
 */
package com.ms.engage.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.ExtraPlaybackInfo;

import im.ene.toro.widget.Container;

import java.util.Collection;
import java.util.List;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

final class PlayableViewHolder extends RecyclerView.ViewHolder implements ToroPlayer {
    /**
     * Every view field below is looked up once in the constructor. A field stays null when the
     * inflated layout has no view with its id, because findViewById returns null then.
     */
    View contentView;
    public ImageView avatarImage;
    public LinearLayout leftContainer, rightContainer;
    public SimpleDraweeView thumbnailImage;
    public SimpleDraweeView coverImage;
    /**
     * Looked up with ViewIds.footerView, a different id from footerContainer's
     * ViewIds.footerContainer.
     */
    View footerLayout;
    public TextView titleText, subtitleText;
    public LinearLayout actionContainer;
    public ImageView iconImage;
    public SimpleDraweeView photoImage;
    public TextView secondaryText;
    public ImageView statusIcon, moreIcon, likeIcon;
    public RelativeLayout mediaContainer;
    /**
     * commentCountLayout is found by ViewIds.commentContainer and commentCountText by
     * ViewIds.commentText, so the field names and the id names differ.
     */
    public LinearLayout bodyLayout, commentCountLayout;
    public TextView commentCountText;
    public LinearLayout shareContainer;
    public TextView shareText, likeCountText;
    public LinearLayout likeContainer;
    public ImageView likeImage;
    public TextView likeLabel;
    /**
     * viewCountLayout and viewCountText use the viewsContainer and viewsText ids.
     */
    public LinearLayout viewCountLayout;
    public ImageView viewsIcon;
    public TextView viewCountText;
    public RelativeLayout videoContainer;
    public LinearLayout dateContainer;
    public TextView dateText;
    public LinearLayout timeContainer;
    public TextView timeText;
    public LinearLayout locationContainer;
    public TextView locationText;
    public LinearLayout priceContainer;
    public TextView priceText;
    public LinearLayout ratingContainer;
    public TextView ratingText;
    public LinearLayout statusContainer;
    public TextView statusText;
    public RelativeLayout overlayContainer;
    public ImageView playIcon;
    public View topDivider, bottomDivider;
    public LinearLayout buttonContainer;
    /**
     * These rows come from the leftPanel and rightPanel ids. The four texts on the next line come
     * from headlineText, captionText, label1Text and label2Text, in that order.
     */
    public RelativeLayout firstInfoRow, secondInfoRow;
    public TextView firstInfoText, secondInfoText, firstInfoLabel, secondInfoLabel;
    /**
     * infoView uses ViewIds.infoContainer and, further down, extraView uses
     * ViewIds.extraContainer.
     */
    public LinearLayout infoView;
    public TextView infoText;
    public LinearLayout footerContainer;
    public TextView footerText;
    View separatorA, separatorB, separatorC, separatorD;
    public LinearLayout extraView;
    public RelativeLayout bannerContainer;
    public TextView bannerText, bannerSubText;
    /**
     * Unlike the public fields above, these and the fields after them are package-private, so only
     * code in com.ms.engage.ui can reach them.
     */
    RelativeLayout playerContainer;
    LinearLayout playerControls;
    /**
     * Nested Toro container taken from inside mediaContainer; getPlayerView returns it, and every
     * playback method here delegates to it.
     */
    Container playbackContainer;
    /**
     * From here on the constructor uses ViewIds2 ids, except for profileImage, which comes from
     * ViewIds.
     */
    View itemContainer, headerBackground, contentBackground;
    TextView timestampText;
    ImageView typeIcon;
    SimpleDraweeView typeImage;
    ImageView bucketIcon, generatedIndicator;
    View generatedButton, linkButton, optionsButton, feedOptionsButton;
    LinearLayout formFieldsLayout;
    ImageView privacyIndicator, privacyIcon;
    RelativeLayout attachmentsLayout;
    LinearLayout quizHeaderLayout;
    RelativeLayout quizNotifyLayout;
    /**
     * quizActionButton is typed as a TextView, as are sendButton and actionButton later, so the
     * constructor's casts need those layout views to be TextViews or subclasses.
     */
    TextView questionCountText, quizActionButton;
    RelativeLayout quizRecipientsLayout;
    LinearLayout quizDetailsLayout;
    SimpleDraweeView profileImage;
    RelativeLayout statsLayout;
    LinearLayout lineCountLayout, replyCountLayout, orderCountLayout, pageCountLayout, rowCountLayout;
    TextView lineCountText, replyCountText, orderCountText, pageCountText, rowCountText;
    LinearLayout ownerActionsLayout;
    TextView sendButton;
    LinearLayout actionLayout;
    TextView actionButton;
    ImageView commentIcon;
    LinearLayout replyLayout;
    TextView repliesText;
    ImageView replyIcon;
    SimpleDraweeView feedImage;
    View feedImageFrame;
    TextView bodyText, typeLabelText;
    LinearLayout typeLabelLayout;
    LinearLayout pollLayout;
    TextView pollStatusText;
    View retryButton, deleteButton;
    /**
     * Only initialize(...) writes this field and only play() reads it. Nothing resets it between
     * those calls, so a later initialize with a plain PlaybackInfo keeps the earlier value.
     */
    private int currentPosition = 0;

    /**
     * Resolves every cached view from the row, then the nested container, then installs the shared
     * context-menu listener. The row layout must contain mediaContainer, because its child lookup
     * has no null check and would throw NullPointerException otherwise.
     */
    public PlayableViewHolder(View view) {
        super(view);
        contentView      = view.findViewById(ViewIds.contentView);
        avatarImage      = (ImageView) view.findViewById(ViewIds.avatarImage);
        leftContainer    = (LinearLayout) view.findViewById(ViewIds.leftContainer);
        rightContainer   = (LinearLayout) view.findViewById(ViewIds.rightContainer);
        thumbnailImage   = (SimpleDraweeView) view.findViewById(ViewIds.thumbnailImage);
        coverImage       = (SimpleDraweeView) view.findViewById(ViewIds.coverImage);
        footerLayout       = view.findViewById(ViewIds.footerView);
        titleText        = (TextView) view.findViewById(ViewIds.titleText);
        subtitleText     = (TextView) view.findViewById(ViewIds.subtitleText);
        actionContainer  = (LinearLayout) view.findViewById(ViewIds.actionContainer);
        iconImage        = (ImageView) view.findViewById(ViewIds.iconImage);
        photoImage       = (SimpleDraweeView) view.findViewById(ViewIds.photoImage);
        secondaryText    = (TextView) view.findViewById(ViewIds.secondaryText);
        statusIcon       = (ImageView) view.findViewById(ViewIds.statusIcon);
        moreIcon         = (ImageView) view.findViewById(ViewIds.moreIcon);
        likeIcon         = (ImageView) view.findViewById(ViewIds.likeIcon);
        mediaContainer   = (RelativeLayout) view.findViewById(ViewIds.mediaContainer);
        // Uses ViewIds.leftContainer again, so bodyLayout and leftContainer refer to the same
        // view.
        bodyLayout    = (LinearLayout) view.findViewById(ViewIds.leftContainer);
        commentCountLayout = (LinearLayout) view.findViewById(ViewIds.commentContainer);
        commentCountText      = (TextView) view.findViewById(ViewIds.commentText);
        shareContainer   = (LinearLayout) view.findViewById(ViewIds.shareContainer);
        shareText        = (TextView) view.findViewById(ViewIds.shareText);
        likeCountText    = (TextView) view.findViewById(ViewIds.likeCountText);
        likeContainer    = (LinearLayout) view.findViewById(ViewIds.likeContainer);
        likeImage        = (ImageView) view.findViewById(ViewIds.likeImage);
        likeLabel        = (TextView) view.findViewById(ViewIds.likeLabel);
        viewCountLayout   = (LinearLayout) view.findViewById(ViewIds.viewsContainer);
        viewsIcon        = (ImageView) view.findViewById(ViewIds.viewsIcon);
        viewCountText        = (TextView) view.findViewById(ViewIds.viewsText);
        videoContainer   = (RelativeLayout) view.findViewById(ViewIds.videoContainer);
        dateContainer    = (LinearLayout) view.findViewById(ViewIds.dateContainer);
        dateText         = (TextView) view.findViewById(ViewIds.dateText);
        timeContainer    = (LinearLayout) view.findViewById(ViewIds.timeContainer);
        timeText         = (TextView) view.findViewById(ViewIds.timeText);
        locationContainer= (LinearLayout) view.findViewById(ViewIds.locationContainer);
        locationText     = (TextView) view.findViewById(ViewIds.locationText);
        priceContainer   = (LinearLayout) view.findViewById(ViewIds.priceContainer);
        priceText        = (TextView) view.findViewById(ViewIds.priceText);
        ratingContainer  = (LinearLayout) view.findViewById(ViewIds.ratingContainer);
        ratingText       = (TextView) view.findViewById(ViewIds.ratingText);
        statusContainer  = (LinearLayout) view.findViewById(ViewIds.statusContainer);
        statusText       = (TextView) view.findViewById(ViewIds.statusText);
        overlayContainer = (RelativeLayout) view.findViewById(ViewIds.overlayContainer);
        playIcon         = (ImageView) view.findViewById(ViewIds.playIcon);
        topDivider       = view.findViewById(ViewIds.topDivider);
        bottomDivider    = view.findViewById(ViewIds.bottomDivider);
        buttonContainer  = (LinearLayout) view.findViewById(ViewIds.buttonContainer);
        firstInfoRow        = (RelativeLayout) view.findViewById(ViewIds.leftPanel);
        secondInfoRow       = (RelativeLayout) view.findViewById(ViewIds.rightPanel);
        firstInfoText     = (TextView) view.findViewById(ViewIds.headlineText);
        secondInfoText      = (TextView) view.findViewById(ViewIds.captionText);
        firstInfoLabel       = (TextView) view.findViewById(ViewIds.label1Text);
        secondInfoLabel       = (TextView) view.findViewById(ViewIds.label2Text);
        infoView    = (LinearLayout) view.findViewById(ViewIds.infoContainer);
        infoText         = (TextView) view.findViewById(ViewIds.infoText);
        footerContainer  = (LinearLayout) view.findViewById(ViewIds.footerContainer);
        footerText       = (TextView) view.findViewById(ViewIds.footerText);
        separatorA       = view.findViewById(ViewIds.separatorA);
        separatorB       = view.findViewById(ViewIds.separatorB);
        separatorC       = view.findViewById(ViewIds.separatorC);
        separatorD       = view.findViewById(ViewIds.separatorD);
        extraView   = (LinearLayout) view.findViewById(ViewIds.extraContainer);
        bannerContainer  = (RelativeLayout) view.findViewById(ViewIds.bannerContainer);
        bannerText       = (TextView) view.findViewById(ViewIds.bannerText);
        bannerSubText    = (TextView) view.findViewById(ViewIds.bannerSubText);
        playerContainer  = (RelativeLayout) view.findViewById(ViewIds.playerContainer);
        playerControls   = (LinearLayout) view.findViewById(ViewIds.playerControls);
        itemContainer       = view.findViewById(ViewIds2.itemContainer);
        headerBackground    = view.findViewById(ViewIds2.headerBackground);
        contentBackground   = view.findViewById(ViewIds2.contentBackground);
        timestampText       = (TextView) view.findViewById(ViewIds2.timestampText);
        typeIcon            = (ImageView) view.findViewById(ViewIds2.typeIcon);
        typeImage           = (SimpleDraweeView) view.findViewById(ViewIds2.typeImage);
        bucketIcon          = (ImageView) view.findViewById(ViewIds2.bucketIcon);
        generatedIndicator  = (ImageView) view.findViewById(ViewIds2.generatedIndicator);
        generatedButton     = view.findViewById(ViewIds2.generatedButton);
        linkButton          = view.findViewById(ViewIds2.linkButton);
        optionsButton       = view.findViewById(ViewIds2.optionsButton);
        feedOptionsButton   = view.findViewById(ViewIds2.feedOptionsButton);
        formFieldsLayout    = (LinearLayout) view.findViewById(ViewIds2.formFieldsLayout);
        privacyIndicator    = (ImageView) view.findViewById(ViewIds2.privacyIndicator);
        privacyIcon         = (ImageView) view.findViewById(ViewIds2.privacyIcon);
        attachmentsLayout   = (RelativeLayout) view.findViewById(ViewIds2.attachmentsLayout);
        quizHeaderLayout    = (LinearLayout) view.findViewById(ViewIds2.quizHeaderLayout);
        quizNotifyLayout    = (RelativeLayout) view.findViewById(ViewIds2.quizNotifyLayout);
        questionCountText   = (TextView) view.findViewById(ViewIds2.questionCountText);
        quizActionButton    = (TextView) view.findViewById(ViewIds2.quizActionButton);
        quizRecipientsLayout= (RelativeLayout) view.findViewById(ViewIds2.quizRecipientsLayout);
        quizDetailsLayout   = (LinearLayout) view.findViewById(ViewIds2.quizDetailsLayout);
        // The one lookup in this block that uses ViewIds instead of ViewIds2.
        profileImage        = (SimpleDraweeView) view.findViewById(ViewIds.profileImage);
        statsLayout         = (RelativeLayout) view.findViewById(ViewIds2.statsLayout);
        lineCountLayout     = (LinearLayout) view.findViewById(ViewIds2.lineCountLayout);
        lineCountText       = (TextView) view.findViewById(ViewIds2.lineCountText);
        replyCountLayout    = (LinearLayout) view.findViewById(ViewIds2.replyCountLayout);
        replyCountText      = (TextView) view.findViewById(ViewIds2.replyCountText);
        orderCountLayout    = (LinearLayout) view.findViewById(ViewIds2.orderCountLayout);
        orderCountText      = (TextView) view.findViewById(ViewIds2.orderCountText);
        pageCountLayout     = (LinearLayout) view.findViewById(ViewIds2.pageCountLayout);
        pageCountText       = (TextView) view.findViewById(ViewIds2.pageCountText);
        rowCountLayout      = (LinearLayout) view.findViewById(ViewIds2.rowCountLayout);
        rowCountText        = (TextView) view.findViewById(ViewIds2.rowCountText);
        ownerActionsLayout  = (LinearLayout) view.findViewById(ViewIds2.ownerActionsLayout);
        sendButton          = (TextView) view.findViewById(ViewIds2.sendButton);
        actionLayout        = (LinearLayout) view.findViewById(ViewIds2.actionLayout);
        actionButton        = (TextView) view.findViewById(ViewIds2.actionButton);
        // commentIcon and replyIcon come from the commentIconView and replyIconView ids.
        commentIcon         = (ImageView) view.findViewById(ViewIds2.commentIconView);
        replyLayout         = (LinearLayout) view.findViewById(ViewIds2.replyLayout);
        repliesText         = (TextView) view.findViewById(ViewIds2.repliesText);
        replyIcon           = (ImageView) view.findViewById(ViewIds2.replyIconView);
        feedImage           = (SimpleDraweeView) view.findViewById(ViewIds2.feedImage);
        feedImageFrame      = view.findViewById(ViewIds2.feedImageFrame);
        bodyText            = (TextView) view.findViewById(ViewIds2.bodyText);
        typeLabelText       = (TextView) view.findViewById(ViewIds2.typeLabelText);
        typeLabelLayout     = (LinearLayout) view.findViewById(ViewIds2.typeLabelLayout);
        pollLayout          = (LinearLayout) view.findViewById(ViewIds2.pollLayout);
        pollStatusText      = (TextView) view.findViewById(ViewIds2.pollStatusText);
        retryButton         = view.findViewById(ViewIds2.retryButton);
        deleteButton        = view.findViewById(ViewIds2.deleteButton);
        // Looked up inside mediaContainer rather than the whole row, so only a Container nested
        // there is found.
        playbackContainer= (Container) mediaContainer.findViewById(ViewIds.playbackContainer);
        // Every holder installs the same static listener from FeedAdapter, so context menus for
        // all rows go through one object.
        view.setOnCreateContextMenuListener(FeedAdapter.contextMenuListener);
    }

    /**
     * Left as a no-op, so nothing here reacts when the container reports that it has settled.
     */
    @Override
    public final void onSettled() {
    }

    @Override
    @NonNull
    public final View getPlayerView() {
        // Hands out the nested container, not the whole row, as this player's view; wantsToPlay
        // measures the same view.
        return playbackContainer;
    }

    /**
     * Builds a state for every position the container reports. Entries returned by
     * filterBy(Container.Filter.PLAYING) supply their own live state through getPlaybackState().
     * The remaining positions get whatever playbackContainer.getPlaybackInfo(position) returns.
     */
    @Override
    @NonNull
    public final PlaybackInfo getPlaybackState() {
        // Keys are the player orders of children the nested container has kept state for; the
        // removals below are made on this same collection object.
        final Collection<Integer> mediaPositions = playbackContainer.getSavedPlayerOrders();
        // With no positions this returns a plain PlaybackInfo, not an ExtraPlaybackInfo. Passed
        // back to initialize(...), it leaves currentPosition unchanged.
        if (mediaPositions.isEmpty()) return new PlaybackInfo();

        // Maps each child player order to its PlaybackInfo; it is handed to ExtraPlaybackInfo
        // before any entry is put.
        final SparseArray<PlaybackInfo> playerStates = new SparseArray<>();
        final ExtraPlaybackInfo info = new ExtraPlaybackInfo(playerStates);

        final List<ToroPlayer> playing = playbackContainer.filterBy(Container.Filter.PLAYING);
        for (ToroPlayer playable : playing) {
            // A playing child's entry comes from its own getPlaybackState, not from the
            // container's stored copy.
            playerStates.put(playable.getPlayerOrder(), playable.getPlaybackState());
            // Because mediaPositions is a Collection, remove(Object) applies and the int order is
            // boxed. The order value itself is removed, not the element at that index, which keeps
            // the next loop from overwriting live entries.
            mediaPositions.remove(playable.getPlayerOrder());
        }
        // Example: saved orders {2, 5, 7} with child 5 playing give 5 its live state, give 2 and 7
        // the container's stored info, and set the position to 5.
        for (Integer mediaPosition : mediaPositions) {
            playerStates.put(mediaPosition, playbackContainer.getPlaybackInfo(mediaPosition.intValue()));
        }
        // Only the first entry's position is passed. When the list is empty, info.setPosition is
        // never called.
        if (playing.size() > 0) info.setPosition(playing.get(0).getPlayerOrder());
        return info;
    }

    @Override
    public final void initialize(@NonNull Container container, @Nullable PlaybackInfo state) {
        new StringBuilder()
                .append("initialize: ")
                .append(state);
        // Only an ExtraPlaybackInfo carries per-child states; a null or plain PlaybackInfo skips
        // restoring and goes straight to setting the selector.
        if (state != null && state instanceof ExtraPlaybackInfo) {
            // This is a raw SparseArray. Each value is cast to PlaybackInfo below, so anything else
            // stored there throws ClassCastException.
            final SparseArray playerStates = ((ExtraPlaybackInfo) state).actualInfo;
            if (playerStates != null) {
                // Iterates by index and keyAt because SparseArray keys are sparse; for example,
                // keys 2 and 7 sit at indexes 0 and 1.
                for (int i = 0, size = playerStates.size(); i < size; i++) {
                    final int key = playerStates.keyAt(i);
                    // Each child's state is saved under its player order, the key getPlaybackState
                    // used.
                    playbackContainer.savePlaybackInfo(key, (PlaybackInfo) playerStates.get(key));
                }
            }
            currentPosition = state.getPosition();
        }
        // Runs whether or not a state was restored, and only after saving, so selection resumes
        // with the restored infos already in the container.
        playbackContainer.setPlayerSelector(PlayerSelector.DEFAULT);
    }
    /**
     * Scrolls to currentPosition from the last initialize(...) call. If no ExtraPlaybackInfo was restored,
     * it goes to position 0.
     */
    @Override
    public final void play() {
        playbackContainer.scrollToPosition(currentPosition);
        // Selection is switched back to DEFAULT after the scroll, which undoes the NONE that
        // pause() or release() set.
        playbackContainer.setPlayerSelector(PlayerSelector.DEFAULT);
    }

    /**
     * Sets the same selector as release(), but stores no state.
     */
    @Override
    public final void pause() {
        // Children are not paused or released one by one here; only the selector changes.
        playbackContainer.setPlayerSelector(PlayerSelector.NONE);
    }


    /**
     * True when filterBy(Container.Filter.PLAYING) returns at least one entry; this is the same
     * list that getPlaybackState() reads live states from.
     */
    @Override
    public final boolean isPlaying() {
        List<ToroPlayer> playbles = playbackContainer.filterBy(Container.Filter.PLAYING);
        return playbles.size() > 0;
    }

    /**
     * Switches the selector before touching any entry. For each entry of
     * filterBy(Container.Filter.MANAGING) whose isPlaying() is true, its getPlaybackState() state is
     * stored in the container before pause() is called, so the kept state is taken before that
     * call. release() runs on every entry either way.
     */
    @Override
    public final void release() {
        playbackContainer.setPlayerSelector(PlayerSelector.NONE);
        // MANAGING covers every child the container manages, not only playing ones, so idle
        // children are released too.
        for (ToroPlayer playble : playbackContainer.filterBy(Container.Filter.MANAGING)) {
            if (playble.isPlaying()) {
                // Saved under the child's player order, as initialize(...) does for restored
                // entries.
                playbackContainer.savePlaybackInfo(playble.getPlayerOrder(), playble.getPlaybackState());
                playble.pause();
            }
            playble.release();
        }

    }

    @Override
    public final int getPlayerOrder() {
        // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, while the holder's
        // adapter position is unknown, such as after its item is removed.
        return getAdapterPosition();
    }

    @Override
    public final boolean wantsToPlay() {
        Point offset = new Point();
        Rect visibleRect = new Rect();
        // If the container is not drawn on screen at all, it does not play. getGlobalVisibleRect
        // fills visibleRect with the shown part in screen coordinates.
        if (!playbackContainer.getGlobalVisibleRect(visibleRect, offset))
            return false;
        Rect drawingRect = new Rect();
        // The drawing rect gives the container's full size, so the ratio compares the shown area
        // to the total area.
        playbackContainer.getDrawingRect(drawingRect);
        int mediaArea = drawingRect.width() * drawingRect.height();
        // A zero-sized container yields 0 instead of dividing by zero. Example: a full 1000x600
        // area is 600000, so 1000x510 shown gives 0.85 and plays, while 1000x500 shown gives about
        // 0.833 and does not.
        float visibleRatio = mediaArea > 0 ? (float) (visibleRect.height() * visibleRect.width()) / mediaArea : 0;
        // The bound is inclusive, so exactly 85 percent counts.
        return visibleRatio >= 0.85 /* at least 85% visible */;
    }

}
