/*
 * Defines four int constants numbered 0 to 3.
 */
package com.ms.engage.widget;

public interface StateConstants {

    int STATE_NONE = 0;
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_THREE = 3;
}
