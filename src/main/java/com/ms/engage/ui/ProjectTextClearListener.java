/*
 * Treats a finger lift on the right-hand icon of the project field as a clear tap. It empties the
 * text and the project ids, removes the icon, background and this listener, and shows the hint
 * again.
 */
package com.ms.engage.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.StringIds;

final class ProjectTextClearListener implements View.OnTouchListener {
    final MoveWiki wiki;

    ProjectTextClearListener(final MoveWiki moveWiki) {
        wiki = moveWiki;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right compound drawable, which must be set. The hit zone starts 20 px
            // left of the icon: with right at 600 and an icon 48 wide, a raw x of 532 or more
            // clears.
            if (event.getRawX() >= (wiki.projectText.getRight() - wiki.projectText.getCompoundDrawables()[2].getBounds().width() - 20)) {
                wiki.projectText.setText("");
                wiki.projectIds.clear();
                wiki.projectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                wiki.projectText.setBackgroundColor(Color.TRANSPARENT);
                wiki.projectText.setHint(StringIds.projectHint);
                wiki.projectText.setOnTouchListener(null);
                return true;
            }
        }
        // Any other touch is left to the view's normal handling.
        return false;
    }
}
