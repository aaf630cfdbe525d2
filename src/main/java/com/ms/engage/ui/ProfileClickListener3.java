/*
 * Handles clicks on group rows in edit mode. It opens EditProfileScreen with the group's subtitle
 * under the extra "key", sets the hosting activity's childActivityLaunched flag, and starts the
 * screen for a result with request code 1515.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import unnamed.ResultSet;

final class ProfileClickListener3 implements View.OnClickListener {

    final ColleagueInfoRecyclerAdapter adapter;
    final ResultSet item;

    ProfileClickListener3(ColleagueInfoRecyclerAdapter colleagueinforecycleradapter, ResultSet resultset) {
        adapter = colleagueinforecycleradapter;
        item = resultset;
    }

    @Override
    public final void onClick(View view) {
        // adapter.context must be a BaseActivity, because the casts below throw otherwise.
        Intent intent = new Intent(adapter.context, EditProfileScreen.class);
        intent.putExtra("key", item.subtitle);
        ((BaseActivity) adapter.context).childActivityLaunched = true;
        ((BaseActivity) adapter.context).startActivityForResult(intent, 1515);
    }
}
