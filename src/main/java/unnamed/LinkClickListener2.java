/*
 * Click handler that cancels the static dialog in FileDownloadTask, then asks MediaFileUtils to
 * open the link given at construction, using the owning task's context and passing null as the
 * third argument.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ms.engage.utils.MediaFileUtils;

final class LinkClickListener2
        implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View v) {
        FileDownloadTask.dialog.cancel();
        MediaFileUtils.getFileExtension(owner.documentItem.fileName);
        Context context = owner.context;
        MediaFileUtils.openFile(link, context, null);
    }

    final FileDownloadTask owner;
    final String link;

    LinkClickListener2(FileDownloadTask crz, String s) {
        owner = crz;
        link = s;
    }
}
