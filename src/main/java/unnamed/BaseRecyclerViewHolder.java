package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder base of the playable feed rows: a RecyclerView holder over the row's view.
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
