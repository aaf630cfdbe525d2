// Stand-in for ExoPlayer 2's SimpleExoPlayerView (not served). It inflates the app's
// "exo_simple_player_view" layout when the app has one (as the library lets apps override it),
// keeps a content frame with the video surface, shows the default artwork in the layout's
// "artwork_view" image, and shows or hides its controller (the layout's views) with a timeout.
// Nothing is decoded or rendered.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

    private final FrameLayout contentFrame;
    private final View surfaceView;
    private int resizeMode;
    private final View controller;
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };
    private SimpleExoPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    private boolean hideOnTouch = true;
    private Bitmap defaultArtwork;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView = new View(context);
        contentFrame.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int layoutId = context.getResources().getIdentifier("exo_simple_player_view", "layout", context.getPackageName());
        controller = layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, this, false) : null;
        if (controller != null) addView(controller);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        if (player != null) showController();
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.showTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.hideOnTouch = controllerHideOnTouch;
    }

    public void setDefaultArtwork(Bitmap defaultArtwork) {
        this.defaultArtwork = defaultArtwork;
        int artworkId = getResources().getIdentifier("artwork_view", "id", getContext().getPackageName());
        View artwork = artworkId != 0 ? findViewById(artworkId) : null;
        if (artwork instanceof ImageView) {
            ((ImageView) artwork).setImageBitmap(defaultArtwork);
            artwork.setVisibility(VISIBLE);
        }
    }

    /** 0 fit, 1 fixed width, 2 fixed height, 3 fill: how the content frame follows the ratio. */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    /** The view the video would be drawn on. */
    public View getVideoSurfaceView() {
        return surfaceView;
    }

    /** The player shown. */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** Shows the controller, and hides it again after the timeout unless it is negative or 0. */
    public void showController() {
        if (controller == null || player == null) return;
        if (controller.getVisibility() != VISIBLE) {
            controller.setVisibility(VISIBLE);
            if (visibilityListener != null) visibilityListener.onVisibilityChange(VISIBLE);
        }
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) postDelayed(hideAction, showTimeoutMs);
    }

    private void hideController() {
        if (controller != null && controller.getVisibility() == VISIBLE) {
            controller.setVisibility(GONE);
            if (visibilityListener != null) visibilityListener.onVisibilityChange(GONE);
        }
    }

    /** Handles the media keys: play/pause toggles, play and pause set the player's intent. */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                player.setPlayWhenReady(!player.getPlayWhenReady());
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.setPlayWhenReady(true);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.setPlayWhenReady(false);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (controller == null || player == null || event.getActionMasked() != android.view.MotionEvent.ACTION_DOWN)
            return false;
        if (controller.getVisibility() == VISIBLE) {
            if (hideOnTouch) hideController();
        } else {
            showController();
        }
        return true;
    }
}
