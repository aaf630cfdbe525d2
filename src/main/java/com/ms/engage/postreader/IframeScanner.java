/*
 * Finds iframe tags in an HTML string and reports each one that has a usable source URL. A single
 * regular expression, compiled once for the class, walks the stored HTML. For each match,
 * ReaderHtmlUtils pulls the URL out of the tag's text. Each listener call runs synchronously
 * inside scan.
 */
package com.ms.engage.postreader;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IframeScanner {
   private static final Pattern IFRAME_PATTERN;
   private final String html;

   static {
      // Flags 34 are CASE_INSENSITIVE (2) plus DOTALL (32), so a tag may be in any case and may
      // span line breaks; the lazy groups stop at the first closing quote and '>'.
      IFRAME_PATTERN = Pattern.compile("<iframe(\\s+.*?)(?:src\\s*=\\s*(?:'|\")(.*?)(?:'|\"))(.*?)>", 34);
   }

   public IframeScanner(String htmlBody) {
      this.html = htmlBody;
   }

   // Reports every iframe tag whose source URL can be extracted.
   public final void scan(IframeListener listener) {
      Matcher matcher = IFRAME_PATTERN.matcher(this.html);

      while (matcher.find()) {
         // The tag text is copied from the match bounds, so the listener gets the exact markup,
         // attributes included.
         String iframeHtml = this.html.substring(matcher.start(), matcher.end());
         String iframeUrl = ReaderHtmlUtils.extractIframeSrc(iframeHtml);
         if (!TextUtils.isEmpty(iframeUrl)) {
            int iframeStart = matcher.start();
            int iframeEnd = matcher.end();
            listener.onIframeFound(iframeHtml, iframeUrl);
         }
      }

      // Called after the loop even when nothing matched, so listeners can rely on exactly one
      // completion call per scan.
      listener.onScanComplete();
   }
}
