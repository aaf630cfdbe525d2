/*
 * Shows or hides the activity's rl view from a compound button, revealing the shared optional
 * settings header and divider when checked.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.ms.engage.ViewIds2;

final class BlogHeaderCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BlogSettingActivity activity;

    BlogHeaderCheckListener(BlogSettingActivity blogSettingActivity) {
        this.activity = blogSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

        if(isChecked)
        {
            activity.rl.setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.VISIBLE);
            activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.VISIBLE);
        }
        else
        {
            activity.rl.setVisibility(View.GONE);
            // On uncheck the header and divider stay visible while the activity's toggleBtn is
            // still checked, because that option sits under the same header.
            if(!activity.toggleBtn.isChecked()){
                activity.findViewById(ViewIds2.optionalSettingsHeader).setVisibility(View.GONE);
                activity.findViewById(ViewIds2.optionalSettingsDivider).setVisibility(View.GONE);
            }
        }
    }
}
