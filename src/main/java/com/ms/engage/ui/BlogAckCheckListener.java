/*
 * Switches the shared blog setting activity to "ACK" mode and reveals the optional settings header
 * and divider when the button becomes checked.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.ms.engage.ViewIds2;

final class BlogAckCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BlogSettingActivity activity;

    BlogAckCheckListener(BlogSettingActivity blogSettingActivity) {
        this.activity = blogSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        // Only the checked transition acts; unchecking keeps the previous mode and visibility.
        if(isChecked)
        {
            activity.mAckMode = "ACK";
            activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.VISIBLE);
        }
    }
}
