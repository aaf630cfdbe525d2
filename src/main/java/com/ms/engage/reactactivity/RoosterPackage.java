package com.ms.engage.reactactivity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is used to register native modules which are developed on Android native code and exposed to js
 * Native Modules is used for calling any Native Code from Javascript
 */
public final class RoosterPackage implements ReactPackage {

    /**
     * Exposes no custom views to JavaScript; only native modules are registered.
     */
    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and a new RoosterModule are built on each call, so every React context gets
        // its own module instance.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RoosterModule(reactContext));
        return modules;
    }
}
