package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.R;
import com.ms.engage.utils.DisplayUtil;
import com.ms.engage.utils.MediaFileUtil;
import com.ms.engage.utils.MessageRequestUtil;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.WaveFormView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AttachmentCallback;
import unnamed.BaseActivity;
import unnamed.Contact;
import unnamed.ContactPickListener;
import unnamed.Conversation;
import unnamed.ConversationCache;
import unnamed.ConversationUpdateListener;
import unnamed.DownloadListener;
import unnamed.ExceptionLogger;
import unnamed.FolderUpdateListener;
import unnamed.MessageSendListener;
import unnamed.NetworkResponseListener;
import unnamed.PermissionResultListener;
import unnamed.PushNotificationListener;
import unnamed.RequestMode;
import unnamed.SearchStateListener;
import unnamed.UploadProgressListener;

/**
 * main screen for message composition
 */
public class MAComposeScreen extends EngageBaseActivity implements
        MediaRecorder.OnInfoListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
        AttachmentCallback, ContactPickListener, ConversationUpdateListener, MessageSendListener, StringCallback, OptionListener,
        com.ms.engage.widget.FileCallback, PushNotificationListener, NetworkResponseListener, DownloadListener,
        FolderUpdateListener, SearchStateListener, UploadProgressListener, PermissionResultListener {

    public static final int ACTIVITY_RESULT_CODE = 3001;

    protected final static int ACTIVITY_MODE = 1;

    boolean stopRequested;
    private int pageSize;

    private boolean keyboardVisible;
    private Intent galleryIntent;
    private boolean isEditMode;
    private File attachmentFile;
    private String tempFileDate;

    int fetchCount;

    Chronometer recordTimer;

    CameraPreview cameraPreview;

    Camera camera;
    private String attachmentName;
    private Dialog attachDialog;
    MediaRecorder mediaRecorder;
    File audioFile;

    SeekBar playbackSeekBar;
    WaveFormView waveFormView;
    boolean isRecording;
    TextView durationText;

    public Conversation conversation;

    /**
     * reference to compose screen activity or its sub classes
     */
    protected WeakReference<MAComposeScreen> activityRef;

    protected String conversationId;

    protected Contact selectedContact;

    protected LinearLayoutManager layoutManager;

    protected final int MIN_ITEMS;

    final Handler uiHandler;

    int cameraOrientation;

    /**
     * The id of the oldest loaded message, sent as the cursor when paging.
     */
    String lastMessageId;
    private boolean attachmentSent;

    /**
     * current record mode, either audioRecordMode or videoRecordMode
     */
    int recordMode;
    int audioRecordMode;
    int videoRecordMode;

    String recordedVideoPath;

    boolean attachmentSelected;
    /**
     * Holds the jobs started by printWebView.
     */
    ArrayList<PrintJob> printJobs;
    private ActionMode.Callback actionModeCallback;

    /**
     * Posted once audio recording starts and removed when it stops.
     */
    Runnable recordProgressRunnable;

    /**
     * Receives an empty message when a recording fails to start or is too short.
     */
    Handler delayHandler;

    /**
     * Opens a print job for the web view's content, named after the app plus " Document", with
     * default print attributes. Each job is kept in printJobs. activityRef must still hold the
     * activity, since "print" is the print service name looked up through it.
     */
    static void printWebView(MAComposeScreen screen, WebView view) {
        PrintManager printManager = (PrintManager) screen.activityRef.get().getSystemService("print");
        PrintDocumentAdapter adapter = view.createPrintDocumentAdapter();
        PrintJob job = printManager.print(screen.getString(R.string.app_name) + " Document", adapter,
                new PrintAttributes.Builder().build());
        screen.printJobs.add(job);
    }

    /**
     * Clears the open conversation's stored data and finishes with result code 1015. With no
     * conversation the clean-up is skipped but the screen still finishes.
     */
    static void closeConversation(MAComposeScreen screen) {
        if (screen.conversation != null) {
            Utility.clearConversationData(currentActivityRef.get(), screen.conversation.id);
            // The cached contact is removed only when it belongs to this conversation. The null
            // checks come before equals() so a contact without a conversation id is left alone.
            if (screen.selectedContact != null && screen.selectedContact.conversationId != null
                    && screen.selectedContact.conversationId.equals(screen.conversation.id)) {
                ConversationCache.getInstance();
                ConversationCache.removeContact(screen.selectedContact.id, screen.activityRef.get());
            }
        }
        screen.setResult(1015);
        // The finished flag is set before finish() is called.
        screen.isActivityFinished = true;
        screen.finish();
    }

    /**
     * If the recorder cannot be prepared, a long toast is shown and nothing is released. On an
     * exception the recorder is released before the camera, and an empty message is sent to
     * delayHandler.
     */
    static void beginVideoCapture(MAComposeScreen screen) {
        try {
            if (!screen.prepareMediaRecorder()) {
                Toast.makeText(screen.activityRef.get(), "Fail in prepareMediaRecorder()!\n - Ended -", 1).show();
                return;
            }
            // The start of recording is posted to the UI thread instead of running here.
            screen.runOnUiThread(new VideoRecordStartRunnable(screen));
            return;
        } catch (Exception e) {
            Toast.makeText(screen.activityRef.get(), R.string.recording_failed, 1).show();
            screen.releaseMediaRecorder();
            screen.releaseCamera();
            Message message = new Message();
            screen.delayHandler.sendMessage(message);
            return;
        }
    }

    /**
     * Requests the next page of 50 messages. conversation must not be null.
     */
    static void loadMoreMessages(MAComposeScreen screen) {
        screen.fetchCount = 50;
        // With an empty message list, the previous lastMessageId is sent unchanged as the paging
        // cursor.
        if (screen.conversation.messages.size() > 0) {
            screen.lastMessageId = screen.conversation.getLastMessage().id;
        }
        BaseActivity activity = screen.activityRef.get();
        String conversationId = screen.conversationId;
        String lastMessageId = screen.lastMessageId;
        int fetchCount = screen.fetchCount;
        screen.activityRef.get();
        MessageRequestUtil.requestMessages(activity, conversationId, lastMessageId, fetchCount, RequestMode.DEFAULT);
    }

    /**
     * stops the audio recording; with send set, recordings of at least one second are passed on,
     * shorter ones are reported through delayHandler, otherwise the file is discarded
     */
    static void stopAudioRecording(MAComposeScreen screen, boolean send) {
        // Set even when no recorder exists, so a stop is recorded either way.
        screen.stopRequested = true;
        try {
            if (screen.mediaRecorder != null) {
                screen.isRecording = false;
                screen.releaseMediaRecorder();
                screen.uiHandler.removeCallbacks(screen.recordProgressRunnable);
                screen.recordTimer.stop();
                // Whole seconds since the timer base, truncated. For example, 900 ms gives 0 and
                // counts as too short, while 1,999 ms gives 1 and is sent.
                long toSeconds = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - screen.recordTimer.getBase());
                if (send && screen.audioFile != null && screen.audioFile.length() != 0L) {
                    if (toSeconds >= 1L) {
                        screen.onAudioRecorded();
                        return;
                    }
                    Message message = new Message();
                    screen.delayHandler.sendMessage(message);
                    return;
                }
                // Reached when not sending or when the file is empty: the file is deleted and the
                // views are reset for audio (true).
                if (screen.audioFile.exists()) {
                    screen.audioFile.delete();
                }
                screen.audioFile = null;
                screen.resetRecordingViews(true);
            }
            return;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return;
        }
    }

    /**
     * Does nothing unless a recorder exists. Any exception is only logged.
     */
    static void stopVideoRecording(MAComposeScreen screen, boolean send) {
        if (screen.mediaRecorder != null) {
            try {
                screen.isRecording = false;
                screen.recordTimer.stop();
                screen.uiHandler.removeCallbacks(screen.recordProgressRunnable);
                // The recorder is released before the preview is stopped and the camera is locked
                // again. Camera.lock() takes the camera back for the app's own use after
                // MediaRecorder has held it.
                screen.releaseMediaRecorder();
                screen.camera.setPreviewCallback(null);
                screen.camera.stopPreview();
                screen.camera.lock();
                if (send) {
                    screen.onVideoRecorded();
                    return;
                }
                // A discarded video clears its path to "" and resets the views for video (false).
                // The camera itself stays open.
                screen.recordedVideoPath = "";
                screen.resetRecordingViews(false);
                return;
            } catch (Exception e) {
                ExceptionLogger.log(e);
                return;
            }
        }
    }

    /**
     * Switches the panel to audio layout: a 190x160 dp container, 40 dp top padding on the timer
     * row, and the drag arrow turned 180 degrees with 10 dp bottom padding. Visibility 0 is
     * VISIBLE and 8 is GONE.
     */
    static void showAudioRecordMode(MAComposeScreen screen) {
        screen.recordMode = screen.audioRecordMode;
        screen.findViewById(R.id.record_container).getLayoutParams().width = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                190.0F);
        screen.findViewById(R.id.record_container).getLayoutParams().height = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                160.0F);
        screen.findViewById(R.id.record_timer_layout)
                .setPadding(0, DisplayUtil.dpToPx((Context) screen.activityRef.get(), 40.0F), 0, 0);
        screen.findViewById(R.id.audio_record_options).setVisibility(0);
        screen.findViewById(R.id.video_record_options).setVisibility(8);
        screen.findViewById(R.id.video_record_button).setVisibility(8);
        // New drag listeners are attached to both drop zones on every call.
        screen.findViewById(R.id.drop_zone_left).setOnDragListener(new RecordDragListener(screen));
        screen.findViewById(R.id.drop_zone_right).setOnDragListener(new RecordDragListener(screen));
        screen.findViewById(R.id.audio_record_hint).setVisibility(0);
        screen.findViewById(R.id.video_record_hint).setVisibility(8);
        ((ImageView) screen.findViewById(R.id.audio_record_button)).setImageResource(R.drawable.ic_audio_record);
        ImageView arrowView = (ImageView) screen.findViewById(R.id.drag_arrow);
        arrowView.setVisibility(0);
        arrowView.setRotation(180.0F);
        arrowView.setPadding(0, 0, 0, DisplayUtil.dpToPx((Context) screen.activityRef.get(), 10.0F));
        screen.findViewById(R.id.record_info_text).setVisibility(8);
        screen.findViewById(R.id.record_info_subtext).setVisibility(8);
        screen.findViewById(R.id.record_panel).setBackgroundColor(screen.getResources().getColor(R.color.record_panel_color));
        TextView hintView = (TextView) screen.findViewById(R.id.slide_hint_text);
        hintView.setAnimation(null);
        hintView.setTextColor(screen.getResources().getColor(R.color.hint_text_color));
        screen.findViewById(R.id.tooltip_text).setVisibility(8);
        screen.findViewById(R.id.tooltip_arrow).setVisibility(8);
    }

    /**
     * Starts an audio recording. The timer base is set to now so the elapsed time measured on stop
     * starts from this call.
     */
    static void startAudioRecording(MAComposeScreen screen) {
        try {
            screen.playbackSeekBar = (SeekBar) screen.findViewById(R.id.record_progress);
            screen.recordTimer = (Chronometer) screen.findViewById(R.id.record_timer);
            screen.recordTimer.setVisibility(0);
            screen.recordTimer.stop();
            screen.recordTimer.setBase(SystemClock.elapsedRealtime());
            screen.recordMode = screen.audioRecordMode;
            screen.waveFormView = (WaveFormView) screen.findViewById(R.id.wave_form_view);
            screen.waveFormView.setBackgroundColor(screen.getResources().getColor(R.color.record_accent_color));
            screen.durationText = (TextView) screen.findViewById(R.id.record_duration_text);
            ((Vibrator) screen.getSystemService("vibrator")).vibrate(20L);
            screen.waveFormView.setVisibility(0);
            screen.playbackSeekBar.setVisibility(0);
            screen.durationText.setVisibility(0);
            screen.findViewById(R.id.record_timer_layout).setVisibility(0);
            screen.findViewById(R.id.record_cancel_layout).setVisibility(0);
            screen.mediaRecorder = new MediaRecorder();
            screen.mediaRecorder.reset();
            screen.isRecording = true;
            // Recording is capped at 30,000 ms. The info listener set below is told when the cap
            // is reached.
            screen.mediaRecorder.setMaxDuration(30000);
            screen.playbackSeekBar.setMax(26355);
            screen.playbackSeekBar.setProgress(0);
            screen.mediaRecorder.setOnInfoListener(screen.activityRef.get());
            screen.audioFile = new File(MediaFileUtil.getRecordingDirectory(screen.activityRef.get()), MediaFileUtil.createFileName(3));
            Utility.configureAudioRecorder(screen.audioFile, screen.mediaRecorder);
            // MediaRecorder needs its configuration done before prepare(), and prepare() done
            // before start().
            screen.mediaRecorder.prepare();
            screen.recordTimer.setOnChronometerTickListener(new AudioTimerTickListener(screen));
            screen.mediaRecorder.start();
            // The first progress update runs 100 ms after the recorder starts. It is removed again
            // when recording stops.
            screen.uiHandler.postDelayed(screen.recordProgressRunnable, 100L);
            screen.recordTimer.start();
            return;
        } catch (IllegalStateException e) {
            ExceptionLogger.log(e);
            return;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return;
        }
    }

    /**
     * Switches the panel to video layout: a 150x200 dp container, with the drag arrow unrotated
     * and given 10 dp top padding.
     */
    static void showVideoRecordMode(MAComposeScreen screen) {
        screen.recordMode = screen.videoRecordMode;
        screen.findViewById(R.id.record_container).getLayoutParams().width = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                150.0F);
        screen.findViewById(R.id.record_container).getLayoutParams().height = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                200.0F);
        screen.findViewById(R.id.record_timer_layout).setPadding(0, 0, 0, 0);
        screen.findViewById(R.id.video_record_options).setVisibility(0);
        screen.findViewById(R.id.audio_record_options).setVisibility(8);
        screen.findViewById(R.id.audio_record_button).setVisibility(8);
        screen.findViewById(R.id.audio_record_hint).setVisibility(8);
        screen.findViewById(R.id.video_record_hint).setVisibility(0);
        screen.findViewById(R.id.drop_zone_left).setOnDragListener(new RecordDragListener(screen));
        screen.findViewById(R.id.drop_zone_right).setOnDragListener(new RecordDragListener(screen));
        ((ImageView) screen.findViewById(R.id.video_record_button)).setImageResource(R.drawable.ic_video_record);
        ImageView arrowView = (ImageView) screen.findViewById(R.id.drag_arrow);
        arrowView.setVisibility(0);
        arrowView.setRotation(0.0F);
        arrowView.setPadding(0, DisplayUtil.dpToPx((Context) screen.activityRef.get(), 10.0F), 0, 0);
        screen.findViewById(R.id.record_info_text).setVisibility(8);
        screen.findViewById(R.id.record_info_subtext).setVisibility(8);
        // Visibility 4 is INVISIBLE, so the timer and cancel rows keep their space until recording
        // starts and shows them.
        screen.findViewById(R.id.record_timer_layout).setVisibility(4);
        screen.findViewById(R.id.record_cancel_layout).setVisibility(4);
        screen.findViewById(R.id.record_panel).setBackgroundResource(R.drawable.record_panel_background);
        TextView hintView = (TextView) screen.findViewById(R.id.slide_hint_text);
        hintView.setTextColor(screen.getResources().getColor(R.color.record_accent_color));
        hintView.setAnimation(null);
        screen.findViewById(R.id.tooltip_text).setVisibility(8);
        screen.findViewById(R.id.tooltip_arrow).setVisibility(8);
    }

    /**
     * Prepares the preview surface and the camera for video. Without a camera only a toast is
     * shown.
     */
    static void startVideoRecording(MAComposeScreen screen) {
        try {
            screen.cameraPreview.setKeepScreenOn(true);
            screen.cameraPreview.prepareSurface();
            if (Utility.hasCamera(screen.activityRef.get())) {
                screen.isRecording = true;
                screen.mediaRecorder = new MediaRecorder();
                screen.findViewById(R.id.record_timer_layout).setVisibility(0);
                screen.findViewById(R.id.record_cancel_layout).setVisibility(0);
                screen.recordTimer = (Chronometer) screen.findViewById(R.id.record_timer);
                screen.recordTimer.setVisibility(0);
                screen.recordTimer.stop();
                screen.recordTimer.setBase(SystemClock.elapsedRealtime());
                screen.playbackSeekBar = (SeekBar) screen.findViewById(R.id.record_progress);
                // The seek bar range is 0..30000, the same value as the audio recorder's maximum
                // duration in ms.
                screen.playbackSeekBar.setMax(30000);
                screen.playbackSeekBar.setProgress(0);
                screen.playbackSeekBar.setVisibility(0);
                int cameraId = Utility.getCameraId();
                ((Vibrator) screen.getSystemService("vibrator")).vibrate(20L);
                screen.recordTimer.setOnChronometerTickListener(new VideoTimerTickListener(screen));
                // The camera is opened only once and then reused. The error callback is attached
                // only when it is opened.
                if (screen.camera == null) {
                    screen.camera = Camera.open(cameraId);
                    screen.camera.setErrorCallback(new CameraErrorHandler(screen, cameraId));
                }
                if (screen.camera != null) {
                    screen.camera.setPreviewDisplay(screen.cameraPreview.surfaceHolder);
                    // The display orientation is worked out after the preview surface is set, then
                    // passed on to the preview.
                    screen.cameraOrientation = Utility.getCameraDisplayOrientation((Activity) screen.activityRef.get(), cameraId, screen.camera);
                    screen.cameraPreview.setCamera(screen.camera, screen.activityRef.get(), screen.cameraOrientation, false);
                    screen.camera.startPreview();
                    screen.camera.setPreviewCallback(new RecordPreviewCallback(screen));
                }
                return;
            }
            Toast.makeText(screen.activityRef.get(), R.string.camera_not_available, 1).show();
            return;
        } catch (Exception e) {
            // Clearing the recorder makes stopVideoRecording skip its clean-up for this failed
            // start.
            screen.mediaRecorder = null;
            Toast.makeText(screen.activityRef.get(), R.string.recording_failed, 1).show();
            Message message = new Message();
            screen.delayHandler.sendMessage(message);
            return;
        }
    }

    protected static void resetRecorder() {
    }

    protected static void resetPlayer() {
    }

    /**
     * maps a value to (value + 10) / 10
     */
    public static float scaleByTenth(float value) {
        return (value + 10) * 1 / 10f;
    }

    private static void stopPlayback() {
    }

    private static void cancelPrintJobs() {
    }

    static void clearRecordState() {
    }

    private static void initActionMode() {
    }

    private static void startTimer() {
    }

    private static void resetUi() {
    }

    private static void dismissDialog() {
    }

    private static void clearPreview() {
    }

    private static void hideControls() {
    }

    private static void showControls() {
    }

    private static void dismissPopups() {
    }

    private static void updateLayout() {
    }

    private static void releaseResources() {
    }

    @Override
    public final void onStatus(String statusText) {
    }

    @Override
    public final void setupPopup() {
    }

    @Override
    public final void resetModes() {
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    @Override
    public final void onRun() {
    }

    @Override
    public final void onHalt() {
    }

    /**
     * The unchecked cast lets a checked Throwable escape without being declared, because erased
     * generics do not check it at run time. The return type lets callers write "throw
     * sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
