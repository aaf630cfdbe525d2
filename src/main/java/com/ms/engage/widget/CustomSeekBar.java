/*
 * Extends SeekBar so the current thumb drawable can be read back on every API level. From Jelly
 * Bean on, getFallbackThumb asks the framework; below that, it returns the drawable that setThumb
 * remembered.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
	Drawable fallbackThumb;
	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public final Drawable getFallbackThumb() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return super.getThumb();
		} else {
			return fallbackThumb;
		}
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// Passes the current width and height as both the new and old size, so size-dependent
		// thumb layout is redone for the new drawable.
		super.onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			fallbackThumb = thumb;
		}
	}
}
