/*
 * Click listener for a module menu row. It passes the clicked view and its module to the adapter's
 * animateAndOpen instead of opening the module itself.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.TabSpec;

final class ModuleClickListener implements View.OnClickListener
{
    final ModuleMenuAdapter adapter;
    final TabSpec           module;

    ModuleClickListener(ModuleMenuAdapter adapter, TabSpec module)
    {
        this.adapter = adapter;
        this.module = module;
    }

    @Override
    public final void onClick(View v)
    {
        adapter.animateAndOpen(v, module);
    }
}
