/*
 * RecyclerView holder for a loading row that finds the container, text and progress bar once when
 * created; any of them is null if the layout lacks that id.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ms.engage.ViewIds;

final class LoadingViewHolder2 extends RecyclerView.ViewHolder  {



    View       loadingView;
    TextView   loadingText;
    ProgressBar progressBar;

    public LoadingViewHolder2(View view) {
        super(view);
        loadingView   = view.findViewById(ViewIds.loadingView);
        loadingText   = (TextView) view.findViewById(ViewIds.loadingText);
        progressBar   = (ProgressBar) view.findViewById(ViewIds.progressBar);
    }
}
