package com.ms.engage.widget.exoplyer2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ms.engage.service.LocalBinder;

/**
 * Binds StreamingView to the audio service, which then sends its play and pause actions back to
 * the screen.
 */
final class ConnectionListener implements ServiceConnection {
    final StreamingView activity;

    ConnectionListener(StreamingView activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = ((LocalBinder) service).getService();
        activity.audioService.setCallback(activity);
        activity.bound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
        activity.audioService = null;
    }
}
