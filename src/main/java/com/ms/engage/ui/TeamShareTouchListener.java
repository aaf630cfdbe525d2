/*
 * Re-enables the share screen's input on any touch of the view, returning false so the touch is
 * not consumed and the view still handles it.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class TeamShareTouchListener implements View.OnTouchListener {
    final MAColleagueTeamShare teamShare;

    TeamShareTouchListener(MAColleagueTeamShare teamshare) {
        super();
        teamShare = teamshare;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        teamShare.setInputEnabled(true);
        return false;
    }
}
