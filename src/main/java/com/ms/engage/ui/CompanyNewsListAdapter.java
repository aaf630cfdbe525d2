package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.MessageItem;

/**
 * Company news in the layout of servers before the new news design: one plain row per news item
 * (headline, author, date and banner) and a footer row while more pages may come. A tap opens the
 * news post through CompanyNewsScreen.openPostAt.
 */
final class CompanyNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_FOOTER = 2;

    private final WeakReference<CompanyNewsScreen> screenRef;
    private final LayoutInflater inflater;
    private final int layoutRes;
    private final ArrayList<MessageItem> news;
    private final EmptyRecyclerView recyclerView;
    private final LoadMoreListener loadMoreListener;
    private boolean hasMore = false;

    CompanyNewsListAdapter(CompanyNewsScreen screen, Context context, int layoutRes, ArrayList<MessageItem> news,
                           EmptyRecyclerView recyclerView, LoadMoreListener loadMoreListener) {
        this.screenRef = new WeakReference<>(screen);
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        // Copied, so later changes to the caller's list show only after setNews.
        this.news = new ArrayList<>(news);
        this.recyclerView = recyclerView;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Only sets the flag; the footer row shows at the next notify.
     */
    final void enableFooter() {
        hasMore = true;
    }

    final void setNews(ArrayList<MessageItem> items) {
        news.clear();
        news.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NEWS) {
            return new NewsRowHolder(inflater.inflate(layoutRes, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(ResourceIds.news_list_footer, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_NEWS) {
            NewsRowHolder row = (NewsRowHolder) holder;
            MessageItem item = news.get(position);
            row.headlineText.setText(Html.fromHtml(item.reactionCode));
            row.authorText.setText(Html.fromHtml(item.fromId));
            // trimmedText holds the epoch millis of the post, as in CompanyNewsAdapter.
            row.dateText.setText(DateTimeUtils.getRelativeTime(Long.parseLong(item.trimmedText)));
            if (item.draftText != null && !item.draftText.isEmpty()) {
                row.bannerImage.setImageURI(Uri.parse(item.draftText));
                row.bannerImage.setVisibility(View.VISIBLE);
            } else {
                row.bannerImage.setVisibility(View.GONE);
            }
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompanyNewsScreen screen = screenRef.get();
                    if (screen != null) {
                        screen.openPostAt(position);
                    }
                }
            });
        } else if (news.size() > 0) {
            // The footer asks for the next page once it comes into view.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager.findLastVisibleItemPosition() + 1 >= position && loadMoreListener != null) {
                hasMore = false;
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == news.size()) ? TYPE_FOOTER : TYPE_NEWS;
    }

    @Override
    public int getItemCount() {
        return hasMore ? news.size() + 1 : news.size();
    }

    static final class NewsRowHolder extends RecyclerView.ViewHolder {
        final TextView headlineText;
        final TextView authorText;
        final TextView dateText;
        final SimpleDraweeView bannerImage;

        NewsRowHolder(View view) {
            super(view);
            headlineText = (TextView) view.findViewById(ViewIds2.headline_text);
            authorText = (TextView) view.findViewById(ViewIds2.author_text);
            dateText = (TextView) view.findViewById(ViewIds2.date_text);
            bannerImage = (SimpleDraweeView) view.findViewById(ViewIds2.banner_image);
        }
    }
}
