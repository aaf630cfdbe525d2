/*
 * Binds CoworkerConversation items into idea cards in a RecyclerView, with an optional trailing
 * footer row that drives paging. getItemCount adds one row while hasMore is true, and
 * getItemViewType marks the row at index items.size() as the footer. Binding that footer either
 * asks the LoadMoreListener for more data or, when the whole list already fits on screen, clears
 * hasMore and refreshes after a short delay. IdeaFilter replaces items with filtered lists and
 * clears hasMore. Clicks on cards, buttons, tag and thumbnail all go to one shared listener, each
 * view carrying a tag set during binding.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.recycler.LoadMoreListener;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.CoworkerConversation;
import unnamed.KeyedVector;

public final class IdeaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * True while the footer row is shown; it is set on construction when the initial list is
     * non-empty and cleared by the footer logic or by filtering.
     */
    boolean hasMore = false;
    static int TYPE_ITEM = 1;
    static int TYPE_FOOTER = 2;
    Context context;
    /**
     * Starts as 50 and is converted to pixels in the constructor; it sizes the avatar
     * placeholders.
     */
    int THUMBNAIL_SIZE = 50;

    boolean showSource;

    private boolean hideNote;
    public boolean loading;
    RecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    View.OnClickListener clickListener;

    KeyedVector<CoworkerConversation> items = new KeyedVector<>();
    IdeaFilter filter;

    /**
     * Fills the adapter's own items from objects; a non-empty start turns on the footer so that
     * the first scroll to the end can request more.
     */
    public IdeaListAdapter(Context context, KeyedVector<CoworkerConversation> objects, LoadMoreListener loadMoreListener, RecyclerView r, View.OnClickListener listener, boolean showSource) {
        items.addAll(objects);
        this.context = context;
        this.loadMoreListener = loadMoreListener;
        this.clickListener = listener;
        this.loading = false;

        THUMBNAIL_SIZE = UiUtils.dpToPixels(context, THUMBNAIL_SIZE);

        if(objects.size() > 0)
            hasMore = true;
        
        recyclerView = r;

        this.showSource = showSource;
    }

    void clearLoading() {
        loading = false;
    }

    public void setHasMore(boolean value){
    	hasMore = value;
    }
    
    @Override
    public Filter getFilter() {
        // Created once and reused, so the filter's remembered source list survives between
        // queries.
        if (filter == null) filter = new IdeaFilter(this);
        return filter;
    }


    public void hideNoteForever() {
        hideNote = true;
    }

    private CoworkerConversation getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when filtering drops rows.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if(viewType == TYPE_ITEM)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.idea_list_item, parent, false);
            holder = new IdeaViewHolder(this, view);
        }
        else
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_loading_footer, parent, false);
            holder = new FooterViewHolder11(this, view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder.getItemViewType() == TYPE_ITEM)
        {
            IdeaViewHolder viewHolder = (IdeaViewHolder) holder;
            CoworkerConversation data = getItem(position);
            viewHolder.titleView.setText(data.ownerId);

            // A zero created time falls back to lastSender, which must then hold a decimal long,
            // as Long.parseLong throws otherwise.
            if(data.getCreatedTime() != 0L)
            {
                String formattedDateInList = ",  " + DateTimeUtils.getRelativeTime(data.getCreatedTime());
                viewHolder.dateView.setText(formattedDateInList);
            }
            else
            {
                String formattedDateInList = ",  " + DateTimeUtils.getRelativeTime(Long.parseLong(data.lastSender));
                viewHolder.dateView.setText(formattedDateInList);
            }

            if(data.subject != null)
            {
                viewHolder.descriptionView.setText(Html.fromHtml(String.format(context.getString((R.string.idea_description_format)), data.subject)));
            }

            if(data.draft != null)
            {
                if(data.draft.trim().length() != 0)
                {
                    viewHolder.tagline.setText(data.draft.trim());
                    viewHolder.tagline.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.tagline.setVisibility(View.GONE);
                }
            }
            if (data.lastMessage != null) {
                viewHolder.bodyView.setText(data.lastMessage);
            }

            // Normal cards show both action buttons and hide the owner line. Muted, pinned,
            // archived, implemented-status or body-less items take the other branch, which wires
            // the same buttons but may show the owner line.
            if (!data.muted && !data.pinned && data.lastMessage != null && !Utility.isImplementedStatus(data.lastMessage) && !data.archived) {
                viewHolder.upvoteButton.setVisibility(View.VISIBLE);
                viewHolder.bookmarkButton.setVisibility(View.VISIBLE);
                viewHolder.upvoteButton.setOnClickListener(clickListener);
                viewHolder.bookmarkButton.setOnClickListener(clickListener);

                // Both buttons carry the item's name as their tag for the shared click listener.
                viewHolder.upvoteButton.setTag(data.name);
    			viewHolder.bookmarkButton.setTag(data.name);

    			ViewPressEffects.attach(viewHolder.upvoteButton);
                ViewPressEffects.attach(viewHolder.bookmarkButton);

                viewHolder.upvoteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upvote_icon));
                viewHolder.bookmarkButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.v2_ic_bookmark_unselected));

                viewHolder.ownerView.setVisibility(View.GONE);
            } else {
                viewHolder.upvoteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_upvote_icon));
                viewHolder.bookmarkButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.v2_ic_bookmark_unselected));

                viewHolder.upvoteButton.setOnClickListener(clickListener);
                viewHolder.upvoteButton.setTag(data.name);
                ViewPressEffects.attach(viewHolder.upvoteButton);

                viewHolder.bookmarkButton.setOnClickListener(clickListener);
                viewHolder.bookmarkButton.setTag(data.name);
                ViewPressEffects.attach(viewHolder.bookmarkButton);

                // The owner line appears only for implemented-status or archived items.
                if(Utility.isImplementedStatus(data.lastMessage) || data.archived)
                    viewHolder.ownerView.setVisibility(View.VISIBLE);
                else
                    viewHolder.ownerView.setVisibility(View.GONE);
            }

            // The campaign tag appears only with a non-empty title and showSource set; its view
            // tag carries data.color.
            if(data.title != null && !data.title.isEmpty() && showSource)
            {
                viewHolder.tagView.setVisibility(View.VISIBLE);
                viewHolder.tagView.setOnClickListener(clickListener);
                viewHolder.tagView.setTag(data.color);

                String value = context.getString(R.string.idea_campaign_label) + " <b>" + data.title+ "</b>";
                viewHolder.tagView.setText(Html.fromHtml(value));
                ViewPressEffects.attach(viewHolder.tagView);
            }
            else
            {
                viewHolder.tagView.setVisibility(View.GONE);
            }

            // Likes show unreadCount and comments show priority.
            viewHolder.likesCount.setText(String.valueOf(data.unreadCount));
            viewHolder.commentsCount.setText(String.valueOf(data.priority));

            viewHolder.likesCount.setVisibility(View.VISIBLE);
            viewHolder.commentsCount.setVisibility(View.VISIBLE);

            // The container's click listener was set in IdeaViewHolder; its tag is refreshed here
            // so a recycled card holds the current item.
            viewHolder.container.setTag(data);

            loadThumbnail(viewHolder.thumbnail, position);

            viewHolder.thumbnail.setOnClickListener(clickListener);
            viewHolder.thumbnail.setTag(data.avatar);

            // After hideNoteForever, this note line stays hidden for every later bind.
            if(!hideNote && data.thumbnail != null && !data.thumbnail.isEmpty())
            {
                viewHolder.noteView.setVisibility(View.VISIBLE);
                String value = context.getString(R.string.notel) + " <b>" + data.thumbnail + "</b>";
                viewHolder.noteView.setText(Html.fromHtml(value));
            }
            else
            {
                viewHolder.noteView.setVisibility(View.GONE);
            }
        }
        else
        {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

            // An empty list leaves the footer as it is and requests nothing.
            if(items.size() == 0)
            {
                return;
            }

            // When the last data row is fully visible, the list fits on screen. For 10 items, a
            // last completely visible position of 9 gives 10 >= 10, so hasMore is cleared and the
            // footer is dropped on the delayed refresh.
            if(llm.findLastCompletelyVisibleItemPosition() + 1 >= items.size())
            {
                hasMore = false;
                loading = true;
                // The 200 ms delay keeps notifyDataSetChanged out of the current bind pass, which
                // RecyclerView rejects while computing layout.
                new Handler().postDelayed(new AdapterRefreshRunnable3(this), 200);
                return;
            }
            // Otherwise, more is loaded only when the footer is the row just past the last visible
            // one; for 10 items, a last visible position of 9 gives 10, the footer position.
            if (llm.findLastVisibleItemPosition() + 1 == position)
            {
                if(loadMoreListener != null)
                    loadMoreListener.onLoadMore();

                loading = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer.
        if(hasMore)
        {
            return items.size() + 1;
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any position equal to the item count is the footer; all smaller positions are cards.
        if(position == items.size())
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    private void loadThumbnail(SimpleDraweeView view, int position) {
        if (view != null) {
            CoworkerConversation data = getItem(position);
            if (data != null) {
                // The placeholder is the colleague's avatar looked up by data.avatar, or else
                // initials from data.subject; when neither is found, the placeholder is left
                // unchanged.
                if(data.avatar != null || data.subject != null)
                {
                    Colleague contact = ColleagueCache.getColleague(data.avatar);
                    if (contact != null) {
                        view.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(context, contact, THUMBNAIL_SIZE));
                    } else if (data.subject != null) {
                        view.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitialSized(context, data.subject, THUMBNAIL_SIZE));
                    }
                }

                // Photo shape 2 gives a circle; any other value gives 5-radius corners with a
                // 1-wide border.
                if(Utility.getPhotoShape(context) == 2)
                {
                    view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                }
                else
                {
                    RoundingParams params = RoundingParams.fromCornersRadius(5f);
                    params.setBorder(context.getResources().getColor(R.color.v2_color_eee9e0), 1.0f);
                    params.setRoundAsCircle(false);
                    view.getHierarchy().setRoundingParams(params);
                }

                // Uri.EMPTY replaces any image requested by an earlier bind of this recycled view.
                if(data.topic != null && !data.topic.isEmpty() && !Utility.isDefaultImage(data.topic))
                {
                    view.setImageURI(Uri.parse(data.topic));
                }
                else
                {
                    view.setImageURI(Uri.EMPTY);
                }
            }
        }
    }

    /**
     * Clears and refills the existing list in place, so IdeaFilter's source also changes when it
     * is the same object; null input is ignored.
     */
    private void setItems(KeyedVector<CoworkerConversation> items) {

        if(items != null) {

            if(this.items == null) {
                this.items = new KeyedVector<>();
            }
            this.items.clear();
            this.items.addAll(items);
        }
    }
}
