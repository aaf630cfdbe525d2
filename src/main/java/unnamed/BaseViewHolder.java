/*
 * An abstract RecyclerView holder that subclasses fill from an item object and its adapter
 * position through bind, with a public Activity field.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public Activity activity;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract void bind(Object itemObj, int position);
}
