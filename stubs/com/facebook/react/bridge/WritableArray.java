// Stand-in for React Native (com.facebook.react.bridge.WritableArray; not served): an array sent to JavaScript.
package com.facebook.react.bridge;

public interface WritableArray {
    void pushString(String value);
}
