/*
 * Ties a GridView to an ItemListAdapter built from a Vector of TabSpecs, and registers itself as
 * the view's click, long-click and context-menu listener. The constructors store the settings and
 * build the adapter, then attach the adapter and listeners only when a view is given.
 * rebuildAdapter sets a fresh adapter from the same settings, and release drops every reference.
 * The Context is held only through a WeakReference, so the controller does not keep it alive.
 */
package unnamed;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import ms.imfusion.ui.ItemListAdapter;

public final class GridController implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    public static final int VIEW_LIST = 0;
    public static final int VIEW_GRID = 1;
    private int mode = VIEW_LIST;
    private int columns = 0;
    private int layoutMode = 0;
    private GridView gridView;
    private WeakReference<Context> contextRef;
    private ItemListAdapter adapter;
    private Vector<TabSpec> items;
    private int padding;
    private int[] sizes;
    private ImageLifecycle clickHandler;

    private GridController(final Context context, final GridView gridView, final ImageLifecycle clickHandler, final int mode, final int columns, final Vector<TabSpec> items, final int layoutMode, final int padding, final int[] sizes) {
        this.gridView = gridView;
        this.contextRef = new WeakReference<Context>(context);
        this.mode = mode;
        this.columns = columns;
        this.items = items;
        this.layoutMode = layoutMode;
        this.padding = padding;
        this.sizes = sizes;
        if (this.layoutMode == 1)
            this.adapter = new ItemListAdapter(context, this.mode, this.columns, this.items, this.padding, this.sizes);
        else
            this.adapter = new ItemListAdapter(context, this.mode, this.columns, this.items, this.padding, this.sizes);
        // With a null view the adapter is still built, but nothing is attached.
        if (this.gridView != null) {
            this.gridView.setAdapter(this.adapter);
            this.gridView.setOnItemClickListener(this);
            this.gridView.setOnCreateContextMenuListener(this);
            this.gridView.setOnItemLongClickListener(this);
        }
        this.clickHandler = clickHandler;
    }

    /**
     * This constructor leaves layoutMode at its default of 0.
     */
    private GridController(final Context context, final GridView gridView, final ImageLifecycle clickHandler, final int mode, final int columns, final Vector<TabSpec> items, final int padding, final int[] sizes) {
        this.gridView = gridView;
        this.contextRef = new WeakReference<Context>(context);
        this.mode = mode;
        this.columns = columns;
        this.items = items;
        this.padding = padding;
        this.sizes = sizes;
        this.adapter = new ItemListAdapter(context, this.mode, this.columns, this.items, this.padding, this.sizes);
        if (this.gridView != null) {
            this.gridView.setAdapter(this.adapter);
            this.gridView.setOnItemClickListener(this);
            this.gridView.setOnCreateContextMenuListener(this);
            this.gridView.setOnItemLongClickListener(this);
        }
        this.clickHandler = clickHandler;
    }

    private void rebuildAdapter() {
        // contextRef.get() may return null once the Context has been collected, and that null goes
        // to the new adapter. The new adapter is set on the view but not stored in the adapter
        // field, so release still releases the one the constructor built.
        if (this.gridView != null && this.items != null) {
            if (this.layoutMode == 1)
                this.gridView.setAdapter(new ItemListAdapter(this.contextRef.get(), this.mode, this.columns, this.items, this.padding, this.sizes));
            else
                this.gridView.setAdapter(new ItemListAdapter(this.contextRef.get(), this.mode, this.columns, this.items, this.padding, this.sizes));
        }
    }

    /**
     * Call this at most once, because a second call finds adapter null. items is the caller's own
     * Vector, so clearing it empties the caller's list too.
     */
    private void release() {
        this.adapter.release();
        this.adapter = null;
        this.gridView = null;
        this.contextRef.clear();
        this.contextRef = null;
        this.clickHandler = null;
        this.items.clear();
        this.items = null;
    }

    public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
    }

    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
    }

    /**
     * Returning false leaves the long press unconsumed, so the view can go on to show its context
     * menu.
     */
    public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        return false;
    }
}
