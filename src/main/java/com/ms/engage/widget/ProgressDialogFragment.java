/*
 * Shows a ProgressDialog held in a retained DialogFragment. The factories put the message into the
 * arguments under the same key, either as a string or as a string resource id, along with an
 * indeterminate flag. onCreateDialog reads them back when the dialog is built. It chooses a themed
 * dialog on API 21 and above, and sets an explicit indeterminate drawable below that.
 */
package com.ms.engage.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;

public final class ProgressDialogFragment extends DialogFragment {
   private static final String KEY_MESSAGE = "message";
   private static final String KEY_INDETERMINATE = "indeterminate";
   /**
    * Shared defaults read by the private factories; changing them affects every fragment created
    * afterwards.
    */
   public static boolean defaultCancelable;
   public static boolean defaultIndeterminate = true;
   /**
    * Used only when the arguments lack the indeterminate key.
    */
   public static boolean fallbackIndeterminate = false;
   public ProgressDialog progressDialog;

   private static ProgressDialogFragment createDefault() {
      return create(StringIds.defaultProgressMessage, defaultIndeterminate, defaultCancelable);
   }

   private static ProgressDialogFragment createWithMessage(int messageId) {
      return create(messageId, defaultIndeterminate, defaultCancelable);
   }

   /**
    * Cancelability is set directly on the fragment rather than in the arguments, so the bundle
    * carries only the message and the indeterminate flag.
    */
   private static ProgressDialogFragment create(int messageId, boolean indeterminate, boolean cancelable) {
      Bundle args = new Bundle();
      args.putInt("message", messageId);
      args.putBoolean("indeterminate", indeterminate);
      ProgressDialogFragment fragment = new ProgressDialogFragment();
      fragment.setArguments(args);
      fragment.setCancelable(cancelable);
      return fragment;
   }

   public static ProgressDialogFragment newInstance(String message, boolean indeterminate, boolean cancelable) {
      Bundle args = new Bundle();
      args.putString("message", message);
      args.putBoolean("indeterminate", indeterminate);
      ProgressDialogFragment fragment = new ProgressDialogFragment();
      fragment.setArguments(args);
      fragment.setCancelable(false);
      return fragment;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Retaining the instance keeps the same fragment, and its progressDialog field, across
      // configuration changes.
      this.setRetainInstance(true);
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      // Arguments must have been set by one of the factories; a fragment built without them fails
      // on the next line.
      Bundle args = this.getArguments();
      // getString returns null when the key holds an int, which sends resource-id messages into
      // the lookup below.
      String message = args.getString("message", (String)null);
      if(message == null) {
         message = this.getString(args.getInt("message"));
         if(message == null) {
            message = this.getString(StringIds.defaultProgressMessage);
         }
      }

      boolean indeterminate = args.getBoolean("indeterminate", fallbackIndeterminate);
      if(21 <= Build.VERSION.SDK_INT) {
         this.progressDialog = new ProgressDialog(this.getActivity(), EngageResourceIdsPrimary.progressDialogTheme);
      } else {
         this.progressDialog = new ProgressDialog(this.getActivity());
         this.progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this.getActivity(), ViewIds.progressIndeterminate));
      }

      this.progressDialog.setMessage(message);
      this.progressDialog.setIndeterminate(indeterminate);
      return this.progressDialog;
   }

   @Override
   public final void onDestroyView() {
      // Keeps the retained dialog from being dismissed on configuration change
      if(this.progressDialog != null && this.getRetainInstance()) {
         this.progressDialog.setDismissMessage(null);
      }

      super.onDestroyView();
   }
}
