/*
 * Turns pull-to-refresh back on for the colleague list, reached through the scroll listener that
 * posted it after a delay.
 */
package com.ms.engage.ui;

final class SwipeEnableRunnable implements Runnable {

    SwipeEnableRunnable(ColleaguesScrollListener colleaguesscrolllistener) {
        scroller = colleaguesscrolllistener;
    }

    @Override
    public final void run() {
        scroller.listView.refreshLayout.setEnabled(true);
    }

    final ColleaguesScrollListener scroller;

}
