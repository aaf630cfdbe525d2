/*
 * Nested scroll view that follows one touch gesture to decide whether to post a settle task when
 * the finger lifts. tracking is raised on down and dropped by the first nonzero vertical move, and
 * deltaY keeps the latest move distance. This tracking in onTouchEvent runs only while a scroll
 * direction listener is set, and every event is still passed on to the parent scroll view.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MAScrollView extends NestedScrollView
{

    private static final int SCROLL_DELAY = 10000;

    final Runnable	settleRunnable		= new ScrollSettleRunnable(this);
    /**
     * Vertical distance of the latest move, negative for upward finger movement.
     */
    long	deltaY;
    int		scrollStartY;

    private boolean	tracking;

   
    private float lastY;

	public MAScrollView(Context context) {
		super(context);
	}
	public MAScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MAScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	ScrollDirectionListener scrollDirectionListener;

	public void setScrollDirectionListener(ScrollDirectionListener listener) {
		this.scrollDirectionListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Raised here even when no listener is set, because the touch handler may not see the down
		// event when a child takes it.
		if(ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			tracking = true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener no tracking happens and the event goes straight to the parent class.
		if(scrollDirectionListener != null) {
			final int action = ev.getAction();

			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					this.lastY = ev.getY();

					tracking = true;
					Log.e("down","down");
					break;

				case MotionEvent.ACTION_UP:
					Log.e("up","up");

				// A gesture with no nonzero move since the down keeps tracking true, so the settle
				// task is posted with the current scroll position.
				if (tracking) {
						scrollStartY = getScrollY();
						post(settleRunnable);
				}

				// Reset for the next gesture; lastY of 0 marks that no move has been seen yet.
				tracking = true;
				this.lastY = 0;
				break;

				case MotionEvent.ACTION_MOVE: {

					long diff = (long) (ev.getY() - lastY);

					// The first nonzero move of a gesture clears tracking, so lifting after real
					// movement does not post the settle task.
					if (tracking && lastY != 0) {

						if (diff < 0)
						{
							tracking = false;
							deltaY = diff;
						}
						else if (diff > 0) {
							tracking = false;
							deltaY = diff;
						}

						lastY = ev.getY();
					} else {
						deltaY = diff;
						lastY = ev.getY();
					}
					break;
				}

				case MotionEvent.ACTION_CANCEL:
					Log.e("cancel", "cancel");
					tracking = false;
					break;

				default:
					// Any other action, such as a second pointer going down, also stops tracking.
					tracking = false;
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void scheduleSettle()
	{
			scrollStartY = getScrollY();
			post(settleRunnable);

	}

    /**
     * Returns whether we can scroll up.
     *
     * @return Whether we can scroll up.
     */
    private boolean canScrollUp()
    {
        return this.canScrollVertically(-1);
    }

    /**
     * Returns whether we can scroll down.
     *
     * @return Whether we can scroll down.
     */
    private boolean canScrollDown()
    {
        return this.canScrollVertically(1);
    }

    private static long sign(long n)
    {
        if (n > 0)
        {
            return 1;
        }
        else if (n < 0)
        {
            return -1;
        }
        else if (n == 0)
        {
            return 0;
        }
        return 0;
    }



}
