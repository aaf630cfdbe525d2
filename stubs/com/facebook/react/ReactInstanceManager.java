// Stand-in for React Native (com.facebook.react.ReactInstanceManager; not served): builds the React context and its
// packages' native modules when a root view starts, and follows the host activity's lifecycle.
// No JavaScript bundle is loaded or run, so a back press always goes to the default handler.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final List<NativeModule> modules = new ArrayList<>();
    private LifecycleState lifecycleState;
    private ReactApplicationContext reactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, LifecycleState initialState) {
        this.application = application;
        this.packages = packages;
        this.lifecycleState = initialState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Creates the React context and the packages' modules once. */
    synchronized ReactApplicationContext createReactContextIfNeeded() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                modules.addAll(reactPackage.createNativeModules(reactContext));
                reactPackage.createViewManagers(reactContext);
            }
            if (currentActivity != null)
                reactContext.onHostResume(currentActivity);
        }
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (reactContext != null)
            reactContext.onHostResume(activity);
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onBackPressed() {
        if (backHandler != null)
            backHandler.invokeDefaultOnBackPressed();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results go to JavaScript activity listeners; none are registered without JavaScript.
    }

    public synchronized void destroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        for (NativeModule module : modules)
            if (module instanceof ReactContextBaseJavaModule)
                ((ReactContextBaseJavaModule) module).onCatalystInstanceDestroy();
        modules.clear();
        reactContext = null;
        currentActivity = null;
        backHandler = null;
    }
}
