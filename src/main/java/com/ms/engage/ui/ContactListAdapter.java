/*
 * Shows a paged list of colleagues in a RecyclerView, with one extra footer row while more pages
 * may exist. getItemCount adds a slot for the footer while hasMore is true, and getItemViewType
 * marks the slot at index items.size() as that footer. Binding a contact row sets its name, avatar
 * and a click handler that opens a profile. Binding the footer either asks the LoadMoreListener
 * for another page or drops the footer once every contact fits on screen.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;

public final class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    /**
     * The adapter's own list: the constructor copies the caller's elements in, so later changes to
     * the caller's list are not seen here.
     */
    ArrayList<Colleague> items = new ArrayList<>();
    /**
     * While true the footer slot exists; it becomes false when the footer bind finds every contact
     * visible, or through setHasMore.
     */
    boolean hasMore = true;
    Context context;
    LoadMoreListener listener;
    EmptyRecyclerView recyclerView;

    public ContactListAdapter(Context context, ArrayList<Colleague> items,
        LoadMoreListener listener, EmptyRecyclerView recyclerView) {
        this.context = context;
        this.items.addAll(items);
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(ResourceIds.contact_list_item, parent, false);
            return new ContactItemViewHolder2(this, view);
        }
        View view = LayoutInflater.from(context).inflate(ResourceIds.list_footer, parent, false);
        return new FooterViewHolder4(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            Colleague contact = items.get(position);
            ContactItemViewHolder2 holder2 = (ContactItemViewHolder2) holder;
            holder2.titleView.setText(Html.fromHtml(contact.displayName));
            
            // A photo shape setting of 2 rounds the avatar as a circle; rounding is only changed
            // when the hierarchy already has rounding params.
            if (Utility.getPhotoShape(context) == 2) {
                RoundingParams roundingParams = holder2.avatar.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    holder2.avatar.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            
            holder2.avatar.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(context, contact.displayName));
            // email holds the avatar image address; a null, blank or default-image value clears
            // the image with Uri.EMPTY so the initial placeholder stays.
            if (contact.email == null || contact.email.trim().length() == 0 || Utility.isDefaultImage(contact.email)) {
                holder2.avatar.setImageURI(Uri.EMPTY);
            } else {
                // Spaces are encoded as %20 before parsing, and the encoded value is written back
                // onto the Colleague, so later binds see it already encoded.
                contact.email = contact.email.replaceAll(" ", "%20");
                holder2.avatar.setImageURI(Uri.parse(contact.email));
            }
        
            holder2.itemView.setOnClickListener(new ProfileClickListener2(this, contact));
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (items.size() == 0) {
                return;
            }
            // Example with 10 contacts, footer at position 10: if row 9 is the last fully visible,
            // 9 + 1 = 10 >= 10 and the footer is dropped; if row 7 is the last fully visible but
            // row 9 is partly shown, 9 + 1 == 10 calls onLoadMore. The casts assume a
            // LinearLayoutManager.
            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() + 1;
            if (lastVisibleItem >= items.size()) {
                hasMore = false;
                // The change is posted 200 ms later instead of notified here, because RecyclerView
                // rejects data-set changes made while it is laying out and binding.
                new Handler().postDelayed(new NotifyDataChangedRunnable(this), 200);
            } else if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1 == position && listener != null) {
            	listener.onLoadMore();
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == items.size()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public final int getItemCount() {
        if (hasMore) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the contents without notifying the RecyclerView, so nothing redraws until a notify
     * call follows.
     */
    private void replaceItems(ArrayList<Colleague> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    private void bindImage(ContactItemViewHolder2 holder, Colleague item) {
    	if (Utility.getPhotoShape(context) == 2) {
            RoundingParams roundingParams = holder.avatar.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                holder.avatar.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        // Same avatar steps as onBindViewHolder, except the placeholder initial comes from
        // item.title rather than displayName.
        holder.avatar.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(context, item.title));
        if (item.email == null || item.email.trim().length() == 0 || Utility.isDefaultImage(item.email)) {
        	holder.avatar.setImageURI(Uri.EMPTY);
        } else {
            item.email = item.email.replaceAll(" ", "%20");
            holder.avatar.setImageURI(Uri.parse(item.email));
        }
    }

    private void openProfile(Colleague contact) {
        Intent intent;
        String felixId = contact.felixId;
        // The signed-in user's own id opens SelfProfileView and any other id opens
        // ColleagueProfileView; felixId must be non-null since equals is called on it.
        if (felixId.equals(Engage.selfId)) {
            intent = new Intent(context, SelfProfileView.class);
        } else {
            intent = new Intent(context, ColleagueProfileView.class);
        }
        intent.putExtra("felixId", felixId);
        intent.putExtra("currentTabNumber", 1);
        BaseActivity activity = (BaseActivity) context;
        activity.refreshOnResume = true;
        context.startActivity(intent);
    }
}
