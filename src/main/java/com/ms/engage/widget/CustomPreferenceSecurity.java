/*
 * Preference with its own layout whose bound view shows an arrow icon and a title according to two
 * stored visibilities. The arrow starts hidden and the title shown. hideTitle and setIconVisible
 * change these fields and call notifyChanged, so onBindView applies them on the next bind.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;

public class CustomPreferenceSecurity extends Preference{
	
	private int iconVisibility = View.GONE;
	private int titleVisibility = View.VISIBLE;
	
	public CustomPreferenceSecurity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(ResourceIds.custom_preference_security);
	}
	
	public CustomPreferenceSecurity(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		view.findViewById(android.R.id.widget_frame).setVisibility(View.VISIBLE);

		ImageView arrow = view.findViewById(ViewIds2.arrow_icon);
		if(arrow !=null){
			arrow.setVisibility(iconVisibility);
		}

        // Unlike the arrow, the title view is not null-checked, so the layout must contain
        // android.R.id.title.
        view.findViewById(android.R.id.title).setVisibility(titleVisibility);
	}
	
	/**
	 * true maps to VISIBLE and false to GONE, so a hidden arrow takes up no space.
	 */
	private void setIconVisible (final boolean value) {
		if (value) {
			iconVisibility = View.VISIBLE;
		} else {
			iconVisibility = View.GONE;
		}
		notifyChanged();
	}
	
	public final void hideTitle (){
		titleVisibility = View.GONE;
		notifyChanged();
	}
}
