/*
 * Reacts to a switch flip by marking the fragment as changed. Turning the switch on also calls
 * uncheckPrimaryAddress on the fragment and sets this field definition's title to "1".
 */
package com.ms.engage.ui;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import unnamed.MenuNode;

final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    ToggleCheckedListener(AddressEditFragment addressEditFragment, MenuNode menuNode,
                          SwitchCompat switchCompat) {
        host = addressEditFragment;
        fieldDef = menuNode;
        switchView = switchCompat;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Set on every flip, on or off. Turning the switch off changes nothing else, so the title
        // keeps its value.
        host.textChanged = true;

        if (z) {
            // uncheckPrimaryAddress runs before this field is marked, and the switch is set
            // checked again afterwards. This one therefore ends checked with title "1" even if
            // that call changed it.
            host.uncheckPrimaryAddress();

            this.fieldDef.title = "1";
            this.switchView.setChecked(true);
        }
    }

    final AddressEditFragment host;
    final MenuNode fieldDef;
    final SwitchCompat switchView;
}
