/*
 * Shows a centered, non-cancelable progress dialog built from a layout the caller supplies. Its
 * image spins continuously while shown, and its text reports sharing progress. The layout must
 * contain ivProgress and tvProgress, which are looked up once in the constructor.
 */
package com.ms.engage.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.R;

public final class SharingProgressDialog extends Dialog {
	
	private ImageView icon;
	private TextView messageView;
	
    public SharingProgressDialog(Context context, int layoutId) {
        super(context, R.style.ProgressDialogTheme);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        setContentView(layoutId);
        
        icon = (ImageView) findViewById(R.id.ivProgress);
        messageView = (TextView) findViewById(R.id.tvProgress);
    }

    @Override
    public final void show() {
    	super.show();
    	
        // Pivots at the view's centre (0.5 of its own size) and turns one full circle every 1200
        // ms at constant speed, repeating without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
        
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1200);
 
        // Start animating the image
        icon.setAnimation(anim);
        icon.startAnimation(anim);
    }

    public final void setSharingText(String current, String total) {
    	// Builds text such as "Sharing 2 of 5" from the two strings as given.
    	messageView.setText("Sharing " + current + " of " + total);
    }  
}
