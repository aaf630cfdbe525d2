/*
 * A visibility flag with two values, visible and invisible, and no gone state.
 */
package com.ms.engage.widget;

public enum Visibility
{
  Visible, Invisible;
}
