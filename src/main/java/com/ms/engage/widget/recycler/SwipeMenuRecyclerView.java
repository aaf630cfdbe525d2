/*
 * Intercepts touches on the list to drive swipe-to-reveal menus on rows that are SwipeMenuLayout
 * views. A down event picks the row under the finger, closes a menu left open on a different row,
 * and makes the new row the active menu. Move events sort the gesture by touch slop into a
 * horizontal swipe or a vertical scroll. While swiping, each event goes to the active menu and the
 * list gets a cancel so it neither scrolls nor clicks. On up, slow or moved touches are consumed,
 * and a tap on an open menu's revealed area is consumed too. selectMenuAt and closeMenu open or
 * close menus without a touch.
 */
package com.ms.engage.widget.recycler;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

public class SwipeMenuRecyclerView extends EmptyRecyclerView {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int DIRECTION_RIGHT = 1;
    public static final int NO_POSITION = -1;

    protected float downX;
    protected float downY;
    protected int touchedPosition;
    protected SwipeMenuLayout activeMenu;
    protected OnSwipeListener onSwipeListener;
    protected Interpolator closeInterpolator;
    protected Interpolator openInterpolator;
    protected int swipeDirection = DIRECTION_RIGHT;

    /**
     * 0 means the gesture is not yet classified, 1 means a horizontal swipe is going to the active
     * menu, and 2 means a vertical scroll left to the list.
     */
    protected int touchMode = 0;
    protected ViewConfiguration viewConfiguration;
    protected long touchDownTime;
    protected float deltaX;
    protected float deltaY;

    protected RecyclerView.LayoutManager layoutManager;

    {
        // Runs after the superclass constructor, so getContext is available; the touch slop read
        // from here classifies gestures.
        viewConfiguration = ViewConfiguration.get(getContext());
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void resetTouchState() {
        touchMode = 0;
        viewConfiguration = ViewConfiguration.get(getContext());
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    private Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    private Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Events other than down go straight to the base class when no menu is active.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && activeMenu == null)
            return super.onInterceptTouchEvent(ev);
        // Masking removes the pointer index bits, so multi-touch actions still match the plain
        // constants.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                deltaX = 0;
                deltaY = 0;
                touchDownTime = System.currentTimeMillis();
                // Kept to tell whether this touch lands on the same row as the previous one.
                int oldPos = touchedPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchMode = 0;
                touchedPosition = getChildAdapterPosition(findChildViewUnder((int) ev.getX(), (int) ev.getY()));

                // A touch on the row whose menu is already open starts directly in swipe mode, so
                // the open menu can be dragged at once.
                if (touchedPosition == oldPos && activeMenu != null
                        && activeMenu.isMenuOpen()) {
                    touchMode = 1;
                    activeMenu.onSwipe(ev);
                }

                ViewHolder view = findViewHolderForAdapterPosition(touchedPosition);
                View itemView = null;
                if (view != null)
                    itemView = view.itemView;
                // A touch on another row closes the open menu; if no row is under the finger or
                // the row is the active menu itself, the list gets a cancel and the touch is
                // consumed.
                if (touchedPosition != oldPos && activeMenu != null
                        && activeMenu.isMenuOpen()) {
                    activeMenu.closeMenu();
                    // Consume the touch that closed the previously open menu.
                    if (itemView == null || itemView.hashCode() == activeMenu.hashCode()) {
                        activeMenu = null;
                        MotionEvent obtain = MotionEvent.obtain(ev);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(obtain);
                        return true;
                    }
                    activeMenu = null;
                }

                // Only SwipeMenuLayout rows become active, and each one takes the list's current
                // swipe direction.
                if ((itemView instanceof SwipeMenuLayout)) {
                    activeMenu = (SwipeMenuLayout) itemView;
                    activeMenu.setSwipeDirection(swipeDirection);
                }
                if (activeMenu != null) {
                    activeMenu.onSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_UP:

                boolean isMenuOpen = false;
                // Finishing a swipe: the negated onSwipe result is kept as isMenuOpen, state is
                // cleared if the menu ended closed, and the cancel stops the list from treating
                // the gesture as a click.
                if (touchMode == 1 && activeMenu.isSwipeEnabled()) {
                    isMenuOpen = !activeMenu.onSwipe(ev);
                    if (!activeMenu.isMenuOpen()) {
                        touchedPosition = NO_POSITION;
                        activeMenu = null;
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                }

                // Example: with a 500 ms long-press timeout, a touch held 600 ms, or moved more
                // than the touch slop on either axis, is not a click and is consumed.
                boolean notClick = ((System.currentTimeMillis() - touchDownTime) > ViewConfiguration.getLongPressTimeout()) ||
                        deltaX > viewConfiguration.getScaledTouchSlop() ||
                        deltaY > viewConfiguration.getScaledTouchSlop();

                if (notClick)
                    return true;

                float x = ev.getX();
                final float y = ev.getY();
                final View thumb = findChildViewUnder(x, y);
                if ((thumb instanceof SwipeMenuLayout)) {
                    SwipeMenuLayout menuLayout = (SwipeMenuLayout) thumb;
                    int menuPadding = (int) x - menuLayout.getLeft();
                    int menuTopOffset = (int) y - menuLayout.getTop();
                    View content = menuLayout.getContentView();

                    final float tx = ViewCompat.getTranslationX(content);
                    final float ty = ViewCompat.getTranslationY(content);

                    // The touch is converted to the row's local coordinates and tested against the
                    // translated content. Example: row left 0, content spanning 0 to 1080 and
                    // translated by -200 gives a range of -200 to 880, so a tap at x 900 falls on
                    // the revealed menu rather than the content.
                    if (menuPadding >= content.getLeft() + tx &&
                            menuPadding <= content.getRight() + tx &&
                            menuTopOffset >= content.getTop() + ty &&
                            menuTopOffset <= content.getBottom() + ty) {
                        break;
                    }
                    // A tap outside the content while the menu stays open is consumed, so it never
                    // reaches the row.
                    if (isMenuOpen)
                        return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Both distances are absolute and measured from the down point, so they grow over
                // the whole gesture.
                deltaY = Math.abs(ev.getY() - downY);
                deltaX = Math.abs(ev.getX() - downX);

                if (touchMode == 1 && activeMenu.isSwipeEnabled()) {
                    activeMenu.onSwipe(ev);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    break;
                } else if (touchMode == 0 && activeMenu.isSwipeEnabled()) {

                    // Vertical movement is checked first, so a diagonal drag past the slop on both
                    // axes becomes a scroll.
                    if (Math.abs(deltaY) > viewConfiguration.getScaledTouchSlop()) {
                        touchMode = 2;
                    } else if (deltaX > viewConfiguration.getScaledTouchSlop()) {
                        touchMode = 1;
                        OnSwipeListener listener = onSwipeListener;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (activeMenu != null && activeMenu.isSwipeEnabled()) {
                    // A cancel is turned into an up for the menu so it can settle open or closed.
                    ev.setAction(MotionEvent.ACTION_UP);
                    activeMenu.onSwipe(ev);
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private void selectMenuAt(int position) {
        // Uses the layout manager cached by setLayoutManager, so that must be called first;
        // positions with no laid-out view are ignored.
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView instanceof SwipeMenuLayout) {
            touchedPosition = position;
            if (activeMenu != null && activeMenu.isMenuOpen()) {
                activeMenu.closeMenu();
            }
            activeMenu = (SwipeMenuLayout) itemView;
            activeMenu.setSwipeDirection(swipeDirection);
            activeMenu.openMenu();
        }
    }

    private void closeMenu() {
        if (activeMenu != null && activeMenu.isMenuOpen()) {
            activeMenu.closeMenu();
        }
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    private SwipeMenuLayout getActiveMenu() {
        return activeMenu;
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        // Cached for selectMenuAt's lookup by adapter position.
        this.layoutManager = layoutManager;
    }
}
