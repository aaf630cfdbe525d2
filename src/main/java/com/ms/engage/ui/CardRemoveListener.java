/*
 * Removes one card view from its container when tapped, first flagging the host fragment as
 * edited.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

final class CardRemoveListener implements View.OnClickListener {
	final EducationFragment host;
	final LinearLayout layout;
	final CardView card;

	CardRemoveListener(EducationFragment fragment, LinearLayout container, CardView cardView)
	{
		this.host = fragment;
		this.layout = container;
		this.card = cardView;
	}

	public final void onClick(View view)
	{
		// Only the view is removed here; any section data behind the card is left as it is.
		this.host.textChanged = true;
		this.layout.removeView(this.card);
	}
}
