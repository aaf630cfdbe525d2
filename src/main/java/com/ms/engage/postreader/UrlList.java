/*
 * List of normalized http(s) URLs, with a flag that is stored and exposed but not used in the
 * shown code. Adds and lookups both normalize through UrlHelper, so a stored entry and a raw query
 * URL can be compared with a plain equals.
 */
package com.ms.engage.postreader;

import java.util.ArrayList;

public final class UrlList extends ArrayList<String> {
   private final boolean distinct;

   public UrlList(boolean distinct) {
      this.distinct = distinct;
   }

   /**
    * Null passes through as null rather than going to the normalizer.
    */
   private static String normalize(String url) {
      String s = url;
      if (url != null) {
         s = UrlHelper.normalizeUrl(url);
      }

      return s;
   }

   public final int indexOfUrl(String url) {
      if (url != null && !this.isEmpty()) {
         String normalized = normalize(url);

         for(int i = 0; i < this.size(); ++i) {
            // The query is normalized but the stored entries are not, since every add path stores
            // the normalized form. Entries added through the plain ArrayList methods might not
            // match.
            if (normalized.equals(this.get(i))) {
               return i;
            }
         }
      }

      return -1;
   }

   public final boolean containsUrl(String url) {
      int index = this.indexOfUrl(url);
      boolean contains;
      if (index >= 0) {
         contains = true;
      } else {
         contains = false;
      }

      return contains;
   }

   public final void addUrl(String url) {
      if (url != null && url.startsWith("http")) {
         this.add(normalize(url));
      }

   }

   /**
    * Same filter as addUrl, but the URL is inserted at index 0, shifting existing entries up by
    * one.
    */
   public final void prependUrl(String url) {
      if (url != null && url.startsWith("http")) {
         this.add(0, normalize(url));
      }

   }

   public final boolean getDistinct() {
      return this.distinct;
   }
}
