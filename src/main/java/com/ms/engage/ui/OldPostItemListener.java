/*
 * Passes a recycler item click to the activity held by PostViewOld, which opens the detail for the
 * clicked index.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.widget.recycler.OnRecyclerItemClickListener;

final class OldPostItemListener implements OnRecyclerItemClickListener
{
    final PostViewOld oldView;
    
    OldPostItemListener(final PostViewOld oldView) {
        super();
        this.oldView = oldView;
    }
    
    @Override
    public final void onItemClick(final View view, final int n) {
        this.oldView.activityRef.get().openPostDetail(n);
    }
}
