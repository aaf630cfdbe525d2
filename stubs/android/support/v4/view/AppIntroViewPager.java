/*
 * Stand-in for the AppIntro library's AppIntroViewPager (com.github.apl-devs / paolorotolo
 * appintro, not on Maven Central): a ViewPager whose paging can be locked, whose forward paging
 * can be turned off, and whose page scrolls can be slowed.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AppIntroViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private boolean nextPagingEnabled = true;
    private int lockPage;
    private float downX;

    public AppIntroViewPager(Context context) {
        super(context);
    }

    public AppIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    /** Off, the pager does not move past the current (locked) page by swiping. */
    public void setNextPagingEnabled(boolean enabled) {
        nextPagingEnabled = enabled;
        if (!enabled) {
            lockPage = getCurrentItem();
        }
    }

    public boolean isNextPagingEnabled() {
        return nextPagingEnabled;
    }

    public void setLockPage(int page) {
        lockPage = page;
    }

    public int getLockPage() {
        return lockPage;
    }

    /** Page scrolls take this many times their usual time. */
    public void setScrollDurationFactor(final double factor) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scrollerField.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its usual scroll speed.
        }
    }

    /** Whether this touch would move forward past the locked page. */
    private boolean movesForwardWhileLocked(MotionEvent event) {
        if (nextPagingEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return false;
        }
        return event.getX() < downX && getCurrentItem() >= lockPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pagingEnabled || movesForwardWhileLocked(event)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pagingEnabled || movesForwardWhileLocked(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
