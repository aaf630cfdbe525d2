package unnamed;

import android.view.View;

/**
 * Holder of a child row (a reply) of an ExpandableItemAdapter.
 */
public abstract class ChildItemHolder extends BaseRecyclerViewHolder {
    public ChildItemHolder(View itemView) {
        super(itemView);
    }
}
