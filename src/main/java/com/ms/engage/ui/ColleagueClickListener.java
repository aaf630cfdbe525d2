/*
 * Row click handler for the colleague/team share screen. It hands the tapped item to that screen
 * as the selected target and records the item's name and display name in the shared selection map.
 * It then redraws the list so the row's radio or checkbox shows as checked.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatDataManager;
import unnamed.PageItem;

final class ColleagueClickListener implements View.OnClickListener {
    final PageItem item;
    final ContactRecyclerAdapter adapter;

    ColleagueClickListener(ContactRecyclerAdapter p_Adapter, PageItem p_item) {
        adapter = p_Adapter;
        item = p_item;
    }

    @Override
    public void onClick(View view) {
        ((MAColleagueTeamShare) adapter.contextRef.get()).setSelectedTarget(item);
        ChatDataManager.textMapB.put(item.name, item.displayName);
        adapter.notifyDataSetChanged();
    }
}
