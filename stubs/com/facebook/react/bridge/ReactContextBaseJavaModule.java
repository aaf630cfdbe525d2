// Stand-in for React Native (com.facebook.react.bridge.ReactContextBaseJavaModule; not served): a native module that keeps
// its React context.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Constants the module exports to JavaScript; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }

    /** Called when the React instance that built this module is destroyed. */
    public void onCatalystInstanceDestroy() {
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    protected final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
