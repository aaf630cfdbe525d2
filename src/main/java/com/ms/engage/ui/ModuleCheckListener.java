/*
 * Copies a switch's checked state into one module's enabled flag and marks the owning fragment
 * changed, so buildModulesJson later sends the new value.
 */
package com.ms.engage.ui;

import android.widget.CompoundButton;

import unnamed.AccountInfo;

final class ModuleCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ModuleListAdapter adapter;
	final AccountInfo module;
	
	ModuleCheckListener(ModuleListAdapter adapter, AccountInfo module)
	{
		this.adapter = adapter;
		this.module = module;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			module.enabled = true;
		} else module.enabled = false;
		adapter.fragment.changed = true;
	}

}
