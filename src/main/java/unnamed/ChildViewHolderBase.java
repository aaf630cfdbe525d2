package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the colleague profile's child row holders (ColleagueHeaderViewHolder): a plain
 * RecyclerView holder over the row's view.
 */
public abstract class ChildViewHolderBase extends RecyclerView.ViewHolder {
    public ChildViewHolderBase(View itemView) {
        super(itemView);
    }
}
