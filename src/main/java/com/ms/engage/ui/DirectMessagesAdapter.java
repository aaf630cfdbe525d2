/*
 * RecyclerView adapter for a list of chat threads that shows each thread's name, avatar, latest
 * message preview and time, and sets up its swipe-menu containers. It also appends a footer row
 * that drives paging. It keeps its own copy of the MessageItem list and casts each entry to
 * ChatThread while binding. The hasMore flag adds the footer at index messages.size(). The loading
 * flag stops loadMoreCallback from firing again until setLoading(false) is called, and paging
 * stops at 400 items. Clicks on rows, menu containers and the capped footer all go to one shared
 * listener, and each of these views carries a tag naming its row.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.Message2;
import unnamed.MessageItem;

public final class DirectMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Adapter-owned list, filled by copying in the constructor and refilled in place by
   * replaceMessages. Entries must be ChatThread instances because onBindViewHolder casts them.
   */
  private ArrayList<MessageItem> messages;
  private static final int VIEW_TYPE_ITEM = 1;
  private static final int VIEW_TYPE_FOOTER = 2;
  /**
   * When true, getItemCount adds one and the last position is the footer. The constructor sets it
   * from whether the initial list is non-empty.
   */
  private boolean hasMore = false;
  /**
   * Recipient ids of the row bound most recently. They are rebuilt on each item bind and used only
   * to choose between single-contact and group display.
   */
  private ArrayList<String> recipients;
  private SoftReference<Context> contextRef;
  private LoadMoreListener loadMoreCallback;
  private SwipeMenuRecyclerView recyclerView;
  DirectMessagesListView messageListView;
  private View.OnClickListener itemClickListener;
  /**
   * Guards the load-more call. It is set true when onLoadMore fires or when paging ends, and is
   * cleared only through setLoading.
   */
  private boolean loading;
  /**
   * Static, so the listener of the most recently constructed adapter is the one MessageViewHolder2
   * attaches to each new row.
   */
  static View.OnCreateContextMenuListener contextMenuListener;
  
  public DirectMessagesAdapter(Context context, ArrayList<MessageItem> messages, LoadMoreListener loadMoreCallback, SwipeMenuRecyclerView recyclerView, View.OnCreateContextMenuListener contextMenuListener, DirectMessagesListView messageListView, View.OnClickListener itemClickListener) {
    this.contextRef = new SoftReference<Context>(context);
    this.messages = new ArrayList<MessageItem>();
    this.messages.addAll(messages);
    this.hasMore = true;
    this.loadMoreCallback = loadMoreCallback;
    this.recyclerView = recyclerView;
    DirectMessagesAdapter.contextMenuListener = contextMenuListener;
    this.messageListView = messageListView;

    // An empty start list means no footer and loading already true, so no load-more request is
    // made until setHasMore and setLoading change the flags.
    if(messages.size() == 0) {
      hasMore = false;
      loading = true;
    }
    else {
      hasMore = true;
      loading = false;
    }
    
    this.itemClickListener = itemClickListener;
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any view type other than VIEW_TYPE_ITEM gets the footer layout.
    if(viewType == VIEW_TYPE_ITEM) {
      return new MessageViewHolder2(LayoutInflater.from(contextRef.get()).inflate(ResourceIds.direct_message_item, parent, false));
    }
    else {
      return new FooterViewHolder10(LayoutInflater.from(contextRef.get()).inflate(ResourceIds.list_footer, parent, false));
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    String img = null;
    if (holder.getItemViewType() == VIEW_TYPE_ITEM) {

      MessageViewHolder2 itemHolder = (MessageViewHolder2) holder;

      MessageItem message = null;

      // A position outside the list leaves message null, so only the listeners and tag at the end
      // of this branch are set.
      if(messages != null && position < messages.size()) {
        message = messages.get(position);
        // Snapshot of the thread's user ids; its size later picks single-contact or group display.
        recipients = new ArrayList<>(((ChatThread) messages.get(position)).userIds);
      }

      if(message != null) {
        ChatThread thread = (ChatThread) message;

        // Threads without a label preview a message. Labelled threads show the label instead and
        // take only their time from the messages.
        if(thread.label.isEmpty()) {

          // With comments, the preview comes from one comment. Without any, it comes from the
          // thread's own fromId, displayName and parentId.
          if (message.comments != null && message.comments.size() != 0)
          {
            // The "NTO" variant, compared ignoring case, reads the first comment; every other
            // variant reads the last one.
            if(Engage.appVariant.equalsIgnoreCase("NTO")) {
              Message2 msg = message.comments.get(0);
              if (msg != null)
              {
                // displayTime is parsed as a long and shown as relative or date text. A null
                // value, the text "null" or a null feedId clears the time instead, and any other
                // non-numeric text makes Long.parseLong throw.
                if(msg.displayTime != null && !msg.displayTime.equals("null") && msg.feedId != null)
                  itemHolder.timeText.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(msg.displayTime)));
                else
                  itemHolder.timeText.setText("");
                // The sender is the unescaped feedId cut to its first word, so "ab cd" with
                // message "hi" gives "ab: hi". Html.fromHtml then renders any markup in the joined
                // text, and an empty sender clears the preview.
                String sender = Utility.unescapeHtml2(msg.feedId);
                if(sender == null || sender.equals("null"))
                  sender = "";
                if(sender.length() != 0)
                {
                  if(sender.contains(" "))
                  {
                    int position1 = sender.indexOf(" ");
                    sender = sender.substring(0, position1);	// parsing first part
                  }
                  itemHolder.messageText.setText(Html.fromHtml(sender + ": " + msg.messageText));
                  itemHolder.messageText.setLinksClickable(false);
                  Utility.linkifyMentions(itemHolder.messageText, messageListView, false);
                }
                else
                  itemHolder.messageText.setText("");
              }
              else
              {
                itemHolder.messageText.setText("");
                itemHolder.timeText.setText("");
              }
            }
            else if(!(message.comments.size() == 0)) {
              // Unlike the "NTO" branch, a null message or null feedId here clears both the
              // preview and the time.
              Message2 msg = message.comments.get(message.comments.size() -1);
              if (msg != null && msg.feedId != null)
              {
                if(msg.displayTime != null && !msg.displayTime.equals("null"))
                  itemHolder.timeText.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(msg.displayTime)));
                else
                  itemHolder.timeText.setText("");
                String sender = Utility.unescapeHtml2(msg.feedId);
                if(sender == null || sender.equals("null"))
                  sender = "";
                if(sender.length() != 0)
                {
                  if(sender.contains(" "))
                  {
                    int position1 = sender.indexOf(" ");
                    sender = sender.substring(0, position1);	// parsing first part
                  }
                  itemHolder.messageText.setText(Html.fromHtml(sender + ": " + msg.messageText));
                  itemHolder.messageText.setLinksClickable(false);
                  Utility.linkifyMentions(itemHolder.messageText, messageListView, false);
                }
                else
                  itemHolder.messageText.setText("");
              }
              else
              {
                itemHolder.messageText.setText("");
                itemHolder.timeText.setText("");
              }
            }
          }
          else
          {
            // Without comments, fromId supplies the sender and displayName the text, with the same
            // first-word trimming.
            String sender = Utility.unescapeHtml2(message.fromId);
            if(sender == null || sender.equals("null"))
              sender = "";
            if(sender.length() != 0)
            {
              if(sender.contains(" "))
              {
                int position1 = sender.indexOf(" ");
                sender = sender.substring(0, position1);	// parsing first part
              }
              itemHolder.messageText.setText(Html.fromHtml(sender + ": " + message.displayName));
              itemHolder.messageText.setLinksClickable(false);
              Utility.linkifyMentions(itemHolder.messageText, messageListView, false);
            }
            else
              itemHolder.messageText.setText("");
            // Here parentId is read as the timestamp, with the same "null" handling and parse
            // rules as displayTime.
            if(message.parentId != null && !message.parentId.equals("null"))
              itemHolder.timeText.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(message.parentId)));
            else
              itemHolder.timeText.setText("");
          }
        }
        else {
          // A labelled row shows the label_prefix string, a colon and the label; no sender is
          // shown.
          itemHolder.messageText.setText(Html.fromHtml(messageListView.getString(StringIds.label_prefix) + ": " + thread.label));
          itemHolder.messageText.setLinksClickable(false);
          Utility.linkifyMentions(itemHolder.messageText, messageListView, false);
          // Time follows the same first-or-last comment rule as above, but here a missing message
          // or feedId clears only the time.
          if (message.comments != null && message.comments.size() != 0) {
            if(Engage.appVariant.equalsIgnoreCase("NTO")) {
              Message2 msg = message.comments.get(0);
              if (msg != null) {
                if (msg.displayTime != null && !msg.displayTime.equals("null") && msg.feedId != null)
                  itemHolder.timeText.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(msg.displayTime)));
                else
                  itemHolder.timeText.setText("");
              } else
                itemHolder.timeText.setText("");
            }
            else if (!message.comments.isEmpty()) {
              Message2 msg = message.comments.get(message.comments.size() - 1);
              if (msg != null && msg.feedId != null) {
                if (msg.displayTime != null && !msg.displayTime.equals("null"))
                  itemHolder.timeText.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(msg.displayTime)));
                else
                  itemHolder.timeText.setText("");
              } else
                itemHolder.timeText.setText("");
            }
            else
              itemHolder.timeText.setText("");
          } else {
            if (message.parentId != null && !message.parentId.equals("null"))
              itemHolder.timeText.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(message.parentId)));
            else
              itemHolder.timeText.setText("");
          }
        }
        // Archived threads hide the options, link and attachment containers and show only the
        // archived action. The read icon becomes INVISIBLE, so it keeps its space.
        if (thread.archived2)
        {
          itemHolder.optionsContainer.setVisibility(View.GONE);
          itemHolder.linkContainer.setVisibility(View.GONE);
          itemHolder.attachmentContainer.setVisibility(View.GONE);
          itemHolder.readIcon.setVisibility(View.INVISIBLE);
          // The archived background is applied only when this resource flag is set; otherwise the
          // container's current background is left as it is.
          if (messageListView.getResources().getBoolean(EngageResourceIds.show_archived_background))
              itemHolder.actionContainer.setBackgroundResource(ColorIds.archived_action_background);
          ((ImageView) itemHolder.actionContainer.findViewById(ViewIds2.action_icon)).setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_archived_action));
          ((TextView) itemHolder.actionContainer.findViewById(ViewIds2.action_text)).setText(contextRef.get().getResources().getString(StringIds.archived_action));
          bindOptions(itemHolder.actionContainer, position, null, null);
        }
        else
        {
          // markedNew shows the read icon and labels the attachment container "mark as read";
          // otherwise the icon is hidden and the label offers "mark as unread".
          if (message.markedNew)
          {
            itemHolder.readIcon.setVisibility(View.VISIBLE);
            ((TextView) itemHolder.attachmentContainer.findViewById(ViewIds2.attachment_text)).setText(contextRef.get().getString(StringIds.mark_as_read));
          }
          else
          {
            itemHolder.readIcon.setVisibility(View.INVISIBLE);
            ((TextView) itemHolder.attachmentContainer.findViewById(ViewIds2.attachment_text)).setText(contextRef.get().getString(StringIds.mark_as_unread));
          }
          bindOptions(itemHolder.attachmentContainer, position, null, null);
  
          // The options container is shown only for threads with a non-empty linkUrl.
          if (message.linkUrl != null && message.linkUrl.length() != 0)
            bindOptions(itemHolder.optionsContainer, position, null, null);
          else
            itemHolder.optionsContainer.setVisibility(View.GONE);
  
          // Both branches set the same ic_action drawable; only the label depends on isFeatured.
          if (message.isFeatured)
          {
            ((ImageView) itemHolder.actionContainer.findViewById(ViewIds2.action_icon)).setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_action));
            ((TextView) itemHolder.actionContainer.findViewById(ViewIds2.action_text)).setText(contextRef.get().getResources().getString(StringIds.featured_action_label));
          }
          else
          {
              ((ImageView) itemHolder.actionContainer.findViewById(ViewIds2.action_icon)).setImageDrawable(ContextCompat.getDrawable(contextRef.get(), ViewIds.ic_action));
              ((TextView) itemHolder.actionContainer.findViewById(ViewIds2.action_text)).setText(contextRef.get().getResources().getString(StringIds.not_featured_action_label));
          }
  
          // Resetting the background here replaces any archived background a reused holder still
          // carries.
          itemHolder.actionContainer.setBackgroundResource(ColorIds.action_background);
          bindOptions(itemHolder.actionContainer, position, null, null);
  
          // buildActionFlags returns a SparseArray whose key 0 holds a Boolean, key 1 the
          // supported action ids and key 2 the feed links. The casts below rely on that layout.
          SparseArray<Object> actionProperty = UiUtils.buildActionFlags(message, itemHolder.itemContainer, (BaseActivity) contextRef.get());
          boolean actionFlag = (Boolean) actionProperty.get(0);
          ArrayList<Integer> supportedActions = (ArrayList<Integer>) actionProperty.get(1);
          List<String> feedLinks = (List<String>) actionProperty.get(2);
  
          // When the flag is set, the link container's tag becomes a HashMap of position, actions
          // and links instead of a plain position.
          if (actionFlag)
            bindOptions(itemHolder.linkContainer, position, supportedActions, feedLinks);
          else
            itemHolder.linkContainer.setVisibility(View.GONE);
        }

        // The status icon shows for typeIndex 4 or a notified thread, using the edited image when
        // isEdited is set. INVISIBLE keeps its space in the row.
        if ((message.typeIndex != -1 && message.typeIndex == 4) || message.notified)
        {
          itemHolder.statusIcon.setVisibility(View.VISIBLE);
          if(message.isEdited)
            itemHolder.statusIcon.setImageResource(ViewIds.ic_status_edited);
          else
            itemHolder.statusIcon.setImageResource(ViewIds.ic_status);
        }
        else
          itemHolder.statusIcon.setVisibility(View.INVISIBLE);
      
        // pinIcon follows muted2 and uses GONE, so its space collapses when hidden.
        if (thread.muted2)
          itemHolder.pinIcon.setVisibility(View.VISIBLE);
        else
          itemHolder.pinIcon.setVisibility(View.GONE);
        
        // Photo shape setting 2 turns the avatar's existing rounding params into a circle. When
        // the hierarchy has no rounding params, nothing changes.
        if(Utility.getPhotoShape(contextRef.get()) == 2)
        {
          RoundingParams roundingParams = itemHolder.avatarView.getHierarchy().getRoundingParams();
          if(roundingParams != null)
          {
            roundingParams.setRoundAsCircle(true);
            itemHolder.avatarView.getHierarchy().setRoundingParams(roundingParams);
          }
        }
      
        // Zero or one recipient is shown as a single contact, using the contact photo if it is not
        // the default, over a contact-based or initial-based placeholder. More recipients get the
        // group placeholder and no image.
        if (recipients.size() == 1 || recipients.size() == 0) {
          itemHolder.nameText.setText(thread.summary2);
          if (thread.contact != null && !thread.contact.isDefaultPhoto)
            img = thread.contact.photoUrl;
        
          if (thread.contact != null)
            itemHolder.avatarView.getHierarchy().setPlaceholderImage(
                    ChatDataManager.avatarForContact(contextRef.get(), thread.contact));
          else
          {
            itemHolder.avatarView.getHierarchy().setPlaceholderImage(
                    ChatDataManager.avatarForInitial(contextRef.get(), itemHolder.nameText.getText().toString())
            );
          }
        
          // An empty URI clears any image left from an earlier binding. Spaces in the URL become
          // %20, so "a b.png" is requested as "a%20b.png".
          if (img == null || img.isEmpty())
            itemHolder.avatarView.setImageURI(Uri.EMPTY);
          else {
            img = img.replaceAll(" ", "%20");
            itemHolder.avatarView.setImageURI(Uri.parse(img));
          }
        } else {
          itemHolder.nameText.setText(thread.summary2);
          itemHolder.avatarView.setImageURI(Uri.EMPTY);
          itemHolder.avatarView.getHierarchy().setPlaceholderImage(ViewIds.ic_group_avatar);
        }
      }

      // The long-click listener captures the position at bind time.
      itemHolder.itemContainer.setOnLongClickListener(new ItemLongClickListener2(this, position));
      itemHolder.itemContainer.setOnClickListener(itemClickListener);
      // Row index stored for the shared click listener, which receives only the view.
      itemHolder.itemContainer.setTag(Integer.valueOf(position));
    }
    else {
      FooterViewHolder10 itemHolder = (FooterViewHolder10) holder;
      LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

      // With an empty list there is nothing to page, so the footer is left untouched.
      if(messages.size() == 0) {
        return;
      }

      // If the last fully visible row is at or past the end of the list, everything fits on
      // screen: with 5 messages, row 4 or the footer fully visible gives 5 or 6 >= 5. Paging then
      // stops, the footer is dropped and loading is locked. Exactly 400 items keeps the footer so
      // it can show the cap message.
      if((layoutManager.findLastCompletelyVisibleItemPosition()+1 >= messages.size()) && messages.size() != 400) {
        hasMore = false;
        loading = true;
        
        // Calling notify data set changed explicitly, to update adapter.
        Handler handler = new Handler();
        // Posted rather than called directly, because RecyclerView rejects change notifications
        // made while it is computing a layout, which is when binding runs.
        handler.post(new NotifyDataSetChangedTask(this));
        
        return;
      }

      // Acts only when the footer's position comes right after the last visible row.
      if(layoutManager.findLastVisibleItemPosition() + 1 == position) {
        // At the 400-item cap the footer shows the limit text without progress and becomes
        // clickable through the shared listener.
        if(messages.size() == 400) {
          itemHolder.footerText.setText(contextRef.get().getResources().getString(StringIds.max_items_loaded));
          itemHolder.progressBar.setVisibility(View.GONE);
          itemHolder.footerContainer.setOnClickListener(itemClickListener);
        }
        else {
          itemHolder.footerText.setText(contextRef.get().getResources().getString(StringIds.loading_more));
          itemHolder.progressBar.setVisibility(View.VISIBLE);
          itemHolder.footerContainer.setOnClickListener(null);
          // loading blocks repeat calls when the footer is rebound; it stays set until
          // setLoading(false) is called.
          if(loadMoreCallback != null && !loading) {
            loadMoreCallback.onLoadMore();
            loading = true;
          }
        }
      }
    }
  }
  
  /**
   * Makes a swipe-menu container visible and routes its click to the shared listener. The tag is
   * an Integer position when actions is null, or else a HashMap with keys "pos", "optionList" and
   * "feedLink", so the listener has to handle both tag types.
   */
  private void bindOptions(View optionsView, int position, ArrayList<Integer> actions, List<String> feedlinks)
  {
    optionsView.setVisibility(View.VISIBLE);
    if(actions == null)
      optionsView.setTag(Integer.valueOf(position));
    else
    {
      HashMap<String, Object> extras = new HashMap<String, Object>();
      extras.put("pos", position);
      extras.put("optionList", actions);
      extras.put("feedLink", feedlinks);
      optionsView.setTag(extras);
    }
    
    optionsView.setOnClickListener(itemClickListener);
  }

  /**
   * Drops the long-click listener from the recycled root view, so it does not keep the position
   * captured at its last binding.
   */
  @Override 
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    holder.itemView.setOnLongClickListener(null);
    super.onViewRecycled(holder);
  }

  /**
   * Changes only the flag; the footer row appears or disappears once the adapter is notified.
   */
  public final void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public final void setLoading(boolean loading) {
    this.loading = loading;
  }

  /**
   * The footer type is returned only at index messages.size() while hasMore is true. With 10
   * messages and hasMore set, position 10 is the footer.
   */
  @Override
  public final int getItemViewType(int position) {
    super.getItemViewType(position);

    if(hasMore && messages.size() == position)
      return VIEW_TYPE_FOOTER;
    else
      return VIEW_TYPE_ITEM;
  }

  @Override
  public final int getItemCount() {
    if(hasMore) {
      return messages.size() + 1;
    }
    else
      return messages.size();
  }

  /**
   * Replaces the contents in place without notifying. An empty list also turns hasMore off, but a
   * non-empty one never turns it back on, so callers set the flags and notify themselves.
   */
  public final void replaceMessages(ArrayList<MessageItem> messages) {
    if(messages.size() == 0)
      hasMore = false;

    this.messages.clear();
    this.messages.addAll(messages);
  }
}
