/*
 * Counts down a message's remaining life in one-second ticks, shows it as mm:ss on a row label,
 * and expires the message at zero. The label's tag holds the timer that last claimed it, and each
 * timer draws a fresh token from the shared ChatMessageAdapter.sMediaMode counter, so a label
 * reused for another row silences older timers. Expiry removes the message from the selection, the
 * conversation, the cache, the disk and the database, and animates the row away when it is
 * visible.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.File;

import com.ms.engage.AttrIds;
import com.ms.engage.utils.MediaFileUtils;

import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class ItemCountdownTimer extends CountDownTimer {
    final ChatMessageAdapter adapter;
    TextView label;
    int token;

    int position = 0;
    ChatMessage item;
    View view;

    public ItemCountdownTimer(ChatMessageAdapter chatMessageAdapter, long j, TextView textView, ChatMessage chatMessage, View view, int position) {
        super(j, 1000L);
        this.adapter = chatMessageAdapter;
        this.label = textView;
        this.token = ++ChatMessageAdapter.sMediaMode;
        // Claiming the label makes any earlier timer on it stale, because that timer's token no
        // longer matches the tag.
        this.label.setTag(this);
        this.item = chatMessage;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onTick(long j) {
        // Ignore ticks once the label has been rebound to another timer
        if (label.getTag() == null || ((ItemCountdownTimer) label.getTag()).token != token)
            return;
        // Example: j = 125000 gives s = 125 and the label 02:05.
        long s = j / 1000;
        label.setText(String.format("%02d:%02d", s / 60, s % 60));
        item.remainingMillis = j;
    }

    @Override
    public void onFinish() {
        if (label.getTag() == null || ((ItemCountdownTimer) label.getTag()).token != token)
            return;
        // A selected message leaves the selection first, and the adapter is told the selection
        // changed.
        if (adapter.selectedMessages.contains(item)) {
            adapter.selectedMessages.remove(item);
            adapter.sendUpdateMessage();
        }
        // With the tag cleared, any later callback from this timer returns at the check above.
        label.setTag(null);
        item.remainingMillis = 0L;
        item.isExpired = true;
        adapter.conversation.messageIds.remove(item.id);
        ConversationCache.getInstance().deleteMessage(adapter.conversation.id, item.id);
        int firstVisiblePosition = adapter.listView.getFirstVisiblePosition();
        int lastVisiblePosition = adapter.listView.getLastVisiblePosition();
        // A visible row plays the expire animation for 500 ms, and the list refresh is posted for
        // when it ends; an off-screen row refreshes the list at once.
        if (view != null && firstVisiblePosition <= position && lastVisiblePosition >= position) {
            adapter.isFirstLoad = true;
            final Animation loadAnimation = AnimationUtils.loadAnimation(adapter.context, AttrIds.expireAnim);
            loadAnimation.setDuration(500L);
            final Handler handler = new Handler();
            handler.postDelayed(new CountdownFinishRunnable(this), loadAnimation.getDuration());
            view.startAnimation(loadAnimation);
        } else {
            adapter.isFirstLoad = false;
            adapter.dimen = position;
            adapter.notifyDataSetChanged();
            adapter.updateItemState(item);
        }
        // Failures finding or deleting the attachment file are ignored, so the database delete
        // below still runs.
        try {
            File freshFile = MediaFileUtils.getFreshFile(adapter.subtitleText, item.attachment.fileName);
            if (freshFile.exists())
                freshFile.delete();
        } catch (Exception e2) {
        }
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = new PulseDatabaseHelper(adapter.context).getWritableDatabase();
            MessageTable.deleteMessage(writableDatabase, item.conversation.id, item.id);
        } catch (Exception e4) {
            ErrorLogger.log(e4);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
    }

}
