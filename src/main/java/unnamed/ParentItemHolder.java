package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a parent row (a comment) of an ExpandableItemAdapter.
 */
public abstract class ParentItemHolder extends RecyclerView.ViewHolder {
    public ParentItemHolder(View itemView) {
        super(itemView);
    }
}
