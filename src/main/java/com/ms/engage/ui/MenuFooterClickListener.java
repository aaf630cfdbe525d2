/*
 * Toggles the host activity's drawer when the module menu footer is clicked. The adapter's context
 * must be a BaseActivity; if its drawer controller is null, the click does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class MenuFooterClickListener implements View.OnClickListener
{
    final ModuleMenuAdapter adapter;

    MenuFooterClickListener(ModuleMenuAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        if (((BaseActivity) adapter.context).drawerController != null)
            ((BaseActivity) adapter.context).drawerController.toggleMenu();
    }
}
