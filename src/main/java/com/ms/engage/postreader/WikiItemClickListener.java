package com.ms.engage.postreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.ui.FeedListAdapter;
import com.ms.engage.ui.PostView;

/**
 * Handles a tap on a wiki in the list and closes the popup afterwards. A screen started with a
 * "feed_id" extra opens the chosen wiki as a sub-wiki in a new PostView and finishes. Otherwise
 * the chosen wiki id is sent back to the caller as an OK result.
 */
final class WikiItemClickListener implements AdapterView.OnItemClickListener {
   final ReaderPostDetailActivity activity;
   final FeedListAdapter adapter;

   WikiItemClickListener(ReaderPostDetailActivity activity, FeedListAdapter adapter) {
      this.activity = activity;
      this.adapter = adapter;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (this.activity.getIntent().getExtras() != null && this.activity.getIntent().getExtras().containsKey("feed_id")) {
         Intent intent = new Intent((Context)this.activity.activityRef.get(), PostView.class);
         intent.putExtra("id", this.adapter.getItemAt(position).postId);
         intent.putExtra("action", "Wikis");
         intent.putExtra("type", 3);
         intent.putExtra("showHeader", true);
         intent.putExtra("isSubWiki", true);
         // itemSelected is set before finish in both branches, so later lifecycle code can tell a
         // selection from a plain close.
         this.activity.itemSelected = true;
         this.activity.startActivity(intent);
         this.activity.finish();
      } else {
         // The chosen id is also stored on the screen before it is put in the result intent under
         // "wikiID".
         this.activity.postId = this.adapter.getItemAt(position).postId;
         Intent intent = new Intent();
         intent.putExtra("wikiID", this.activity.postId);
         this.activity.setResult(Activity.RESULT_OK, intent);
         this.activity.itemSelected = true;
         this.activity.finish();
      }

      // Runs after finish has been requested, and assumes the popup holding the list is still
      // referenced.
      this.activity.popupWindow.dismiss();
   }
}
