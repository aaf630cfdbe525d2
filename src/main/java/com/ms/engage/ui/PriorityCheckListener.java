package com.ms.engage.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ms.engage.ViewIds2;

final class PriorityCheckListener implements RadioGroup.OnCheckedChangeListener {

	final ToDoDetailsActivity activity;

	PriorityCheckListener(ToDoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);
		boolean isChecked = checkedRadioButton.isChecked();
		if (isChecked) {
			// Only a real change calls showDiscardDialog and updates the value, so checking the
			// button that already matches the current priority does nothing.
			if(checkedId == ViewIds2.priority_on_radio && activity.todo.priority == 0){
				activity.showDiscardDialog();
				activity.todo.priority = 1;
			} else if(checkedId == ViewIds2.priority_off_radio && activity.todo.priority != 0){
				activity.showDiscardDialog();
				activity.todo.priority = 0;
			}
		}		
	}
}
