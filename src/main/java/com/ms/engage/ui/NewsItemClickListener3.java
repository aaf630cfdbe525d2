/*
 * Opens a post on the owning screen when a news row is tapped, using the adapter position fixed
 * when the row was last bound.
 */
package com.ms.engage.ui;

import android.view.View;

final class NewsItemClickListener3 implements View.OnClickListener {
	final int position;
	final CompanyNewsAdapter adapter;

	NewsItemClickListener3(CompanyNewsAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public final void onClick(View v) {
		adapter.screenRef.get().openPostAt(position);
	}
}
