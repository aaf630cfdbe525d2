/*
 * RecyclerView adapter for a searchable, paged list of tasks. When hasMore is true, one footer row
 * is added after the items; binding that footer either ends paging or calls the activity's
 * onLoadMore. getFilter supplies a ListFilter, which replaces items and hasMore and may ask the
 * activity, as a RequestProcessor, for a remote search. The constructor requires an activity that
 * implements both RequestProcessor and LoadMoreListener, and a RecyclerView that already has a
 * LinearLayoutManager.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.RecordItem;
import unnamed.RequestProcessor;
import unnamed.Task;

public final class SearchableListAdapter extends Adapter<ViewHolder> implements Filterable {

    /**
     * Stays null when the constructor receives a null list, so later calls that read it need a
     * non-null list first.
     */
    Vector<Task> items;
    private int layoutID;
    private SoftReference<Context> contextRef;
    RequestProcessor host;
    WeakReference<Activity> activityRef = null;
    private LoadMoreListener loadMoreListener;
    String query = "";


    /**
     * Controls whether the footer row exists. It is set from list size here, by ListFilter from
     * its match count, and cleared when the footer sees every row on screen.
     */
    boolean hasMore;

    private static int VIEW_TYPE_ITEM = 1;
    private static int VIEW_TYPE_FOOTER = 2;
    private boolean loading = false;
    final LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    private ListFilter filter;
    String filterTag = "";


    /**
     * The activity is cast to RequestProcessor and LoadMoreListener, so it must implement both.
     * The layout manager is read once, so it must be set on the RecyclerView before this call.
     */
    public SearchableListAdapter(final Activity activity, Context base, int aLayoutId, Vector<Task> itemList, RecyclerView aRecyclerView) {
        layoutID = aLayoutId;
        contextRef = new SoftReference<Context>(base);

        if (itemList != null) {
            this.items = new Vector<Task>(itemList);
            if (itemList.size() == 0) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        }

        activityRef = new WeakReference<Activity>(activity);
        host = (RequestProcessor) activityRef.get();
        loadMoreListener = (LoadMoreListener) activityRef.get();
        recyclerView = aRecyclerView;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


    }

    /**
     * Requires items to be non-null already. A null list is ignored and triggers no refresh.
     */
    public void setItems(Vector<Task> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void setHasMore(boolean val) {
        this.hasMore = val;
    }

    public void setQuery(String query){
        this.query = query;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the position just past the last item. For example, with 5 items and
        // hasMore set, position 5 is the footer.
        if (hasMore && (items.size() == position)) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            viewHolder = new ItemViewHolder3(this, LayoutInflater.from(contextRef.get()).inflate(layoutID, parent, false));
        } else {
            viewHolder = new FooterViewHolder5(this, LayoutInflater.from(contextRef.get()).inflate(ResourceIds.loadMoreFooter, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {


            ItemViewHolder3 itemHolder = (ItemViewHolder3) holder;
            final String itemTitle = items.get(position).title;
            final String itemColor = items.get(position).colorKey;
            final int itemStatus = items.get(position).state;
            ImageView tag = itemHolder.avatar;
            if (itemColor != null) {
                // The color map entry's second element is the color string parsed here. A missing
                // or empty entry falls back to the default color key.
                String[] color = AppConstants.colorMap.get(itemColor);
                if (color != null && color.length != 0) {
                    tag.setBackgroundColor(Color.parseColor(color[1]));
                } else {
                    tag.setBackgroundColor(Color.parseColor(AppConstants.resolveColor(contextRef.get().getString(StringIds.defaultColorKey))));
                }
            } else {
                tag.setBackgroundColor(Color.parseColor(AppConstants.resolveColor(contextRef.get().getString(StringIds.defaultColorKey))));
            }
            itemHolder.title.setText(Html.fromHtml(itemTitle));
            Utility.linkifyMentions(itemHolder.title, activityRef.get(), true);

            itemHolder.badge.setVisibility(View.GONE);

            View row = itemHolder.itemView;
            // Status 0 and status 1 get their own tinted background at alpha 100 out of 255. Every
            // other status gets a transparent background, which also clears a recycled row.
            switch (itemStatus) {
                case 0:
                    row.setBackgroundColor(contextRef.get().getResources().getColor(ColorIds.rowStatusZero));
                    row.getBackground().setAlpha(100);
                    break;
                case 1:
                    row.setBackgroundColor(contextRef.get().getResources().getColor(ColorIds.rowStatusOne));
                    row.getBackground().setAlpha(100);
                    break;
                default:
                    row.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }

        } else {
            // With no items, the footer does nothing.
            if (items.size() == 0) {
                return;
            }

            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            // When every row fits on screen (first and last fully visible) and the count is not
            // exactly 10, paging stops; a list scrolled to its end keeps loading.
            // Example: 7 items with last visible position 6 gives 6 + 1 >= 7, so the footer is
            // dropped. With exactly 10 items the footer stays.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && lastVisibleItem + 1 >= items.size() && items.size() != 10) {
                hasMore = false;
                // The refresh is posted rather than called directly, because RecyclerView does not
                // allow data-change notifications while it is binding.
                Handler handler = new Handler();
                handler.post(new NotifyDataSetChangedRunnable3(this));
            } else if ((lastVisibleItem = layoutManager.findLastVisibleItemPosition()) == position - 1 && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer when hasMore is true. For example, 5 items give a count of
        // 6.
        if (hasMore) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }


    public void stopLoading() {
        loading = false;
    }



    private Object getRawItem(int position) {

        return items.get(position);
    }

    /**
     * Returns null for the footer position or any index past the end. A negative index throws.
     */
    public Task getItemAt(int position) {
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    void setFilterTag(String tag) {
        filterTag = tag;
    }

    /**
     * Same status coloring as the bind: tinted at alpha 100 for 0 and 1, transparent otherwise.
     */
    private void setRowBackground(View row, int status) {
        switch (status) {
            case 0:
                row.setBackgroundColor(contextRef.get().getResources().getColor(ColorIds.rowStatusZero));
                row.getBackground().setAlpha(100);
                break;
            case 1:
                row.setBackgroundColor(contextRef.get().getResources().getColor(ColorIds.rowStatusOne));
                row.getBackground().setAlpha(100);
                break;
            default:
                row.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    private void setTagColor(ImageView tag, String cDesc) {
        if (cDesc != null) {
            String[] color = AppConstants.colorMap.get(cDesc);
            if (color != null && color.length != 0) {
                tag.setBackgroundColor(Color.parseColor(color[1]));
            } else {
                tag.setBackgroundColor(Color.parseColor(AppConstants.resolveColor(contextRef.get().getString(StringIds.defaultColorKey))));
            }
        } else {
            tag.setBackgroundColor(Color.parseColor(AppConstants.resolveColor(contextRef.get().getString(StringIds.defaultColorKey))));
        }
    }

    /**
     * Hides the view when the text is null or only whitespace. Otherwise it shows the text as
     * parsed HTML.
     */
    private static void setHtmlText(TextView view, String text) {
        if (text != null && text.trim().length() > 0) {
            view.setText(Html.fromHtml(text));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses convertView when given and inflates layoutID only when it is null.
     */
    private View inflateView(View convertView, ViewGroup vg) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(contextRef.get().getResources().getLayout(layoutID), vg, false);
        }
        return convertView;
    }

    /**
     * Creates items if it is null. Unlike setItems, it does not notify, so the caller must refresh
     * the view.
     */
    public void updateItems(Vector<Task> itemList) {
        if (itemList != null) {
            if (items == null) {
                items = new Vector<Task>();
            }

            items.clear();
            items.addAll(itemList);
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so its snapshot and lastConstraint persist across
        // queries.
        if (filter == null) {
            filter = new ListFilter(this);
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
