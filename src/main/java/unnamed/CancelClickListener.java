/*
 * Click handler that cancels the dialog held in FileDownloadTask's static dialog field when its
 * view is tapped.
 */
package unnamed;

import android.view.View;

final class CancelClickListener
        implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View v1) {
        FileDownloadTask.dialog.cancel();
    }

    final FileDownloadTask owner;

    CancelClickListener(FileDownloadTask crz) {
        owner = crz;
    }
}
