/*
 * Gives list rows a press effect and click dispatch. On touch down it fades the row to 0.3 alpha
 * over 40 ms, and on up or cancel it fades the row back. Only an up event calls the adapter's
 * itemClickListener, passing the row's Integer tag as the position and -1 as the id.
 */
package com.ms.engage.ui;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;

final class ItemTouchFeedbackListener implements View.OnTouchListener {

	final ItemListAdapter4 adapter;

	ItemTouchFeedbackListener(ItemListAdapter4 itemListAdapter4) {
		adapter = itemListAdapter4;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch( event.getAction() ) 
		{
		case MotionEvent.ACTION_DOWN: 
		{

			// Older versions use an AlphaAnimation kept applied with setFillAfter; newer versions
			// use the view's property animator.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.3f);
				anim.setDuration(40);
				anim.setFillAfter(true);
				v.startAnimation(anim);
			}else {
				v.animate().setDuration(40).alpha(0.3f);
			}
			// Returning true claims the gesture, so the later up or cancel event reaches this
			// listener.
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: 
		{

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(40);
				anim.setFillAfter(true);
				v.startAnimation(anim);
			}else {
				v.animate().setDuration(40).alpha(1.0f);
			}	

			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (adapter.itemClickListener != null)
					adapter.itemClickListener.onItemClick((AdapterView)v.getParent(), v, (Integer) v.getTag(), -1);
			}

			break;
		}
		} 
		return false;
	}

}
