/*
 * Launches StreamingView for a result with request code 4000 for the tagged message, passing the
 * attachment's URLs, type, file name and the message and conversation names as extras. It also
 * adds the current window and position of the static sExoPlayer when that player exists, and then
 * releases the adapter's player.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.widget.exoplyer2.StreamingView;

import unnamed.ChatMessage;

final class StreamOpenClickListener3 implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    StreamOpenClickListener3(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final ChatMessage item = (ChatMessage) v.getTag();
        item.progress = 0;
        Intent intent = new Intent(adapter.activity.getApplicationContext(), StreamingView.class);
        intent.putExtra("videoURL", item.attachment.videoUrl);
        intent.putExtra("url", item.attachment.url);
        intent.putExtra("content_type", item.attachment.contentType);
        intent.putExtra("file_name", item.attachment.fileName);
        intent.putExtra("streamingUrl", item.attachment.streamingUrl);
        intent.putExtra("previewURL", item.attachment.previewUrl);
        intent.putExtra("convId", item.conversation.name);
        intent.putExtra("messageId", item.name);
        if (ChatMessageAdapter.sExoPlayer != null) {
            int seekwindow = ChatMessageAdapter.sExoPlayer.getCurrentWindowIndex();
            // If the window is not seekable, the fixed large negative value goes in place of a
            // position. A seekable window sends the position clamped to at least 0.
            long seekposition = ChatMessageAdapter.sExoPlayer.isCurrentWindowSeekable() ? Math.max(0L, ChatMessageAdapter.sExoPlayer.getCurrentPosition()) : -9223372036854775807L;
            intent.putExtra("seekTo", seekposition);
            intent.putExtra("seekWindow", seekwindow);
            intent.putExtra("image", item.attachment.previewUrl);
        }

        // The current activity, if the reference still holds one, gets skipAutoLock set before the
        // launch.
        if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
            BaseActivity.activityRef.get().skipAutoLock = true;
        }

        adapter.activity.startActivityForResult(intent, 4000);
        // releasePlayer runs last, so the seek values above have already been read from sExoPlayer
        // when it runs.
        adapter.releasePlayer();
    }
}
