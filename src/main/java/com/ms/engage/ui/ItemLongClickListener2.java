package com.ms.engage.ui;

import android.view.View;

/**
 * 
 * This class will handle the long click of the chatlist item
 */
final class ItemLongClickListener2 implements View.OnLongClickListener {
  final DirectMessagesAdapter adapter;
  final int position;

  ItemLongClickListener2(DirectMessagesAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public boolean onLongClick(View v) {
    adapter.messageListView.onItemLongClick(v, position);
    // Returning false leaves the long click unconsumed, so the row's context menu can still open.
    return false;
  }
}
