/*
 * Adapter for an AdapterView that shows a Vector of TabSpec entries, inflating each row from
 * layoutId or reusing a recycled row. viewIds[0] names an ImageView that gets the entry's iconRes
 * drawable when the entry is active and its titleRes drawable otherwise. An optional viewIds[1]
 * names a TextView that shows longTitle as scrolling text. The Context is held through a
 * WeakReference; release drops it along with the items.
 */
package ms.imfusion.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.TabSpec;

public final class ItemListAdapter extends BaseAdapter {

    private WeakReference<Context> contextRef;

    private final int defaultDimension = 105;

    private int  width = defaultDimension;
    private int height = defaultDimension;

    private Vector<TabSpec> items;
    private int[] viewIds;
    private int layoutId;

    public ItemListAdapter(Context context, int widthDP, int heightDP, Vector<TabSpec> items,
                           int layoutId, int[] viewIds) {
        this.contextRef = new WeakReference<Context>(context);

        // Both dimensions must be positive to replace the 105 default; otherwise both keep it.
        if (widthDP > 0 && heightDP > 0) {
            this.width = widthDP;
            this.height = heightDP;
        }

        this.items = items;
        this.layoutId = layoutId;
        this.viewIds = viewIds;
    }

    @Override
    public int getCount() {
        // Items are null after release, which is reported as zero rows.
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params while
            // leaving attachment to the AdapterView.
            contentView =
                ((LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(layoutId,
                                 parent,
                                 false);
        }

        ImageView icon = (ImageView) contentView.findViewById(this.viewIds[0]);
        setIcon(icon, position);

        // The second id is optional; with only one id the row shows just the icon.
        if (this.viewIds.length > 1) {
            TextView unreadBadge = (TextView) contentView.findViewById(this.viewIds[1]);
            unreadBadge.setHorizontallyScrolling(true);
            // Marking the view selected is what lets marquee ellipsizing scroll; the ellipsize
            // setting itself must come from the layout.
            unreadBadge.setSelected(true);
            unreadBadge.setText(this.items.get(position).longTitle);
        }

        return contentView;
    }

    private void setIcon(ImageView icon, int position) {
        if (this.items.get(position).active) {
            icon.setImageDrawable(this.contextRef.get().getResources().
                    getDrawable(this.items.get(position).iconRes));
        }
        else {
            icon.setImageDrawable(this.contextRef.get().getResources().
                    getDrawable(this.items.get(position).titleRes));
        }
    }

    /**
     * Shows the unreadFeedCount extra when it is present and positive; for example, 3 shows "3",
     * while 0 or a missing key hides the view.
     */
    private void setUnreadBadge(TextView component, int position) {
        if (this.items.get(position).extras != null
                && this.items.get(position).extras.containsKey("unreadFeedCount")) {
            component.setVisibility(View.VISIBLE);
            int unreadCount = this.items.get(position).extras.getInt("unreadFeedCount");
            if (unreadCount > 0) {
                component.setText(String.valueOf(unreadCount));
            }
            else {
                component.setVisibility(View.GONE);
            }

        }
        else {
            component.setVisibility(View.GONE);
        }
    }

    public void release() {
        // Clears the caller's Vector itself, because the constructor keeps that reference rather
        // than a copy.
        this.items.clear();
        this.items = null;

        this.contextRef.clear();
        this.contextRef = null;
    }
}
