package com.ms.engage.widget.exoplyer2;

import android.view.View;

/**
 * The player's back button acts as the back key.
 */
final class BackClickListener implements View.OnClickListener {
    final StreamingView activity;

    BackClickListener(StreamingView activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
