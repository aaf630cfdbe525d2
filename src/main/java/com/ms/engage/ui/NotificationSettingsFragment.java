/*
 * Shows two switches for the first and second feed options, starting from the values in
 * LabelStrings and tagged with their preference keys so one change listener can tell them apart.
 * onCheckedChanged keeps at least one option on: turning either switch off turns the other one on.
 */
package com.ms.engage.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;

import java.lang.ref.WeakReference;

import unnamed.LabelStrings;

public class NotificationSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public static String TAG = "aln";

    SwitchCompat firstSwitch;
    SwitchCompat secondSwitch;
    /**
     * Weak reference to this fragment, given to both switches as their change listener.
     */
    private WeakReference<NotificationSettingsFragment> listenerRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceIds.notificationSettingsLayout, container, false);

        // Created before the switches are wired, because their listener is read from it.
        listenerRef = new WeakReference<>(this);
        NotificationSetting activity = (NotificationSetting) getActivity();
        // The title is set only when a host activity exists; the cast requires that host to be a
        // NotificationSetting.
        if (activity != null)
            activity.toolbarManager.setTitleWithBack(getString(StringIds.notificationSettingsTitle), activity,true);
        firstSwitch = (SwitchCompat) view.findViewById(ViewIds2.firstOptionSwitch);
        secondSwitch = (SwitchCompat) view.findViewById(ViewIds2.secondOptionSwitch);
        // The checked states are set before the listener is attached, so setting the starting
        // values does not call onCheckedChanged.
        firstSwitch.setChecked(LabelStrings.firstFeedOption);
        secondSwitch.setChecked(LabelStrings.secondFeedOption);
        // These tags are the exact key objects that onCheckedChanged compares by reference.
        firstSwitch.setTag(PrefKeys.firstFeedOptionKey);
        secondSwitch.setTag(PrefKeys.secondFeedOptionKey);
        firstSwitch.setOnCheckedChangeListener(listenerRef.get());
        secondSwitch.setOnCheckedChangeListener(listenerRef.get());
        return view;
    }

    private void bindSwitches(View view) {
        firstSwitch = (SwitchCompat) view.findViewById(ViewIds2.firstOptionSwitch);
        secondSwitch = (SwitchCompat) view.findViewById(ViewIds2.secondOptionSwitch);
        firstSwitch.setChecked(LabelStrings.firstFeedOption);
        secondSwitch.setChecked(LabelStrings.secondFeedOption);
        firstSwitch.setTag(PrefKeys.firstFeedOptionKey);
        secondSwitch.setTag(PrefKeys.secondFeedOptionKey);
        firstSwitch.setOnCheckedChangeListener(listenerRef.get());
        secondSwitch.setOnCheckedChangeListener(listenerRef.get());
    }

    private void updateTitle(){
        NotificationSetting activity = (NotificationSetting) getActivity();
        if (activity != null)
            activity.toolbarManager.setTitleWithBack(getString(StringIds.notificationSettingsTitle), activity,true);
    }

    private void syncNotificationSettings(){
        NotificationSetting activity = (NotificationSetting) getActivity();
        if (activity != null) {
            DialogFragmentHelper.showDialogFragment(activity, getString(StringIds.progressMessage), true, "1");
            RequestUtility.updateNotificationSettings(activity, Engage.commListener, firstSwitch.isChecked(), secondSwitch.isChecked(), LabelStrings.thirdFeedOption, LabelStrings.fourthFeedOption, LabelStrings.fifthFeedOption, LabelStrings.sixthFeedOption);
        }
    }

    private void savePreferences(){
        LabelStrings.firstFeedOption = firstSwitch.isChecked();
        LabelStrings.secondFeedOption = secondSwitch.isChecked();
        NotificationSetting activity = (NotificationSetting) getActivity();
        if (activity != null) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putBoolean(PrefKeys.firstFeedOptionKey, LabelStrings.firstFeedOption);
            editor.putBoolean(PrefKeys.secondFeedOptionKey, LabelStrings.secondFeedOption);
            editor.commit();
        }
    }

    /**
     * Compares tags with == against the same key objects set in onCreateView. Turning an option on
     * changes nothing. With both on, turning the first off calls setChecked(true) on the second,
     * which is already checked. With only the first on, turning it off switches the second on, and
     * that change arrives here with checked true, so the calls do not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if(compoundButton.getTag() != null) {
            if ((compoundButton.getTag() == PrefKeys.firstFeedOptionKey) && !checked) {
                secondSwitch.setChecked(true);
            }else if ((compoundButton.getTag() == PrefKeys.secondFeedOptionKey) && !checked) {
                firstSwitch.setChecked(true);
            }
        }
    }
}
