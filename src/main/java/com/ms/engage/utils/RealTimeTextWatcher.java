/*
 * Watches a message field and drives two things on a TypingIndicatorHandler. Every change updates
 * the typing state, which becomes idle later through a DelayedStateTask, and state changes are
 * reported with sendStatus2. When hyper_real_time and analytics are on and the recipient allows
 * typing events, each edit is also described as an insert, delete or replace in the handler's
 * fields and sent with sendIndicatorEvent. beforeTextChanged can leave a pending deletion mark,
 * which onTextChanged reads to choose the event.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.ms.engage.EngageApp;

// Event codes: 1000 sent/reset, 1001 insertion, 1002 deletion, 1003 replacement.
// Typing states: 10001 typing, 10002 idle, 10003 empty field.
final class RealTimeTextWatcher implements TextWatcher {
    final TypingIndicatorHandler handler;

    /**
     * Loads hyper_real_time into the static sendInProgress, which is shared by every watcher and
     * which DelayedStateTask also reloads each time it runs.
     */
    public RealTimeTextWatcher(TypingIndicatorHandler typingIndicatorHandler) {
        handler = typingIndicatorHandler;

        SharedPreferences pref = handler.contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        TypingIndicatorHandler.sendInProgress = pref.getBoolean("hyper_real_time", false);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int end, int charAfter) {
        if(TypingIndicatorHandler.sendInProgress && EngageApp.analyticsEnabled){
            // onTextChanged compares its own start and old count against beforeStart and beforeCount to
            // decide whether it is seeing the same edit.
            handler.lastSentText = charSequence.toString();
            handler.beforeStart = start;
            handler.beforeAfter = charAfter;
            handler.beforeCount = end;
            if (handler.recipient != null
                    && handler.recipient.typingEventsDisabled == false){
                // Net removal of one character gives an example: a backspace at index 4 (start 4,
                // count 1, after 0) sets ticket 4 and lastIndex 5. A larger removal is marked only
                // if no deletion is pending, and it sets isEnabled.
                if(charAfter < end){// backspace
                    int diff = end - charAfter;
                    if(diff == 1){
                        handler.ticket = charAfter + start;
                        handler.lastIndex = start + end;
                        handler.extraData = "";
                        handler.eventType = 1002;
                        handler.sequenceNumber++;
                    }else{
                        if(handler.eventType != 1002) {
                            handler.ticket = start;
                            handler.lastIndex = start + end;
                            handler.extraData = "";
                            handler.eventType = 1002;
                            handler.isEnabled = true;
                            handler.sequenceNumber++;
                        }
                    }
                }else if(charAfter > end){
                    if((handler.eventType == 1001 && charAfter - end != 1)
                            || (handler.eventType == 1003 && charAfter - end > 1)
                            || (handler.eventType == 1000 && charAfter - end != 1)) {
                        handler.ticket = start;
                        handler.lastIndex = start + end;
                        handler.extraData = "";
                        handler.eventType = 1002;
                        handler.sequenceNumber++;
                    }
                }else{
                    if(charAfter == end && (handler.eventType == 1001 || handler.eventType == 1003)){
                        handler.ticket = start;
                        handler.lastIndex = start + end;
                        handler.extraData = "";
                        handler.eventType = 1002;
                        handler.sequenceNumber++;
                    }
                }
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int butOldCount, int newCount) {
        new StringBuilder("<message onTextChanged : BEGIN ").append(charSequence.length()).append(" status ").append(handler.typingState);

        // Stored before any branch so the insert and replace checks below can compare it with
        // lastSentText.
        handler.lastReceivedText = charSequence.toString();

        if (charSequence.length() > 0) {
            // State and timer react only when the length changes, so a same-length replacement
            // neither restarts the idle countdown nor reports typing.
            if (charSequence.length() != handler.charCount) {
                handler.charCount = charSequence.length();
                if (handler.typingState == 10002 || handler.typingState == 10003) {
                    handler.typingState = 10001;
                    handler.sendStatus2();
                }

                // The old task may already be sleeping, so setting cancelled keeps it from marking
                // idle later; the new task does its own five-second wait.
                if (handler.typingTask != null) {
                    handler.typingTask.cancelled = true;
                    handler.typingTask.cancel();
                    handler.typingTask = null;
                }

                handler.typingTask = new DelayedStateTask(handler);
                handler.timer.schedule(handler.typingTask, 0);
            }
        } else {
            // Clearing the field cancels the pending idle task and reports the empty state once.
            // This block does nothing on later empty callbacks while the state stays empty.
            if (handler.typingState != 10003) {
                if (handler.typingTask != null) {
                    handler.typingTask.cancelled = true;
                    handler.typingTask.cancel();
                    handler.typingTask = null;
                }

                handler.charCount = 0;
                handler.typingState = 10003;
                handler.sendStatus2();
            }
        }
        // onTextChanged will be performed after beforeTextChanged
        if(TypingIndicatorHandler.sendInProgress && EngageApp.analyticsEnabled){
            // A deletion that empties the field is sent here, because the state is now empty and
            // the typing/idle branch below will not run.
            if (handler.typingState == 10003 && handler.recipient != null
                    && handler.recipient.typingEventsDisabled == false && handler.eventType == 1002) {handler.sendIndicatorEvent();handler.eventType = 1000;}


            if (handler.recipient != null
                    && handler.recipient.typingEventsDisabled == false
                    && (handler.typingState == 10001 || handler.typingState == 10002)
                    ){
                if(handler.eventType != 1002){
                    if(butOldCount < newCount){// type or paste case
                        int diff = newCount - butOldCount;
                        // A single added character counts as an insert when the old text is inside
                        // the new text or nothing was replaced. Otherwise it counts as a replace
                        // of the old span.
                        if(diff == 1) {
                            // 1 character only
                            if( (handler.lastReceivedText.contains(handler.lastSentText) && butOldCount > 0)
                                     || butOldCount == 0 ){
                                // For example, "ab" to "abc" reported as start 0, old count 2, new
                                // count 3 gives lastIndex 2, ticket 3 and extraData "c". A plain
                                // append at start 2 gives the same. The span here runs from
                                // lastIndex to ticket, the reverse of the deletion fields.
                                handler.lastIndex = butOldCount + start;
                                handler.ticket = start + newCount;
                                handler.extraData = charSequence.subSequence(handler.lastIndex, handler.ticket).toString();
                                handler.eventType = 1001;
                                handler.sequenceNumber++;
                            }else {
                                // extraData is the whole new span and replacedCount keeps the old
                                // length. For example, start 0, old count 3, new count 4 with
                                // differing text sends 4 characters replacing 3.
                                handler.lastIndex = start;
                                handler.ticket = start + newCount;
                                handler.extraData = charSequence.subSequence(handler.lastIndex, handler.ticket).toString();
                                handler.eventType = 1003;
                                handler.sequenceNumber++;
                                handler.replacedCount = butOldCount;
                            }
                            handler.sendIndicatorEvent();
                            return;
                        }
                        // Growth of two or more characters is sent as one insert of the whole new
                        // span, whatever old count it replaced.
                        handler.lastIndex = start;
                        handler.ticket = start + newCount;
                        handler.extraData = charSequence.subSequence(handler.lastIndex, handler.ticket).toString();
                        handler.eventType = 1001;
                        handler.sequenceNumber++;

                        handler.sendIndicatorEvent();
                        return;
                    }
                }else{
                    // Backspace
                    if(handler.eventType == 1002) {
                        // Nothing was removed, so the mark came from beforeTextChanged's growth
                        // case. The change is sent as an insert of the new span, and the deletion
                        // fields are overwritten unsent.
                        if (butOldCount == 0
                                && butOldCount == handler.beforeCount) {
                            handler.lastIndex = start;
                            handler.ticket = start + newCount;
                            handler.extraData = charSequence.subSequence(handler.lastIndex, handler.ticket).toString();
                            handler.eventType = 1001;
                            handler.sequenceNumber++;
                            handler.sendIndicatorEvent();
                            return;
                        }
                        // For a pure multi-character deletion flagged by isEnabled, the deletion
                        // fields set in beforeTextChanged are sent as they are, then the event
                        // resets to 1000.
                        if (handler.beforeAfter == 0 && handler.beforeAfter == newCount) {
                            if (handler.isEnabled){
                                handler.sendIndicatorEvent();
                                handler.eventType = 1000;
                                handler.isEnabled = false;
                                return;
                            }
                        }
                        // When the span matches the one seen before the change and the change is
                        // not a one-character shrink, a changed text is sent as a replace.
                        // Identical text sends nothing and keeps the mark.
                        if (butOldCount == handler.beforeCount && start == handler.beforeStart && (butOldCount - newCount != 1)) {
                            if (!handler.lastSentText.equals(handler.lastReceivedText)) {
                                handler.lastIndex = start;
                                handler.ticket = start + newCount;
                                handler.extraData = charSequence.subSequence(handler.lastIndex, handler.ticket).toString();
                                handler.eventType = 1003;
                                handler.sequenceNumber++;
                                handler.replacedCount = butOldCount;

                                handler.sendIndicatorEvent();
                                return;
                            }
                        } else {
                            if (handler.typingState != 10003) {
                                // A single backspace (one removed, none added) sends the deletion
                                // recorded in beforeTextChanged, for example ticket 4 and
                                // lastIndex 5, then resets to 1000.
                                if(handler.beforeAfter == 0 && handler.beforeCount == 1){
                                    handler.sendIndicatorEvent();
                                    handler.eventType = 1000;
                                    return;
                                }

                                // Any other change under a deletion mark is sent as a replace of
                                // the new span.
                                handler.lastIndex = start;
                                handler.ticket = start + newCount;
                                handler.extraData = charSequence.subSequence(handler.lastIndex, handler.ticket).toString();
                                handler.eventType = 1003;
                                handler.sequenceNumber++;
                                handler.replacedCount = butOldCount;

                                handler.sendIndicatorEvent();
                                return;
                            }

                            if (handler.typingState == 10003) {
                                handler.eventType = 1000;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
