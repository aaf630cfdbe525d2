package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the colleague profile's footer row holders (ColleagueFooterViewHolder): a plain
 * RecyclerView holder over the row's view.
 */
public abstract class FooterViewHolderBase extends RecyclerView.ViewHolder {
    public FooterViewHolderBase(View itemView) {
        super(itemView);
    }
}
