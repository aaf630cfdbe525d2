/*
 * Watches drawer state changes and calls setupDrawerMenu on the owning ProjectDetailsView only for
 * states 8 and 4, ignoring every other state.
 */
package com.ms.engage.ui;

import com.ms.engage.widget.menudrawer.DrawerStateListener;

final class DrawerListenerOne implements DrawerStateListener {
    final ProjectDetailsView view;

    DrawerListenerOne(ProjectDetailsView projectdetailsview)
    {
        super();
        view = projectdetailsview;
    }

    @Override
    public final void onDrawerStateChanged(int newState)
    {
        if(newState == 8 || newState == 4){
            view.setupDrawerMenu();
        }
    }
}
