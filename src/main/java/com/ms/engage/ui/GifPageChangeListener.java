/*
 * Keeps the GIF list screen's currentPage, its two navigation buttons and its on-demand loading in
 * step with the pager. When the selected page's 16-item slots reach past the loaded data, it asks
 * the activity to load more for the current mode.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import unnamed.ChatDataManager;

final class GifPageChangeListener implements ViewPager.OnPageChangeListener {
    final GifListActivity activity;

    GifPageChangeListener(GifListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updated on every scroll callback, so currentPage follows the pager during a drag as well
        // as after a selection.
        this.activity.currentPage = position;
    }

    @Override
    public final void onPageSelected(int position) {
        // nextButton is hidden on the first page and prevButton on the last page.
        if (position == 0) {
            this.activity.nextButton.setVisibility(View.GONE);
        } else {
            this.activity.nextButton.setVisibility(View.VISIBLE);
        }
        if (this.activity.pagerAdapter.getCount() - 1 == position) {
            this.activity.prevButton.setVisibility(View.GONE);
        } else {
            this.activity.prevButton.setVisibility(View.VISIBLE);
        }
        // Number of items needed to fill the pages up to this one (16 per page)
        int difference = position * 16;
        // Example: selecting page 3 gives 48. In captured mode with 48 loaded GIFs, 48 <= 48 calls
        // populateMessageList. In search mode, populateNotificationList runs only if some results
        // already exist.
        if (this.activity.tabMode != this.activity.capturedMode || ChatDataManager.gifList.size() == 0) {
            if (this.activity.tabMode == this.activity.searchMode && this.activity.searchResults.size() != 0 && this.activity.searchResults.size() <= difference) {
                this.activity.populateNotificationList();
            }
        } else if (ChatDataManager.gifList.size() <= difference) {
            this.activity.populateMessageList();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
