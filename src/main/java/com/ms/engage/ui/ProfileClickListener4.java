/*
 * Opens the profile of a news item's member when its avatar is tapped. It passes memberId together
 * with the item, so openProfile can skip items with typeIndex 18.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageItem;

final class ProfileClickListener4 implements View.OnClickListener {
    final MessageItem message;
    final CompanyNewsAdapter adapter;

    ProfileClickListener4(CompanyNewsAdapter adapter,MessageItem item) {
        this.adapter = adapter;
        this.message = item;
    }
    @Override
    public final void onClick(View v) {
        adapter.openProfile(message.memberId, message);
    }
}
