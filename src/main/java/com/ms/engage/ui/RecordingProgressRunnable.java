/*
 * Ticks every 100 ms while recording. It sends the recorder's peak amplitude as a Float to
 * timeoutHandler when the current sheet equals the current step, advances the playback seek bar
 * and reposts itself on uiHandler. The loop stops when recording ends or the seek bar is null.
 */
package com.ms.engage.ui;

import android.os.Message;

final class RecordingProgressRunnable implements Runnable {
    final MAComposeScreen composeScreen;

    RecordingProgressRunnable(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void run() {
        if (composeScreen.isRecording) {
            if (composeScreen.mediaRecorder != null && composeScreen.currentSheet == composeScreen.currentStep) {
                Message message = new Message();
                message.obj = (float) composeScreen.mediaRecorder.getMaxAmplitude();
                composeScreen.timeoutHandler.sendMessage(message);
            }
            if (composeScreen.playbackSeekBar != null) {
                // Progress grows by 100 per tick, except that it holds when sheet and step match
                // and progress is exactly 26355. From 26255, one tick reaches 26355 and later
                // ticks stay there.
                if (composeScreen.currentSheet != composeScreen.currentStep || composeScreen.playbackSeekBar.getProgress() != 26355) {
                    composeScreen.playbackSeekBar.setProgress(composeScreen.playbackSeekBar.getProgress() + 100);
                } else {
                    composeScreen.playbackSeekBar.setProgress(composeScreen.playbackSeekBar.getProgress());
                }
                composeScreen.uiHandler.postDelayed(this, 100L);
                return;
            }
        } else {
            composeScreen.uiHandler.removeCallbacks(this);
        }
    }
}
