/*
 * Opens a single-choice year dialog for a start-year input. It lists the fragment's year options
 * without the present label and checks the entry matching the input's current text. Tapping an
 * entry is handled by StartYearChoiceListener and the clear button by StartYearClearListener.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;

import unnamed.MenuNode;

final class StartYearClickListener implements View.OnClickListener {
	final ExperienceFragment fragment;
	final MenuNode field;
	final TextInputLayout layout;

	StartYearClickListener(ExperienceFragment experienceFragment, MenuNode node, TextInputLayout inputLayout)
	{
		this.fragment = experienceFragment;
		this.field = node;
		this.layout = inputLayout;
	}

	public final void onClick(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext(), EngageResourceIdsPrimary.dialog_theme);

		builder.setTitle(this.field.subtitle);
		builder.setIcon(0);
		builder.setCancelable(true);
		String[] years = this.fragment.getYearOptions(false);
		int i = 0;
		// Searches case-insensitively for the current text; with no match i ends as -1, which the
		// dialog shows as nothing checked, e.g. for an empty input.
		while (true)
		{
			if (i >= years.length)
			{
				i = -1;
				break;
			}
			if (this.layout.getEditText().getText().toString().equalsIgnoreCase(years[i]))
			{
				break;
			}
			i++;
		}
		builder.setPositiveButton(StringIds.clear, new StartYearClearListener(this));

		builder.setSingleChoiceItems(years, i, new StartYearChoiceListener(this, years)).create().show();
	}
}
