/*
 * Shows or hides the settings section held in the activity's ll view and keeps the acknowledgement
 * toggle consistent with it; checking also reveals the shared optional settings header and
 * divider.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.ms.engage.ViewIds2;

final class BlogFlagCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BlogSettingActivity activity;

    BlogFlagCheckListener(BlogSettingActivity blogSettingActivity) {
        this.activity = blogSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        if(isChecked)
        {
            activity.ll.setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.VISIBLE);
            // The toggle is restored from the current mode, so an earlier "ACK" choice reappears
            // when the section opens again; any other mode value becomes "STD".
            if(activity.mAckMode.equalsIgnoreCase("ACK"))
                activity.acknowledge_toggle_btn.setChecked(true);
            else{
                activity.mAckMode = "STD";
                activity.acknowledge_toggle_btn.setChecked(false);
            }

        }
        else
        {
            activity.ll.setVisibility(View.GONE);
            activity.acknowledge_toggle_btn.setChecked(false);
            // The header and divider also serve the expiry option, so they are hidden only when
            // the expiry toggle is off as well.
            if(!activity.expiryToggleBtn.isChecked()){
                activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.GONE);
                activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.GONE);
            }
        }
    }
}
