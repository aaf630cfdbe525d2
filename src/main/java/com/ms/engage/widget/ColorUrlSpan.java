package com.ms.engage.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link of a text turned into a spannable (UiUtils.toColoredLinkSpannable): it opens like a
 * URLSpan and is drawn in the given colour without an underline.
 */
public class ColorUrlSpan extends URLSpan {

	private final int color;

	public ColorUrlSpan(String url, int color) {
		super(url);
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
