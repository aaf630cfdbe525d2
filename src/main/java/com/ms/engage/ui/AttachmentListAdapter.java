/*
 * Fills a RecyclerView with FileEntry rows and, while hasMore is set, one extra footer row at the
 * end that drives paging. getItemCount adds the footer slot, getItemViewType maps position
 * items.size() to it, and onCreateViewHolder and onBindViewHolder pick ItemViewHolder5 or
 * FooterViewHolder7 to match. Binding an item fills the thumbnail, title, subtitle, date line and
 * a comma-joined tag line. Binding the footer reads the layout manager's visible range: it either
 * ends paging (hasMore cleared, then a delayed refresh through NotifyDataRunnable2) or asks the
 * LoadMoreListener for the next page. The list is stored as given, not copied, so the caller's
 * changes show up after a notify.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FileEntry;

public final class AttachmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<FileEntry> items;
    LoadMoreListener loadMoreListener;
    EmptyRecyclerView recyclerView;
    final int TYPE_ITEM = 1;
    final int TYPE_FOOTER = 2;
    /**
     * Starts as 50 dp. The constructor converts it to pixels once, and that pixel size goes to
     * ChatDataManager.getAvatar for every placeholder.
     */
    int thumbnailSize =50;
    /**
     * Decides whether the footer slot exists. It is cleared when the footer binds while the last
     * item is fully visible.
     */
    boolean hasMore;

    public AttachmentListAdapter(ArrayList<FileEntry> items, Context context, LoadMoreListener loadMoreListener, EmptyRecyclerView recyclerView)
    {
        this.items = items;
        this.context=context;
        this.loadMoreListener=loadMoreListener;
        this.recyclerView=recyclerView;

        // A first batch under 20 entries is taken as the whole list, so no footer is added. For
        // example, 12 entries give getItemCount 12, while 20 entries give 21.
        if(items.size() < 20)
            this.hasMore=false;
        else
            this.hasMore=true;
        // Must run only once per adapter, because converting again would scale a value that is
        // already in pixels.
        thumbnailSize=UiUtils.dpToPx(context, (float)thumbnailSize);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any view type other than TYPE_ITEM inflates the footer layout.
        if (viewType == TYPE_ITEM)
        {
            return new ItemViewHolder5(this, LayoutInflater.from(context).inflate(ResourceIds.jG, parent, false));
        }
        else
        {
            return new FooterViewHolder7(this, LayoutInflater.from(context).inflate(ResourceIds.gB, parent, false));
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        if (holder.getItemViewType() == TYPE_ITEM)
        {
            ItemViewHolder5 vHolderItem = (ItemViewHolder5) holder;
            FileEntry item = items.get(position);

            // Photo shape 2 turns on circular rounding, and only when the hierarchy already has
            // RoundingParams. Other shapes do not reset it, so a recycled holder keeps whatever
            // rounding it already had.
            final int photoShape = Utility.getPhotoShape(context);
            if (photoShape == 2)
            {
                RoundingParams roundingParams = vHolderItem.image.getHierarchy()
                        .getRoundingParams();
                if (roundingParams != null)
                {
                    roundingParams.setRoundAsCircle(true);
                    vHolderItem.image.getHierarchy().setRoundingParams(roundingParams);
                }
            }


            // The placeholder is an avatar built from the entry name at thumbnailSize pixels, and
            // it shows whenever no remote image is displayed.
            vHolderItem.image.getHierarchy().setPlaceholderImage(ChatDataManager.getAvatar(context, item.name, thumbnailSize));

            // A null or blank URL sets Uri.EMPTY, so a recycled view drops the previous row's
            // image and shows only the placeholder.
            if (item.imageUrl != null && item.imageUrl.trim().length() != 0)
            {
                // The replacement is written back into the FileEntry, so the stored URL stays
                // encoded for later binds. For example, "a b.png" becomes "a%20b.png".
                item.imageUrl=item.imageUrl.replaceAll(" ", "%20");
                vHolderItem.image.setImageURI(Uri.parse(item.imageUrl));
            }
            else
            {
                vHolderItem.image.setImageURI(Uri.EMPTY);
            }

            vHolderItem.titleText.setText(item.name);
            vHolderItem.subtitleText.setText((item.detail+ " "+ context.getString(StringIds.bzu)));
            // timestamp must be a decimal long string, otherwise Long.parseLong throws
            // NumberFormatException during binding.
            String data =context.getString(StringIds.bBi)+ " " + DateTimeUtils.formatDate(Long.parseLong(item.timestamp), true);
            vHolderItem.sizeText.setText(data);
            // Each matching type adds its label and a comma. Every check after the first also puts
            // a space before its label, and the Xz/XF pair shares one label that is added once.
            // For example, XA and XD give "L1, L2,", while XD alone gives " L2,", with a leading
            // space.
            StringBuffer tags = new StringBuffer();
            if (item.types.contains(PrefKeys.XA)) {
                tags.append(context.getString(StringIds.bjC));
                tags.append(",");
            }

            if (item.types.contains(PrefKeys.XD)) {
                tags.append(" ");
                tags.append(context.getString(StringIds.bqC));
                tags.append(",");
            }

            if (item.types.contains(PrefKeys.Xx)) {
                tags.append(" ");
                tags.append(context.getString(StringIds.bBA));
                tags.append(",");
            }
            if (item.types.contains(PrefKeys.Xy)) {
                tags.append(" ");
                tags.append(context.getString(StringIds.bnH));
                tags.append(",");
            }
            if (item.types.contains(PrefKeys.Xz) || item.types.contains(PrefKeys.XF)) {
                tags.append(" ");
                tags.append(context.getString(StringIds.bmJ));
                tags.append(",");
            }
            if (item.types.contains(PrefKeys.XC)) {
                tags.append(" ");
                tags.append(context.getString(StringIds.bqB));
                tags.append(",");
            }
            if (item.types.contains(PrefKeys.XE)) {
                tags.append(" ");
                tags.append(context.getString(StringIds.bBK));
                tags.append(",");
            }
            if (item.types.contains(PrefKeys.XG)) {
                tags.append(" ");
                tags.append(context.getString(StringIds.bri));
                tags.append(",");
            }
            // When the buffer is non-empty its last character is always a comma, and this drops
            // it, so "L1, L2," is shown as "L1, L2".
            if(tags.length() != 0)
                vHolderItem.tagsText.setText(tags.substring(0,tags.length()-1));
            else
                vHolderItem.tagsText.setText("");
        }
        else
        {
            // The footer bind doubles as the load-more trigger. The cast requires the RecyclerView
            // to use a LinearLayoutManager.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int last  = llm.findLastCompletelyVisibleItemPosition();
            int lastD  = llm.findLastVisibleItemPosition();
            new StringBuilder().append(lastD+1);
            new StringBuilder().append(position);
            // With no items there is nothing to page, so the footer is left as it is.
            if(items.size() == 0)
                return;

            // If the last fully visible index plus one reaches the item count, every item is on
            // screen and paging stops. For example, with 15 items and last fully visible index 14,
            // 15 >= 15. The refresh is posted 200 ms later rather than called here, because
            // RecyclerView rejects notify calls made while it is computing a layout.
            if(last+1 >= items.size())
            {
                this.hasMore=false;
                Handler handler = new Handler();
                handler.postDelayed(new NotifyDataRunnable2(this), 200);
            }
            else if(lastD+1 == position)
            {
                // The listener is asked for more only when the footer sits one past the last
                // visible position at bind time, for example last visible 19 and footer at 20. A
                // null listener is skipped.
                if(loadMoreListener!=null)
                    loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The index equal to items.size() exists only when hasMore adds the extra slot.
        if(position == items.size())
            return TYPE_FOOTER;
        else
            return TYPE_ITEM;
    }

    /**
     * Replaces the backing list and redraws every row. hasMore keeps its current value.
     */
    private void setItems(ArrayList<FileEntry> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The footer slot disappears only at the next notify, because getItemCount reads hasMore each
     * time.
     */
    private void disableLoadMore()
    {
        this.hasMore = false;
    }

    @Override
    public final int getItemCount() {
        // The +1 is the footer slot that getItemViewType reports at index items.size().
        if (hasMore)
            return items.size() + 1;
        else
            return items.size();
    }

    /**
     * Builds the tag line with the same order, spacing and trailing-comma trim as
     * onBindViewHolder.
     */
    private void bindItemDetails(FileEntry item, ItemViewHolder5 vHolderItem)
    {
        StringBuffer tags = new StringBuffer();
        if (item.types.contains(PrefKeys.XA)) {
            tags.append(context.getString(StringIds.bjC));
            tags.append(",");
        }

        if (item.types.contains(PrefKeys.XD)) {
            tags.append(" ");
            tags.append(context.getString(StringIds.bqC));
            tags.append(",");
        }

        if (item.types.contains(PrefKeys.Xx)) {
            tags.append(" ");
            tags.append(context.getString(StringIds.bBA));
            tags.append(",");
        }
        if (item.types.contains(PrefKeys.Xy)) {
            tags.append(" ");
            tags.append(context.getString(StringIds.bnH));
            tags.append(",");
        }
        if (item.types.contains(PrefKeys.Xz) || item.types.contains(PrefKeys.XF)) {
            tags.append(" ");
            tags.append(context.getString(StringIds.bmJ));
            tags.append(",");
        }
        if (item.types.contains(PrefKeys.XC)) {
            tags.append(" ");
            tags.append(context.getString(StringIds.bqB));
            tags.append(",");
        }
        if (item.types.contains(PrefKeys.XE)) {
            tags.append(" ");
            tags.append(context.getString(StringIds.bBK));
            tags.append(",");
        }
        if (item.types.contains(PrefKeys.XG)) {
            tags.append(" ");
            tags.append(context.getString(StringIds.bri));
            tags.append(",");
        }
        if(tags.length() != 0)
            vHolderItem.tagsText.setText(tags.substring(0,tags.length()-1));
        else
            vHolderItem.tagsText.setText("");
    }

    /**
     * Uses the same thumbnail steps as onBindViewHolder, including rewriting item.imageUrl with
     * %20 in place of spaces.
     */
    private void bindThumbnail(ItemViewHolder5 vHolderItem, FileEntry item)
    {
        final int photoShape = Utility.getPhotoShape(context);
        if (photoShape == 2)
        {
            RoundingParams roundingParams = vHolderItem.image.getHierarchy()
                    .getRoundingParams();
            if (roundingParams != null)
            {
                roundingParams.setRoundAsCircle(true);
                vHolderItem.image.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        vHolderItem.image.getHierarchy().setPlaceholderImage(ChatDataManager.getAvatar(context, item.name, thumbnailSize));

        if (item.imageUrl != null && item.imageUrl.trim().length() != 0)
        {
            item.imageUrl=item.imageUrl.replaceAll(" ", "%20");
            vHolderItem.image.setImageURI(Uri.parse(item.imageUrl));
        }
        else
        {
            vHolderItem.image.setImageURI(Uri.EMPTY);
        }
    }
}
