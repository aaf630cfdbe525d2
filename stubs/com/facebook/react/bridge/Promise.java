// Stand-in for React Native (com.facebook.react.bridge.Promise; not served): the answer a module method hands back to
// JavaScript.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
