package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over sections: each group (a ResultSet) is one row, followed by its
 * entries (ResultSet.getItems) while it is expanded. A group is expanded when expandByDefault is
 * set or the group itself is (ResultSet.isValid). A header row comes before the sections and a
 * footer row after them when the subclass makes holders for them (non-null).
 */
public abstract class SectionedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;
    private static final int TYPE_FOOTER = 3;

    protected boolean expandByDefault = true;
    private final List<? extends Listable> groups;
    private boolean hasHeader;
    private boolean hasFooter;

    protected SectionedRecyclerAdapter(List<? extends Listable> groups) {
        this.groups = groups;
    }

    public abstract ChildViewHolderBase onCreateChildViewHolder(ViewGroup parent);

    public abstract FooterViewHolderBase onCreateGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent);

    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    /** Binds the row of the group at groupIndex. */
    public abstract void bindGroupViewHolder(FooterViewHolderBase holder, int groupIndex, Listable group);

    /** Binds the row of one entry of a group; childIndex is its place in the group. */
    public abstract void bindChildViewHolder(ChildViewHolderBase holder, int childIndex, Object child);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        hasHeader = onCreateHeaderViewHolder(recyclerView) != null;
        hasFooter = onCreateFooterViewHolder(recyclerView) != null;
        notifyDataSetChanged();
    }

    private List<?> childrenOf(Listable group) {
        if (group instanceof ResultSet && (expandByDefault || ((ResultSet) group).isValid()))
            return ((ResultSet) group).getItems();
        return new ArrayList<Object>();
    }

    @Override
    public int getItemCount() {
        int count = (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
        if (groups != null) {
            for (Listable group : groups)
                count += 1 + childrenOf(group).size();
        }
        return count;
    }

    /** {group index, child index or -1 for the group row}, or null for the header and footer. */
    private int[] locate(int position) {
        int rest = position - (hasHeader ? 1 : 0);
        if (rest < 0 || groups == null)
            return null;
        for (int g = 0; g < groups.size(); g++) {
            if (rest == 0)
                return new int[]{g, -1};
            rest--;
            int size = childrenOf(groups.get(g)).size();
            if (rest < size)
                return new int[]{g, rest};
            rest -= size;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0)
            return TYPE_HEADER;
        int[] place = locate(position);
        if (place == null)
            return TYPE_FOOTER;
        return place[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent);
            case TYPE_GROUP:
                return onCreateGroupViewHolder(parent);
            case TYPE_CHILD:
                return onCreateChildViewHolder(parent);
            default:
                return onCreateFooterViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                onBindHeaderViewHolder(holder);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder(holder);
                break;
            default:
                int[] place = locate(position);
                Listable group = groups.get(place[0]);
                if (place[1] < 0)
                    bindGroupViewHolder((FooterViewHolderBase) holder, place[0], group);
                else
                    bindChildViewHolder((ChildViewHolderBase) holder, place[1], childrenOf(group).get(place[1]));
        }
    }
}
