/*
 * Row click handler that tells the SelectProjects screen which position was tapped. The position
 * is captured when the row is bound, so it refers to the row as shown then.
 */
package com.ms.engage.ui;

import android.view.View;

final class ProjectClickListener implements View.OnClickListener {
    final int position;
    final ContactRecyclerAdapter adapter;

    ProjectClickListener(ContactRecyclerAdapter p_Adapter, int p_Position) {
        adapter = p_Adapter;
        position = p_Position;
    }

    @Override
    public void onClick(View view) {
        ((SelectProjects) adapter.contextRef.get()).selectItem(position);
    }
}
