/*
 * Check-box preference drawn with its own layout, which adds an optional summary line and an arrow
 * icon. The setters store their values in fields, and the ones that call notifyChanged make the
 * list bind the row again. onBindView then applies the stored text, text size and icon visibility
 * to the views.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;

public class CustomCheckBoxPreference  extends CheckBoxPreference{
	private String summaryText;
	private int summaryTextSize = 16;
	private int iconVisibility = View.GONE;

	public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(ResourceIds.custom_checkbox_preference);
	}
	
	public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// The widget frame holds the check box and is forced visible here, whatever the layout or
		// the superclass set.
		view.findViewById(android.R.id.widget_frame).setVisibility(View.VISIBLE);
		TextView summaryTextView = view.findViewById(ViewIds2.summary_text);
		// While summaryText is null the summary view is left untouched, so the layout's own
		// visibility applies.
		if (summaryTextView != null && summaryText != null) {
			summaryTextView.setVisibility(View.VISIBLE);
			summaryTextView.setText(summaryText);
			summaryTextView.setTextSize(summaryTextSize);
		}
		ImageView arrow = view.findViewById(ViewIds2.arrow_icon);
		if (arrow != null) {
			arrow.setVisibility(iconVisibility);
		}
	}

	public final void setSummaryText(String summary) {
		// notifyChanged runs only on a real change: null to null and equal strings are ignored, so
		// no rebind is requested for them.
		if (((summary == null) && (summaryText != null)) || ((summary != null) && !summary.equals(summaryText))) {
			summaryText = summary;
			notifyChanged();
		}
	}
	
	private void setSummaryTextSize(int value) {
		summaryTextSize = value;
		notifyChanged();
	}

	public final void hideIcon () {
		// This setter does not call notifyChanged, so the new visibility shows only on the next
		// bind.
		iconVisibility = View.GONE;
	}
}
