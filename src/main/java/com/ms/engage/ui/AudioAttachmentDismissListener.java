/*
 * Dialog button handler tied to an audio recording attachment screen; pressing any button only
 * dismisses the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class AudioAttachmentDismissListener implements DialogInterface.OnClickListener {
   final AudioRecordingForAttachment attachment;

   AudioAttachmentDismissListener(AudioRecordingForAttachment attachment) {
      this.attachment = attachment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
