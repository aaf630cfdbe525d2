/*
 * A Preference whose row shows the app's notification status. onCreateView inflates a custom
 * layout. onBindView, which runs again after each notifyChanged, applies the stored visibility
 * fields and builds the summary from a format string and the app label. On API 19 and above it
 * shows a status line saying whether the app's notifications are enabled; below that it shows a
 * switch. Setters store state and call notifyChanged, so the next bind picks the state up. Switch
 * changes go to a PushSwitchListener built around this preference, and dispatchCheckedChange
 * stores and forwards a change only when checkedChangeListener is set.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import unnamed.AppLogger;
import unnamed.DebugFlags;

public class CustomSwitchPreference extends Preference {
	private Switch toggleSwitch;
	private boolean checked;
	private boolean switchEnabled = true;

	private View rootView; //layout view
	TextView notificationText;
	boolean showIcon = true;

	private int iconVisibility = View.GONE;
	private int summaryVisibility = View.GONE;
	private int extraVisibility = View.GONE;
	Context context;

	CompoundButton.OnCheckedChangeListener checkedChangeListener = null;

	public CustomSwitchPreference(Context context) {
		super(context, null);
		this.context = context;

	}

	public CustomSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public CustomSwitchPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

	}

	@Override
	protected void onClick() {
		//do nothing
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without attaching to parent; the returned view is the one onBindView later
		// searches for its child ids.
		rootView = li.inflate(ResourceIds.customSwitchPreferenceLayout, parent, false);
		return rootView;
	}

	@Override
	protected void onBindView(View view) {
		//ImageView icon
		ImageView iconType = (ImageView) view.findViewById(ViewIds2.preferenceIcon);
		// The icon, summary and extra views are each null-checked, so a layout lacking any of them
		// still binds.
		if (iconType != null) {
			iconType.setVisibility(iconVisibility);
		}

		//Summary 
		TextView summary = (TextView) view.findViewById(ViewIds2.preferenceSummary);
		if (summary != null) {
			summary.setVisibility(summaryVisibility);
			// The format string takes one argument, filled with the label from
			// Utility.getAppLabel, and the text is rebuilt on every bind.
			summary.setText(String.format(context.getResources().getString(StringIds.notificationSummaryFormat),Utility.getAppLabel(context)));
		}

		//Extra
		TextView extra = (TextView) view.findViewById(ViewIds2.preferenceExtra);
		if (extra != null) {
			extra.setVisibility(extraVisibility);
		}

		// Unlike the views above, notificationText and toggleSwitch are used without a null check,
		// so the layout must contain both ids.
		notificationText = (TextView) view.findViewById(ViewIds2.notificationStatusText);
		
		toggleSwitch = (Switch) view.findViewById(ViewIds2.preferenceSwitch);

		// Exactly one of the two views is visible: the status line on API 19 and above, the switch
		// below that.
		if(Build.VERSION.SDK_INT >= 19){
			toggleSwitch.setVisibility(View.GONE);
			notificationText.setVisibility(View.VISIBLE);
			notificationText.setEnabled(true);

			// Queried on every bind, so the shown status follows the system setting each time the
			// row is rebound.
			if(NotificationManagerCompat.from(context).areNotificationsEnabled())
			{
				if (DebugFlags.isLoggingEnabled() && AppLogger.getInstance() != null)
					AppLogger.log("Notification Status ===>Enabled");
				notificationText.setText(StringIds.notificationStatusEnabled);
				// When disableIcon has cleared showIcon, this branch sets only the text and leaves
				// any compound drawable the view already has.
				if(showIcon){
					notificationText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, ViewIds.notificationEnabledIcon), null);
					notificationText.setCompoundDrawablePadding(12);	
				}

			}else{
				if (DebugFlags.isLoggingEnabled() && AppLogger.getInstance() != null)
					AppLogger.log("Notification Status ===>Disabled");

				notificationText.setText(StringIds.notificationStatusDisabled);	

				//no image to draw on this branch
				notificationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);	
			}

		}else{
			if (DebugFlags.isLoggingEnabled() && AppLogger.getInstance() != null)
				AppLogger.log("Notification Status ===>lower version");

			notificationText.setVisibility(View.GONE);
			toggleSwitch.setVisibility(View.VISIBLE);
		}


		//set check value
		toggleSwitch.setChecked(checked);

		toggleSwitch.setEnabled(switchEnabled);
		toggleSwitch.setClickable(switchEnabled);

		// Each bind attaches a new PushSwitchListener wrapping this preference, replacing the
		// earlier one.
		toggleSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));

		super.onBindView(view);
	}

	/**
	 * Each setter here stores its value and calls notifyChanged, so the framework rebinds the row
	 * and onBindView applies it.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		notifyChanged();
	}

	public final void setSwitchEnabled(boolean switchEnabled) {
		this.switchEnabled = switchEnabled;
		notifyChanged();
	}

	public final void setSummaryVisibility(int visibility) {
		this.summaryVisibility = visibility;
		notifyChanged();
	}

	public final void setExtraVisibility(int visibility) {
		this.extraVisibility= visibility;
		notifyChanged();
	}

	/**
	 * Reports false until onBindView has found the switch.
	 */
	private boolean isSwitchChecked() {
		if (toggleSwitch != null) {
			return toggleSwitch.isChecked();
		}
		return false;
	}

	/**
	 * With no listener set, the change is dropped and the stored checked flag is not updated
	 * either; otherwise the state is stored before it is forwarded.
	 */
	void dispatchCheckedChange(CompoundButton btn, boolean isChecked) {
		if (checkedChangeListener != null) {
			setChecked(isChecked);
			checkedChangeListener.onCheckedChanged(btn, isChecked);
		}
	}

	private void setCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener checkedListener) {
		this.checkedChangeListener = checkedListener;
	}

	/**
	 * Only sets the field, with no notifyChanged call, so the change shows at the next bind;
	 * iconVisibility already starts as GONE.
	 */
	public final void hideIcon() {
		iconVisibility = View.GONE;
	}

	public final void disableIcon() {
		showIcon = false;
	}
}
