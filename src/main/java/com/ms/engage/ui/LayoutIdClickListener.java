/*
 * Click handler that has the activity handle the layout click first and then update its layout, in
 * that order.
 */
package com.ms.engage.ui;

import android.view.View;

final class LayoutIdClickListener implements View.OnClickListener {
   final BaseActivity activity;

   LayoutIdClickListener(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      StringBuilder sb = new StringBuilder("Layout id is 2");
      sb.append(activity.layoutId);
      activity.handleLayoutClick();
      activity.updateLayout();
   }
}
