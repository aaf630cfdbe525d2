/*
 * Edit text with a clear icon in the right compound-drawable slot that empties the field when
 * tapped. The view registers itself as its own touch, focus and text listener. The public touch
 * and focus setters only store the caller's listener, and onTouch and onFocusChange forward to it,
 * so both kinds of listener keep working. The icon shows only while the field is focused and not
 * empty, and also, when focus is gained, only if the field is enabled.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ms.engage.ViewIds;

public class CustomClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {
	
	/**
	 * Kept even while the icon is hidden, so setClearIconVisible can put it back into slot 2 (the
	 * right drawable).
	 */
	private Drawable clearDrawable;
	private OnFocusChangeListener userFocusListener;
	private OnTouchListener userTouchListener;
	
	private ViewClickListener clearListener;

	public CustomClearEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}
	
	public CustomClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon();
	}
	
	public CustomClearEditText(Context context) {
		super(context);
		initClearIcon();
	}
	
	private void initClearIcon() {
		// A right drawable set in the layout takes priority over the default icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(ViewIds.clear_text_icon);
		}
		// setCompoundDrawables draws a drawable within its bounds, so the bounds are set here to
		// the icon's intrinsic size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// The super calls register this view itself, because the overrides below only store the
		// caller's listeners.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Stored, not registered; onTouch passes touches outside the icon to it.
		userTouchListener = l;
	}
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener f) {
		userFocusListener = f;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// a touch on the right-hand clear icon empties the field
		if ((getCompoundDrawables()[2] != null) && (event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()))) {
			// The hit area runs from the icon's left edge to the right edge of the view: width
			// 500, right padding 20 and icon width 40 give x > 440. Text is cleared on ACTION_UP
			// only, but returning true for every event in that area keeps the whole gesture from
			// the caller's listener.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
				if(clearListener != null){
					clearListener.onViewClicked(v);
				}
			}
			return true;
		}
		else if (userTouchListener != null) {
			return userTouchListener.onTouch(v, event);
		}
		else {
			return false;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if(v.isEnabled()){
				// When focus is gained, a disabled field never shows the icon.
				setClearIconVisible(!TextUtils.isEmpty(getText()));
			}else{
				setClearIconVisible(false);
			}
		}
		else {
			setClearIconVisible(false);
		}
		
		// The caller's focus listener runs after the icon has been updated.
		if (userFocusListener != null) {
			userFocusListener.onFocusChange(v, hasFocus);
		}
	}
	
	public void setClearIconVisible(boolean visible) {
		Drawable x = visible ? clearDrawable : null;
		
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text changed while the field is unfocused leaves the icon as it is.
		if (isFocused()) {
			setClearIconVisible(!TextUtils.isEmpty(s));
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
	
	public void setListener(ViewClickListener clearListener) {
		this.clearListener = clearListener;
	}
}
