/*
 * Passes every click on the view it is set on to the adapter's onItemClick, along with the clicked
 * view.
 */
package com.ms.engage.ui;

import android.view.View;

/**
 * The type Adapter root click listener.
 *
 */
final class AdapterRootClickListener implements View.OnClickListener {
	final ChatMessageAdapter2 adapter;
	
	AdapterRootClickListener(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		adapter.onItemClick(view);
	}
}
