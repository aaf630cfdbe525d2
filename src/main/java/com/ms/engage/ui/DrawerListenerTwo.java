/*
 * Listener tied to one ProjectDetailsView that reruns its setupDrawerMenu when the drawer enters
 * state 8 or 4, and otherwise does nothing.
 */
package com.ms.engage.ui;

import com.ms.engage.widget.menudrawer.DrawerStateListener;

final class DrawerListenerTwo implements DrawerStateListener {
	final ProjectDetailsView view;
	DrawerListenerTwo(ProjectDetailsView projectdetailsview)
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
