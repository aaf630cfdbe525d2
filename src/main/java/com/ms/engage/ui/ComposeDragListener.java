/*
 * Drives the compose screen's two drop targets, videoDragView and audioDragView, while a record
 * button is dragged. The pair of composeScreen fields currentSheet and currentStep or
 * collapsedMode, together with the id of the view that gets the event, picks which branch acts.
 * Entering a target highlights its label, icon and one record button, and exiting undoes that. A
 * drop discards the file or stops recording with false. When the drag ends, the dragged view is
 * shown again, and the file is attached or recording stopped with true, then an empty Message goes
 * to delayHandler. ComposeLongClickListener starts the recording and the drag.
 */
package com.ms.engage.ui;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

import java.io.File;

/**
 * Drag listener for compose screen to handle recording media elements.
 */
final class ComposeDragListener implements View.OnDragListener {
    /**
     * The label fields are looked up once in the constructor from the drop-label ids, not per
     * event.
     */
    TextView topLabel, bottomLabel;
    /**
     * topIcon holds the audioRecordButton view and bottomIcon holds the videoRecordButton view, as
     * the constructor assigns them.
     */
    ImageView topIcon, bottomIcon;
    final MAComposeScreen composeScreen;

    /**
     * Needs the compose screen's layout to be inflated already, since the views are looked up here
     * and kept.
     */
    ComposeDragListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
        topLabel = (TextView) composeScreen.findViewById(ViewIds2.videoDropLabel);
        bottomLabel = (TextView) composeScreen.findViewById(ViewIds2.audioDropLabel);
        bottomIcon = (ImageView) composeScreen.findViewById(ViewIds2.videoRecordButton);
        topIcon = (ImageView) composeScreen.findViewById(ViewIds2.audioRecordButton);
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Every handled action returns true, and so does any other action through the final
        // return.
        switch (event.getAction()) {
            // Returning true on ACTION_DRAG_STARTED keeps this view registered for the rest of the
            // drag's events. Both labels start each drag unselected and showing the default text.
            case DragEvent.ACTION_DRAG_STARTED:
                if(view.getId() == ViewIds2.videoDragView) {
                    topLabel.setSelected(false);
                    topLabel.setText(StringIds.dropLabelDefault);
                }
                else if (view.getId() == ViewIds2.audioDragView) {
                    bottomLabel.setText(StringIds.dropLabelDefault);
                    bottomLabel.setSelected(false);
                }
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                // Four cases: sheet state currentStep with videoDragView, collapsedMode with
                // audioDragView, and the two crossed pairs, which only reset the other target's
                // highlight.
                if(composeScreen.currentSheet == composeScreen.currentStep && view.getId() == ViewIds2.videoDragView) {
                    topLabel.setSelected(true);
                    topLabel.setText(StringIds.dropLabelActive);
                    ((ImageView)composeScreen.findViewById(ViewIds2.videoDragIcon))
                            .setColorFilter(ContextCompat.getColor(composeScreen.activityRef.get(), ColorIds.dropHighlight));
                    // The record button is swapped to its pressed image and half faded while the
                    // pointer is over the target.
                    topIcon.setImageResource(ViewIds.audioButtonPressed);
                    topIcon.setAlpha(.5f);
                } else if(composeScreen.currentSheet == composeScreen.collapsedMode && view.getId() == ViewIds2.audioDragView) {
                    bottomLabel.setSelected(true);
                    bottomLabel.setText(StringIds.dropLabelActive);
                    ((ImageView)composeScreen.findViewById(ViewIds2.audioDragIcon))
                            .setColorFilter(ContextCompat.getColor(composeScreen.activityRef.get(), ColorIds.dropHighlight));
                    bottomIcon.setImageResource(ViewIds.videoButtonPressed);
                    bottomIcon.setAlpha(.5f);
                } else if(composeScreen.currentSheet == composeScreen.currentStep && view.getId() == ViewIds2.audioDragView) {
                    ((ImageView)composeScreen.findViewById(ViewIds2.videoDragIcon)).clearColorFilter();
                    // Entering audioDragView while currentSheet equals currentStep clears the
                    // videoDragView highlight set by the first branch.
                    topIcon.setImageResource(ViewIds.audioButton);
                    topIcon.setAlpha(1.0f);
                } else if(composeScreen.currentSheet == composeScreen.collapsedMode && view.getId() == ViewIds2.videoDragView) {
                    ((ImageView)composeScreen.findViewById(ViewIds2.audioDragIcon)).clearColorFilter();
                    bottomIcon.setImageResource(ViewIds.videoButton);
                    bottomIcon.setAlpha(1.0f);
                }
                return true;

            // Moves within a target change nothing.
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                // Exiting reverses exactly what the matching ACTION_DRAG_ENTERED branch set:
                // label, drag-icon filter, button image and alpha 1.0.
                if(composeScreen.currentSheet == composeScreen.currentStep && view.getId() == ViewIds2.videoDragView) {
                    topLabel.setSelected(false);
                    topLabel.setText(StringIds.dropLabelDefault);
                    ((ImageView)composeScreen.findViewById(ViewIds2.videoDragIcon)).clearColorFilter();
                    topIcon.setImageResource(ViewIds.audioButton);
                    topIcon.setAlpha(1.0f);
                } else if(composeScreen.currentSheet == composeScreen.collapsedMode && view.getId() == ViewIds2.audioDragView) {
                    bottomLabel.setSelected(false);
                    bottomLabel.setText(StringIds.dropLabelDefault);
                    ((ImageView)composeScreen.findViewById(ViewIds2.audioDragIcon)).clearColorFilter();
                    bottomIcon.setImageResource(ViewIds.videoButton);
                    bottomIcon.setAlpha(1.0f);
                } else if(composeScreen.currentSheet == composeScreen.currentStep && view.getId() == ViewIds2.audioDragView) {
                    // nothing to reset
                } else if(composeScreen.currentSheet == composeScreen.collapsedMode && view.getId() == ViewIds2.videoDragView) {
                    // nothing to reset
                }
                return true;

            // A drop only acts for the two matching sheet/view pairs, and other pairs fall through
            // to return true.
            case DragEvent.ACTION_DROP:
                if(composeScreen.currentSheet == composeScreen.currentStep && view.getId() == ViewIds2.videoDragView) {
                    // The choice rests on the timer text: if it still equals the
                    // recordTimerDefault string (case ignored), audioFile is deleted and the
                    // record button animated back. Otherwise stopVideoRecording(false) is called.
                    if(composeScreen.recordTimer.getText().toString().equalsIgnoreCase(composeScreen.getString(StringIds.recordTimerDefault))){
                        if(composeScreen.audioFile.exists()) {
                            composeScreen.audioFile.delete();
                        }
                        composeScreen.animateRecordButton(true);
                    } else {
                        composeScreen.stopVideoRecording(false);
                    }
                } else if(composeScreen.currentSheet == composeScreen.collapsedMode && view.getId() == ViewIds2.audioDragView) {
                    if(composeScreen.recordTimer.getText().toString().equalsIgnoreCase(composeScreen.getString(StringIds.recordTimerDefault))){
                        // This branch treats the string in searchQuery as a file path and deletes
                        // that file if it exists, then animates with false.
                        File vf = new File(composeScreen.searchQuery);
                        if(vf.exists()) {
                            vf.delete();
                        }
                        composeScreen.animateRecordButton(false);
                    } else {
                        composeScreen.stopAudioRecording(false);
                    }
                }
                return true;

            // Runs for every registered view when the drag finishes, whether or not it ended in a
            // drop.
            case DragEvent.ACTION_DRAG_ENDED:
                if(composeScreen.currentSheet == composeScreen.currentStep && view.getId() == ViewIds2.videoDragView) {
                    // The local state is the view ComposeLongClickListener passed to startDrag. It
                    // is made visible again here.
                    final View v = (View) event.getLocalState();
                    v.setVisibility(View.VISIBLE);
                    if(composeScreen.recordTimer.getText().toString().equalsIgnoreCase(composeScreen.getString(StringIds.recordTimerDefault))){
                        // A zero-length audioFile is not attached, and then no Message is sent.
                        if (composeScreen.audioFile.exists() && composeScreen.audioFile.length() != 0) {
                            composeScreen.attachAudioFile();
                            // Each attach or stop in this case is followed by one empty Message to
                            // delayHandler. How it is handled lies in composeScreen.
                            final Message eventMsg = new Message();
                            composeScreen.delayHandler.sendMessage(eventMsg);
                        }
                    } else {
                        // When the timer has moved on, stopVideoRecording(true) runs only while
                        // mediaRecorder is non-null.
                        if(composeScreen.mediaRecorder != null) {
                            composeScreen.stopVideoRecording(true);
                            final Message eventMsg = new Message();
                            composeScreen.delayHandler.sendMessage(eventMsg);
                        }
                    }
                } else if(composeScreen.currentSheet == composeScreen.collapsedMode && view.getId() == ViewIds2.audioDragView) {
                    final View v = (View) event.getLocalState();
                    v.setVisibility(View.VISIBLE);
                    if(composeScreen.recordTimer.getText().toString().equalsIgnoreCase(composeScreen.getString(StringIds.recordTimerDefault))){
                        // Here the file at the searchQuery path only has to exist to be attached,
                        // with no length check.
                        File vf = new File(composeScreen.searchQuery);
                        if(vf.exists()) {
                            composeScreen.attachVideoFile();
                            final Message eventMsg = new Message();
                            composeScreen.delayHandler.sendMessage(eventMsg);
                        }
                    } else {
                        // As above, but stopAudioRecording(true) is the call, again only with a
                        // non-null mediaRecorder.
                        if(composeScreen.mediaRecorder != null) {
                            composeScreen.stopAudioRecording(true);
                            final Message eventMsg = new Message();
                            composeScreen.delayHandler.sendMessage(eventMsg);
                        }
                    }
                }
            // ACTION_DRAG_ENDED falls through to here and then to the shared return true.
            default:
                break;
        }
        return true;
    }
}
