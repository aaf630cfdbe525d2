/*
 * Opens the module given at construction when an animation finishes, using Utility.openModule with
 * the adapter's context as the host activity. Only the end event does anything; the start, cancel
 * and repeat handlers are empty.
 */
package com.ms.engage.ui;

import android.animation.Animator;

import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import unnamed.TabSpec;

final class CallAnimationListener implements Animator.AnimatorListener
{
    final ModuleMenuAdapter adapter;
    final TabSpec           module;

    CallAnimationListener(ModuleMenuAdapter adapter, TabSpec tabspec)
    {
        this.adapter = adapter;
        module = tabspec;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        // Sets the drawer's selected index to -1 before the module is opened.
        MenuDrawer.setSelectedIndex(-1);
        // The adapter's context is cast to BaseActivity, so it must be one, or this throws
        // ClassCastException.
        Utility.openModule(module, (BaseActivity) adapter.context);
        new StringBuilder("Bottom callActivity -- END ").append(System.currentTimeMillis());
    }

    @Override
    public final void onAnimationStart(Animator animation)
    {
    }

    @Override
    public final void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animator animation)
    { 
    }
}
