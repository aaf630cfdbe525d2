package com.ms.engage.postreader;

/**
 * Callback pair for an iframe scan: one call for each usable iframe, then one final call.
 */
public interface IframeListener {
   void onIframeFound(String html, String url);

   void onScanComplete();
}
