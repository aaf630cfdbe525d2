// Stand-in for React Native (com.facebook.react.uimanager.ViewManager; not served): a native view type exposed to
// JavaScript. No views are rendered here.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
