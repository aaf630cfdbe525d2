/*
 * Sets the visibility of the optional settings header and divider from this button together with
 * the activity's two other toggles.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.ms.engage.ViewIds2;

final class BlogVisibilityCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BlogSettingActivity activity;

    BlogVisibilityCheckListener(BlogSettingActivity blogSettingActivity) {
        this.activity = blogSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean flag) {
        // They are hidden only when this button is checked and both toggleBtn and expiryToggleBtn
        // are off; every other combination, including this button unchecked, shows them.
        if(flag && !activity.toggleBtn.isChecked() && !activity.expiryToggleBtn.isChecked()) {
            activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.GONE);
            activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.GONE);
        } else {
            activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.VISIBLE);
        }
    }
}
