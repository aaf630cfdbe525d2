/*
 * Turns pull-to-refresh back on in the colleague list's refresh layout when run.
 */
package com.ms.engage.ui;

final class ColleaguesSwipeEnableRunnable implements Runnable {

    ColleaguesSwipeEnableRunnable(ColleaguesListView colleagueslistview) {
        listView = colleagueslistview;
    }

    @Override
    public final void run() {
        listView.refreshLayout.setEnabled(true);
    }

    final ColleaguesListView listView;

}
