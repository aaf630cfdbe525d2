/*
 * Tracks up to two touch pointers from MotionEvents, recording where each one started and where it
 * was last seen, and reports gesture start, move and end to an optional listener. Any pointer
 * going down or up ends the current gesture and captures the remaining pointers as new start
 * points. A move updates the positions and starts a gesture if none is running. The getters return
 * the field arrays themselves, so their contents change with the next event.
 */
package com.ms.engage.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;

public final class MultiTouchTracker
{

  public MultiTouchTracker()
  {
    // Two slots. The reset call below marks each slot empty by setting its pointer id to -1.
    pointerIds = new int[2];
    startX = new float[2];
    startY = new float[2];
    lastX = new float[2];
    lastY = new float[2];
    listener = null;
    reset();
  }

  private static MultiTouchTracker create()
  {
    return new MultiTouchTracker();
  }

  private static boolean isSupported()
  {
    return true;
  }

  // Maps a slot to a pointer index, skipping the pointer that is going up.
  private static int resolvePointerIndex(MotionEvent motionevent, int i)
  {
    int pointerCount = motionevent.getPointerCount();
    int actionMasked = motionevent.getActionMasked();
    int actionIndex = motionevent.getActionIndex();
    // On ACTION_UP (1) or ACTION_POINTER_UP (6), the lifting pointer is still in the event, so
    // slots at or past its index shift by one. For example, with three pointers and index 0
    // lifting, slots 0 and 1 map to indices 1 and 2.
    if((actionMasked == 1 || actionMasked == 6) && i >= actionIndex)
      i++;
    // Returns -1 when the event has too few pointers for this slot, which stops slot filling in
    // onTouchEvent.
    if(i < pointerCount)
      return i;
    return -1;
  }

  public final boolean isGestureActive()
  {
    return tracking;
  }

  public final int getActivePointers()
  {
    return activePointers;
  }

  public final float[] getStartXs()
  {
    return startX;
  }

  public final float[] getStartYs()
  {
    return startY;
  }

  public final float[] getLastXs()
  {
    return lastX;
  }

  public final float[] getLastYs()
  {
    return lastY;
  }

  public final void setListener(MultiTouchListener multitouchlistener)
  {
    listener = multitouchlistener;
  }

  private void beginGesture()
  {
    // The guard makes the listener hear onGestureStart once per gesture rather than on every move.
    if(!tracking)
    {
      tracking = true;
      if(listener != null)
        listener.onGestureStart();
    }
  }

  private void endGesture()
  {
    if(tracking)
    {
      tracking = false;
      if(listener != null)
        listener.onGestureEnd();
    }
  }

  @TargetApi(14)
  public final void reset()
  {
    tracking = false;
    activePointers = 0;
    // Only the pointer ids are cleared. The position arrays keep their old values until a later
    // event overwrites them.
    for(int i = 0; i < 2; i++)
    {
      int k = Build.VERSION.SDK_INT;
      pointerIds[i] = -1;
    }
  }

  public final void restartGesture()
  {
    if(!tracking)
      return;
    endGesture();
    // The copy happens between end and begin, so the end callback still sees the old start values
    // and the start callback sees the current positions as the new start.
    for(int i = 0; i < 2; i++)
    {
      startX[i] = lastX[i];
      startY[i] = lastY[i];
    }
    beginGesture();
  }

  public final boolean onTouchEvent(MotionEvent motionevent)
  {
    // Records whether a gesture was running before this event, so a down or up event can resume it
    // with the new set of pointers.
    boolean flag = tracking;
    int i = motionevent.getActionMasked();
    switch(i)
    {	

      // ACTION_MOVE: updates each slot whose pointer is in the event. Slots that findPointerIndex
      // cannot match, including empty ones with id -1, keep their previous positions.
      case 2: // '\002'
          for(int k = 0; k < 2;k++)
          {
            int pointerIndex = motionevent.findPointerIndex(pointerIds[k]);
            if(pointerIndex != -1)
            {
              lastX[k] = motionevent.getX(pointerIndex);
              lastY[k] = motionevent.getY(pointerIndex);
            }
          }

            // The first move after a down starts the gesture, so a tap with no move never calls
            // onGestureStart.
            if(!tracking)
			{
				beginGesture();
			}
            if(tracking && listener != null)
            {
				listener.onGestureMove();
			}    
         
            break;
    // ACTION_DOWN, ACTION_UP, ACTION_POINTER_DOWN and ACTION_POINTER_UP all end the gesture and
    // capture up to two of the pointers still down as new start and last positions.
    case 0: // '\0'
    case 1: // '\001'
    case 5: // '\005'
    case 6: // '\006'
        int l = 0;
        endGesture();
        reset();
        for(l = 0;l < 2;l++)
        {
            int pointerIndex = resolvePointerIndex(motionevent, l);
            if(pointerIndex == -1)
            {
                break;
            }
            pointerIds[l] = motionevent.getPointerId(pointerIndex);
            lastX[l] = startX[l] = motionevent.getX(pointerIndex);
            lastY[l] = startY[l] = motionevent.getY(pointerIndex);
            activePointers++;
        }
        
            // A gesture that was already running resumes, so the listener sees an end followed by
            // a start. Once the last pointer lifts, activePointers is 0 and the gesture stays
            // ended.
            if(flag && activePointers > 0)
            {
                beginGesture();
            }
        
        break;
    // ACTION_CANCEL ends the gesture and forgets every pointer without resuming.
    case 3: // '\003'
        endGesture();
        reset();
        break;
    }
    // Always claims the event, including action types not handled above.
    return true;
  }

  private static final int MAX_POINTERS = 2;
  private final int pointerIds[];
  private final float startX[];
  private final float startY[];
  private final float lastX[];
  private final float lastY[];
  private boolean tracking;
  private int activePointers;
  private MultiTouchListener listener;
}
