/*
 * Click handler that deletes one card from its linear layout and flags the host fragment as
 * changed.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

final class CardRemoveListener2 implements View.OnClickListener {
    final com.ms.engage.ui.ExperienceFragment host;
    final LinearLayout layout;
    final CardView card;
    CardRemoveListener2(com.ms.engage.ui.ExperienceFragment f, LinearLayout cardLayout, CardView cardView) {
        host = f;
        layout = cardLayout;
        card = cardView;
    }
    @Override
    public final void onClick(View view) {
        // Raised on every removal, so deleting a card counts as a change to the host.
        host.textChanged = true;
        layout.removeView(card);
    }
}
