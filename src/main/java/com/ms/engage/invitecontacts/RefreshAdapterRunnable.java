/*
 * If an adapter exists, recomputes non-members when a conversation is known and swaps the rows in;
 * otherwise refreshList builds the list from scratch.
 */
package com.ms.engage.invitecontacts;

final class RefreshAdapterRunnable implements Runnable {

  RefreshAdapterRunnable(InviteContactsFragment2 q1) {
    owner = q1;
  }

  @Override
  public final void run() {
    if(owner.adapter != null) {
      if(owner.conversation != null)
        owner.excludeExistingMembers(owner.conversation.links);
      owner.adapter.setItems(owner.contacts);
      owner.adapter.notifyDataSetChanged();
    } else {
      owner.refreshList();
    }
  }

  private final InviteContactsFragment2 owner;
}
