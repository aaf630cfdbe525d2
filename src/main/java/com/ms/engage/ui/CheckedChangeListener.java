/*
 * Sets the owning ManageSectionFragment's changed flag on every toggle, whether the button became
 * checked or unchecked.
 */
package com.ms.engage.ui;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ManageSectionFragment owner;

    CheckedChangeListener(ManageSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.owner.changed = true;
    }
}
