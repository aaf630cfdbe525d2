package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.service.AudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.FeedItem;

/**
 * Media: a voice clip recorded for a chat (record, then stop) opens in the attachment preview,
 * whose play button plays the recorded file back. There is no microphone here: the recorder runs
 * up to the device and the player is given the clip's length.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordingForAttachmentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void recordedClipIsPreviewedAndPlayedBack() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent().putExtra("isChat", true).putExtra("convId", "7");
        AudioRecordingForAttachment recorder = Robolectric.buildActivity(AudioRecordingForAttachment.class, intent).setup().get();

        recorder.findViewById(ViewIds2.recordButton).performClick();
        recorder.findViewById(ViewIds2.recordButton).performClick();

        Intent preview = shadowOf(recorder).getNextStartedActivity();
        assertEquals(AttachmentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<FeedItem> clips = (List<FeedItem>) preview.getSerializableExtra("captured_list");
        assertEquals(1, clips.size());
        assertEquals("audio", clips.get(0).summary);

        String path = clips.get(0).title;
        DataSource clip = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("file://" + path));
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(5000, 0));
        AttachmentPreviewActivity player = Robolectric.buildActivity(AttachmentPreviewActivity.class, preview).setup().get();
        assertTrue(player.findViewById(ViewIds2.preview_container).getHeight() > 0); // the preview has room above the bottom bar
        SignedIn.tap(player.findViewById(ViewIds2.audio_play_pause));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(clip, shadowOf(player.mediaPlayer).getDataSource());
    }

    /** Back while recording asks to discard the take; kept (Cancel), the take goes on into the preview. */
    @Test
    @SuppressWarnings("unchecked")
    public void backWhileRecordingKeepsTheTakeUnlessDiscarded() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordingForAttachment recorder = Robolectric.buildActivity(AudioRecordingForAttachment.class,
                new Intent().putExtra("isChat", true).putExtra("convId", "7")).setup().get();
        SignedIn.tap(recorder.findViewById(ViewIds2.recordButton));
        // what the microphone has written so far (there is none here)
        File take = ReflectionHelpers.getField(recorder, "outputFile");
        Files.write(take.toPath(), new byte[]{1, 2, 3});

        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        SignedIn.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds2.dialogCancelButton));
        assertFalse(recorder.isFinishing());
        assertTrue(take.exists());

        SignedIn.tap(recorder.findViewById(ViewIds2.recordButton));
        Intent preview = shadowOf(recorder).getNextStartedActivity();
        assertEquals(take.getPath(), ((List<FeedItem>) preview.getSerializableExtra("captured_list")).get(0).title);
    }

    /** Back from the preview (the screen started again), the footer with its cancel button shows once. */
    @Test
    public void aReturnFromThePreviewKeepsOneFooter() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AudioRecordingForAttachment> screen = Robolectric.buildActivity(AudioRecordingForAttachment.class,
                new Intent().putExtra("isChat", true).putExtra("convId", "7")).setup();
        screen.pause().stop().restart().start().resume();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(ViewIds2.footerLayout)).getChildCount());
    }

    /** The player's start command puts the audio service in the foreground with its notification. */
    @Test
    public void playbackServiceRunsInTheForeground() {
        AudioService service = Robolectric.buildService(AudioService.class,
                new Intent("startforeground").putExtra("file_name", "clip.m4a")).create().startCommand(0, 1).get();
        assertEquals(601, shadowOf(service).getLastForegroundNotificationId());
    }
}
