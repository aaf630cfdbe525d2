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
            activity.ackContainer.setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.VISIBLE);
            if(activity.ackMode.equalsIgnoreCase("ACK"))
                activity.ackSwitch.setChecked(true);
            else{
                activity.ackMode = "STD";
                activity.ackSwitch.setChecked(false);
            }

        }
        else
        {
            activity.ackContainer.setVisibility(View.GONE);
            activity.ackSwitch.setChecked(false);
            if(!activity.expirySwitch.isChecked()){
                activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.GONE);
                activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.GONE);
            }
        }
    }
}
