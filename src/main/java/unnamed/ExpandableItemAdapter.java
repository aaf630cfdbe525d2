package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of comments with their replies. Each comment is a parent row and its replies follow it
 * as child rows; an optional load-more row heads the list (header) and another ends it (footer).
 * flatItems holds the rows between them in order: a ParentItemWrapper for each comment, then its
 * replies bare. It is rebuilt from the items whenever the adapter reports a change, so a screen
 * that changes the shared list and notifies sees it at once.
 */
public abstract class ExpandableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;

    private List<?> itemList;
    protected final List<Object> flatItems = new ArrayList<>();
    protected boolean hasHeader;
    protected boolean hasFooter;

    public ExpandableItemAdapter(List<?> itemList) {
        this.itemList = itemList;
        buildFlatItems();
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildFlatItems();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                buildFlatItems();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                buildFlatItems();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                buildFlatItems();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                buildFlatItems();
            }
        });
    }

    /** The adapter shows these comments from now on; the caller notifies the change. */
    public void setItemList(List<?> itemList) {
        this.itemList = itemList;
        buildFlatItems();
    }

    /** Shows or hides the load-more row above the comments. */
    public final void setShowLoadMore(boolean show) {
        hasHeader = show;
    }

    /** Shows or hides the load-more row below the comments. */
    public final void setShowFooter(boolean show) {
        hasFooter = show;
    }

    private void buildFlatItems() {
        flatItems.clear();
        if (itemList == null) {
            return;
        }
        for (Object item : itemList) {
            flatItems.add(new ParentItemWrapper(item));
            List<?> children = getChildItems(item);
            if (children != null) {
                flatItems.addAll(children);
            }
        }
    }

    @Override
    public int getItemCount() {
        return flatItems.size() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        int index = hasHeader ? position - 1 : position;
        if (index >= flatItems.size()) {
            return TYPE_FOOTER;
        }
        return flatItems.get(index) instanceof ParentItemWrapper ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return createHeaderHolder(parent);
            case TYPE_FOOTER:
                return createFooterHolder(parent);
            case TYPE_PARENT:
                return onCreatePrimaryHolder(parent);
            default:
                return onCreateSecondaryHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            bindHeaderHolder(holder);
        } else if (viewType == TYPE_FOOTER) {
            bindFooterHolder(holder);
        } else {
            Object item = flatItems.get(hasHeader ? position - 1 : position);
            if (viewType == TYPE_PARENT) {
                bindPrimaryHolder((ParentItemHolder) holder, position, ((ParentItemWrapper) item).getWrappedItem());
            } else {
                bindSecondaryHolder((ChildItemHolder) holder, position, (ChildListItem) item);
            }
        }
    }

    /** The child items (replies) shown under a parent item (a comment). */
    protected abstract List<?> getChildItems(Object parentItem);

    protected abstract void bindHeaderHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

    protected abstract void bindFooterHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder createFooterHolder(ViewGroup parent);

    public abstract ParentItemHolder onCreatePrimaryHolder(ViewGroup parent);

    public abstract void bindPrimaryHolder(ParentItemHolder holder, int position, Object parentItem);

    public abstract ChildItemHolder onCreateSecondaryHolder(ViewGroup parent);

    public abstract void bindSecondaryHolder(ChildItemHolder holder, int position, ChildListItem childItem);
}
