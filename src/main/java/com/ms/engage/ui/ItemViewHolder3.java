/*
 * Caches the title, the colored tag image and the badge of a list row. SearchableListAdapter can
 * then bind the row without looking up these views again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ItemViewHolder3 extends ViewHolder {
   TextView badge;
   TextView title;
   ImageView avatar;
   final SearchableListAdapter adapter;

   public ItemViewHolder3(SearchableListAdapter adapter, View listItem) {
      super(listItem);
      this.adapter = adapter;
      this.title = null;
      this.title = (TextView)listItem.findViewById(ViewIds2.itemTitle);
      this.avatar = (ImageView)listItem.findViewById(ViewIds2.itemTag);
      this.badge = (TextView)listItem.findViewById(ViewIds2.itemBadge);
   }
}
