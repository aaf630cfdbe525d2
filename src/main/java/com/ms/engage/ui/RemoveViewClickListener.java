/*
 * Removes the card it was created for from its container and marks the fragment as changed.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

final class RemoveViewClickListener implements View.OnClickListener {

    RemoveViewClickListener(AddressEditFragment addressEditFragment,
                            LinearLayout linearLayout, CardView cardView) {
        host = addressEditFragment;
        container = linearLayout;
        view = cardView;
    }

    @Override
    public final void onClick(View view) {
        host.textChanged = true;
        // this.view is the stored card. The parameter view is the clicked view and shadows that
        // field, so the qualifier decides which view is removed.
        container.removeView(this.view);
    }

    final AddressEditFragment host;
    final LinearLayout container;
    final CardView view;
}
