/*
 * Fetches one batch of GIF search results on a worker thread and merges it into the GIF list
 * screen's searchResults. doInBackground only decides whether this batch is the last one.
 * onPostExecute, on the main thread, appends the batch and, once the end is reached, turns the
 * total into a 16-item page count. That count is stored in minIndex, which GifPagerAdapter returns
 * as its count in search mode.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.NameValuePair2;

public final class GifSearchLoadTask extends AsyncTask {
   int pageCount;
   /**
    * Set true when a batch has fewer than 48 items or none.
    */
   boolean reachedEnd;
   final GifListActivity activity;

   protected GifSearchLoadTask(GifListActivity activity) {
      this.activity = activity;
      this.reachedEnd = false;
   }

   protected final void onPostExecute(Object result) {
      this.showResult((ArrayList)result);
   }

   protected final void onPreExecute() {
      super.onPreExecute();
      this.activity.showProgress();
   }

   private void showResult(ArrayList<NameValuePair2> list) {
      super.onPostExecute(list);
      // Results are appended on the main thread, not in doInBackground, so searchResults only
      // changes on the UI thread.
      if(list != null && list.size() != 0) {
         this.activity.searchResults.addAll(list);
      }

      this.activity.setupPopup();
      if(this.reachedEnd) {
         // Count pages of 16 items, rounding up
         int size = this.activity.searchResults.size();
         this.pageCount = size / 16;
         int remainder = size % 16;
         if(remainder != 0 && remainder <= 15) {
            ++this.pageCount;
         }
         this.activity.minIndex = this.pageCount;
         this.activity.pagerAdapter.notifyDataSetChanged();
         // An empty final batch shows a toast only while the device is online, then moves the
         // pager to minIndex.
         if(list == null || list.size() == 0) {
            if(Utility.isNetworkConnected(this.activity.getApplicationContext())) {
               Toast.makeText(this.activity.getApplicationContext(), StringIds.noMoreData, Toast.LENGTH_LONG).show();
            }

            this.activity.viewPager.setCurrentItem(this.activity.minIndex);
         }
      }

      if(this.activity.searchResults.size() == 0) {
         this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.VISIBLE);
         this.activity.nextButton.setVisibility(View.GONE);
         this.activity.prevButton.setVisibility(View.GONE);
      } else {
         this.activity.loadPageItems(this.activity.currentPage);
         this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.GONE);
         if(this.activity.currentPage == 0) {
            this.activity.nextButton.setVisibility(View.GONE);
         }

         // More than 16 results means a second page exists, so prevButton is shown.
         if(this.activity.searchResults.size() > 16) {
            this.activity.prevButton.setVisibility(View.VISIBLE);
         } else {
            this.activity.prevButton.setVisibility(View.GONE);
         }

      }
   }

   protected final Object doInBackground(Object[] params) {
      // pageCount starts at Integer.MAX_VALUE and is recomputed on the main thread only once the
      // end is reached.
      this.pageCount = Integer.MAX_VALUE;
      ArrayList list = this.activity.parseGifList(this.activity.openSearchStream());
      this.reachedEnd = false;
      if(list != null && list.size() != 0) {
         if(list.size() < 48) {
            this.reachedEnd = true;
         }
      } else {
         this.reachedEnd = true;
      }

      return list;
   }
}
