/*
 * Opens the streaming screen for the item at the bound position and passes that item's fields as
 * extras. When the shared player exists, it also passes the player's window and playback position.
 * It then flags or prepares the hosting activity by type, launches with request code 4000 and
 * releases the inline player, leaving the shared current URL as it was.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.ms.engage.widget.exoplyer2.StreamingView;

final class OpenStreamingClickListener implements View.OnClickListener
{
    final AttachmentAdapter2 host;
    final int position;
    OpenStreamingClickListener(AttachmentAdapter2 s, int i) {
        host = s;
        position = i;
    }
    
    @Override
    public final void onClick(View v)
    {
        // The position is fixed at construction, so it must still index items when clicked.
        Intent intent = new Intent(host.activityRef.get().getApplicationContext(), StreamingView.class);
        intent.putExtra("url", host.items.get(position).summary);
        intent.putExtra("content_type", host.items.get(position).isSynced);
        intent.putExtra("streamingUrl", host.items.get(position).kind);
        intent.putExtra("file_name", host.items.get(position).key);
        intent.putExtra("previewURL", host.items.get(position).ownerId);

        if (AttachmentAdapter2.player != null)
        {
            int windowIndex = AttachmentAdapter2.player.getCurrentWindowIndex();
            boolean isCurrentWindowLive = AttachmentAdapter2.player.isCurrentWindowSeekable();
            // C.TIME_UNSET stays as seekTo unless the window is seekable; otherwise the current
            // position, clamped at 0, is sent.
            long seekPosition = C.TIME_UNSET;
            if (isCurrentWindowLive) {
                seekPosition = Math.max(0, AttachmentAdapter2.player.getCurrentPosition());
            }
            intent.putExtra("seekTo", seekPosition);
            intent.putExtra("seekWindow", windowIndex);
            intent.putExtra("image", host.items.get(position).ownerId);
        }
        // Only the first matching instanceof branch runs; other activity types get no preparation
        // before the launch.
        if(host.activityRef.get() instanceof ColleagueProfileView)
        {
            ((ColleagueProfileView)host.activityRef.get()).streamingViewOpened = true;
            ((ColleagueProfileView)host.activityRef.get()).prepareForStreaming();
        }
        else if (host.activityRef.get() instanceof BaseActivity) {
            ((BaseActivity)host.activityRef.get()).streamingViewOpened = true;
        }
        else if (host.activityRef.get() instanceof ProjectWallScreen) {
        	((ProjectWallScreen)host.activityRef.get()).setupPopup();
		}
        host.activityRef.get().startActivityForResult(intent, 4000);
        host.releasePlayer();
    }
}
