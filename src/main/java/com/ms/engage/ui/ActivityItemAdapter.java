/*
 * Supplies row views for a checked list using a view holder kept as the view's tag. A row is
 * inflated from the checked list item layout only when no recycled view is passed in, and its text
 * view is looked up once and stored in an ActivityViewState.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.CheckedListAdapter;

final class ActivityItemAdapter extends CheckedListAdapter {
   final BaseActivity activity;

   ActivityItemAdapter(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final View getItemView(String value, int position, View convertView, Integer count) {
      ActivityViewState state;
      if(convertView == null) {
         state = new ActivityViewState(activity);
         state.count = count;
         // The inflated row's text view is cached in the state below, so later binds of this
         // recycled row skip findViewById and only reset the count and the text.
         convertView = (RelativeLayout)activity.getLayoutInflater().inflate(ResourceIds.checkedListItem, null);
         state.textView = (TextView)convertView.findViewById(ViewIds2.itemText);
         convertView.setTag(state);
      } else {
         // count is updated on recycled rows as well as on fresh ones.
         state = (ActivityViewState)convertView.getTag();
         state.count = count;
         convertView.setTag(state);
      }

      state.textView.setText(value);
      return convertView;
   }
}
