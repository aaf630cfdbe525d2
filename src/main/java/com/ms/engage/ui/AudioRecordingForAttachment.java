/*
 * Runs a full-screen audio recorder for attachments. The record button toggles between starting a
 * MediaRecorder take and finishing it, and each finished take becomes a FeedItem that is added to
 * capturedList and sent to AttachmentPreviewActivity for a result. Setup waits until PushService
 * is running: setupPopup then reads the launching extras, binds the views and wires the record
 * button, and showCaptureUi adds the cancel footer; without extras the screen closes. The button's
 * tag holds the start/stop state that onClick reads. The recorder, isRecording and outputFile are
 * shared by the start, finish, pause, cancel and back paths.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedItem;

/**
 * Acts as its own click listener for the record, footer and discard-dialog buttons, and as the
 * recorder's info listener so that the duration limit ends a take.
 */
public class AudioRecordingForAttachment extends EngageBaseActivity implements MediaRecorder.OnInfoListener, View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG6 = AudioRecordingForAttachment.class.getSimpleName();
    /**
     * Set in onCreate and used wherever the activity is passed as a Context or listener, so every
     * listener registered here points at this same instance.
     */
    protected WeakReference<AudioRecordingForAttachment> activityRef;

    private Chronometer timer;
    private ImageButton recordButton;
    private ImageView micIcon,recordingIndicator;

    // Audio parameters
    private MediaRecorder recorder;

    /**
     * True only between a successful MediaRecorder.start and the next stopRecorder. The back key
     * reads it to choose between asking to discard and closing at once.
     */
    private boolean isRecording;
    

    /**
     * Takes finished in this session, passed whole to the preview. Cleared when the preview
     * returns result code 2012.
     */
    @SuppressWarnings("unchecked")
	private final ArrayList<FeedItem> capturedList = new ArrayList<>();
    private LinearLayout footerLayout;
    
    // Application and activity parameters
    private File outputFile;
    /**
     * System.nanoTime at the moment recording started. finishRecording subtracts it from the
     * current nanoTime to build the duration labels.
     */
    private long startTime = 0L;
    private final int defaultMode = MediaRecorder.VideoSource.CAMERA;
    private boolean isChat;
    private String convId = "", defaultMessage="";
    /**
     * Set from the preview's result extra. While true and capturedList holds items, the cancel
     * button and the back key only reset the recorder instead of closing the screen, and they
     * clear the flag.
     */
    private boolean fromAttachment = false;

    /**
     * Discard-confirmation dialog shown by the back key during a recording. Its two buttons are
     * handled in onClick.
     */
    AppCompatDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.audioRecordingLayout);
        activityRef = new WeakReference<>(this);

        // Setup needs the push service. When it is not yet running, setup is left to
        // onServiceStartCompleted2, which calls setupPopup itself.
        if(PushService.running)
        setupPopup();

    }
    private void setupPopup()
    {
    	// With no extras there is nothing to attach to, so the else branch closes the screen.
    	// convId and defaultMessage are later forwarded to the preview, and isChat also picks the
    	// footer text.
    	Bundle extras = getIntent().getExtras();
		if (extras != null) {
        

			convId=extras.getString("convId");
			defaultMessage=extras.getString("defaultMessage","");
			isChat=extras.getBoolean("isChat");
			
			populateNotificationList();
			// Must run after populateNotificationList, because recordButton is only bound there.
			// Until then the button has no listener.
			resetModes();
		} else {
			checkTermsOfService();
		}
    }
    private void resetModes() {
    	
       
    	recordButton.setOnClickListener(activityRef.get());
      

    }
    private void populateNotificationList() {
        timer = (Chronometer) findViewById(com.ms.engage.ViewIds2.recordTimer);
        timer.setVisibility(View.VISIBLE);
        // Setting the base to now makes the chronometer read 00:00 before any take.
        timer.setBase(SystemClock.elapsedRealtime());
        recordButton = (ImageButton) findViewById(com.ms.engage.ViewIds2.recordButton);
        recordButton.setImageResource(com.ms.engage.ViewIds.recordIcon);
        // The tag stores the int id of the record label. onClick parses it back and compares it
        // with StringIds.recordLabel to decide between starting and stopping, so every path that
        // resets the button must restore this tag.
        recordButton.setTag(StringIds.recordLabel);
        ViewPressEffects.attach(recordButton);
        recordingIndicator = (ImageView) findViewById(com.ms.engage.ViewIds2.recordingIndicator);
        micIcon = (ImageView) findViewById(ViewIds2.micIcon);

        recordingIndicator = (ImageView) findViewById(com.ms.engage.ViewIds2.recordingIndicator);
        micIcon.setVisibility(View.VISIBLE);
        recordingIndicator.setVisibility(View.GONE);
        // footerLayout is bound only here, so showCaptureUi depends on this method having run
        // first.
        footerLayout=(LinearLayout) findViewById(com.ms.engage.ViewIds2.footerLayout);
        

        micIcon.setImageResource(com.ms.engage.ViewIds.micIdleIcon);
        if (Utility.isTooltipVisible(activityRef.get())) {
            findViewById(com.ms.engage.ViewIds2.tooltipLayout).setVisibility(View.VISIBLE);
            findViewById(com.ms.engage.ViewIds2.tooltipText).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.ms.engage.ViewIds2.tooltipLayout).setVisibility(View.GONE);
            findViewById(com.ms.engage.ViewIds2.tooltipText).setVisibility(View.GONE);
        }
    }

   
	private void populateMessageList() {

    	LayoutInflater li = (LayoutInflater) activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerContainer = li.inflate(ResourceIds.attachmentFooterLayout,null);
        TextView footerTitle=(TextView)footerContainer.findViewById(ViewIds2.footerTitle);
		if (isChat) {
			footerTitle.setText(getString(StringIds.chatAudioFooterText));
		} else {
			footerTitle.setText(getString(StringIds.audioFooterText));
		}
		
		footerTitle.setAllCaps(false);
		footerTitle.setTextColor(getResources().getColor(ColorIds.footerTitleColor));
		footerTitle.setVisibility(View.VISIBLE);
		
		final Button footerBtn = (Button)footerContainer.findViewById(ViewIds2.footerButton);
		footerBtn.setOnClickListener(activityRef.get());
		footerBtn.setText(getResources().getString(StringIds.cancelLabel));
		footerBtn.setAllCaps(false);
		footerBtn.setTextColor(getResources().getColor(ColorIds.footerButtonColor));
		footerBtn.setVisibility(View.VISIBLE);
		ViewPressEffects.attach(footerBtn);
		
		footerLayout.addView(footerContainer);
		
    }
	
    @Override
	public void onClick(View v) {
		
    	if(v.getId()==com.ms.engage.ViewIds2.recordButton)
    	{
    		// The tag is either recordLabel (idle, so start) or stopLabel (recording, so finish),
    		// as set by this branch, finishRecording and pauseRecording.
    		if (Integer.parseInt(v.getTag().toString()) == StringIds.recordLabel) {
                 // For an app type other than 6 and outside chat, a take is refused once
                 // ChatDataManager.counterBI reaches 10: an alert is shown and the method returns
                 // before any UI or recorder change.
                 if(EngageApp.loadAppType() !=6 && !isChat)
        		{
        			if(ChatDataManager.counterBI>=10)
        			{
        				 AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.alertDialogTheme);
        				 builder.setMessage(StringIds.audioLimitMessage);
                    	  builder.setPositiveButton(getString(StringIds.okLabel), new AudioAttachmentDismissListener(this));
                    	  AlertDialog alert = builder.create();
                    	
                    	  alert.show();
                    	  return;
        			}
        		}
                recordingIndicator.setVisibility(View.VISIBLE);

                micIcon.setImageResource(ViewIds.micRecordingIcon);
                timer.setTextColor(getResources().getColor(ColorIds.recordingTimerColor));
               this.recordButton.setImageResource(com.ms.engage.ViewIds.stopIcon);
                this.recordButton.setTag(StringIds.stopLabel);
    			
                // 1. Start
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();
                this.outputFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(3));
                // Captured before startRecording, so any time spent preparing the recorder is
                // included in the duration label built by finishRecording.
                startTime = System.nanoTime();
                // If setup throws, startRecording logs the error and calls pauseRecording, which
                // returns the button and timer to idle.
                startRecording(this.outputFile);
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatCount(RotateAnimation.INFINITE);
                rotate.setDuration(1200);
                recordingIndicator.setAnimation(rotate);
                recordingIndicator.startAnimation(rotate);
                // The tooltip is hidden both for the future (through Utility) and on screen right
                // now.
                Utility.hideTooltip(activityRef.get());
                findViewById(com.ms.engage.ViewIds2.tooltipLayout).setVisibility(View.GONE);
                findViewById(com.ms.engage.ViewIds2.tooltipText).setVisibility(View.GONE);
            } else {

                // 2. Stop
                finishRecording();
            }

    	}
    	else if(v.getId()==com.ms.engage.ViewIds2.footerButton)
    	{
    		// After the preview has returned with an attachment flag and items exist, cancel only
    		// stops and resets so the user can record again.
    		if(fromAttachment&&capturedList.size()>0)
    		{
    			fromAttachment = false;
    			pauseRecording();
    		}
    		else {
	    		// Otherwise the current take's file is removed, any recorder is released, and the
	    		// screen closes.
	    		if(outputFile!=null)
    			outputFile.delete();
	    		stopRecorder();
	    		checkTermsOfService();
    		}
    		
    	}
    	else if(v.getId()==ViewIds2.dialogConfirmButton){
    		if(dialog!=null)
    			dialog.dismiss();
    		// Confirming discard from the back-key dialog stops the take first, then deletes its
    		// file and closes the screen.
    		stopRecorder();
    		if(outputFile!=null)
    			outputFile.delete();
    		checkTermsOfService();
            
        }else if(v.getId()==ViewIds2.dialogCancelButton){
        	// Cancelling the dialog only closes it, so the recording keeps running.
        	if(dialog!=null){
        		dialog.dismiss();
        		
        	}
    	} else
    		super.onClick(v);
	}
    private void populateChatList() {

        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setDuration(1200);
        recordingIndicator.setAnimation(rotate);
        recordingIndicator.startAnimation(rotate);

    }

    @SuppressWarnings("unchecked")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful preview result is handed unchanged to this screen's caller before this
        // screen finishes.
        if (resultCode == RESULT_OK) {

            isActivityPerformed = true;
            new StringBuilder("onActivityResult() data - ").append(data);
            setResult(resultCode, data);
            finish();
            UiUtils.applyFinishTransition(activityRef.get());
            fromAttachment = false;
        } else if (resultCode == RESULT_CANCELED) {
            // Request code 1 is the preview started by finishRecording, so backing out of the
            // preview also closes the recorder.
            if (requestCode == 1) {
            	checkTermsOfService();
            }
            fromAttachment = false;
        }

        // Result code 2012 keeps the screen open for another take. The list is emptied and the
        // timer reset, and fromAttachment is taken from the result's extra, defaulting to false
        // when there is no data.
        if (resultCode == 2012) {
            if (data != null) {
                    capturedList.clear();
                    fromAttachment = data.getBooleanExtra("isFromAttachment", false);
                    timer.setBase(SystemClock.elapsedRealtime());
            } else {
                capturedList.clear();
                timer.setBase(SystemClock.elapsedRealtime());
            }
            if (!isChat)
                timer.setBase(SystemClock.elapsedRealtime());

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every exit path goes through here: it sets isActivityPerformed, finishes, and applies the
     * finish transition.
     */
    private void checkTermsOfService() {
        isActivityPerformed = true;
        finish();
        UiUtils.applyFinishTransition(activityRef.get());
    }

    private File createOutputFile() {
        return new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(3));
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Reaching the duration limit set in startRecording ends the take exactly as a stop tap
        // would. Other info codes are ignored.
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                finishRecording();
                break;
            default:
        }
    }

    @Override
    protected void onPause() {
        // Any recorder still present is stopped and the UI reset without opening the preview, so a
        // take in progress when the screen is left does not reach capturedList.
        super.onPause();
        // If a recording is in-progress, stop it.
        if (recorder != null) {
            pauseRecording();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Mirrors the footer button: with fromAttachment set and items captured, back only
            // resets and is consumed.
            if(fromAttachment&&capturedList.size()>0)
            {
            	fromAttachment = false;
            	pauseRecording();
            	return true;
            }
            else{	
            // A take still being recorded is deleted only once the dialog below confirms it.
            if(outputFile!=null && !isRecording)
            outputFile.delete();
            // While recording, back is consumed and a confirm dialog is shown; its buttons reach
            // onClick because this activity is set as their listener.
            if(isRecording)
            {
            	dialog=UiUtils.createTextDialog((Activity) activityRef.get(),null,getString(StringIds.discardRecordingTitle),getString(StringIds.discardRecordingMessage));
            	// onClick tells the buttons apart by dialogConfirmButton and dialogCancelButton
            	dialog.findViewById(ViewIds2.dialogConfirmButton).setOnClickListener((View.OnClickListener) activityRef.get());
            	dialog.findViewById(ViewIds2.dialogCancelButton).setOnClickListener((View.OnClickListener) activityRef.get());
              	dialog.show();
            	return true;
            }
            else{
            // Not recording: release any recorder and close. The key still falls through to the
            // base handler below.
            stopRecorder();
            checkTermsOfService();
            }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // The footer is added only once the service is running. The same call in
        // onServiceStartCompleted2 covers a later start.
        if(PushService.running)
        showCaptureUi();
        // Recording permission is requested on every start until it is granted. The answer arrives
        // in onRequestPermissionsResult.
        if (!PermissionUtils.hasRecordPermission(activityRef.get())) {
            PermissionUtils.requestRecordPermission(activityRef.get());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops and releases the recorder if one is active.
     */
    private void stopRecorder() {
        // MediaRecorder.stop throws if no valid data was recorded. Such failures are logged, not
        // rethrown, and the recorder is released all the same.
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                isRecording = false;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // Reached only if recorder was non-null, because the null check in the try comes
            // before any call that can throw.
            recorder.release();
            recorder = null;
            isRecording = false;
        }
    }

    private void startRecording(File file) {
        try {
            outputFile = file;
            // A new recorder is created for every take and released in stopRecorder, so at most
            // one is held at a time.
            recorder = new MediaRecorder();
            recorder.reset();
            recorder.setOnInfoListener(activityRef.get());
            // The output file is applied through Utility.configureAudioRecorder, and the limit
            // below must be set before prepare.
            Utility.configureAudioRecorder(file, recorder);
           // 4 × 60 × 1000 = 240,000 ms. When it is reached, onInfo receives MAX_DURATION_REACHED
           // and finishes the take.
           recorder.setMaxDuration(4 * 60 * 1000); //4 minutes
           
            recorder.prepare();
            recorder.start();
            // Set only after start returns without an exception. A failed setup is logged, and
            // the recorder released and the screen back to idle.
            isRecording = true;
        } catch (IllegalStateException e) {
            ErrorLogger.logException(e);
            pauseRecording();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            pauseRecording();
        }
    }

    private static String formatDuration(long elapsedTime) {
        final long elapsedSeconds = TimeUnit.SECONDS.convert(elapsedTime, TimeUnit.NANOSECONDS);
        String format = "%02d:%02d";
        String last = " sec";
        if (elapsedSeconds > 60) {
            if (TimeUnit.MINUTES.convert(elapsedTime, TimeUnit.NANOSECONDS) > 60) {
                last = " hrs";
            } else {
                last = " min";
            }

        }
        return String.format(format, elapsedSeconds / 60, elapsedSeconds % 60) + last;
    }


    @SuppressWarnings({ "unchecked"})

    private void finishRecording() {
        // The recorder must be stopped before the file's length is read for feed.body further
        // down.
        stopRecorder();
        timer.stop();
        final FeedItem feed = new FeedItem();

        // Duration label of the recording
        final long itemDuration = System.nanoTime() - startTime;
        // Despite its name this holds seconds, the same value as elapsedSeconds, so ownerId gets
        // the bare mm:ss text.
        long dur_min = TimeUnit.SECONDS.convert(itemDuration, TimeUnit.NANOSECONDS);
        final long elapsedSeconds = TimeUnit.SECONDS.convert(itemDuration, TimeUnit.NANOSECONDS);
        String format = "%02d:%02d";
        String last = " sec";
        // The suffix changes only above 60 seconds, while the digits are always minutes:seconds.
        // For 75 s: 75/60 = 1 and 75%60 = 15, giving "01:15 min". For 45 s the label is "00:45
        // sec".
        if (elapsedSeconds > 60) {
            if (TimeUnit.MINUTES.convert(itemDuration, TimeUnit.NANOSECONDS) > 60) {
                last = " hrs";
            } else {
                last = " min";
            }

        }

        // The labelled duration, for example "01:15 min", is stored in parentId, and the
        // unlabelled "01:15" goes into ownerId below.
        feed.parentId = String.format(format, elapsedSeconds / 60, elapsedSeconds % 60) + last;

        // Reset the recording UI
        recordingIndicator.setVisibility(View.GONE);
        micIcon.setVisibility(View.VISIBLE);
        timer.setTextColor(getResources().getColor(ColorIds.idleTimerColor));
        recordingIndicator.setAnimation(null);
        micIcon.setImageResource(com.ms.engage.ViewIds.micIdleIcon);
        recordButton.setTag(StringIds.recordLabel);
        recordButton.setImageResource(com.ms.engage.ViewIds.recordIcon);
        feed.title = this.outputFile.getPath();
        feed.summary = "audio";
        // The key comes from the File's hashCode, and the extension is taken from the file name
        // stored in detail.
        feed.key = String.valueOf(this.outputFile.hashCode());
        feed.detail = this.outputFile.getName();
        feed.body = String.valueOf(this.outputFile.length());
        feed.timestamp = System.currentTimeMillis();
        feed.isNew = false;
        feed.extra = MediaFileUtils.getFileExtension(feed.detail);
        feed.ownerId = String.format(format, dur_min / 60, dur_min % 60);

        // An item that the list already contains (by FeedItem equality) is not added a second
        // time.
        if (!capturedList.contains(feed))
            capturedList.add(feed);

        // Every item in the list, the new one included, is marked not new before the list is sent.
        for (int i = 0; i < capturedList.size(); i++) {
            capturedList.get(i).isNew = false;
        }
        isActivityPerformed = true;
        final Intent preview = new Intent(activityRef.get(), AttachmentPreviewActivity.class);
        preview.putExtra("headerName", "Audio");
        // The whole accumulated list is sent, not only the latest take, so the preview sees every
        // take from this session.
        preview.putExtra("captured_list", (Serializable) capturedList);
        preview.putExtra("convId", convId);
        preview.putExtra("fromAudio", true);
        preview.putExtra("fromChat", isChat);
        Bundle extras = getIntent().getExtras();
		// Upload context from the launching intent is passed through to the preview with defaults
		// of false or an empty string.
		if(extras!=null){
			preview.putExtra("fromCompose", extras.getBoolean("fromCompose",false));
			preview.putExtra("fromUploadFile", extras.getBoolean("fromUploadFile",false));
			preview.putExtra("folderId", extras.getString("folderId",""));
			preview.putExtra("currentSelDocID", extras.getString("currentSelDocID",""));
			preview.putExtra("fromUploadNewVersion", extras.getBoolean("fromUploadNewVersion",false));
		}
		
        if (defaultMessage != null)
            preview.putExtra("defaultMessage", defaultMessage);
        // Cleared after being sent, so the default message is attached only to the first preview
        // of this screen.
        defaultMessage = null;

       
        // Request code 1 is what onActivityResult checks on a cancel in order to close this
        // screen.
        startActivityForResult(preview, 1);
        
        UiUtils.applyEnterTransition(activityRef.get());

    }

    /**
     * Stops and resets the UI like finishRecording, but creates no FeedItem and opens no preview.
     * The timer is rebased so it reads 00:00 again.
     */
    private void pauseRecording() {
        stopRecorder();
        timer.stop();
        recordingIndicator.setVisibility(View.GONE);
        micIcon.setVisibility(View.VISIBLE);
        timer.setTextColor(getResources().getColor(ColorIds.idleTimerColor));
        recordingIndicator.setAnimation(null);
        micIcon.setImageResource(com.ms.engage.ViewIds.micIdleIcon);
        recordButton.setTag(StringIds.recordLabel);
        recordButton.setImageResource(com.ms.engage.ViewIds.recordIcon);
        timer.setBase(SystemClock.elapsedRealtime());


    }
    @Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		// Performs the setup that onCreate skipped while the service was not running. The footer
		// is built only if setupPopup did not close the screen.
		setupPopup();
		if (!isFinishing())
		showCaptureUi();
		
	}
    private Intent createPreviewIntent() {
        return new Intent(activityRef.get(), AttachmentPreviewActivity.class);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	 // Only request code 1000 is handled here. The loop stops at the first permission that
    	 // either needs a rationale, which finishes the screen, or is still not granted, which is
    	 // passed to PermissionUtils.handlePermissionDenied.
    	 if (requestCode == 1000) {
		    for(int i=0;i<permissions.length;i++){
		    	if (permissions.length > 0) {
			    	if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
			    		 // Last time user rejected it. So don't show more popup
                        isActivityPerformed = true;
                        finish();
			    		break;
			    	}

			    	if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
			    		PermissionUtils.handlePermissionDenied(activityRef.get(), permissions[i], true );
			    		break;
			    	}
			    }
		    	
		    }

		    
    	}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void showCaptureUi() {
        LayoutInflater li = (LayoutInflater) activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerContainer = li.inflate(ResourceIds.attachmentFooterLayout,null);
        TextView footerTitle=(TextView)footerContainer.findViewById(ViewIds2.footerTitle);
		// isChat must already be read by setupPopup for the right footer text to appear.
		if (isChat) {
			footerTitle.setText(getString(StringIds.chatAudioFooterText));
		} else {
			footerTitle.setText(getString(StringIds.audioFooterText));
		}
		
		footerTitle.setAllCaps(false);
		footerTitle.setTextColor(getResources().getColor(ColorIds.footerTitleColor));
		footerTitle.setVisibility(View.VISIBLE);
		
		final Button footerBtn = (Button)footerContainer.findViewById(ViewIds2.footerButton);
		// The cancel button is handled by onClick's footerButton branch.
		footerBtn.setOnClickListener(activityRef.get());
		footerBtn.setText(getResources().getString(StringIds.cancelLabel));
		footerBtn.setAllCaps(false);
		footerBtn.setTextColor(getResources().getColor(ColorIds.footerButtonColor));
		footerBtn.setVisibility(View.VISIBLE);
		ViewPressEffects.attach(footerBtn);
		
		// Existing views are removed first, so calling this from both onStart and
		// onServiceStartCompleted2 leaves a single footer.
		footerLayout.removeAllViews();
		footerLayout.addView(footerContainer);
	}
   
}
