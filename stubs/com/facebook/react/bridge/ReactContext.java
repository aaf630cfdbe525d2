// Stand-in for React Native (com.facebook.react.bridge.ReactContext; not served): the context native modules share; the
// current activity is the one the instance manager was last resumed with.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private WeakReference<Activity> currentActivity;
    private final EventQueue events = new EventQueue();

    public ReactContext(Context base) {
        super(base);
    }

    /** Events sent to JavaScript are queued here, since no JavaScript runs. */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            return (T) events;
        throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
    }

    public final Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public final void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    private static final class EventQueue implements DeviceEventManagerModule.RCTDeviceEventEmitter {
        private final List<Object[]> sent = new ArrayList<>();

        @Override
        public synchronized void emit(String eventName, Object data) {
            sent.add(new Object[]{eventName, data});
        }
    }
}
