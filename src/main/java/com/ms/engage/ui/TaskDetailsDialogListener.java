/*
 * Applies a choice from a list dialog to the details screen. It sets the icon and label, records
 * selectedType, refreshes the task view and then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import unnamed.AppConstants;

/**
 * The type Task details dialog listener.
 *
 */
final class TaskDetailsDialogListener implements DialogInterface.OnClickListener {
	final TextAwesome awesome;
	final TextView view;
	final AdvancedTaskDetails details;

	TaskDetailsDialogListener(AdvancedTaskDetails details, TextAwesome awesome, TextView view) {
		this.details = details;
		this.awesome = awesome;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int pos) {
		// Position 0 stands for no type: it uses a fixed icon, label 0 and an empty selectedType.
		if(pos == 0){
			awesome.setText(StringIds.no_type_icon);
			this.view.setText(this.details.statusLabels.get(0).toString());
			this.details.selectedType="";
			this.details.refreshTaskView();
		}else{
			Object id = this.details.statusIds.get(pos);
			// statusIds and statusLabels must line up with the dialog positions. statusDetails
			// must map the id to an array of at least two entries, where index 1 names the icon; a
			// missing id throws here.
			String[] items = AppConstants.statusDetails.get(id);
			String icon = items[1]; 
			Utility.setAwesomeIcon((Context) this.details.activityRef.get(), icon, awesome);
			this.view.setText(this.details.statusLabels.get(pos).toString());
			this.details.selectedType = ""+this.details.statusIds.get(pos);
			this.details.refreshTaskView();
		}		
		dialog.dismiss();
	}	
}
