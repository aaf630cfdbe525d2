/*
 * Counts down the remaining life of a timed chat message, showing mm:ss once per second and saving
 * the time left on the message. When it ends, it removes the message from the adapter's lists, the
 * conversation cache, the attachment file and the database. If the row is on screen, it is
 * animated out through HideItemRunnable. A token kept in the TextView's tag lets only the newest
 * timer for that view act on it.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ms.engage.AttrIds;
import com.ms.engage.utils.MediaFileUtils;

import java.io.File;

import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class PlaybackCountdownTimer extends CountDownTimer {
    final ChatMessageAdapter2 owner;
    TextView countdownView;
    ChatMessage item;
    int position = 0;
    int token;
    View itemView;

    public PlaybackCountdownTimer(ChatMessageAdapter2 adapter, long millisInFuture, TextView textView, ChatMessage chatMessage, View view, int itemPosition) {
        // The 1000 ms interval gives one onTick per second.
        super(millisInFuture, 1000);
        owner = adapter;
        this.countdownView = textView;
        // Bumps the shared counter and takes its new value as this timer's token, so each timer
        // gets a distinct token.
        adapter.viewTypeCount++;
        this.token = ChatMessageAdapter2.viewTypeCount;
        // Claims the view. A later timer made for the same recycled TextView overwrites the tag,
        // and this timer's callbacks then stop touching it.
        this.countdownView.setTag(this);
        this.item = chatMessage;
        this.itemView = view;
        this.position = itemPosition;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (this.countdownView.getTag() != null && ((PlaybackCountdownTimer) this.countdownView.getTag()).token == this.token) {
            // Example: 125000 ms left gives 125 s, shown as 02:05 (125 / 60 = 2, 125 % 60 = 5).
            long seconds = millisUntilFinished / 1000;
            this.countdownView.setText(String.format("%02d:%02d", new Object[]{Long.valueOf(seconds / 60), Long.valueOf(seconds % 60)}));
            this.item.timeoutMillis = millisUntilFinished;
        }
    }

    @Override
    public final void onFinish() {
        // Same ownership check as onTick, so a superseded timer neither deletes the message nor
        // animates a row it no longer shows.
        if (this.countdownView.getTag() != null && ((PlaybackCountdownTimer) this.countdownView.getTag()).token == this.token) {
            if (this.owner.engageMessages.contains(this.item)) {
                this.owner.engageMessages.remove(this.item);
                this.owner.sendRefreshMessage();
            }
            this.countdownView.setTag(null);
            this.item.timeoutMillis = 0;
            this.item.expired = true;
            this.owner.conversation.activeMessages.remove(this.item.id);
            ConversationCache.getInstance();
            ConversationCache.deleteMessage(this.owner.conversation.id, this.item.id);
            this.owner.layoutManager = (LinearLayoutManager) this.owner.recyclerView.getLayoutManager();
            int findFirstVisibleItemPosition = this.owner.layoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = this.owner.layoutManager.findLastVisibleItemPosition();
            // Animates only when the row's position lies between the first and last visible
            // positions. Otherwise the item is dropped from the lists at once and a refresh is
            // scheduled.
            if (!(this.itemView == null || findFirstVisibleItemPosition > this.position || findLastVisibleItemPosition < this.position)) {
                ChatMessageAdapter2 chatMessageAdapter2 = this.owner;
                chatMessageAdapter2.isExpanded = true;
                Animation loadAnimation = AnimationUtils.loadAnimation(chatMessageAdapter2.context, AttrIds.removeItemAnimation);
                loadAnimation.setDuration(1000);
                // Posted for the animation's 1000 ms duration, so the list removal happens after
                // the animation has run.
                new Handler().postDelayed(new HideItemRunnable(this), loadAnimation.getDuration());
                this.itemView.startAnimation(loadAnimation);
            } else {
                this.owner.isExpanded = false;
                this.owner.scrollPosition = this.position;
                this.owner.conversation.activeMessages.remove(this.item);
                this.owner.items.remove(this.item);
                this.owner.scheduleRefresh();
            }
            try {
                // Deleting the local attachment copy is best effort; any failure, including a
                // missing attachment, is ignored.
                File freshFile = MediaFileUtils.getFreshFile(this.owner.attachmentDir, this.item.attachment.fileName);
                if (freshFile.exists()) {
                    freshFile.delete();
                }
            } catch (Exception ignored) {
            }
            // Closed in finally, so the database is released even when the delete throws.
            SQLiteDatabase database = null;
            try {
                PulseDatabaseHelper pulseDatabaseHelper = new PulseDatabaseHelper(this.owner.context);
                database = pulseDatabaseHelper.getWritableDatabase();
                MessageTable.deleteMessage(database, this.item.conversation.id, this.item.id);
                this.owner.conversation.activeMessages.remove(this.item.id);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }
}
