/*
 * Handles taps on links in a TextView, but swallows taps that land on an embedded image. The first
 * call to getInstance creates the single instance, and later calls return it. On a finger-up event
 * the touch point is turned into a character offset to look for an ImageSpan. All other events go
 * to the standard link handling, with failures to open a link turned into "not handled".
 */
package com.ms.engage.postreader;

import android.content.ActivityNotFoundException;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class ImageLinkMovementMethod extends LinkMovementMethod {
   private static ImageLinkMovementMethod instance;
   private static ImageLinkMovementMethod sharedInstance;
   private final boolean disableLinks;

   /**
    * The instance is created lazily on first use; there is no locking around the null check.
    */
   public static ImageLinkMovementMethod getInstance() {
      if (instance == null) {
         instance = new ImageLinkMovementMethod(false);
      }

      return instance;
   }

   private ImageLinkMovementMethod(boolean disableLinks) {
      this.disableLinks = false;
   }

   @Override
   public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
         int x = (int)event.getX();
         int y = (int)event.getY();
         // Takes off the padding and adds the scroll offset, so x and y are in layout coordinates
         // rather than view coordinates.
         x -= widget.getTotalPaddingLeft();
         y -= widget.getTotalPaddingTop();
         x += widget.getScrollX();
         y += widget.getScrollY();
         Layout layout = widget.getLayout();
         // The vertical position picks the line, and the horizontal position picks the character
         // offset within it. x is reused to hold that offset.
         x = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
         ImageSpan[] spans = buffer.getSpans(x, x, ImageSpan.class);
         // A tap on an image is consumed instead of being handled as a link
         if (spans != null && spans.length > 0) {
            spans[0].getSource();
            return true;
         }
      }

      // Opening a link with no matching activity throws; that case is reported as an unhandled
      // touch instead of crashing.
      try {
         return super.onTouchEvent(widget, buffer, event);
      } catch (ActivityNotFoundException e) {
         return false;
      }
   }

   private static ImageLinkMovementMethod getSharedInstance() {
      if (instance == null) {
         instance = new ImageLinkMovementMethod(false);
      }

      return instance;
   }
}
