/*
 * Starts a recording when a record button is long-pressed, then begins a drag of the matching drag
 * view. Missing permissions are requested instead, and the press returns without recording. The
 * dragged view, tagged "audio" or "video", goes to startDrag as local state, and
 * ComposeDragListener reads it back when the drag ends.
 */
package com.ms.engage.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PermissionUtils;

/**
 * Listener for holding compose buttons to initiate logic for capture and prepare for dnd.
 */
final class ComposeLongClickListener implements View.OnLongClickListener {
    final MAComposeScreen composeScreen;

    private ComposeLongClickListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    /**
     * The byte argument is ignored, and this constructor only delegates to the private one.
     */
    ComposeLongClickListener(MAComposeScreen composeScreen, byte unused) {
        this(composeScreen);
    }

    @Override
    public boolean onLongClick(View v) {
        View vv = null;
        // Assumes v is one of the two record buttons. vv is set only in these two branches and is
        // dereferenced after them.
        if(v.getId() == ViewIds2.audioRecordButton) { // audio record button


            // Without audio permission, the permission is requested and the long click consumed,
            // and no recording or drag starts.
            if (!PermissionUtils.hasAudioPermission(composeScreen.activityRef.get())) {
                PermissionUtils.requestAudioPermission(composeScreen.activityRef.get());
                return true;
            }

            MAComposeScreen.showAudioRecordMode(composeScreen);
            composeScreen.startAudioRecording();
            vv = composeScreen.findViewById(ViewIds2.audioDragView);
            vv.setTag("audio");

        } else if(v.getId() == ViewIds2.videoRecordButton) { // video record button

            BaseActivity activity = composeScreen.activityRef.get();
            boolean granted;
            // On platforms that don't need runtime permissions, all three are taken as granted.
            if(PermissionUtils.requiresRuntimePermissions()) {
                granted = (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
            } else {
                granted = true;
            }

            if (!granted) {
                BaseActivity fragmentActivity = composeScreen.activityRef.get ();
                // All three permissions are requested together with request code 1000, and
                // permissionRequested is set on the activity.
                ActivityCompat.requestPermissions(fragmentActivity,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO}, 1000);
                fragmentActivity.permissionRequested = true;
                return true;
            }

            MAComposeScreen.showVideoRecordMode(composeScreen);
            composeScreen.startVideoRecording();
            vv = composeScreen.findViewById(ViewIds2.videoDragView);
            vv.setTag("video");
        }

        // The tag, "audio" or "video", serves as both the clip label and the single plain-text
        // item.
        ClipData.Item item = new ClipData.Item("" + vv.getTag());

        String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };

        ClipData dragData = new ClipData((CharSequence)vv.getTag(), clipDescription, item);
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(vv);

        // Passing vv as local state lets ComposeDragListener make it visible again on
        // ACTION_DRAG_ENDED. Flags are 0.
        vv.startDrag(dragData, myShadow, vv, 0);
        return true;
    }
}
