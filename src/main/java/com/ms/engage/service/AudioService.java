/*
 * Runs a started and bound service that keeps a custom media notification showing a play/pause
 * button and the current file name. onStartCommand acts on the intent's action. "startforeground"
 * builds the pending intents and the channel and promotes the service. "play" and "pause" swap the
 * button and pass the action to a registered PlaybackCallback, and "stopforeground" removes the
 * notification and stops the service. The toggle and swipe PendingIntent fields must be set before
 * any notification is built, because buildRemoteViews and both builders read them. A bound client
 * reaches the instance through LocalBinder and registers its callback with setCallback.
 */
package com.ms.engage.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.exoplyer2.StreamingView;
import com.ms.engage.widget.exoplyer2.StreamingView$SwipeReceiver;

public class AudioService extends Service {

    /**
     * Returned from onBind, so a client in the same process can call getService and then
     * setCallback.
     */
    private final Binder binder = new LocalBinder(this);
    private NotificationManager notificationManager;

    /**
     * Set only through setCallback. It stays null until a client registers, and until then play
     * and pause only update the notification.
     */
    private PlaybackCallback callback;
    private PendingIntent pauseIntent;

    private PendingIntent swipeIntent;

    /**
     * Takes the "file_name" extra of each intent and becomes null when that extra is absent.
     */
    private String fileName;
    /**
     * The name shown in the notification. It changes only when an intent carries a non-empty name,
     * so a later play or pause intent without the extra keeps the last name.
     */
    private String currentFileName;
    /**
     * Attached to the play/pause button. Its action is the one the button sends next: "pause"
     * while playing, "play" while paused.
     */
    private PendingIntent toggleIntent;
    /**
     * False when the "state" extra is missing. Only the "startforeground" branch reads it.
     */
    private boolean startPlaying;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here. Every notify and cancel below goes through this manager.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extras are read before the action check, so an intent without an action still
            // updates the file name.
            fileName = intent.getStringExtra("file_name");
            startPlaying = intent.getBooleanExtra("state", false);
        }

        if (fileName != null && !fileName.isEmpty()) {
            currentFileName = fileName;
        }

        // A sticky restart delivers no intent
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (action.equals("startforeground")) {
            Intent notificationIntent = new Intent(this, StreamingView.class);
            notificationIntent.setAction("main");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent.getActivity(
                    this, 0, notificationIntent, 0);

            // The toggle and swipe intents must exist before the notification is built, because
            // the content view and the delete intent read them.
            Intent pauseIntent = new Intent(this, AudioService.class);
            pauseIntent.setAction("pause");
            this.pauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            setToggleAction("pause");

            Intent showIntent = new Intent(this, StreamingView$SwipeReceiver.class);
            showIntent.setAction("swipe");
            swipeIntent = PendingIntent.getBroadcast(this, 0, showIntent, 0);

            // Notification channels exist only from API 26, so older devices skip this and post
            // without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("audio", getString(StringIds.audioPlayerTitle), NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("");
                notificationManager.createNotificationChannel(mChannel);
            }

            // The service is promoted with a pause-state notification under ID 601. The same ID is
            // then reposted at once to match the requested start state.
            startForeground(601, buildNotification(getString(StringIds.pauseState)));
            // Example: state=true leaves the button sending "pause". state=false makes it send
            // "play" and shows the play-state text.
            if (startPlaying) {
                setToggleAction("pause");
                if (notificationManager != null) {
                    showNotification(getString(StringIds.pauseState));
                }
            } else {
                setToggleAction("play");
                if (notificationManager != null) {
                    showNotification(getString(StringIds.playState));
                }
            }
        } else if (action.equals("play")) {

            // The button now sends the opposite action, so taps on the notification alternate
            // between play and pause.
            setToggleAction("pause");
            if (notificationManager != null) {
                showNotification(getString(StringIds.pauseState));
            }

            if (callback != null) {
                // The client receives the same action string the service received, "play" or
                // "pause".
                callback.onPlaybackAction(action);
            }
        } else if (action.equals("pause")) {
            setToggleAction("play");
            if (notificationManager != null) {
                showNotification(getString(StringIds.playState));
            }

            if (callback != null) {
                callback.onPlaybackAction(action);
            }
        } else if (action.equals("stopforeground")) {
            // Cancels ID 601, the ID used by startForeground and notify, before leaving the
            // foreground and stopping.
            notificationManager.cancel(601);
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Repeats the setup of the "startforeground" branch, but posts the pause-state notification
     * with notify instead of promoting the service.
     */
    private void setupForeground() {
        Intent notificationIntent = new Intent(this, StreamingView.class);
        notificationIntent.setAction("main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent.getActivity(
                this, 0, notificationIntent, 0);

        Intent pauseIntent = new Intent(this, AudioService.class);
        pauseIntent.setAction("pause");
        this.pauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

        setToggleAction("pause");

        Intent showIntent = new Intent(this, StreamingView$SwipeReceiver.class);
        showIntent.setAction("swipe");
        swipeIntent = PendingIntent.getBroadcast(this, 0, showIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("audio", getString(StringIds.audioPlayerTitle), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("");
            notificationManager.createNotificationChannel(mChannel);
        }

        showNotification(getString(StringIds.pauseState));
    }

    /**
     * Request code and flags are 0 on every call. PendingIntents still differ by action, so "play"
     * and "pause" give two separate pending intents, and each is reused on later calls.
     */
    private void setToggleAction(String action) {
        Intent playIntent = new Intent(this, AudioService.class);
        playIntent.setAction(action);
        toggleIntent = PendingIntent.getService(this, 0, playIntent, 0);
    }

    /**
     * Posting under the same ID 601 replaces the notification in place rather than adding another.
     * The large icon is the decoded resource scaled to 128 by 128 pixels without filtering.
     */
    private void showNotification(String state) {
        buildRemoteViews(state);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                ViewIds.notificationIcon);


        // The notification is not ongoing, so the user can swipe it away. The delete intent then
        // broadcasts "swipe" to StreamingView$SwipeReceiver.
        notificationManager.notify(601, new NotificationCompat.Builder(this, "audio")
                .setContentTitle(getString(StringIds.audioPlayerTitle))
                .setContent(buildRemoteViews(state))
                .setSmallIcon(ViewIds.notificationIcon)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setChannelId("audio")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(false)
                .setDeleteIntent(swipeIntent)
                .build());
    }

    /**
     * Builds the same notification as showNotification but returns it, because startForeground
     * needs a Notification object rather than a posted one.
     */
    private Notification buildNotification(String state) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                ViewIds.notificationIcon);

        return new NotificationCompat.Builder(this, "audio")
                .setContentTitle(getString(StringIds.audioPlayerTitle))
                .setContent(buildRemoteViews(state))
                .setSmallIcon(ViewIds.notificationIcon)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setChannelId("audio")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(false)
                .setDeleteIntent(swipeIntent)
                .build();

    }

    /**
     * Sets the play/pause image only when state equals "play" or "pause", ignoring case. Any other
     * text leaves the layout's own image.
     */
    private RemoteViews buildRemoteViews(String state) {
        RemoteViews contentView = new RemoteViews(getPackageName(),
                ResourceIds.audioNotificationLayout);

        contentView.setTextViewText(ViewIds2.notificationTitle, getString(StringIds.audioPlayerTitle));
        // currentFileName can still be null if no intent has carried a name yet.
        contentView.setTextViewText(ViewIds2.notificationFileName, currentFileName);

        if (state.equalsIgnoreCase("play")) {
            contentView.setImageViewResource(ViewIds2.playPauseButton,
                    ViewIds.playIcon);
        } else if (state.equalsIgnoreCase("pause")) {
            contentView.setImageViewResource(ViewIds2.playPauseButton,
                    ViewIds.pauseIcon);
        }

        // The button sends whatever toggleIntent held when this view was built, so setToggleAction
        // must run before it.
        contentView.setOnClickPendingIntent(ViewIds2.playPauseButton,
                toggleIntent);
        return contentView;
    }

    public final void setCallback(Activity activity) {
        // The activity must implement PlaybackCallback, or this cast throws ClassCastException.
        callback = (PlaybackCallback) activity;
    }

}
