package com.ms.engage.widget.menudrawer;

/**
 * The side of the screen the menu drawer opens from. START and END follow the layout direction.
 */
public enum Position {
    LEFT, TOP, RIGHT, BOTTOM, START, END
}
