/*
 * Handles the No button of the delete confirmation dialog by closing the dialog and redrawing the
 * list, with every item left in place.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final SelectableRecyclerAdapter adapter;
	
		CancelDialogListener(SelectableRecyclerAdapter selectableRecyclerAdapter) {
			adapter = selectableRecyclerAdapter;
		}

		public void onClick(DialogInterface dialog, int arg1) {
			dialog.dismiss();
			adapter.notifyDataSetChanged();
		}
	}
