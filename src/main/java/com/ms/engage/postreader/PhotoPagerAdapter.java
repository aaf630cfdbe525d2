/*
 * Pages through a list of image URLs, with one PhotoFragment per page. updateUrls takes a cloned
 * copy of the list, refreshes the pager, then jumps to the selected URL and updates the viewer's
 * counter and bar state. All lookups by position go through a bounds check against getCount, which
 * is zero while no list is set.
 */
package com.ms.engage.postreader;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
   final ReaderPhotoViewerActivity activity;
   UrlList urls;

   /**
    * Returns -1 when no list has been given yet, the same value indexOfUrl uses for "not found".
    */
   private int findIndex(String url) {
      int index;
      if (this.urls == null) {
         index = -1;
      } else {
         index = this.urls.indexOfUrl(url);
      }

      return index;
   }

   String getUrlAt(int position) {
      String url;
      if (this.isValidPosition(position)) {
         url = this.urls.get(position);
      } else {
         url = null;
      }

      return url;
   }

   /**
    * Valid means a list exists and 0 <= position < size. With 3 URLs, position 2 is valid, while
    * positions 3 and -1 are not.
    */
   private boolean isValidPosition(int position) {
      boolean valid;
      label31: {
         if (this.urls != null && position >= 0) {
            valid = true;
            if (position < this.getCount()) {
               break label31;
            }
         }

         valid = false;
      }

      return valid;
   }

   PhotoPagerAdapter(ReaderPhotoViewerActivity activity, FragmentManager manager) {
      super(manager);
      this.activity = activity;
   }

   final void updateUrls(UrlList urlList, String selectedUrl) {
      // Works on a clone, so later changes to the caller's list do not change the pages without
      // another call here.
      this.urls = (UrlList)urlList.clone();
      // The data-changed notice goes out before setCurrentItem, so the pager already knows the new
      // page count when it is asked to jump.
      this.notifyDataSetChanged();
      int position;
      if (this.urls == null) {
         position = -1;
      } else {
         position = this.urls.indexOfUrl(selectedUrl);
      }

      // A selected URL not in the list gives -1. The pager and counter are then left as they are.
      if (this.isValidPosition(position)) {
         this.activity.viewPager.setCurrentItem(position);
         if (this.activity.populateChatList()) {
            this.activity.counter.setVisibility(View.VISIBLE);
            this.activity.barsHidden = true;
            this.activity.updateCounter(position);
         } else {
            this.activity.barsHidden = false;
         }

      }
   }

   @Override
   public final void restoreState(Parcelable state, ClassLoader loader) {
      // A failure to restore saved fragment state is ignored, and the pager goes on with fresh
      // pages.
      try {
         super.restoreState(state, loader);
      } catch (IllegalStateException e) {
         ;
      }

   }

   @Override
   public final Fragment getItem(int position) {
      // The list's distinct flag is what gets passed through as the fragment's private flag.
      return PhotoFragment.newInstance(this.urls.get(position), this.urls.getDistinct());
   }

   @Override
   public final int getCount() {
      int count;
      if (this.urls != null) {
         count = this.urls.size();
      } else {
         count = 0;
      }

      return count;
   }

   /**
    * Same bounds-checked lookup as getUrlAt, reachable without instance access to the private
    * check.
    */
   static String access$2500(PhotoPagerAdapter adapter, int position) {
      if (adapter.isValidPosition(position)) {
         return adapter.urls.get(position);
      }
      return null;
   }
}
