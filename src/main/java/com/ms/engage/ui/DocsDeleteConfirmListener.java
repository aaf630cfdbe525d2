/*
 * Confirms a delete. It closes the alert, shows a progress dialog fragment, and queues an HTTP
 * DELETE for the first id in DocumentCache.itemIndex on the transaction manager's secondary queue.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.HttpRequest;
import unnamed.TransactionQManager;

final class DocsDeleteConfirmListener implements View.OnClickListener {
    final DocsBaseActivity activity;
    final boolean folder;

    DocsDeleteConfirmListener(DocsBaseActivity activity, boolean folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        this.activity.alertDialog.dismiss();
        DialogFragmentHelper.showDialogFragment(this.activity.activityRef.get(), this.activity.getString(R.string.beh), true, "1");
        // itemIndex must hold at least one entry, or indexing the key array throws. With several
        // entries, the id taken depends on the map's key order.
        String id = (String) DocumentCache.itemIndex.keySet().toArray()[0];

        // The folder flag chooses the path. For example, id 42 gives apiUrl + "folders/42.json" or
        // apiUrl + "files/42.json".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PrefKeys.apiUrl);
        stringBuilder.append(this.folder ? "folders/" : "files/");
        stringBuilder.append(id);
        stringBuilder.append(".json");
        HttpRequest request = new HttpRequest(1, "DELETE", stringBuilder.toString(), Utility.getSessionCookie(), 368, new String[]{id}, ChatDataManager.engageComm, this.activity.activityRef.get(), null, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(request);
    }
}
