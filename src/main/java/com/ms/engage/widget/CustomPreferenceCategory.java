/*
 * Preference category header that uses its own layout in all three constructors and styles the
 * title when it is bound. The styling depends on EngageApp.loadAppType(): for type 6 the row gets
 * a light background and the title keeps the layout's text color, and for any other type the title
 * takes the preference_category_text color. In both cases the title is shown in capitals.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;

public class CustomPreferenceCategory extends PreferenceCategory{
	
	public CustomPreferenceCategory(Context context) {
		super(context);
		setLayoutResource(ResourceIds.custom_preference_category);
	}
	
	public CustomPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(ResourceIds.custom_preference_category);
	}
	
	public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(ResourceIds.custom_preference_category);
    }
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The custom layout is expected to contain android.R.id.title, since the text view is used
		// without a null check.
		TextView textView = view.findViewById(android.R.id.title);
		
        int color;

		if (EngageApp.loadAppType() != 6) {
			color = getContext().getResources().getColor(ColorIds.preference_category_text);
			textView.setTextColor(color);

		} else {
			int startColor = Color.parseColor("#FFFAFAFA");
			view.setBackgroundColor(startColor);
		}

		textView.setAllCaps(true);
	}

}
