/*
 * Caches the views of one direct-message row, looked up by id once so that
 * DirectMessagesAdapter.onBindViewHolder can fill them on each binding.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class MessageViewHolder2 extends RecyclerView.ViewHolder {
  TextView nameText,messageText,timeText;
  SimpleDraweeView avatarView;
  ImageView statusIcon;
  ImageView readIcon;
  /**
   * Swipe-menu containers that bindOptions makes visible and tags. The adapter hides
   * optionsContainer and linkContainer when their data is absent.
   */
  View attachmentContainer,optionsContainer,actionContainer,linkContainer;
  View itemContainer;
  ImageView pinIcon;

  public MessageViewHolder2(View view){
    super(view);
    
    itemContainer = view.findViewById(ViewIds2.item_container);
    nameText = (TextView) view.findViewById(ViewIds2.name_text);
    messageText = (TextView) view.findViewById(ViewIds2.message_text);
    avatarView = (SimpleDraweeView) view.findViewById(ViewIds2.avatar_view);
    timeText = (TextView) view.findViewById(ViewIds2.time_text);
    statusIcon=(ImageView) view.findViewById(ViewIds2.status_icon);
    readIcon=(ImageView) view.findViewById(ViewIds2.read_icon);
    attachmentContainer=view.findViewById(ViewIds2.attachment_container);
    optionsContainer=view.findViewById(ViewIds2.options_container);
    actionContainer=view.findViewById(ViewIds2.action_container);
    linkContainer = view.findViewById(ViewIds2.link_container);
    pinIcon=(ImageView) view.findViewById(ViewIds2.pin_icon);

    // Attaches the static listener last stored by a DirectMessagesAdapter constructor. This
    // happens once per holder, so a later adapter's listener reaches only holders created after
    // it.
    view.setOnCreateContextMenuListener(DirectMessagesAdapter.contextMenuListener);
  }
}
