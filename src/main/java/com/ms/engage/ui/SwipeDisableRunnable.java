/*
 * Turns off pull-to-refresh in the colleague list's refresh layout, reached through the scroll
 * listener that posted it.
 */
package com.ms.engage.ui;

final class SwipeDisableRunnable implements Runnable {

    SwipeDisableRunnable(ColleaguesScrollListener colleaguesscrolllistener) {
        scroller = colleaguesscrolllistener;
    }

    @Override
    public final void run() {
        scroller.listView.refreshLayout.setEnabled(false);
    }

    final ColleaguesScrollListener scroller;

}
