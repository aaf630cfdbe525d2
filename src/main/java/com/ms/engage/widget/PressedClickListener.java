/*
 * On click, schedules the list view's pressedStateRunnable to run after the platform's
 * pressed-state duration, instead of running it immediately.
 */
package com.ms.engage.widget;

import android.view.View;
import android.view.ViewConfiguration;

final class PressedClickListener implements View.OnClickListener {
   final PinnedHeaderExpandableListView listView;

   PressedClickListener(PinnedHeaderExpandableListView listView) {
      this.listView = listView;
   }

   @Override
   public final void onClick(View view) {
      this.listView.postDelayed(this.listView.pressedStateRunnable, (long)ViewConfiguration.getPressedStateDuration());
   }
}
