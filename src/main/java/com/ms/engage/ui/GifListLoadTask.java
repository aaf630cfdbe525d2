/*
 * Fetches the next batch of trending GIFs on a worker thread, appends it to the shared
 * ChatDataManager.gifList and then updates the GIF list screen. doInBackground parses the stream
 * the activity opens, decides whether the data has ended and counts how many 16-item pages the
 * whole list fills. onPostExecute runs on the main thread, applies that count to the pager and
 * toggles the empty view and the navigation buttons. The fields pageCount and reachedEnd carry the
 * result from the worker thread to the main thread.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.NameValuePair2;

final class GifListLoadTask extends AsyncTask {
   /**
    * Number of 16-item pages in ChatDataManager.gifList, set only when the end of the data is
    * reached.
    */
   int pageCount;
   /**
    * True when the last fetch returned fewer than 48 items or nothing, so no further batches
    * follow.
    */
   boolean reachedEnd;
   final GifListActivity activity;

   GifListLoadTask(GifListActivity activity) {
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

   /**
    * Performs the same steps as doInBackground: it appends the parsed batch to gifList and sets
    * reachedEnd and pageCount.
    */
   private ArrayList<NameValuePair2> loadPageData() {
      this.reachedEnd = false;
      ArrayList list = this.activity.parseGifList(this.activity.openTrendingStream());
      if(list != null && list.size() != 0) {
         ChatDataManager.gifList.addAll(list);
         int size = ChatDataManager.gifList.size();
         if(list.size() < 48) {
            // Count pages of 16 items, rounding up
            this.pageCount = size / 16;
            int remainder = size % 16;
            if(remainder != 0 && remainder <= 15) {
               ++this.pageCount;
            }

            this.reachedEnd = true;
         }
      } else {
         int size = ChatDataManager.gifList.size();
         this.pageCount = size / 16;
         int remainder = size % 16;
         if(remainder != 0 && remainder <= 15) {
            ++this.pageCount;
         }

         this.reachedEnd = true;
      }

      return list;
   }

   /**
    * Runs on the main thread after doInBackground. At the end of the data the page count goes into
    * savedPage, which GifPagerAdapter returns as its count outside search and trending modes.
    * notifyDataSetChanged then rebuilds the pages.
    */
   private void showResult(ArrayList<NameValuePair2> list) {
      super.onPostExecute(list);
      this.activity.setupPopup();
      if(this.reachedEnd) {
         this.activity.savedPage = this.pageCount;
         this.activity.pagerAdapter.notifyDataSetChanged();
         // An empty final batch shows a toast only while the device is online, then moves the
         // pager to savedPage.
         if(list == null || list.size() == 0) {
            if(Utility.isNetworkConnected(this.activity.getApplicationContext())) {
               Toast.makeText(this.activity.getApplicationContext(), "No More Data Available", Toast.LENGTH_LONG).show();
            }

            this.activity.viewPager.setCurrentItem(this.activity.savedPage);
         }
      }

      // Button visibility depends on the whole gifList, not on the last batch. More than 16 items
      // means a second page exists, so prevButton is shown.
      if(ChatDataManager.gifList.size() == 0) {
         this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.VISIBLE);
         this.activity.prevButton.setVisibility(View.GONE);
         this.activity.nextButton.setVisibility(View.GONE);
      } else {
         this.activity.loadPageItems(this.activity.currentPage);
         this.activity.findViewById(ViewIds2.noResultsView).setVisibility(View.GONE);
         if(this.activity.currentPage == 0) {
            this.activity.nextButton.setVisibility(View.GONE);
         }

         if(ChatDataManager.gifList.size() > 16) {
            this.activity.prevButton.setVisibility(View.VISIBLE);
         } else {
            this.activity.prevButton.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Example: with 40 items in gifList after a 40-item batch, 40/16 gives 2 pages with remainder
    * 8, so pageCount becomes 3, and reachedEnd is true because 40 < 48. A full 48-item batch
    * leaves reachedEnd false and pageCount unchanged.
    */
   protected final Object doInBackground(Object[] params) {
      this.reachedEnd = false;
      ArrayList list = this.activity.parseGifList(this.activity.openTrendingStream());
      if(list != null && list.size() != 0) {
         ChatDataManager.gifList.addAll(list);
         int size = ChatDataManager.gifList.size();
         if(list.size() < 48) {
            // Count pages of 16 items, rounding up
            this.pageCount = size / 16;
            int remainder = size % 16;
            if(remainder != 0 && remainder <= 15) {
               ++this.pageCount;
            }

            this.reachedEnd = true;
         }
      } else {
         int size = ChatDataManager.gifList.size();
         this.pageCount = size / 16;
         int remainder = size % 16;
         if(remainder != 0 && remainder <= 15) {
            ++this.pageCount;
         }

         this.reachedEnd = true;
      }

      return list;
   }
}
