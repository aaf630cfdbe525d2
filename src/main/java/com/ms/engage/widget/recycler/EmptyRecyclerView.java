package com.ms.engage.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import im.ene.toro.widget.Container;

import unnamed.ErrorLogger;
import im.ene.toro.ToroPlayer;

// EmptyRecyclerView that can have an empty view.
// If not set, this class behaves exactly like a plain [Container].
public class EmptyRecyclerView extends Container {
    protected View emptyView;
    protected final RecyclerView.AdapterDataObserver adapterDataObserver = new EmptyStateObserver(this);

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the empty view only while the adapter has zero items and hides the list at the same
     * time. Does nothing until both an empty view and an adapter are set.
     */
    protected final void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            super.setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is moved from the old adapter to the new one, so only the current adapter's
        // changes toggle the empty view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setVisibility(int visibility) {
        // A GONE request is dropped while the adapter has zero items. Every other visibility
        // change passes through.
        if (visibility == GONE && getAdapter() != null && getAdapter().getItemCount() == 0) {
            return;
        }

        super.setVisibility(visibility);
    }

	@Override
	public void onChildDetachedFromWindow(View child) {
		Log.e("", "onChildDetachedFromWindow: ");
		// If the superclass throws while detaching, the error is logged and a ToroPlayer child is
		// released here. A failure in that release is also logged, so this method never throws.
		try {

			super.onChildDetachedFromWindow(child);
		} catch (Exception e) {
			ErrorLogger.log(e);
			if (child != null && child instanceof ToroPlayer) {
				try {
					((ToroPlayer) child).release();
				} catch (Exception e1) {
					ErrorLogger.log(e1);
				}

			}
		}
	}
}
