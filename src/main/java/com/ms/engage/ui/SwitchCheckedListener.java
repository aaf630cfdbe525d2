/*
 * Handles the address switch: turning it on calls uncheckPrimaryAddress, sets this node's title to
 * "1", and checks the switch again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import unnamed.MenuNode;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AddressEditFragment parent;
    final MenuNode item;
    final SwitchCompat toggle;

    SwitchCheckedListener(AddressEditFragment parent, MenuNode item, SwitchCompat toggle) {
        this.parent = parent;
        this.item = item;
        this.toggle = toggle;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // textChanged is set in both directions; turning the switch off changes nothing else.
        this.parent.textChanged = true;
        if (isChecked) {
            this.parent.uncheckPrimaryAddress();
            this.item.title = "1";
            this.toggle.setChecked(true);
        }
    }
}
