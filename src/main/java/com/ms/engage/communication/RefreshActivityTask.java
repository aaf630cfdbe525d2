/*
 * Asks the foreground activity to call refreshUi, doing nothing when there is no reference or its
 * target is gone.
 */
package com.ms.engage.communication;

import com.ms.engage.ui.BaseActivity;

final class RefreshActivityTask implements Runnable {
    final ResponseHandler owner;

    RefreshActivityTask(ResponseHandler parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        if (BaseActivity.getForegroundActivity() == null || BaseActivity.getForegroundActivity().get() == null) return;
        BaseActivity.getForegroundActivity().get().refreshUi();
    }
}
