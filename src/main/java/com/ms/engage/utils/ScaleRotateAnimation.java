/*
 * Tilts a view about the horizontal axis from fromDegrees to toDegrees while scaling it around a
 * fixed pivot. The ScaleType gives the scale for each frame from the base scale of 0.75.
 */
package com.ms.engage.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ScaleRotateAnimation
		extends Animation
{
	public static final float DEFAULT_SCALE = 0.75F;
	private Camera camera;
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private float scale = DEFAULT_SCALE;
	private final ScaleType scaleType;
	
	public ScaleRotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, ScaleType scaleType)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		// A null scale type falls back to SCALE_CYCLE, so applyTransformation never reads a null.
		this.scaleType = (scaleType == null ? ScaleType.SCALE_CYCLE: scaleType);
	}
	
	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is only created here, so initialize must run before the first frame.
		this.camera = new Camera();
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transformation)
	{
		// Linear interpolation: 0 to 90 degrees at time 0.5 gives 45.
		float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
		float pivotX = this.pivotX;
		float pivotY = this.pivotY;
		Camera camera = this.camera;
		
		Matrix matrix = transformation.getMatrix();
		camera.save();
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		// preScale applies the scale about the pivot before the rotation, so both transforms share
		// the same fixed point in pixels.
		matrix.preScale(this.scaleType.computeScale(this.scale, interpolatedTime), this.scaleType.computeScale(this.scale, interpolatedTime), pivotX, pivotY);
	}
}
