/*
 * Opens a single-choice year dialog, titled with the node's subtitle, when the end-year field of a
 * card added through the toolbar is tapped. The options come from the fragment's shared year list,
 * Clear empties the field, and a pick goes to ItemSelectListener2 with the same array.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;

import unnamed.MenuNode;

final class NewYearPickerEndListener implements View.OnClickListener
{
	final EducationFragment fragment;
	final MenuNode entry;
	final TextInputLayout inputLayout;

	NewYearPickerEndListener(EducationFragment educationFragment, MenuNode documentNode, TextInputLayout textInputLayout)
	{
		fragment = educationFragment;
		entry = documentNode;
		inputLayout = textInputLayout;
	}

	@Override
	public final void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), EngageResourceIdsPrimary.dialog_theme);
		builder.setTitle(entry.subtitle);

		builder.setIcon(0);
		builder.setCancelable(true);
		final String[] options = fragment.getYearOptions();
		// Preselect the year currently shown in the field
		int index = -1;
		// index stays -1 when the field is empty or its text is not in the list, so no item starts
		// checked.
		for(int i = 0; i < options.length; i++)
		{
			if(inputLayout.getEditText().getText().toString().equalsIgnoreCase(options[i]))
			{
				index = i;
				break;
			}
		}
		builder.setPositiveButton(StringIds.clear, new NewYearPickerEndClearListener(this));
		builder.setSingleChoiceItems(options, index, new ItemSelectListener2(this, options));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
