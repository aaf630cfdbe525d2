/*
 * Footer row shown while more items are loading. Its label is built from the activity's loading
 * prefix, a space, AppConstants.itemLabel and "...". For example, a prefix "Loading" and a label
 * "tasks" give "Loading tasks...". The adapter's activity must still be alive when the holder is
 * created.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

import unnamed.AppConstants;

final class FooterViewHolder5 extends ViewHolder {

   TextView label;
   final SearchableListAdapter adapter;

   public FooterViewHolder5(SearchableListAdapter adapter1, View listItem) {
      super(listItem);
      this.adapter = adapter1;
      this.label = (TextView)listItem.findViewById(ViewIds2.footerLabel);
      TextView labelView = this.label;
      String prefix = adapter1.activityRef.get().getString(StringIds.loadingPrefix);
      labelView.setText((new StringBuilder(String.valueOf(prefix))).append(" ").append(AppConstants.itemLabel).append("...").toString());
   }
}
