/*
 * Preference shown with its own layout, which keeps the widget frame visible and adds an arrow
 * icon that stays hidden until showIcon is called. showIcon stores the new visibility and calls
 * notifyChanged, so the next onBindView applies it.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;

public class CustomPreference extends Preference{
	
	private int iconVisibility = View.GONE;
	
	public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(ResourceIds.custom_preference);
	}

	
	public CustomPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		view.findViewById(android.R.id.widget_frame).setVisibility(View.VISIBLE);

		ImageView arrow = view.findViewById(ViewIds2.arrow_icon);
		// A layout without the arrow view is tolerated.
		if(arrow !=null){
			arrow.setVisibility(iconVisibility);
		}
	}
	
	public final void showIcon () {
		iconVisibility = View.VISIBLE;
		notifyChanged();
	}
}
