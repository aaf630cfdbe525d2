package com.ms.engage.postreader;

import android.support.v4.view.ViewPager;

/**
 * Keeps the photo viewer's counter in step with the page the user swipes to.
 */
final class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
   final ReaderPhotoViewerActivity activity;

   PhotoPageChangeListener(ReaderPhotoViewerActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onPageSelected(int position) {
      this.activity.updateCounter(position);
   }
}
