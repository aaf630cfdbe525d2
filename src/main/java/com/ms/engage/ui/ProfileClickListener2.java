/*
 * Opens the tapped colleague's profile: SelfProfileView when their felixId equals Engage.selfId,
 * otherwise ColleagueProfileView, passing the id and tab number 1 as extras.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.Engage;

import unnamed.Colleague;

final class ProfileClickListener2 implements View.OnClickListener {
    final ContactListAdapter owner;
    final Colleague item;

    ProfileClickListener2(ContactListAdapter owner, Colleague item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        String felixId = item.felixId;
        if (felixId.equals(Engage.selfId)) {
            intent = new Intent(owner.context, SelfProfileView.class);
        } else {
            intent = new Intent(owner.context, ColleagueProfileView.class);
        }
        intent.putExtra("felixId", felixId);
        intent.putExtra("currentTabNumber", 1);
        // The adapter's context must be a BaseActivity; refreshOnResume is set on it before the
        // new screen starts.
        BaseActivity activity = (BaseActivity) owner.context;
        activity.refreshOnResume = true;
        owner.context.startActivity(intent);
    }
}
