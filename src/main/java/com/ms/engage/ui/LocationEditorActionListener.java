package com.ms.engage.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ms.engage.utils.Utility;

import kotlin.Metadata;

@Metadata(
   k = 3,
   mv = {1, 1, 10},
   bv = {1, 0, 2},
   d1 = "\u0000\u001c\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u00032\u0006\u0010\u0005\u001a\u00020\u00062\u000e\u0010\u0007\u001a\n \u0004*\u0004\u0018\u00010\b0\bH\n¢\u0006\u0002\b\t"
   ,
   d2 = {"<anonymous>", "", "<anonymous parameter 0>", "Landroid/widget/TextView;", "kotlin.jvm.PlatformType", "arg1", "", "<anonymous parameter 2>", "Landroid/view/KeyEvent;", "onEditorAction"}
)
final class LocationEditorActionListener implements TextView.OnEditorActionListener {
   final LocationScreen owner;

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      if(actionId == 6) {
         Activity activity = (Activity)this.owner.getScreenRef().get();
         Utility.hideKeyboard(activity);
      }

      if(actionId == 3) {
         Activity activity = (Activity)this.owner.getScreenRef().get();
         Utility.hideKeyboard(activity);
      }

      return true;
   }

   LocationEditorActionListener(LocationScreen owner) {
      this.owner = owner;
   }
}
