package com.ms.engage.ui;

import java.lang.ref.WeakReference;

import unnamed.NetworkListener;

/**
 * Tells the screen that started the push service when the service has finished starting
 * (PushService calls onWaitEnd at the end of its start), so the screen can go on through
 * onServiceStartCompleted2.
 */
public final class ServiceStartListener implements NetworkListener {

    private final WeakReference<BaseActivity> screenRef;

    public ServiceStartListener(BaseActivity screen) {
        screenRef = new WeakReference<>(screen);
    }

    @Override
    public void onNetworkChange() {
    }

    @Override
    public void onWaitStart() {
    }

    @Override
    public void onWaitEnd() {
        BaseActivity screen = screenRef.get();
        if (screen != null && !screen.isFinishing()) {
            screen.onServiceStartCompleted2();
        }
    }
}
