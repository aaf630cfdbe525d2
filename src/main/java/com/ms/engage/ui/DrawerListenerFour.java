/*
 * Drawer state listener that rebuilds the ProjectDetailsView drawer menu whenever the drawer
 * reports state 8 or 4; other states are ignored.
 */
package com.ms.engage.ui;

import com.ms.engage.widget.menudrawer.DrawerStateListener;

final class DrawerListenerFour implements DrawerStateListener {
	final ProjectDetailsView view;
	
	DrawerListenerFour(ProjectDetailsView projectdetailsview)
	{
		super();
		view = projectdetailsview;
	}

	@Override
	public final void onDrawerStateChanged(int newState)
	{
		if(newState == 8 || newState == 4  ){
			view.setupDrawerMenu();
		}
	}
}
