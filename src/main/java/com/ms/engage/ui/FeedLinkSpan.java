/*
 * Clickable text span that opens the feed details screen for the ID held in the share screen's
 * pending text, with extras marking the launch as coming from a link in a read-only direct-message
 * view.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class FeedLinkSpan extends ClickableSpan {
	final ShareScreen screen;

	FeedLinkSpan(ShareScreen activity) {
        this.screen = activity;
    }

	@Override
	public final void onClick(View widget) {
		// With no pending text the click does nothing.
		if (screen.pendingText != null)
		{
			final Intent i = new Intent((Context) this.screen.activityRef.get(),
			        FeedDetailsView.class);
			i.putExtra("feedId", screen.pendingText);
			i.putExtra("FROM_LINK", true);
			i.putExtra("dm_hint", true);
			i.putExtra("fromReadOnlyDMView", true);
			this.screen.startingActivity = true;
			this.screen.startActivity(i);
		}
	}
}
