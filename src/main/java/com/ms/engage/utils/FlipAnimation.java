/*
 * Flips from one view to another around the vertical axis over 700 ms. In the first half the first
 * view turns edge-on; at the midpoint it is hidden and the second view is shown; the second half
 * turns that view back face-on. The pivot is the centre computed in initialize, which must run
 * before any frame.
 */
package com.ms.engage.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation
		extends Animation
{
	private Camera camera;
	private View fromView;
	private View toView;
	private float centerX;
	private float centerY;
	private boolean rotateForward = true;
	
	private FlipAnimation(View fromView, View toView)
	{
		this.fromView = fromView;
		this.toView = toView;
		setDuration(700L);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}
	
	private void swapViews()
	{
		// Reverses the turn direction and which view gets hidden, so the same animation flips
		// back.
		this.rotateForward = false;
		
		View temp = this.toView;
		this.toView = this.fromView;
		this.fromView = temp;
	}
	
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division: a 101-px width gives a centre of 50.
		this.centerX = width / 2;
		this.centerY = height / 2;
		this.camera = new Camera();
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation)
	{
		// Reduces to interpolatedTime times 180, e.g. 0.25 gives 45 degrees.
		float degrees = (float)(interpolatedTime * 3.141592653589793D * 180.0D / 3.141592653589793D);
		// At 0.75 the angle becomes 135 minus 180, which is -45, so the second half runs from -90
		// to 0 and the new view ends face-on.
		if (interpolatedTime >= 0.5F)
		{
			// second half of the flip: show the other side
			degrees -= 180.0F;
			this.fromView.setVisibility(View.GONE);
			this.toView.setVisibility(View.VISIBLE);
		}
		float rotation = rotateForward ? -degrees : degrees;
		float centerX = this.centerX;
		float centerY = this.centerY;
		
		Camera camera = this.camera;
		
		Matrix matrix = transformation.getMatrix();
		camera.save();
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		// The pre and post translations move the rotation pivot from the origin to the view
		// centre.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
