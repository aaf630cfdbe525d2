/*
 * Wraps a PopupWindow for subclasses that supply a content view and then show it. The constructor
 * wires an outside-touch dismisser and looks up the window manager. Callers set content through
 * setContentView, and prepare applies size, background and touch flags just before showing,
 * failing if no content was set.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow {
   private static void init() {
   }

   protected Drawable background = null;
   protected View contentView;
   protected Context context;
   protected WindowManager windowManager;
   protected PopupWindow popupWindow;

   public BasePopupWindow(Context context) {
      this.context = context;
      this.popupWindow = new PopupWindow(context);
      this.popupWindow.setTouchInterceptor(new OutsideTouchDismisser(this));
      this.windowManager = (WindowManager)context.getSystemService("window");
   }

   private void setBackground(Drawable background) {
      this.background = background;
   }

   private void setContentViewId(int layoutId) {
      this.setContentView(((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(layoutId, null));
   }

   public final void setContentView(View view) {
      this.contentView = view;
      this.popupWindow.setContentView(view);
   }

   public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
      this.popupWindow.setOnDismissListener(listener);
   }

   /**
    * Must run after setContentView; it also re-applies the stored view, so the window shows
    * whatever view was set last.
    */
   protected final void prepare() {
      if (this.contentView == null) {
         throw new IllegalStateException("setContentView was not called with a view to display.");
      } else {
         // A non-null background drawable is always installed; when none was given, an empty
         // BitmapDrawable is used.
         if (this.background == null) {
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
         } else {
            this.popupWindow.setBackgroundDrawable(this.background);
         }

         // -2 is LayoutParams.WRAP_CONTENT, so both dimensions follow the measured content.
         this.popupWindow.setWidth(-2);
         this.popupWindow.setHeight(-2);
         this.popupWindow.setTouchable(true);
         this.popupWindow.setFocusable(true);
         this.popupWindow.setOutsideTouchable(true);
         this.popupWindow.setContentView(this.contentView);
      }
   }

   public final void dismiss() {
      this.popupWindow.dismiss();
   }

   protected void onDismiss() {
   }
}
