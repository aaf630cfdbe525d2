package com.ms.engage.widget.shared;

/**
 * What to do when no browser can show a custom tab.
 */
public interface CustomTabFallback {

    void onFallback();
}
