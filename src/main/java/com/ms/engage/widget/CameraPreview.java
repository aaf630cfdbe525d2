/*
 * Shows a live preview from the legacy Camera API on a given SurfaceView and registers as that
 * surface's holder callback. setCamera applies rotation, focus and flash settings and stores the
 * supported picture sizes. onMeasure picks optimalSize from those sizes, and onLayout centres the
 * first child at that aspect ratio. surfaceCreated and surfaceChanged bind the camera, apply
 * optimalSize as the picture size and start the preview, so a camera must be set before those
 * callbacks arrive.
 */
package com.ms.engage.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class CameraPreview
		extends ViewGroup
		implements SurfaceHolder.Callback
{
	private final String TAG = "CameraPreview";
	public SurfaceHolder surfaceHolder;
	Camera camera;
	SurfaceView surfaceView;
	List<Camera.Size> supportedPictureSizes;
	Camera.Size optimalSize;
	/**
	 * Besides enabling auto flash, this flag selects the measuring mode in onMeasure.
	 */
	boolean flashEnabled = true;
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
	
	public CameraPreview(Context context, SurfaceView surfaceView)
	{
		super(context);
		this.surfaceView = surfaceView;
		this.surfaceHolder = this.surfaceView.getHolder();
		this.surfaceHolder.addCallback(this);
		// 3 is SURFACE_TYPE_PUSH_BUFFERS, the buffer type older platforms require for camera
		// preview surfaces.
		this.surfaceHolder.setType(3);
	}
	
	private SurfaceHolder getSurfaceHolder()
	{
		return this.surfaceHolder;
	}
	
	/**
	 * Shorthand with flash enabled, which also sets flashEnabled back to true.
	 */
	public void setCamera(Camera camera, Activity activity, int cameraOrientation)
	{
		setCamera(camera, activity, cameraOrientation, true);
	}
	
	public void setCamera(Camera camera, Activity activity, int cameraOrientation, boolean enableFlash)
	{
		this.flashEnabled = enableFlash;
		this.camera = camera;
		if (this.camera != null)
		{
			this.supportedPictureSizes = this.camera.getParameters().getSupportedPictureSizes();
			
			// Triggers a new measure so that optimalSize is picked from the sizes just read.
			requestLayout();
			
			// This copy of the parameters is changed and written back in one setParameters call; a
			// null camera only updates the flag and the field.
			Camera.Parameters parameters = this.camera.getParameters();
			
			parameters.setRotation(cameraOrientation);
			List<String> focusModes = parameters.getSupportedFocusModes();
			if ((focusModes != null) && (focusModes.contains("macro"))) {
				parameters.setFocusMode("macro");
			}
			if (enableFlash)
			{
				List<String> flashModes = parameters.getSupportedFlashModes();
				if ((flashModes != null) && (flashModes.contains("auto"))) {
					parameters.setFlashMode("auto");
				}
			}
			this.camera.setParameters(parameters);
		}
	}
	
	/**
	 * Returns false with no camera, no current flash mode, a missing or empty supported list, or a
	 * list of just off; e.g. [off] gives false and [off, torch] gives true.
	 */
	public final boolean hasFlash()
	{
		if (this.camera == null) {
			return false;
		}
		Camera.Parameters parameters = this.camera.getParameters();
		if (parameters.getFlashMode() == null) {
			return false;
		}
		List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		return (supportedFlashModes != null) && (!supportedFlashModes.isEmpty()) && ((supportedFlashModes.size() != 1) || (!supportedFlashModes.get(0).equals("off")));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width;
		int height = 150;
		// With flash enabled the view takes the usual resolved minimum size; otherwise each side
		// defaults to 150 px, so an AT_MOST 400 width gives 150 and an EXACTLY 400 width gives
		// 400.
		if (this.flashEnabled)
		{
			width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		}
		else
		{
			// 1073741824 is MeasureSpec.EXACTLY, Integer.MIN_VALUE is MeasureSpec.AT_MOST
			int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
			width = View.MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
			if (widthMode != 1073741824) {
				if (widthMode == Integer.MIN_VALUE) {
					width = Math.min(150, width);
				} else {
					width = 150;
				}
			}
			if (heightMode == 1073741824) {
				height = heightSize;
			} else if (heightMode == Integer.MIN_VALUE) {
				height = Math.min(150, heightSize);
			}
		}
		setMeasuredDimension(width, height);
		// Recomputed on every measure once sizes are known, so onLayout and surfaceChanged see the
		// size for the latest dimensions.
		if (this.supportedPictureSizes != null) {
			this.optimalSize = findOptimalSize(this.supportedPictureSizes, width, height);
		}
	}
	
	private static Camera.Size findOptimalSize(List<Camera.Size> sizes, int width, int height)
	{
		// targetRatio is height over width, while each size is checked as width over height, so a
		// 1080x1920 view (1.78) matches a 1920x1080 size within the 0.1 tolerance. Among the
		// matches, the size whose height is closest to the view height wins, and on a tie the
		// earlier size stays. An empty list returns null.
		double targetRatio = (double) height / width;
		if (sizes == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		double minDiff = 1.7976931348623157E308D;
		int targetHeight = height;
		for (Camera.Size size : sizes)
		{
			double ratio = (double) size.width / size.height;
			if (!(Math.abs(ratio - targetRatio) > 0.1D) && (Math.abs(size.height - targetHeight) < minDiff))
			{
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		if (optimalSize == null)
		{
			// no size within the aspect tolerance: fall back to the closest height
			minDiff = 1.7976931348623157E308D;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
	
	private Camera.Size getLargestPictureSize()
	{
		// Returns the size with the largest area, keeping the earlier one on ties; the list must
		// be non-empty.
		Camera.Size result = this.supportedPictureSizes.get(0);
		for (Camera.Size size : this.supportedPictureSizes) {
			if (size.height * size.width > result.width * result.height) {
				result = size;
			}
		}
		return result;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Runs only when the bounds changed and a child exists. E.g. a 1080x1920 view with a
		// 1920x1080 optimal size takes the second branch: the child height is 1080*1080/1920 =
		// 607, placed from 656 to 1263. Without an optimal size the child fills the view.
		if ((changed) && (getChildCount() > 0))
		{
			View child = getChildAt(0);
			
			int width = r - l;
			int height = b - t;
			
			int previewWidth = width;
			int previewHeight = height;
			if (this.optimalSize != null)
			{
				previewWidth = this.optimalSize.width;
				previewHeight = this.optimalSize.height;
			}
			// center the child, keeping the preview's aspect ratio
			if (width * previewHeight > height * previewWidth)
			{
				int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
			}
			else
			{
				int scaledChildHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
			}
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			// With no camera yet the surface stays unbound; a bind failure is only logged.
			if (this.camera != null) {
				this.camera.setPreviewDisplay(holder);
			}
		}
		catch (IOException exception)
		{
			Log.e("CameraPreview", "IOException caused by setPreviewDisplay()", exception);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		Log.e("surfacechanged", "surfaceChanged");
		if (this.camera != null)
		{
			Camera.Parameters parameters = this.camera.getParameters();
			// optimalSize sets the picture size, not the preview size, and the preview starts even
			// when no size is applied.
			if ((parameters != null) && (this.optimalSize != null))
			{
				parameters.setPictureSize(this.optimalSize.width, this.optimalSize.height);
				
				requestLayout();
				
				this.camera.setParameters(parameters);
			}
			this.camera.startPreview();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
	
	public final void restartPreview(Camera newCamera, Activity activity, int cameraOrientation)
	{
		// Does nothing until the surface exists.
		if (this.surfaceHolder.getSurface() == null) {
			return;
		}
		try
		{
			// Any stop failure is ignored, including when no camera has been set.
			this.camera.stopPreview();
		}
		catch (Exception ignored) {}
		if (newCamera != null) {
			// Uses the three-argument setCamera, so flashEnabled returns to true.
			setCamera(newCamera, activity, cameraOrientation);
		}
		try
		{
			if (this.camera != null)
			{
				this.camera.setPreviewDisplay(this.surfaceHolder);
				this.camera.startPreview();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, new StringBuilder("Error starting camera preview: ").append(e.getMessage()).toString(), e);
		}
	}
	
	public final void setFlashMode(String flashMode)
	{
		if (this.camera != null)
		{
			Camera.Parameters parameters = this.camera.getParameters();
			// The mode is applied whenever the camera reports a supported-modes list at all.
			if (parameters.getSupportedFlashModes() != null)
			{
				parameters.setFlashMode(flashMode);
				
				this.camera.setParameters(parameters);
			}
		}
	}
	
	public final void detachCallback()
	{
		// Surface events stop reaching this view until attachCallback registers it again.
		this.surfaceHolder.removeCallback(this);
	}
	
	public final void attachCallback()
	{
		this.surfaceHolder.addCallback(this);
	}
}
