/*
 * Preference with a custom row layout that shows an icon read from its styled attributes or set
 * later through setIcon.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StyleableIds;
import com.ms.engage.ViewIds2;

public class IconPreference extends Preference {

	private Drawable	icon;

	public IconPreference(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public IconPreference(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs);
		setLayoutResource(ResourceIds.preference_icon);
		// defStyle is passed here for resolving the icon attribute, while the superclass
		// constructor gets only the context and attrs.
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.IconPreference, defStyle, 0);

		icon = styledAttributes.getDrawable(StyleableIds.IconPreference_icon);
		// Returns the TypedArray to the framework once the drawable has been read.
		styledAttributes.recycle();
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		View	widgetFrame	= view.findViewById(android.R.id.widget_frame);
		widgetFrame.setVisibility(View.VISIBLE);
		ImageView iconView	= (ImageView) view.findViewById(ViewIds2.icon);
		// Without an icon, the icon view keeps its layout visibility.
		if (iconView != null && icon != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(icon);
		}
	
	}
	
	@Override
	public void setIcon(Drawable icon) {
		// Notifies listeners only when the drawable changes: null replacing an icon, or a non-null
		// icon not equal to the stored one.
		if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
			this.icon = icon;
			notifyChanged();
		}
	}
	@Override
	public Drawable getIcon() {
		return icon;
	}
}
