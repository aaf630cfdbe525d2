/*
 * A horizontal bar that builds one Button per entry in its state-drawable lists on the first
 * layout pass that finds it empty. Each button gets a StateListDrawable background, an optional
 * icon on the side chosen by iconPosition, and a label. Button ids equal their index. A touch on a
 * button marks only that button as pressed, records its index in selectedIndex and forwards the
 * touch to the click listener. setCurrentSelection and the private selection helpers move the same
 * pressed marker without calling the listener.
 */
package ms.imfusion.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Registers itself as the touch listener of every button it creates, so selection is handled in
 * onTouch rather than through normal clicks.
 */
public class ActionBar extends LinearLayout implements View.OnTouchListener {

    private ArrayList<Drawable> icons;

    private ArrayList<String> labels;

    private View.OnClickListener clickListener;

    /**
     * Maps a state attribute to a list of drawable resource ids, with the i-th id styling button
     * i; the size of the list under the first key gives the number of buttons.
     */
    private HashMap<Integer, ArrayList<Integer>> stateDrawableIds;

    private WeakReference<ActionBar> selfRef;

    /**
     * Index of the child shown as pressed; it stays -1 until the private constructor or button
     * creation sets it to 0.
     */
    private int selectedIndex = -1;
    /**
     * Holds one of the POSITION_ constants; it picks the icon side in setIconDrawable and adds
     * vertical padding when it is TOP.
     */
    private int iconPosition;
    /**
     * A value of -1 keeps each button's default text style.
     */
    private int textAppearance = -1;

    /**
     * Icon position relative to the text: DEFAULT (left), TOP, RIGHT, BOTTOM
     */
    public static final int POSITION_DEFAULT = 0;
    public static final int POSITION_TOP = 2;
    public static final int POSITION_RIGHT = 3;
    public static final int POSITION_BOTTOM = 4;

    private Drawable background;

    /**
     * Sets no button data, so stateDrawableIds stays null and onLayout returns before adding any
     * buttons.
     */
    public ActionBar(Context context) {
        super(context);
    }


    /**
     * Creates a View containing the specified labels and icons. User can tap
     * the buttons to get the call backs in your View.OnClickListener.
     *
     * @param context        : a valid context to get the style and draw the action bar
     * @param stateDrawables : active and pressed state drawables, keyed by state attribute
     * @param icons          : a list of icons for the buttons
     * @param labels         : a list of strings for the buttons
     */
    private ActionBar(Context context,
                      HashMap<Integer, ArrayList<Integer>> stateDrawables,
                      ArrayList<Drawable> icons, int iconTextPosition,
                      ArrayList<String> labels, View.OnClickListener listener,
                      int textAppearance) {
        super(context);
        this.selfRef = new WeakReference<ActionBar>(this);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Fills the parent's width so that the weighted buttons can share it.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        this.stateDrawableIds = stateDrawables;
        this.clickListener = listener;

        this.icons = icons;
        this.labels = labels;
        this.textAppearance = textAppearance;

        this.iconPosition = iconTextPosition;
        this.selectedIndex = 0;

    }

    /**
     * Builds the buttons with the same steps as the block in onLayout, but without the check for
     * existing children, so each call appends a full set of buttons.
     */
    private void addComponents2() {
        new StringBuilder("addComponents() : view size ").append(getChildCount());
        Set<Integer> keysSet = null;
        if (stateDrawableIds != null) {
            keysSet = stateDrawableIds.keySet();
        }
        if (keysSet == null || keysSet.toArray() == null
                || keysSet.toArray().length == 0) {
            return;
        }

        int buttonNumber = stateDrawableIds
                .get(keysSet.toArray()[0]).size();

        for (int i = 0; i < buttonNumber; i++) {
            Button button = new Button(getContext());

            // Button Layout params
            StateListDrawable multiStates = new StateListDrawable();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
            params.setMargins(0, 0, 0, 0);
            button.setLayoutParams(params);

            for (int state : keysSet) {
                if (state == android.R.attr.state_active) {
                    multiStates.addState(new int[]{},
                            getContext().getResources().getDrawable(
                                    stateDrawableIds.get(state).get(i)));

                } else if (state == android.R.attr.state_focused) {

                } else if (state == android.R.attr.state_pressed) {
                    multiStates.addState(new int[]{state}, getContext()
                            .getResources().getDrawable(
                                    stateDrawableIds.get(state).get(i)));
                }
            }
            button.setBackgroundDrawable(multiStates);

            if (icons != null && icons.size() > 0 && icons.get(i) != null) {
                icons.get(i).setBounds(1, 0, icons.get(i)
                        .getIntrinsicWidth(), icons.get(i)
                        .getIntrinsicHeight());

                setIconDrawable(button, icons.get(i));
                button.setCompoundDrawablePadding(0);
            }

            button.setText(labels.get(i));
            if (textAppearance != -1)
                button.setTextAppearance(getContext(), textAppearance);

            button.setOnTouchListener(this);
            button.setOnClickListener(clickListener);
            if (iconPosition == POSITION_TOP) {
                button.setPadding(0, 8, 0, 8);
            }

            button.setId(i);

            this.addView(button);
        }

        getChildAt(0).setPressed(true);
        selectedIndex = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Buttons are built only while the bar has no children, so later layout passes keep the
        // existing ones; all construction data must therefore be set before the first layout.
        if (getChildCount() == 0) {
            new StringBuilder("addComponents() : view size ").append(getChildCount());
            Set<Integer> keysSet = null;
            if (stateDrawableIds != null) {
                keysSet = stateDrawableIds.keySet();
            }
            // A missing map or an empty key set leaves the bar without buttons.
            if (keysSet == null || keysSet.toArray() == null
                    || keysSet.toArray().length == 0) {
                return;
            }

            // Uses whichever key the HashMap yields first; for example, state_active → [a,b,c]
            // with state_pressed → [d,e,f] gives 3 buttons. Every other id list and labels need at
            // least that many entries, since each is read with get(i).
            int buttonNumber = stateDrawableIds
                    .get(keysSet.toArray()[0]).size();

            for (int i = 0; i < buttonNumber; i++) {
                Button button = new Button(getContext());

                // Button Layout params
                StateListDrawable multiStates = new StateListDrawable();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);
                params.setMargins(0, 0, 0, 0);
                button.setLayoutParams(params);

                for (int state : keysSet) {
                    if (state == android.R.attr.state_active) {
                        // An empty state set matches any view state, so this drawable covers the
                        // look when the button has no more specific entry.
                        multiStates.addState(new int[]{},
                                getContext().getResources().getDrawable(
                                        stateDrawableIds.get(state).get(i)));

                    } else if (state == android.R.attr.state_focused) {

                    } else if (state == android.R.attr.state_pressed) {
                        // Shown while the button is pressed, which onTouch and the selection
                        // methods set to mark the selected button.
                        multiStates.addState(new int[]{state}, getContext()
                                .getResources().getDrawable(
                                        stateDrawableIds.get(state).get(i)));
                    }
                }
                button.setBackgroundDrawable(multiStates);

                if (icons != null && icons.size() > 0 && icons.get(i) != null) {
                    // setCompoundDrawables uses the drawable's current bounds, so they are set
                    // first; a left edge of 1 makes the width one less than the intrinsic width.
                    icons.get(i).setBounds(1, 0, icons.get(i)
                            .getIntrinsicWidth(), icons.get(i)
                            .getIntrinsicHeight());

                    setIconDrawable(button, icons.get(i));
                    button.setCompoundDrawablePadding(0);
                }

                button.setText(labels.get(i));
                if (textAppearance != -1)
                    button.setTextAppearance(getContext(), textAppearance);

                button.setOnTouchListener(this);
                button.setOnClickListener(clickListener);
                // setPadding is in pixels and also zeroes the button's default left and right
                // padding.
                if (iconPosition == POSITION_TOP) {
                    button.setPadding(0, 8, 0, 8);
                }

                // onTouch compares ids to find the touched child, so ids 0..n-1 match child
                // positions only while these buttons are the bar's only children.
                button.setId(i);

                this.addView(button);
            }

            // The first button starts as the selected one.
            getChildAt(0).setPressed(true);
            selectedIndex = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * On ACTION_DOWN, clears the pressed state of every child, presses the child whose id equals
     * the touched view's id, and stores that child's index.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            new StringBuilder(" v.getId() :: ").append(v.getId());
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setPressed(false);
                new StringBuilder(" (this.getChildAt(i).getId() :: ")
                        .append(getChildAt(i).getId());
                if (getChildAt(i).getId() == v.getId()) {
                    getChildAt(i).setPressed(true);
                    selectedIndex = i;
                }
            }
            new StringBuilder(" listener :: ").append(clickListener);
            // Passes the touched view itself, so the listener can tell which button was hit from
            // v.getId().
            if (clickListener != null)
                clickListener.onClick(v);

        }
        // Consuming every event keeps the button's own touch handling from running, so release
        // does not clear the pressed marker and no normal click fires; the listener is reached
        // only through the call above.
        return true;
    }

    @SuppressWarnings("unused")
    private int getSelectedIndex() {
        return selectedIndex;
    }

    private void setIconDrawable(Button button, Drawable iconDrawable) {
        // An iconPosition outside the four constants matches no case and leaves the button without
        // an icon.
        switch (iconPosition) {
            case POSITION_TOP:
                button.setCompoundDrawables(null, iconDrawable, null, null);
                break;
            case POSITION_BOTTOM:
                button.setCompoundDrawables(null, null, null, iconDrawable);
                break;
            case POSITION_RIGHT:
                button.setCompoundDrawables(null, null, iconDrawable, null);
                break;
            case POSITION_DEFAULT:
                button.setCompoundDrawables(iconDrawable, null, null, null);
                break;
        }
    }

    /**
     * onTouch reads this field on each touch, so buttons that already exist also forward to the
     * new listener.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @SuppressWarnings("unused")
    private void refreshSelection() {
        if (getChildCount() > 0) {
            // Re-applies the stored index, for example after something else has cleared the
            // pressed states.
            getChildAt(selectedIndex).setPressed(true);
        }
    }

    @SuppressWarnings("unused")
    private void resetSelection() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setPressed(false);
            }
            getChildAt(0).setPressed(true);
            selectedIndex = 0;
        }
    }

    /**
     * The index must be a valid child position; with no children the call does nothing, and the
     * click listener is never called.
     */
    public void setCurrentSelection(int index) {
        new StringBuilder("setCurrentSelection() - getChildCount ")
                .append(getChildCount());
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setPressed(false);
            }
            getChildAt(index).setPressed(true);
            selectedIndex = index;
        }
    }

}
