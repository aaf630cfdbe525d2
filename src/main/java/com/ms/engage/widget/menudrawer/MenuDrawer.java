package com.ms.engage.widget.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The app's side menu: a menu view lying under the screen's content, which slides aside to show
 * it. It opens and closes with openMenu, closeMenu and toggleMenu, by a drag from the screen's
 * edge (TOUCH_MODE_BEZEL) or from anywhere (TOUCH_MODE_FULLSCREEN), and closes on a tap on the
 * content beside the open menu. Each change of state goes to the DrawerStateListener.
 */
public class MenuDrawer extends FrameLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    /** The drawer holds the activity's content view only. */
    public static final int MENU_DRAG_CONTENT = 0;
    /** The drawer holds the whole window, action bar included. */
    public static final int MENU_DRAG_WINDOW = 1;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    private static final int ANIMATION_DURATION = 250;
    private static final int BEZEL_SIZE_DP = 24;
    private static final int MAX_MENU_SIZE_DP = 280;

    /** The menu row shown as selected, kept across screens. */
    private static int activePosition;

    private final Activity activity;
    private final int dragMode;
    private final Position position;
    private final FrameLayout menuContainer;
    private final FrameLayout contentContainer;
    private final int touchSlop;
    private final int bezelSize;

    private View menuView;
    private DrawerStateListener stateListener;
    private int state = STATE_CLOSED;
    private int touchMode = TOUCH_MODE_BEZEL;
    private float offset;
    private ValueAnimator animator;

    private float downX, downY;
    private float downOffset;
    private boolean dragging;

    private MenuDrawer(Activity activity, int dragMode, Position position) {
        super(activity);
        this.activity = activity;
        this.dragMode = dragMode;
        this.position = position;
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        bezelSize = (int) (BEZEL_SIZE_DP * density);

        menuContainer = new FrameLayout(activity);
        menuContainer.setVisibility(View.INVISIBLE);
        contentContainer = new FrameLayout(activity);

        int maxMenu = (int) (MAX_MENU_SIZE_DP * density);
        LayoutParams menuParams;
        if (isVertical()) {
            int size = Math.min(maxMenu, (int) (getResources().getDisplayMetrics().heightPixels * 0.8f));
            menuParams = new LayoutParams(LayoutParams.MATCH_PARENT, size,
                    position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM);
        } else {
            int size = Math.min(maxMenu, (int) (getResources().getDisplayMetrics().widthPixels * 0.8f));
            menuParams = new LayoutParams(size, LayoutParams.MATCH_PARENT, isMenuAtStart() ? Gravity.LEFT : Gravity.RIGHT);
        }
        addView(menuContainer, menuParams);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts a menu drawer into the activity. With MENU_DRAG_WINDOW it takes the window's whole view,
     * otherwise the activity's content frame; views already set stay as the drawer's content.
     */
    public static MenuDrawer attach(Activity activity, int dragMode, Position position) {
        MenuDrawer drawer = new MenuDrawer(activity, dragMode, position);
        ViewGroup parent;
        if (dragMode == MENU_DRAG_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            drawer.contentContainer.addView(child);
        }
        parent.addView(drawer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return drawer;
    }

    /** Marks the menu row at this position as the selected one. */
    public static void setSelectedIndex(int index) {
        activePosition = index;
    }

    public static int getActivePosition() {
        return activePosition;
    }

    /** The row view now showing the selected position: that position is the selected one. */
    public void setActiveView(View view, int position) {
        activePosition = position;
    }

    public void setContentView(int layoutResId) {
        if (dragMode == MENU_DRAG_WINDOW) {
            activity.setContentView(layoutResId);
        } else {
            contentContainer.removeAllViews();
            LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
        }
    }

    public void setMenuView(View view) {
        menuView = view;
        menuContainer.removeAllViews();
        menuContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenuView() {
        return menuView;
    }

    public void setOnDrawerStateChangeListener(DrawerStateListener listener) {
        stateListener = listener;
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public int getDrawerState() {
        return state;
    }

    public void openMenu() {
        animateTo(menuSize(), STATE_OPENING, STATE_OPEN);
    }

    public void closeMenu() {
        animateTo(0, STATE_CLOSING, STATE_CLOSED);
    }

    /** Closes an open or opening menu, opens it otherwise. */
    public void toggleMenu() {
        if (state == STATE_OPEN || state == STATE_OPENING) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    private boolean isVertical() {
        return position == Position.TOP || position == Position.BOTTOM;
    }

    private boolean isMenuAtStart() {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        switch (position) {
            case LEFT:
            case TOP:
                return true;
            case START:
                return !rtl;
            case END:
                return rtl;
            default:
                return false;
        }
    }

    private int menuSize() {
        LayoutParams params = (LayoutParams) menuContainer.getLayoutParams();
        return isVertical() ? params.height : params.width;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (stateListener != null) {
                stateListener.onDrawerStateChanged(newState);
            }
        }
    }

    /** Moves the content aside by this many pixels, showing as much of the menu. */
    private void setOffset(float value) {
        offset = Math.max(0, Math.min(menuSize(), value));
        float signed = isMenuAtStart() ? offset : -offset;
        if (isVertical()) {
            contentContainer.setTranslationY(signed);
        } else {
            contentContainer.setTranslationX(signed);
        }
        menuContainer.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void animateTo(final int target, int runningState, final int endState) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            setOffset(target);
            setState(endState);
            return;
        }
        setState(runningState);
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setOffset(target);
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    /** Distance of a touch from the edge the menu opens from, along the drag axis. */
    private float distanceFromMenuEdge(MotionEvent event) {
        if (isVertical()) {
            return isMenuAtStart() ? event.getY() : getHeight() - event.getY();
        }
        return isMenuAtStart() ? event.getX() : getWidth() - event.getX();
    }

    private float dragDelta(MotionEvent event) {
        float delta = isVertical() ? event.getY() - downY : event.getX() - downX;
        return isMenuAtStart() ? delta : -delta;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                // A touch on the content beside the open menu is the drawer's.
                return state == STATE_OPEN && distanceFromMenuEdge(event) > offset;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_NONE) {
                    return false;
                }
                float delta = dragDelta(event);
                float cross = isVertical() ? event.getX() - downX : event.getY() - downY;
                boolean fromEdge = touchMode == TOUCH_MODE_FULLSCREEN || downOffset > 0
                        || (isVertical() ? (isMenuAtStart() ? downY : getHeight() - downY)
                        : (isMenuAtStart() ? downX : getWidth() - downX)) <= bezelSize;
                if (fromEdge && Math.abs(delta) > touchSlop && Math.abs(delta) > Math.abs(cross)) {
                    dragging = true;
                    setState(STATE_DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return state == STATE_OPEN || dragging;
            case MotionEvent.ACTION_MOVE:
                if (touchMode != TOUCH_MODE_NONE && (dragging || Math.abs(dragDelta(event)) > touchSlop)) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    dragging = true;
                    setState(STATE_DRAGGING);
                    setOffset(downOffset + dragDelta(event));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset > menuSize() / 2f) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (state == STATE_OPEN) {
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }
}
