/*
 * Holds the footer row's views for DirectMessagesAdapter, which sets the footer text, shows or
 * hides the progress bar and sets the container's click listener.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class FooterViewHolder10 extends RecyclerView.ViewHolder {
  TextView footerText;
  ProgressBar progressBar;
  View footerContainer;
  
  public FooterViewHolder10(View view){
    super(view);
    
    footerContainer = view.findViewById(ViewIds2.footer_container);
    footerText = (TextView) view.findViewById(ViewIds2.footer_text);
    progressBar = (ProgressBar) view.findViewById(ViewIds2.footer_progress);
  }
}
