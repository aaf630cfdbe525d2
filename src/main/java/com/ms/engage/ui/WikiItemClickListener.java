package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\"\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\0\u0010\0\u001a\u00020\u00012\u0016\u0010\u0002\u001a\u0012\u0012\u0002\b\u0003 \u0004*\b\u0012\u0002\b\u0003\u0018\u00010\u00030\u00032\u000e\u0010\u0005\u001a\n \u0004*\u0004\u0018\u00010\u00060\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\n\u00a2\u0006\u0002\b\u000b", d2 = {"<anonymous>", "", "<anonymous parameter 0>", "Landroid/widget/AdapterView;", "kotlin.jvm.PlatformType", "<anonymous parameter 1>", "Landroid/view/View;", "i", "", "<anonymous parameter 3>", "", "onItemClick"})
final class WikiItemClickListener implements AdapterView.OnItemClickListener {

    final /* synthetic */ NewReaderPostDetailActivity activity;
    final /* synthetic */ WikiHierarchyAdapter adapter;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        PopupWindow popupWindow;
        Intent intent2 = this.activity.getIntent();
        boolean z = false;
        if (intent2.getExtras() != null) {
            intent2 = this.activity.getIntent();
            Bundle extras = intent2.getExtras();
            if (extras.containsKey("feed_id")) {
                z = true;
            }
        }
        // Opened from a feed: show the chosen sub-wiki in a new screen; otherwise hand the wiki id back to the caller.
        if (z) {
            Intent intent3 = new Intent((Context) NewReaderPostDetailActivity.getInstanceRef(this.activity).get(), PostView.class);
            intent3.putExtra("id", this.adapter.getItem(i).id);
            intent3.putExtra("action", "Wikis");
            intent3.putExtra("type", 3);
            intent3.putExtra("showHeader", true);
            intent3.putExtra("isSubWiki", true);
            this.activity.isNavigatingAway = true;
            this.activity.startActivity(intent3);
            this.activity.finish();
        } else {
            NewReaderPostDetailActivity newReaderPostDetailActivity = this.activity;
            String str = this.adapter.getItem(i).id;
            NewReaderPostDetailActivity.setMPostId(newReaderPostDetailActivity, str);
            Intent intent4 = new Intent();
            intent4.putExtra("wikiID", NewReaderPostDetailActivity.getMPostId(this.activity));
            // the caller (PostView, or CompanyInfoActivity by its title and sub pages) opens the page picked in the reader
            intent4.putExtra("isSubWiki", true);
            intent4.putExtra("headertitle", this.adapter.getItem(i).title);
            intent4.putExtra("hasSubpage", this.adapter.getItem(i).collapsed);
            this.activity.setResult(-1, intent4);
            this.activity.isNavigatingAway = true;
            this.activity.finish();
        }
        popupWindow = NewReaderPostDetailActivity.getPopupWindow(this.activity);
        popupWindow.dismiss();
    }

    WikiItemClickListener(NewReaderPostDetailActivity newReaderPostDetailActivity, WikiHierarchyAdapter wikiHierarchyAdapter) {
        this.activity = newReaderPostDetailActivity;
        this.adapter = wikiHierarchyAdapter;
    }
}
