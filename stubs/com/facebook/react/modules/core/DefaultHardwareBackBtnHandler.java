// Stand-in for React Native (com.facebook.react.modules.core.DefaultHardwareBackBtnHandler; not served): called when
// JavaScript does not take the back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
