/*
 * Opens the company news screen when a news header row is tapped. It passes the post's item id and
 * refreshes the shared news label from the post name.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import unnamed.LabelStrings;
import unnamed.MenuItem3;

final class NewsItemClickListener implements View.OnClickListener {
	public final void onClick(View v) {
		Intent intent = new Intent(this.owner.activity2, CompanyNewsScreen.class);
		LabelStrings.companyNewsLabel = this.post.name;
		intent.putExtra("id", this.post.itemId);
		this.owner.activity2.setupPopup();
		// Because the activity starts this screen, the result comes back to activity2 with request
		// code 10100.
		this.owner.activity2.startActivityForResult(intent, 10100);
	}

	private final CompanyNewsViewHolder owner;

	private final MenuItem3 post;

	NewsItemClickListener(CompanyNewsViewHolder companyNewsViewHolder,
			MenuItem3 menuItem3) {
		super();
		this.owner = companyNewsViewHolder;
		this.post = menuItem3;
	}
}
