package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Contact;
import unnamed.EndListener;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.Folder;
import unnamed.LoadedListener;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.ModelListener;
import unnamed.Playable;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;

public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener, UpdateCallback, TickListener,
        SelectListener, ModelCallback, StringCallback,
        OptionListener, FileCallback, LoadedListener,
        ModelListener, ShowListener, MapReadyListener, EndListener, RunListener,
        ResultCallback{

    public static final int ACTIVITY_RESULT_CODE = 3001;

    protected static final int ACTIVITY_MODE = 1;
    protected LinearLayoutManager layoutManager;
    protected final int MIN_ITEMS;
    final Handler uiHandler;
    //~ Instance Fields

    MACustomMultiAutoCompleteTextView recipientInput;
    public Folder conversation;
    public String chatId;
    public Contact chatItem;

    int currentStep;
    String videoPath;
    EmptyRecyclerView messageList;
    protected ChatMessageAdapter2 messageAdapter;
    Runnable timerTick;

    SeekBar playbackSeekBar;
    Chronometer recordTimer;
    CameraPreview cameraPreview;
    ArrayList<Integer> selectedPositions;
    ArrayList<Integer> pendingPositions;

    Camera camera;
    MediaRecorder mediaRecorder;
    File audioFile;
    WaveFormView waveFormView;
    protected WeakReference<MAComposeScreen> activityRef;
    protected boolean isActive;
    protected boolean actionModeActive;
    ActionMode actionMode;
    Dialog alertDialog;
    boolean stopRequested;
    private View mContentView;
    boolean autoPlayVideo;
    int currentSheet;

    TextView durationText;
    boolean isRecording;
    Handler delayHandler;

    int cameraOrientation;

    //~ Methods

    private void showSendDialog(boolean forOpenEvent) {

        // The dialog starts with the confirm message. It is kept when there is no adapter.
        alertDialog = UiUtils.createTextDialogRes(activityRef.get(), null,
                StringIds.dialogConfirm, StringIds.dialogConfirmMessage);

        alertDialog.findViewById(ViewIds2.dialogTitle).setVisibility(View.GONE);

        alertDialog.findViewById(ViewIds2.dialogMessage).setPadding(Utility.dpToPx(20, activityRef.get()),
                Utility.dpToPx(20, activityRef.get()),
                Utility.dpToPx(20, activityRef.get()),
                Utility.dpToPx(10, activityRef.get()));

        if (forOpenEvent) {
            ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(getString(StringIds.dialogConfirmMessage));
            ((Button)alertDialog.findViewById(ViewIds2.dialogPositiveButton)).setText(activityRef.get().getString(StringIds.dialogConfirm));
        } else {
            ((Button) alertDialog.findViewById(ViewIds2.dialogPositiveButton)).setText(activityRef.get().getString(StringIds.dialogDelete));
            // itemCount counts every message in the adapter. Zero or one message gives the
            // singular wording.
            if (messageAdapter != null) {
                final int itemCount = messageAdapter.getEngageMessages().size();

                // Writable conversations name the conversation in the message, which requires
                // conversation to be non-null.
                if (!conversation.readOnly) {
                    if (itemCount > 1) {
                        ((TextView) alertDialog.findViewById(ViewIds2.dialogMessage)).setText(String.format(getString(StringIds.deleteMessagesFromFormat), conversation.name2));
                    } else {
                        ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(String.format(getString(StringIds.deleteMessageFromFormat), conversation.name2));
                    }
                } else {
                    if (itemCount > 1) {
                        ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(getString(StringIds.deleteMessagesMessage));
                    } else {
                        ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(getString(StringIds.deleteMessageMessage));
                    }
                }
            }
        }

        alertDialog.setOnDismissListener(new ComposeCloseDismissListener(this));

        // Handle buttons
        (alertDialog.findViewById(ViewIds2.dialogNegativeButton)).setOnClickListener(new ComposeCloseClickListener2(this));
        (alertDialog.findViewById(ViewIds2.dialogPositiveButton)).setOnClickListener(new DeleteMessagesClickListener(this, forOpenEvent));
        alertDialog.show();

    }

    private Intent newGalleryIntent() { return new Intent(activityRef.get(), CustomGalleryActivity.class); }
    private Intent newFileChooserIntent() { return new Intent(activityRef.get(), FileChooserView.class); }
    private Intent newAudioRecordingIntent() { return new Intent(activityRef.get(), AudioRecordingForAttachment.class); }
    private Intent newGifListIntent() {  return new Intent(activityRef.get(), GifListActivity.class); }

    protected static Intent newImagePageIntent(Context context) {
        return new Intent(context, ImagePageViewerActivity.class);
    }

    private Intent newCameraIntent() { return new Intent(activityRef.get(), CameraActivity.class); }

    private void showAttachmentOptions(ChatMessage message) {

        // A transparent window background at wrap-content size leaves only the layout's own shape
        // visible. Back and outside touches dismiss it.
        final Dialog mybuilder = new Dialog(activityRef.get(), EngageResourceIdsPrimary.transparentDialog);
        mybuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mybuilder.setContentView(ResourceIds.messageOptionsDialog);
        mybuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mybuilder.setCanceledOnTouchOutside(true);
        mybuilder.setCancelable(true);

        mybuilder.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mybuilder.setOnDismissListener(new DialogDismissListener(this));

        TextView message_del = (TextView) mybuilder.findViewById(ViewIds2.messageDelete);
        TextView message_fwd = (TextView) mybuilder.findViewById(ViewIds2.messageForward);
        TextView message_reply = (TextView) mybuilder.findViewById(ViewIds2.messageReply);
        TextView dialog_title = (TextView) mybuilder.findViewById(ViewIds2.messageOptionsTitle);

        dialog_title.setText(String.format(getString(StringIds.messageOptionsTitleFormat), getString(StringIds.messageLabel)));

        message_del.setOnClickListener(new RemoveConversationClickListener(this, message, mybuilder));
        message_fwd.setOnClickListener(new ItemActionClickListener(this, message, mybuilder));
        message_reply.setOnClickListener(new DismissDialogClickListener(this, mybuilder));

        mybuilder.show();
    }

    private void dialPhone() {

        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager != null) {
            // Dial the first number of the contact, falling back to the second one
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String phoneNumber;
            // The phone number is tried first and the mobile number only when it is null. With
            // neither, nothing happens.
            phoneNumber = (chatItem.getPhoneNumber());
            if (phoneNumber == null) {
                phoneNumber = (chatItem.getMobileNumber());
            }
            if (phoneNumber != null) {
                intent.setData(Uri.parse("tel:" + phoneNumber));
                // Without a matching dialer, startActivity would throw ActivityNotFoundException.
                // ACTION_DIAL only opens the dialer and needs no call permission.
                if (intent.resolveActivity(getPackageManager()) != null) {
                   startActivity(intent);
                }
            }
        }
    }

    private void sendEmail() {

        Intent intent2 = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes a String array. The rfc822 type narrows the chooser to mail apps.
        intent2.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{chatItem.email});
        intent2.setType("message/rfc822");
        intent2.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent2.putExtra(android.content.Intent.EXTRA_TEXT, getString(StringIds.emailBodyText) + " " + Utility.getAppLabel(activityRef.get()));
        startActivity(intent2);
        UiUtils.applyEnterTransition(activityRef.get());
    }

    private void startAudioRecording() {
        try {
            playbackSeekBar  = ((SeekBar) findViewById(ViewIds2.recordSeekBar));
            recordTimer = (Chronometer) findViewById(ViewIds2.recordChronometer);
            recordTimer.setVisibility(View.VISIBLE);
            // Stopping and rebasing makes the chronometer start from zero and sets the reference
            // point for the elapsed-time checks.
            recordTimer.stop();
            recordTimer.setBase(SystemClock.elapsedRealtime());
            currentSheet = currentStep;

            waveFormView = (WaveFormView) findViewById(ViewIds2.waveFormView);
            waveFormView.setBackgroundColor(getResources().getColor(ColorIds.waveFormBackground));
            durationText = ((TextView) findViewById(ViewIds2.recordDurationText));

            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20);

            waveFormView.setVisibility(View.VISIBLE);

            playbackSeekBar.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);

            findViewById(ViewIds2.recordPanel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.recordControls).setVisibility(View.VISIBLE);

            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();
            isRecording = true;
            // The recorder stops itself at 30 s and reports it to this activity through onInfo.
            mediaRecorder.setMaxDuration(30000);
            playbackSeekBar.setMax(26355);
            playbackSeekBar.setProgress(0);
            mediaRecorder.setOnInfoListener(activityRef.get());
            audioFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(3));
            Utility.configureAudioRecorder(audioFile, mediaRecorder);
            // prepare() must follow the configuration and precede start().
            mediaRecorder.prepare();

            recordTimer.setOnChronometerTickListener(new ShortRecordingTickListener(this));

            mediaRecorder.start();
            // The tick repeats through uiHandler. Every stop, pause and cancel path removes it.
            uiHandler.postDelayed(timerTick, 100);

            recordTimer.start();
        } catch (IllegalStateException ex) {
            ErrorLogger.log(ex);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void stopAudioRecording(boolean saveAudioFile) {
        // Set first, so a stop is recorded even when no recorder exists.
        this.stopRequested = true;

        try {
            if (mediaRecorder != null) {

                isRecording = false;

                releaseMediaRecorder();
                uiHandler.removeCallbacks(timerTick);
                recordTimer.stop();

                // Milliseconds since the chronometer base, truncated to whole seconds. 999 ms
                // gives 0 and 1999 ms gives 1.
                long _time = SystemClock.elapsedRealtime() - recordTimer.getBase();
                _time = TimeUnit.MILLISECONDS.toSeconds(_time);
                // Saving requires a non-empty file. Any other outcome deletes the file and
                // animates the audio panel closed.
                if (saveAudioFile && audioFile != null && audioFile.length() != 0) {
                    // Recordings under one second are not attached. An empty message goes to
                    // delayHandler instead.
                    if (_time >= 1) {
                        attachAudioFile();
                    } else {
                        Message message = new Message();
                        delayHandler.sendMessage(message);
                    }
                } else {
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    audioFile = null;

                    animateRecordButton(true);
                }

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    final void attachAudioFile() {

        FeedItem item = new FeedItem();
        item.title = audioFile.getPath();
        item.summary = "audio";
        // java.io.File derives its hash code from the path, so the same path always yields the
        // same key.
        item.key = String.valueOf(audioFile.hashCode());
        item.detail = audioFile.getName();
        // The body carries the file size in bytes, as text.
        item.body= String.valueOf(audioFile.length());
        item.timestamp = System.currentTimeMillis();
        item.isNew = false;
        item.extra = MediaFileUtils.getFileExtension(item.detail);
        sendAttachment(item);
    }

    final void attachVideoFile() {
        // Same truncation as for audio, but the video threshold is two seconds. 1999 ms counts as
        // 1 s and nothing is attached.
        long _time = SystemClock.elapsedRealtime() - recordTimer.getBase();
        _time = TimeUnit.MILLISECONDS.toSeconds(_time);
        if (_time < 2) {
            return;
        }

        if (videoPath != null && videoPath.length() > 0) {
            File file = new File(videoPath);
            // A zero-length output file means nothing was written, so no attachment is made.
            if (file.length() == 0) {
                return;
            }
            FeedItem item = new FeedItem();
            item.key = "" + System.currentTimeMillis();
            item.title = videoPath;
            item.summary = "video";
            item.timestamp = System.currentTimeMillis();
            // The name after the last '/'. With no '/', lastIndexOf gives -1 and the whole path is
            // used.
            item.detail = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            item.extra = MediaFileUtils.getFileExtension(item.detail);
            file = new File(videoPath);
            if (!videoPath.startsWith("file://")) {
                videoPath ="file://"+ videoPath;
            }
            if (file.exists()) {
                item.body= "" + file.length();

            }
            new ThumbnailTask().execute(ChatDataManager.attachments.size(), item);
            videoPath ="";
        }
    }

    /**
     * The recorder is released, not paused, so continuing requires a new recorder.
     */
    final void pauseAudioRecording() {
        stopRequested = true;
        try {
            if (mediaRecorder != null) {
                recordTimer.stop();
                recordTimer.setText(getString(StringIds.timerZero));

                uiHandler.removeCallbacks(timerTick);

                releaseMediaRecorder();

                waveFormView.pause();
                isRecording = false;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Opens the camera and its preview for recording a video message
    private void startVideoRecording() {
        try {
            cameraPreview.setKeepScreenOn(true);
            cameraPreview.attachCallback();
            if (Utility.hasCamera(activityRef.get())) {
                isRecording = true;
                mediaRecorder = new MediaRecorder();

                findViewById(ViewIds2.recordPanel).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.recordControls).setVisibility(View.VISIBLE);

                recordTimer = (Chronometer) findViewById(ViewIds2.recordChronometer);
                recordTimer.setVisibility(View.VISIBLE);
                recordTimer.stop();
                recordTimer.setBase(SystemClock.elapsedRealtime());

                playbackSeekBar = ((SeekBar) findViewById(ViewIds2.recordSeekBar));
                playbackSeekBar.setMax(30000);
                playbackSeekBar.setProgress(0);
                playbackSeekBar.setVisibility(View.VISIBLE);

                int cameraId = Utility.findFrontCameraId();
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20);

                recordTimer.setOnChronometerTickListener(new LongRecordingTickListener(this));

                // The camera is opened only once and reused across recordings. The error callback
                // is bound to the id it was opened with.
                if (camera == null) {
                    camera = Camera.open(cameraId);
                    camera.setErrorCallback(new CameraErrorCallback(this, cameraId));
                }
                if (camera != null) {
                    // The preview surface must be attached before startPreview.
                    camera.setPreviewDisplay(cameraPreview.surfaceHolder);
                    // The display orientation is stored for the recorder's orientation hint.
                    cameraOrientation = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
                    cameraPreview.setCamera(camera, activityRef.get(), cameraOrientation, false);
                    camera.startPreview();
                    camera.setPreviewCallback(new CameraPreviewCallback(this));

                }
            } else {
                Toast.makeText(activityRef.get(), StringIds.cameraUnavailable, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            mediaRecorder = null;
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            Message message = new Message();
            delayHandler.sendMessage(message);
        }
    }

    private void prepareAndStartVideo() {
        try {
            // On success, the orientation work is posted to the UI thread.
            final boolean preparedSuccessfully = this.prepareMediaRecorder3();
            if (!preparedSuccessfully) {
                Toast.makeText(activityRef.get(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                return;
            } else {
               runOnUiThread(new OrientationRunnable(this));
            }
        } catch (Exception e) {
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
            releaseCamera2();

            Message message = new Message();
            delayHandler.sendMessage(message);
        }
    }

    final boolean prepareMediaRecorder3() {

        try {
            if (mediaRecorder != null) {
                List<Camera.Size> mSupportedVideoSizes = null;

                if (camera.getParameters().getSupportedVideoSizes() != null) {
                    mSupportedVideoSizes = camera.getParameters().getSupportedVideoSizes();
                } else {
                    // Video sizes may be null, which indicates that all the supported
                    // preview sizes are supported for video recording.
                    mSupportedVideoSizes = camera.getParameters().getSupportedPreviewSizes();

                }

                // The camera must be unlocked before MediaRecorder can take it. The failure paths
                // below lock it again.
                camera.unlock();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setOnInfoListener(activityRef.get());
                // MediaRecorder enforces this order: sources, then output format, then encoders,
                // size, rate and output file, then prepare(). Breaking it throws
                // IllegalStateException, which is handled below.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                // cameraOrientation is computed in startVideoRecording, so that method must run
                // before this one.
                mediaRecorder.setOrientationHint(cameraOrientation);

                // pick the recording size from the supported sizes

                Camera.Size optimalSize = Utility.getOptimalCameraSize(mSupportedVideoSizes, 1920, 720);

                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                } else {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                }

                // 1,500,000 bit/s over the 30 s limit is about 45 Mbit, roughly 5.6 MB of video
                // stream before audio and container overhead.
                mediaRecorder.setVideoEncodingBitRate(1500000);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setVideoSize(optimalSize.width, optimalSize.height);
                mediaRecorder.setVideoFrameRate(30);

                // Reaching this limit or the size limit is reported through the OnInfoListener set
                // above.
                mediaRecorder.setMaxDuration(30000);
                mediaRecorder.setMaxFileSize(PrefKeys.MAX_VIDEO_FILE_SIZE);

                File outputDir = MediaFileUtils.getCameraDir(activityRef.get(), 2);
                // The directory is created if absent so the output path below can be written.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                videoPath = outputDir.getAbsolutePath() + "/" + MediaFileUtils.getDefaultFileName(2);
                mediaRecorder.setOutputFile(videoPath);

                mediaRecorder.prepare();

            } else {
                mediaRecorder = null;
                Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
                Message message = new Message();
                delayHandler.sendMessage(message);
            }

            return true;

        } catch (IllegalStateException e) {
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
            if (camera != null) {
                camera.lock();
            }
            Message message = new Message();
            delayHandler.sendMessage(message);
            return false;
        } catch (IOException e) {
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
            if (camera != null) {
                camera.lock();
            }

            Message message = new Message();
            delayHandler.sendMessage(message);
            return false;
        }
    }

    /**
     * Listeners are cleared before reset/release so no callback reaches the activity afterwards.
     * Nulling the field makes repeated calls no-ops.
     */
    final void releaseMediaRecorder() {

        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

   private void stopVideoRecording(boolean saveVideoFile) {
        if (mediaRecorder != null) {

            try {
                isRecording = false;

                recordTimer.stop();
                uiHandler.removeCallbacks(timerTick);
                releaseMediaRecorder();
                // The preview callback is removed before the preview stops. The camera is then
                // relocked after the unlock done for recording.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                // On discard only the path is cleared; the file on disk is left as is.
                if (saveVideoFile) {
                    attachVideoFile();
                } else {

                    videoPath = "";

                    animateRecordButton(false);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Unlike releaseCamera2, this keeps the camera open and only stops the preview and relocks it.
     */
    final void cancelVideoRecording() {

        if (mediaRecorder != null) {
            try {
                recordTimer.stop();
                recordTimer.setText(getString(StringIds.timerZero));

                uiHandler.removeCallbacks(timerTick);

                isRecording = false;
                uiHandler.removeCallbacks(timerTick);
                releaseMediaRecorder();
                camera.stopPreview();
                camera.lock();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void lockScreenOrientation(int paramInt) {
        setRequestedOrientation(paramInt);
    }

    /**
     * The preview callback is detached first. Any exception while releasing is ignored, and camera
     * then keeps its reference because the nulling is skipped.
     */
    final void releaseCamera2() {
        if (cameraPreview != null) {
            cameraPreview.detachCallback();
        }
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);

                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
            }
        }
    }

    private void animateRecordButton(boolean isAudio) {

        final View viewer = findViewById(ViewIds2.recordPanel);

        // respective audio/video button

        final ImageView btn;

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(false);
        set.setDuration(500);

        // shrink the panel towards the respective button

        ScaleAnimation scaleAnimation1;

        if (!isAudio) {
            // Pivots are relative to the panel. x is at 85% of the width for video and 25% for
            // audio, and y is at 123% of the height, below the panel's bottom edge.
            scaleAnimation1 = new ScaleAnimation(1, 0.05f, 1, 0.06f, Animation.RELATIVE_TO_SELF, 0.85f, Animation.RELATIVE_TO_SELF, 1.23f);
        } else {
            scaleAnimation1 = new ScaleAnimation(1, 0.045f, 1, 0.045f, Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 1.23f);
        }

        // fade the panel out

        AlphaAnimation alpha = new AlphaAnimation(1, 0.2f);
        alpha.setInterpolator(new AccelerateInterpolator());
        // The fade starts 400 ms into the shrink.
        alpha.setStartOffset(400);
        alpha.setDuration(400);

        set.addAnimation(scaleAnimation1);
        set.addAnimation(alpha);
        viewer.startAnimation(set);

        if (isAudio) {
            btn = ((ImageView) findViewById(ViewIds2.audioRecordButton));
            // A scaleX of -1 mirrors the audio button horizontally. The video button is shown
            // unmirrored.
            btn.setScaleX(-1);
        } else {
            btn = ((ImageView) findViewById(ViewIds2.videoRecordButton));
            btn.setScaleX(1);
        }
        btn.setImageResource(DrawableIds.recordButtonIcon);
        set.setAnimationListener(new ImageAnimationListener(this, isAudio, viewer));
    }

    /**
     * This is a single static slot, so only one listener is held at a time. Clearing it drops
     * whichever listener is set.
     */
    private static void setCameraListener(LoadedListener listener) {
        ChatDataManager.loadedListener = listener;
    }

    private static void clearCameraListener() {
        ChatDataManager.loadedListener = null;
    }

    private void pauseVisibleMedia() {
        if (messageList != null) {

            Collection<Playable> set = messageList.filterBy(im.ene.toro.widget.g.a);
            Iterator<Playable> itr = set.iterator();
            Playable item;

            while (itr.hasNext()) {
                item = itr.next();
                item.pause();
            }
        }
    }

    final void refreshMedia() {
        if (messageList != null) {
            // Posting defers the refresh until the list's current message-queue work has run.
            messageList.post(new NotifyDataSetChangedRunnable(this));
        }
    }

    private static boolean canScroll(RecyclerView view) {
        // True when the content extends past the view in either direction.
        return view.computeHorizontalScrollRange() > view.getWidth() || view.computeVerticalScrollRange() > view.getHeight();
    }

    private Intent newImportantMessagesIntent() {  return new Intent(activityRef.get(), ImportantMessageListScreen.class);
    }

    private boolean isNewVersion() {

        SharedPreferences sp = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // String comparison is lexicographic, not numeric. "12.10" sorts below "12.8" because '1'
        // < '8', and "9.0" sorts above it because '9' > '1'. The "0.0" default for a missing key
        // compares below "12.8".
        String prevVersion = sp.getString("mangoapps_current_version", "0.0");
        boolean isNewVersion = (prevVersion.compareTo("12.8") >= 0);
        // App type 6 always counts as the new version, whatever is stored.
        return (EngageApp.loadAppType() == 6) ? true : isNewVersion;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
    {
        // For request 1000, only the first permission that is denied and has no rationale to show
        // is handled; the loop then stops. super is called for every request code.
        if(  requestCode == 1000 ){
            for (int iHelper = 0; iHelper < permissions.length; iHelper++) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[iHelper]) &&
                        (ActivityCompat.checkSelfPermission(this, permissions[iHelper])) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.handlePermissionDenied(activityRef.get(), permissions[iHelper], false);
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Collects the text, local files and remote attachments of the adapter's messages and shares them
    static void shareSelectedMessages(MAComposeScreen screen) {
        if (screen.messageAdapter != null) {
            ArrayList<ChatMessage> messages = screen.messageAdapter.getEngageMessages();
            int lastIndex = messages.size() - 1;
            ArrayList<Uri> fileUris = new ArrayList<>();
            ArrayList<String> remotePaths = new ArrayList<>();
            String text = "";
            int count = 0;
            boolean hasRemoteFiles = false;
            for (int index = 0; index <= lastIndex; index++) {
                ChatMessage message = messages.get(index);
                if (message.type != 6 && message.type != 7 && message.type != 12 && message.type != 11) {
                    if (message.type != 10 && message.type != 9) {
                        if ((message.type == 15 || message.type == 16 || message.type == 13 || message.type == 14)
                                && message.attachment.filePath != null
                                && message.attachment.filePath.length() != 0) {
                            String messageText = message.toString();
                            if (messageText != null && messageText.length() != 0) {
                                // Texts are joined by newlines. "hi" then "there" gives
                                // "hi\nthere".
                                if (text.length() == 0) {
                                    text = message.toString();
                                } else {
                                    text = text + "\n" + message.toString();
                                }
                            }
                            remotePaths.add(message.attachment.filePath);
                            count++;
                            hasRemoteFiles = true;
                        }
                    } else {
                        String messageText = message.toString();
                        if (messageText != null && messageText.length() != 0) {
                            if (text.length() == 0) {
                                text = message.toString();
                            } else {
                                text = text + "\n" + message.toString();
                            }
                        }
                        // Type 9/10 messages that are not downloaded contribute text but are not
                        // counted.
                        if (message.attachment.isDownloaded) {
                            File file = new File(message.attachment.filePath);
                            fileUris.add(Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(screen.activityRef.get(), file)
                                    : Uri.fromFile(file));
                            count++;
                        }
                    }
                } else {
                    String messageText = message.toString();
                    if (messageText != null && messageText.length() != 0) {
                        if (text.length() == 0) {
                            text = message.toString();
                        } else {
                            text = text + "\n" + message.toString();
                        }
                    }
                    count++;
                }
            }
            // With no remote paths, hasRemoteFiles is always false here.
            if (remotePaths.size() == 0) {
                screen.shareMessages(count, text, fileUris, hasRemoteFiles);
                return;
            }
            // Fixed order: 0 text, 1 local URIs, 2 hasRemoteFiles, 3 remote paths, 4 count.
            ArrayList<Object> taskParams = new ArrayList<>();
            taskParams.add(text);
            taskParams.add(fileUris);
            taskParams.add(Boolean.valueOf(hasRemoteFiles));
            taskParams.add(remotePaths);
            taskParams.add(Integer.valueOf(count));
            new ShareMessagesTask(screen).execute(taskParams);
        }
    }

    /**
     * Requires both position lists and the adapter to be set. Selection state is cleared before
     * the adapter leaves selection mode and the views refresh.
     */
    static void resetSelection(MAComposeScreen screen) {
        screen.selectedPositions.clear();
        screen.pendingPositions.clear();
        screen.actionMode = null;
        screen.actionModeActive = false;
        screen.messageAdapter.setSelectionMode(false);
        screen.refreshActionBar();
        screen.refreshSelectionViews();
        screen.refreshMedia();
    }

    static void showSoftKeyboard(MAComposeScreen screen) {
        // Skipped when the weak reference is missing or its activity is gone.
        if (screen.activityRef != null && screen.activityRef.get() != null) {
            InputMethodManager manager = (InputMethodManager) screen.getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(screen.recipientInput, InputMethodManager.SHOW_IMPLICIT);
                screen.recipientInput.setCursorVisible(true);
            }
        }
    }
}
