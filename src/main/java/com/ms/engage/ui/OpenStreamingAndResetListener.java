/*
 * Opens the streaming screen for the item at the bound position and passes that item's fields as
 * extras. When the shared player exists, it also passes the player's window and playback position.
 * It then marks or prepares the hosting activity according to its type and launches the screen
 * with request code 4000. Finally it releases the inline player and clears the shared current URL,
 * so no item is treated as playing.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.ms.engage.widget.exoplyer2.StreamingView;

final class OpenStreamingAndResetListener implements View.OnClickListener
{
    final AttachmentAdapter2 host;
    final int position;
    OpenStreamingAndResetListener(AttachmentAdapter2 h, int i) {
        host = h;
        position = i;
    }

    @Override
    public final void onClick(View v)
    {
        // The position was fixed when the listener was built, so it must still index items when
        // the click arrives.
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
            long seekPosition = C.TIME_UNSET;
            // A position is passed only when the window is seekable; otherwise seekTo carries
            // C.TIME_UNSET. Math.max clamps a negative position to 0.
            if (isCurrentWindowLive) {
                seekPosition = Math.max(0, AttachmentAdapter2.player.getCurrentPosition());
            }
            intent.putExtra("seekTo", seekPosition);
            intent.putExtra("seekWindow", windowIndex);
            intent.putExtra("image", host.items.get(position).ownerId);
        }
        // The instanceof checks run in order and only the first match acts; an activity of none of
        // these types is launched from without any preparation.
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
        AttachmentAdapter2.currentUrl = "";
    }
}
