/*
 * Resolves a media link through the server and hands playback to StreamingView. onCreate reads the
 * url, content type and file name from the intent extras, shows a wait dialog and sends the url
 * through HttpRequestThread.sendRedirectRequest with this activity, a ResponseHandler, as
 * receiver. parse then removes the dialog and, on success, starts StreamingView with the returned
 * url and finishes. handleMessage also holds an in-place player: video content plays in the
 * VideoView with the shared MediaController, and anything else plays through a MediaPlayer whose
 * onPrepared starts it and whose controls this class implements. mediaPlayer, videoView and the
 * static progressDialog are shared by these paths and torn down on back or destroy.
 */
package com.ms.engage.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.ms.engage.R;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.exoplyer2.StreamingView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.Response2;
import unnamed.PushListener;
import unnamed.ResponseHandler;

public class StreamingViewOld extends EngageBaseActivity implements MediaController.MediaPlayerControl,
        MediaPlayer.OnPreparedListener, ResponseHandler, PushListener {
    /**
     * Static weak handle to the current instance, set first in onCreate. Dialogs, listeners and
     * the push service receive activityRef.get() rather than this. A later instance overwrites it.
     */
    public static WeakReference<StreamingViewOld> activityRef;
    /**
     * Tag of the wait dialog fragment shown in onCreate; parse removes the fragment by the same
     * value, "1".
     */
    private static final String DEFAULT_STATUS = "1";
    /**
     * Static, so one dialog is shared across instances; the IOException path, onDestroy and the
     * back key dismiss it and set it to null.
     */
    static ProgressDialog progressDialog;
    VideoView videoView;
    MediaController mediaController;
    /**
     * A value starting with "video", or equal to "6" in any case, selects the VideoView path;
     * anything else selects the audio path.
     */
    String contentType = "";
    String fileName = "";
    private boolean isGroup;
    private String url;
    /**
     * Created only on the audio path; the MediaPlayerControl methods below delegate to it, so it
     * must be set before they are called.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<StreamingViewOld>(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ui_streaming);
        Intent pIntent = getIntent();
        // Without extras there is nothing to play, so the screen closes at once. Each finish in
        // this class is preceded by setting leavingScreen to true.
        if (pIntent.getExtras() != null) {
            this.url = pIntent.getExtras().getString("url");
            this.contentType = pIntent.getExtras().getString("content_type");
            this.fileName = pIntent.getExtras().getString("file_name");
            mediaController = new MediaController(activityRef.get());
            isGroup = pIntent.getExtras().getBoolean("isGrp");

            new StringBuilder("streaming path is short url -- ").append(url);
            // When a "videoMobileURL" extra exists it replaces "url" for the redirect request; for
            // example, url "a" with videoMobileURL "b" sends "b".
            if (pIntent.getExtras().getString("videoMobileURL") != null) {
                this.url = pIntent.getExtras().getString("videoMobileURL");
                new StringBuilder("video url is  -- ").append(url);
            }
        } else {
            leavingScreen = true;
            finish();
            return;
        }
        // An empty url also closes the screen; a null url does not match here and goes on to the
        // request.
        if (this.url != null && this.url.isEmpty()) {
            leavingScreen = true;
            finish();
            return;
        }
        // The wait dialog is shown only while the activity is alive; parse removes it by its "1"
        // tag once the server answers.
        if (UiUtils.isActivityAlive(activityRef.get()))
            DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(R.string.please_wait),true, DEFAULT_STATUS);
        new HttpRequestThread().sendRedirectRequest(fileName, contentType, this.url, activityRef.get());
    }

    /**
     * Builds the player for the current url. The video branch gives the URI to the VideoView with
     * the controller and listener objects, and the audio branch shows the audio layout and
     * prepares a MediaPlayer asynchronously. These are the same steps handleMessage runs for what
     * 2, arg1 3.
     */
    private void resetModes() {
        new StringBuilder("Streaming url is--- ").append(url).append("content_type---").append(contentType);
        // Content type "6" is treated as video alongside any type starting with "video".
        if (contentType.startsWith("video") || contentType.equalsIgnoreCase("6")){

            if (UiUtils.isActivityAlive(activityRef.get())) {
                progressDialog = ProgressDialog.show(activityRef.get(), "", getString(R.string.stream_video), true);
                progressDialog.setCancelable(true);
            }

            videoView = findViewById(R.id.videoView);
            videoView.setVisibility(View.VISIBLE);
            // Here the controller is anchored to the VideoView; on the audio path onPrepared
            // anchors it to relativeLayout instead.
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(url);

            if (video != null) {
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(video);
                videoView.start();
            }

            videoView.setOnPreparedListener(new StreamPreparedListener(this));
            videoView.setOnCompletionListener(new StreamCompletionListener(this));
            videoView.setOnErrorListener(new StreamErrorListener(this));
        } else {
            findViewById(R.id.videoView).setVisibility(View.GONE);
            findViewById(R.id.audioView).setVisibility(View.VISIBLE);
            if (UiUtils.isActivityAlive(activityRef.get())) {
                progressDialog = ProgressDialog.show(activityRef.get(), "", getString(R.string.stream_video), true);
                progressDialog.setCancelable(true);
            }
            ((TextView) findViewById(R.id.filename)).setText(this.fileName);
            mediaPlayer = new MediaPlayer();
            // The activity itself receives onPrepared, which dismisses the dialog, wires the
            // controller and starts playback.
            mediaPlayer.setOnPreparedListener(activityRef.get());
            mediaPlayer.setOnCompletionListener(new StreamEndListener(this));
            try {
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once; onPrepared fires when the stream is ready and starts
                // it. An IOException from setDataSource closes the dialog and shows a retry message.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A what -1 message carries the error text as its obj; parse posts server errors
                // in the same form.
                Message errMsg = handler.obtainMessage(-1, 0, 0, getString(R.string.retry_error));
                handler.sendMessage(errMsg);
            }
        }
    }


    /**
     * Any touch brings up the controller; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mediaController.show();
        return false;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Zero here and below: no audio session id and no buffer progress are reported to the
     * controller.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * These controls act on mediaPlayer, the audio path's player; the VideoView gets the
     * controller through setMediaController instead.
     */
    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // The controller then drives this activity's MediaPlayerControl methods, which forward to
        // the prepared player.
        mediaController.setMediaPlayer(activityRef.get());
        mediaController.setAnchorView(findViewById(R.id.relativeLayout));
        // what 2 with arg1 -188 is the pair handleMessage matches to enable and show the
        // controller.
        Message msg = handler.obtainMessage(2, -188, -188);
        handler.sendMessage(msg);
        mediaPlayer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on stop, so push events reach this screen only between
        // those two callbacks.
        if (PushService.getInstance() != null)
            PushService.getInstance().imListener = activityRef.get();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (PushService.getInstance() != null)
            PushService.getInstance().removeImListener((PushListener) activityRef.get());
    }

    @Override
    public void onLowMemory() {
        Utility.noOp();
        super.onLowMemory();
    }


    @Override
    protected void onDestroy() {
        // Tears the player down in the order stop, reset, release. Any exception from a player in
        // the wrong state is caught, so super.onDestroy still runs.
        try {
            if (videoView != null)
                videoView.stopPlayback();
            if (mediaPlayer != null)
                mediaPlayer.stop();
            if (mediaPlayer != null)
                mediaPlayer.reset();
            if (mediaPlayer != null)
                mediaPlayer.release();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same teardown before the key is passed on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            try {
                if (videoView != null)
                    videoView.stopPlayback();
                if (mediaPlayer != null)
                    mediaPlayer.stop();
                if (mediaPlayer != null)
                    mediaPlayer.reset();
                if (mediaPlayer != null)
                    mediaPlayer.release();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final Response2 parse(HashMap iValue) {
        // Removes the wait dialog tagged "1" before the result is inspected.
        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
        // A "200" key marks a server answer, and its value is the resolved media url.
        // "response_code" becomes a String by concatenation, so a missing entry reads as "null".
        if (iValue.containsKey("200")) {
            String lVal = iValue.get("response_code") + "";
            // Upload status "304" is treated as an error. The response's "info" text, or a retry
            // message if there is none, is posted and the screen closes.
            if (MediaFileUtils.getUploadStatus(lVal).equals("304")) {
                String error = MediaFileUtils.getJsonValue(lVal, "info");
                if (error != null) {
                    Message msg = handler.obtainMessage(-1, 0, 0, error);
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage(-1, 0, 0, activityRef.get().getString(R.string.retry_error));
                    handler.sendMessage(msg);
                }
                leavingScreen = true;
                finish();
            } else {
                // On success the resolved url goes to StreamingView and this screen closes;
                // analytics records the team or coworker category according to isGroup.
                url = iValue.get("200") + "";
                Intent lIntentVideoView = new Intent(this, StreamingView.class);
                lIntentVideoView.putExtra("url", url);
                startActivity(lIntentVideoView);
                leavingScreen = true;
                finish();
                if (isGroup)
                    AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success", "attachment_download_success");
                else
                    AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success", "attachment_download_success");
            }
        } else {
            // Without "200" the failure is tracked and a retry message is posted, but the screen
            // stays open.
            if (isGroup)
                AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_download_failure");
            else
                AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_download_failure");
            Message msg = handler.obtainMessage(-1, 0, 0, activityRef.get().getString(R.string.retry_error));
            handler.sendMessage(msg);
        }
        // No Response2 is returned; results act only through messages and navigation.
        return null;
    }

    @Override
    public final void onParams(HashMap iValue) {
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only what 2 is handled. arg1 -188 comes from onPrepared, and arg1 3 builds the player
        // the same way resetModes does.
        if (msg.what == 2) {
            if (msg.arg1 == -188) {
                mediaController.setEnabled(true);
                mediaController.show();
            } else if (msg.arg1 == 3) {
                new StringBuilder("Streaming url is--- ").append(url).append("content_type---").append(contentType);
                if (contentType.startsWith("video") || contentType.equalsIgnoreCase("6")) {
                    if (UiUtils.isActivityAlive(activityRef.get())) {
                        progressDialog = ProgressDialog.show(activityRef.get(), "", getString(R.string.stream_video), true);
                        progressDialog.setCancelable(true);
                    }

                    videoView = findViewById(R.id.videoView);
                    videoView.setVisibility(View.VISIBLE);
                    mediaController.setAnchorView(videoView);
                    Uri video = Uri.parse(url);
                    if (video != null) {
                        videoView.setMediaController(mediaController);
                        videoView.setVideoURI(video);
                        videoView.start();
                    }
                    videoView.setOnPreparedListener(new StreamPreparedListener(this));
                    videoView.setOnCompletionListener(new StreamCompletionListener(this));
                    videoView.setOnErrorListener(new StreamErrorListener(this));
                } else {
                    findViewById(R.id.videoView).setVisibility(View.GONE);
                    findViewById(R.id.audioView).setVisibility(View.VISIBLE);
                    if (UiUtils.isActivityAlive(activityRef.get())) {
                        progressDialog = ProgressDialog.show(activityRef.get() , "" , getString(R.string.stream_video) , true);
                        progressDialog.setCancelable(true);
                    }
                    ((TextView) findViewById(R.id.filename)).setText(StreamingViewOld.this.fileName);
                    // A fresh MediaPlayer replaces the field each time this branch runs.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(activityRef.get());
                    mediaPlayer.setOnCompletionListener(new StreamEndListener(this));
                    try {
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Message errMsg = handler.obtainMessage(-1, 0, 0, getString(R.string.retry_error));
                        handler.sendMessage(errMsg);
                    }
                }
            }

        }
    }
}
