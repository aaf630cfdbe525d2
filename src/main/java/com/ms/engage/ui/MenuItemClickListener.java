/*
 * Handles taps in the navigation drawer list. String entries are ignored; other entries are
 * ContextMenuItems whose key finds a TabSpec. Selectable tabs update the selected index, refresh
 * the drawer adapter and report the selection change, and then the tab opens and the drawer
 * closes.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import unnamed.ContextMenuItem;
import unnamed.TabSpec;

public final class MenuItemClickListener implements OnItemClickListener
{
	Activity 		activity ;
	MenuDrawer menuDrawer;

	public MenuItemClickListener(final Activity activity, final MenuDrawer menuDrawer)
	{
		this.activity = activity;
		this.menuDrawer = menuDrawer;
	}
	
	public final void onItemClick(AdapterView<?> av, final View v, final int position, final long id)
	{
		Object object = av.getAdapter().getItem(position);
		if( object instanceof String)
			return;
		int value = menuDrawer.getDrawerState();
		TabSpec tabSpec = Utility.findItemByName(((ContextMenuItem) object).key);
		
		// A state other than -1 together with flags other than 1 make a tab selectable; for
		// example, state 0 with flags 0 updates the selection.
		if(tabSpec.state != -1 && tabSpec.flags != 1)
    	{
    		MenuDrawer.setSelectedIndex(position);
    		Adapter adapter = av.getAdapter();
    		if(adapter instanceof MenuDrawerAdapter)
    			((MenuDrawerAdapter)av.getAdapter()).notifyDataSetChanged();
	        Utility.onMenuSelectionChanged();
    	}
    	else
    	{
    		// For other tabs, drawer state 8 or 4 closes the menu before the tab opens.
    		if(value == 8 || value == 4)
        		menuDrawer.closeMenu();
    	}
		Utility.openTab(tabSpec, activity);
		menuDrawer.closeMenu();
					
	}
}
