package com.ms.engage.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link of a text turned into a spannable (UiUtils.toLinkSpannable): it opens like a URLSpan and
 * is drawn in the link colour without an underline.
 */
public class LinkUrlSpan extends URLSpan {

	public LinkUrlSpan(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
