/*
 * Handles a pick in the wiki chooser list. It stores the picked item's felixId as the screen's
 * currentWikiId, resets the screen's modes and then closes its chat popup.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

final class WikiItemClickListener2 implements AdapterView.OnItemClickListener {
    final ChooseWikiScreen screen;
    final FeedListAdapter adapter;

    WikiItemClickListener2(ChooseWikiScreen screen, FeedListAdapter adapter) {
        this.screen = screen;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.screen.currentWikiId = this.adapter.getItemAt(position).felixId;
        this.screen.resetModes();
        this.screen.chatMsgPopup.dismiss();
    }
}
