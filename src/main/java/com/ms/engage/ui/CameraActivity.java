/*
 * Captures photos and records videos with the android.hardware.Camera API, then hands the captured
 * items to AttachmentPreviewActivity. onCreate reads the launch extras and builds the layout only
 * while PushService is running; otherwise onServiceStartCompleted2 does the same work later.
 * onStart then opens the camera through populateMessageList, which also picks the video size and
 * sets up the flash button. The capture button takes one of two paths. In photo mode it starts an
 * autofocus. In video mode it toggles a MediaRecorder that prepareMediaRecorder2 configures, and
 * stopRecording turns the finished file into a FeedItem and opens the preview. The camera,
 * mediaRecorder, recording flag, mode, flash setting and the captured lists are shared by all
 * these paths, and the lists survive recreation through onSaveInstanceState and readIntentState.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.SwipeHandler;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedItem;

/**
 * Implements the MediaRecorder info and error listeners, so recording limits and failures come
 * back through onInfo and onError. onClick dispatches on view id for every button, including the
 * two buttons of the exit dialog.
 */
public class CameraActivity extends EngageBaseActivity implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

	private static final String TAG7 = "CameraActivity";
	private boolean frontCamera = false;
	private CameraPreview cameraPreview;
	TextView backButton;
	private final int defaultMode = 1;
	ImageView  switchCameraButton, flashButton, modeIcon;
	Camera camera;
	LinearLayout recordingPanel;
	ImageView recordingDot;
	Chronometer recordingTimer;
	MediaRecorder mediaRecorder;
	/**
	 * Absolute path of the current video file. It is set in prepareMediaRecorder2, read by
	 * stopRecording to build the item, and deleted by cancelRecording.
	 */
	private String outputPath="";
	/**
	 * Title and summary of the most recently recorded item. Both are saved and restored with the
	 * instance state.
	 */
	String mimeType = "", uri = "";
	/**
	 * Restored from the size of capturedItems in readIntentState. cancelRecording compares it
	 * against MAX_CAPTURE_COUNT.
	 */
	private int capturedCount = 0;
	private String conversationId = null;
	/**
	 * Items captured in this session. They go to the preview as the "captured_list" extra and are
	 * replaced by the list the preview returns.
	 */
	ArrayList<FeedItem> capturedItems= new ArrayList<FeedItem>();
	/**
	 * Copy of the list the preview last returned. The back button and back key reopen the preview
	 * with it when fromAttachment is set.
	 */
	private ArrayList<FeedItem> tempItems= new ArrayList<FeedItem>();
	private boolean wasPaused = false;
	/**
	 * Static, so the last camera id found is shared across instances. When no camera with the
	 * requested facing exists, the find methods return this previous value, starting at -1.
	 */
	private static int selectedCameraId = -1;
	/**
	 * Rotation returned by Utility.setCameraDisplayOrientation. It is passed to both the preview
	 * and MediaRecorder.setOrientationHint so that recorded video matches the screen.
	 */
	private int orientationHint = 0;
	private boolean hintsVisible;
	boolean recording = false, fromCompose;
	protected WeakReference<CameraActivity> activityRef;
	private boolean maxReached = false, fromAttachment = false;
	private int preCount = 0;
	private String defaultMessage = "";
	AppCompatDialog exitDialog;
	HorizontalScrollView optionsScrollView;
	int videoWidth = 0, videoHeight = 0;
	private long lastSelectionTime = 0;
	RelativeLayout doneContainer;
	private LinearLayout controlsLayout;
	private TextView firstModeLabel, secondModeLabel, thirdModeLabel;
	SwipeHandler gestureListener;
	/**
	 * photoMode and videoMode are 1 and 2, which matches the "mode" extra value 2 that selects
	 * video.
	 */
	private final int photoMode = 1;
	private final int videoMode = 2;
	/**
	 * flashMode cycles 0 auto, 1 on, 2 off, and is mirrored in flashButton's tag. orientation2 is
	 * the configuration orientation at the time setupPopup ran.
	 */
	private int currentMode = photoMode, flashMode = 0, orientation2;
	/**
	 * Cap on attachments. The video path compares it with ChatDataManager.attachmentCount plus the
	 * items already captured.
	 */
	private static final int MAX_CAPTURE_COUNT = 10;
	private static final int ANIMATION_DURATION_MS = 300;
	/**
	 * Set when starting a video had to ask for audio permission. onRequestPermissionsResult then
	 * switches to video and clicks capture again.
	 */
	private boolean permissionPending;
	/**
	 * Held so that onServiceStartCompleted2 can restore the same saved state that onCreate
	 * received.
	 */
	private Bundle savedState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any other step because every listener and context argument below goes
		// through activityRef.get().
		activityRef = new WeakReference<CameraActivity>(this);

		// Window features must be requested before setContentView, which setupPopup calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);       
		// The static captured list is emptied for each new session; submitAttachment uses its size
		// as the index of the next item.
		ChatDataManager.capturedList.clear();
		savedState = savedInstanceState;
		// Without a running PushService the UI is not built here; onServiceStartCompleted2 repeats
		// these steps once the service is up.
		if (PushService.running) {
			if (readIntentState(savedInstanceState))
				setupPopup();
		}
	}
	/**
	 * Returns false and exits when the intent carries no extras. Otherwise it reads conversation,
	 * message and mode extras, and then lets any saved state override them.
	 */
	private boolean readIntentState(Bundle savedInstanceState) {
		{
			Bundle extras = getIntent().getExtras();

			if (extras == null) {
				confirmExit();
				return false;
			}
			conversationId = extras.getString("convId", null);
			defaultMessage = extras.getString("defaultMessage", "");
			fromCompose = extras.getBoolean("fromCompose", false);
			// Only a "mode" extra equal to 2 selects video; a missing key or any other value gives
			// photo mode.
			if(extras.containsKey("mode") && extras.getInt("mode") == 2)
				currentMode = videoMode;
			else
				currentMode = photoMode;
			// Saved state wins over the intent, so after a rotation the user's last mode, flash
			// setting and camera facing are kept.
			if (savedInstanceState != null) {
				capturedCount = savedInstanceState.getInt("count");
				preCount = savedInstanceState.getInt("preCount");
				uri = savedInstanceState.getString("uri");
				mimeType = savedInstanceState.getString("mimeType");
				fromAttachment = savedInstanceState.getBoolean("fromAttachment");
				frontCamera = savedInstanceState.getBoolean("cameraFront");
				currentMode = savedInstanceState.getInt("current_mode");
				flashMode = savedInstanceState.getInt("flash_mode");
				capturedItems.clear();
				capturedItems.addAll((ArrayList<FeedItem>)savedInstanceState.getSerializable("captured_list"));
				tempItems.clear();
				tempItems.addAll((ArrayList<FeedItem>)savedInstanceState.getSerializable("temp_list"));
				// The count is recomputed from the restored list, so the saved "count" value read
				// above is overwritten.
				capturedCount = capturedItems.size();
			}
			return true;
		
		}
	}
	/**
	 * Inflates the layout, finds the controls and wires click listeners. It does not open the
	 * camera; populateMessageList does that afterwards.
	 */
	private void setupPopup() {
		// Stored for switchToPhotoMode and onSaveInstanceState, which compare against the
		// orientation at setup time.
		orientation2 = getResources().getConfiguration().orientation;
		    setContentView(ResourceIds.camera_activity_layout);
		    {
		    	
		    	modeIcon = findViewById(ViewIds2.mode_icon);
		    	resetModes();
		    	
		        doneContainer = findViewById(ViewIds2.capture_button);
		        doneContainer.setOnClickListener(activityRef.get());
		        switchCameraButton = findViewById(ViewIds2.switch_camera_button);
		        controlsLayout = findViewById(ViewIds2.controls_layout);
		        flashButton = findViewById(ViewIds2.flash_button);
		        // onClick reads this tag to decide the next flash state, so it has to start in
		        // step with flashMode.
		        flashButton.setTag(flashMode);
		        flashButton.setOnClickListener(activityRef.get());
		        recordingPanel = findViewById(ViewIds2.recording_panel);
		        recordingDot = findViewById(ViewIds2.recording_dot);
		        recordingTimer = findViewById(ViewIds2.recording_timer);
		        recordingPanel.setVisibility(View.GONE);
		        optionsScrollView = findViewById(ViewIds2.options_scroll_view);
		        backButton = findViewById(ViewIds2.back_button);
		        backButton.setOnClickListener(activityRef.get());
		        // The preview wraps the layout's SurfaceView and is added to the preview frame,
		        // where it displays the camera once setCamera is called.
		        cameraPreview = new CameraPreview(activityRef.get(),(SurfaceView)findViewById(ViewIds2.camera_surface_view));
		        ((FrameLayout)findViewById(ViewIds2.camera_preview_frame)).addView(cameraPreview);
		        cameraPreview.setKeepScreenOn(true);
		 
		        switchCameraButton.setOnClickListener(this);
		        switchCameraButton.setClickable(true);
		        flashButton.setClickable(true);
		        findViewById(ViewIds2.capture_controls).setVisibility(View.VISIBLE);
		        firstModeLabel =  findViewById(ViewIds2.first_mode_label);
		        secondModeLabel =  findViewById(ViewIds2.second_mode_label);
		        thirdModeLabel =  findViewById(ViewIds2.third_mode_label);
		    }
		          
	}
	private void resetModes() {
		// Puts the capture icon back on the mode icon. The mode switches and both recording end
		// paths call it.
		modeIcon.setImageResource(ViewIds.ic_camera_capture);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(PushService.running){
			populateMessageList();
		}
	}
	
	
    private void populateNotificationList() {
    	// Attaches a CameraGestureListener to touch_layout, the same step populateMessageList
    	// performs.
    	gestureListener = new CameraGestureListener(this,activityRef.get());
		findViewById(ViewIds2.touch_layout).setOnTouchListener(gestureListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			newConfig.orientation = 1;
		else
			newConfig.orientation = 2;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

    /**
     * Opens the camera and readies the screen. It restores the mode UI, installs the gesture
     * listener, checks camera permission, opens the front or back camera, sizes the video and
     * shows the flash state.
     */
    private void populateMessageList() {
    	 
		// Devices without a camera get a toast and the activity finishes.
		if(!Utility.hasCamera(activityRef.get())){
			Toast.makeText(activityRef.get(), StringIds.camera_not_available, Toast.LENGTH_LONG).show();
			finish();
		}
		hintsVisible = Utility.isTooltipVisible(activityRef.get());
		// The mode UI and its hints are restored before the camera opens, so they are correct even
		// if opening fails.
		if(currentMode == videoMode){
			switchToVideoMode();
		} else {
			switchToPhotoMode();
		}
		gestureListener = new CameraGestureListener(this,activityRef.get());
		findViewById(ViewIds2.touch_layout).setOnTouchListener(gestureListener);
		// Without camera permission the request is made instead; a granted result calls setupPopup
		// and this method again.
		if (PermissionUtils.checkCameraPermission((Context) activityRef.get())) {
				// The preview view is created only if setupPopup has not already made one.
				if (cameraPreview == null) {
					cameraPreview = new CameraPreview(activityRef.get(),(SurfaceView)findViewById(ViewIds2.camera_surface_view));
					((FrameLayout)findViewById(ViewIds2.camera_preview_frame)).addView(cameraPreview);
				}
				cameraPreview.setKeepScreenOn(true);
				// Re-registers the surface callback that releaseCameraPreview detached.
				cameraPreview.attachCallback();

				try {
					int cameraId;

					// The find methods also rewrite frontCamera, so a device lacking the requested
					// facing falls back to whatever selectedCameraId holds.
					if (frontCamera) {
						cameraId = findFrontCameraId();
					}
					else {
						cameraId = findBackCameraId();
					}

					// A camera is opened only when none is held, so repeated calls reuse the open
					// instance; release sets the field back to null.
					if (camera == null) {
						camera = Camera.open(cameraId);
						camera.setErrorCallback(new CameraErrorCallback2(this, cameraId));
					}

		

					if (camera != null) {
						orientationHint = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
						cameraPreview.setCamera(camera,activityRef.get(),orientationHint);
						// getSupportedVideoSizes returns null when the device has no separate
						// video sizes, and in that case the preview sizes are used.
						List<Size> supportedPreviewSizes = camera.getParameters().getSupportedVideoSizes() != null ? camera.getParameters().getSupportedVideoSizes() : camera.getParameters().getSupportedPreviewSizes();
						// 1920 by 720 is only the target. Utility.getOptimalCameraSize picks a
						// supported size from the list, and that size is later passed to
						// MediaRecorder.setVideoSize.
						videoWidth = 1920;
						videoHeight = 720;
						Size cps = Utility.getOptimalCameraSize(supportedPreviewSizes, videoWidth,videoHeight);
						videoWidth = cps.width;
						videoHeight = cps.height;
					}


		

					// The flash button shows the icon for the current flashMode and pushes the
					// matching Camera flash mode to the preview. It stays hidden while recording
					// or when hasFlash is false.
					if (hasFlash(activityRef.get())) {
						flashButton.setVisibility(View.VISIBLE);
						if (flashMode == 0) {
							flashButton.setImageResource(ViewIds.ic_flash_auto);
							cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						}
						else if (flashMode == 1) {
							flashButton.setImageResource(ViewIds.ic_flash_on);
							cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						}
						else if (flashMode == 2) {
							flashButton.setImageResource(ViewIds.ic_flash_off);
							cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						}
																				
						if (recording) {
							findViewById(ViewIds2.flash_button).setVisibility(View.GONE);
						}
					}
					else {
						flashButton.setVisibility(View.GONE);
					}
				}
				catch (Exception e) {
					ErrorLogger.log(e);
					Toast.makeText(activityRef.get(), StringIds.camera_open_error, Toast.LENGTH_SHORT).show();
					confirmExit();
				}	
		} else {
	        PermissionUtils.requestCameraPermission(activityRef.get());
    	}
	}
    /**
     * Repeats the camera-open, video-size and flash steps of populateMessageList without the
     * permission check, the mode UI or the gesture listener. Failures take the same log, toast and
     * exit path.
     */
    private void checkTermsOfService() {
		try {
			int cameraId;

			if (frontCamera) {
				cameraId = this.findFrontCameraId();
			}
			else {
				cameraId = this.findBackCameraId();
			}

			if (camera == null) {
				camera = Camera.open(cameraId);
				camera.setErrorCallback(new CameraErrorCallback2(this, cameraId));
			}

			if (camera != null) {
				orientationHint = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
				cameraPreview.setCamera(camera,activityRef.get(),orientationHint);

				List<Size> supportedPreviewSizes = camera.getParameters().getSupportedVideoSizes() != null ? camera.getParameters().getSupportedVideoSizes() : camera.getParameters().getSupportedPreviewSizes();
				videoWidth =  1920;
				videoHeight =  720;

				Size cps = Utility.getOptimalCameraSize(supportedPreviewSizes, videoWidth,videoHeight);
				videoWidth = cps.width;
				videoHeight = cps.height;
			}

			if (hasFlash(activityRef.get())) {
				flashButton.setVisibility(View.VISIBLE);

				if (flashMode == 0) {
					flashButton.setImageResource(ViewIds.ic_flash_auto);
					cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}
				else if (flashMode == 1) {
					flashButton.setImageResource(ViewIds.ic_flash_on);
					cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				}
				else if (flashMode == 2) {
					flashButton.setImageResource(ViewIds.ic_flash_off);
					cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}

	
				if (recording) {
					findViewById(ViewIds2.flash_button).setVisibility(View.GONE);
				}
			}
			else {
				flashButton.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			Toast.makeText(activityRef.get(), StringIds.camera_open_error, Toast.LENGTH_SHORT).show();
			confirmExit();
		}

	}
    
	@Override
	protected void onPause() {
		super.onPause();

		if(recording){
			if(exitDialog!=null)
				exitDialog.dismiss();
			cancelRecording();
		}
		if(!fromCompose)
			releaseCameraPreview();
	}

	@Override
	protected void onStop() {
		// The compose flow keeps the camera through onPause and releases it here instead.
		super.onStop();
		if(fromCompose)
			releaseCameraPreview();
	}
	
	/**
	 * Detaches the surface callback, stops the preview and releases the camera. Setting the field
	 * to null lets populateMessageList open it again. Nothing happens when no preview view exists.
	 */
	private void releaseCameraPreview() {
		if(cameraPreview != null) {
			cameraPreview.detachCallback();
			
			if(camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    public final void onServiceStartCompleted2(){
		super.onServiceStartCompleted2();
		if(activityRef == null || activityRef.get() == null)
			activityRef = new WeakReference<CameraActivity>(this);
		if (!readIntentState(savedState))
			return;
		setupPopup();
		populateMessageList();
	}
    
	/**
	 * Passed to camera.autoFocus when the capture button is tapped in photo mode.
	 */
	private AutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback(this);
	
	private void triggerAutoFocus() {
		if(camera != null && autoFocusCallback != null)
			camera.autoFocus(autoFocusCallback);
	}
		/**
		 * Callback objects built once per activity with a reference back to it.
		 */
		ShutterCallback shutterCallback = new CameraShutterCallback(this);

	PictureCallback pictureCallback = new PictureSaveCallback(this);
	
	/**
	 * Outside the compose flow, each finished capture is handed to ThumbnailTask2 together with
	 * the current size of ChatDataManager.capturedList.
	 */
	private void submitAttachment(String uri, String mimeType) {
		if(!fromCompose){
			ThumbnailTask2 task = new ThumbnailTask2 (this, (byte) 0);
			task.execute(ChatDataManager.capturedList.size(), uri, mimeType);
		}
	}
	/**
	 * Find the id of the front camera
	 */
	private int findFrontCameraId() {
		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		// Takes the first camera reporting front facing. For example, with camera 0 facing back
		// and camera 1 facing front it stores and returns 1 and sets frontCamera. If no camera
		// faces front, both fields stay as they were.
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				selectedCameraId =  i;
				frontCamera = true;
				break;
			}
		}
		return selectedCameraId;
	}

	/**
	 * Find the id of the back camera
	 */
	private int findBackCameraId() {
		// Mirror of findFrontCameraId for the first back-facing camera. It clears frontCamera only
		// when such a camera is found.
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				selectedCameraId = i;
				frontCamera = false;
				break;
			}
		}
		return selectedCameraId;
	}

	boolean hasFlash(Context context) {
		// All four conditions must hold: the system flash feature, an open camera, a preview view
		// and the preview's own flash check. So it is false before the camera opens.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && (camera != null) && (cameraPreview != null) && cameraPreview.hasFlash();
	}

	/**
	 * Releases the camera without stopping the preview first, and sets the field to null so a new
	 * camera can be opened.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Opens the camera facing the other way and restarts the preview with it. The current camera
	 * must already be released, as onClick does through releaseCamera.
	 */
	private void switchCamera() {
		
	 if (frontCamera) {
		 

			int cameraId = findBackCameraId();
			if (cameraId >= 0) {
				camera = Camera.open(cameraId);

				orientationHint = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
				cameraPreview.restartPreview(camera,activityRef.get(),orientationHint);
				if (hasFlash(activityRef.get())) {
					flashButton.setVisibility(View.VISIBLE);
				}
				else {
					flashButton.setVisibility(View.GONE);
				}
				cameraPreview.setKeepScreenOn(true);
			}
		}
		else {
		

			int cameraId = findFrontCameraId();
			if (cameraId >= 0) {

				camera = Camera.open(cameraId);

				orientationHint = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
				cameraPreview.restartPreview(camera,activityRef.get(),orientationHint);
				if (hasFlash(activityRef.get())) {
					flashButton.setVisibility(View.VISIBLE);
				}
				else {
					flashButton.setVisibility(View.GONE);
				}
				cameraPreview.setKeepScreenOn(true);
			}
		}
	}

	private void releaseRecorder() {

		// prepareMediaRecorder2 unlocked the camera for the recorder, so after releasing the
		// recorder the camera is locked back to this process.
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
		}
	}

	/**
	 * Builds a MediaRecorder on the open camera. It returns false when no camera is held or
	 * prepare fails; in that case the recorder is released and the camera relocked.
	 */
	private boolean prepareMediaRecorder2()
	{	
		if(camera != null){
			mediaRecorder = new MediaRecorder();
				
			// The camera must be unlocked before MediaRecorder.setCamera can use it.
			camera.unlock();
		
			mediaRecorder.setCamera(camera);
			mediaRecorder.setOnInfoListener(activityRef.get());
			mediaRecorder.setOnErrorListener(activityRef.get());
			
			// Sources come before setOutputFormat and the encoders come after it, as
			// MediaRecorder's state order requires; calling them in another order throws
			// IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			

			mediaRecorder.setOrientationHint(orientationHint);

			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			
			// AAC is used on API 16 and above; older devices get the default audio encoder.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			else
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// 1,500,000 bits per second of H.264 at 30 frames per second, at the size chosen in
			// populateMessageList.
			mediaRecorder.setVideoEncodingBitRate(1500000);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			
			mediaRecorder.setVideoSize(videoWidth,  videoHeight);
			mediaRecorder.setVideoFrameRate(30);
			
			// Duration is in milliseconds. Reaching either limit reports through onInfo, which
			// stops and keeps the file.
			mediaRecorder.setMaxDuration(PrefKeys.MAX_VIDEO_DURATION * 3);
	        mediaRecorder.setMaxFileSize(PrefKeys.MAX_VIDEO_FILE_SIZE); 
			 
			// Uses the directory getCameraDir returns for type 2, creating it if it is missing,
			// and names the file with getDefaultFileName(2).
			final File outputDir = MediaFileUtils.getCameraDir(activityRef.get(), 2);
			if (!outputDir.exists()) {
				outputDir.mkdirs();
			}

			outputPath = outputDir.getAbsolutePath() + "/" + MediaFileUtils.getDefaultFileName(2);

			mediaRecorder.setOutputFile(outputPath);

			try {
	 	    	mediaRecorder.prepare();
	 	    }
	 	    catch (IllegalStateException e) {
	 	        releaseRecorder();
	 	        return false;
	 	    }
	 	    catch (IOException e) {
	 	        releaseRecorder();
	 	        return false;
	 	    }
		}
		else
			return false;
		
 	    return true;
	}

	/**
	 * Returns the largest-area preview size that fits inside both bounds, or null if none fits.
	 * For example, with limits 1280x960 and sizes 1920x1080, 640x480 and 1280x720, the first is
	 * rejected and 1280x720 wins with 921600 pixels against 307200.
	 */
	private static Size findBestPreviewSize(int maxWidth, int maxHeight, Camera.Parameters params) {
		Size bestMatch = null;
		for (Size size: params.getSupportedPreviewSizes()) {
			if (size.width <= maxWidth && size.height <= maxHeight) {
				if (bestMatch == null || (size.width * size.height)>(bestMatch.width * bestMatch.height)) {
					bestMatch = size;
				}
			}
		}
		return bestMatch;
	}

	/**
	 * Reopens the preview with tempItems under request code 1. Each item is marked as not new,
	 * preCount is set to the list size, and defaultMessage is dropped so it is not sent again.
	 */
	private void openCapturedPreview(){
		fromAttachment = false;

		for(int i = 0; i < tempItems.size(); i++){
			FeedItem msgVO = tempItems.get(i);
			msgVO.isNew = false;
		}
		preCount = tempItems.size();

		Intent intent;   
		intent = createPreviewIntent(); 

		intent.putExtra("convId", conversationId);
		intent.putExtra("headerName", "");
		intent.putExtra("captured_list", tempItems);
		finishing = true;
		startActivityForResult(intent, 1);
		defaultMessage = null;

		UiUtils.applyEnterTransition(CameraActivity.this);	
	}
	
	@Override
	public void onClick(View view) {
		
		if (view.getId() == ViewIds2.switch_camera_button) {
			if (recording) {
				return;
			}
			// The switch button stays unclickable while the cameras are swapped, and is clickable
			// again at the end whether or not a switch happened.
			switchCameraButton.setClickable(false);
			if (Camera.getNumberOfCameras() > 1) {
				// Only one client can hold a Camera, so the open one is released before the other
				// facing is opened.
				releaseCamera();
				if (frontCamera) {
					int cameraId = findBackCameraId();
					if (cameraId >= 0) {
						camera = Camera.open(cameraId);
						orientationHint = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
						cameraPreview.restartPreview(camera,activityRef.get(),orientationHint);
						if (hasFlash(activityRef.get())) {
							flashButton.setVisibility(View.VISIBLE);
						}
						else {
							flashButton.setVisibility(View.GONE);
						}
						cameraPreview.setKeepScreenOn(true);
					}
				}
				else {
					int cameraId = findFrontCameraId();
					if (cameraId >= 0) {
						camera = Camera.open(cameraId);
						orientationHint = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
						cameraPreview.restartPreview(camera,activityRef.get(),orientationHint);
						if (hasFlash(activityRef.get())) {
							flashButton.setVisibility(View.VISIBLE);
						}
						else {
							flashButton.setVisibility(View.GONE);
						}
						cameraPreview.setKeepScreenOn(true);
					}
				}
			}
			else
				Toast.makeText(activityRef.get(), StringIds.no_other_camera, Toast.LENGTH_LONG).show();	
			switchCameraButton.setClickable(true);
		}
		else if(view.getId() == ViewIds2.back_button){
			// Returns to the preview when it was launched from there and items exist; otherwise
			// the normal exit or confirm path runs.
			if(fromAttachment && tempItems.size() > 0)
				openCapturedPreview();
			else{
				confirmExit();
			}
		}
		else if(view.getId() == ViewIds2.done_button){
			openAttachmentPreview();
		}
		else if (view.getId() == ViewIds2.flash_button) {
			// The tag cycles 0 to 1 to 2 and back to 0, meaning auto, on, off, auto. Icon,
			// flashMode and the preview's flash mode all change together.
			int value = (Integer)flashButton.getTag();
			if (value == 0) {
				flashButton.setTag(1);
				flashMode = 1;
				flashButton.setImageResource(ViewIds.ic_flash_on);
				cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			}
			else if (value == 1) {
				flashButton.setTag(2);
				flashMode = 2;
				flashButton.setImageResource(ViewIds.ic_flash_off);
				cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			else if (value == 2) {
				flashButton.setTag(0);
				flashMode = 0;
				flashButton.setImageResource(ViewIds.ic_flash_auto);
				cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
			
		}
		else if(view.getId() == ViewIds2.captured_item_view){
			final FeedItem msg = capturedItems.get((Integer)view.getTag());
			
		}
		
		else if(view.getId() == ViewIds2.captured_item_open){
			// Opens the tapped item's file only while external storage is mounted; otherwise it
			// shows a toast.
			final FeedItem msg = capturedItems.get((Integer)view.getTag());
			if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				
				String outPath = msg.title;
				String extentionType = MediaFileUtils.getFileExtension(msg.title);
				MediaFileUtils.openFileByPath(outPath, activityRef.get(), uiHandler);
			}
			else
			{
				Toast.makeText(activityRef.get(), getString(StringIds.sd_card_not_mounted), Toast.LENGTH_LONG).show();
			}
		}
		else if(view.getId() == ViewIds2.second_mode_label && view.getVisibility() == View.VISIBLE){
			switchToPhotoMode();
		}
		else if(view.getId() == ViewIds2.third_mode_label && view.getVisibility() == View.VISIBLE){
			switchToVideoMode();
   		}
		else if (view.getId() == ViewIds2.capture_button) {
			// A capture dismisses the tooltip and hints and removes the touch listener, so
			// mode-swipe gestures cannot change the mode mid-capture.
			Utility.hideTooltip(activityRef.get());
			findViewById(ViewIds2.hint_layout).setVisibility(View.GONE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				findViewById(ViewIds2.video_hint_arrow).setVisibility(View.GONE);
			findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.GONE);
			findViewById(ViewIds2.touch_layout).setOnTouchListener(null);
			// Photo capture starts with an autofocus, and autoFocusCallback continues from there.
			if (currentMode == photoMode) {
				secondModeLabel.setTag(photoMode);
				thirdModeLabel.setTag(videoMode);
				recording = false;
				if(camera != null && autoFocusCallback != null)
					camera.autoFocus(autoFocusCallback);
				return;
			}
			else if (currentMode == videoMode) {
				firstModeLabel.setTag(photoMode);
				secondModeLabel.setTag(videoMode);

				// The first tap in video mode starts recording. recording is set at once and both
				// mode labels lose their listeners.
				if (!recording) {		
					recording = true;
					secondModeLabel.setOnClickListener(null);
					firstModeLabel.setOnClickListener(null);

					try {
						// Flash "on" becomes torch mode for video, because a single flash cannot
						// light a recording. A missing or non-numeric tag is ignored.
						if (Integer.parseInt(flashButton.getTag().toString()) == 1)
							cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					}
					catch (Exception e) {

					}
					// The recorder uses the CAMCORDER audio source, so audio permission is needed
					// before it is prepared.
					if(PermissionUtils.hasAudioPermission((Context) activityRef.get())) {
						permissionPending = false;
						// In the compose flow, apart from app type 6, the sum of existing
						// attachments and items captured here is capped. For example, 7
						// attachments plus 3 captures gives 10, which reaches the limit, so a
						// dialog is shown and nothing is recorded.
						if(EngageApp.loadAppType() != 6 && fromCompose) {
							int existingCount = (capturedItems != null ? capturedItems.size() : 0);
							if ((ChatDataManager.attachmentCount + existingCount) >= MAX_CAPTURE_COUNT) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.alert_dialog_theme);
								alertDialogBuilder.setMessage(StringIds.attachment_limit_reached);
								alertDialogBuilder.setPositiveButton(getString(StringIds.ok), new DialogDismissListener7(this));
								recording = true;
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
								return;
							}
						}

					// If the recorder cannot be prepared, a toast is shown and the activity
					// finishes.
					if (!prepareMediaRecorder2()) 
					{
						Toast.makeText(activityRef.get(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
						finish();
					}
					// CameraStartRunnable receives the capture view and runs on the UI thread.
					runOnUiThread(new CameraStartRunnable(CameraActivity.this, view));
				}
					else {
					// Without audio permission the request is made, and permissionPending tells
					// onRequestPermissionsResult to retry this click.
					permissionPending = true;
					PermissionUtils.requestAudioPermission(activityRef.get());
					}
				}
				else {
					// A second tap stops recording. The capture button's listener is removed
					// first, and the photo label and gestures are re-enabled afterwards.
					view.setOnClickListener(null);
					stopRecording();
					thirdModeLabel.setOnClickListener(null);
					secondModeLabel.setOnClickListener(activityRef.get());
					findViewById(ViewIds2.touch_layout).setOnTouchListener(gestureListener);
				}
			}
		}
		
		else if (view.getId() == ViewIds2.dialog_confirm_button) {

			// Confirming exit cancels the recording, which deletes its file. recording is then
			// false, so confirmExit finishes instead of showing the dialog again.
			if(exitDialog!=null)
				exitDialog.dismiss();
			cancelRecording();
			confirmExit();
		} 
		else if (view.getId() == ViewIds2.dialog_cancel_button) {
			if(exitDialog!=null)
				exitDialog.dismiss();
		}		
	}	
	/**
	 * Sets video mode and shows hints and arrows by current orientation. In portrait it slides the
	 * mode selector 53dp left. The video label loses its click listener and the photo label gains
	 * one, so only the other mode can be tapped.
	 */
	final void switchToVideoMode(){
		resetModes();
		currentMode = videoMode;
		View animateView = findViewById(ViewIds2.mode_selector);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(hintsVisible){
				findViewById(ViewIds2.hint_layout).setVisibility(View.VISIBLE);
				((TextView)findViewById(ViewIds2.hint_text)).setText(Html.fromHtml(getString(StringIds.video_mode_hint)));
				findViewById(ViewIds2.video_hint_arrow).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.GONE);
		    }
			else{
				findViewById(ViewIds2.hint_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.video_hint_arrow).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.GONE);
			}
			animateView.animate().translationX( - UiUtils.dpToPixels((Context) activityRef.get(),53f)).alpha(1f).setDuration(ANIMATION_DURATION_MS).setListener(new SlideToVideoListener(this, animateView)).start();
		}else{
			if(hintsVisible){
				findViewById(ViewIds2.hint_layout).setVisibility(View.VISIBLE);
				((TextView)findViewById(ViewIds2.hint_text)).setText(Html.fromHtml(getString(StringIds.video_mode_hint)));
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.VISIBLE);
		    }
			else{
				findViewById(ViewIds2.hint_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.GONE);
			}
		}
		secondModeLabel.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.mode_label_unselected));
		thirdModeLabel.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.mode_label_selected));
		thirdModeLabel.setTag(videoMode);
		thirdModeLabel.setOnClickListener(null);
		secondModeLabel.setOnClickListener(activityRef.get());
	}
   	
	/**
	 * Counterpart of switchToVideoMode. Its orientation test uses orientation2 from setup time,
	 * and in portrait it slides the mode selector back to offset 0.
	 */
	final void switchToPhotoMode(){
		resetModes();
		currentMode = photoMode;
		if(orientation2 == Configuration.ORIENTATION_PORTRAIT){
			if(hintsVisible){
				findViewById(ViewIds2.hint_layout).setVisibility(View.VISIBLE);
				((TextView)findViewById(ViewIds2.hint_text)).setText(Html.fromHtml(getString(StringIds.photo_mode_hint)));
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.video_hint_arrow).setVisibility(View.GONE);
		    }
			else{
				findViewById(ViewIds2.hint_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.video_hint_arrow).setVisibility(View.GONE);
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.GONE);
			}
			View animateView = findViewById(ViewIds2.mode_selector);
			animateView.animate().translationX(0).alpha(1f).setDuration(ANIMATION_DURATION_MS).setListener(new SlideToPhotoListener(this, animateView)).start();	
		}else{
			if(hintsVisible){
				findViewById(ViewIds2.hint_layout).setVisibility(View.VISIBLE);
				((TextView)findViewById(ViewIds2.hint_text)).setText(Html.fromHtml(getString(StringIds.photo_mode_hint)));
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.VISIBLE);
		    }
			else{
				findViewById(ViewIds2.hint_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.photo_hint_arrow).setVisibility(View.GONE);
			}
		}
		secondModeLabel.setTag(photoMode);
		secondModeLabel.setOnClickListener(null);
		thirdModeLabel.setOnClickListener(activityRef.get());
		thirdModeLabel.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.mode_label_unselected));
		secondModeLabel.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.mode_label_selected));
	}
	/**
	 * Starts AttachmentPreviewActivity with capturedItems under request code 1. It forwards the
	 * upload-related extras from the launching intent, and sets fromChat when a conversation id
	 * exists.
	 */
	final void openAttachmentPreview(){
		for(int i = 0; i < capturedItems.size(); i++){
			FeedItem msgVO = capturedItems.get(i);
			msgVO.isNew = false;
		}
		// preCount records how many items the preview receives; the list is marked as not new
		// first.
		preCount = capturedItems.size();
		
		
		Intent intent = createPreviewIntent();

		if(defaultMessage != null)
			intent.putExtra("defaultMessage", defaultMessage);
		doneContainer.setOnClickListener(activityRef.get());
		intent.putExtra("convId", conversationId);
		intent.putExtra("fromCamera", true);
		intent.putExtra("fromCompose", fromCompose);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			intent.putExtra("fromUploadFile", extras.getBoolean("fromUploadFile", false));
			intent.putExtra("folderId", extras.getString("folderId", ""));
			intent.putExtra("currentSelDocID", extras.getString("currentSelDocID", ""));
			intent.putExtra("fromUploadNewVersion", extras.getBoolean("fromUploadNewVersion", false));
		}
		intent.putExtra("fromChat", conversationId != null);
		intent.putExtra("headerName", "");
		intent.putExtra("captured_list", capturedItems);
		defaultMessage = null;
		finishing = true;
		startActivityForResult(intent, 1);
		UiUtils.applyEnterTransition(CameraActivity.this);	
	}
	
	/**
	 * When not recording, it finishes, releases the camera and plays the finish transition. During
	 * a recording it asks first through a dialog whose buttons are handled in onClick.
	 */
	private void confirmExit(){
		if(!recording){
			finishing = true;
			finish();
			releaseCamera();

			UiUtils.applyFinishTransition(activityRef.get());
			fromAttachment = false;
		} else{
			exitDialog = UiUtils.createTextDialog((Activity) activityRef.get(), null, getString(StringIds.exit_dialog_title), getString(StringIds.exit_dialog_message));
			// onClick tells the buttons apart by dialog_confirm_button and dialog_cancel_button
			exitDialog.findViewById(ViewIds2.dialog_confirm_button).setOnClickListener((View.OnClickListener) activityRef.get());
			exitDialog.findViewById(ViewIds2.dialog_cancel_button).setOnClickListener((View.OnClickListener) activityRef.get());
			exitDialog.show();
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key behaves like the back button and always consumes the event.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	      if(fromAttachment && tempItems.size() > 0)
	    	  openCapturedPreview();
	      else
	    	  confirmExit();
	      return true;
	    } else {
	      return super.onKeyDown(keyCode, event);
	    }
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Either limit marks maxReached, shows the matching toast and stops normally, so the file
		// is kept. Any other info code cancels and deletes the file.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			maxReached = true;
			if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
				Toast.makeText(activityRef.get(), getString(StringIds.max_file_size_reached), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(activityRef.get(), getString(StringIds.max_duration_reached), Toast.LENGTH_LONG).show();
			stopRecording();
			break;
		default:
			cancelRecording();
			break;
		}
	}
	
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// The two limit codes stop the recording and keep the file; every other value cancels the
		// recording and deletes the file.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			maxReached = true;
			Toast.makeText(activityRef.get(), getString(StringIds.max_file_size_reached), Toast.LENGTH_LONG).show();
			stopRecording();
			break;
		default:
			cancelRecording();
			break;
		}
	}
	
	/**
	 * Runs the same limit check, recorder preparation and start runnable as the video branch of
	 * onClick, without the permission check.
	 */
	private void startRecording(View view){
		if(EngageApp.loadAppType() != 6 && fromCompose){
			int existingCount = (capturedItems != null ? capturedItems.size() : 0);
			if ((ChatDataManager.attachmentCount+existingCount) >= MAX_CAPTURE_COUNT) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.alert_dialog_theme);
				alertDialogBuilder.setMessage(StringIds.attachment_limit_reached);
				alertDialogBuilder.setPositiveButton(getString(StringIds.ok), new DialogDismissListener7(this));
				recording = true;
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				return;
			}		
		}
	if (!prepareMediaRecorder2()) 
	{
		Toast.makeText(activityRef.get(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
		finish();
	}
	runOnUiThread(new CameraStartRunnable(CameraActivity.this, view));
}

	private void startTimer() {
		recordingTimer.setVisibility(View.VISIBLE);
		// The start time is handed to RecordingTickListener so it can measure time elapsed since
		// the recording began.
		long base = SystemClock.elapsedRealtime();
		recordingTimer.setOnChronometerTickListener(new RecordingTickListener(this, base));
		recordingTimer.start();
	}
	
	private void stopTimer() {
		recordingTimer.stop();
	}

	final void setupLayout() {
		findViewById(ViewIds2.recording_overlay).setVisibility(View.VISIBLE);
	}

	final void resetControls() {
		startTimer();
	}
	
	private void lockOrientation(int orientation) {
	setRequestedOrientation(orientation);
	}
	long lastTick;
	Rect previewRect;
	
	/**
	 * Stops and releases the recorder. On success the file becomes a FeedItem; if stop threw, the
	 * file is deleted. In both cases the controls are restored and the preview opens. Nothing
	 * happens without a recorder.
	 */
	final void stopRecording() {
		boolean success = true;
		if (mediaRecorder != null) {
		try {
		mediaRecorder.stop();
				
		mediaRecorder.setOnErrorListener(null);
		mediaRecorder.setOnInfoListener(null);
					
		stopTimer();
		// Orientation follows the sensor again once recording ends.
		lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				
		}
		catch(Exception ex)
		{
 	    	success = false;	    	
 	    }
 	    finally {
 	    	// Runs even if stop threw, so the recorder is always released and the camera relocked.
 	    	releaseRecorder();
 	    }
		if(success) {
			if (outputPath != null && outputPath.length() > 0) {
				FeedItem msgVO = new FeedItem();
				msgVO.key = "" + System.currentTimeMillis();
				msgVO.title = outputPath;
				msgVO.summary = "video";
				msgVO.timestamp = System.currentTimeMillis();
				// Takes the text after the last slash: "/dir/clip.mp4" gives detail "clip.mp4",
				// and extra is that name's extension.
				msgVO.detail = outputPath.substring(outputPath.lastIndexOf('/') + 1);
				msgVO.extra = MediaFileUtils.getFileExtension(msgVO.detail);

				File file = new File(outputPath);

				if(!outputPath.startsWith("file://")) {
					outputPath = "file://" + outputPath;
				}

				if (file.exists()) {
					msgVO.body = "" + file.length();
				}
				uri = msgVO.title;
				mimeType = msgVO.summary;
				
				// The compose flow puts the newest video first. Otherwise it is appended and its
				// thumbnail task started.
				if (fromCompose) {
					capturedItems.add(0, msgVO);
				}
				else {
					capturedItems.add(msgVO);
					submitAttachment(msgVO.title, msgVO.summary);
				}
			}
		}
		else {
			File inputFile = new File(outputPath);
 	    	if (inputFile.exists()) {
 	    		inputFile.delete();
 	    	}	    	
 	    }	
	}
		recording = false;
		switchCameraButton.setVisibility(View.VISIBLE);
		switchCameraButton.setClickable(true);
	backButton.setVisibility(View.VISIBLE);
	recordingPanel.setVisibility(View.GONE);
	if (hasFlash(activityRef.get())) {
		flashButton.setVisibility(View.VISIBLE);
	}
	else {
		flashButton.setVisibility(View.GONE);
	}
	resetModes();
	findViewById(ViewIds2.attachment_layout).setVisibility(View.VISIBLE);
	// Every path through this method ends by opening the preview with capturedItems.
	openAttachmentPreview();
	}
	
	/**
	 * Stops and releases any recorder, logging errors instead of throwing. It restores the
	 * controls, deletes the output file so nothing partial is kept, and hides the recording
	 * overlay.
	 */
	private void cancelRecording(){
	if (mediaRecorder != null) {
		try
		{
		mediaRecorder.stop();
				
		mediaRecorder.setOnErrorListener(null);
		mediaRecorder.setOnInfoListener(null);
					
		stopTimer();
		lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		catch (Throwable e) {
			ErrorLogger.log(e);
		}
		finally {
			releaseRecorder();
 	    }	
	}
	recording = false;
	switchCameraButton.setVisibility(View.VISIBLE);
	backButton.setVisibility(View.VISIBLE);
		recordingPanel.setVisibility(View.GONE);
		if (hasFlash(activityRef.get())) {
			flashButton.setVisibility(View.VISIBLE);
		}
		else {
			flashButton.setVisibility(View.GONE);
		}
	resetModes();
	// When the capture count equals the limit, the controls are disabled and hidden and the
	// preview opens instead.
	if (capturedCount == MAX_CAPTURE_COUNT) {
			switchCameraButton.setClickable(false);
			flashButton.setClickable(false);
			doneContainer.setOnTouchListener(null);
			findViewById(ViewIds2.capture_controls).setVisibility(View.GONE);
			openAttachmentPreview();
		}
		else {
		switchCameraButton.setClickable(true);
		flashButton.setClickable(true);
			findViewById(ViewIds2.capture_controls).setVisibility(View.VISIBLE);
	}
	File inputFile = new File(outputPath);
 	if (inputFile.exists()) {
 		inputFile.delete();
 	}	    	
 	findViewById(ViewIds2.recording_overlay).setVisibility(View.GONE);
	}

	@Override
protected void onSaveInstanceState(Bundle outState) {
		int orientationTemp= getResources().getConfiguration().orientation;
		if(orientation2 != orientationTemp) {
			SharedPreferences settings = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			boolean not_called_super_onPause = settings.getBoolean("isMinimized", false);
			boolean camera_activity = settings.getBoolean("isPasscodeScreenShown", false);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isMinimized",!not_called_super_onPause);
			editor.putBoolean("isPasscodeScreenShown",!camera_activity);
			editor.commit();
		}
		outState.putInt("count", capturedCount);
		outState.putInt("preCount", preCount);

		outState.putString("uri", uri);
		outState.putString("mimeType", mimeType);

		outState.putSerializable("captured_list", capturedItems);
		outState.putBoolean("fromAttachment", fromAttachment);
		outState.putSerializable("temp_list", tempItems);
	outState.putBoolean("cameraFront", frontCamera);
	outState.putInt("current_mode", currentMode);
	outState.putInt("flash_mode", flashMode);
	
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_CANCELED){
			finishing = true;
			fromAttachment = false;
			setResult(resultCode);
			finish();
		}else if(resultCode == 2012) {
			if(PushService.running){
				populateMessageList();
			}
			if(data != null) { 
				optionsScrollView.setVisibility(View.GONE);
				capturedItems.clear();
				// fromAttachment records that the user came back from the preview, which changes
				// what back does.
				fromAttachment = data.getBooleanExtra("isFromAttachment", false);
				capturedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
				tempItems.clear();
				tempItems.addAll(capturedItems);
				doneContainer.setOnClickListener(activityRef.get());
			} else{
				capturedItems.clear();
				uri = null;
				mimeType = null;
			}
		} else if(resultCode == Activity.RESULT_OK){
			fromAttachment = false;
			finishing = true;
			setResult(resultCode, data);
	        finish();
		}
	}
	
	private Intent createPreviewIntent() {
		Intent intent;   
		intent = new Intent(activityRef.get(), AttachmentPreviewActivity.class);
		return intent;
	}	
	
	/**
	 * Opens a captured item's file when external storage is mounted, and shows a toast otherwise.
	 */
	private void openCapturedItem(FeedItem msgVO){
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
		
			String outPath = msgVO.title;
			String extentionType = MediaFileUtils.getFileExtension(msgVO.title);
			MediaFileUtils.openFileByPath(outPath, activityRef.get(), uiHandler);
		}
		else
		{
			Toast.makeText(activityRef.get(), getString(StringIds.sd_card_not_mounted), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		boolean neverAsk = false, permissionGranted = false;
		if(requestCode == 1000) {
			for(int i=0;i<permissions.length;i++){
				if(permissions.length > 0) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							permissions[i])) {
						neverAsk = true;
						permissionGranted = false;
						break;
					} else if (ActivityCompat.checkSelfPermission(this,
							permissions[i]) != PackageManager.PERMISSION_GRANTED) {
						// permission denied
						PermissionUtils.handlePermissionDenied(activityRef.get(), permissions[i], true);
						permissionGranted = false;
						break;
					} else {
						permissionGranted = true;
					}
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionGranted) {
			// A grant requested for audio during capture resumes video recording by clicking
			// capture again. A camera grant rebuilds the layout and opens the camera.
			if (permissionPending) {
				switchToVideoMode();
				onClick(findViewById(ViewIds2.capture_button));
			} else {
				setupPopup();
				populateMessageList();
			}
		} else if (neverAsk) {
			finishing = true;
			finish();
		}
	}	
}
