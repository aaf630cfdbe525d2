/*
 * Handles a tap on a post row by asking the adapter's host PostView to open the post at the
 * position captured when the row was bound.
 */
package com.ms.engage.ui;

import android.view.View;

final class PostClickListener2 implements View.OnClickListener {

	final PostAdapter2 adapter;
	final int position;
	
	PostClickListener2(PostAdapter2 adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.postViewRef.get().openPostAt(position);
	}
}
