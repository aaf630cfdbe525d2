package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.ms.engage.ResourceIdsPrimary;

public class CustomScrollView extends ScrollView{
	Context context;
	public CustomScrollView(Context context) {
		super(context);
		this.context=context;

	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}	

	/**
	 * The incoming height spec is discarded. Height is capped at the configured dimension in
	 * AT_MOST mode, so the view can shrink to its content but never grows past that limit, even
	 * inside a taller parent.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/* limit the height to the configured dimension */
		heightMeasureSpec = (int)context.getResources().getDimension(ResourceIdsPrimary.scrollViewMaxHeight);  
		/* set the mode to AT_MOST, so the height will be at most the size set above */
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.AT_MOST);  
		/* done, call the parent to do the dirty work */
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}	
}
