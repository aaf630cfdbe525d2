// Stand-in for React Native (com.facebook.react.modules.core.DeviceEventManagerModule; not served): holds the event
// emitter interface native code sends JavaScript events through.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
