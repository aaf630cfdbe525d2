/*
 * Clickable text span that opens the LinkShare screen with the link it was built with, after
 * trimming the scheme from phone and mail links.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class FeedLinkSpan2 extends ClickableSpan {
    FeedLinkSpan2(FeedDetailsView feedDetailsView, String linkText) {
        this.view = feedDetailsView;
        link = linkText;
    }

    @Override
    public final void onClick(View view) {
        String tag = FeedDetailsView.logTag;
        (new StringBuilder("ClickableSpan onClick() - link :: "))
                .append(link);
        Intent intent = new Intent((Context) this.view.activityRef.get(),
                LinkShare.class);
        String url = this.link;
        // A link that contains "http" anywhere is passed as it is. Otherwise a link such as
        // "tel:12345" is cut after its first colon and becomes "12345".
        if (!url.contains("http")) {
            // Phone and mail links are passed on without their scheme prefix
            if(url.contains("tel") || url.contains("mailto")){
                url = url.substring(url.indexOf(":") + 1);
            }
       }

        intent.putExtra("link", url);
        intent.setAction("android.intent.action.VIEW");
        // navigating is set before the screen starts.
        this.view.navigating = true;
        this.view.startActivity(intent);
    }

    final String link;

    final FeedDetailsView view;
}
